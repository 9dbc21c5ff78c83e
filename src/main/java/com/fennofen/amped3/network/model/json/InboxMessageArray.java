/*
 * Holds a batch of inbox messages with a nextKey string. Unlike the other array holders here, get
 * and set share the array by reference instead of copying it.
 */
package com.fennofen.amped3.network.model.json;

public class InboxMessageArray {
    private InboxMessage[] messages;
    private String nextKey;

    public InboxMessage[] getMessages() {
        return messages;
    }

    public void setMessages(InboxMessage[] messages) {
        this.messages = messages;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
