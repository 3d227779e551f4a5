/*
 * Android service that serves files under the external storage directory over HTTP, so a player on
 * the network can fetch them, honouring one byte range per request. onCreate binds a server
 * socket, trying port 8088 first and then any free port. It then publishes the root and port
 * through static getters and starts an accept thread. Each connection gets its own thread, which
 * answers a single GET and closes. onDestroy clears the published values and closes the socket,
 * which ends the accept loop.
 */
package com.zalritix.istouch.client.screenmoving.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本地HTTP文件服务：把根目录下的文件提供给机顶盒播放（支持Range）
 */
public class HttpService extends Service {
    private static final String TAG = "HttpService";
    private static final int DEFAULT_PORT = 8088;

    /**
     * Static and written from onCreate and onDestroy, so these describe the latest service
     * instance.
     */
    private static String mRootPath = null;
    private static int mPort = -1;
    private ServerSocket mServerSocket = null;

    /** 服务的根目录，未服务时为null */
    public static String getRootPath() {
        return mRootPath;
    }

    /** 服务的端口，未服务时为-1 */
    public static int getPort() {
        return mPort;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mServerSocket = new ServerSocket(DEFAULT_PORT);
        } catch (IOException e) {
            try {
                // Port 0 lets the system pick any free port; getLocalPort below reports which one
                // was chosen.
                mServerSocket = new ServerSocket(0);
            } catch (IOException e1) {
                Log.e(TAG, "onCreate(): no port", e1);
                // Without a socket nothing is published, so getPort stays -1 and getRootPath stays
                // null.
                return;
            }
        }
        mRootPath = Environment.getExternalStorageDirectory().getPath();
        mPort = mServerSocket.getLocalPort();
        // accept blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                _accept(mServerSocket);
            }
        }, TAG).start();
    }

    @Override
    public void onDestroy() {
        mRootPath = null;
        mPort = -1;
        try {
            if (mServerSocket != null) {
                // Closing makes the blocked accept throw; the loop in _accept then sees the socket
                // closed and returns.
                mServerSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "onDestroy()", e);
        }
        super.onDestroy();
    }

    private void _accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        _serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                // Each failed accept is logged, and the loop checks isClosed again; while the
                // socket stays open it keeps accepting.
                Log.d(TAG, "_accept() end: " + e.getMessage());
            }
        }
    }

    private void _serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The first line is the request line, such as "GET /Movies/a.mp4 HTTP/1.1".
            String request = in.readLine();
            long start = 0;
            long end = -1;
            String line;
            // Headers end at the first empty line; only Range is used, and the other headers are
            // read past.
            while ((line = in.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    // Example: "Range: bytes=100-" gives start 100 and end -1, meaning to the end
                    // of the file; the -1 split limit keeps the empty part after the dash.
                    String[] range = line.substring(13).trim().split("-", -1);
                    start = Long.parseLong(range[0]);
                    end = range[1].length() > 0 ? Long.parseLong(range[1]) : -1;
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = request == null ? new String[0] : request.split(" ");
            File file = parts.length < 2 ? null
                    : new File(mRootPath, URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8"));
            // A method other than GET, a path that is not a regular file, or a canonical path
            // outside the root's canonical path gets an empty 404.
            if (!"GET".equals(parts.length > 0 ? parts[0] : null) || !file.isFile()
                    || !file.getCanonicalPath().startsWith(new File(mRootPath).getCanonicalPath())) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                long length = file.length();
                // An open or too-large end is clamped to the last byte: for a 1000-byte file,
                // bytes=100- gives end 999 and Content-Length 900.
                if (end < 0 || end >= length) {
                    end = length - 1;
                }
                // 206 is sent only when the range leaves out bytes at either end; a full range
                // gets 200 and no Content-Range.
                boolean partial = start > 0 || end < length - 1;
                String head = (partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                        + "Content-Type: application/octet-stream\r\nAccept-Ranges: bytes\r\n"
                        + (partial ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : "")
                        + "Content-Length: " + (end - start + 1) + "\r\nConnection: close\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                raf.seek(start);
                byte[] buffer = new byte[8192];
                long left = end - start + 1;
                int read;
                // Each read asks for at most the bytes still owed, so no more than Content-Length
                // bytes are sent; the loop also stops if the file ends early.
                while (left > 0 && (read = raf.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
                raf.close();
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "_serve()", e);
        } finally {
            try {
                // Every header promises Connection: close, so the socket is closed after one
                // response, whether or not serving failed.
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "_serve()", e);
            }
        }
    }
}
