/*
 * Drives Wi-Fi provisioning of one device. It reads the project, device, token and add-tile choice
 * from the launching intent or from saved state, passes them to a ProvisioningService that is
 * created on demand, and leaves screen flow to subclasses through abstract hooks. Subclasses open
 * the hardware or access point scan fragments through showHardwareScan and showApScan, which first
 * pass the location permission and location-services checks, and each pick comes back through
 * onWifiSelected. Every server response is forwarded to the provisioner, and a provision token
 * reply fills deviceId, token and server settings before onProvisionReady runs. When the
 * provisioner reports the done state, the device may be renamed, attached to a tile template and
 * added to the project tags, and the flow ends through finishWithResult, which destroys the
 * provisioner and returns the ids as extras.
 */
package com.zenbefen.android.provisioning.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.AppLogger;
import com.zenbefen.android.AppSettings;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.activity.ZenbefenActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.fragment.MessageDialogFragment;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetProvisionTokenAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.tag.UpdateTagAction;
import com.zenbefen.android.model.protocol.action.widget.GetWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.UpdateDeviceTilesTemplateAction;
import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;
import com.zenbefen.android.model.widget.interfaces.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.interfaces.devicetiles.Tile;
import com.zenbefen.android.model.widget.interfaces.devicetiles.TileTemplate;
import com.zenbefen.android.provisioning.utils.BoardInfoVerifier;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.WifiScanner;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.android.utils.GsonHelper;
import com.zenbefen.android.utils.NetUtils;
import com.zenbefen.android.utils.PermissionUtils;
import com.zenbefen.android.utils.ServerUtils;
import com.zenbefen.android.provisioning.AttrIds;
import com.zenbefen.android.wifi.BoolIds;
import com.zenbefen.android.provisioning.DevicePreferences;
import com.zenbefen.android.provisioning.IdValues;
import com.zenbefen.android.wifi.StringIds;
import com.zenbefen.android.wifi.scan.WifiSelectListener;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;

