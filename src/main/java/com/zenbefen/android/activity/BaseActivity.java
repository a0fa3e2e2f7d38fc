/*
 * Base of the app's screens. While resumed it is registered with CommunicationService, and every
 * server message, network change or connection error first reaches its own overridable hook and
 * then each listener its fragments have added. Fragments send actions through handleServerAction,
 * which goes via the host activity to CommunicationService.send.
 */
package com.zenbefen.android.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * While resumed, receives the server's messages and hands them to its own hooks and to the
 * listeners that its fragments add.
 */
public abstract class BaseActivity extends AppCompatActivity implements CommunicationService.ServerListener {

    /**
     * Copy-on-write, so a listener may add or remove itself while an event is being handed out
     * without breaking the loop; adding the same listener twice keeps one entry.
     */
    private final Set<CommunicationService.ServerListener> serverListeners = new CopyOnWriteArraySet<>();

    /**
     * Sends a fragment's action through its activity.
     */
    public static void handleServerAction(ServerAction action, Fragment fragment) {
        // When the fragment is detached (getActivity returns null) or hosted by another kind of
        // activity, the action is dropped without notice.
        if (fragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) fragment.getActivity()).sendAction(action);
        }
    }

    public void addServerListener(CommunicationService.ServerListener listener) {
        serverListeners.add(listener);
    }

    public void removeServerListener(CommunicationService.ServerListener listener) {
        serverListeners.remove(listener);
    }

    public BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    public void sendAction(ServerAction action) {
        // send opens the connection first when needed, so callers need not connect beforehand.
        CommunicationService.send(getApp(), action);
    }

    /**
     * The three hooks are empty here; subclasses override the ones they need, while the final
     * dispatch methods below keep the listeners fed.
     */
    public void onResponse(ServerResponse response) {
    }

    public void onConnectionChanged(boolean connected) {
    }

    public void onConnectionError(int networkType, int authType, int errorCode) {
    }

    @Override
    public final void onServerResponse(ServerResponse response) {
        // The activity's own hook runs before the fragments' listeners, which are then called in
        // the order they were added.
        onResponse(response);
        for (CommunicationService.ServerListener listener : serverListeners) {
            listener.onServerResponse(response);
        }
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        onConnectionChanged(connected);
        for (CommunicationService.ServerListener listener : serverListeners) {
            listener.onNetworkStateChanged(connected);
        }
    }

    @Override
    public final void onServerEvent(int networkType, int authType, int errorCode) {
        onConnectionError(networkType, authType, errorCode);
        for (CommunicationService.ServerListener listener : serverListeners) {
            listener.onServerEvent(networkType, authType, errorCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so a paused activity and its fragments'
        // listeners miss whatever arrives meanwhile.
        CommunicationService.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommunicationService.removeListener(this);
    }
}
