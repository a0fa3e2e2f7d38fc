/*
 * Shows a themed dialog that lists WiFi networks, filled either from the host activity's device
 * scanner or, when the bundle carries a hardware address, from an HTTP fetch to that address.
 * Factory methods pack options into the arguments, and onCreateView reads them (or saved state)
 * into fields, builds the adapter and shows any cached scanner results. onResume starts the fetch
 * or a local scan and registers a scan listener, and onPause undoes both. An empty or failed fetch
 * clears the address and falls back to the local scanner for the rest of the dialog's life. A
 * delayed runnable shows the empty message with a retry button if the list is still empty, and a
 * tap on an allowed network reports it to the host activity and dismisses the dialog.
 */
package com.zenbefen.android.wifi.scan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.provisioning.utils.ProvisioningHttpClient;
import com.zenbefen.android.provisioning.utils.ScanSupport;
import com.zenbefen.android.provisioning.utils.WifiScanner;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;
import com.zenbefen.android.provisioning.widget.wifi.adapter.ScanAdapter;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.ThemeViews;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.utils.NetUtils;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.wifi.R;
import com.zenbefen.android.provisioning.base.ThemedScreenFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that lists WiFi networks, taken either from the device's WiFi scanner
 * or from the hardware's WiFi scan endpoint.
 * <p>
 * If the activity hosting this dialog implements {@link WifiSelectListener},
 * its onWifiSelected method is called with the selected network.
 */
public class WifiScanDialog extends ThemedScreenFragment {

    protected final Logger logger = AppLogger.getInstance().getLogger("WiFiScan");

    private String title;
    private boolean openNetworkOnly;
    private boolean supportedNetworkOnly;
    private String notSupportedMessage;
    private String[] names;
    private String[] exclude;
    private String tag;
    /**
     * Address of the hardware to query; null selects the device scanner. It is only read from the
     * bundle key "hw_ip_addr" and is cleared by handleNoScan.
     */
    private String hwIpAddr;

    /**
     * Name-to-icon-name map copied into the adapter only in open-network mode; onCreateView
     * overwrites it with the bundle value, so it becomes null when the bundle has no "icons"
     * entry, as with newInstance.
     */
    private HashMap<String, String> icons = new HashMap<>();

    private ScanAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ThemedButton retryButton;
    private SwipeRefreshLayout swipeRefresh;

    private Handler handler;
    private ConstraintLayout container;

    /**
     * HTTP client created on the first startScan and reused by later fetches; onDestroyView drops
     * it, so a recreated view builds a new one.
     */
    private ProvisioningHttpClient wifiScanner;
    /**
     * Most recent fetch; startScan cancels it before issuing a new one and onPause cancels it.
     */
    private Call<WiFiPoint[]> pendingCall;

