package com.zenbefen.android.provisioning;

import android.content.Context;

import com.zenbefen.android.BasePreferences;

import java.util.Locale;

public class DevicePreferences extends BasePreferences {

    /**
     * Boolean flag key; reads give false when it was never written.
     */
    private static final String ON_PROVISIONING = "on_prov";

    public DevicePreferences(Context context, String name, int mode) {
        super(context, name, mode);
    }

    public boolean isOnProvisioning() {
        return getPreferences().getBoolean(ON_PROVISIONING, false);
    }

    @Override
    protected boolean isKeyAllowed(String key) {
        // Widens the base key filter to accept any "device_" key and the provisioning flag.
        return super.isKeyAllowed(key) ||
                key.startsWith("device_")
                || ON_PROVISIONING.equals(key)
                || "meta_templates_".equals(key);
    }

    public void removeDevice(int deviceId) {
        getPreferences().edit().
                remove(String.format(Locale.ENGLISH, "device_%d", deviceId)).
                apply();
    }

    public void setDeviceState(int deviceId, int deviceTemplateId) {
        // Stores the template id under "device_<deviceId>", the key that removeDevice drops.
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale is. apply() writes
        // asynchronously.
        getPreferences().edit()
                .putInt(String.format(Locale.ENGLISH, "device_%d", deviceId), deviceTemplateId)
                .apply();
    }

    public void setOnProvisioning(boolean onProvisioning) {
        getPreferences().edit().putBoolean(ON_PROVISIONING, onProvisioning).apply();
    }

    public int getDeviceState(int deviceId) {
        // Returns -1 when no template is stored for the device.
        return getPreferences().getInt(String.format(Locale.ENGLISH, "device_%d", deviceId), -1);
    }
}
