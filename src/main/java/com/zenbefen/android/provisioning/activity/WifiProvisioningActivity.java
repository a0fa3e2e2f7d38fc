/*
 * Drives the Wi-Fi provisioning screens for a board. It reacts to Wi-Fi on/off broadcasts and a 1
 * s poll by showing a blocking dialog, checks the board's reported info against the project's
 * tiles and devices, and maps service status codes to title and message texts that a subclass
 * shows. Lifecycle methods keep the shared fields in step: onCreate restores the step and the
 * credentials flag that onSaveInstanceState writes, onPause stops the poll and onResumeFragments
 * restarts it. Screen buttons and provisioning callbacks are routed to abstract methods such as
 * resumeCurrentStep, proceedNext and handleHardwareBack, which a subclass supplies.
 */
package com.zenbefen.android.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.AppPreferences;
import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.fragment.MessageDialogFragment;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.interfaces.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.interfaces.devicetiles.Tile;
import com.zenbefen.android.model.widget.interfaces.devicetiles.TileTemplate;
import com.zenbefen.android.provisioning.AttrIds;
import com.zenbefen.android.provisioning.DevicePreferences;
import com.zenbefen.android.provisioning.ProvisioningBools;
import com.zenbefen.android.provisioning.ProvisioningIds;
import com.zenbefen.android.provisioning.ProvisioningLayouts;
import com.zenbefen.android.provisioning.ProvisioningStrings;
import com.zenbefen.android.provisioning.ResourceIdValue;
import com.zenbefen.android.provisioning.base.screens.ScreenCallbacks;
import com.zenbefen.android.provisioning.base.wifi.WifiStateCallbacks;
import com.zenbefen.android.provisioning.base.wifi.WifiStateDialog;
import com.zenbefen.android.provisioning.screens.ProvisioningCallbacks;
import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.utils.NetUtils;
import com.zenbefen.android.utils.PermissionHelper;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base provisioning activity: verifies board info, tracks the Wi-Fi state and shows provisioning statuses.
 */
public abstract class WifiProvisioningActivity extends BaseWifiProvisionActivity implements ScreenCallbacks, WifiStateCallbacks, ProvisioningCallbacks {

    /**
     * Only an image still equal to the default is resolved later in resolveBoardImage.
     */
    protected ProvisioningImages.ProvisioningImage boardImage = ProvisioningImages.getDefault();

    //# step handling section
    protected String currentStep = "";
    /**
     * Set by onStepRequested to the step the screens asked for.
     */
    protected int stepIndex;
    /**
     * Restored in onCreate and saved in onSaveInstanceState under "isCredentialsSaveEnabled";
     * canSaveCredentials returns it.
     */
    protected boolean credentialsSaveEnabled = false;

    /**
     * Non-null while this activity has the Wi-Fi dialog up; onDestroy drops the reference.
     */
    private WifiStateDialog wifiStateDialog;
    /**
     * Created in onCreate; it carries message 100, the Wi-Fi poll, for updateWifiStateDialog,
     * onPause and its own callback.
     */
    private Handler wifiHandler;

