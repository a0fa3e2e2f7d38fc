/*
 * Launches the provisioning activity under Robolectric against a ProvisioningFlow that serves a
 * one-device project, then prints the activity title and every text inside its fragment container.
 * The project, device and token extras come from system properties, with defaults that match the
 * flow's project. The only check is that the first screen shows some text.
 */
package com.zenbefen.android.provisioning.activity;

import static com.zenbefen.android.ProvisioningFlow.intent;
import static com.zenbefen.android.ProvisioningFlow.launch;
import static com.zenbefen.android.ProvisioningFlow.texts;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.util.List;

import com.zenbefen.android.ProvisioningFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the provisioning activity with the extras given as system properties,
 * the cloud and board stand-ins running on this machine, printing what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() throws Exception {
        // The grant comes before the launch, so the permission is already in place when the
        // activity is created.
        if (System.getProperty("location") != null) {
            ProvisioningFlow.grantLocation();
        }
        // The flow serves project 1, which holds device 0 with token "token-0". These are exactly
        // the defaults read on the next line, so a run with no properties set finds its device.
        ProvisioningFlow flow = new ProvisioningFlow("{\"id\":1,\"devices\":[{\"id\":0,\"name\":\"Lamp\",\"token\":\"token-0\"}]}");
        DefaultWiFiProvisioningActivity activity = launch(intent(Integer.getInteger("projectId", 1),
                Integer.getInteger("deviceId", 0), System.getProperty("deviceToken", "token-0"))).get();

        View screen = activity.findViewById(com.zenbefen.android.R.id.fragment_container);
        // texts() collects the strings shown under the container, and the printed line is the
        // title followed by those strings joined with " | ".
        List<String> shown = texts(screen);
        System.out.println("[" + activity.getTitle() + "] " + String.join(" | ", shown));
        assertFalse(shown.isEmpty());
        flow.stop();
    }
}
