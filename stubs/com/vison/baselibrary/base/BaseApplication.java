package com.vison.baselibrary.base;

import android.app.Application;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.VideoReceiver;
import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the maker's base library (com.vison.baselibrary): the application's link to the
 * drone. From onCreate it keeps a TCP connection to the drone (retrying every second while the
 * drone is away) and a UDP socket (on a free local port) that sends to the drone's UDP port; the
 * drone answers to the address its datagrams came from. Received bytes reach
 * onTcpReceiveData / onUdpReceiveData on the main thread; when a TCP connection that was up is
 * lost, the analysis listener gets data(2016, null), once a connection. Host and ports are the
 * resources drone_host, drone_tcp_port and drone_udp_port. It also starts the video SDK stand-in
 * (com.fh.lib.VideoReceiver) on drone_video_port, as the camera's video comes with the link.
 */
public class BaseApplication extends Application {

    /** The album folder; set by initMainSaveFilePath. */
    public static String SAVE_PATH;

    /** The listener's code for a lost drone link. */
    private static final int LINK_LOST = 2016;

    private static BaseApplication instance;
    private static volatile boolean deviceConnected;

    protected AnalysisListener analysisListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One sender thread for both channels, so commands leave in the order they were given. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return daemon(r, "drone-send");
        }
    });
    private String host;
    private int tcpPort;
    private int udpPort;
    private volatile boolean linkRunning;
    private volatile Socket tcpSocket;
    private volatile DatagramSocket udpSocket;
    private VideoReceiver videoReceiver;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** True while the TCP connection to the drone is up. */
    public static boolean isDeviceConnected() {
        return deviceConnected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Resources res = getResources();
        host = res.getString(res.getIdentifier("drone_host", "string", getPackageName()));
        tcpPort = res.getInteger(res.getIdentifier("drone_tcp_port", "integer", getPackageName()));
        udpPort = res.getInteger(res.getIdentifier("drone_udp_port", "integer", getPackageName()));
        linkRunning = true;
        try {
            // Opened here so commands given right after start are not lost.
            udpSocket = new DatagramSocket();
        } catch (IOException e) {
            LogUtils.e("udp socket", e);
        }
        daemon(new Runnable() {
            @Override
            public void run() {
                runTcp();
            }
        }, "drone-tcp").start();
        daemon(new Runnable() {
            @Override
            public void run() {
                runUdp();
            }
        }, "drone-udp").start();
        videoReceiver = new VideoReceiver(host,
                res.getInteger(res.getIdentifier("drone_video_port", "integer", getPackageName())));
        videoReceiver.start();
    }

    /** Only called by test hosts (Robolectric); closes the link so no thread outlives the app. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        linkRunning = false;
        sender.shutdownNow();
        closeQuietly(tcpSocket);
        DatagramSocket udp = udpSocket;
        if (udp != null) {
            udp.close();
        }
        videoReceiver.close();
    }

    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    /** Raw bytes from the drone's TCP port, on the main thread. */
    public void onTcpReceiveData(byte[] b) {
    }

    /** Raw datagrams from the drone, on the main thread. */
    public void onUdpReceiveData(byte[] b) {
    }

    /** Queues a datagram for the drone and returns at once; callable from any thread. */
    public void writeUDPCmd(final byte[] data) {
        send(new Runnable() {
            @Override
            public void run() {
                DatagramSocket udp = udpSocket;
                if (udp == null) {
                    return;
                }
                try {
                    udp.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), udpPort));
                } catch (IOException e) {
                    LogUtils.e("udp send", e);
                }
            }
        });
    }

    /** Queues bytes for the TCP connection and returns at once; dropped while disconnected. */
    public void writeTCPCmd(final byte[] data) {
        send(new Runnable() {
            @Override
            public void run() {
                Socket socket = tcpSocket;
                if (socket == null) {
                    return;
                }
                try {
                    socket.getOutputStream().write(data);
                    socket.getOutputStream().flush();
                } catch (IOException e) {
                    LogUtils.e("tcp send", e);
                }
            }
        });
    }

    /** Sets SAVE_PATH to the album folder under external storage and creates it. */
    public void initMainSaveFilePath() {
        String folder = getApplicationInfo().loadLabel(getPackageManager()).toString();
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        SAVE_PATH = dir.getPath();
    }

    private void send(Runnable task) {
        if (!sender.isShutdown()) {
            sender.execute(task);
        }
    }

    private void runTcp() {
        byte[] buf = new byte[4096];
        while (linkRunning) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(InetAddress.getByName(host), tcpPort), 1000);
                tcpSocket = socket;
                if (!linkRunning) {
                    return; // closed by onTerminate meanwhile
                }
                deviceConnected = true;
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    final byte[] chunk = Arrays.copyOf(buf, n);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTcpReceiveData(chunk);
                        }
                    });
                }
            } catch (IOException e) {
                // Drone away or connection dropped: try again below.
            } finally {
                if (deviceConnected && linkRunning) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (analysisListener != null) {
                                analysisListener.data(LINK_LOST, null);
                            }
                        }
                    });
                }
                deviceConnected = false;
                tcpSocket = null;
                closeQuietly(socket);
            }
            pause();
        }
    }

    private void runUdp() {
        byte[] buf = new byte[2048];
        while (linkRunning) {
            DatagramSocket udp = udpSocket;
            try {
                if (udp == null || udp.isClosed()) {
                    udp = new DatagramSocket();
                    udpSocket = udp;
                }
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                while (linkRunning) {
                    udp.receive(packet);
                    final byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUdpReceiveData(data);
                        }
                    });
                }
            } catch (IOException e) {
                // Socket failed: close it and open a new one after the pause.
                if (udp != null) {
                    udp.close();
                }
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
