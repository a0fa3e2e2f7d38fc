/*
 * Drives a Wi-Fi provisioning wizard as a machine keyed by step name. showStep turns a step name
 * into a title and a fragment in one shared container, and records the name in currentStep. The
 * back handlers, proceedNext, requestWifiScan, onStepResumed and the options menu all read
 * currentStep to decide what to do. onStepRequested turns the provisioner's numeric steps into
 * screens, and currentState, kept by setState, picks the manual-connect screen that proceedNext
 * shows. The network the user picks in onWiFiConfigured is written into the server config, which
 * is handed to the provisioner at the first configure step.
 */
package com.zenbefen.android.provisioning.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.setup.BooleanValues;
import com.zenbefen.android.provisioning.IdValues;
import com.zenbefen.android.setup.ProvisioningStrings;
import com.zenbefen.android.setup.ViewIds;
import com.zenbefen.android.provisioning.screens.LocationCheckFragment;
import com.zenbefen.android.provisioning.screens.MessageFragment;
import com.zenbefen.android.setup.ui.screens.NetworkSelectFragment;
import com.zenbefen.android.setup.ui.screens.PermissionsFragment;
import com.zenbefen.android.provisioning.screens.ProgressFragment;
import com.zenbefen.android.provisioning.screens.ProvisioningMessageFragment;
import com.zenbefen.android.provisioning.screens.ProvisioningStepFragment;
import com.zenbefen.android.setup.ui.screens.SuccessFragment;
import com.zenbefen.android.provisioning.screens.WifiSetupFragment;
import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.android.wifi.scan.WifiScanDialog;

/**
 * Implemented version of Provisioning Activity.
 */
public class DefaultWiFiProvisioningActivity extends WifiProvisioningActivity {

    /**
     * Records "manual_setup", a step that no switch in this class lists. Back therefore falls to
     * finishSetup in onBackPressed and to finishWithResult(false) in handleHardwareBack, Wi-Fi
     * scans are ignored, and the action menu item is hidden.
     */
    private void showManualConnect(int titleRes, String title, String subtitle, ProvisioningImage image) {
        currentStep = "manual_setup";

        setTitle(titleRes);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add, not replace, places the location-check screen over whatever already fills the
        // container, and nothing goes on the back stack.
        fragmentTransaction.add(ViewIds.fragmentContainer,
                LocationCheckFragment.newInstance(title, subtitle, image),
                "ManualConnect");
        fragmentTransaction.commit();

        // Makes onPrepareOptionsMenu run again, so the action item's visibility follows the new
        // currentStep.
        invalidateOptionsMenu();
    }

