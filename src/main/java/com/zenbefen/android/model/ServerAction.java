/*
 * Base of every action sent to the server. The subclass's fields go out beside action and msgId in
 * the JSON that CommunicationService.send writes.
 */
package com.zenbefen.android.model;

/**
 * A message to the server: the action's name and, through the subclass's fields, its values. It
 * goes over the wire as one JSON object; msgId pairs it with the server's answer.
 */
public abstract class ServerAction {

    private final String action;
    /**
     * Set by CommunicationService.send just before writing, from a counter that starts at 1 for
     * the process.
     */
    private int msgId;

    protected ServerAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }
}
