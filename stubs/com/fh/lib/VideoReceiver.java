package com.fh.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vison.baselibrary.base.BaseFilterActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plain stand-in for the video SDK's receiver and decoder. Choice: the camera's frames come over
 * this machine's loopback from the drone stand-in (stubs/drone), on a TCP connection to the
 * resources' drone_host and drone_video_port, each frame a 4-byte big-endian length and the JPEG
 * bytes. BaseApplication starts it with the app; it connects again every second while the drone
 * is away. Each frame is decoded with BitmapFactory on this thread and handed to the open video
 * screen (BaseFilterActivity.getCurrent().onVideoFrame, which posts to the main thread itself);
 * with no video screen open the frames are dropped.
 */
public class VideoReceiver extends Thread {

    private final String host;
    private final int port;
    private volatile boolean running = true;
    private volatile Socket socket;

    public VideoReceiver(String host, int port) {
        super("video-receiver");
        this.host = host;
        this.port = port;
        setDaemon(true);
    }

    /** Closes the connection and ends the thread. */
    public void close() {
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), 1000);
                socket = s;
                if (!running) {
                    return; // closed meanwhile
                }
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    byte[] jpeg = new byte[in.readInt()];
                    in.readFully(jpeg);
                    BaseFilterActivity screen = BaseFilterActivity.getCurrent();
                    if (screen != null) {
                        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        if (frame != null) {
                            screen.onVideoFrame(frame);
                        }
                    }
                }
            } catch (IOException e) {
                // Drone away or connection dropped: try again below.
            } finally {
                socket = null;
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
