/*
 * Calls each request of the app's HTTP service against the local CloudServer, through a client
 * that ZenbefenHttpClient.create builds from the application, which reads the ports written by
 * startCloud. Each call runs synchronously with execute, so its status or body is checked straight
 * away. The test covers a project fetched by token and by clone code, pin writes of one and of
 * several values read back, a notification and an email, and the board's online status before and
 * after a raw socket logs in as that board.
 */
package com.zenbefen.android.communication.transport.http;

import static com.zenbefen.android.TestSupport.app;
import static com.zenbefen.android.TestSupport.startCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.communication.transport.http.model.EmailBody;
import com.zenbefen.android.communication.transport.http.model.NotificationBody;
import com.zenbefen.stubs.CloudServer;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenbefenHttpServiceTest {

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = startCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void callsReachTheServer() throws Exception {
        ZenbefenHttpClient client = ZenbefenHttpClient.create(app());
        ZenbefenHttpService service = client.service;

        assertEquals(1, service.getProject("token1").execute().body().getId());
        assertEquals(1, service.getClonedProject("qr1").execute().body().getId());

        assertTrue(service.writePin("token1", "v1", "42").execute().isSuccessful());
        // Reading a pin returns a list even when one value was written, so "42" comes back as a
        // one-element list.
        assertEquals(Arrays.asList("42"), service.readPin("token1", "v1").execute().body());
        // A list write replaces the earlier value: the read gives exactly "1" and "2", with no
        // "42".
        assertTrue(service.writePin("token1", "v1", Arrays.asList("1", "2")).execute().isSuccessful());
        assertEquals(Arrays.asList("1", "2"), service.readPin("token1", "v1").execute().body());

        assertTrue(service.notify("token1", new NotificationBody()).execute().isSuccessful());
        assertTrue(service.notify("token1", new EmailBody()).execute().isSuccessful());
        // The server's received list holds the email request at index 1, after the notification.
        assertEquals("email", cloud.received.get(1).get("action").getAsString());

        // No board has logged in with token1 yet, so the server reports it offline.
        assertFalse(client.isHardwareOnline("token1").execute().body());
        JsonObject login = new JsonObject();
        login.addProperty("action", "login");
        login.addProperty("token", "token1");
        // A plain TCP socket on the server's app port acts as the board: it sends one JSON login
        // line with the project's token and expects a reply line that contains 200.
        try (java.net.Socket board = new java.net.Socket("localhost", cloud.getPort());
             java.io.PrintWriter out = new java.io.PrintWriter(board.getOutputStream(), true);
             java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(board.getInputStream()))) {
            out.println(login);
            assertTrue(in.readLine().contains("200"));
        }
        // This check runs after try-with-resources has closed the socket, and the server still
        // reports the board online.
        assertTrue(client.isHardwareOnline("token1").execute().body());
    }
}
