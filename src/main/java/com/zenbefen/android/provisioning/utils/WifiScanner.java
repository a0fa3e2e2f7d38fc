/*
 * Wraps the device's Wi-Fi scanning for the provisioning screens. Scanner tracks recent scan
 * starts, starts a new scan only while the quota allows, and relays each results broadcast to a
 * ScanListener. The broadcast receiver is registered only while a listener is set. A client calls
 * setListener with a listener, polls isScanAllowed or getStartDelay to start scans, reads results
 * in the callback or through getResults, and calls stop to unregister. ScannerProvider lets an
 * activity give one Scanner to whatever it hosts.
 */
package com.zenbefen.android.provisioning.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scans of the device.
 */
public final class WifiScanner {

    /**
     * Scans through WifiManager and hands each SCAN_RESULTS_AVAILABLE broadcast's results to its
     * listener. Android allows an app four scans in two minutes, so the scanner starts no more.
     */
    public static class Scanner {

        static final int SCANS = 4;
        static final long SCAN_PERIOD = 2 * 60 * 1000;

        private final Context context;
        private final WifiManager wifiManager;
        private ScanListener listener;
        /**
         * Start times in elapsedRealtime milliseconds, oldest first; getStartDelay drops those
         * older than SCAN_PERIOD before counting.
         */
        private final ArrayDeque<Long> scans = new ArrayDeque<>();

        /**
         * It is registered only while a listener is set. It ignores the intent's extras and reads
         * the latest results through getResults.
         */
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    listener.onScanResults(getResults());
                }
            }
        };

        public Scanner(Context context) {
            // The application context is kept, so the receiver registered in setListener is tied
            // to it rather than to the caller's context.
            this.context = context.getApplicationContext();
            this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }

        public WifiManager getWifiManager() {
            return wifiManager;
        }

        /**
         * The last scan's results, as a list of the caller's own.
         */
        @SuppressLint("MissingPermission")
        public List<ScanResult> getResults() {
            // A missing WifiManager or a null answer both end in an empty list.
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            return results == null ? new ArrayList<>() : new ArrayList<>(results);
        }

        /**
         * Listens for results, or stops listening when null.
         */
        public void setListener(ScanListener listener) {
            // The receiver is registered only on the change from no listener to a listener, and
            // unregistered only on the change back. Swapping one listener for another keeps the
            // single registration, and calling stop with none set does nothing. This avoids
            // registering twice or unregistering a receiver that is not registered.
            if (this.listener == null && listener != null) {
                context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            } else if (this.listener != null && listener == null) {
                context.unregisterReceiver(receiver);
            }
            this.listener = listener;
        }

        public void stop() {
            setListener(null);
        }

        /**
         * Starts a scan when one may start now; returns whether it did.
         */
        public boolean isScanAllowed() {
            // Calling getStartDelay here also prunes expired entries from scans.
            if (wifiManager == null || !wifiManager.isWifiEnabled() || getStartDelay() > 0) {
                return false;
            }
            // The start is recorded before startScan runs, so it counts toward the quota even when
            // startScan returns false.
            scans.addLast(SystemClock.elapsedRealtime());
            return wifiManager.startScan();
        }

        /**
         * Milliseconds until a scan may start.
         */
        public long getStartDelay() {
            long now = SystemClock.elapsedRealtime();
            // Example: starts at 0, 10, 20 and 30 s. At 60 s all four are within the period, so
            // the delay is 0 + 120000 - 60000 = 60000 ms. At 120 s the first entry satisfies 0 +
            // 120000 <= 120000 and is removed, leaving three, so the delay is 0.
            while (!scans.isEmpty() && scans.peekFirst() + SCAN_PERIOD <= now) {
                scans.removeFirst();
            }
            return scans.size() < SCANS ? 0 : scans.peekFirst() + SCAN_PERIOD - now;
        }
    }

    public interface ScanListener {

        void onScanResults(List<ScanResult> scanResults);
    }

    /**
     * Implemented by the activity that hosts a scan.
     */
    public interface ScannerProvider {

        Scanner getScanner();
    }
}
