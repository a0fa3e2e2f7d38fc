/*
 * Keeps one process-wide TCP connection to the server in static state. A single writer thread
 * opens the socket and writes actions one JSON line each, and each opened socket gets its own
 * daemon reader thread that parses every line into a ServerResponse. Each parsed response updates
 * UserProfile and is handed to the listeners on the main thread. The socket and its writer are
 * guarded by the class lock, and a reader only reports a loss if its socket is still the current
 * one. Callers use connect or send (which connects first); the service instance itself only
 * handles the reconnect intent.
 */
package com.zenbefen.android.communication;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.R;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

/**
 * The app's connection to its server: one socket to the user's server host, at the port that the
 * "server_port" setting names, carrying one JSON message a line each way. Answers and connection
 * changes reach the registered listeners on the main thread. The intent action RECONNECT opens the
 * connection anew.
 */
public class CommunicationService extends Service {

    /**
     * Start the service with this action to drop the current socket and open a new one.
     */
    public static final String ACTION_RECONNECT = "com.zenbefen.android.service.RECONNECT";

    // onServerEvent error codes
    public static final int ERROR_CONNECT = 1000;
    /**
     * Sent after a reader ends on the socket that is still current.
     */
    public static final int ERROR_CONNECTION_LOST = 1001;

    private static final Logger log = AppLogger.getInstance().getLogger("CommunicationService");
    /**
     * Activities add and remove themselves from the main thread while posted tasks iterate here,
     * which the copy-on-write set tolerates.
     */
    private static final Set<ServerListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * One thread, so opens and writes run in the order they were queued: a send's write always
     * follows the open that its own connect queued.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Every listener call is posted here, so listeners always run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Socket socket;
    private static PrintWriter out;
    /**
     * Starts at 1 and grows by one per queued action, including actions dropped for want of a
     * connection.
     */
    private static int nextMsgId = 1;

    public interface ServerListener {

        void onServerResponse(ServerResponse response);

        void onNetworkStateChanged(boolean connected);

        void onServerEvent(int networkType, int authType, int errorCode);
    }

    public static void addListener(ServerListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ServerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the connection unless it is open.
     */
    public static void connect(BaseApplication app) {
        String host = app.getUser().server;
        // The "server_port" setting overrides the port from resources when stored.
        int port = app.getPreferences().getInt("server_port", app.getResources().getInteger(R.integer.server_port));
        // Host and port are read on the caller's thread; the open itself runs on the writer
        // thread.
        writer.execute(() -> open(host, port));
    }

    public static void send(BaseApplication app, ServerAction action) {
        connect(app);
        writer.execute(() -> {
            PrintWriter target;
            synchronized (CommunicationService.class) {
                target = out;
                // The id is taken under the lock, together with the writer it will be written to.
                action.setMsgId(nextMsgId++);
            }
            // When the open failed, or the connection was lost, out is null and the action is lost
            // with a warning; it is not queued again.
            if (target == null) {
                log.warn("not connected, {} dropped", action.getAction());
            } else {
                // The PrintWriter flushes on println, so each action leaves at once as one line.
                target.println(GsonHelper.getInstance().toJson(action));
            }
        });
    }

    private static void open(String host, int port) {
        synchronized (CommunicationService.class) {
            // Already open: the connect inside every send costs only this check.
            if (socket != null) {
                return;
            }
        }
        try {
            Socket opened = new Socket();
            // Waits up to 10 seconds; a timeout, refusal or unknown host is an IOException and
            // ends in ERROR_CONNECT.
            opened.connect(new InetSocketAddress(host, port), 10000);
            synchronized (CommunicationService.class) {
                socket = opened;
                // The writer is set under the lock together with the socket, so send never sees
                // one without the other.
                out = new PrintWriter(new OutputStreamWriter(opened.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            // The reader gets this socket, not the field, so it can later tell whether it is still
            // the current connection.
            Thread reader = new Thread(() -> read(opened), "server-reader");
            reader.setDaemon(true);
            reader.start();
            // Listeners hear of the connection only after the writer is in place, so a send they
            // make in response can be written.
            mainHandler.post(() -> {
                for (ServerListener listener : listeners) {
                    listener.onNetworkStateChanged(true);
                }
            });
        } catch (IOException e) {
            log.warn("cannot connect to {}:{}", host, port, e);
            postError(ERROR_CONNECT);
        }
    }

    private static void read(Socket opened) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(opened.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // A line that cannot be parsed throws, which ends the loop below and is treated as
                // a lost connection.
                ServerResponse response = ServerResponse.parse(line);
                mainHandler.post(() -> {
                    // The profile is updated before the listeners run, so they already find a new
                    // device in its project.
                    UserProfile.INSTANCE.update(response);
                    for (ServerListener listener : listeners) {
                        listener.onServerResponse(response);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            log.warn("connection lost", e);
        }
        // A connection closed on purpose, by a reconnect, is not lost.
        if (!close(opened)) {
            return;
        }
        mainHandler.post(() -> {
            for (ServerListener listener : listeners) {
                listener.onNetworkStateChanged(false);
            }
        });
        // Follows the state change, so listeners see "disconnected" before the error code.
        postError(ERROR_CONNECTION_LOST);
    }

    /**
     * Returns whether the socket was the open connection.
     */
    private static boolean close(Socket opened) {
        boolean current;
        synchronized (CommunicationService.class) {
            // Compared by identity: after a reconnect, the old reader finds another socket or null
            // here and leaves the new connection alone.
            current = socket == opened;
            if (current) {
                socket = null;
                out = null;
            }
        }
        try {
            // Always closed, even when it was no longer current.
            opened.close();
        } catch (IOException ignored) {
        }
        return current;
    }

    private static void postError(int errorCode) {
        mainHandler.post(() -> {
            for (ServerListener listener : listeners) {
                // This service always passes 0 for networkType and authType; only errorCode
                // carries information.
                listener.onServerEvent(0, 0, errorCode);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other intent, or a null intent after a restart, does nothing but stop the service.
        if (intent != null && ACTION_RECONNECT.equals(intent.getAction())) {
            Socket current;
            synchronized (CommunicationService.class) {
                current = socket;
            }
            if (current != null) {
                // Clears the shared socket first, so when the old reader's readLine ends, its
                // close returns false and no loss is reported.
                close(current);
            }
            // Queues a new open, which finds the socket null and connects.
            connect((BaseApplication) getApplication());
        }
        // The connection lives in static fields, so stopping the service once the command is
        // handled leaves it open.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }
}
