/*
 * Has no fields; it is only the request body type of the notify endpoint.
 */
package com.zenbefen.android.communication.transport.http.model;

public class NotificationBody {
}
