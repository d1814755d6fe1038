/*
 * Reads one socket until it closes, on whatever thread calls run, and hands each chunk to the
 * Handler; write can send from another thread meanwhile.
 */
package com.peltemex.wifidirect;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * The game link over one socket to the other phone. Run on its socket handler's thread, it posts
 * MY_HANDLE with itself to the handler, then MESSAGE_READ for each read until the socket closes.
 */
public class ChatManager implements Runnable {

    private final Socket socket;
    private final Handler handler;

    public ChatManager(Socket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            // Posted before the first read, so the owner can write through this object before any
            // data arrives.
            handler.obtainMessage(WiFiServiceDiscoveryConnection.MY_HANDLE, this).sendToTarget();
            while (true) {
                // A new buffer for each read, as the handler reads it later on its own thread.
                byte[] buffer = new byte[1024];
                // Blocks until data comes, then gives 1 to 1024 bytes, or -1 at end of stream.
                // Reads need not match the sender's writes: two 4-byte writes may arrive as one
                // 8-byte read.
                int length = in.read(buffer);
                if (length == -1) break;
                // arg1 is the byte count; arg2 is unused.
                handler.obtainMessage(WiFiServiceDiscoveryConnection.MESSAGE_READ, length, -1, buffer).sendToTarget();
            }
        } catch (IOException e) {
            Log.d(WiFiServiceDiscoveryConnection.TAG, "Chat socket: " + e);
        } finally {
            // Runs on end of stream and on errors alike, so later writes throw IOException.
            closeChatSocket();
        }
    }

    public void write(byte[] buf, int len) throws IOException {
        socket.getOutputStream().write(buf, 0, len);
    }

    public void closeChatSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.d(WiFiServiceDiscoveryConnection.TAG, "Closing the chat socket: " + e);
        }
    }
}
