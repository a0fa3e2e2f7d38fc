/*
 * Declares the Retrofit endpoints of the HTTP transport, each addressed by a token placed as the
 * first path segment. Every method returns a Retrofit Call, so nothing is sent until a caller
 * executes or enqueues it.
 */
package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.communication.transport.http.model.EmailBody;
import com.zenbefen.android.communication.transport.http.model.NotificationBody;
import com.zenbefen.android.model.Project;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ZenbefenHttpService {

    @GET("{auth_token}/project")
    Call<Project> getProject(@Path("auth_token") String token);

    @GET("{auth_token}/get/{pin}")
    Call<List<String>> readPin(@Path("auth_token") String token, @Path("pin") String pin);

    /**
     * Single-value write: the value goes in the "value" query parameter of a GET request.
     */
    @GET("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String token, @Path("pin") String pin, @Query("value") String value);

    /**
     * Multi-value write: the values travel as a PUT request body instead.
     */
    @PUT("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String token, @Path("pin") String pin, @Body List<String> values);

    @GET("{auth_token}/isHardwareConnected")
    Call<Boolean> isHardwareOnline(@Path("auth_token") String token);

    @POST("{auth_token}/notify")
    Call<Void> notify(@Path("auth_token") String token, @Body NotificationBody notificationBody);

    @POST("{auth_token}/email")
    Call<Void> notify(@Path("auth_token") String token, @Body EmailBody emailBody);

    /**
     * The path token here is a QR token, not an auth token.
     */
    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String token);

}
