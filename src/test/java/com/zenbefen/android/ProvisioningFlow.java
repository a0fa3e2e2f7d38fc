/*
 * Sets up a Robolectric test of the Wi-Fi provisioning activity. The constructor starts a local
 * cloud server and a board server given the cloud's port, and stores the board's address in the
 * app's preferences. It also loads the given project into the user profile and registers one Wi-Fi
 * network, disconnected, with Wi-Fi and GPS switched on. Tests then feed scan results, launch the
 * activity with an intent, and call join to play a connection; stop shuts both servers down.
 * Static helpers find fragments by tag and collect the visible texts of a screen.
 */
package com.zenbefen.android;

import static com.zenbefen.android.TestSupport.app;
import static com.zenbefen.android.TestSupport.startCloud;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.provisioning.DevicePreferences;
import com.zenbefen.android.provisioning.activity.DefaultWiFiProvisioningActivity;
import com.zenbefen.android.utils.GsonHelper;
import com.zenbefen.stubs.BoardStub;
import com.zenbefen.stubs.CloudServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The world around the provisioning activity under Robolectric: the cloud and board stand-ins on this
 * machine, the app pointed at them, a Wi-Fi network whose joins the test plays, and the user's project.
 */
public class ProvisioningFlow {

    public final CloudServer cloud;
    public final BoardStub board;
    public final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * One Network object serves both the disconnected state set up here and the connected state in
     * join, so the app sees the same network change state.
     */
    private final Network wifi = ShadowNetwork.newInstance(100);

    public ProvisioningFlow(String projectJson) throws Exception {
        cloud = startCloud();
        board = new BoardStub(0, cloud.getPort()).start();
        // commit writes synchronously, so the address is stored before the preferences are opened
        // again below.
        app().getPreferences().edit().putString("board_address", board.getAddress()).commit();
        // as if set before the app started: the app's preferences are opened again, as at a start
        new DevicePreferences(app(), "zenbefen", Context.MODE_PRIVATE);
        // The profile holds just this one project, parsed with the app's own Gson setup.
        UserProfile.INSTANCE.setProjects(Arrays.asList(GsonHelper.getInstance().fromJson(projectJson, Project.class)));

        wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        connectivityManager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared first so that the only network the app can see is this test's Wi-Fi network.
        shadowOf(connectivityManager).clearAllNetworks();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Starts disconnected; join replaces this entry with a connected one for the same network.
        shadowOf(connectivityManager).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Marking the transport as Wi-Fi lets code that checks capabilities recognise this network
        // as Wi-Fi.
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so location services read as on. Permissions are granted separately,
        // through grantLocation.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public void stop() throws Exception {
        // The board is stopped before the cloud whose port it was given.
        board.stop();
        cloud.stop();
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static ActivityController<DefaultWiFiProvisioningActivity> launch(Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible, so the
        // returned controller holds a fully shown activity.
        return Robolectric.buildActivity(DefaultWiFiProvisioningActivity.class, intent).setup();
    }

    /**
     * The extras carry the project, device and token the activity is started for.
     */
    public static Intent intent(int projectId, int deviceId, String deviceToken) {
        return new Intent(app(), DefaultWiFiProvisioningActivity.class)
                .putExtra("projectId", projectId)
                .putExtra("deviceId", deviceId)
                .putExtra("deviceToken", deviceToken);
    }

    public void scanResults(ScanResult... results) {
        // Replaces the whole scan list; called with no arguments, it makes the next scan find
        // nothing.
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
    }

    public static ScanResult result(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID is derived from the SSID, so "home" gets "bssid-home" and different SSIDs
        // never share one.
        result.BSSID = "bssid-" + ssid;
        result.capabilities = capabilities;
        result.frequency = 2437;
        return result;
    }

    /** The device joins the network, as the Wi-Fi stack reports it. */
    public void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // COMPLETED is the supplicant state of a finished association, so the connection info
        // reads as joined.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(connectivityManager).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sent last, after both the connection info and the network state are updated, so
        // receivers that react to it read the joined state.
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static Fragment fragment(DefaultWiFiProvisioningActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts that a screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is skipped along with all its children, so hidden parts of a
        // screen contribute nothing. Empty texts are left out too.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children are walked depth first in child order, which gives the texts in
                    // layout order.
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
