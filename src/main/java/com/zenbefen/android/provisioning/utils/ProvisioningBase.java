/*
 * Base for provisioning parts that handle delayed messages and talk to a ProvisioningService. Its
 * Handler calls back into the subclass's handleMessage, so every sendDelayedMessage ends there.
 * Commands and statuses are forwarded only while a service is set; resetService drops the service
 * and every queued message.
 */
package com.zenbefen.android.provisioning.utils;

import android.os.Handler;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.model.protocol.ServerResponse;

import org.slf4j.Logger;

public abstract class ProvisioningBase implements Handler.Callback {

    protected final Logger log = AppLogger.getInstance().getLogger(getClass());
    private final Handler handler;
    private ProvisioningService service;

    public ProvisioningBase() {
        // Bound to the constructing thread's Looper, so an instance must be created on a thread
        // that has one, such as the main thread.
        this.handler = new Handler(this);
    }

    protected Handler getHandler() {
        return handler;
    }

    protected ProvisioningService getService() {
        return service;
    }

    protected void resetService() {
        this.service = null;
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    protected final void sendDelayedMessage(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    protected final void sendServiceCommand(int command) {
        if (service != null) {
            service.handleCommand(command);
        }
    }

    protected final void sendServiceEvent(int status) {
        if (service != null) {
            service.handleStatus(status);
        }
    }

    protected void setService(ProvisioningService service) {
        this.service = service;
    }

    public interface ConnectionCallback {

        void onServerResponse(ServerResponse response);

        void onConnectionChanged(boolean connected);

    }

    public interface ServiceListener {

        void onStatus(WifiScanner.Scanner status);

        void onClosed();

    }
}