    /**
     * Shows the Wi-Fi dialog when Wi-Fi is off and starts a 1 s poll on message 100. The poll
     * dismisses the dialog once Wi-Fi is back on. With Wi-Fi on, or with no WifiManager, both the
     * dialog and the poll are dropped, as when Wi-Fi came on while the poll was stopped.
     */
    private void updateWifiStateDialog() {
        WifiManager wifiManager = getProvisioner().getWifiManager();
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            if (wifiStateDialog != null) {
                wifiStateDialog.dismissAllowingStateLoss();
                wifiStateDialog = null;
            }
            // Clears any queued poll so none fires after Wi-Fi is already back.
            wifiHandler.removeMessages(100);
        } else if (!wifiManager.isWifiEnabled()) {
            // Keeps a single dialog: a repeat broadcast while Wi-Fi is off reuses the one already
            // shown.
            if (wifiStateDialog == null) {
                wifiStateDialog = new WifiStateDialog();
                wifiStateDialog.show(getSupportFragmentManager(), "WiFiState");
            }
            if (wifiStateDialog != null) {
                // First poll in 1 s; the callback set up in onCreate then reposts itself until
                // Wi-Fi is on.
                wifiHandler.sendEmptyMessageDelayed(100, 1000L);
            }
        }
    }

    @Override
    protected void setupIntentFilter(IntentFilter intentFilter) {
        super.setupIntentFilter(intentFilter);
        // Added to the base filter so that onBroadcastReceived also sees Wi-Fi on/off changes; the
        // string is the value of WifiManager.WIFI_STATE_CHANGED_ACTION.
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    }

    @Override
    public void onHardwareScan() {
        showHardwareScan();
    }

    @Override
    public void onProvision() {
        // The provisioner is reset before the flow restarts through onProvisionReady.
        getProvisioner().reset(true);
        onProvisionReady();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Wi-Fi state changes are handled here and not passed on; every other action goes to the
        // base class.
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
            updateWifiStateDialog();
        } else {
            super.onBroadcastReceived(intent);
        }
    }

    @Override
    protected int onBoardInfoReady(BoardInfo boardInfo) {
        // Returns 0 when every check passes, otherwise the code of the first failing check. The
        // vendor check runs only when the resource enables it and ignores case: a configured "abc"
        // accepts a board vendor "ABC" but returns 1 for "xyz".
        if (getResources().getBoolean(ProvisioningBools.vendorCheckEnabled)) {
            if (!getString(ProvisioningStrings.vendorName).equalsIgnoreCase(boardInfo.getVendor())) {
                return 1;
            }
        }

        // In tile mode the board must report a template id (else 3), and the project and its tiles
        // must exist (else 5); the rest depends on whether the device already has a tile.
        if (shouldAddTile()) {
            if (TextUtils.isEmpty(boardInfo.getTemplateId())) {
                return 3;
            }

            Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
            if (project == null) {
                return 5;
            }

            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles == null) {
                return 5;
            }

            int deviceId = getDeviceId();
            // The device already has a tile, so the board has to fit that tile's template.
            if (deviceTiles.isDeviceConnected(deviceId)) {
                //replace tile mode
                Tile tile = deviceTiles.getTileByDeviceId(deviceId);
                if (tile == null) {
                    return 5;
                }

                TileTemplate tileTemplate = deviceTiles.getTemplateById(tile.getTemplateId());
                if (tileTemplate == null) {
                    return 5;
                }

                // -1 means no template id came with the intent. With an id, both the board's
                // template string and the tile template's numeric id must match, else 5; without
                // one, only the string is compared and a mismatch gives 4.
                if (getTemplateId() != -1) {
                    //if tile template id was provided in intent check if it matched for replace tile
                    if (!TextUtils.equals(boardInfo.getTemplateId(), tileTemplate.getTemplateId())
                            || (tileTemplate.getId() != (getTemplateId()))) {
                        return 5;
                    }
                } else {
                    //check tile template for compatibility
                    if (!TextUtils.equals(boardInfo.getTemplateId(), tileTemplate.getTemplateId())) {
                        return 4;
                    }
                }

                return 0;
            } else {
                //add tile mode
                TileTemplate template = deviceTiles.getTemplateByID(boardInfo.getTemplateId());
                if (template == null) {
                    return 5;
                }

                return 0;
            }
        }

        // Can only become 7 in the device-match check below, and is returned after every earlier
        // check has passed.
        int matchedErrorCode = 0;

        int deviceId = getDeviceId();
        // Project-selection flow. A board template id plus project tiles switches to add-tile mode
        // when that template exists (0), or fails with 5. Otherwise a device is picked from the
        // project. A missing project returns 0 with nothing changed.
        boolean isProvisionWithProjectSelection = "com.zenbefen.android.provisioning.ACTION_DEVICE_SELECT".equals(getIntent().getAction());
        if (isProvisionWithProjectSelection) {
            Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
            if (project != null) {
                String templateId = boardInfo.getTemplateId();
                if (!TextUtils.isEmpty(templateId)) {
                    DeviceTiles deviceTiles = project.getDeviceTiles();
                    if (deviceTiles != null) {
                        TileTemplate tileTemplate = deviceTiles.getTemplateByID(templateId);
                        if (tileTemplate != null) {
                            setAddTile(true);
                            return 0;
                        } else {
                            logger.debug("verifyBoardInfo: no tiles template {}", templateId);
                            return 5;
                        }
                    }
                }

                // looking for device with matched vendor, the first device otherwise
                String board = boardInfo.getBoard();
                ArrayList<Device> devices = project.getDevices();

                // Falls back to the first device when none matches; an empty list leaves null and
                // gives 6.
                Device result = devices.size() > 0 ? devices.get(0) : null;

                // The first device whose vendor, or whose name when the vendor is empty, occurs in
                // the board string ignoring case wins. For example, board "XB-200 rev2" matches
                // vendor "xb-200".
                for (Device device : devices) {
                    String vendor = device.getVendor();
                    if (TextUtils.isEmpty(vendor)) {
                        vendor = device.getName();
                        if (StringUtils.equalsIgnoreCase(board, vendor) || StringUtils.containsIgnoreCase(board, vendor)) {
                            result = device;
                            break;
                        }
                    } else {
                        if (StringUtils.equalsIgnoreCase(board, vendor) || StringUtils.containsIgnoreCase(board, vendor)) {
                            result = device;
                            break;
                        }
                    }
                }

                if (result == null) {
                    return 6;
                } else {
                    // The chosen device's id, token and connect time replace the ones the activity
                    // started with, so the rest of provisioning targets that device.
                    setDeviceId(result.getId());
                    setDeviceToken(result.getToken());
                    getProvisioner().setRetryPolicy(getProjectId(), result.getId(), result.getConnectTime());
                    return 0;
                }
            }
            return 0;
        }

        // With device matching on, the current device id must be in the project (else 6), and its
        // vendor, or its name, must occur in the board string ignoring case (else 7). A missing
        // project skips the check.
        if (getResources().getBoolean(ProvisioningBools.deviceMatchEnabled)) {
            Project project = UserProfile.INSTANCE.getProjectById(getProjectId());
            if (project != null) {
                if (project.containsDevice(deviceId)) {
                    boolean isMatched = false;
                    String board = boardInfo.getBoard();
                    Device device = project.getDevice(deviceId);
                    String vendor = device.getVendor();
                    if (TextUtils.isEmpty(vendor)) {
                        vendor = device.getName();
                        isMatched = StringUtils.equalsIgnoreCase(board, vendor) || StringUtils.containsIgnoreCase(board, vendor);
                    } else {
                        isMatched = StringUtils.equalsIgnoreCase(board, vendor) || StringUtils.containsIgnoreCase(board, vendor);
                    }

                    if (!isMatched) {
                        matchedErrorCode = 7;
                    }
                } else {
                    return 6;
                }
            }
        }
        return matchedErrorCode;
    }

    @Override
    public void onTokenRequest() {
        // Asks the base activity for a provisioning token; onProvisionReady takes this path when a
        // tile's device is not in the profile yet.
        super.requestProvisionToken();
    }

    @Override
    public void onLocationRationale() {
        PermissionHelper.showRationale("rationale_provisioning_location", this);
    }

    protected void popAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one entry at a time, synchronously, until the back stack is empty.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onStatus(int statusType) {
        // Only a disabled Wi-Fi and a failed join may offer saving credentials, and only when
        // canSaveCredentials() agrees. Unlisted codes show nothing.
        switch (statusType) {
            case ProvisioningService.STATUS_WIFI_DISABLED: {
                showStatus(statusType,
                        ProvisioningStrings.titleWifiDisabled,
                        ProvisioningStrings.messageWifiDisabled, canSaveCredentials());
                break;
            }
            case ProvisioningService.STATUS_JOIN_FAILED: {
                showStatus(statusType,
                        ProvisioningStrings.titleConnectionFailed,
                        ProvisioningStrings.messageConnectionFailed, canSaveCredentials());
                break;
            }
            // Code 3 shows the same texts as STATUS_NO_DEVICE.
            case 3: {
                showStatus(statusType,
                        ProvisioningStrings.titleDeviceNotFound,
                        ProvisioningStrings.messageDeviceNotFound, false);
                break;
            }
            // Code 4 reuses the Wi-Fi-disabled texts but never offers to save credentials.
            case 4: {
                showStatus(statusType,
                        ProvisioningStrings.titleWifiDisabled,
                        ProvisioningStrings.messageWifiDisabled, false);
                break;
            }
            case ProvisioningService.STATUS_BOARD_UNREACHABLE:
            case ProvisioningService.STATUS_CONFIG_FAILED: {
                showStatus(statusType,
                        ProvisioningStrings.titleConnectionFailed,
                        ProvisioningStrings.messageConnectionFailed, false);
                break;
            }
            case ProvisioningService.STATUS_NO_DEVICE: {
                showStatus(statusType,
                        ProvisioningStrings.titleDeviceNotFound,
                        ProvisioningStrings.messageDeviceNotFound, false);
                break;
            }
            case ProvisioningService.STATUS_NOT_ONLINE:
            // These codes share the provision-failed title with the device-not-found message.
            case 10:
            case 11:
            case 12: {
                showStatus(statusType,
                        ProvisioningStrings.titleProvisionFailed,
                        ProvisioningStrings.messageDeviceNotFound, false);
                break;
            }
            case ProvisioningService.STATUS_VENDOR_MISMATCH: {
                showStatus(statusType,
                        ProvisioningStrings.titleBoardMismatch,
                        ProvisioningStrings.messageBoardMismatch, false);
                break;
            }
            case ProvisioningService.STATUS_BOARD_MISMATCH: {
                showStatus(statusType,
                        ProvisioningStrings.titleBoardMismatch,
                        ProvisioningStrings.messageBoardMismatch, false);
                break;
            }
        }
        // Runs for every code, listed or not, so the options menu is rebuilt after each status.
        invalidateOptionsMenu();
    }

    /**
     * Resolve boardImage by {@link #getDeviceNames()}
     *
     * @return resolved board image
     */
    protected ProvisioningImages.ProvisioningImage resolveBoardImage() {
        // The result is returned, not stored in boardImage. The first device name contained in
        // the board name decides the image. With no match, or no names, the current image is
        // returned.
        String boardName = getBoardName();
        // Example: board name "XB-200 rev2" with device names {"XA", "XB-200"} stops at "XB-200"
        // and looks that name up with findBoardImageFor.
        if (boardName != null && boardImage == ProvisioningImages.getDefault()) {
            String[] deviceNames = getDeviceNames();
            ProvisioningImages.ProvisioningImage image = boardImage;
            if (deviceNames != null) {
                for (String deviceName : deviceNames) {
                    if (boardName.contains(deviceName)) {
                        image = findBoardImageFor(deviceName);
                        break;
                    }
                }
            }
            return image;
        }

        return boardImage;
    }

    protected String buildTitle() {
        // An empty title name uses titleFormat on its own; otherwise the name fills titleFormat's
        // argument.
        String name = getString(ProvisioningStrings.titleName);
        if (TextUtils.isEmpty(name)) {
            return getString(ProvisioningStrings.titleFormat);
        } else {
            return getString(ProvisioningStrings.titleFormat, name);
        }
    }

    protected String getHelpText() {
        return getString(ProvisioningStrings.helpText);
    }

    /**
     * Returns the board image for specified device name
     *
     * @param deviceName that trying to find corresponding board image
     * @return board image by device name
     */
    protected ProvisioningImages.ProvisioningImage findBoardImageFor(String deviceName) {
        // Keys are tested with contains(), not as patterns. HashMap iteration order is
        // unspecified, so if several keys contain the name, any one may win. No match gives the
        // default image.
        HashMap<String, String> deviceIcons = getDeviceIcons();
        if (deviceIcons != null) {
            for (String name : deviceIcons.keySet()) {
                // Example: the device name "XB-200" matches a key "XB-200 Board", and that key's
                // icon name is turned into an image.
                if (name.contains(deviceName)) {
                    String iconName = deviceIcons.get(name);
                    return ProvisioningImages.ProvisioningImage.fromName(iconName);
                }
            }
        }
        return ProvisioningImages.getDefault();
    }

    protected void openSupport() {
        String supportUrl = getString(ProvisioningStrings.supportUrl);
        // A "mailto" URL opens a mail app with the support subject, or a message dialog when no
        // app can take the intent; any other URL opens in the in-app web view with a slide-in
        // transition.
        if (supportUrl.startsWith("mailto")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(supportUrl));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(ProvisioningStrings.supportSubject));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showMessageDialog(getString(ProvisioningStrings.noMailAppMessage));
            }
        } else {
            WebViewActivity.start(this, supportUrl, getAppTheme());
            overridePendingTransition(AttrIds.slideIn, AttrIds.hold);
        }
    }

    protected void showMessageDialog(String message) {
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.createWithMessage("Message", message);
        messageDialogFragment.show(getSupportFragmentManager(), "Message");
    }

    protected abstract String getDefaultStep();

    //abstracts section
    protected boolean canSaveCredentials() {
        // Gates the save-credentials option that onStatus passes for disabled Wi-Fi and failed
        // joins.
        return credentialsSaveEnabled;
    }

    protected abstract void showStatus(int statusCode, int titleResId, int messageResId, boolean canSaveCredentials);

    @Override
    public void close() {
        // Closing finishes as success; onCancel finishes as failure.
        finishWithResult(true);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Re-runs the Wi-Fi check when fragments resume, which restarts the poll that onPause
        // stopped.
        updateWifiStateDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so that the base setup already sees the saved values.
        // With no saved state, currentStep stays empty and getDefaultStep is not called.
        if (savedInstanceState != null) {
            this.currentStep = savedInstanceState.getString("step", getDefaultStep());
            this.credentialsSaveEnabled = savedInstanceState.getBoolean("isCredentialsSaveEnabled", false);
        }
        super.onCreate(savedInstanceState);

        wifiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Poll step: Wi-Fi on dismisses the dialog and stops; Wi-Fi still off reposts in 1
                // s. Without a WifiManager the poll stops and the dialog stays. Other message
                // codes return false.
                if (msg.what == 100) {
                    WifiManager wifiManager = getProvisioner().getWifiManager();
                    if (wifiManager != null) {
                        if (wifiManager.isWifiEnabled()) {
                            if (wifiStateDialog != null) {
                                wifiStateDialog.dismissAllowingStateLoss();
                                wifiStateDialog = null;
                            }
                            wifiHandler.removeMessages(100);
                        } else {
                            wifiHandler.sendEmptyMessageDelayed(100, 1000L);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The help item is added only when the resource enables it; the menu is shown either way.
        if (getResources().getBoolean(ProvisioningBools.helpMenuEnabled)) {
            getMenuInflater().inflate(ResourceIdValue.helpMenu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; onPause has already removed the poll.
        wifiStateDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help item opens support; every other item goes to the base class.
        if (id == ProvisioningIds.helpItem) {
            openSupport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll while paused; onResumeFragments starts it again if Wi-Fi is still off.
        wifiHandler.removeMessages(100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads.
        outState.putString("step", currentStep);
        outState.putBoolean("isCredentialsSaveEnabled", credentialsSaveEnabled);
    }

    @Override
    public void onApScan(String ssidString) {
        showApScan();
    }

    @Override
    public void onCancel() {
        finishWithResult(false);
    }

    @Override
    protected void prepareProvisioning() {
        setContentView(ProvisioningLayouts.wifiProvisioningLayout);
        ((ThemedToolbar) toolbar).setupNavigation();
        // The back arrow reports success only when the provisioner is done.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProvisioner().getState() == ProvisioningService.STATE_DONE) {
                    finishWithResult(true);
                } else {
                    finishWithResult(false);
                }
            }
        });

        AppPreferences prefs = getApp().preferences;
        // Only DevicePreferences carry the on-provisioning flag; other preference types are left
        // as they are.
        if (prefs instanceof DevicePreferences) {
            ((DevicePreferences) prefs).setOnProvisioning(true);
        }
    }

    // permission section
    @Override
    public void onRequestLocation() {
        requestLocationPermission();
    }

    @Override
    protected void onHardwareSelected(String board, String bssid) {
        getProvisioner().connectToBssid(board, bssid);
    }

    protected int currentState;
    protected boolean pendingConfig;
    /**
     * Built lazily by getNetworkState.
     */
    private NetworkState networkState;

    /**
     * The home network that the user chose, shown again on network select.
     */
    public static class NetworkState {
        public final AtomicReference<String> savedNetwork = new AtomicReference<>();
    }

    protected NetworkState getNetworkState() {
        // Built once and seeded with the provisioner's selected network; later choices overwrite
        // it through onNetworkSelected.
        if (networkState == null) {
            networkState = new NetworkState();
            networkState.savedNetwork.set(getProvisioner().getSelectedNetwork());
        }
        return networkState;
    }

    protected ProvisioningService provisioner() {
        return getProvisioner();
    }

    public abstract void handleHardwareBack();

    protected abstract void resumeCurrentStep();

    protected abstract void proceedNext();

    protected abstract void updateNetworkList(String ssid, boolean showConnected);

    /**
     * The engine's state; a subclass keeps it.
     */
    public void setState(int state) {
    }

    @Override
    public void onStateChanged(int state) {
        // The subclass sees the new state before the base class handles the change.
        setState(state);
        super.onStateChanged(state);
    }

    @Override
    public void onStepRequested(int step) {
        stepIndex = step;
    }

    /**
     * Continues the current step once the activity is back with location permission.
     */
    protected void onStepResumed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without location permission the step is not continued here.
        if (NetworkUtils.hasLocationPermission(this)) {
            onStepResumed();
        }
    }

    protected void requestWifiScan() {
        getScanner().isScanAllowed();
    }

    protected void startHardwareScan() {
        requestWifiScan();
    }

    /**
     * Shows the network on network select; without one, the Wi-Fi network that the device is on.
     */
    @SuppressLint("MissingPermission")
    protected void selectNetwork(String ssid) {
        WifiManager wifiManager = getProvisioner().getWifiManager();
        // A read of the current connection happens only when no ssid is given. An empty SSID, or
        // the "<unknown ssid>" text that Android reports when the app may not see it, shows
        // nothing. A given ssid is shown as not connected.
        if (ssid == null && wifiManager.getConnectionInfo() != null) {
            String connected = NetUtils.formatSsid(wifiManager.getConnectionInfo().getSSID());
            if (!TextUtils.isEmpty(connected) && !"<unknown ssid>".equals(connected)) {
                updateNetworkList(connected, true);
            }
        } else {
            updateNetworkList(ssid, false);
        }
    }

    protected boolean isSetupEnabled() {
        return false;
    }

    protected void finishSetup() {
        handleHardwareBack();
    }

    @Override
    protected void onNetworkSelected(String ssid, boolean hasPass) {
        // The choice is remembered in the network state, then the list is refreshed with it, not
        // marked as connected.
        getNetworkState().savedNetwork.set(ssid);
        updateNetworkList(ssid, false);
    }

    /**
     * Starts the flow; for a tile of a device that the profile does not hold yet, a new device is
     * asked of the server first, and its answer comes back here.
     */
    @Override
    protected void onProvisionReady() {
        // All three must hold: tile mode, no device found, and no device in the profile for this
        // project and device id. Only then is a token requested instead of resuming the step.
        if (shouldAddTile() && !isDeviceFound() && UserProfile.INSTANCE.getDevice(getProjectId(), getDeviceId()) == null) {
            onTokenRequest();
        } else {
            resumeCurrentStep();
        }
    }

    // the screens' buttons

    @Override
    public void onNextClicked() {
        // Next starts the hardware scan; retry and step both advance through proceedNext, close
        // acts as hardware back, action restarts provisioning, and cancel finishes as failure.
        onHardwareScan();
    }

    @Override
    public void onRetryClicked() {
        proceedNext();
    }

    @Override
    public void onCloseClicked() {
        handleHardwareBack();
    }

    @Override
    public void onActionClick() {
        onProvision();
    }

    @Override
    public void onCancelClick() {
        onCancel();
    }

    @Override
    public void onStepClick() {
        proceedNext();
    }

    @Override
    public void onNetworkSelected(String ssid) {
        // A network tapped on a screen is joined by SSID, unlike onNetworkSelected(ssid, hasPass),
        // which only records it.
        getProvisioner().connectToSsid(ssid);
    }
}
