/*
 * Runs DefaultWiFiProvisioningActivity through its screens with ProvisioningFlow. ProvisioningFlow
 * supplies the cloud project, a board, Wi-Fi scan results and Wi-Fi state, and its join(ssid) lets
 * the flow go on as though the phone were on that network. Screens are found by tag through
 * fragment(activity, tag), and background steps are awaited with waitFor. The tests cover
 * permission gating, a full run ending in the result intent, an animation stopping on destroy,
 * manual connect and manual configuration, a vendor mismatch, a missing token, Wi-Fi being off,
 * the help menu, and creating a device for a new tile. Each test assigns flow first, because
 * tearDown stops it.
 */
package com.zenbefen.android.provisioning.activity;

import static com.zenbefen.android.TestSupport.waitFor;
import static com.zenbefen.android.ProvisioningFlow.fragment;
import static com.zenbefen.android.ProvisioningFlow.grantLocation;
import static com.zenbefen.android.ProvisioningFlow.intent;
import static com.zenbefen.android.ProvisioningFlow.launch;
import static com.zenbefen.android.ProvisioningFlow.result;
import static com.zenbefen.android.ProvisioningFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.R;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.provisioning.ProvisioningIds;
import com.zenbefen.android.provisioning.screens.MessageFragment;
import com.zenbefen.android.provisioning.screens.ProvisioningMessageFragment;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.setup.ui.screens.NetworkSelectFragment;
import com.zenbefen.android.setup.ui.screens.PermissionsFragment;
import com.zenbefen.android.setup.ui.screens.SuccessFragment;
import com.zenbefen.android.wifi.scan.WifiScanDialog;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import com.zenbefen.android.ProvisioningFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityTest {

    /**
     * Project 1 with device 0 and token "token-0", which matches the launch arguments intent(1, 0,
     * "token-0") used by most tests.
     */
    private static final String PROJECT = "{\"id\":1,\"devices\":[{\"id\":0,\"name\":\"Lamp\",\"token\":\"token-0\"}]}";

    private ProvisioningFlow flow;

    @After
    public void tearDown() throws Exception {
        flow.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The board is chosen in the scan dialog; the phone joins it, then the home network. */
    private void provisionBoard(DefaultWiFiProvisioningActivity activity) throws Exception {
        // Calls the activity's hardware selection callback directly with the board's SSID and
        // BSSID, instead of going through the scan dialog.
        activity.onWifiSelected("Zenbefen-1234", "aa:bb:cc:dd:ee:ff", false, "hardware");
        idle();
        flow.join("Zenbefen-1234");
        // Waits for both: the board has received exactly one configuration, and the configuration
        // screen is showing.
        waitFor(() -> flow.board.configs.size() == 1 && fragment(activity, "HardwareConfiguration") != null);
        flow.join("Home");
        waitFor(() -> fragment(activity, "Success") != null);
    }

    @Test
    public void opensAtPermissionsWithoutLocationAndAtNetworkSelectWithIt() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        ActivityController<DefaultWiFiProvisioningActivity> controller = launch(intent(1, 0, "token-0"));
        DefaultWiFiProvisioningActivity activity = controller.get();
        // Without grantLocation, the activity opens at the Permissions screen and takes that
        // screen's title.
        assertTrue(fragment(activity, "Permissions") instanceof PermissionsFragment);
        assertEquals("Permissions", activity.getTitle().toString());

        // Allow records a permission request. The permission is granted outside the activity, and
        // pause then resume makes the activity check it again and move on to NetworkSelect.
        fragment(activity, "Permissions").requireView().findViewById(R.id.button_allow).performClick();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        grantLocation();
        controller.pause().resume();
        idle();
        assertTrue(fragment(activity, "NetworkSelect") instanceof NetworkSelectFragment);

        // the toolbar's back arrow leaves the unfinished flow cancelled
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void provisionsTheChosenBoardOnTheChosenNetworkEndToEnd() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        grantLocation();
        // Two scan results: the secured home network and the board's open network.
        flow.scanResults(result("Home", "[WPA2-PSK-CCMP]"), result("Zenbefen-1234", "[ESS]"));
        DefaultWiFiProvisioningActivity activity = launch(intent(1, 0, "token-0")).get();
        NetworkSelectFragment networkSelect = (NetworkSelectFragment) fragment(activity, "NetworkSelect");

        // the home network from the scan, with its password
        networkSelect.requireView().findViewById(R.id.button_choose).performClick();
        idle();
        RecyclerView networks = ((WifiScanDialog) fragment(activity, "ap_scan")).requireView().findViewById(R.id.recycler_view);
        // Of the two scan results, only one row is listed for choosing the home network, and the
        // run below sends "Home" as the SSID.
        assertEquals(1, networks.getChildCount());
        networks.getChildAt(0).performClick();
        idle();
        ((EditText) networkSelect.requireView().findViewById(R.id.password)).setText("secret");
        networkSelect.requireView().findViewById(R.id.button_continue).performClick();
        idle();
        assertTrue(fragment(activity, "HardwareSelect") instanceof MessageFragment);

        // the board from the hardware scan
        fragment(activity, "HardwareSelect").requireView().findViewById(R.id.button_next).performClick();
        idle();
        RecyclerView boards = ((WifiScanDialog) fragment(activity, "hw_scan")).requireView().findViewById(R.id.recycler_view);
        // The hardware scan lists one board from the same scan results.
        assertEquals(1, boards.getChildCount());
        boards.getChildAt(0).performClick();
        idle();
        assertNotNull(fragment(activity, "HardwareConnection"));
        flow.join("Zenbefen-1234");
        waitFor(() -> flow.board.configs.size() == 1 && fragment(activity, "HardwareConfiguration") != null);
        // The configuration the board received carries the home SSID, the password and the device
        // token under the key "zenbefen".
        assertEquals("Home", flow.board.configs.get(0).get("ssid"));
        assertEquals("secret", flow.board.configs.get(0).get("pass"));
        assertEquals("token-0", flow.board.configs.get(0).get("zenbefen"));
        flow.join("Home");
        waitFor(() -> fragment(activity, "Success") instanceof SuccessFragment);
        // On success, the home SSID is stored under a wifi_prov_ key named after the board, the
        // prefix that DevicePreferences keeps when it is reopened.
        assertEquals("Home", activity.getApp().getPreferences().getString("wifi_prov_Zenbefen", null));

        // Back on the success screen finishes with RESULT_OK and an intent carrying projectId 1,
        // deviceId 0 and the board's BoardInfo.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("projectId", -1));
        assertEquals(0, result.getIntExtra("deviceId", -1));
        assertEquals("ESP32", ((BoardInfo) result.getParcelableExtra("hardwareInfo")).getBoard());
    }

    @Test
    public void stepMarkerAnimationEndsWithTheScreen() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        grantLocation();
        ActivityController<DefaultWiFiProvisioningActivity> controller = launch(intent(1, 0, "token-0"));
        // animation frames as the clock goes
        ShadowChoreographer.setPaused(true);
        // Jumps straight to the waiting step, which shows HardwareConfiguration with an animated
        // marker drawable on the third step's text.
        controller.get().onStepRequested(ProvisioningService.STEP_WAITING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable marker = ((TextView) fragment(controller.get(), "HardwareConfiguration").requireView()
                .findViewById(R.id.provisioning_step_text3)).getCompoundDrawablesRelative()[0];
        // The level is read after destroy and must not change over ten more 100 ms frames (one
        // second of looper time), which shows the animation stopped with the screen.
        controller.pause().stop().destroy();
        int level = marker.getLevel();
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(level, marker.getLevel());
    }

    @Test
    public void manualConnectWaitsForTheUsersOwnJoinOfTheBoard() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        grantLocation();
        ActivityController<DefaultWiFiProvisioningActivity> controller = launch(intent(1, 0, "token-0"));
        DefaultWiFiProvisioningActivity activity = controller.get();
        // Supplies the home network and password directly, skipping the NetworkSelect screen.
        activity.onWiFiConfigured("Home", "secret", false);
        idle();
        // The action button on HardwareSelect opens the manual connect screen instead of the
        // hardware scan.
        fragment(activity, "HardwareSelect").requireView().findViewById(R.id.button_action).performClick();
        idle();
        assertNotNull(fragment(activity, "ManualConnect"));

        // in the system's Wi-Fi settings the user joins the board, then comes back
        controller.pause();
        // The join happens while the activity is paused, so the board is only detected when it
        // resumes.
        flow.join("Zenbefen-1234");
        controller.resume();
        waitFor(() -> flow.board.configs.size() == 1 && fragment(activity, "HardwareConfiguration") != null);
        assertEquals("Home", flow.board.configs.get(0).get("ssid"));
        flow.join("Home");
        waitFor(() -> fragment(activity, "Success") instanceof SuccessFragment);

        // turned, the manual screen keeps its board image and the progress screen its status
        controller.recreate();
        ImageView image = fragment(controller.get(), "ManualConnect").requireView().findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        TextView status = fragment(controller.get(), "HardwareConnection").requireView().findViewById(R.id.message);
        // The restored connection screen shows progress_state_2.
        assertEquals(activity.getString(R.string.progress_state_2), status.getText().toString());
    }

    @Test
    public void manualConfigurationSendsNothingMoreAndWaitsForTheBoardOnline() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        grantLocation();
        DefaultWiFiProvisioningActivity activity = launch(intent(1, 0, "token-0")).get();
        activity.onWiFiConfigured("Home", "secret", false);
        idle();
        // A loopback socket with a backlog of 1 that is never accepted or answered, so the app's
        // configuration request to it gets no reply.
        try (ServerSocket silentBoard = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            activity.onWifiSelected("Zenbefen-1234", "aa:bb:cc:dd:ee:ff", false, "hardware");
            idle();
            flow.join("Zenbefen-1234");
            idle();
            // the board info is read; then the board leaves the app's configuration unanswered
            activity.getApp().getPreferences().edit()
                    .putString("board_address", "127.0.0.1:" + silentBoard.getLocalPort()).commit();
            waitFor(() -> fragment(activity, "HardwareConfiguration") != null);
            // The action on the configuration screen moves the flow to ManualConnect.
            fragment(activity, "HardwareConfiguration").requireView().findViewById(R.id.provisioning_step_action).performClick();
            idle();
            assertNotNull(fragment(activity, "ManualConnect"));

            // the user configures the board from its own page
            new URL("http://" + flow.board.getAddress() + "/config?ssid=Home&pass=secret&zenbefen=token-0&host=localhost")
                    .openStream().close();
            flow.join("Home");
            waitFor(() -> fragment(activity, "Success") instanceof SuccessFragment);
            // Only the manual configuration reached the board, because the app's request went to
            // the silent socket.
            assertEquals(1, flow.board.configs.size());
        }
    }

    @Test
    public void boardOfAnotherVendorShowsTheMismatchScreen() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        // Changing the board's vendor makes the activity show the mismatch screen instead of
        // configuring the board.
        flow.board.boardInfo.addProperty("vendor", "Other");
        grantLocation();
        DefaultWiFiProvisioningActivity activity = launch(intent(1, 0, "token-0")).get();
        activity.onWifiSelected("Zenbefen-1234", "aa:bb:cc:dd:ee:ff", false, "hardware");
        idle();
        flow.join("Zenbefen-1234");
        waitFor(() -> fragment(activity, "DefaultError") instanceof ProvisioningMessageFragment);

        List<String> shown = texts(fragment(activity, "DefaultError").requireView());
        // The first text in the screen's view order is the mismatch title, and no configuration
        // was sent.
        assertEquals(activity.getString(R.string.provisioning_title_board_mismatch), shown.get(0));
        assertTrue(flow.board.configs.isEmpty());
    }

    @Test
    public void withoutDeviceTokenTheActivityFinishesCancelled() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        // With a null token and device 5, the activity finishes as cancelled while it launches.
        DefaultWiFiProvisioningActivity activity = launch(intent(1, 5, null)).get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void wifiOffShowsTheWifiDialogUntilWifiIsOnAndHelpOpensSupport() throws Exception {
        flow = new ProvisioningFlow(PROJECT);
        grantLocation();
        // With Wi-Fi off before launch, the WiFiState dialog is shown on start.
        flow.wifiManager.setWifiEnabled(false);
        ActivityController<DefaultWiFiProvisioningActivity> controller = launch(intent(1, 0, "token-0"));
        DefaultWiFiProvisioningActivity activity = controller.get();
        DialogFragment wifiState = (DialogFragment) fragment(activity, "WiFiState");
        ((AlertDialog) wifiState.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // back from the settings with Wi-Fi still off
        controller.pause().resume();
        idle();
        // The same dialog instance is still showing after resume, because Wi-Fi is still off.
        assertTrue(wifiState.getDialog().isShowing());

        // Wi-Fi turned on in the settings
        controller.pause();
        flow.wifiManager.setWifiEnabled(true);
        controller.resume();
        idle();
        // After resuming with Wi-Fi on, the dialog fragment is gone.
        assertNull(fragment(activity, "WiFiState"));

        // off again while on the screen, and on: the poll takes the dialog away
        flow.wifiManager.setWifiEnabled(false);
        controller.pause().resume();
        idle();
        assertNotNull(fragment(activity, "WiFiState"));
        flow.wifiManager.setWifiEnabled(true);
        // There is no resume here; two seconds of looper time let the activity's periodic check
        // see that Wi-Fi is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(fragment(activity, "WiFiState"));

        // The help item opens WebViewActivity at the provisioning support address.
        shadowOf(activity).clickMenuItem(ProvisioningIds.helpItem);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.provisioning_support_url), started.getStringExtra("url"));
    }

    @Test
    public void addTileRequestsANewDeviceThenNamesItAndAddsItToItsTemplate() throws Exception {
        // The project has no devices, and its tiles hold template 11 named "Smart Lamp".
        flow = new ProvisioningFlow("{\"id\":1,\"deviceTiles\":{\"id\":3,\"templates\":[{\"id\":11,"
                + "\"templateId\":\"TMPL0001\",\"name\":\"Smart Lamp\",\"iconName\":\"light\"}]}}");
        grantLocation();
        // With addTile set, the device id 99 and the token given at launch are replaced: the
        // activity takes the id of the device the cloud creates before NetworkSelect appears.
        DefaultWiFiProvisioningActivity activity = launch(intent(1, 99, "placeholder").putExtra("addTile", true)).get();
        waitFor(() -> fragment(activity, "NetworkSelect") != null);
        JsonObject device = flow.cloud.getProject().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(device.get("id").getAsInt(), activity.getDeviceId());

        activity.onWiFiConfigured("Home", "secret", false);
        idle();
        provisionBoard(activity);
        // The board is configured with the created device's token, not the one from the launch
        // intent.
        assertEquals(device.get("token").getAsString(), flow.board.configs.get(0).get("zenbefen"));

        // After success the cloud receives, in order: updateDevice naming the device after its
        // template, updateTemplate listing the new device id first in deviceIds, then getWidget.
        waitFor(() -> flow.cloud.received.size() >= 3);
        JsonObject renamed = flow.cloud.received.get(0);
        assertEquals("updateDevice", renamed.get("action").getAsString());
        assertEquals("Smart Lamp", renamed.getAsJsonObject("device").get("name").getAsString());
        JsonObject template = flow.cloud.received.get(1);
        assertEquals("updateTemplate", template.get("action").getAsString());
        assertEquals(device.get("id"), template.getAsJsonObject("template").getAsJsonArray("deviceIds").get(0));
        assertEquals("getWidget", flow.cloud.received.get(2).get("action").getAsString());
    }
}
