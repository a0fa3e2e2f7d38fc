/*
 * Drives CommunicationService through a test activity connected to a local CloudServer. setUp
 * starts the server, forces a reconnect and builds ServerActivity. ServerActivity's callbacks
 * record every response, connection state and error code in lists, and the tests poll those lists
 * with waitFor. The tests cover a provisioning token round trip, delivery to a fragment that
 * depends on the activity being resumed, and a lost server being reported and then reached again
 * through ACTION_RECONNECT.
 */
package com.zenbefen.android.communication;

import static com.zenbefen.android.TestSupport.app;
import static com.zenbefen.android.TestSupport.startCloud;
import static com.zenbefen.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.activity.ZenbefenActivity;
import com.zenbefen.android.fragment.CommunicationActivityFragment;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;
import com.zenbefen.stubs.CloudServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    /**
     * Keeps each callback's value in arrival order, so a test can take the first response or the
     * last connection state.
     */
    public static class ServerActivity extends ZenbefenActivity {
        final List<ServerResponse> responses = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        final List<Boolean> connections = new ArrayList<>();

        @Override
        public void onResponse(ServerResponse response) {
            responses.add(response);
        }

        @Override
        public void onConnectionChanged(boolean connected) {
            connections.add(connected);
        }

        @Override
        public void onConnectionError(int networkType, int authType, int errorCode) {
            // Only the error code is kept; networkType and authType are dropped, so a test can
            // match on ERROR_CONNECTION_LOST alone.
            errors.add(errorCode);
        }
    }

    /**
     * Records the responses that CommunicationActivityFragment hands to it and ignores network
     * state changes.
     */
    public static class ListeningFragment extends CommunicationActivityFragment {
        final List<ServerResponse> responses = new ArrayList<>();

        @Override
        public void onServerResponse(ServerResponse response) {
            responses.add(response);
        }

        @Override
        public void onNetworkStateChanged(boolean connected) {
        }
    }

    private CloudServer cloud;
    private ActivityController<ServerActivity> controller;

    private void reconnect() {
        // Builds a new service, creates it and delivers the reconnect intent with flags 0 and
        // start id 1, which is the path by which the app is asked to reconnect.
        Robolectric.buildService(CommunicationService.class,
                new Intent(CommunicationService.ACTION_RECONNECT)).create().startCommand(0, 1);
    }

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        // drops a connection that an earlier test left; the activity's own connect then finds this one
        reconnect();
        // setup() takes the activity through create, start and resume, so its connection is opened
        // while it becomes visible.
        controller = Robolectric.buildActivity(ServerActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The activity goes through its whole teardown before the server stops, and the next
        // test's setUp then starts a new server.
        controller.pause().stop().destroy();
        cloud.stop();
    }

    @Test
    public void provisionTokenRequestComesBackWithTheServersNewDeviceAndToken() throws Exception {
        ServerActivity activity = controller.get();
        activity.sendAction(new GetProvisionTokenAction(1, new Device(0, "New Device", "Generic Board")));

        // The response comes back on the connection's thread and is posted, so waitFor must turn
        // the main looper before the list fills.
        waitFor(() -> !activity.responses.isEmpty());
        GetProvisionTokenResponse response = (GetProvisionTokenResponse) activity.responses.get(0);
        assertTrue(response.isSuccess());
        // The id and token are checked against the first device the server stored in its project,
        // so they are compared with what the server assigned, not with the Device(0, ...) that was
        // sent.
        JsonObject device = cloud.getProject().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(device.get("id").getAsInt(), response.getDeviceId());
        assertEquals(device.get("token").getAsString(), response.getToken());
        assertEquals("New Device", device.get("name").getAsString());
    }

    @Test
    public void fragmentReceivesResponsesWhileResumedOnly() throws Exception {
        ServerActivity activity = controller.get();
        ListeningFragment fragment = new ListeningFragment();
        // show() commits asynchronously; idling attaches the fragment before the request goes out,
        // so it is already listening when the response arrives.
        fragment.show(activity.getSupportFragmentManager(), "listener");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.sendAction(new UpdateDeviceAction(1, new Device(2, "Lamp", "Generic Board")));
        waitFor(() -> fragment.responses.size() == 1);
        assertEquals("updateDevice", fragment.responses.get(0).getAction());

        // While paused, the second request is confirmed through the server's received list,
        // because by design no callback should reach the fragment.
        controller.pause();
        activity.sendAction(new UpdateDeviceAction(1, new Device(2, "Lamp", "Generic Board")));
        waitFor(() -> cloud.received.size() == 2);
        // The sleep gives the reply time to come back, and the idle runs anything posted for it,
        // so a size of 1 shows the response was withheld and not just late.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, fragment.responses.size());
        // Resumed again so that tearDown's pause follows a resumed activity.
        controller.resume();
    }

    @Test
    public void lostServerIsReportedAndReconnectIntentConnectsAgain() throws Exception {
        ServerActivity activity = controller.get();
        activity.sendAction(new GetProvisionTokenAction(1, new Device(0, "New Device", "Generic Board")));
        waitFor(() -> !activity.responses.isEmpty());
        // Cleared so that the final non-empty check can only be met by a response that arrives
        // after the reconnect.
        activity.responses.clear();
        cloud.stop();

        // the lost connection is reported in two posts, the state change first, so wait for the last
        waitFor(() -> activity.errors.contains(CommunicationService.ERROR_CONNECTION_LOST));
        // The last recorded state must be a disconnect, which is reported before the error that
        // the wait above looked for.
        assertFalse(activity.connections.get(activity.connections.size() - 1));

        // the server comes back on new ports, as the old ones may still be held by the closed sockets
        cloud = startCloud();
        reconnect();
        // The list already has entries from earlier, so reading its last element is safe; the wait
        // ends once the latest state is connected again.
        waitFor(() -> activity.connections.get(activity.connections.size() - 1));
        activity.sendAction(new GetProvisionTokenAction(1, new Device(0, "New Device", "Generic Board")));
        waitFor(() -> !activity.responses.isEmpty());
    }
}
