/*
 * Drives the flow as a state machine fed by the Wi-Fi connector's callbacks (onConnecting,
 * onConnected, onFailed, onDisconnected), the board's HTTP answers, the activity's setters, and
 * the timed helpers NetworkReturn and HardwareOnlineCheck, whose COMMAND values handleCommand acts
 * on. Every change of state goes through setState and every failure through fail, which stops both
 * timed helpers and returns to idle. The activity calls start to register the connector before
 * connecting and answers STEP_CONFIGURE with setServerConfig; saveState and restoreState carry the
 * flow across a recreated activity.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.transport.http.ZenbefenHttpClient;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.android.wifi.R;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provisions one board: joins its access point, reads its board info for the verifier, sends it the
 * home network and the server, leaves its network and waits until the server reports it online.
 * The listener hears each step (see the STEP constants), each state and each failure status.
 */
public class ProvisioningService implements ProvisioningConnector.ConnectorCallback {

    // states, getState()
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONFIGURING = 2;
    public static final int STATE_LEAVING = 7;
    public static final int STATE_NETWORK_BACK = 8;
    public static final int STATE_WAITING = 9;
    public static final int STATE_DONE = 10;

    // steps, ProvisioningListener.onStepRequested
    public static final int STEP_JOIN = 1;
    public static final int STEP_JOINING = 2;
    public static final int STEP_READING = 4;
    public static final int STEP_CONFIGURE = 5;
    public static final int STEP_CONFIGURE_AGAIN = 6;
    public static final int STEP_LEAVING = 7;
    public static final int STEP_NETWORK_BACK = 8;
    public static final int STEP_WAITING = 9;
    public static final int STEP_DONE = 10;

    // statuses, ProvisioningListener.onStatus
    public static final int STATUS_WIFI_DISABLED = 1;
    public static final int STATUS_JOIN_FAILED = 2;
    public static final int STATUS_BOARD_UNREACHABLE = 5;
    public static final int STATUS_NO_DEVICE = 6;
    public static final int STATUS_CONFIG_FAILED = 8;
    public static final int STATUS_NOT_ONLINE = 9;
    public static final int STATUS_VENDOR_MISMATCH = 13;
    public static final int STATUS_BOARD_MISMATCH = 14;

    // commands of the timed steps
    static final int COMMAND_NETWORK_BACK = 1;
    static final int COMMAND_HARDWARE_ONLINE = 2;
    static final int COMMAND_BOARD_JOINED = 3;

    /** Questions to the server within the retry policy, HardwareOnlineCheck.INTERVAL apart. */
    private static final int ONLINE_ATTEMPTS = 30;

    private static final Logger log = AppLogger.getInstance().getLogger("ProvisioningService");

    /**
     * Sends an action to the server through the app's connection. The service itself asks the
     * server over HTTP only, so it keeps none.
     */
    public interface ServerActionSender {

        void sendAction(ServerAction action);
    }

    /**
     * What the activity hears of the provisioning.
     */
    public interface ProvisioningListener {

        void onStateChanged(int state);

        void onStepRequested(int step);

        void onStatus(int statusType);

        void onDeviceFound(String id);

        /**
         * The static address that the board is to take, empty for DHCP.
         */
        IPConfig getIpConfig();
    }

    private final BaseApplication app;
    private final BoardInfoVerifier verifier;
    private final ProvisioningListener listener;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final ListenableConnector connector;
    private final NetworkReturn networkReturn;
    private final HardwareOnlineCheck onlineCheck;
    /**
     * Made on the first getScanner call and stopped by destroy.
     */
    private WifiScanner.Scanner scanner;

    private int state = STATE_IDLE;
    /**
     * 0 is the normal flow; reset and a null restore set it back to 0.
     */
    private int mode;
    /**
     * On by default: listener.getIpConfig is asked for a static address unless setStaticIp(false)
     * was called.
     */
    private boolean staticIp = true;
    /**
     * Keeps register and unregister paired, so repeated start or stop calls don't register twice.
     */
    private boolean registered;
    private String hardwareSsid;
    private String hardwareBssid;
    private String networkSsid;
    private BoardInfo boardInfo;
    private ServerConfig serverConfig;
    /**
     * projectId, deviceId and connectTime are read only by the log line on success.
     */
    private int projectId = -1;
    private int deviceId = -1;
    private long connectTime;

