/*
 * Stand-in for the robot (the device the app drives on the local network), on loopback only.
 * It plays one robot over the app's real local protocol:
 *  - UDP 127.0.0.1:10000: answers the app's request_robot_status broadcasts with
 *    response_robot_status to <sender>:10002, and pushes status there whenever its state changes;
 *  - TCP 127.0.0.1:10001: "|"-framed JSON, answers every request_* with its response_* from its
 *    own state (bind, connect/lock, volume, speaker, language, motion flags, battery and charging,
 *    media lists and playback, dance, head angle, moving, monitor, power off, map and navigation),
 *    and checks that the controlling phone is still there with request_controler_status;
 *  - HTTP 127.0.0.1:<http port>: its map picture and points file (MapServer).
 * Data files beside it: stubs/robot/media.json (music, video, dance) and stubs/robot/map.json.
 * Every request and reply is printed to standard output.
 */
package standin.robot;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RobotStandIn {

    public static final int DISCOVERY_PORT = 10000;
    public static final int COMMAND_PORT = 10001;
    /** the app's fixed UDP listen port */
    public static final int PHONE_PORT = 10002;
    public static final int DEFAULT_HTTP_PORT = 10080;
    public static final long DEFAULT_STEP_MILLIS = 1000;
    /** how often the robot asks the controlling phone whether it is still there */
    static final long CONTROLLER_CHECK_MILLIS = 10000;
    /** unanswered checks in a row after which the robot unlocks */
    static final int CONTROLLER_CHECK_MISSES = 2;

    private static final int MAX_DATAGRAM = 1024;
    private static final List<String> SPEAKERS_ZH = Arrays.asList("ybxf1", "xiaoyan", "xiaofeng");
    private static final List<String> SPEAKERS_EN = Collections.singletonList("Samantha");
    private static final Set<String> OPEN_TITLES = new HashSet<>(Arrays.asList(
            "request_bound_robot", "request_unbound_robot", "request_connect_robot",
            "request_disconnect_robot", "request_robot_status"));
    /** head limits in degrees, and the step of one eye-control command */
    private static final int YAW_LIMIT = 40;
    private static final int PITCH_LIMIT = 20;
    private static final int HEAD_STEP = 10;
    /** a full battery lasts this long */
    private static final long BATTERY_FULL_MILLIS = 8L * 3600 * 1000;

    /** media.json entry */
    static final class Media {
        String name;
        long durationMs;
        long size;
    }

    /** media.json */
    static final class Library {
        List<Media> music;
        List<Media> video;
        List<Media> dance;
    }

    // ---------------------------------------------------------------- set-up
    private final String account;
    private final String password;
    private final String room;
    private final String name;
    private final int httpPort;
    private final boolean obstacle;
    private final long stepMillis;
    private final File dataDir;

    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);

    private Library library;
    private MapServer map;
    private DatagramSocket udp;
    private ServerSocket tcp;
    private Thread udpThread;
    private Thread acceptThread;
    private ScheduledExecutorService timer;
    private volatile boolean running;

    // ---------------------------------------------------------------- state (guarded by this)
    private final Set<InetAddress> phones = new LinkedHashSet<>();
    private final Set<String> boundPhones = new HashSet<>();
    private boolean offline;
    private String lockedBy;
    private Connection lockerConn;
    private String pendingCheckId;
    private int missedChecks;
    private int volume = 60;
    private boolean muted;
    private String language = "zh";
    private String country = "CN";
    private String speaker = "xiaoyan";
    private boolean handMotion = true;
    private boolean chassisMotion = true;
    /** a version with "1c" in it is a model without chassis */
    private String systemVersion = "V1.4.1";
    private int batteryLevel = 80;
    /** BatteryCommand statuses: 0 idle, 2 navigating, 5 docking, 8 charging */
    private int chargeStatus;
    private Req chargeReq;
    private ScheduledFuture<?> chargeTick;
    private int headYaw;
    private int headPitch;
    private boolean monitorShown;
    private String monitorRoom;
    private String videoCallAction;
    /** the connection each phone account was last heard on */
    private final Map<String, Connection> phoneConns = new HashMap<>();
    /** the phone this robot is calling (request_call_video), its room and the call's timestamp */
    private String calledPhone;
    private String callRoom;
    private long callTimestamp;
    private String lastTts;
    private Req danceReq;
    private final Player music = new Player("music", "music_list");
    private final Player video = new Player("video", "video_list");
    private double posX;
    private double posY;
    private double theta;
    private Req navReq;

    public RobotStandIn(String account, String password, String room) {
        this(account, password, room, DEFAULT_HTTP_PORT, false, DEFAULT_STEP_MILLIS, new File("stubs/robot"));
    }

    /**
     * @param httpPort   port of its map HTTP server on 127.0.0.1
     * @param obstacle   true: something blocks the way (moving forward, navigating and going to the dock fail)
     * @param stepMillis time between the steps of navigation and charging, between media progress
     *                   replies (each one is 1000 ms of media time) and the unit of dance time (1000 = real time)
     * @param dataDir    folder holding media.json and map.json
     */
    public RobotStandIn(String account, String password, String room, int httpPort, boolean obstacle,
                        long stepMillis, File dataDir) {
        this.account = account;
        this.password = password;
        this.room = room;
        this.name = account;
        this.httpPort = httpPort;
        this.obstacle = obstacle;
        this.stepMillis = stepMillis;
        this.dataDir = dataDir;
    }

    /** Switches chassis motion on or off, as the robot's own settings would, and pushes the status. */
    public synchronized void setChassisMotion(boolean on) {
        log("chassis motion " + on);
        chassisMotion = on;
        pushStatus();
    }

    /** Switches hand (arm) motion on or off, as the robot's own settings would, and pushes the status. */
    public synchronized void setHandMotion(boolean on) {
        log("hand motion " + on);
        handMotion = on;
        pushStatus();
    }

    /** The system version it reports from now on ("1c" in it: no chassis), and pushes the status. */
    public synchronized void setSystemVersion(String version) {
        log("system version " + version);
        systemVersion = version;
        pushStatus();
    }

    /**
     * Calls a phone (video call from the robot): sends request_call_video "start" with the room on
     * the connection that phone was last heard on. False when it has not heard from that phone.
     */
    public synchronized boolean callPhone(String phone, String room) {
        Connection conn = phoneConns.get(phone);
        if (conn == null || offline) {
            log("call to " + phone + ": not heard from that phone");
            return false;
        }
        calledPhone = phone;
        callRoom = room;
        callTimestamp = System.currentTimeMillis();
        JsonObject c = base(newId(), null);
        c.addProperty("timestamp", callTimestamp);
        c.addProperty("action", "start");
        c.addProperty("room", room);
        log("calling " + phone + " in room " + room);
        conn.send("request_call_video", c);
        return true;
    }

    /** Ends its call to the phone: request_call_video "stop". */
    public synchronized void endCall() {
        Connection conn = calledPhone != null ? phoneConns.get(calledPhone) : null;
        if (conn == null) {
            log("end call: no call");
            return;
        }
        JsonObject c = base(newId(), null);
        c.addProperty("timestamp", callTimestamp);
        c.addProperty("action", "stop");
        c.addProperty("room", callRoom);
        log("ending the call to " + calledPhone);
        conn.send("request_call_video", c);
        calledPhone = null;
    }

    /** Every message it received (UDP and TCP), as JSON text, in arrival order. */
    public List<String> getReceived() {
        return Collections.unmodifiableList(received);
    }

    /** Its state as it reports it now (the content of response_robot_status), as JSON text. */
    public synchronized String getStatus() {
        return statusContent(newId()).toString();
    }

    public synchronized void start() throws IOException {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader reader = Files.newBufferedReader(new File(dataDir, "media.json").toPath(), StandardCharsets.UTF_8)) {
            library = gson.fromJson(reader, Library.class);
        }
        map = MapServer.load(new File(dataDir, "map.json"), httpPort);
        posX = map.data.start.displayX;
        posY = map.data.start.displayY;

        running = true;
        timer = Executors.newScheduledThreadPool(2, r -> {
            Thread t = new Thread(r, "robot-timer");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(loopback, DISCOVERY_PORT));
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(loopback, COMMAND_PORT));
        map.start();

        udpThread = new Thread(this::udpLoop, "robot-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        acceptThread = new Thread(this::acceptLoop, "robot-tcp-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        timer.scheduleAtFixedRate(this::checkController, CONTROLLER_CHECK_MILLIS, CONTROLLER_CHECK_MILLIS,
                TimeUnit.MILLISECONDS);
        log("robot " + account + " (room " + room + ") up: udp 127.0.0.1:" + DISCOVERY_PORT
                + ", tcp 127.0.0.1:" + COMMAND_PORT + ", http 127.0.0.1:" + httpPort
                + (obstacle ? ", obstacle in the way" : "") + ", step " + stepMillis + " ms");
    }

    /** Closes all sockets and the HTTP server and joins its threads. */
    public void stop() {
        synchronized (this) {
            if (!running) {
                stopped.countDown();
                return;
            }
            running = false;
            closeNetwork();
            if (timer != null) {
                timer.shutdownNow();
            }
        }
        join(udpThread);
        join(acceptThread);
        for (Connection c : connections) {
            join(c);
        }
        try {
            if (timer != null) {
                timer.awaitTermination(2, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("robot " + account + " stopped");
        stopped.countDown();
    }

    private void closeNetwork() {
        if (udp != null) {
            udp.close();
        }
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Connection c : connections) {
            c.close();
        }
        if (map != null) {
            map.stop();
        }
    }

    private static void join(Thread t) {
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---------------------------------------------------------------- logging and JSON helpers

    static void log(String line) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println(time + " [robot] " + line);
        System.out.flush();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Double num(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? null : Boolean.valueOf(s);
    }

    private static String newId() {
        return UUID.randomUUID().toString();
    }

    private JsonObject base(String id, String result) {
        JsonObject c = new JsonObject();
        c.addProperty("timestamp", System.currentTimeMillis());
        c.addProperty("id", id);
        c.addProperty("account", account);
        if (result != null) {
            c.addProperty("result", result);
        }
        return c;
    }

    private static String envelope(String title, JsonObject content) {
        JsonObject root = new JsonObject();
        root.addProperty("title", title);
        root.add("content", content);
        // "|" ends a frame on the wire; as a JSON escape it stays text
        return root.toString().replace("|", "\\u007c");
    }

    // ---------------------------------------------------------------- status

    private String lockResult() {
        return offline ? "offline" : lockedBy != null ? "locked" : "unlocked";
    }

    private List<String> speakersOf(String lang) {
        return "en".equals(lang) ? SPEAKERS_EN : SPEAKERS_ZH;
    }

    private JsonArray speakerList() {
        JsonArray list = new JsonArray();
        for (String s : speakersOf(language)) {
            JsonObject item = new JsonObject();
            item.addProperty("value", s);
            list.add(item);
        }
        return list;
    }

    private int effectiveVolume() {
        return muted ? 0 : volume;
    }

    /** The robot fields CommonJsonReader.readRobotCommParmInfo reads. */
    private void addRobotInfo(JsonObject c) {
        c.addProperty("name", name);
        c.addProperty("cur_speaker", speaker);
        c.addProperty("cur_volume", String.valueOf(effectiveVolume()));
        c.add("speaker_list", speakerList());
        c.addProperty("hand_motion", String.valueOf(handMotion));
        c.addProperty("chassic_motion", String.valueOf(chassisMotion));
        c.addProperty("battery", "true");
        c.addProperty("system_version", systemVersion);
        c.addProperty("language", language);
        c.addProperty("country", country);
    }

    private JsonObject statusContent(String id) {
        JsonObject c = base(id, lockResult());
        if (offline) {
            return c;
        }
        if (lockedBy != null) {
            c.addProperty("locked_by", lockedBy);
        }
        addRobotInfo(c);
        return c;
    }

    private void sendUdp(InetAddress to, String title, JsonObject content) {
        if (!to.isLoopbackAddress()) {
            log("not sending to " + to.getHostAddress() + ": loopback only");
            return;
        }
        String text = envelope(title, content);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= MAX_DATAGRAM) {
            content.remove("speaker_list");
            text = envelope(title, content);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            log("status too long for one datagram, sent without speaker_list");
        }
        try {
            udp.send(new DatagramPacket(bytes, bytes.length, to, PHONE_PORT));
            log("-> udp " + to.getHostAddress() + ":" + PHONE_PORT + " " + text);
        } catch (IOException e) {
            log("udp send to " + to.getHostAddress() + " failed: " + e);
        }
    }

    /** Tells every phone heard from that the state changed. */
    private void pushStatus() {
        for (InetAddress phone : phones) {
            sendUdp(phone, "response_robot_status", statusContent(newId()));
        }
    }

    // ---------------------------------------------------------------- UDP

    private void udpLoop() {
        byte[] buf = new byte[65507];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                if (running && !udp.isClosed()) {
                    log("udp receive failed: " + e);
                }
                break;
            }
            String msg = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            received.add(msg);
            log("<- udp " + packet.getAddress().getHostAddress() + ":" + packet.getPort() + " " + msg);
            try {
                JsonObject root = JsonParser.parseString(msg).getAsJsonObject();
                JsonObject content = root.getAsJsonObject("content");
                String title = str(root, "title");
                synchronized (this) {
                    if (offline) {
                        continue;
                    }
                    phones.add(packet.getAddress());
                    if ("request_robot_status".equals(title) && content != null) {
                        String id = str(content, "id");
                        sendUdp(packet.getAddress(), "response_robot_status", statusContent(id != null ? id : newId()));
                    } else {
                        log("udp message ignored: only request_robot_status is answered by UDP");
                    }
                }
            } catch (RuntimeException e) {
                log("bad udp message: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (running) {
            Socket s;
            try {
                s = tcp.accept();
            } catch (IOException e) {
                if (running && !tcp.isClosed()) {
                    log("tcp accept failed: " + e);
                }
                break;
            }
            try {
                Connection c = new Connection(s);
                connections.add(c);
                log("tcp connection from " + c.peer);
                c.start();
            } catch (IOException e) {
                log("tcp connection failed: " + e);
            }
        }
    }

    private final class Connection extends Thread {
        final Socket socket;
        final Writer out;
        final String peer;

        Connection(Socket socket) throws IOException {
            super("robot-tcp-" + socket.getPort());
            setDaemon(true);
            this.socket = socket;
            this.peer = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder frame = new StringBuilder();
                int ch;
                while ((ch = in.read()) != -1) {
                    if (ch == '|') {
                        String msg = frame.toString();
                        frame.setLength(0);
                        if (!msg.trim().isEmpty()) {
                            onTcpMessage(this, msg);
                        }
                    } else {
                        frame.append((char) ch);
                    }
                }
            } catch (IOException e) {
                if (running && !socket.isClosed()) {
                    log("tcp " + peer + " read failed: " + e);
                }
            } finally {
                close();
                connections.remove(this);
                onConnectionClosed(this);
            }
        }

        void send(String title, JsonObject content) {
            String text = envelope(title, content);
            synchronized (out) {
                try {
                    out.write(text);
                    out.write('|');
                    out.flush();
                    log("-> tcp " + peer + " " + text);
                } catch (IOException e) {
                    log("tcp " + peer + " write failed: " + e + " (" + text + ")");
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private synchronized void onConnectionClosed(Connection c) {
        log("tcp connection from " + c.peer + " closed");
        if (c == lockerConn && lockedBy != null && !offline && running) {
            log("the controlling phone " + lockedBy + " went away: unlocking");
            unlock();
        }
    }

    /** One request from a phone, and how to answer it (on the same connection, with the same id). */
    private final class Req {
        final Connection conn;
        final String title;
        final JsonObject content;
        final String id;
        final String phone;

        Req(Connection conn, String title, JsonObject content) {
            this.conn = conn;
            this.title = title;
            this.content = content;
            this.id = RobotStandIn.str(content, "id");
            this.phone = RobotStandIn.str(content, "account");
        }

        String str(String key) {
            return RobotStandIn.str(content, key);
        }

        /** Reply content: timestamp, id, account, result, and the request's package_name / business / direction echoed. */
        JsonObject reply(String result) {
            JsonObject c = base(id, result);
            for (String key : new String[]{"package_name", "business", "direction"}) {
                String v = str(key);
                if (v != null) {
                    c.addProperty(key, v);
                }
            }
            return c;
        }

        void send(JsonObject c) {
            conn.send("response_" + title.substring("request_".length()), c);
        }

        void answer(String result) {
            send(reply(result));
        }
    }

    private void onTcpMessage(Connection conn, String msg) {
        received.add(msg);
        log("<- tcp " + conn.peer + " " + msg);
        JsonObject root;
        JsonObject content;
        String title;
        try {
            root = JsonParser.parseString(msg).getAsJsonObject();
            title = str(root, "title");
            content = root.getAsJsonObject("content");
        } catch (RuntimeException e) {
            log("bad tcp message: " + e);
            return;
        }
        if (title == null || content == null) {
            log("ignored: title and content are required");
            return;
        }
        synchronized (this) {
            if (offline) {
                return;
            }
            phones.add(conn.socket.getInetAddress());
            if ("response_controler_status".equals(title)) {
                String id = str(content, "id");
                if (id != null && id.equals(pendingCheckId)) {
                    pendingCheckId = null;
                    missedChecks = 0;
                }
                return;
            }
            if (!title.startsWith("request_")) {
                log("ignored: not a request");
                return;
            }
            Req req = new Req(conn, title, content);
            if (req.id == null || req.phone == null) {
                log("ignored: content.id and content.account are required");
                return;
            }
            phoneConns.put(req.phone, conn);
            try {
                boolean answersCall = "request_control_video".equals(title) && req.phone.equals(calledPhone);
                if (!OPEN_TITLES.contains(title) && !req.phone.equals(lockedBy) && !answersCall) {
                    refuseNotController(req);
                } else {
                    dispatch(req);
                }
            } catch (RuntimeException e) {
                log("request failed: " + e);
                req.answer("fail_inner_error");
            }
        }
    }

    private void refuseNotController(Req req) {
        JsonObject c = req.reply(lockedBy != null ? "fail_locked" : "fail_not_connect");
        if (lockedBy != null) {
            c.addProperty("locked_by", lockedBy);
        }
        if ("start_navigate".equals(req.str("business"))) {
            c.addProperty("status", 9);
        }
        req.send(c);
    }

    private void dispatch(Req req) {
        switch (req.title) {
            case "request_bound_robot": bind(req); break;
            case "request_unbound_robot": unbind(req); break;
            case "request_connect_robot": connect(req); break;
            case "request_disconnect_robot": disconnect(req); break;
            case "request_robot_status": req.send(statusContent(req.id)); break;
            case "request_power_control": powerControl(req); break;
            case "request_change_volume": changeVolume(req); break;
            case "request_change_speaker": changeSpeaker(req); break;
            case "request_eye_control": eyeControl(req); break;
            case "request_robot_exercise": exercise(req); break;
            case "request_monitor": monitor(req); break;
            case "request_video":
            case "request_control_video": videoCall(req); break;
            case "request_play_face": req.answer(req.str("action") != null ? "success" : "fail_invalid_data"); break;
            case "request_play_behavior": req.answer(handMotion ? "success" : "forbidden"); break;
            case "request_play_tts": playTts(req); break;
            case "request_reset_robot": reset(req); break;
            case "request_dance_list": danceList(req); break;
            case "request_music_list": mediaList(req, library.music, "music_list"); break;
            case "request_video_list": mediaList(req, library.video, "video_list"); break;
            case "request_play_dance": playDance(req); break;
            case "request_stop_dance": stopDance(req); break;
            case "request_play_music": playMedia(req, music, library.music); break;
            case "request_play_video": playMedia(req, video, library.video); break;
            case "request_other_apk_command": otherApk(req); break;
            default: req.answer("fail_invalid_data"); break;
        }
    }

    // ---------------------------------------------------------------- bind, connect, controller check

    private void bind(Req req) {
        String result;
        if (!room.equals(req.str("room_no"))) {
            result = "fail_not_in_some_room";
        } else if (!password.equals(req.str("pwd"))) {
            result = "fail_invalid_pwd";
        } else if (!boundPhones.add(req.phone)) {
            result = "fail_already_bound";
        } else {
            result = "success";
        }
        JsonObject c = req.reply(result);
        if (result.equals("success") || result.equals("fail_already_bound")) {
            c.addProperty("name", name);
        }
        req.send(c);
    }

    private void unbind(Req req) {
        if (!room.equals(req.str("room_no"))) {
            req.answer("fail_not_in_some_room");
        } else if (!password.equals(req.str("pwd"))) {
            req.answer("fail_invalid_pwd");
        } else {
            boundPhones.remove(req.phone);
            req.answer("success");
            if (req.phone.equals(lockedBy)) {
                unlock();
            }
        }
    }

    private void connect(Req req) {
        if (!room.equals(req.str("room_no"))) {
            req.answer("fail_not_in_some_room");
        } else if (lockedBy != null && !lockedBy.equals(req.phone)) {
            JsonObject c = req.reply("fail_locked");
            c.addProperty("locked_by", lockedBy);
            req.send(c);
        } else {
            lockedBy = req.phone;
            lockerConn = req.conn;
            pendingCheckId = null;
            missedChecks = 0;
            JsonObject c = req.reply("success");
            c.addProperty("locked_by", lockedBy);
            addRobotInfo(c);
            req.send(c);
            pushStatus();
        }
    }

    private void disconnect(Req req) {
        if (req.phone.equals(lockedBy)) {
            unlock();
            req.answer("success");
        } else {
            req.answer("fail_not_connect");
        }
    }

    private void unlock() {
        lockedBy = null;
        lockerConn = null;
        pendingCheckId = null;
        missedChecks = 0;
        pushStatus();
    }

    /**
     * A phone that reached it through the cloud path takes the lock (it has no LAN connection, so
     * no controller check runs), and the robot pushes the new status.
     */
    public synchronized void lockBy(String phone) {
        if (!offline) {
            log("locked by " + phone + " through the cloud");
            lockedBy = phone;
            lockerConn = null;
            pendingCheckId = null;
            missedChecks = 0;
            pushStatus();
        }
    }

    /** Someone at the robot ends the remote session: it unlocks and pushes the new status. */
    public synchronized void releaseLock() {
        if (lockedBy != null && !offline) {
            log("lock of " + lockedBy + " released at the robot");
            unlock();
        }
    }

    /** Asks the controlling phone request_controler_status; unlocks when it stops answering. */
    private synchronized void checkController() {
        if (offline || lockedBy == null || lockerConn == null) {
            return;
        }
        missedChecks = pendingCheckId != null ? missedChecks + 1 : 0;
        if (missedChecks >= CONTROLLER_CHECK_MISSES) {
            log("the controlling phone " + lockedBy + " does not answer: unlocking");
            unlock();
            return;
        }
        pendingCheckId = newId();
        lockerConn.send("request_controler_status", base(pendingCheckId, null));
    }

    // ---------------------------------------------------------------- power, sound, language, motion settings

    private void powerControl(Req req) {
        if (!"power_off".equals(req.str("action"))) {
            req.answer("fail_invalid_data");
            return;
        }
        req.answer("success");
        timer.schedule(this::powerOff, stepMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void powerOff() {
        if (offline || !running) {
            return;
        }
        log("powering off");
        endPlayback(music);
        endPlayback(video);
        danceReq = null;
        navReq = null;
        chargeReq = null;
        chargeStatus = 0;
        offline = true;
        lockedBy = null;
        lockerConn = null;
        pushStatus();
        closeNetwork();
        log("robot " + account + " is off (stop the program with Ctrl-C)");
    }

    private void changeVolume(Req req) {
        Double v = num(req.content, "volume");
        if (v == null || v < 0 || v > 100) {
            req.answer("fail_invalid_data");
            return;
        }
        volume = v.intValue();
        muted = false;
        req.answer("success");
        pushStatus();
    }

    private void changeSpeaker(Req req) {
        String s = req.str("speaker");
        if (s == null || !speakersOf(language).contains(s)) {
            req.answer("fail_invalid_data");
            return;
        }
        speaker = s;
        req.answer("success");
        pushStatus();
    }

    private void setLanguage(Req req) {
        String lang = req.str("language");
        String ctry = req.str("country");
        String key = lang + "_" + ctry;
        boolean known = key.equals("zh_CN") || key.equals("zh_TW") || key.equals("en_US");
        if (known) {
            language = lang;
            country = ctry;
            if (!speakersOf(language).contains(speaker)) {
                speaker = speakersOf(language).get(0);
            }
        }
        JsonObject c = req.reply(known ? "success" : "fail_invalid_data");
        c.addProperty("cur_speaker", speaker);
        c.add("speaker_list", speakerList());
        req.send(c);
        if (known) {
            pushStatus();
        }
    }

    private void mute(Req req, boolean on) {
        muted = on;
        JsonObject c = req.reply("success");
        c.addProperty("volume", effectiveVolume());
        req.send(c);
        pushStatus();
    }

    private void motionSetting(Req req, boolean set) {
        if (set) {
            Boolean hand = bool(req.content, "set_hand_motion_state");
            Boolean chassis = bool(req.content, "set_chassis_motion_state");
            if (hand != null) {
                handMotion = hand;
            }
            if (chassis != null) {
                chassisMotion = chassis;
            }
            req.answer("success");
            pushStatus();
        } else {
            JsonObject c = req.reply("success");
            c.addProperty("get_hand_motion_state", handMotion);
            c.addProperty("get_chassis_motion_state", chassisMotion);
            req.send(c);
        }
    }

    private void otherApk(Req req) {
        String pkg = req.str("package_name");
        String business = req.str("business");
        if ("com.velrerix.settings".equals(pkg)) {
            if ("mute".equals(business)) {
                mute(req, true);
            } else if ("un_mute".equals(business)) {
                mute(req, false);
            } else if ("set_language".equals(business)) {
                setLanguage(req);
            } else if ("get_motion_setting".equals(business)) {
                motionSetting(req, false);
            } else if ("set_motion_setting".equals(business)) {
                motionSetting(req, true);
            } else {
                req.answer("fail_invalid_data");
            }
        } else if ("com.velrerix.cruzrpowersettings".equals(pkg)) {
            if ("get_battery_info".equals(business)) {
                batteryInfo(req);
            } else if ("go_to_charge".equals(business)) {
                goToCharge(req);
            } else if ("cancel_charge".equals(business)) {
                cancelCharge(req);
            } else {
                req.answer("fail_invalid_data");
            }
        } else if ("com.velrerix.cruzr.map".equals(pkg)) {
            if ("get_position".equals(business)) {
                getPosition(req);
            } else if ("start_navigate".equals(business)) {
                startNavigate(req);
            } else if ("stop_navigate".equals(business)) {
                stopNavigate(req);
            } else {
                req.answer("fail_invalid_data");
            }
        } else {
            req.answer("fail_package_no_exist");
        }
    }

    // ---------------------------------------------------------------- battery and charging

    private void batteryInfo(Req req) {
        JsonObject c = req.reply("success");
        c.addProperty("battery_level", batteryLevel);
        c.addProperty("battery_lefttime_mil", BATTERY_FULL_MILLIS * batteryLevel / 100);
        c.addProperty("battery_usedtime_mil", BATTERY_FULL_MILLIS * (100 - batteryLevel) / 100);
        req.send(c);
    }

    private void sendCharge(Req req, String result, int status) {
        JsonObject c = req.reply(result);
        c.addProperty("status", status);
        req.send(c);
    }

    private void goToCharge(Req req) {
        if (chargeStatus == 8) {
            sendCharge(req, "success", 8);
            return;
        }
        if (!chassisMotion) {
            sendCharge(req, "fail_inner_error", 3);
            return;
        }
        chargeReq = req;
        chargeStatus = 2;
        sendCharge(req, "success", 2);
        timer.schedule(() -> chargeStep(req), stepMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void chargeStep(Req req) {
        if (req != chargeReq || offline) {
            return;
        }
        if (chargeStatus == 2) {
            if (obstacle) {
                chargeStatus = 0;
                chargeReq = null;
                sendCharge(req, "fail_inner_error", 3);
                return;
            }
            MapServer.Point dock = map.firstOfType("charge_position");
            if (dock != null) {
                posX = dock.displayX;
                posY = dock.displayY;
            }
            chargeStatus = 5;
            sendCharge(req, "success", 5);
            timer.schedule(() -> chargeStep(req), stepMillis, TimeUnit.MILLISECONDS);
        } else if (chargeStatus == 5) {
            chargeStatus = 8;
            chargeReq = null;
            sendCharge(req, "success", 8);
            chargeTick = timer.scheduleAtFixedRate(this::chargeTick, stepMillis, stepMillis, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void chargeTick() {
        if (chargeStatus == 8 && batteryLevel < 100) {
            batteryLevel++;
        }
    }

    private void cancelCharge(Req req) {
        if (chargeStatus == 2 || chargeStatus == 5) {
            int status = chargeStatus == 2 ? 4 : 7;
            chargeStatus = 0;
            chargeReq = null;
            sendCharge(req, "success", status);
        } else {
            sendCharge(req, "fail_inner_error", chargeStatus);
        }
    }

    private void leaveDock() {
        if (chargeStatus == 8) {
            chargeStatus = 0;
            if (chargeTick != null) {
                chargeTick.cancel(false);
                chargeTick = null;
            }
        }
    }

    // ---------------------------------------------------------------- head, moving, monitor, tts, reset

    private void eyeControl(Req req) {
        String dir = req.str("direction");
        int yaw = headYaw;
        int pitch = headPitch;
        if ("left".equals(dir)) {
            yaw -= HEAD_STEP;
        } else if ("right".equals(dir)) {
            yaw += HEAD_STEP;
        } else if ("up".equals(dir)) {
            pitch += HEAD_STEP;
        } else if ("down".equals(dir)) {
            pitch -= HEAD_STEP;
        } else {
            req.answer("fail_invalid_data");
            return;
        }
        if (Math.abs(yaw) > YAW_LIMIT || Math.abs(pitch) > PITCH_LIMIT) {
            req.answer("fail_out_of_range");
            return;
        }
        headYaw = yaw;
        headPitch = pitch;
        log("head yaw " + headYaw + ", pitch " + headPitch);
        req.answer("success");
    }

    private void exercise(Req req) {
        Double right = num(req.content, "v_right");
        Double up = num(req.content, "v_up");
        if (right == null || up == null) {
            req.answer("fail_invalid_data");
            return;
        }
        if (!chassisMotion) {
            req.answer("forbidden");
            return;
        }
        if (obstacle && up > 0) {
            req.answer("fail_impeded");
            return;
        }
        if (right != 0 || up != 0) {
            leaveDock();
        }
        // one command: turn by v_right * 30 degrees, go v_up metres
        theta = (theta + right * 30 + 360) % 360;
        double pixels = up / map.data.resolution;
        posX = clamp(posX + pixels * Math.cos(Math.toRadians(theta)), map.data.displayW);
        posY = clamp(posY - pixels * Math.sin(Math.toRadians(theta)), map.data.displayH);
        log("position " + (int) posX + "," + (int) posY + " heading " + (int) theta);
        req.answer("success");
    }

    private static double clamp(double v, double max) {
        return Math.max(0, Math.min(max, v));
    }

    private void monitor(Req req) {
        String action = req.str("action");
        if ("display".equals(action) || "start".equals(action)) {
            monitorShown = true;
            monitorRoom = req.str("room");
        } else if ("hide".equals(action) || "stop".equals(action)) {
            monitorShown = false;
        } else {
            req.answer("fail_invalid_data");
            return;
        }
        log("monitor " + (monitorShown ? "shown, room " + monitorRoom : "hidden"));
        req.answer("success");
    }

    private void videoCall(Req req) {
        String action = req.str("action");
        if (!"start".equals(action) && !"stop".equals(action)) {
            req.answer("fail_invalid_data");
            return;
        }
        if ("request_control_video".equals(req.title) && req.phone.equals(calledPhone)
                && (req.content.get("timestamp") == null || req.content.get("timestamp").getAsLong() != callTimestamp)) {
            req.answer("fail_invalid_data");
            return;
        }
        videoCallAction = action;
        log("video " + videoCallAction);
        req.answer("success");
    }

    private void playTts(Req req) {
        String mode = req.str("mode");
        lastTts = "stop".equals(mode) ? null : req.str("text");
        log("tts " + (lastTts == null ? "stopped" : "\"" + lastTts + "\""));
        req.answer("success");
    }

    private void reset(Req req) {
        headYaw = 0;
        headPitch = 0;
        endPlayback(music);
        endPlayback(video);
        if (danceReq != null) {
            danceReq.answer("cancel");
            danceReq = null;
        }
        if (navReq != null) {
            sendNav(navReq, "success", 3, null);
            navReq = null;
        }
        req.answer("success");
    }

    // ---------------------------------------------------------------- lists, dance, music and video

    private Media find(List<Media> list, String n) {
        for (Media m : list) {
            if (m.name.equals(n)) {
                return m;
            }
        }
        return null;
    }

    private void danceList(Req req) {
        JsonObject c = req.reply("success");
        JsonArray names = new JsonArray();
        for (Media m : library.dance) {
            names.add(m.name);
        }
        c.add("dance_list", names);
        req.send(c);
    }

    private void mediaList(Req req, List<Media> list, String key) {
        JsonObject c = req.reply("success");
        JsonArray items = new JsonArray();
        for (Media m : list) {
            JsonObject item = new JsonObject();
            item.addProperty("name", m.name);
            item.addProperty("url", "/sdcard/" + ("music_list".equals(key) ? "music" : "video") + "/" + m.name);
            item.addProperty("size", String.valueOf(m.size));
            items.add(item);
        }
        c.add(key, items);
        req.send(c);
    }

    private void playDance(Req req) {
        Media dance = find(library.dance, req.str("action"));
        if (!handMotion) {
            req.answer("forbidden");
            return;
        }
        if (dance == null) {
            req.answer("fail_invalid_data");
            return;
        }
        if (danceReq != null) {
            danceReq.answer("cancel");
        }
        danceReq = req;
        req.answer("success");
        timer.schedule(() -> danceDone(req), dance.durationMs * stepMillis / 1000, TimeUnit.MILLISECONDS);
    }

    private synchronized void danceDone(Req req) {
        if (req == danceReq && !offline) {
            danceReq = null;
            req.answer("complete");
        }
    }

    private void stopDance(Req req) {
        if (danceReq != null) {
            danceReq.answer("cancel");
            danceReq = null;
        }
        req.answer("success");
    }

    /** What one of its two players (music, video) is doing. */
    private final class Player {
        final String kind;
        final String listKey;
        Req req;
        List<Media> queue;
        int index;
        boolean recycle;
        long current;
        ScheduledFuture<?> tick;

        Player(String kind, String listKey) {
            this.kind = kind;
            this.listKey = listKey;
        }
    }

    private JsonObject progress(Req req, Player p, String result) {
        JsonObject c = req.reply(result);
        if (p.queue != null) {
            Media m = p.queue.get(p.index);
            c.addProperty("name", m.name);
            c.addProperty("current", (int) p.current);
            c.addProperty("total", (int) m.durationMs);
        }
        return c;
    }

    private void endPlayback(Player p) {
        if (p.tick != null) {
            p.tick.cancel(false);
        }
        p.tick = null;
        p.req = null;
        p.queue = null;
        p.index = 0;
        p.current = 0;
    }

    private void playMedia(Req req, Player p, List<Media> list) {
        String action = req.str("action");
        if ("play".equals(action)) {
            List<Media> queue = new ArrayList<>();
            JsonElement names = req.content.get(p.listKey);
            if (names != null && names.isJsonArray()) {
                for (JsonElement e : names.getAsJsonArray()) {
                    Media m = find(list, e.getAsString());
                    if (m == null) {
                        req.answer("fail_file_not_exist");
                        return;
                    }
                    queue.add(m);
                }
            }
            if (queue.isEmpty()) {
                req.answer("fail_invalid_data");
                return;
            }
            endPlayback(p);
            p.req = req;
            p.queue = queue;
            p.recycle = "recycle".equals(req.str("mode"));
            req.send(progress(req, p, "success"));
            p.tick = timer.scheduleAtFixedRate(() -> mediaTick(p, req), stepMillis, stepMillis, TimeUnit.MILLISECONDS);
            log(p.kind + " playing " + queue.get(0).name);
        } else if ("stop".equals(action)) {
            endPlayback(p);
            req.answer("success");
        } else {
            req.answer("fail_invalid_data");
        }
    }

    /** One progress reply to the play command: 1000 ms of media time. */
    private synchronized void mediaTick(Player p, Req req) {
        if (p.req != req || offline) {
            return;
        }
        Media m = p.queue.get(p.index);
        p.current = Math.min(p.current + 1000, m.durationMs);
        req.send(progress(req, p, "play"));
        if (p.current >= m.durationMs) {
            p.current = 0;
            p.index++;
            if (p.index >= p.queue.size()) {
                if (p.recycle) {
                    p.index = 0;
                } else {
                    log(p.kind + " finished");
                    endPlayback(p);
                }
            }
        }
    }

    // ---------------------------------------------------------------- map and navigation

    private void getPosition(Req req) {
        MapServer.Data d = map.data;
        JsonObject c = req.reply("success");
        c.addProperty("map_name", d.mapName);
        c.addProperty("map_modify_url", map.url("modify.png"));
        c.addProperty("map_original_url", map.url("original.png"));
        c.addProperty("map_data_url", map.url("data.json"));
        c.addProperty("resolution", d.resolution);
        c.addProperty("bmp_x", d.bmpX);
        c.addProperty("bmp_y", d.bmpY);
        c.addProperty("bmp_w", d.bmpW);
        c.addProperty("bmp_h", d.bmpH);
        c.addProperty("display_w", d.displayW);
        c.addProperty("display_h", d.displayH);
        c.addProperty("display_x", posX);
        c.addProperty("display_y", posY);
        req.send(c);
    }

    private void sendNav(Req req, String result, int status, String message) {
        JsonObject c = req.reply(result);
        c.addProperty("status", status);
        c.addProperty("point_name", req.str("point_name"));
        c.addProperty("display_x", (int) Math.round(posX));
        c.addProperty("display_y", (int) Math.round(posY));
        c.addProperty("display_theta", (int) Math.round(theta));
        if (message != null) {
            c.addProperty("message", message);
        }
        req.send(c);
    }

    private void startNavigate(Req req) {
        MapServer.Point target = map.data.mapName.equals(req.str("map_name")) ? map.find(req.str("point_name")) : null;
        if (target == null) {
            sendNav(req, "fail_invalid_data", 5, "no such point on " + map.data.mapName);
            return;
        }
        if (!chassisMotion) {
            sendNav(req, "forbidden", 9, "chassis motion is off");
            return;
        }
        if (navReq != null) {
            sendNav(navReq, "success", 3, null);
        }
        leaveDock();
        navReq = req;
        double fromX = posX;
        double fromY = posY;
        // display y grows downwards; theta counts anticlockwise from the x axis
        theta = (Math.toDegrees(Math.atan2(fromY - target.displayY, target.displayX - fromX)) + 360) % 360;
        sendNav(req, "success", 0, null);
        timer.schedule(() -> navStep(req, target, fromX, fromY, 1), stepMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void navStep(Req req, MapServer.Point target, double fromX, double fromY, int step) {
        if (req != navReq || offline) {
            return;
        }
        if (obstacle) {
            if (step == 1) {
                posX = fromX + (target.displayX - fromX) / 4;
                posY = fromY + (target.displayY - fromY) / 4;
                sendNav(req, "fail_impeded", 4, null);
                timer.schedule(() -> navStep(req, target, fromX, fromY, 2), stepMillis, TimeUnit.MILLISECONDS);
            } else {
                navReq = null;
                sendNav(req, "fail_inner_error", 5, "blocked");
            }
        } else if (step == 1) {
            posX = (fromX + target.displayX) / 2;
            posY = (fromY + target.displayY) / 2;
            sendNav(req, "success", 1, null);
            timer.schedule(() -> navStep(req, target, fromX, fromY, 2), stepMillis, TimeUnit.MILLISECONDS);
        } else {
            posX = target.displayX;
            posY = target.displayY;
            navReq = null;
            sendNav(req, "success", 2, null);
        }
    }

    private void stopNavigate(Req req) {
        if (navReq != null) {
            sendNav(navReq, "success", 3, null);
            navReq = null;
        }
        sendNav(req, "success", 3, null);
    }

    // ---------------------------------------------------------------- command line

    /** Blocks until stop() has run. */
    void awaitStopped() throws InterruptedException {
        stopped.await();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: RobotStandIn ROBOT_ACCOUNT BIND_PASSWORD ROOM_NO"
                    + " [--http-port N] [--obstacle] [--step-ms N] [--data DIR]");
            System.exit(2);
        }
        int httpPort = DEFAULT_HTTP_PORT;
        boolean obstacle = false;
        long step = DEFAULT_STEP_MILLIS;
        File data = new File("stubs/robot");
        for (int i = 3; i < args.length; i++) {
            switch (args[i]) {
                case "--http-port": httpPort = Integer.parseInt(args[++i]); break;
                case "--obstacle": obstacle = true; break;
                case "--step-ms": step = Long.parseLong(args[++i]); break;
                case "--data": data = new File(args[++i]); break;
                default:
                    System.err.println("unknown option " + args[i]);
                    System.exit(2);
            }
        }
        final RobotStandIn robot = new RobotStandIn(args[0], args[1], args[2], httpPort, obstacle, step, data);
        Runtime.getRuntime().addShutdownHook(new Thread(robot::stop, "robot-shutdown"));
        robot.start();
        robot.awaitStopped();
    }
}