    /**
     * currentStep is set before the switch, so an unknown name is still recorded; it then only
     * refreshes the menu. Only hardware_select, network_select and hardware_reconnect put their
     * transaction on the back stack.
     */
    private void showStep(String step) {
        currentStep = step;
        switch (step) {
            case "welcome_permissions": {
                setTitle(ProvisioningStrings.titlePermissions);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(ViewIds.fragmentContainer,
                        new PermissionsFragment(),
                        "Permissions");
                fragmentTransaction.commit();
                break;
            }
            case "hardware_select": {
                setTitle(ProvisioningStrings.titleHardwareSelect);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(ViewIds.fragmentContainer,
                        MessageFragment.newInstance(buildTitle(), getHelpText(), isSetupEnabled()),
                        "HardwareSelect");
                // The back stack entry lets a FragmentManager pop take this screen off again;
                // hardware_connect and hardware_config below make no entry.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case "network_select": {
                setTitle(ProvisioningStrings.titleSelectNetwork);

                // The saved SSID comes from onWiFiConfigured when the network was chosen not as
                // provisioner, and it becomes the preselected entry of the network list.
                String ssid = getNetworkState().savedNetwork.get();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                NetworkSelectFragment fragment = NetworkSelectFragment.newInstance(ssid, null, getIpConfig());
                fragmentTransaction.add(ViewIds.fragmentContainer, fragment, "NetworkSelect");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case "hardware_connect": {
                setTitle(ProvisioningStrings.titleConnect);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Tagged "HardwareConnection" so that the STEP_JOINING and STEP_READING callbacks
                // can find this screen and move it forward instead of adding another.
                ProgressFragment fragment = ProgressFragment.newInstance(resolveBoardImage());
                fragmentTransaction.add(ViewIds.fragmentContainer, fragment, "HardwareConnection");
                fragmentTransaction.commit();
                break;
            }
            case "hardware_wait": {
                setTitle(ProvisioningStrings.titleProgress);

                FragmentManager fragmentManager = getSupportFragmentManager();
                // findFragmentByTag returns null when nothing carries the tag, and instanceof is
                // false for null, so a missing screen leads to a new one at step 2.
                // network_connect does the same with step 1.
                Fragment stepFragment = fragmentManager.findFragmentByTag("HardwareConfiguration");
                if (stepFragment instanceof ProvisioningStepFragment) {
                    ((ProvisioningStepFragment) stepFragment).setStep(2);
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    ProvisioningStepFragment fragment = ProvisioningStepFragment.newInstance(resolveBoardImage(), 2);
                    fragmentTransaction.add(ViewIds.fragmentContainer, fragment, "HardwareConfiguration");
                    fragmentTransaction.commit();
                }
                break;
            }
            case "success": {
                setTitle(ProvisioningStrings.titleProgress);
                // The order matters: fragments are cleared first, then the provisioner's resumed
                // flag is updated, then any pending Wi-Fi config is applied, and the success
                // screen is added last.
                popAllFragments();

                // True only if the activity is in the RESUMED lifecycle state at this moment, for
                // example false when success arrives while the app is paused.
                provisioner().setResumed(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);

                // pendingConfig comes from the asProvisioner flag in onWiFiConfigured. Clearing it
                // after applying means a second success step does not apply the config again.
                if (pendingConfig) {
                    applyWifiConfig();
                    pendingConfig = false;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                SuccessFragment fragment = SuccessFragment.newInstance(
                        getDeviceId(), getProjectId(), isDeviceFound(), shouldAddTile(), resolveBoardImage());
                fragmentTransaction.add(ViewIds.fragmentContainer, fragment, "Success");
                fragmentTransaction.commit();
                break;
            }
            case "hardware_reconnect": {
                setTitle(ProvisioningStrings.titleReconnect);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace, unlike the other steps, swaps out every fragment in the container for
                // the reconnect form, which is filled with the provisioner's SSID and whether a
                // password is saved.
                fragmentTransaction.replace(ViewIds.fragmentContainer, WifiSetupFragment.newInstance(
                        provisioner().getSsid(), provisioner().isPasswordSaved()), "HardwareReconnect");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            }
            case "network_connect": {
                setTitle(ProvisioningStrings.titleProgress);

                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment stepFragment = fragmentManager.findFragmentByTag("HardwareConfiguration");
                if (stepFragment instanceof ProvisioningStepFragment) {
                    ((ProvisioningStepFragment) stepFragment).setStep(1);
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    ProvisioningStepFragment fragment = ProvisioningStepFragment.newInstance(resolveBoardImage(), 1);
                    fragmentTransaction.add(ViewIds.fragmentContainer, fragment, "HardwareConfiguration");
                    fragmentTransaction.commit();
                }
                break;
            }
            // Unlike network_connect and hardware_wait, this step always adds a new step screen,
            // without looking for one under the same tag.
            case "hardware_config": {
                setTitle(ProvisioningStrings.titleProgress);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(ViewIds.fragmentContainer,
                        ProvisioningStepFragment.newInstance(resolveBoardImage()), "HardwareConfiguration");
                fragmentTransaction.commit();
                break;
            }
            case "error": {
                // No fragment is added here; the error screen itself is added by showError, which
                // sets currentStep to "error" without going through this switch.
                setTitle(ProvisioningStrings.titleError);

                provisioner().setResumed(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
                break;
            }
        }

        invalidateOptionsMenu();
    }

    @Override
    public void handleHardwareBack() {
        // The three connection-stage steps resume the provisioner and go back to hardware
        // selection. Any other step, "manual_setup" included, ends the activity with a false
        // result.
        switch (currentStep) {
            case "hardware_reconnect":
            case "hardware_config":
            case "hardware_connect":
                provisioner().setResumed(true);
                showStep("hardware_select");
                break;
            default:
                finishWithResult(false);
                break;

        }
    }

    @Override
    protected void resumeCurrentStep() {
        // Does not reuse currentStep; it always starts again from the default step, which depends
        // on the location permission.
        showStep(getDefaultStep());
    }

    @Override
    public void setState(int state) {
        // Stored before the superclass call, so the field already holds the new state when
        // super.setState runs. proceedNext switches on it.
        currentState = state;
        super.setState(state);
    }

    @Override
    protected String getDefaultStep() {
        // Without location permission the flow begins at the permissions screen; with it, it goes
        // straight to network selection.
        return !NetworkUtils.hasLocationPermission(this) ? "welcome_permissions" : "network_select";
    }

    @Override
    protected void showStatus(int statusCode, int titleResId, int messageResId, boolean canSaveCredentials) {
        // Both resource ids are resolved to strings, and canSaveCredentials decides whether the
        // message screen shows its action button.
        showError(getString(titleResId), getString(messageResId), canSaveCredentials);
    }

    protected void showError(String title, String message, boolean showActionButton) {
        currentStep = "error";

        // Every fragment is cleared first, so the error message becomes the only screen in the
        // container.
        popAllFragments();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(ViewIds.fragmentContainer,
                ProvisioningMessageFragment.newInstance(title, message, resolveBoardImage(), showActionButton),
                "DefaultError");
        fragmentTransaction.commit();
    }

    @Override
    public void showNetworkSelect() {
        showStep("network_select");
    }

    @Override
    protected Fragment createHardwareScanFragment() {
        // The "hardware" dialog lists devices with the names and icons given by getDeviceNames and
        // getDeviceIcons.
        return WifiScanDialog.newInstanceWithIcons("hardware",
                getString(ProvisioningStrings.hardwareTitle),
                getDeviceNames(), getDeviceIcons());
    }

    @Override
    protected Fragment createApScanFragment() {
        Resources resources = getResources();
        // When the boolean resource is on, the names in the boardNames string array go to the
        // dialog as an exclude list. Otherwise the network dialog is built with no exclusions.
        if (resources.getBoolean(BooleanValues.useExcludeList)) {
            String[] excludeList = resources.getStringArray(IdValues.boardNames);
            return WifiScanDialog.newInstanceWithExclude("network",
                    getString(ProvisioningStrings.networkTitle),
                    getString(ProvisioningStrings.networkSubtitle),
                    excludeList);
        }

        return WifiScanDialog.newInstance("network",
                getString(ProvisioningStrings.networkTitle),
                getString(ProvisioningStrings.networkSubtitle));
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onStepRequested(int step) {
        // The superclass handles the step first, and only then does this class change the screen.
        super.onStepRequested(step);

        // The provisioner's steps map onto screens. An unlisted step does nothing beyond the
        // superclass handling.
        switch (step) {
            // Joining starts with a new progress screen through hardware_connect, which the next
            // two cases then move forward.
            case ProvisioningService.STEP_JOIN:
                showStep("hardware_connect");
                break;
            case ProvisioningService.STEP_JOINING: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment connectionFragment = fragmentManager.findFragmentByTag("HardwareConnection");
                // Joining and reading move an existing progress screen to its step 1 or 2. A new
                // one is added only if none is present under "HardwareConnection".
                if (connectionFragment instanceof ProgressFragment) {
                    ((ProgressFragment) connectionFragment).setStep(1);
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(ViewIds.fragmentContainer,
                            ProgressFragment.newInstance(resolveBoardImage(), 1), "HardwareConnection");
                    fragmentTransaction.commit();
                }
                break;
            }
            case ProvisioningService.STEP_READING: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment connectionFragment = fragmentManager.findFragmentByTag("HardwareConnection");
                if (connectionFragment instanceof ProgressFragment) {
                    ((ProgressFragment) connectionFragment).setStep(2);
                } else {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(ViewIds.fragmentContainer,
                            ProgressFragment.newInstance(resolveBoardImage(), 2), "HardwareConnection");
                    fragmentTransaction.commit();
                }
                break;
            }
            // Leaving the board and being back on the network lead to the network-connect stage.
            case ProvisioningService.STEP_LEAVING:
            case ProvisioningService.STEP_NETWORK_BACK:
                showStep("network_connect");
                break;
            // The first configure step also pushes the server config to the provisioner, after the
            // screen is shown. Configuring again shows the same screen without doing so.
            case ProvisioningService.STEP_CONFIGURE:
                showStep("hardware_config");
                // The config is pushed only after the screen is shown. It carries the SSID and
                // password that onWiFiConfigured wrote into it.
                provisioner().setServerConfig(getServerConfig());
                break;
            case ProvisioningService.STEP_CONFIGURE_AGAIN:
                showStep("hardware_config");
                break;
            case ProvisioningService.STEP_WAITING:
                showStep("hardware_wait");
                break;
            case ProvisioningService.STEP_DONE:
                showStep("success");
                break;
        }
    }

    @Override
    protected void proceedNext() {
        // The screen depends on currentState. STATE_CONNECTING and STATE_CONFIGURING always show a
        // manual screen. In any other state one is shown only if the user is on hardware_select or
        // hardware_reconnect.
        switch (currentState) {
            case ProvisioningService.STATE_CONNECTING: {
                String ssid = provisioner().getSsid();
                // Without an SSID from the provisioner, the default board name stands in as device
                // name and is also put into the subtitle. With textManualNamed, the arguments are
                // that name followed by the board suffix.
                if (ssid == null) {
                    String name = getString(ProvisioningStrings.defaultBoardName);
                    provisioner().setDeviceName(name);
                    provisioner().setMode(1);
                    showManualConnect(ProvisioningStrings.titleManual,
                            getString(ProvisioningStrings.textManual),
                            getString(ProvisioningStrings.textManualNamed, name, getString(ProvisioningStrings.boardSuffix)),
                            ProvisioningImage.fromName(getString(ProvisioningStrings.actionOk)));
                } else {
                    // Both branches set mode 1, the connect mode, and build the subtitle from
                    // textConnectedBoard with the known SSID and the board suffix.
                    provisioner().setMode(1);
                    showManualConnect(ProvisioningStrings.titleManual,
                            getString(ProvisioningStrings.textManual),
                            getString(ProvisioningStrings.textConnectedBoard, ssid, getString(ProvisioningStrings.boardSuffix)),
                            ProvisioningImage.fromName(getString(ProvisioningStrings.actionOk)));
                }
                break;
            }
            case ProvisioningService.STATE_CONFIGURING: {
                // Configuring uses mode 2 and the hardware-config texts. The image name comes from
                // the actionNext string rather than actionOk.
                provisioner().setMode(2);
                showManualConnect(ProvisioningStrings.titleHardwareConfig,
                        getString(ProvisioningStrings.textHardwareConfig),
                        getString(ProvisioningStrings.textHardwareDetail),
                        ProvisioningImage.fromName(getString(ProvisioningStrings.actionNext)));
                break;
            }
            default: {
                // Same screens as STATE_CONNECTING, but only shown from the two hardware steps.
                // From any other step proceedNext changes nothing apart from the location check
                // below.
                if ("hardware_select".equals(currentStep) || "hardware_reconnect".equals(currentStep)) {
                    provisioner().setMode(1);
                    String ssid = provisioner().getSsid();
                    if (ssid == null) {
                        String name = getString(ProvisioningStrings.defaultBoardName);
                        provisioner().setDeviceName(name);
                        showManualConnect(ProvisioningStrings.titleManual,
                                getString(ProvisioningStrings.textManual),
                                getString(ProvisioningStrings.textManualNamed, name, getString(ProvisioningStrings.boardSuffix)),
                                ProvisioningImage.fromName(getString(ProvisioningStrings.actionOk)));
                    } else {
                        provisioner().setMode(1);
                        showManualConnect(ProvisioningStrings.titleManual,
                                getString(ProvisioningStrings.textManual),
                                getString(ProvisioningStrings.textConnectedBoard, ssid, getString(ProvisioningStrings.boardSuffix)),
                                ProvisioningImage.fromName(getString(ProvisioningStrings.actionOk)));
                    }
                }
            }
        }

        // The location check runs after every branch, for API 28 and up or API 23 to 25. For
        // example SDK 27 fails both tests (27 < 28, and 27 is not below 26), so no dialog appears,
        // while SDK 24 passes the second test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            if (!isLocationEnabled()) {
                showLocationDialog();
            }
        }
    }