    /**
     * Filtered list from the last accepted scan. An empty live scan shows the empty message only
     * when this is also empty: with two cached entries, the first empty scan just clears the list
     * and this field, and a second empty scan then shows the message.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();

    public WifiScanDialog() {
    }

    /**
     * Returns null before attach or after detach. The host activity must implement
     * WifiScanner.ScannerProvider, or the cast throws ClassCastException.
     */
    private WifiScanner.Scanner getScanHost() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return ((WifiScanner.ScannerProvider) activity).getScanner();
    }

    /**
     * Hides the empty text and retry button, stops the refresh spinner and re-enables pull to
     * refresh.
     */
    private void hideEmptyAndRefreshing() {
        emptyText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    /**
     * False when there is no activity; the ScanSupport is built for this one check and released
     * right after reading the result.
     */
    private boolean isScanSupported() {
        WifiScanner.Scanner scanner = getScanHost();
        if (scanner == null) {
            return false;
        }
        ScanSupport scanSupport = new ScanSupport(scanner.getWifiManager());
        boolean supported = scanSupport.isSupported();
        scanSupport.release();
        return supported;
    }

    /**
     * Creates new instance for performing WiFi Scan.
     *
     * @param tag             tag handed back to the listener
     * @param title           title to be displayed in the dialog
     * @param notSupportedMsg message that you wish to display when selected wifi is not supported.
     * @return instance of WifiScanDialog
     */
    public static WifiScanDialog newInstance(
            String tag,
            String title,
            String notSupportedMsg) {

        // Default mode: all networks are listed, networks the adapter marks unsupported can't be
        // chosen, and no names, icons or exclusions are set.
        WifiScanDialog fragment = new WifiScanDialog();

        Bundle args = new Bundle(5);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMsg);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates new instance for performing WiFi Scan.
     *
     * @param tag             tag handed back to the listener
     * @param title           title to be displayed in the dialog
     * @param notSupportedMsg message that you wish to display when selected wifi is not supported.
     * @param excluded        array of name prefixes to be excluded from list
     * @return instance of WifiScanDialog
     */
    public static WifiScanDialog newInstanceWithExclude(
            String tag,
            String title,
            String notSupportedMsg,
            String[] excluded) {

        // Same as newInstance plus SSID prefixes dropped in handleScanResults before the list is
        // shown.
        WifiScanDialog fragment = new WifiScanDialog();
        Bundle args = new Bundle(6);
        args.putStringArray("exclude", excluded);
        args.putString("title", title);
        args.putBoolean("open_network_only", false);
        args.putBoolean("supported_network_only", true);
        args.putString("not_supported", notSupportedMsg);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates new instance for performing WiFi Scan of open networks.
     *
     * @param tag   tag handed back to the listener
     * @param title title to be displayed in the dialog
     * @param names array of network names handed to the list adapter
     * @param icons hash map of names that points to icon names
     * @return instance of WifiScanDialog
     */
    public static WifiScanDialog newInstanceWithIcons(String tag, String title, String[] names, HashMap<String, String> icons) {

        // Open-network mode with the supported-only check off, so every listed network is
        // selectable and no not-supported message is set.
        WifiScanDialog fragment = new WifiScanDialog();
        Bundle args = new Bundle(6);
        args.putString("title", title);
        args.putBoolean("open_network_only", true);
        args.putBoolean("supported_network_only", false);
        args.putStringArray("names", names);
        args.putSerializable("icons", icons);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onServerResponse(ServerResponse response) {

    }

    @Override
    public void onNetworkStateChanged(boolean connected) {

    }

    @Override
    protected boolean usesFixedSize() {
        return true;
    }

    /**
     * Timeout check posted by startScan (30000 ms) and scheduleScan (5000 ms or the scanner's
     * start delay); it shows the empty message only if the adapter is still empty, so results that
     * arrived earlier are left alone.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter.isEmpty()) {
                showEmptyMessage();
            }
        }
    };

    /**
     * Disables pull to refresh while a message is shown; only showEmptyMessage adds the retry
     * button, so the scan-not-supported message from onResume offers no way to restart.
     */
    private void showMessage(int messageId) {
        hideProgress();
        emptyText.setText(messageId);
        emptyText.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    private void showEmptyMessage() {
        showMessage(openNetworkOnly ? R.string.no_open_networks : R.string.no_networks);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Disables pull to refresh so a second scan can't be started by the gesture while the progress
     * bar shows.
     */
    private void showProgress() {
        hideEmptyAndRefreshing();
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    @Override
    protected void applyExtraStyling(View layout, AppTheme appTheme) {
        super.applyExtraStyling(layout, appTheme);
        ThemedTextView.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(appTheme.provisioning.getWifiScanScreenStyle().getEmptyTextStyle()));
    }

    @Override
    protected void applyBackground(View layout, AppTheme appTheme) {
        layout.setBackground(ThemeViews.createBackground(requireContext(), appTheme.provisioning.getBackgroundColor(appTheme)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeConfig.getInstance().getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_scan_dialog, container, false);

        ThemedToolbar toolbar = view.findViewById(R.id.toolbar);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissal even after state has been saved, where plain dismiss would
                // throw.
                dismissAllowingStateLoss();
            }
        };
        toolbar.setOnClickListener(closeListener);
        toolbar.setNavigationOnClickListener(closeListener);
        toolbar.setupNavigation();

        handler = new Handler();

        // Saved state wins over arguments; onSaveInstanceState writes the same keys plus
        // "hw_ip_addr", so a recreated dialog keeps a fallback that already happened.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            openNetworkOnly = bundle.getBoolean("open_network_only", false);
            // Defaults match newInstance, so arguments without these keys behave like the default
            // mode.
            supportedNetworkOnly = bundle.getBoolean("supported_network_only", true);

            names = bundle.getStringArray("names");
            exclude = bundle.getStringArray("exclude");
            notSupportedMessage = bundle.getString("not_supported");
            hwIpAddr = bundle.getString("hw_ip_addr");

            icons = (HashMap<String, String>) bundle.getSerializable("icons");
            tag = bundle.getString("tag");
            // The adapter is rebuilt below, so earlier cached results are dropped with it.
            scanResults.clear();
        }

        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(R.string.wifi_networks);
        } else {
            toolbar.setTitle(title);
        }

        this.container = view.findViewById(R.id.container);
        emptyText = view.findViewById(R.id.empty_text);
        progressBar = view.findViewById(R.id.progress_bar);
        retryButton = view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes to the local scanner when no hardware address is set, otherwise it
                // repeats the HTTP fetch.
                if (hwIpAddr == null) {
                    scheduleScan();
                } else {
                    startScan();
                }
            }
        });

        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hwIpAddr == null) {
                    scheduleScan();
                } else {
                    startScan();
                }
            }
        });

        RecyclerView listView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull to refresh is allowed only while the first item is visible, re-checked
                // whenever the scroll state leaves dragging, so pulling down mid-list scrolls
                // instead of refreshing.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0);
                }
            }
        });

        // Open-network mode uses the scanning texts and the icon map; the other mode uses the
        // no-networks texts and no icons.
        if (openNetworkOnly) {
            adapter = new ScanAdapter(0,
                    getString(R.string.scanning),
                    getString(R.string.scan_hint),
                    true);

            if (icons != null) {
                for (String key : icons.keySet()) {
                    adapter.putIcon(key, icons.get(key));
                }
            }
        } else {
            adapter = new ScanAdapter(1,
                    getString(R.string.no_networks_found),
                    getString(R.string.scan_again),
                    false);
        }
        adapter.setOnItemClickListener(new ScanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String ssid, String bssid, boolean supported, boolean locked) {
                // An unsupported network in supported-only mode keeps the dialog open; the
                // snackbar appears only if a message was given, otherwise the tap does nothing.
                if (!supported && supportedNetworkOnly) {
                    if (!TextUtils.isEmpty(notSupportedMessage)) {
                        Snackbar snackbar = Snackbar.make(WifiScanDialog.this.container, notSupportedMessage, Snackbar.LENGTH_LONG);
                        ThemeViews.styleSnackbar(snackbar);
                        snackbar.show();
                    }
                } else {
                    // The listener is optional and the dialog dismisses either way; the adapter's
                    // locked flag is passed as the secured argument.
                    if (getActivity() instanceof WifiSelectListener) {
                        ((WifiSelectListener) getActivity()).onWifiSelected(NetUtils.formatSsid(ssid), bssid, locked, tag);
                    }
                    dismiss();
                }
            }
        });
        adapter.setNames(names);
        listView.setAdapter(adapter);

        // In local mode, results already held by the scanner are shown at once as cache, before
        // any live scan arrives.
        if (hwIpAddr == null) {
            WifiScanner.Scanner scanner = getScanHost();
            if (scanner != null) {
                handleScanResults(scanner.getResults(), true);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wifiScanner != null) {
            wifiScanner = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending timeout so it can't change the views while the dialog is paused.
        handler.removeCallbacks(scanRunnable);

        WifiScanner.Scanner scanner = getScanHost();
        if (scanner != null) {
            // The listener is cleared before stopping, so no results are delivered after pause.
            scanner.setListener(null);
            scanner.stop();
        }

        if (pendingCall != null) {
            // A cancelled call reaches onFailure with isCanceled true, which skips the fallback.
            pendingCall.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hwIpAddr == null) {
            // When scanning is unsupported, only the message is shown and no scan is scheduled,
            // though the listener below is still registered.
            if (!isScanSupported()) {
                showMessage(R.string.scan_not_supported);
            } else {
                scheduleScan();
            }
        } else {
            startScan();
        }

        WifiScanner.Scanner scanner = getScanHost();
        if (scanner != null) {
            // Live results are ignored while a hardware address is set, so they can't overwrite
            // the fetched list; after a fallback they are accepted.
            scanner.setListener(new WifiScanner.ScanListener() {
                @Override
                public void onScanResults(List<ScanResult> scanResults) {
                    if (hwIpAddr == null) {
                        handleScanResults(scanResults, false);
                    }
                }
            });
        }
    }

    /**
     * Starts an asynchronous fetch of WiFi points from the hardware; its callback either fills the
     * list or falls back to the local scanner.
     */
    private void startScan() {
        if (wifiScanner == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiScanner = ProvisioningHttpClient.create(connectivityManager, hwIpAddr);
        }
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = wifiScanner.fetchWiFiPoints();
        pendingCall.enqueue(new Callback<WiFiPoint[]>() {
            @Override
            public void onResponse(Call<WiFiPoint[]> call, Response<WiFiPoint[]> response) {
                WiFiPoint[] wiFiPoints = response.body();
                // A null body (Retrofit returns null for unsuccessful responses) or an empty array
                // both count as no result.
                if (wiFiPoints == null || wiFiPoints.length == 0) {
                    handleNoScan();
                } else {
                    handleWifiPoints(wiFiPoints);
                }
            }

            @Override
            public void onFailure(Call<WiFiPoint[]> call, Throwable t) {
                // A call cancelled by a newer request or by onPause is no failure of the board.
                if (!call.isCanceled()) {
                    handleNoScan();
                }
            }
        });
        // Progress and the 30 s timeout are shown only when the list is empty, so a refresh with
        // entries keeps them visible.
        if (adapter.isEmpty()) {
            showProgress();
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 30000);
        }
    }

    private void handleNoScan() {
        // With the address gone, retries, refreshes and the scan listener all use the local
        // scanner from now on, and the null is saved with the state.
        hwIpAddr = null;
        scheduleScan();
    }

    /**
     * Starts no scan itself; results come through the listener set in onResume. When the scanner
     * allows a scan, no timeout is posted and the progress bar stays until results arrive.
     */
    private void scheduleScan() {
        handler.removeCallbacks(scanRunnable);
        WifiScanner.Scanner scanner = getScanHost();
        if (scanner == null) {
            // Without an activity there is no scanner, so progress shows and the empty message
            // follows after 5000 ms.
            showProgress();
            handler.postDelayed(scanRunnable, 5000);
        } else {
            boolean scanStarted = scanner.isScanAllowed();
            if (adapter.isEmpty()) {
                showProgress();
                if (!scanStarted) {
                    handler.postDelayed(scanRunnable, scanner.getStartDelay());
                }
            }
        }
    }

    /**
     * Filters the given list in place, so the caller's list loses the removed entries. With
     * exclude {"Cam"}, "CamA" is removed, "Home" is kept, and any entry with an empty SSID is
     * removed.
     */
    private void handleScanResults(final List<ScanResult> list, boolean fromCache) {
        for (Iterator<ScanResult> iterator = list.iterator(); iterator.hasNext(); ) {
            ScanResult wifiResult = iterator.next();
            String ssid = wifiResult.SSID;
            if (TextUtils.isEmpty(ssid)) {
                iterator.remove();
            } else if (exclude != null) {
                for (String item : exclude) {
                    if (ssid.startsWith(item)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        if (openNetworkOnly) {
            // Runs after the prefix filter, on the same list.
            DimensionUtils.filterOpenNetworks(list);
        }

        // An empty cache shows progress and leaves the adapter unchanged while waiting for a live
        // scan; a non-empty cache replaces the adapter content.
        if (fromCache) {
            scanResults.clear();
            scanResults.addAll(list);
            if (scanResults.isEmpty()) {
                showProgress();
            } else {
                adapter.clear();
                adapter.addScanResults(list);
                hideProgress();
                hideEmptyAndRefreshing();
            }
        } else {
            if (list.isEmpty() && scanResults.isEmpty()) {
                showEmptyMessage();
                adapter.clear();
            } else {
                hideProgress();
                hideEmptyAndRefreshing();
                scanResults.clear();
                scanResults.addAll(list);
                adapter.clear();
                adapter.addScanResults(list);
            }
        }
    }

    /**
     * Replaces the adapter content with the fetched points; scanResults is left untouched, so it
     * still reflects the last local scan.
     */
    private void handleWifiPoints(WiFiPoint[] wiFiPoints) {
        adapter.clear();
        adapter.addWiFiPoints(wiFiPoints);
        hideProgress();
        hideEmptyAndRefreshing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every field onCreateView reads back, including the current hardware address.
        outState.putString("title", title);
        outState.putString("hw_ip_addr", hwIpAddr);
        outState.putString("not_supported", notSupportedMessage);
        outState.putBoolean("open_network_only", openNetworkOnly);
        outState.putString("tag", tag);
        outState.putBoolean("supported_network_only", supportedNetworkOnly);
        outState.putStringArray("exclude", exclude);
        outState.putStringArray("names", names);
        outState.putSerializable("icons", icons);
    }
}
