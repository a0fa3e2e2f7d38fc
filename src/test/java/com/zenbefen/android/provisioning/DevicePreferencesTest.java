/*
 * Checks that the application's settings and preferences fields point to the same
 * DevicePreferences object, and that device states and the provisioning flag survive a new
 * DevicePreferences opened on the same file. Opening the file again removes keys that match no
 * filter, such as "stale", and keeps wifi_prov_ keys. A device without a stored state reads -1,
 * and removeDevice brings it back to that.
 */
package com.zenbefen.android.provisioning;

import static com.zenbefen.android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePreferencesTest {

    @Test
    public void deviceStateAndProvisioningFlagLiveInTheApplicationsPreferences() {
        BaseApplication app = app();
        assertSame(app.settings, app.preferences);
        DevicePreferences preferences = (DevicePreferences) app.settings;

        // No state has been stored for device 3, so it reads -1.
        assertEquals(-1, preferences.getDeviceState(3));
        assertFalse(preferences.isOnProvisioning());
        preferences.setDeviceState(3, 7);
        preferences.setOnProvisioning(true);
        app.getPreferences().edit().putString("stale", "x").putString("wifi_prov_Board", "Home").commit();

        // opened again, as at the next start: its keys stay, keys of no filter are dropped
        DevicePreferences reopened = new DevicePreferences(app, "zenbefen", Context.MODE_PRIVATE);
        assertEquals(7, reopened.getDeviceState(3));
        assertTrue(reopened.isOnProvisioning());
        assertEquals("Home", reopened.getPreferences().getString("wifi_prov_Board", null));
        assertFalse(reopened.getPreferences().contains("stale"));

        reopened.removeDevice(3);
        // After removal, device 3 reads the same -1 as a device that never had a state.
        assertEquals(-1, reopened.getDeviceState(3));
    }
}
