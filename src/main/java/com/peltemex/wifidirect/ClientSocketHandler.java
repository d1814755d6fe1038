/*
 * Client role: opens one connection to the group owner on SERVER_PORT and reads it on this same
 * thread.
 */
package com.peltemex.wifidirect;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The other phone's side of the game link: connects to the group owner on SERVER_PORT and runs a
 * ChatManager on that socket.
 */
public class ClientSocketHandler extends Thread {

    private final Handler handler;
    private final InetAddress groupOwnerAddress;

    public ClientSocketHandler(Handler handler, InetAddress groupOwnerAddress) {
        this.handler = handler;
        this.groupOwnerAddress = groupOwnerAddress;
    }

    @Override
    public void run() {
        Socket socket;
        try {
            // One attempt with no retry: if the owner isn't listening yet, the thread logs and
            // ends, and nothing reaches the handler.
            socket = new Socket(groupOwnerAddress, WiFiServiceDiscoveryConnection.SERVER_PORT);
        } catch (IOException e) {
            Log.e(WiFiServiceDiscoveryConnection.TAG, "Connecting to the group owner failed", e);
            return;
        }
        // Called with run, not start, so the read loop stays on this thread.
        new ChatManager(socket, handler).run();
    }
}
