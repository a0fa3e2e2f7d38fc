/*
 * Builds a Retrofit client for the user's server, with Gson converting bodies and callbacks
 * delivered on the main thread. The host comes from the signed-in user and the port from settings
 * or resources, both read once when create runs.
 */
package com.zenbefen.android.communication.transport.http;

import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP API of the user's server, at the port that the "server_http_port" setting names.
 */
public final class ZenbefenHttpClient {

    final ZenbefenHttpService service;

    private ZenbefenHttpClient(ZenbefenHttpService service) {
        this.service = service;
    }

    public static ZenbefenHttpClient create(BaseApplication app) {
        // The "server_http_port" setting overrides the resource port; the base URL is http, the
        // host, the port and a trailing slash, which Retrofit requires of a base URL.
        int port = app.getPreferences().getInt("server_http_port", app.getResources().getInteger(R.integer.server_http_port));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + app.getUser().server + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // A client keeps the host it was built with; after the server changes, a new client is
        // needed.
        return new ZenbefenHttpClient(retrofit.create(ZenbefenHttpService.class));
    }

    public Call<Boolean> isHardwareOnline(String token) {
        // Returns the call unstarted; the caller executes or enqueues it.
        return service.isHardwareOnline(token);
    }
}
