/*
 * Carries one inbox message: strings for id, source, content and dateTime, the sender as an
 * InboxFrom, and the related items as an InboxObjects array. Every field stays null until it is
 * set.
 */
package com.fennofen.amped3.network.model.json;

/**
 * The Class InboxMessage.<br>
 * A message of the inbox.
 */
public class InboxMessage {

	String id;

	String source;

	String content;

	/**
	 * dateTime is kept as the raw string; nothing here parses it or checks its format.
	 */
	String dateTime;

	InboxFrom from;

	/**
	 * The getter returns the stored array itself, so changing its elements changes this message
	 * too.
	 */
	InboxObjects[] objects;

	public InboxMessage() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public InboxFrom getFrom() {
		return from;
	}

	public void setFrom(InboxFrom from) {
		this.from = from;
	}

	public InboxObjects[] getObjects() {
		return objects;
	}

	public void setObjects(InboxObjects[] objects) {
		this.objects = objects;
	}
}
