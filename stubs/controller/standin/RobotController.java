/*
 * Robot controller stand-in: a plain replacement for the robot controller device, for the app's
 * network protocol only, so the app can run against this machine (127.0.0.1).
 *
 * - Command link (communication/RobotTcpPort, RobotUdpPort): requests "CMD,f1,...,1234" in EUC-JP
 *   with no newline; replies "CMD,RESULT[,payload...],1234" in one write. TCP on the monitor and
 *   teach ports, or with --udp datagrams on those ports answered to the app's own receive ports.
 * - RCC text link on the rcc port: one command line in ("\n"), reply as a length line then bytes.
 *
 * State: what a Set/Send command writes is what its paired Get reads back (PAIRS), moves and mode
 * commands change the cyclic status (1001) and current points (1010/1017), and the download
 * stream is kept so an upload returns it.
 *
 * Start: java stubs/controller/standin/RobotController.java [--monitor 60003] [--teach 60001]
 *        [--rcc 10023] [--udp] [--app-monitor 60004] [--app-teach 60002]
 * Tests: new RobotController(0, 0, 0).start() ... stop(); port 0 picks a free port.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RobotController {
    private static final String EOF = "1234";
    private static final Charset EUC = Charset.forName("EUC-JP");
    /** Result code for an id this controller does not know. */
    private static final int UNKNOWN_COMMAND = 1;

    /** Reply payload types of each Get id (S string, I int, F float, B 1/0); null = raw stored. */
    private static final String[] REPLY_TYPES = {
        "1001 S Ix3 Bx5 I Fx2 Ix10 B Ix3", "1002 S I S I", "1003 S Ix4", "1005 I", "1006 Fx4",
        "1007 I", "1009 Fx10 I F", "1010 Fx8 I", "1011 B", "1012 Fx7 Ix6", "1015 F", "1016 I B",
        "1017 Fx8 B I Fx3", "1018 Ix2", "1019 Ix12", "1020 Ix6 S I", "1021 I", "1022 Fx3",
        "1023 I B", "1024 Fx7 I", "1025 B", "1026 B Ix2", "1027 B", "1028 B Ix2", "1029 Ix13",
        "1030 Sx4 I S", "1031 Fx6 I Fx5", "1032 Ix6", "1033 Ix12", "1034 F", "1035 Ix12",
        "1036 Ix6", "1037 Ix3", "1038 I", "1039 S", "1040 Ix9 Bx2 Ix10", "1041 B Fx2 I",
        "1042 B Fx4 Ix2", "1044 I", "1046 Ix19", "1049 Ix4", "1051 I", "1052 F", "1053 Ix2 S Fx4",
        "1056 I S I Fx12 Ix2", "1057 I S I Fx6 Ix4", "1058 Fx4 I", "1060 Ix2", "1301",
        "1302 Ix2 Fx7", "1303 Ix6 B I", "1304 Sx2 Ix2 Fx8 I", "1305 S I F Sx2 Ix2 Fx8 I",
        "9001 Ix3 Fx3 Ix9 F", "9002 Ix6 Fx2 Ix5 Fx2 Ix9", "9003 Ix3 F", "9004 F I Fx13", "9005 I F",
    };
    /** Gets that read the same stored data as another Get. */
    private static final Map<String, String> ALIAS = Map.of("1054", "1024", "1055", "1025");
    /** Gets stored per arm (1 lower, 2 upper) that a robot-0 write sets on both arms. */
    private static final Set<String> PER_ARM = Set.of("1005", "1006", "1011", "1018");
    /** Commands with no reply payload (Set/Send/Exec). */
    private static final String WRITE_IDS = "1101 1102 1103 1105 1106 1109 1110 1111 1112 1113 1114"
        + " 1115 1116 1117 1118 1119 1120 1121 1122 1123 1124 1125 1128 1129 1131 1133 1134 1135 1136"
        + " 1137 1138 1140 1190 1201 1202 1203 1204 1205 1401 1402 1403 1404 1405 1501 1502 1503 1504"
        + " 1505 1506 1507 1508 1509 1510 1511 1512 1513 1514 1515 1516 1517 1518 1519 1520 1521 1522"
        + " 1524 1525 1526 1527 1528 1529 9101 9102 9103 9201 9202 9203";
    /** Plausible first values (from the app's own simulated replies) where zeros would not do. */
    private static final String[] DEFAULTS = {
        "1002 Demo,0,20240101000000,0", "1003 Step,0,0,1,1", "1005 100", "1006 1.0,1.0,0.0,0.0",
        "1009 0.0,0.0,0.0,1.0,0.0,0.0,0.0,0.0,0.0,0.0,1,0.0", "1011 0", "1018 0,0",
        "1012 0.0,0.0,0.0,0.0,0.0,0.1,0.0,1,1,1,1,0,0", "1015 100.0", "1021 0",
        "1024 0.0,0.0,100.0,100.0,30.0,0.0,100.0,0", "1028 1,100,0",
        "1029 0,1,1,1,1,1,1,1,1,1,1,1,1",
        "1030 AS_09200003,SVF_1234567,SVF_1234567,ADU00000,3,KVF_1234567",
        "1031 -500.0,-500.0,500.0,500.0,100.0,100.0,1,100.0,-500.0,-500.0,500.0,500.0",
        "1034 100.0", "1035 500,500,500,500,500,500,250,250,250,250,250,250", "1036 1,3,0,3,3,3",
        "1037 0,1,1", "1038 1", "1040 999,999,999,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,2,3",
        "1041 0,60.0,30.0,0", "1042 0,60.0,60.0,30.0,30.0,0,0", "1049 50,50,50,50", "1051 0",
        "1052 0.0", "1060 100,100", "1301 1,12,Return", "9001 0,0,0,0.0,0.0,60.0,0,0,0,0,0,0,10,0,0,1.0",
        "9002 0,0,0,0,0,0,0.0,0.0,0,0,0,0,0,0.0,0.0,0,0,0,0,0,0,0,0,0",
        "1019|1 0,1,1,0,1,2,11,12,21,22,31,32", "1019|2 1,0,0,1,91,92,81,82,71,72,61,62",
    };
    /**
     * Set -> Get pairs: "set get setKey getKey setFields [getPositions] [if field=value]".
     * Keys and fields are request field indexes after the id ("a-b", "a-" to the end, "=v" a
     * fixed key value); positions are reply payload indexes, in order when left out.
     */
    private static final String[] PAIRS = {
        "1101 1005 0 0 1", "1102 1006 0 0 1-4", "1103 1007 0 0 1", "1105 1009 0-2 0-2 3-",
        "1106 1012 0-1 0-1 2-", "1109 1016 0-2 0-2 3-", "1110 1019 0 0 1-", "1111 1020 1 1 2-",
        "1112 1021 0 0 1", "1113 1024 0-1 0-1 2-", "1134 1024 0-1 0-1 2-", "1114 1025 0 0 1",
        "1135 1025 0 0 1", "1116 1027 0 0 1", "1117 1028 0 0 1-", "1118 1031 0 0 1-",
        "1119 1034 0,1,=2 0-2 2", "1120 1035 0 0 3-8 0-5 1=1", "1120 1035 0 0 3-8 6-11 1=2",
        "1121 1036 0 0 1-", "1122 1037 0 0 1-", "1123 1038 0 0 1", "1124 1041 0 0 1-",
        "1125 1042 0 0 1-", "1128 1046 0-1 0-1 2-", "1129 1040 0 0 1 4", "1131 1051 0 0 1",
        "1133 1053 1 1 0,2-", "1136 1056 1 1 2-", "1137 1057 1 1 0,2-",
        "1140 1060 0 0 1-", "1201 1002 0 0 1-", "1202 1003 0-1 0-1 2-", "1204 1039 0-1 0-1 2",
        "1401 1301 1-2 1-2 0,3-", "1402 1302 1-2 1-2 3-", "1403 1303 1-3 1-3 4-",
        "1404 1304 1-3 1-3 4-", "1405 1305 1-3 1-3 4-", "1508 1011 0-1 0-1 2",
        "1511 1015 0 0 1", "1513 1018 0,2 0-1 1 0", "1516 1023 0 0 1-2", "1519 1029 0 0 1,4-15",
        "1527 1049 0 0 1-", "9101 9001 0 0 1-12 3-7,9-15", "9102 9003 0-1 0-1 2-",
        "9103 9004 0-1 0-1 2-",
    };
    /** Stored data a new download (1044 with transfer status 0) replaces. */
    private static final List<String> PROGRAM_IDS = List.of("1002", "1003", "1016", "1301", "1302",
        "1303", "1304", "1305");

    // 1001 status fields, in reply order
    private static final int RUNNING = 3, MOTOR = 4, HAS_ERROR = 5, TABLET_TEACH = 7,
        DIRECT_TEACH = 8, ERROR_CODE = 9, SPEED_MASTER = 10, LOWER_HOME = 12, ROBOT_MODE = 14,
        PANEL = 15, WORKPIECE = 16, SYSTEM_ERROR = 25;

    private static final Map<String, char[]> TYPES = new HashMap<>();
    private static final Map<String, String> DEFAULT_VALUES = new HashMap<>();
    private static final Map<String, List<String[]>> PAIR_BY_SET = new HashMap<>();
    private static final Map<String, String> GET_KEY = new HashMap<>();
    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(WRITE_IDS.split(" ")));

    static {
        for (String row : REPLY_TYPES) {
            String[] t = row.split(" ", 2);
            TYPES.put(t[0], t.length > 1 ? expand(t[1]) : null);
            KNOWN.add(t[0]);
        }
        KNOWN.addAll(ALIAS.keySet());
        for (String row : DEFAULTS) {
            String[] t = row.split(" ", 2);
            DEFAULT_VALUES.put(t[0], t[1]);
        }
        for (String row : PAIRS) {
            String[] p = row.split(" ");
            PAIR_BY_SET.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p);
            GET_KEY.put(p[1], p[3]);
        }
    }

    private final int[] requestedPorts;
    private final boolean udp;
    private final int appMonitorPort, appTeachPort;
    private int monitorPort, teachPort, rccPort;
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean running;

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> store = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final String[] status =
        "Demo,1,1,0,1,0,0,0,0,0,100.0,100.0,0,0,0,0,1,0,0,0,0,1,0,1,1,0".split(",");
    /** Current point per arm (1 lower/master, 2 upper/slave): jt1-jt4, ext1, ext2, cv1, cv2. */
    private final float[][] points = {
        new float[8], {300.0f, 0.0f, 200.0f, 0.0f, 0, 0, 0, 0}, {300.0f, 0.0f, 400.0f, 0.0f, 0, 0, 0, 0}};
    private final List<String[]> errorLog = new ArrayList<>();
    private final Map<String, Double> operation = new HashMap<>();
    private final long startMillis = System.currentTimeMillis();
    private String language = "2";
    private boolean zlanguage = false;

    public RobotController(int monitorPort, int teachPort, int rccPort) {
        this(monitorPort, teachPort, rccPort, false, 60004, 60002);
    }

    public RobotController(int monitorPort, int teachPort, int rccPort, boolean udp,
                           int appMonitorPort, int appTeachPort) {
        this.requestedPorts = new int[] {monitorPort, teachPort, rccPort};
        this.udp = udp;
        this.appMonitorPort = appMonitorPort;
        this.appTeachPort = appTeachPort;
        long day = 24L * 3600 * 1000;
        recordError(new Date(startMillis - 3 * day), 1507, "Motor power off during operation");
        recordError(new Date(startMillis - 2 * day), 2015, "Home position not reached");
        recordError(new Date(startMillis - day), 4023, "Emergency stop pressed");
    }

    public static void main(String[] args) throws Exception {
        int monitor = 60003, teach = 60001, rcc = 10023, appMonitor = 60004, appTeach = 60002;
        boolean udp = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--monitor": monitor = Integer.parseInt(args[++i]); break;
                case "--teach": teach = Integer.parseInt(args[++i]); break;
                case "--rcc": rcc = Integer.parseInt(args[++i]); break;
                case "--udp": udp = true; break;
                case "--app-monitor": appMonitor = Integer.parseInt(args[++i]); break;
                case "--app-teach": appTeach = Integer.parseInt(args[++i]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        RobotController c = new RobotController(monitor, teach, rcc, udp, appMonitor, appTeach);
        c.start();
        System.out.println("Robot controller stand-in on 127.0.0.1: " + (udp ? "UDP" : "TCP")
            + " monitor " + c.getMonitorPort() + ", teach " + c.getTeachPort()
            + ", RCC " + c.getRccPort());
        Thread.currentThread().join();
    }

    // ---- test API ----

    public int getMonitorPort() { return monitorPort; }
    public int getTeachPort() { return teachPort; }
    public int getRccPort() { return rccPort; }

    /** Every request received so far (command link and RCC lines), oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Raises an error as the controller would: status shows it and the error log records it. */
    public synchronized void setError(int code) {
        status[HAS_ERROR] = "1";
        status[ERROR_CODE] = String.valueOf(code);
        status[ROBOT_MODE] = "2";
        recordError(new Date(), code, "Error raised");
    }

    /** Control panel mode shown in the status: 0 manual, 1 auto, 2 other. */
    public synchronized void setPanelMode(int mode) {
        status[PANEL] = String.valueOf(mode);
    }

    /** The operator holds the running program at the controller: stopped, waiting for a restart. */
    public synchronized void hold() {
        status[RUNNING] = "0";
        status[ROBOT_MODE] = "1";
    }

    /**
     * One field of the options this controller reports (1040), by its reply position: 5-8 the
     * arms' external axis types (lower EXT1, EXT2, upper EXT1, EXT2), 13 the conveyor with vision
     * (0 none). The app reads them when it connects.
     */
    public synchronized void setOption(int field, int value) {
        String[] options = stored("1040", List.of("0")).clone();
        options[field] = String.valueOf(value);
        store.put("1040|0", options);
    }

    /** Answers every later request with this id with the failure code (0 clears it). */
    public synchronized void setFailure(String commandId, int code) {
        failures.put(commandId, code);
    }

    // ---- transport ----

    public void start() throws Exception {
        running = true;
        InetAddress lo = InetAddress.getLoopbackAddress();
        if (udp) {
            monitorPort = startUdp(new DatagramSocket(requestedPorts[0], lo), appMonitorPort);
            teachPort = startUdp(new DatagramSocket(requestedPorts[1], lo), appTeachPort);
        } else {
            monitorPort = startTcp(requestedPorts[0], false);
            teachPort = startTcp(requestedPorts[1], false);
        }
        rccPort = startTcp(requestedPorts[2], true);
    }

    public void stop() {
        running = false;
        synchronized (open) {
            for (Closeable c : open) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
            open.clear();
        }
    }

    private int startTcp(int port, boolean rcc) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        open.add(server);
        daemon(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    daemon(() -> serve(s, rcc));
                } catch (Exception e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    private int startUdp(DatagramSocket socket, int replyPort) {
        open.add(socket);
        daemon(() -> {
            byte[] buf = new byte[65536];
            while (running) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    byte[] reply = handle(new String(buf, 0, in.getLength(), EUC)).getBytes(EUC);
                    socket.send(new DatagramPacket(reply, reply.length, in.getAddress(), replyPort));
                } catch (Exception e) {
                    if (socket.isClosed()) return;
                }
            }
        });
        return socket.getLocalPort();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "robot-controller-standin");
        t.setDaemon(true);
        t.start();
    }

    /** A request ends with its ",1234" field; the app sends the next only after the reply. */
    private void serve(Socket s, boolean rcc) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.write(buf, 0, n);
                if (rcc) {
                    answerRccLines(pending, out);
                } else {
                    String text = new String(pending.toByteArray(), EUC);
                    if (text.equals(EOF) || text.endsWith("," + EOF)) {
                        pending.reset();
                        out.write(handle(text).getBytes(EUC));
                        out.flush();
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            open.remove(s);
        }
    }

    private void answerRccLines(ByteArrayOutputStream pending, OutputStream out) throws Exception {
        byte[] data = pending.toByteArray();
        int start = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != '\n') continue;
            String line = new String(data, start, i - start, StandardCharsets.UTF_8).trim();
            start = i + 1;
            byte[] reply = rccCommand(line).getBytes(StandardCharsets.UTF_8);
            out.write((reply.length + "\n").getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
        }
        pending.reset();
        pending.write(data, start, data.length - start);
    }

    // ---- command link ----

    synchronized String handle(String request) {
        received.add(request);
        String[] parts = request.split(",", -1);
        String id = parts[0].trim();
        List<String> f = Arrays.asList(parts).subList(1, Math.max(1, parts.length - 1));
        Integer failure = failures.get(id);
        if (failure != null && failure != 0) return id + "," + failure + "," + EOF;
        if (!KNOWN.contains(id)) return id + "," + UNKNOWN_COMMAND + "," + EOF;

        List<String> payload = TYPES.containsKey(id) || ALIAS.containsKey(id) ? read(id, f) : null;
        for (String[] pair : PAIR_BY_SET.getOrDefault(id, List.of())) {
            write(pair, f);
            // robot 0 is both arms: what 1017 reads per arm lands on each arm too
            for (int arm = 1; arm <= 2 && arg(f, 0).equals("0") && PER_ARM.contains(pair[1]); arm++) {
                List<String> g = new ArrayList<>(f);
                g.set(0, String.valueOf(arm));
                write(pair, g);
            }
        }
        act(id, f);

        StringBuilder reply = new StringBuilder(id).append(",0");
        if (payload != null) {
            for (String v : payload) reply.append(',').append(v);
        }
        return reply.append(',').append(EOF).toString();
    }

    /** Reply payload of a Get: from the live status, or the stored value for its key. */
    private List<String> read(String id, List<String> f) {
        int robot = armOf(arg(f, 0));
        switch (id) {
            case "1001":
                return Arrays.asList(status.clone());
            case "1010": {
                List<String> out = point(robot, 0, 8);
                out.add("0");
                return out;
            }
            case "1017": {
                List<String> out = point(robot, 0, 5);
                String[] pitch = stored("1006", List.of(arg(f, 0)));
                out.addAll(List.of(stored("1005", List.of(arg(f, 0)))[0], pitch[0], pitch[1],
                    stored("1011", List.of(arg(f, 0), arg(f, 3)))[0],
                    stored("1018", List.of(arg(f, 0), arg(f, 2)))[0]));
                out.addAll(point(robot, 5, 8));
                return out;
            }
            case "1032":  // each group's states: what 1508 set for its signals (1011)
                return List.of(arg(f, 1), ioBits(f, 1), arg(f, 2), ioBits(f, 2), arg(f, 3), ioBits(f, 3));
            case "1033":
                return List.of(arg(f, 1), "0", "0", "0", "0", "0", arg(f, 2), "0", "0", "0", "0", "0");
            case "1044":
                if (arg(f, 1).equals("0")) store.keySet().removeIf(k -> PROGRAM_IDS.contains(k.split("\\|")[0]));
                return List.of(String.valueOf(Math.max(1, 99 - store.size() / 50)));
            default: {
                String canonical = ALIAS.getOrDefault(id, id);
                return Arrays.asList(stored(canonical, pick(f, GET_KEY.get(canonical), f.size())).clone());
            }
        }
    }

    /** Applies one Set -> Get pair: the written fields land in the Get's stored reply. */
    private void write(String[] pair, List<String> f) {
        if (pair.length > 6) {
            String[] cond = pair[6].split("=");
            if (!arg(f, Integer.parseInt(cond[0])).equals(cond[1])) return;
        }
        String getId = pair[1];
        List<String> key = pick(f, pair[2], f.size());
        List<String> values = pick(f, pair[4], f.size());
        char[] types = TYPES.get(getId);
        String[] current = stored(getId, key);
        if (types == null) {
            store.put(getId + "|" + String.join(",", key), values.toArray(new String[0]));
            return;
        }
        String[] next = current.clone();
        List<String> positions = pair.length > 5 ? pick(null, pair[5], types.length) : null;
        for (int i = 0; i < values.size(); i++) {
            int pos = positions != null ? Integer.parseInt(positions.get(i)) : i;
            if (pos < next.length) next[pos] = coerce(values.get(i), types[pos], next[pos]);
        }
        store.put(getId + "|" + String.join(",", key), next);
    }

    /** What a command does to the robot besides storing values. */
    private void act(String id, List<String> f) {
        int robot = armOf(arg(f, 0));
        switch (id) {
            case "1201": // level 1 of a download names the program
                status[0] = arg(f, 1) + arg(f, 3);
                break;
            case "1123":
                status[WORKPIECE] = arg(f, 1);
                break;
            case "1518": case "1522": case "1524": case "1525": case "1526": case "1528": case "1529":
                status[ROBOT_MODE] = "8";  // camera calibration runs until stopped (1506)
                break;
            case "1138": { // manual gravity values, read by the cyclic 1026 (robot 0); 9999 keeps an arm's
                String[] g = stored("1026", List.of("0")).clone();
                for (int i = 1; i <= 2; i++) if (!arg(f, i).equals("9999")) g[i] = arg(f, i);
                store.put("1026|0", g);
                break;
            }
            case "1501": // error reset
                status[HAS_ERROR] = "0";
                status[ERROR_CODE] = "0";
                status[SYSTEM_ERROR] = "0";
                if (status[ROBOT_MODE].equals("2")) {
                    status[ROBOT_MODE] = status[TABLET_TEACH].equals("1") ? "6"
                        : status[DIRECT_TEACH].equals("1") ? "5" : "0";
                }
                break;
            case "1502": // home: the arm (or both) stands at home position 1 or 2
                for (int arm = 1; arm <= 2; arm++) {
                    if (robot == 0 || robot == arm) status[LOWER_HOME + arm - 1] = arg(f, 2);
                }
                break;
            case "1503": // jog: master moves arm 1, slave arm 2, one pitch per axis direction
                jog(1, f, new int[] {5, 6, 7, 8, 9, 15});
                jog(2, f, new int[] {10, 11, 12, 13, 14, 16});
                break;
            case "1507": // move to the given point
                for (int i = 0; i < 6; i++) points[robot][i] = toFloat(arg(f, 4 + i));
                atHome(robot, false);
                break;
            case "1504": case "1509":
                status[RUNNING] = "1";
                status[ROBOT_MODE] = "3";
                break;
            case "1512":
                status[RUNNING] = "1";
                status[ROBOT_MODE] = "4";
                break;
            case "1505":
                hold();
                break;
            case "1506":
                status[RUNNING] = "0";
                status[ROBOT_MODE] = "0";
                break;
            case "1511":
                status[SPEED_MASTER + (robot == 2 ? 1 : 0)] = coerce(arg(f, 1), 'F', "100.0");
                break;
            case "1516": { // operating mode 0 tablet teach, 1 direct teach
                boolean on = !arg(f, 2).equals("0");
                int field = arg(f, 1).equals("1") ? DIRECT_TEACH : TABLET_TEACH;
                status[field] = on ? "1" : "0";
                status[ROBOT_MODE] = on ? (field == DIRECT_TEACH ? "5" : "6") : "0";
                status[MOTOR] = "1";
                break;
            }
            default:
                break;
        }
    }

    private void jog(int arm, List<String> f, int[] fields) {
        String[] pitch = stored("1006", List.of(String.valueOf(arm)));
        for (int axis = 0; axis < fields.length; axis++) {
            int dir = (int) toFloat(arg(f, fields[axis]));
            if (dir != 1 && dir != -1) continue;
            float step = toFloat(axis == 3 ? pitch[0] : pitch[1]);
            points[arm][axis] += dir * step;
            int c = axis < 4 ? axis + 1 : axis + 3;
            operation.merge("10," + arm + "," + c, 0.001, Double::sum);
            operation.merge("11," + arm + "," + c, (double) step, Double::sum);
            operation.merge((dir > 0 ? "12," : "13,") + arm + "," + c, (double) step, Double::sum);
            atHome(arm, false);
        }
    }

    private void atHome(int arm, boolean home) {
        if (arm >= 1) status[LOWER_HOME + arm - 1] = home ? "1" : "0";
    }

    private List<String> point(int arm, int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(String.valueOf(points[arm][i]));
        return out;
    }

    private String ioBits(List<String> f, int field) {
        int first = Integer.parseInt(arg(f, field)), bits = 0;
        for (int i = 0; i < 31; i++) {
            if ("1".equals(stored("1011", List.of(arg(f, 0), String.valueOf(first + i)))[0])) bits |= 1 << i;
        }
        return String.valueOf(bits);
    }

    private String[] stored(String getId, List<String> key) {
        String[] v = store.get(getId + "|" + String.join(",", key));
        String d = DEFAULT_VALUES.get(getId + "|" + String.join(",", key));  // per-arm first values
        return v != null ? v : d != null ? d.split(",", -1) : defaults(getId);
    }

    private static String[] defaults(String getId) {
        String d = DEFAULT_VALUES.get(getId);
        if (d != null) return d.split(",", -1);
        char[] types = TYPES.get(getId);
        String[] out = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            out[i] = types[i] == 'F' ? "0.0" : types[i] == 'S' ? "" : "0";
        }
        return out;
    }

    // ---- RCC text link ----

    private synchronized String rccCommand(String line) {
        received.add(line);
        String[] words = line.split("\\s+");
        if (line.equals("type sysdata(language)")) return language + "\r\n";
        if (line.equals("type switch(zlanguage)")) return (zlanguage ? "-1" : "0") + "\r\n";
        if (words[0].equals("language") && words.length > 1) {
            language = words[1];
            return "";
        }
        if (words[0].equals("zlanguage") && words.length > 1) {
            zlanguage = words[1].equals("on");
            return "";
        }
        if (line.startsWith("type zmopeinfo(") && line.endsWith(")")) {
            String args = line.substring("type zmopeinfo(".length(), line.length() - 1).replace(" ", "");
            return String.format(Locale.ROOT, "%.3f\r\n", operationInfo(args));
        }
        if (words[0].equals("save") && words.length > 1 && words[1].startsWith("/")) return errorLogText();
        return "";
    }

    /** Power-on and servo hours grow with time; axis figures grow with the moves made. */
    private double operationInfo(String args) {
        double hours = (System.currentTimeMillis() - startMillis) / 3600000.0;
        String code = args.split(",")[0];
        double base = code.equals("2") ? 1200.0 + hours : code.equals("3") ? 800.0 + hours
            : code.equals("5") ? 150.0 : 10.0;
        return base + operation.getOrDefault(args, 0.0);
    }

    private String errorLogText() {
        StringBuilder sb = new StringBuilder(".ERRLOG\n");
        for (int i = 0; i < errorLog.size(); i++) {
            String[] e = errorLog.get(i);
            sb.append("$log_error[").append(i + 1).append("] = \"").append(e[0]).append("  ")
                .append(e[1]).append(' ').append(e[2]).append("\"\n");
        }
        return sb.append(".END\n").toString();
    }

    private void recordError(Date when, int code, String text) {
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(when);
        errorLog.add(new String[] {date, String.valueOf(code), text});
    }

    // ---- helpers ----

    /** "S Ix3 I*19" -> one type letter per field. */
    private static char[] expand(String spec) {
        StringBuilder sb = new StringBuilder();
        for (String t : spec.split(" ")) {
            String[] n = t.split("[x*]");
            sb.append(String.valueOf(t.charAt(0)).repeat(n.length > 1 ? Integer.parseInt(n[1]) : 1));
        }
        return sb.toString().toCharArray();
    }

    /** Picks fields by "0,2-4,6-,=v"; with no fields given, returns the indexes themselves. */
    private static List<String> pick(List<String> f, String spec, int size) {
        List<String> out = new ArrayList<>();
        if (spec == null) {
            if (f != null) out.addAll(f);
            return out;
        }
        for (String part : spec.split(",")) {
            if (part.startsWith("=")) {
                out.add(part.substring(1));
                continue;
            }
            String[] r = part.split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r.length == 1 ? from : r[1].isEmpty() ? size - 1 : Integer.parseInt(r[1]);
            for (int i = from; i <= to; i++) out.add(f == null ? String.valueOf(i) : i < f.size() ? f.get(i) : "0");
        }
        return out;
    }

    private static String arg(List<String> f, int i) {
        return i < f.size() ? f.get(i).trim() : "0";
    }

    private static int armOf(String robot) {
        int arm = (int) toFloat(robot);
        return arm == 1 || arm == 2 ? arm : 0;
    }

    private static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes a value in the form the Get parser reads for its field type. */
    private static String coerce(String v, char type, String fallback) {
        try {
            switch (type) {
                case 'I': return String.valueOf((int) Float.parseFloat(v.trim()));
                case 'F': return String.valueOf(Float.parseFloat(v.trim()));
                case 'B': return v.trim().equals("0") ? "0" : "1";
                default: return v;
            }
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