    public ProvisioningService(BaseApplication app, BoardInfoVerifier verifier, ServerActionSender sender,
                               ProvisioningListener listener) {
        this.app = app;
        this.verifier = verifier;
        this.listener = listener;
        this.wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        DefaultWifiConnector wifiConnector = new DefaultWifiConnector(wifiManager, connectivityManager);
        wifiConnector.setListener(this);
        this.connector = wifiConnector;
        this.networkReturn = new NetworkReturn(wifiManager, connectivityManager);
        // The online check asks the server through ZenbefenHttpClient, not through the board's
        // client.
        this.onlineCheck = new HardwareOnlineCheck(ZenbefenHttpClient.create(app));
    }

    // lifecycle

    public void start(Context context) {
        if (!registered) {
            connector.register(app);
            registered = true;
        }
        // A manual join paused by stop is watched again; that watch has no timeout.
        if (awaitsJoin()) {
            networkReturn.start(this, true);
        }
    }

    public void stop(Context context) {
        if (registered) {
            connector.unregister(app);
            registered = false;
        }
        if (awaitsJoin()) {
            // goes on when the user is back
            networkReturn.stop();
        }
    }

    public void destroy() {
        // stop unregisters first, then both timed helpers and any scanner are stopped too.
        stop(app);
        networkReturn.stop();
        onlineCheck.stop();
        if (scanner != null) {
            scanner.stop();
        }
    }

    /**
     * Takes the state that saveState kept; a null bundle starts afresh.
     */
    public void restoreState(Context context, Bundle bundle) {
        // A null bundle means a fresh start; reset(false) keeps the device on its current network.
        if (bundle == null) {
            reset(false);
            return;
        }
        // Keys match saveState. The timed helpers are not restarted here; start resumes only a
        // manual join.
        state = bundle.getInt("prov_state", STATE_IDLE);
        mode = bundle.getInt("prov_mode");
        hardwareSsid = bundle.getString("prov_hardware_ssid");
        hardwareBssid = bundle.getString("prov_hardware_bssid");
        networkSsid = bundle.getString("prov_network_ssid");
        boardInfo = bundle.getParcelable("prov_board_info");
        serverConfig = bundle.getParcelable("prov_server_config");
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("prov_state", state);
        bundle.putInt("prov_mode", mode);
        bundle.putString("prov_hardware_ssid", hardwareSsid);
        bundle.putString("prov_hardware_bssid", hardwareBssid);
        bundle.putString("prov_network_ssid", networkSsid);
        bundle.putParcelable("prov_board_info", boardInfo);
        bundle.putParcelable("prov_server_config", serverConfig);
    }

    /**
     * Back to the start; with disconnect, the board's network is left too.
     */
    public void reset(boolean disconnect) {
        networkReturn.stop();
        onlineCheck.stop();
        if (disconnect) {
            connector.disconnect();
        }
        // serverConfig and the SSIDs are kept, so a later run reaching onBoardInfo sends
        // STEP_CONFIGURE_AGAIN and reuses the configuration.
        boardInfo = null;
        mode = 0;
        setState(STATE_IDLE);
    }

    /**
     * With resumed, the user has the flow back: a join or configuration under way stops.
     */
    public void setResumed(boolean resumed) {
        // Only a join or configuration is stopped; later states go on. No status is reported, only
        // the state change to idle.
        if (resumed && (state == STATE_CONNECTING || state == STATE_CONFIGURING)) {
            networkReturn.stop();
            connector.disconnect();
            setState(STATE_IDLE);
        }
    }

    // what the activity sets

    public void setRetryPolicy(int projectId, int deviceId, long connectTime) {
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.connectTime = connectTime;
    }

    public void setNetworkSsid(String ssid) {
        this.networkSsid = ssid;
    }

    public void setStaticIp(boolean staticIp) {
        this.staticIp = staticIp;
    }

    public void setDeviceName(String name) {
        this.hardwareSsid = name;
    }