    @Override
    protected void requestWifiScan() {
        // scanning is only relevant while a network list is shown
        if ("hardware_select".equals(currentStep) || "network_select".equals(currentStep)) {
            // Outside these two steps a scan request is dropped without notice.
            super.requestWifiScan();
        }
    }

    @Override
    protected void onStepResumed() {
        super.onStepResumed();

        //we can continue
        switch (currentStep) {
            // On resume after the permission screen the flow moves on to network selection.
            // Hardware selection restarts its scan, and network selection selects the
            // provisioner's chosen network again.
            case "welcome_permissions": {
                showStep("network_select");
                break;
            }
            case "hardware_select": {
                startHardwareScan();
                break;
            }
            case "network_select": {
                selectNetwork(provisioner().getSelectedNetwork());
                break;
            }
        }
    }

    @Override
    protected void updateNetworkList(String ssid, boolean showConnected) {
        // A null SSID changes nothing; no fragment lookup is made.
        if (ssid == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only updates a network list that is actually showing. When "NetworkSelect" is absent the
        // lookup gives null and the instanceof test skips the update.
        Fragment wifiFragment = fragmentManager.findFragmentByTag("NetworkSelect");
        if (wifiFragment instanceof NetworkSelectFragment) {
            NetworkSelectFragment networkSelectFragment = (NetworkSelectFragment) wifiFragment;
            networkSelectFragment.updateNetwork(ssid, showConnected);
        }
    }

    @Override
    public void onDeviceFound(String id) {

    }

    @Override
    public void onWiFiConfigured(String ssid, String password, boolean asProvisioner) {
        // The settings are saved first. asProvisioner then decides between two paths: true defers
        // the config to the success step via pendingConfig, and false records the SSID as the
        // saved network for the next network_select screen.
        saveWifiSettings(ssid, password);

        pendingConfig = asProvisioner;
        if (!asProvisioner) {
            getNetworkState().savedNetwork.set(ssid);
        }
        ServerConfig serverConfig = getServerConfig();
        // SSID and password are written into the object that getServerConfig returns, ready for
        // setServerConfig at STEP_CONFIGURE.
        serverConfig.SSID = ssid;
        serverConfig.password = password;

        // Once a network is chosen the flow moves on to hardware selection.
        showStep("hardware_select");
    }

    @Override
    public void onBackPressed() {
        // Steps not listed, "hardware_reconnect" among them, fall to finishSetup.
        switch (currentStep) {
            // Only success ends with a positive result. The first screens and the error screen end
            // with false, and hardware selection steps back to network selection.
            case "success": {
                finishWithResult(true);
                break;
            }
            case "welcome_permissions":
            case "network_select":
            case "error": {
                finishWithResult(false);
                break;
            }
            case "hardware_select": {
                showStep("network_select");
                break;
            }
            default:
                finishSetup();
        }
    }

    @Override
    protected boolean isSetupEnabled() {
        // Passed to MessageFragment when hardware_select is shown.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSetup.apply();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item may not be in the inflated menu, so it is checked for null. It is visible only
        // on error, hardware_select and hardware_reconnect, and returning true keeps the menu
        // displayed.
        MenuItem item = menu.findItem(ViewIds.actionMenuItem);
        if (item != null) {
            item.setVisible("error".equals(currentStep)
                    || "hardware_select".equals(currentStep) || "hardware_reconnect".equals(currentStep));
        }
        return true;
    }
}
