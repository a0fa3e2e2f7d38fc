/*
 * Drives ProvisioningService through joining a board's access point, configuring the board and
 * returning to the home network, with a ProvisioningFlow playing the phone's Wi-Fi and the board.
 * A listener records each requested step and status code and answers the configure step with the
 * server settings. setUp builds a fresh service for every test and restores it from no saved state
 * before start; tearDown destroys it and stops the flow. The verifier lambda returns
 * verifierResult, so a test sets that field to steer the vendor check.
 */
package com.zenbefen.android.provisioning.utils;

import static com.zenbefen.android.TestSupport.app;
import static com.zenbefen.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.os.Looper;

import com.zenbefen.android.ProvisioningFlow;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;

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

@RunWith(RobolectricTestRunner.class)
public class ProvisioningServiceTest {

    /**
     * Steps in the order the service requested them; the end-to-end test compares the whole
     * sequence.
     */
    private final List<Integer> steps = new ArrayList<>();
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * The verifier returns this for every call. It stays 0 unless a test sets it, and setting it
     * to 1 leads to STATUS_VENDOR_MISMATCH.
     */
    private int verifierResult;
    /**
     * The service reads this through getIpConfig(). Its fields stay unset unless a test fills
     * them, and filled fields reach the board's configuration.
     */
    private final IPConfig ipConfig = new IPConfig();
    private ProvisioningFlow flow;
    private ServerConfig config;
    private ProvisioningService service;

    /** Plays the activity's part, as BaseWifiProvisionActivity does. */
    private final ProvisioningService.ProvisioningListener listener = new ProvisioningService.ProvisioningListener() {
        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStepRequested(int step) {
            steps.add(step);
            if (step == ProvisioningService.STEP_CONFIGURE) {
                // The server settings are handed over only in answer to the configure step, which
                // is how the board later receives the SSID, password, token, host and ports.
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
        flow = new ProvisioningFlow("{\"id\":1}");

        config = new ServerConfig();
        config.SSID = "Home";
        config.password = "secret";
        config.host = "localhost";
        config.port = 80;
        config.portSSL = 9443;
        config.token = "token-1";

        // The verifier reads verifierResult when it is called, not when it is built, so a test can
        // change it after setUp. Actions passed to the second lambda are ignored.
        service = new ProvisioningService(app(), info -> verifierResult, action -> { }, listener);
        service.restoreState(app(), null);
        service.start(app());
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        flow.stop();
    }

    @Test
    public void provisionsOneBoardEndToEnd() throws Exception {
        // The state becomes CONNECTING as soon as this call returns, before the flow reports any
        // join.
        service.connectToBssid("Zenbefen-1234", "aa:bb:cc:dd:ee:ff");
        assertEquals(ProvisioningService.STATE_CONNECTING, service.getState());
        // join() makes the phone appear connected to the board's network, and that is what lets
        // the service go on to talk to the board.
        flow.join("Zenbefen-1234");
        waitFor(() -> steps.contains(ProvisioningService.STEP_LEAVING));
        // still on the board's network: no return yet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of main-looper time the service is still in LEAVING, because the phone
        // has not yet reached another network.
        assertEquals(ProvisioningService.STATE_LEAVING, service.getState());
        flow.join("Home");
        waitFor(() -> service.getState() == ProvisioningService.STATE_DONE);

        // This is the exact order of requested steps on a clean run: 1, 2, 4, 5, 7, 8, 9, 10. No
        // failure status is reported along the way.
        assertEquals(Arrays.asList(1, 2, 4, 5, 7, 8, 9, 10), steps);
        assertTrue(statuses.isEmpty());
        // The board records each configuration it received as a key/value map. The token goes
        // under "zenbefen", and both ports are sent as decimal strings.
        Map<String, String> sent = flow.board.configs.get(0);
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
        // A null BSSID means the connection is made by SSID alone, and the static address still
        // reaches the board.
        service.connectToBssid("Zenbefen-1234", null);
        flow.join("Zenbefen-1234");
        // The test waits only until the board has its configuration, not until provisioning
        // completes.
        waitFor(() -> !flow.board.configs.isEmpty());

        Map<String, String> sent = flow.board.configs.get(0);
        assertEquals("192.0.2.10", sent.get("ip"));
        assertEquals("255.255.255.0", sent.get("mask"));
        assertEquals("192.0.2.1", sent.get("gw"));
        assertEquals("192.0.2.2", sent.get("dns2"));
    }

    @Test
    public void vendorMismatchEndsInItsStatusWithoutConfiguration() throws Exception {
        verifierResult = 1;
        // The saved network is enabled before connecting, and its SSID is quoted as
        // WifiConfiguration expects.
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        int officeId = flow.wifiManager.addNetwork(office);
        flow.wifiManager.enableNetwork(officeId, false);
        service.connectToBssid("Zenbefen-1234", null);
        // Connecting to the board disables the phone's other saved networks.
        assertFalse(shadowOf(flow.wifiManager).isNetworkEnabled(officeId));
        flow.join("Zenbefen-1234");
        waitFor(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList(ProvisioningService.STATUS_VENDOR_MISMATCH), statuses);
        assertTrue(flow.board.configs.isEmpty());
        // A vendor mismatch ends with only that status, no configuration sent and the service back
        // in IDLE.
        assertEquals(ProvisioningService.STATE_IDLE, service.getState());
        // the phone's other saved networks are back
        assertTrue(shadowOf(flow.wifiManager).isNetworkEnabled(officeId));
    }

    @Test
    public void unreachableBoardOrJoinThatNeverCompletesEndInTheirStatus() throws Exception {
        // With the board stopped, the phone still joins its network but nothing answers there,
        // which gives STATUS_BOARD_UNREACHABLE.
        flow.board.stop();
        service.connectToBssid("Zenbefen-1234", null);
        flow.join("Zenbefen-1234");
        waitFor(() -> !statuses.isEmpty());
        assertEquals(Arrays.asList(ProvisioningService.STATUS_BOARD_UNREACHABLE), statuses);

        // The same service instance is reused after the failure.
        statuses.clear();
        flow.join("Home");
        // The flow never joins this SSID. Forty-six seconds of main-looper time are enough for the
        // service to give up with STATUS_JOIN_FAILED, and only that status is reported.
        service.connectToBssid("Zenbefen-5678", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(Arrays.asList(ProvisioningService.STATUS_JOIN_FAILED), statuses);
    }
}
