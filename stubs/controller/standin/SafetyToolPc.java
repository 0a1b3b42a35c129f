/*
 * Stand-in for the safety setting tool PC (a host program), the peer of the app's
 * project/WindowsCommThread. Written from that class; no dependencies.
 *
 * Protocol (TCP, one line per message, CR LF ended):
 *   app  -> "T01,<robot ip>,<language>"   start the tool for that robot
 *   tool -> "R01,OK" (or "R01,NG" when started with --ng)
 *   app  -> "T02"                          polled while the tool runs
 *   tool -> "R02,ON" while the tool session runs, "R02,OFF" once it has ended
 * A session starts with each accepted T01 and ends after --run-seconds, on endSession(), or (from
 * the command line without --run-seconds) when Enter is pressed.
 *
 * Run:        java stubs/controller/standin/SafetyToolPc.java [--port 50001] [--ng] [--run-seconds N]
 * In-process: SafetyToolPc tool = new SafetyToolPc(0, false); tool.start(); tool.getPort(); ...
 *             tool.endSession(); tool.stop();
 * Listens on 127.0.0.1 only. Point the app at it with App setting safetyToolIp 127.0.0.1 and
 * safetyToolPort.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SafetyToolPc {

    private final int requestedPort;
    private final boolean answerNg;
    private final int runSeconds;

    private ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();

    /** Whether a tool session runs, and when it ends by itself (Long.MAX_VALUE: never). */
    private boolean sessionRunning = false;
    private long sessionEndsAt = Long.MAX_VALUE;

    /** A session runs until endSession(). */
    public SafetyToolPc(int port, boolean answerNg) {
        this(port, answerNg, 0);
    }

    /**
     * @param port       port to listen on, 0 for a free one
     * @param answerNg   answer T01 with NG instead of starting a session
     * @param runSeconds a session ends by itself this many seconds after T01; 0 = until endSession()
     */
    public SafetyToolPc(int port, boolean answerNg, int runSeconds) {
        this.requestedPort = port;
        this.answerNg = answerNg;
        this.runSeconds = runSeconds;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "SafetyToolPc-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized int getPort() {
        return server.getLocalPort();
    }

    /** Ends the running tool session: the next T02 is answered OFF. */
    public synchronized void endSession() {
        if (sessionRunning) log("tool session ended");
        sessionRunning = false;
    }

    public void stop() {
        List<Socket> open;
        synchronized (this) {
            open = new ArrayList<>(clients);
            clients.clear();
        }
        closeQuietly(server);
        for (Socket s : open) closeQuietly(s);
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                synchronized (this) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "SafetyToolPc-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // The server socket was closed by stop().
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                String reply = answer(line.trim());
                if (reply == null) continue;
                // One write per reply: the app parses only what one read returns.
                out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // Connection closed by the app or by stop().
        } finally {
            synchronized (this) {
                clients.remove(s);
            }
            closeQuietly(s);
        }
    }

    /** The reply line for one request line, or null for a request this tool does not know. */
    private synchronized String answer(String request) {
        String[] fields = request.split(",", -1);
        if (fields[0].equals("T01")) {
            log("start request " + request + (answerNg ? " -> NG" : " -> OK"));
            if (answerNg) {
                return "R01,NG";
            }
            sessionRunning = true;
            sessionEndsAt = runSeconds > 0
                    ? System.currentTimeMillis() + runSeconds * 1000L : Long.MAX_VALUE;
            return "R01,OK";
        }
        if (fields[0].equals("T02")) {
            if (sessionRunning && System.currentTimeMillis() >= sessionEndsAt) {
                log("tool session ended after " + runSeconds + " s");
                sessionRunning = false;
            }
            return sessionRunning ? "R02,ON" : "R02,OFF";
        }
        log("unknown request ignored: " + request);
        return null;
    }

    private static void log(String msg) {
        System.out.println("[SafetyToolPc] " + msg);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // Nothing left to do.
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 50001;
        boolean ng = false;
        int runSeconds = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--ng":
                    ng = true;
                    break;
                case "--run-seconds":
                    runSeconds = Integer.parseInt(args[++i]);
                    break;
                default:
                    System.err.println(
                            "usage: SafetyToolPc [--port 50001] [--ng] [--run-seconds N]");
                    System.exit(2);
            }
        }
        SafetyToolPc tool = new SafetyToolPc(port, ng, runSeconds);
        tool.start();
        log("listening on 127.0.0.1:" + tool.getPort()
                + (runSeconds > 0 ? ", sessions end after " + runSeconds + " s"
                        : ", press Enter to end a tool session"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        while (console.readLine() != null) {
            tool.endSession();
        }
        // No console (stdin closed): keep serving until the process is stopped.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
