/*
 * Stand-in for the robot's map service (package com.velrerix.cruzr.map on the robot): its map
 * (from stubs/robot/map.json) and the small HTTP server on 127.0.0.1 from which the app downloads
 * the map picture (map_modify_url) and the points file (map_data_url) that
 * map/MapActivity.loadMapPositionData parses. The picture is a plain placeholder drawn in code.
 * Used by RobotStandIn; loopback only.
 */
package standin.robot;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class MapServer {

    /** One point of the map; field names map to point_name, point_type, description, display_x, display_y. */
    static final class Point {
        String pointName;
        String pointType;
        String description;
        double displayX;
        double displayY;
    }

    /** map.json; field names map to the snake_case keys of the get_position reply. */
    static final class Data {
        String mapName;
        double resolution;
        double bmpX;
        double bmpY;
        double bmpW;
        double bmpH;
        double displayW;
        double displayH;
        /** where the robot stands when it starts */
        Point start;
        List<Point> points;
        /** rectangles [x, y, w, h] in display coordinates, drawn into the "modify" picture */
        List<double[]> obstacles;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    final Data data;
    private final int port;
    private final byte[] modifyPng;
    private final byte[] pointsJson;
    private HttpServer server;
    private ExecutorService executor;

    private MapServer(Data data, int port) throws IOException {
        this.data = data;
        this.port = port;
        this.modifyPng = drawPng();
        this.pointsJson = buildPointsJson().toString().getBytes(StandardCharsets.UTF_8);
    }

    static MapServer load(File file, int port) throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Data data = gson.fromJson(reader, Data.class);
            if (data == null || data.mapName == null || data.start == null || data.points == null) {
                throw new IOException(file + ": map_name, start and points are required");
            }
            return new MapServer(data, port);
        }
    }

    Point find(String pointName) {
        for (Point p : data.points) {
            if (p.pointName.equals(pointName)) {
                return p;
            }
        }
        return null;
    }

    Point firstOfType(String type) {
        for (Point p : data.points) {
            if (type.equals(p.pointType)) {
                return p;
            }
        }
        return null;
    }

    String url(String file) {
        try {
            return "http://127.0.0.1:" + port + "/map/"
                    + URLEncoder.encode(data.mapName, "UTF-8").replace("+", "%20") + "/" + file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/map/", this::handle);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.start();
        RobotStandIn.log("map http server on http://127.0.0.1:" + port + "/map/");
    }

    synchronized void stop() {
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
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String prefix = "/map/" + data.mapName + "/";
            RobotStandIn.log("<- http " + ex.getRequestMethod() + " " + path
                    + (ex.getRequestHeaders().getFirst("Range") != null ? " Range: " + ex.getRequestHeaders().getFirst("Range") : ""));
            // Every method but GET gets 405 here, HEAD included, whereas an HTTP server has to
            // answer HEAD as it would GET but without the body.
            if (!"GET".equals(ex.getRequestMethod())) {
                reply(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if ((prefix + "modify.png").equals(path)) {
                reply(ex, 200, "image/png", modifyPng);
            } else if ((prefix + "data.json").equals(path)) {
                reply(ex, 200, "application/json; charset=utf-8", pointsJson);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Sends body, honouring a "Range: bytes=N-" request (206, or 416 past the end) as a file server does. */
    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        int from = 0;
        int to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null) {
            // Only a single bytes=N-M or bytes=N- range matches. A suffix range such as bytes=-500
            // falls through, and the whole body goes out with 200, where a file server such as
            // Apache or nginx answers it with 206 and the last 500 bytes.
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                }
                if (from >= body.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    ex.sendResponseHeaders(416, -1);
                    RobotStandIn.log("-> http 416 (range past end, " + body.length + " bytes)");
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
        }
        int len = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, len);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, len);
        }
        RobotStandIn.log("-> http " + code + " " + type + " " + len + " bytes");
    }

    private JsonObject buildPointsJson() {
        JsonObject root = new JsonObject();
        root.addProperty("map_name", data.mapName);
        root.addProperty("resolution", data.resolution);
        // MapActivity reads display_w / display_h with getInt
        root.addProperty("display_w", (int) data.displayW);
        root.addProperty("display_h", (int) data.displayH);
        JsonArray points = new JsonArray();
        for (Point p : data.points) {
            JsonObject item = new JsonObject();
            item.addProperty("point_name", p.pointName);
            item.addProperty("point_type", p.pointType);
            item.addProperty("description", p.description == null ? "" : p.description);
            item.addProperty("display_x", p.displayX);
            item.addProperty("display_y", p.displayY);
            points.add(item);
        }
        root.add("points", points);
        return root;
    }

    /** A plain floor plan: light floor, dark outer wall and the obstacles. */
    private byte[] drawPng() throws IOException {
        int w = Math.max(1, (int) data.bmpW);
        int h = Math.max(1, (int) data.bmpH);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xEE, 0xEE));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x33, 0x33, 0x33));
        int wall = 4;
        g.fillRect(0, 0, w, wall);
        g.fillRect(0, h - wall, w, wall);
        g.fillRect(0, 0, wall, h);
        g.fillRect(w - wall, 0, wall, h);
        if (data.obstacles != null) {
            g.setColor(new Color(0x88, 0x88, 0x88));
            double sx = w / data.displayW;
            double sy = h / data.displayH;
            for (double[] r : data.obstacles) {
                g.fillRect((int) (r[0] * sx), (int) (r[1] * sy), (int) (r[2] * sx), (int) (r[3] * sy));
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
