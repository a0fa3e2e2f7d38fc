/*
 * Parses one server line into a response object: the line is first read as a JSON tree, its
 * "action" field picks the class, and the tree is then mapped onto that class. Success means code
 * 200.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.protocol.response.GetProvisionTokenResponse;
import com.zenbefen.android.utils.GsonHelper;
import com.google.gson.JsonObject;

/**
 * The server's answer to an action, or a message of its own; code 200 is success.
 */
public class ServerResponse {

    public static final int OK = 200;

    private String action;
    /**
     * Carries the msgId of the action being answered.
     */
    private int msgId;
    private int code;

    public String getAction() {
        return action;
    }

    public boolean isSuccess() {
        // Any other code, including 0 when the field is missing, counts as failure.
        return code == OK;
    }

    /**
     * Reads one message, as the type that its action names.
     */
    public static ServerResponse parse(String json) {
        // The line is parsed twice, first as a tree to read the action and then as the chosen
        // type.
        JsonObject object = GsonHelper.getInstance().fromJson(json, JsonObject.class);
        // A message without an action gives "", which maps to the base type.
        String action = object.has("action") ? object.get("action").getAsString() : "";
        // Only "getProvisionToken" has its own class; any new answer type needs a branch here.
        Class<? extends ServerResponse> type = "getProvisionToken".equals(action)
                ? GetProvisionTokenResponse.class : ServerResponse.class;
        return GsonHelper.getInstance().fromJson(object, type);
    }
}
