/*
 * Polls with one isHardwareOnline call per ASK message and schedules the next ASK only from the
 * previous answer, so one call is in flight at a time. start sets the service, token and count and
 * asks at once; stop calls resetService, and an ASK that finds no service is dropped. Success goes
 * out as COMMAND_HARDWARE_ONLINE, running out as STATUS_NOT_ONLINE.
 */
package com.zenbefen.android.provisioning.utils;

import android.os.Message;

import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server every few seconds whether the board with the token is online, within the retry
 * policy's number of attempts.
 */
class HardwareOnlineCheck extends ProvisioningBase {

    private static final int ASK = 1;
    /**
     * Thirty attempts at this spacing wait about 60 s plus the calls' own time.
     */
    static final long INTERVAL = 2000;

    private final ZenbefenHttpClient client;
    private String token;
    private int attemptsLeft;

    HardwareOnlineCheck(ZenbefenHttpClient client) {
        this.client = client;
    }

    void start(ProvisioningService service, String token, int attempts) {
        setService(service);
        this.token = token;
        this.attemptsLeft = attempts;
        sendDelayedMessage(ASK, 0);
    }

    void stop() {
        resetService();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != ASK || getService() == null) {
            return false;
        }
        // Counted before the call: with attempts 3, the third question leaves 0 and its failure
        // reports not online, so exactly 3 questions go out; attempts 0 still asks once.
        attemptsLeft--;
        client.isHardwareOnline(token).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // A null body, as on an HTTP error, counts as not online, like false.
                if (Boolean.TRUE.equals(response.body())) {
                    sendServiceCommand(ProvisioningService.COMMAND_HARDWARE_ONLINE);
                } else {
                    askAgain();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                log.debug("isHardwareOnline failed", t);
                askAgain();
            }
        });
        return true;
    }

    private void askAgain() {
        if (attemptsLeft > 0) {
            sendDelayedMessage(ASK, INTERVAL);
        } else {
            sendServiceEvent(ProvisioningService.STATUS_NOT_ONLINE);
        }
    }
}