    /**
     * 1: the user joins the board's network by hand, which is waited for; 2: the user configured
     * the board by hand, so no configuration is sent.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Mode 1 sets CONNECTING itself, since no connect call is made; mode 2 given before the
        // board is read takes effect in setServerConfig.
        if (mode == 1) {
            setState(STATE_CONNECTING);
            networkReturn.start(this, true);
        } else if (mode == 2 && state == STATE_CONFIGURING) {
            leaveBoard();
        }
    }

    private boolean awaitsJoin() {
        return mode == 1 && state == STATE_CONNECTING;
    }

    /**
     * Sends the configuration to the board (step 5 asks for it).
     */
    public void setServerConfig(ServerConfig config) {
        // The config is kept in every state, so one given early is reused once the board is read.
        this.serverConfig = config;
        if (state != STATE_CONFIGURING) {
            return;
        }
        if (mode == 2) {
            leaveBoard();
            return;
        }
        // With staticIp off, null goes to postConfig and the board is left on DHCP.
        IPConfig ipConfig = staticIp ? listener.getIpConfig() : null;
        boardClient().postConfig(config, ipConfig).enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                // Ignores a late answer when a reset, fail or setResumed has moved the state on
                // meanwhile.
                if (state != STATE_CONFIGURING) {
                    return;
                }
                // A non-2xx answer gives a null body, so it fails like a refusal.
                if (response.body() != null && response.body().isOk()) {
                    leaveBoard();
                } else {
                    fail(STATUS_CONFIG_FAILED);
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                log.warn("config failed", t);
                if (state == STATE_CONFIGURING) {
                    fail(STATUS_CONFIG_FAILED);
                }
            }
        });
    }

    public void onServerResponse(ServerResponse response) {
        // the board's arrival is asked of the server over HTTP (HardwareOnlineCheck)
    }

    // what the activity reads

    public int getState() {
        return state;
    }

    public boolean isSupported() {
        return connector.isSupported();
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public WifiScanner.Scanner getScanner() {
        if (scanner == null) {
            scanner = new WifiScanner.Scanner(app);
        }
        return scanner;
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public String getHardwareSsid() {
        return hardwareSsid;
    }

    public String getSsid() {
        return hardwareSsid;
    }

    /**
     * The board family's name, under which the home network chosen for it is kept: the board's
     * SSID without its "-suffix", or the default board name.
     */
    public String getBaseSsid() {
        if (TextUtils.isEmpty(hardwareSsid)) {
            return app.getString(R.string.provisioning_default_device_name);
        }
        // lastIndexOf splits at the last dash: "Board-12AB" gives "Board", "A-B-C" gives "A-B"; a
        // dash at index 0, or none, keeps the whole SSID.
        int dash = hardwareSsid.lastIndexOf('-');
        return dash > 0 ? hardwareSsid.substring(0, dash) : hardwareSsid;
    }

    public String getSelectedNetwork() {
        // The SSID in the server configuration wins over the one set with setNetworkSsid.
        return serverConfig != null && serverConfig.SSID != null ? serverConfig.SSID : networkSsid;
    }

    /**
     * Whether the app keeps the password of the selected home network.
     */
    public boolean isPasswordSaved() {
        String network = getSelectedNetwork();
        // Matches the "wifi_ssid" setting exactly and needs a non-empty "wifi_password"; a null
        // network gives false.
        return network != null && network.equals(app.getPreferences().getString("wifi_ssid", null))
                && !TextUtils.isEmpty(app.getPreferences().getString("wifi_password", null));
    }

    // the flow

    public void connectToSsid(String ssid) {
        connectToBssid(ssid, null);
    }

    public void connectToBssid(String ssid, String bssid) {
        // The SSID and BSSID are kept before the Wi-Fi check, so getSsid and the join watch see
        // them even when Wi-Fi is off.
        hardwareSsid = ssid;
        hardwareBssid = bssid;
        if (!wifiManager.isWifiEnabled()) {
            // Wi-Fi off reports a status only: the state stays as it was and no connect is tried.
            listener.onStatus(STATUS_WIFI_DISABLED);
            return;
        }
        setState(STATE_CONNECTING);
        listener.onStepRequested(STEP_JOIN);
        connector.connect(ssid, bssid);
    }

    @Override
    public void onConnecting(boolean isUserAction) {
        listener.onStepRequested(STEP_JOINING);
    }

    @Override
    public void onConnected() {
        // Both the connector and a BOARD_JOINED command land here; the state guard makes the board
        // be read once, as CONFIGURING follows at once.
        if (state != STATE_CONNECTING) {
            return;
        }
        setState(STATE_CONFIGURING);
        listener.onStepRequested(STEP_READING);
        boardClient().fetchBoardInfo().enqueue(new Callback<BoardInfo>() {
            @Override
            public void onResponse(Call<BoardInfo> call, Response<BoardInfo> response) {
                // A null body, as on an HTTP error, counts as an unreachable board.
                if (response.body() == null) {
                    fail(STATUS_BOARD_UNREACHABLE);
                } else {
                    onBoardInfo(response.body());
                }
            }

            @Override
            public void onFailure(Call<BoardInfo> call, Throwable t) {
                log.warn("board info failed", t);
                fail(STATUS_BOARD_UNREACHABLE);
            }
        });
    }

    private void onBoardInfo(BoardInfo info) {
        // Stored before the check, so the activity can show the board info even after a mismatch.
        boardInfo = info;
        int result = verifier.verify(info);
        if (result != 0) {
            // Verifier results: 0 passes, 1 is a vendor mismatch, 6 no device, any other a board
            // mismatch.
            fail(result == 1 ? STATUS_VENDOR_MISMATCH : result == 6 ? STATUS_NO_DEVICE : STATUS_BOARD_MISMATCH);
            return;
        }
        listener.onDeviceFound(info.getBoard());
        // on the first configuration the activity answers with setServerConfig
        boolean again = serverConfig != null;
        listener.onStepRequested(again ? STEP_CONFIGURE_AGAIN : STEP_CONFIGURE);
        if (again) {
            setServerConfig(serverConfig);
        }
    }

    @Override
    public void onFailed() {
        // a join by hand has no timeout
        if (state == STATE_CONNECTING && mode != 1) {
            fail(STATUS_JOIN_FAILED);
        }
    }

    @Override
    public void onDisconnected() {
        // Only logged; losing the board's network is expected once leaveBoard disconnects.
        log.debug("board network lost in state {}", state);
    }

    private void leaveBoard() {
        // The state goes to LEAVING first, since handleCommand takes NETWORK_BACK only in that
        // state; the watch starts last, with join false, after the home network was enabled.
        setState(STATE_LEAVING);
        listener.onStepRequested(STEP_LEAVING);
        connector.disconnect();
        rejoinNetwork();
        networkReturn.start(this, false);
    }

    /**
     * Enables the saved configuration of the home network, where Android keeps one.
     */
    private void rejoinNetwork() {
        String network = getSelectedNetwork();
        // getConfiguredNetworks can return null, in which case nothing is enabled.
        if (network == null || wifiManager.getConfiguredNetworks() == null) {
            return;
        }
        for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
            // WifiConfiguration keeps a plain SSID wrapped in double quotes, hence the quoted
            // comparison; enableNetwork with true disables the other saved networks.
            if (TextUtils.equals(configuration.SSID, "\"" + network + "\"")) {
                wifiManager.enableNetwork(configuration.networkId, true);
            }
        }
    }

    void handleCommand(int command) {
        // Accepted in any state; the guard in onConnected ignores it unless connecting.
        if (command == COMMAND_BOARD_JOINED) {
            onConnected();
        } else if (command == COMMAND_NETWORK_BACK && state == STATE_LEAVING) {
            // NETWORK_BACK passes straight on to WAITING, each state and step reported in turn,
            // then the server is asked with the token from serverConfig.
            setState(STATE_NETWORK_BACK);
            listener.onStepRequested(STEP_NETWORK_BACK);
            setState(STATE_WAITING);
            listener.onStepRequested(STEP_WAITING);
            onlineCheck.start(this, serverConfig.token, ONLINE_ATTEMPTS);
        } else if (command == COMMAND_HARDWARE_ONLINE && state == STATE_WAITING) {
            log.info("board of device {} in project {} online (last connected {})", deviceId, projectId, connectTime);
            setState(STATE_DONE);
            listener.onStepRequested(STEP_DONE);
        }
    }

    void handleStatus(int status) {
        // Any status becomes a failure, with the same cleanup as the service's own failures.
        fail(status);
    }

    private void fail(int status) {
        networkReturn.stop();
        onlineCheck.stop();
        // Only a join or configuration has the board's network to leave; from LEAVING on it is
        // already left.
        if (state == STATE_CONNECTING || state == STATE_CONFIGURING) {
            connector.disconnect();
        }
        // The state is idle before onStatus, so the listener sees STATE_IDLE while handling the
        // status.
        setState(STATE_IDLE);
        listener.onStatus(status);
    }

    private void setState(int state) {
        // A repeat of the current state is not reported, e.g. setState(STATE_IDLE) while idle.
        if (this.state != state) {
            this.state = state;
            listener.onStateChanged(state);
        }
    }

    private ProvisioningHttpClient boardClient() {
        // A fresh client per request, so a changed "board_address" setting or Wi-Fi network is
        // used on the next call.
        return ProvisioningHttpClient.create(connectivityManager, ProvisioningHttpClient.getBoardAddress(app));
    }
}
