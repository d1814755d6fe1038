/*
 * Owner role: accepts one connection on SERVER_PORT and reads it on this same thread.
 */
package com.peltemex.wifidirect;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The group owner's side of the game link: listens on SERVER_PORT for the other phone and runs a
 * ChatManager on the accepted socket.
 */
public class GroupOwnerSocketHandler extends Thread {

    private final Handler handler;

    public GroupOwnerSocketHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Socket socket;
        // The listening socket closes right after the first accept, so no second phone can
        // connect; the accepted socket stays open. A port already in use ends the thread.
        try (ServerSocket serverSocket = new ServerSocket(WiFiServiceDiscoveryConnection.SERVER_PORT)) {
            socket = serverSocket.accept();
        } catch (IOException e) {
            Log.e(WiFiServiceDiscoveryConnection.TAG, "Listening on " + WiFiServiceDiscoveryConnection.SERVER_PORT + " failed", e);
            return;
        }
        new ChatManager(socket, handler).run();
    }
}
