package melratro.vison.com.gps;

import android.os.Looper;

import com.vison.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import melratro.vison.com.gps.application.MyApplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drone's side of the link, for tests: it listens on the ports of the resources (127.0.0.1)
 * and keeps what this app sends, as hex. Other apps on this machine may send there too: this
 * app's datagrams and connection are the ones its probe came by.
 */
public class FakeDrone {

    private static final String PROBE = "a55a";

    /** How a test waits for a condition: at most 5 s, running the main looper its own way. */
    public interface Wait {
        void until(Callable<Boolean> condition) throws Exception;
    }

    private interface Step {
        void run() throws Exception;
    }

    private final MyApplication app = MyApplication.getInstance();
    private final List<String> datagrams = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final DatagramSocket udp;
    private ServerSocket tcp;
    private volatile SocketAddress appUdp;
    private volatile Socket appTcp;
    /** What came on this app's connection, as hex, the probe first. */
    private volatile StringBuffer appStream;

    /** Listens on the drone's UDP port. */
    public FakeDrone() throws IOException {
        udp = new DatagramSocket(address(R.integer.drone_udp_port));
        daemon(() -> {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[512], 512);
                udp.receive(p);
                String hex = hex(p.getData(), p.getLength());
                if (appUdp == null && hex.equals(PROBE)) {
                    appUdp = p.getSocketAddress();
                } else if (p.getSocketAddress().equals(appUdp)) {
                    datagrams.add(hex);
                }
            }
        });
    }

    /** Listens on both ports and waits, the test's way, for this app's link. */
    public static FakeDrone linked(Wait wait) throws Exception {
        FakeDrone drone = new FakeDrone();
        drone.listenTcp();
        drone.link(wait);
        return drone;
    }

    /** Listens on the drone's TCP port too; the app connects within about a second. */
    public void listenTcp() throws IOException {
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(address(R.integer.drone_tcp_port));
        daemon(() -> {
            while (true) {
                Socket s = tcp.accept();
                connections.add(s);
                daemon(() -> {
                    StringBuffer in = new StringBuffer();
                    InputStream stream = s.getInputStream();
                    byte[] buf = new byte[1024];
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        in.append(hex(buf, n));
                        if (appStream == null && in.toString().startsWith(PROBE)) {
                            appTcp = s;
                            appStream = in;
                        }
                    }
                });
            }
        });
    }

    /** Waits, the test's way, for the app's TCP connection (if listened for), then sends the probes. */
    public void link(Wait wait) throws Exception {
        if (tcp != null) {
            wait.until(MyApplication::isDeviceConnected);
            app.writeTCPCmd(ObjectUtils.hexStringToByte(PROBE));
        }
        if (appUdp == null) {
            app.writeUDPCmd(ObjectUtils.hexStringToByte(PROBE));
        }
        pollFor(() -> appUdp != null && (tcp == null || appStream != null));
    }

    /** This app's datagrams as hex, oldest first; a test may clear it. */
    public List<String> datagrams() {
        return datagrams;
    }

    /** The datagram with this prefix after skip others from now on (those may be on their way). */
    public String datagram(String prefix, int skip) throws Exception {
        datagrams.clear();
        String[] frame = new String[1];
        waitFor(() -> {
            frame[0] = datagrams.stream().filter(f -> f.startsWith(prefix)).skip(skip).findFirst().orElse(null);
            return frame[0] != null;
        });
        return frame[0];
    }

    /** Takes the oldest datagram, waiting up to ms for one; null if none came. */
    public String takeDatagram(long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (datagrams.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        return datagrams.isEmpty() ? null : datagrams.remove(0);
    }

    /** What this app sent over TCP after its probe, as hex; null before the probe came. */
    public String received() {
        StringBuffer in = appStream;
        return in == null ? null : in.substring(PROBE.length());
    }

    /** Sends these bytes to this app over its TCP connection. */
    public void send(String hex) throws IOException {
        appTcp.getOutputStream().write(ObjectUtils.hexStringToByte(hex));
    }

    /** Closes this app's TCP connection, as a drone that is switched off; the app connects again. */
    public void dropLink() throws IOException {
        appTcp.close();
    }

    public void close() throws IOException {
        udp.close();
        if (tcp != null) {
            tcp.close();
        }
        for (Socket s : connections) {
            s.close();
        }
    }

    /** Hands the link a frame as TCP does, its last byte made the XOR of bytes 2 to n-2. */
    public static void handOver(byte[] frame) {
        for (int i = 2; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        MyApplication.getInstance().onTcpReceiveData(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Byte i of a hex frame. */
    public static int byteAt(String frame, int i) {
        return Integer.parseInt(frame.substring(2 * i, 2 * i + 2), 16);
    }

    /** Runs the due main-looper work (its clock stays) until the condition holds, for at most 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        within5s(condition, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        });
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 s. */
    public static void waitForRunningClock(Callable<Boolean> condition) throws Exception {
        within5s(condition, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        });
    }

    /** Polls, without running the main looper, for at most 5 s. */
    public static void pollFor(Callable<Boolean> condition) throws Exception {
        within5s(condition, () -> Thread.sleep(5));
    }

    private static void within5s(Callable<Boolean> condition, Step betweenPolls) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("not within 5 s");
            }
            betweenPolls.run();
        }
    }

    private InetSocketAddress address(int portResource) throws IOException {
        return new InetSocketAddress(InetAddress.getByName(app.getString(R.string.drone_host)),
                app.getResources().getInteger(portResource));
    }

    /** Runs a socket's loop until the socket closes. */
    private static void daemon(Step loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception closed) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String hex(byte[] b, int length) {
        return ObjectUtils.bytesToHexString(Arrays.copyOf(b, length));
    }
}
