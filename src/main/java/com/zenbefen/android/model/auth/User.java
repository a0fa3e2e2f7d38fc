/*
 * Stored as JSON under the "user" key; server holds the host name.
 */
package com.zenbefen.android.model.auth;

/**
 * The signed-in user; server is the host of the user's server.
 */
public class User {

    public String email;
    public String server;
}
