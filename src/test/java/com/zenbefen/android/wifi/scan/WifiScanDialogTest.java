/*
 * Tests WifiScanDialog inside ScanHost, an activity that supplies a lazily created
 * WifiScanner.Scanner and records each selection as a string. Results come either from the shadow
 * WifiManager, picked up when SCAN_RESULTS_AVAILABLE_ACTION is broadcast, or from a board's
 * /wifi_scan.json when "hw_ip_addr" is placed in the dialog's arguments. The tests cover filtering
 * by factory method, handing on a tapped network, the message for a network that cannot be used,
 * retry after an empty scan, falling back to the phone when the board stops, and asking the board
 * again after a pause and resume.
 */
package com.zenbefen.android.wifi.scan;

import static com.zenbefen.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.provisioning.utils.WifiScanner;
import com.zenbefen.android.wifi.R;
import com.zenbefen.stubs.BoardStub;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiScanDialogTest {

    public static class ScanHost extends AppCompatActivity implements WifiScanner.ScannerProvider, WifiSelectListener {
        final List<String> selected = new ArrayList<>();
        WifiScanner.Scanner scanner;

        @Override
        public WifiScanner.Scanner getScanner() {
            // The scanner is built on first request and then reused for the activity's lifetime.
            if (scanner == null) {
                scanner = new WifiScanner.Scanner(this);
            }
            return scanner;
        }

        @Override
        public void onWifiSelected(String ssid, String bssid, boolean secured, String tag) {
            // Each selection is recorded as ssid|bssid|secured|tag so that a single string
            // comparison checks all four values.
            selected.add(ssid + "|" + bssid + "|" + secured + "|" + tag);
        }
    }

    private ActivityController<ScanHost> controller;
    private ScanHost host;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(ScanHost.class).setup();
        host = controller.get();
        wifiManager = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on in the shadow manager before any dialog scans.
        wifiManager.setWifiEnabled(true);
    }

    private static ScanResult result(String ssid, String capabilities, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID is derived from the SSID, so a selection can be checked against a known value.
        result.BSSID = "bssid-" + ssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        return result;
    }

    private void scanResults(ScanResult... results) {
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
    }

    private RecyclerView show(WifiScanDialog dialog) {
        dialog.show(host.getSupportFragmentManager(), "scan");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the show transaction, and only after that does requireView() have a view to
        // return.
        return dialog.requireView().findViewById(R.id.recycler_view);
    }

    private static List<String> listed(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child of each row is the TextView that holds the network name.
            names.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private void deliverScan() {
        // This is the broadcast the dialog reacts to by reading the shadow's current results.
        host.getApplicationContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDeviceScanAndHandsTheTappedNetworkOn() {
        // The results are secured Home at 2.4 GHz, a result with an empty SSID, open
        // Zenbefen-1234, open Cafe, and secured Home-5G at 5 GHz.
        ScanResult[] results = {result("Home", "[WPA2-PSK-CCMP]", 2412), result("", "[ESS]", 2412),
                result("Zenbefen-1234", "[ESS]", 2437), result("Cafe", "[ESS]", 2462), result("Home-5G", "[WPA2-PSK-CCMP]", 5180)};
        scanResults(results);
        WifiScanDialog boards = WifiScanDialog.newInstanceWithIcons("hardware", "Boards", null, null);
        // The "hardware" dialog lists only the open networks that have a name, in scan order.
        assertEquals(Arrays.asList("Zenbefen-1234", "Cafe"), listed(show(boards)));
        boards.dismiss();

        scanResults(results);
        WifiScanDialog networks = WifiScanDialog.newInstanceWithExclude("network", "Networks", "Not supported", new String[]{"Zenbefen"});
        RecyclerView list = show(networks);
        // With "Zenbefen" excluded and the empty SSID dropped, three networks remain, and the 5
        // GHz one is among them.
        assertEquals(Arrays.asList("Home", "Cafe", "Home-5G"), listed(list));

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping Home hands on its SSID and BSSID, secured = true for WPA2, and the dialog's tag,
        // and then dismisses the dialog.
        assertEquals(Arrays.asList("Home|bssid-Home|true|network"), host.selected);
        assertFalse(networks.isAdded());
    }

    @Test
    public void networkTheBoardCannotJoinShowsTheMessageAndStays() {
        scanResults(result("Home-5G", "[WPA2-PSK-CCMP]", 5180));
        WifiScanDialog networks = WifiScanDialog.newInstance("network", "Networks", "Not supported");
        RecyclerView list = show(networks);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the 5 GHz network selects nothing and keeps the dialog open.
        assertTrue(host.selected.isEmpty());
        assertTrue(networks.isAdded());
        // The snackbar is looked up in the dialog's own window, not the activity's.
        TextView snackbar = networks.getDialog().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals("Not supported", snackbar.getText().toString());
    }

    @Test
    public void emptyScanOffersARetryThatScansAgain() {
        // Only a result with an empty SSID is present, so the delivered scan leaves the list
        // empty.
        scanResults(result("", "[ESS]", 2412));
        WifiScanDialog networks = WifiScanDialog.newInstance("network", "Networks", "Not supported");
        RecyclerView list = show(networks);
        deliverScan();
        View retry = networks.requireView().findViewById(R.id.retry_button);
        TextView empty = networks.requireView().findViewById(R.id.empty_text);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(host.getString(R.string.no_networks), empty.getText().toString());

        // Retry shows the progress bar and hides itself until the next results arrive.
        retry.performClick();
        assertEquals(View.VISIBLE, networks.requireView().findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        scanResults(result("Home", "[WPA2-PSK-CCMP]", 2412));
        deliverScan();
        assertEquals(Arrays.asList("Home"), listed(list));
    }

    @Test
    public void restoredBoardAddressListsTheBoardsScanThenFallsBackToTheDevice() throws Exception {
        BoardStub board = new BoardStub(0, 0).start();
        WifiScanDialog networks = WifiScanDialog.newInstance("network", "Networks", "Not supported");
        // The address is placed in the arguments before show(), so the dialog asks the board
        // instead of reading the phone's scan.
        networks.getArguments().putString("hw_ip_addr", board.getAddress());
        RecyclerView list = show(networks);
        // The board answers over HTTP, so the test polls until its three networks are listed in
        // the board's order.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Home", "Home-5G", "Cafe"), listed(list));

        board.stop();
        scanResults(result("Office", "[WPA2-PSK-CCMP]", 2412));
        // With the board stopped, retry falls back to the phone's own scan. Inside waitFor, the
        // broadcast is resent on every poll because the moment of the fallback is not fixed.
        networks.requireView().findViewById(R.id.retry_button).performClick();
        waitFor(() -> {
            deliverScan();
            return listed(list).contains("Office");
        });
        assertEquals(Arrays.asList("Office"), listed(list));
    }

    @Test
    public void boardScanCancelledByAPauseAsksTheBoardAgainOnResume() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer silentBoard = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler counts each request but never answers, so the dialog's board request stays
        // pending.
        silentBoard.createContext("/wifi_scan.json", exchange -> asked.incrementAndGet());
        silentBoard.start();
        try {
            WifiScanDialog networks = WifiScanDialog.newInstance("network", "Networks", "Not supported");
            networks.getArguments().putString("hw_ip_addr", "127.0.0.1:" + silentBoard.getAddress().getPort());
            show(networks);
            waitFor(() -> asked.get() == 1);

            // Pausing while the request is pending, and then resuming, makes the dialog ask the
            // board a second time.
            controller.pause();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            controller.resume();
            waitFor(() -> asked.get() == 2);
        } finally {
            silentBoard.stop(0);
        }
    }
}
