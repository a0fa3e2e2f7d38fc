package com.zenbefen.android.provisioning.utils;

import static com.zenbefen.android.TestSupport.app;
import static com.zenbefen.android.TestSupport.startCloud;
import static com.zenbefen.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.stubs.BoardStub;
import com.zenbefen.stubs.CloudServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ProvisioningServiceTest {

    private final List<Integer> steps = new ArrayList<>();
    private final List<Integer> statuses = new ArrayList<>();
    private int verifierResult;
    private final IPConfig ipConfig = new IPConfig();
    private CloudServer cloud;
    private BoardStub board;
    private ServerConfig config;
    private ProvisioningService service;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private final Network wifi = ShadowNetwork.newInstance(100);

    /** Plays the activity's part, as BaseWifiProvisionActivity does. */
    private final ProvisioningService.ProvisioningListener listener = new ProvisioningService.ProvisioningListener() {
        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStepRequested(int step) {
            steps.add(step);
            if (step == ProvisioningService.STEP_CONFIGURE) {
                service.setServerConfig(config);
            }
        }

        @Override
        public void onStatus(int statusType) {
            statuses.add(statusType);
        }

        @Override
        public void onDeviceFound(String id) {
        }

        @Override
        public IPConfig getIpConfig() {
            return ipConfig;
        }
    };

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
        board = new BoardStub(0, cloud.getPort()).start();
        app().getPreferences().edit().putString("board_address", board.getAddress()).commit();

        wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        connectivityManager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).clearAllNetworks();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivityManager).addNetwork(wifi, wifiInfo(NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivityManager).setNetworkCapabilities(wifi, capabilities);

        config = new ServerConfig();
        config.SSID = "Home";
        config.password = "secret";
        config.host = "localhost";
        config.port = 80;
        config.portSSL = 9443;
        config.token = "token-1";

        service = new ProvisioningService(app(), info -> verifierResult, action -> { }, listener);
        service.restoreState(app(), null);
        service.start(app());
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        board.stop();
        cloud.stop();
    }

    private static NetworkInfo wifiInfo(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** The device joins the network, as the Wi-Fi stack reports it. */
    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(connectivityManager).addNetwork(wifi, wifiInfo(NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Test
    public void provisionsOneBoardEndToEnd() throws Exception {
        service.connectToBssid("Zenbefen-1234", "aa:bb:cc:dd:ee:ff");
        assertEquals(ProvisioningService.STATE_CONNECTING, service.getState());
        join("Zenbefen-1234");
        waitFor(() -> steps.contains(ProvisioningService.STEP_LEAVING));
        join("Home");
        waitFor(() -> service.getState() == ProvisioningService.STATE_DONE);

        assertEquals(Arrays.asList(1, 2, 4, 5, 7, 8, 9, 10), steps);
        assertTrue(statuses.isEmpty());
        Map<String, String> sent = board.configs.get(0);
        assertEquals("Home", sent.get("ssid"));
        assertEquals("secret", sent.get("pass"));
        assertEquals("token-1", sent.get("zenbefen"));
        assertEquals("localhost", sent.get("host"));
        assertEquals("80", sent.get("port"));
        assertEquals("9443", sent.get("port_ssl"));
        assertEquals("ESP32", service.getBoardInfo().getBoard());
    }

    @Test
    public void staticAddressGoesWithTheConfiguration() throws Exception {
        ipConfig.ip = "192.0.2.10";
        ipConfig.mask = "255.255.255.0";
        ipConfig.gw = "192.0.2.1";
        ipConfig.dns = "192.0.2.1";
        ipConfig.dns2 = "192.0.2.2";
        service.connectToBssid("Zenbefen-1234", null);
        join("Zenbefen-1234");
        waitFor(() -> !board.configs.isEmpty());

        Map<String, String> sent = board.configs.get(0);
        assertEquals("192.0.2.10", sent.get("ip"));
        assertEquals("255.255.255.0", sent.get("mask"));
        assertEquals("192.0.2.1", sent.get("gw"));
        assertEquals("192.0.2.2", sent.get("dns2"));
    }

    @Test
    public void vendorMismatchEndsInItsStatusWithoutConfiguration() throws Exception {
        verifierResult = 1;
        service.connectToBssid("Zenbefen-1234", null);
        join("Zenbefen-1234");
        waitFor(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList(ProvisioningService.STATUS_VENDOR_MISMATCH), statuses);
        assertTrue(board.configs.isEmpty());
        assertEquals(ProvisioningService.STATE_IDLE, service.getState());
    }

    @Test
    public void unreachableBoardOrJoinThatNeverCompletesEndInTheirStatus() throws Exception {
        board.stop();
        service.connectToBssid("Zenbefen-1234", null);
        join("Zenbefen-1234");
        waitFor(() -> !statuses.isEmpty());
        assertEquals(Arrays.asList(ProvisioningService.STATUS_BOARD_UNREACHABLE), statuses);

        statuses.clear();
        join("Home");
        service.connectToBssid("Zenbefen-5678", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(Arrays.asList(ProvisioningService.STATUS_JOIN_FAILED), statuses);
    }
}
