package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.communication.transport.http.model.EmailBody;
import com.zenbefen.android.communication.transport.http.model.NotificationBody;
import com.zenbefen.android.model.Project;

import java.util.List;

import retrofit2.Call;
import retrofit2.q.a;
import retrofit2.q.f_2;
import retrofit2.q.p;
import retrofit2.q.s;
import retrofit2.q.t;

/**
 * Every method takes a token as its first argument, placed in the request path; getClonedProject
 * puts a QR token in that slot instead of an auth token.
 */
interface ZenbefenHttpService {

    @f_2("{auth_token}/project")
    Call<Project> getProject(@s("auth_token") String token);

    @f_2("{auth_token}/get/{pin}")
    Call<List<String>> readPin(@s("auth_token") String token, @s("pin") String pin);

    @f_2("{auth_token}/update/{pin}")
    Call<Void> writePin(@s("auth_token") String token, @s("pin") String pin, @t("value") String value);

    /**
     * Overload of the single-value writePin: this form carries a list of values, the other form
     * one string.
     */
    @p("{auth_token}/update/{pin}")
    Call<Void> writePin(@s("auth_token") String token, @s("pin") String pin, @a List<String> values);

    @f_2("{auth_token}/isHardwareConnected")
    Call<Boolean> isHardwareOnline(@s("auth_token") String token);

    @f_2("{auth_token}/notify")
    Call<Void> notify(@s("auth_token") String token, @a NotificationBody notificationBody);

    @f_2("{auth_token}/email")
    Call<Void> notify(@s("auth_token") String token, @a EmailBody emailBody);

    @f_2("{qr_token}/clone")
    Call<Project> getClonedProject(@s("qr_token") String token);

}