public abstract class BaseWifiProvisionActivity extends ZenbefenActivity
        implements MessageDialogFragment.PositiveListener,
        ProvisioningService.ProvisioningListener,
        WifiSelectListener,
        WifiScanner.ScannerProvider {

    protected final Logger logger = AppLogger.getInstance().getLogger("WiFiProvisioning");

    private int projectId = -1;
    /**
     * The value -1 marks an unset id. onCreate returns a cancelled result when deviceId is still
     * -1 or no token can be found.
     */
    private int deviceId = -1;

    private String deviceToken;

    private BoardInfo boardInfo;
    private String boardName;

    private ServerConfig serverConfig;
    /**
     * This stays the same instance for the activity's whole life. Loading and restoring copy
     * values in with set, so a reference returned by getIpConfig keeps seeing the current values.
     */
    private IPConfig ipConfig = new IPConfig();
    /**
     * Set once the stored JSON has been read, so getIpConfig reads preferences only the first
     * time.
     */
    private boolean ipConfigLoaded = false;

    private boolean addTile = false;
    private int templateId = -1;

    /**
     * True when the device already existed in the user profile at onCreate. onStateChanged renames
     * the device only when this is false.
     */
    private boolean deviceFound = false;

    /**
     * Records which scan was shown last, so proceedAfterLocation can reopen it after the location
     * settings screen.
     */
    private boolean hardwareScan = false;

    /**
     * Created on demand by getProvisioner and set to null in onDestroy.
     */
    private ProvisioningService provisioner;

    @Override
    protected void skipDefaultInit() {
    }

    protected abstract void prepareProvisioning();

    protected abstract Fragment createHardwareScanFragment();

    protected abstract Fragment createApScanFragment();

    /**
     * Renames the device after provisioning. A tile template whose id matches the board's template
     * id supplies both name and icon; otherwise the board SSID is used when the resource flag
     * allows it. Each path sends a single UpdateDeviceAction, and nothing is sent when the device
     * or the provisioner is missing.
     */
    private void updateDeviceName() {
        UserProfile profile = UserProfile.INSTANCE;

        Device device = profile.getDevice(projectId, deviceId);
        if (device == null) {
            return;
        }

        ProvisioningService service = provisioner;
        if (service == null) {
            return;
        }

        Project project = profile.getProjectById(projectId);
        if (project != null) {
            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles != null) {
                BoardInfo info = service.getBoardInfo();
                if (info != null) {
                    TileTemplate template = deviceTiles.getTemplateByID(info.getTemplateId());
                    if (template != null) {
                        device.setName(template.getName());
                        device.setIconName(template.getIconName());
                        sendAction(new UpdateDeviceAction(projectId, device));
                        return;
                    }
                }
            }
        }

        // no matching template: name the device after the board's SSID
        String ssid = getBoardName();
        Resources resources = getResources();
        // An empty SSID or the literal "<unknown ssid>" value is skipped, and the device keeps its
        // current name.
        if (resources.getBoolean(BoolIds.nameDeviceBySsid) && !TextUtils.isEmpty(ssid)
                && !org.apache.commons.lang3.StringUtils.equals("<unknown ssid>", ssid)) {
            String name = NetUtils.cleanSsid(ssid);
            if (resources.getBoolean(BoolIds.useDefaultBoardSsid)) {
                // Removes the default board SSID text from the name. For example, with default
                // name "Board", a cleaned SSID "Board-42" becomes "-42" here and then "42" after
                // the character cleanup and trim below.
                name = name.replace(resources.getString(StringIds.defaultDeviceName), "");
            }
            if (name != null) {
                // Each character other than a letter, digit or space turns into a space before
                // trimming, so "Kitchen-Lamp!" becomes "Kitchen Lamp".
                device.setName(name.replaceAll("[^A-Za-z 0-9]", " ").trim());
                sendAction(new UpdateDeviceAction(projectId, device));
            }
        }
    }

    /**
     * Links the device to the tile template named by the board info. It stores the template id in
     * device preferences when the settings support that, adds the device id to the template and
     * sends the updated template. Once project, provisioner and tiles exist, it requests the tiles
     * widget whether or not a template matched.
     */
    private void attachDeviceToTemplate() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        ProvisioningService service = provisioner;
        if (service == null) {
            return;
        }

        DeviceTiles deviceTiles = project.getDeviceTiles();
        if (deviceTiles == null) {
            return;
        }

        BoardInfo info = service.getBoardInfo();
        if (info != null) {
            TileTemplate template = deviceTiles.getTemplateByID(info.getTemplateId());
            if (template != null) {
                AppSettings settings = getApp().settings;
                if (settings instanceof DevicePreferences) {
                    ((DevicePreferences) settings).setDeviceState(deviceId, template.getId());
                }

                // The contains check keeps the template from listing the same device twice and
                // skips a redundant update.
                if (!ArrayUtils.contains(template.getDeviceIds(), deviceId)) {
                    template.addDeviceId(deviceId);
                    sendAction(new UpdateDeviceTilesTemplateAction(projectId, deviceTiles.getId(), template));
                }
            }
        }

        sendAction(new GetWidgetAction(projectId, deviceTiles.getId()));
    }

    /**
     * Returns true when location permission is still missing, which tells the caller to stop. A
     * system request is made only if the rationale has not been shown yet. Below API 23 there are
     * no runtime permissions, so it returns false.
     */
    protected boolean requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // From API 29 only fine location counts, requested with code 102. Earlier versions accept
        // either coarse or fine, requested with code 101. onRequestPermissionsResult handles both
        // codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean fineLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!fineLocationGranted) {
                if (!PermissionUtils.wasRationaleShown("rationale_provisioning_location", this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 102);
                }
                return true;
            }
        } else {
            boolean coarseLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean fineLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!coarseLocationGranted && !fineLocationGranted) {
                if (!PermissionUtils.wasRationaleShown("rationale_provisioning_location", this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the server for a provision token for a placeholder device that uses the project's next
     * device id. The reply arrives in onResponse. Without a project or device tiles the activity
     * finishes at once with the OK result.
     */
    protected void requestProvisionToken() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            finishWithResult(true);
            return;
        }

        DeviceTiles deviceTiles = project.getDeviceTiles();
        if (deviceTiles == null) {
            finishWithResult(true);
            return;
        }

        int nextDeviceId = project.getNextDeviceId();
        Device newDevice = new Device(nextDeviceId, "New Device", "Generic Board");
        sendAction(new GetProvisionTokenAction(projectId, newDevice));
    }

    /**
     * Saves the chosen network credentials, and stores the static IP config as JSON under the key
     * that getIpConfig reads. It needs serverConfig, which onCreate always sets.
     */
    protected void applyWifiConfig() {
        AppSettings settings = getApp().settings;
        settings.setWifiCredentials(serverConfig.SSID, serverConfig.password);
        getApp().settings.getPreferences().edit().putString("wifi_static_ip", GsonHelper.getInstance().toJson(ipConfig)).apply();
    }

    /**
     * Remembers the network SSID for each board base SSID under "wifi_prov_" plus that base, the
     * same key onCreate reads to preset the network. A null SSID, or one equal to the stored
     * value, writes nothing.
     */
    protected void saveWifiSettings(String ssid, String lastSsid) {
        final String prefSsid = getProvisioner().getBaseSsid();
        if (ssid != null && !TextUtils.equals(ssid, getApp().getPreferences().getString("wifi_prov_" + prefSsid, null))) {
            getApp().getPreferences().edit().putString("wifi_prov_" + prefSsid, ssid).apply();
        }
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    protected void setAddTile(boolean addTile) {
        this.addTile = addTile;
    }

    /**
     * Also copies the token into serverConfig, so it must run only after onCreate has created
     * serverConfig.
     */
    protected void setDeviceToken(String token) {
        this.deviceToken = token;
        serverConfig.token = token;
    }

    /**
     * Ends the flow. It destroys the provisioner; with connect true it marks the device's tile
     * active and returns RESULT_OK with createFinishIntent, otherwise RESULT_CANCELED with
     * createResultIntent.
     */
    protected void finishWithResult(boolean connect) {
        getProvisioner().destroy();

        if (connect) {
            //activate tile
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                DeviceTiles deviceTiles = project.getDeviceTiles();
                if (deviceTiles != null) {
                    Tile tile = deviceTiles.getTileByDeviceId(deviceId);
                    if (tile != null) {
                        deviceTiles.setActiveTile(tile);
                    }
                }
            }

            setResult(RESULT_OK, createFinishIntent());
        } else {
            setResult(RESULT_CANCELED, createResultIntent());
        }
        finish();

        // Called after finish so the exit plays the hold and slide-out animations.
        overridePendingTransition(AttrIds.hold, AttrIds.slideOut);
    }

    /**
     * Any earlier dialog tagged "loc" is removed in the same transaction, so only one is shown.
     * Its positive button is handled in onPositiveClick.
     */
    protected void showLocationDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag("loc");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        MessageDialogFragment.createWithMessage("loc", getString(ResourceIds.locationDisabledMessage))
                .show(ft, "loc");
    }

    /**
     * When the provisioner supports direct connection and the board uses the default SSID, it
     * connects straight to that SSID with no scan screen. Otherwise the hardware scan fragment is
     * added only after ensureLocationReady passes.
     */
    protected final void showHardwareScan() {
        final Resources resources = getResources();
        ProvisioningService service = getProvisioner();
        if (service.isSupported() && resources.getBoolean(BoolIds.useDefaultBoardSsid)) {
            service.connectToSsid(resources.getString(StringIds.defaultDeviceName));
        } else if (ensureLocationReady()) {
            // proceedAfterLocation reads this flag to reopen the hardware scan.
            hardwareScan = true;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(AttrIds.slideIn, AttrIds.hold);
            ft.add(createHardwareScanFragment(), "hw_scan");
            ft.commit();
        }
    }

    /**
     * Adds the access point scan only after the location checks pass, and records it as the
     * current scan.
     */
    protected final void showApScan() {
        if (ensureLocationReady()) {
            hardwareScan = false;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(AttrIds.slideIn, AttrIds.hold);
            ft.add(createApScanFragment(), "ap_scan");
            ft.commit();
        }
    }

    protected abstract void onNetworkSelected(String ssid, boolean hasPass);

    protected abstract void onHardwareSelected(String ssid, String bssid);

    /**
     * Routes a scan pick by its source. "hardware" stores the board SSID that getBoardName
     * returns, and "network" stores the target SSID in serverConfig. Empty SSIDs and any other
     * source are ignored.
     */
    @Override
    public void onWifiSelected(String ssid, String bssid, boolean hasPass, String source) {
        if (!TextUtils.isEmpty(ssid)) {
            if ("hardware".equals(source)) {
                boardName = ssid;
                onHardwareSelected(ssid, bssid);
            } else if ("network".equals(source)) {
                serverConfig.SSID = ssid;
                onNetworkSelected(ssid, hasPass);
            }
        }
    }

    @Override
    public WifiScanner.Scanner getScanner() {
        // Scan fragments get their scanner from the provisioner, which is created here if needed.
        return getProvisioner().getScanner();
    }

    /**
     * The "loc" dialog opens location settings with request 200, which onActivityResult answers.
     * The rationale dialog asks for both location permissions with code 101.
     */
    @Override
    public void onPositiveClick(String tag) {
        if (TextUtils.equals(tag, "loc")) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 200);
        } else if (TextUtils.equals(tag, "rationale_provisioning_location")) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    protected abstract void onProvisionReady();

    protected abstract int onBoardInfoReady(BoardInfo info);

    /**
     * The verifier stores the board info for the finish intent and saved state, then returns the
     * value decided by the subclass's onBoardInfoReady. Actions from the provisioner go out
     * through sendAction, and this activity receives its listener events.
     */
    protected ProvisioningService createProvisioner() {
        return new ProvisioningService(getApp(), new BoardInfoVerifier() {
            @Override
            public int verify(BoardInfo info) {
                boardInfo = info;
                return onBoardInfoReady(info);
            }
        }, action -> sendAction(action), this);
    }

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void onConnectionError(int networkType, int authType, int errorCode) {
        int state = getProvisioner().getState();
        // A reconnect is attempted only while the provisioner is idle, back on the network or done
        // and the error code is not one of the excluded ones.
        if (state == ProvisioningService.STATE_IDLE || state == ProvisioningService.STATE_NETWORK_BACK
                || state == ProvisioningService.STATE_DONE) {
            if (isRecoverableError(errorCode)) {
                // The reconnect is asked for by starting CommunicationService with its reconnect
                // action.
                final Intent intent = new Intent(this, CommunicationService.class);
                intent.setAction("com.zenbefen.android.service.RECONNECT");
                startService(intent);
            }
        }
    }

    // error codes after which no reconnect is attempted
    private static boolean isRecoverableError(int reason) {
        // For example, 1005 returns false and no reconnect happens, while a code such as 1000
        // returns true.
        return reason != 1005
                && reason != 1003
                && reason != 2003;
    }

    /**
     * Maps a display name to an icon name. When a tile is added, template icons are used only if
     * the resource flag is on, and null is returned otherwise. Without a tile, each project
     * device's vendor maps to that device's icon.
     */
    protected HashMap<String, String> getDeviceIcons() {
        final Resources resources = getResources();

        HashMap<String, String> deviceIcons = null;

        if (addTile) {
            if (resources.getBoolean(BoolIds.useTemplateIcons)) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project == null) {
                    return null;
                }

                DeviceTiles deviceTiles = project.getDeviceTiles();
                if (deviceTiles == null) {
                    return null;
                }

                deviceIcons = new HashMap<>();
                String[] deviceNames = resources.getStringArray(IdValues.boardNames);
                String[] deviceBoards = resources.getStringArray(IdValues.boardTemplates);
                // The two arrays are paired by index, so boardNames must be at least as long as
                // boardTemplates. Templates that are missing or have no icon are left out.
                for (int i = 0; i < deviceBoards.length; i++) {
                    TileTemplate template = deviceTiles.getTemplateByID(deviceBoards[i]);
                    if (template != null && !TextUtils.isEmpty(template.getIconName())) {
                        deviceIcons.put(deviceNames[i], template.getIconName());
                    }
                }
            }
        } else {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return null;
            }

            ArrayList<Device> devices = project.getDevices();
            deviceIcons = new HashMap<>();
            // Devices with the same vendor overwrite each other in the map, so the last one in the
            // list decides the icon.
            for (Device device : devices) {
                String vendor = device.getVendor();
                if (vendor != null && device.getIconName() != null) {
                    deviceIcons.put(vendor, device.getIconName());
                }
            }
        }

        return deviceIcons;
    }

    /**
     * Picks names in this order: the board name list resource, then the single default SSID, then
     * template names when adding a tile or device vendors otherwise. Null names are skipped and
     * duplicates are kept.
     */
    protected String[] getDeviceNames() {
        final Resources resources = getResources();

        if (resources.getBoolean(BoolIds.useBoardNameList)) {
            return resources.getStringArray(IdValues.boardNames);
        } else if (resources.getBoolean(BoolIds.useDefaultBoardSsid)) {
            return new String[]{resources.getString(StringIds.defaultDeviceName)};
        }

        if (addTile) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return null;
            }

            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles == null) {
                return null;
            }

            ArrayList<TileTemplate> templates = deviceTiles.getTemplates();
            // No templates returns null, while a project whose devices have no vendors returns an
            // empty array below.
            if (templates.isEmpty()) {
                return null;
            }

            LinkedList<String> names = new LinkedList<>();
            for (TileTemplate template : templates) {
                final String name = template.getName();
                if (name != null) {
                    names.add(name);
                }
            }

            return names.toArray(new String[0]);
        } else {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                return null;
            }
            ArrayList<Device> allDevices = project.getDevices();

            LinkedList<String> names = new LinkedList<>();
            for (Device device : allDevices) {
                String vendor = device.getVendor();
                if (vendor != null) {
                    names.add(vendor);
                }
            }

            return names.toArray(new String[0]);
        }
    }

    /**
     * Used for the cancelled result; unlike createFinishIntent it carries no board info.
     */
    protected Intent createResultIntent() {
        Intent data = new Intent();
        data.putExtra("projectId", projectId);
        data.putExtra("deviceId", deviceId);
        data.putExtra("addTile", addTile);
        return data;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Base class handling runs first, then the provisioner's static IP setting follows the
        // connection state.
        super.onConnectionChanged(connected);
        getProvisioner().setStaticIp(connected);
    }

    /**
     * Falls back to the provisioner's hardware SSID when no board was picked in a scan. It never
     * creates a provisioner, so it can return null.
     */
    public String getBoardName() {
        String name = boardName;
        if (name == null && provisioner != null) {
            name = provisioner.getHardwareSsid();
        }
        return name;
    }

    /**
     * Loads the saved static IP config once per activity by copying the JSON stored by
     * applyWifiConfig into the existing ipConfig. Broken JSON is logged and the current values
     * stay. The loaded flag is set even when nothing was stored.
     */
    public IPConfig getIpConfig() {
        if (!ipConfigLoaded) {
            AppSettings settings = getApp().settings;
            String ipConfigString = settings.getPreferences().getString("wifi_static_ip", null);
            if (!TextUtils.isEmpty(ipConfigString)) {
                IPConfig config = null;
                try {
                    config = GsonHelper.getInstance().fromJson(ipConfigString, IPConfig.class);
                } catch (JsonSyntaxException e) {
                    AppLogger.error("Provisioning", "ipConfig", e);
                }

                if (config != null) {
                    ipConfig.set(config);
                }
            }
            ipConfigLoaded = true;
        }
        return ipConfig;
    }

    public int getProjectId() {
        return projectId;
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // Every response reaches the provisioner before the token reply is handled here.
        getProvisioner().onServerResponse(response);

        if (response instanceof GetProvisionTokenResponse) {
            if (response.isSuccess()) {
                GetProvisionTokenResponse tokenResponse = (GetProvisionTokenResponse) response;
                this.deviceId = tokenResponse.getDeviceId();
                this.deviceToken = tokenResponse.getToken();
                // After a new token the retry policy starts from a connect time of 0.
                // onProvisionReady runs only once the server config holds the new token.
                getProvisioner().setRetryPolicy(projectId, this.deviceId, 0L);

                configureServer(serverConfig, this.deviceToken);
                onProvisionReady();
            } else {
                // A failed token request ends the flow with the OK result.
                finishWithResult(true);
            }
        }
    }

    /**
     * Creates the provisioner on first use, so any call after onDestroy gets a new instance.
     */
    public ProvisioningService getProvisioner() {
        if (provisioner == null) {
            provisioner = createProvisioner();
        }
        return provisioner;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Adds the verified board info to the ids that are returned on success.
     */
    protected Intent createFinishIntent() {
        Intent data = new Intent();
        data.putExtra("projectId", projectId);
        data.putExtra("deviceId", deviceId);
        data.putExtra("hardwareInfo", boardInfo);
        data.putExtra("addTile", addTile);
        return data;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 200 comes back from the location settings screen. If location is now on, the
        // scan that was pending is opened again.
        if (requestCode == 200 && isLocationEnabled()) {
            proceedAfterLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first launch, values come from the intent with -1 or false defaults and the configs
        // start fresh. A recreated activity restores the same values from the keys written in
        // onSaveInstanceState.
        boolean firstLaunch = savedInstanceState == null;

        if (firstLaunch) {
            Intent i = getIntent();
            if (i != null) {
                projectId = i.getIntExtra("projectId", -1);
                deviceId = i.getIntExtra("deviceId", -1);
                deviceToken = i.getStringExtra("deviceToken");
                addTile = i.getBooleanExtra("addTile", false);
                templateId = i.getIntExtra("templateId", -1);
            }
            serverConfig = new ServerConfig();
            ipConfigLoaded = false;
        } else {
            projectId = savedInstanceState.getInt("projectId", -1);
            deviceId = savedInstanceState.getInt("deviceId", -1);
            boardInfo = savedInstanceState.getParcelable("hardwareInfo");
            deviceToken = savedInstanceState.getString("deviceToken");
            serverConfig = savedInstanceState.getParcelable("config");
            addTile = savedInstanceState.getBoolean("addTile", false);
            templateId = savedInstanceState.getInt("templateId", -1);

            // A bundle with no config still gets a fresh ServerConfig, so later code can write to
            // it.
            if (serverConfig == null) {
                serverConfig = new ServerConfig();
            }

            IPConfig ipConfig = savedInstanceState.getParcelable("ipConfig");
            if (ipConfig != null) {
                this.ipConfig.set(ipConfig);
            }
            ipConfigLoaded = savedInstanceState.getBoolean("ipConfigInited", false);
        }

        // If the extras hold no token, the stored device's token is used.
        if (deviceToken == null) {
            Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
            if (device != null) {
                deviceToken = device.getToken();
            }
        }

        // Provisioning cannot run without a device id and a token, so the activity returns a
        // cancelled result.
        if (deviceId == -1 || deviceToken == null) {
            finishWithResult(false);
            return;
        }

        // Subclass setup runs before the provisioner restores its state and reports its base SSID.
        prepareProvisioning();

        ProvisioningService service = getProvisioner();
        service.restoreState(this, savedInstanceState);
        String ssidKey = service.getBaseSsid();

        // A network SSID saved earlier by saveWifiSettings for this board preselects the network.
        final String prefSsid = getApp().getPreferences().getString("wifi_prov_" + ssidKey, null);
        if (prefSsid != null) {
            service.setNetworkSsid(prefSsid);
        }

        configureServer(serverConfig, deviceToken);

        // Only a first launch signals readiness here; after recreation the provisioner carries on
        // from its restored state.
        if (firstLaunch) {
            onProvisionReady();
        }

        // A device already in the profile uses its stored connect time for the retry policy and is
        // marked as found, which later skips renaming. A new device starts from 0.
        Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
        if (device != null) {
            service.setRetryPolicy(projectId, deviceId, device.getConnectTime());
            if (deviceToken == null) {
                deviceToken = device.getToken();
            }
            deviceFound = true;
        } else {
            service.setRetryPolicy(projectId, deviceId, 0L);
            deviceFound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getProvisioner().destroy();
        // Setting the reference to null means any later getProvisioner call builds a new
        // provisioner.
        provisioner = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The provisioner is stopped on pause and started again in onResume, so its work runs only
        // while the activity is in the foreground.
        getProvisioner().stop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either location request code is accepted. It goes on if the first result is granted or,
        // when there are two results, the second one is; for example [denied, granted] still
        // starts provisioning.
        if ((requestCode == 101 || requestCode == 102) && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            startProvisioning();
        }
    }

    protected void startProvisioning() {
        // Passing no bundle restarts the provisioner without any saved state.
        getProvisioner().restoreState(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getProvisioner().start(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate. The provisioner adds its own state to
        // the same bundle.
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putString("deviceToken", deviceToken);
        outState.putParcelable("hardwareInfo", boardInfo);
        outState.putParcelable("config", serverConfig);
        outState.putParcelable("ipConfig", ipConfig);
        outState.putBoolean("ipConfigInited", ipConfigLoaded);
        outState.putBoolean("addTile", addTile);
        outState.putInt("templateId", templateId);

        getProvisioner().saveState(outState);
    }

    protected void configureServer(ServerConfig config, String token) {
        final User user = getApp().getUser();
        // The plain port is always 80. The SSL port is 9443 when ServerUtils reports the user's
        // server as secure and 443 otherwise, so a secure host gives 80 and 9443 and any other
        // host gives 80 and 443.
        boolean secureHost = ServerUtils.isSecure(user.server);
        config.port = 80;
        config.portSSL = secureHost ? 9443 : 443;
        config.host = user.server;
        config.token = token;
    }

    /**
     * Only the done state triggers work here. Renaming happens only for devices that were not in
     * the profile at start. Every tag of the project gets this device, with one UpdateTagAction per
     * tag.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == ProvisioningService.STATE_DONE) {
            if (addTile) {
                if (!deviceFound) {
                    updateDeviceName();
                }
                // Template attachment runs for both found and new devices once a tile is being
                // added.
                attachDeviceToTemplate();
            }

            final Resources resources = getResources();
            // Tagging depends only on the resource flag, not on whether a tile was added.
            if (resources.getBoolean(BoolIds.tagNewDevices)) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    for (Tag tag : project.getTags()) {
                        tag.addDeviceId(deviceId);
                        sendAction(new UpdateTagAction(projectId, tag));
                    }
                }
            }
        }
    }

    public boolean isDeviceFound() {
        return deviceFound;
    }

    public boolean shouldAddTile() {
        return addTile;
    }

    /**
     * A missing LocationManager counts as enabled. An enabled GPS provider is enough; otherwise
     * the network provider's state decides, and a device with neither provider counts as disabled.
     */
    protected boolean isLocationEnabled() {
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        List<String> providers = lm.getAllProviders();
        if (providers.contains(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    /**
     * Returns true only when scanning may start. When a permission is still missing, it marks the
     * rationale as shown and returns false.
     */
    protected boolean ensureLocationReady() {
        if (requestLocationPermission()) {
            PermissionUtils.markRationaleShown("rationale_provisioning_location", this);
            return false;
        }
        // Location services are checked on API 23 to 25 and on 28 and up, and the check is skipped
        // on 26 and 27. When they are off, the settings dialog is shown and false is returned.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) && !isLocationEnabled()) {
            showLocationDialog();
            return false;
        }
        return true;
    }

    protected void proceedAfterLocation() {
        // Reopens whichever scan the hardwareScan flag last recorded.
        if (hardwareScan) {
            showHardwareScan();
        } else {
            showApScan();
        }
    }
}
