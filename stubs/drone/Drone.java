package drone;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in of the drone (a device), for running the app on this machine. Started from the
 * repository's top folder: java stubs/drone/Drone.java [picture.jpg]
 * (one file, Java 8, so Maven also compiles it with stubs/; the app never uses it).
 * It listens on 127.0.0.1 at the ports of src/main/res/values/drone.xml and computes nothing:
 * - every command the app sends is printed as one hex line with its channel ("udp ff08...",
 *   "tcp ..."; one line for each datagram or each piece read from TCP);
 * - each line typed on standard input, "tcp HEX" or "udp HEX", is sent to the app as those bytes
 *   (TCP to every connection open, UDP to the address of the last datagram from the app);
 * - "video FILE.jpg" (or the picture on the command line) is the camera's picture: it is sent
 *   5 times a second to the app's video connection, each frame a 4-byte big-endian length and
 *   the JPEG bytes.
 * End of input stops the reading only; Ctrl-C ends the program.
 */
public class Drone {

    private static final String SETTINGS = "src/main/res/values/drone.xml";

    /** The app's TCP connections (the app reconnects after a drop). */
    private static final List<Socket> apps = new CopyOnWriteArrayList<Socket>();
    private static volatile SocketAddress udpApp;
    private static volatile byte[] picture;

    public static void main(String[] args) throws Exception {
        String xml = new String(Files.readAllBytes(new File(SETTINGS).toPath()), "UTF-8");
        InetAddress host = InetAddress.getByName(setting(xml, "string", "drone_host"));
        if (args.length > 0) {
            picture = Files.readAllBytes(new File(args[0]).toPath());
        }
        final ServerSocket tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress(host, Integer.parseInt(setting(xml, "integer", "drone_tcp_port"))));
        final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(host,
                Integer.parseInt(setting(xml, "integer", "drone_udp_port"))));
        final ServerSocket video = new ServerSocket();
        video.bind(new InetSocketAddress(host, Integer.parseInt(setting(xml, "integer", "drone_video_port"))));
        System.out.println("drone: tcp " + tcp.getLocalSocketAddress() + ", udp " + udp.getLocalSocketAddress()
                + ", video " + video.getLocalSocketAddress());

        start(new Runnable() {
            @Override
            public void run() {
                acceptTcp(tcp);
            }
        });
        start(new Runnable() {
            @Override
            public void run() {
                receiveUdp(udp);
            }
        });
        start(new Runnable() {
            @Override
            public void run() {
                acceptVideo(video);
            }
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 2);
            try {
                if (w.length == 2 && w[0].equals("tcp")) {
                    byte[] b = hex(w[1]);
                    if (apps.isEmpty()) {
                        System.out.println("drone: no app on tcp");
                    }
                    for (Socket socket : apps) {
                        try {
                            socket.getOutputStream().write(b);
                        } catch (IOException e) {
                            System.out.println("drone: tcp " + e);
                        }
                    }
                } else if (w.length == 2 && w[0].equals("udp")) {
                    SocketAddress to = udpApp;
                    if (to == null) {
                        System.out.println("drone: no datagram from the app yet");
                    } else {
                        byte[] b = hex(w[1]);
                        udp.send(new DatagramPacket(b, b.length, to));
                    }
                } else if (w.length == 2 && w[0].equals("video")) {
                    picture = Files.readAllBytes(new File(w[1]).toPath());
                } else if (!w[0].isEmpty()) {
                    System.out.println("drone: type tcp HEX, udp HEX or video FILE.jpg");
                }
            } catch (IOException | IllegalArgumentException e) {
                System.out.println("drone: " + e);
            }
        }
    }

    /** The value of <type name="name">value</type> in drone.xml. */
    private static String setting(String xml, String type, String name) {
        Matcher m = Pattern.compile("<" + type + " name=\"" + name + "\"[^>]*>([^<]*)</" + type + ">").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException(name + " missing in " + SETTINGS);
        }
        return m.group(1).trim();
    }

    /** Each TCP connection of the app is read on its own thread until it closes. */
    private static void acceptTcp(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                apps.add(socket);
                System.out.println("drone: app connected on tcp");
                start(new Runnable() {
                    @Override
                    public void run() {
                        readTcp(socket);
                    }
                });
            } catch (IOException e) {
                System.out.println("drone: tcp " + e);
            }
        }
    }

    private static void readTcp(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                System.out.println("tcp " + hex(buf, n));
            }
        } catch (IOException ignored) {
            // Connection dropped.
        }
        apps.remove(socket);
        System.out.println("drone: app left tcp");
    }

    private static void receiveUdp(DatagramSocket udp) {
        byte[] buf = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (true) {
            try {
                udp.receive(packet);
                udpApp = packet.getSocketAddress();
                System.out.println("udp " + hex(buf, packet.getLength()));
            } catch (IOException e) {
                System.out.println("drone: udp " + e);
            }
        }
    }

    /** Each video connection gets the picture 5 times a second until it closes. */
    private static void acceptVideo(ServerSocket server) {
        while (true) {
            try {
                final Socket socket = server.accept();
                start(new Runnable() {
                    @Override
                    public void run() {
                        streamVideo(socket);
                    }
                });
            } catch (IOException e) {
                System.out.println("drone: video " + e);
            }
        }
    }

    private static void streamVideo(Socket socket) {
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] jpeg = picture;
                if (jpeg != null) {
                    out.writeInt(jpeg.length);
                    out.write(jpeg);
                    out.flush();
                }
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // The app closed its video connection.
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] hex(String s) {
        s = s.replaceAll("\\s+", "");
        if (s.length() % 2 != 0 || !s.matches("[0-9a-fA-F]*")) {
            throw new IllegalArgumentException("not hex: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    private static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02x", b[i]));
        }
        return sb.toString();
    }

    private static void start(Runnable r) {
        new Thread(r).start();
    }
}
