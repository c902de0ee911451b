/*
 * Stand-in for the vendor's web server, on 127.0.0.1 only:
 *  - the company-number check that map/DownLoadManager.testUpdate calls
 *    (PUT .../cruzr-rest/robot, JSON body {"enterpriseNum": "..."}): 200 {"errCode":"0"} when the
 *    number is listed in stubs/vendor/companies.txt (one a line), 200 {"errCode":"1"} when it is not;
 *  - the user manual that activity/HelpActivity downloads (any GET path ending in ".pdf"):
 *    a one-page placeholder PDF generated here.
 * Every request and reply is printed to standard output.
 */
package standin.vendor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VendorStandIn {

    public static final int DEFAULT_PORT = 10090;
    /** the path DownLoadManager.testUpdate puts to */
    public static final String CHECK_PATH = "/cruzr-rest/robot";

    private final int port;
    private final File companiesFile;
    private final Set<String> companies = new HashSet<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final byte[] manual = buildManualPdf();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private HttpServer server;
    private ExecutorService executor;

    public VendorStandIn(int port, File companiesFile) {
        this.port = port;
        this.companiesFile = companiesFile;
    }

    /** Every request it got, as "METHOD path body", in arrival order. */
    public List<String> getReceived() {
        return Collections.unmodifiableList(received);
    }

    public synchronized void start() throws IOException {
        for (String line : Files.readAllLines(companiesFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                companies.add(line.trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.start();
        log("vendor server on http://127.0.0.1:" + port + " (PUT " + CHECK_PATH + ", GET *.pdf), "
                + companies.size() + " company numbers from " + companiesFile);
    }

    public void stop() {
        synchronized (this) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                try {
                    executor.awaitTermination(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                executor = null;
                log("vendor server stopped");
            }
        }
        stopped.countDown();
    }

    private static void log(String line) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println(time + " [vendor] " + line);
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            log("<- " + method + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            received.add(method + " " + path + " " + body);
            if (path.endsWith(CHECK_PATH)) {
                if ("PUT".equals(method)) {
                    checkCompany(ex, body);
                } else {
                    reply(ex, 405, "text/plain", bytes("method not allowed"));
                }
            } else if (path.toLowerCase().endsWith(".pdf")) {
                if ("GET".equals(method)) {
                    reply(ex, 200, "application/pdf", manual);
                } else {
                    reply(ex, 405, "text/plain", bytes("method not allowed"));
                }
            } else {
                reply(ex, 404, "text/plain", bytes("not found"));
            }
        } finally {
            ex.close();
        }
    }

    private void checkCompany(HttpExchange ex, String body) throws IOException {
        String number = null;
        try {
            JsonElement e = JsonParser.parseString(body).getAsJsonObject().get("enterpriseNum");
            if (e != null && !e.isJsonNull()) {
                number = e.getAsString().trim();
            }
        } catch (RuntimeException e) {
            number = null;
        }
        JsonObject answer = new JsonObject();
        if (number == null) {
            answer.addProperty("errCode", "400");
            reply(ex, 400, "application/json; charset=utf-8", bytes(answer.toString()));
            return;
        }
        answer.addProperty("errCode", companies.contains(number) ? "0" : "1");
        reply(ex, 200, "application/json; charset=utf-8", bytes(answer.toString()));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log("-> " + code + " " + type + (type.startsWith("application/json")
                ? " " + new String(body, StandardCharsets.UTF_8) : " " + body.length + " bytes"));
    }

    /** A valid one-page PDF (A4) with one line of text. */
    static byte[] buildManualPdf() {
        String text = "User manual (placeholder served by the vendor stand-in)";
        String stream = "BT /F1 18 Tf 60 780 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
                + "/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Blocks until stop() has run. */
    void awaitStopped() throws InterruptedException {
        stopped.await();
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        File companies = new File("stubs/vendor/companies.txt");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--companies": companies = new File(args[++i]); break;
                default:
                    System.err.println("usage: VendorStandIn [--port N] [--companies FILE]");
                    System.exit(2);
            }
        }
        final VendorStandIn vendor = new VendorStandIn(port, companies);
        Runtime.getRuntime().addShutdownHook(new Thread(vendor::stop, "vendor-shutdown"));
        vendor.start();
        vendor.awaitStopped();
    }
}
