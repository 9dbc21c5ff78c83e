// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm.GoogleCloudMessaging).
// Only the members the app calls. register() makes a registration id locally, once per sender list.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private final Context context;
	private String registeredSenders;
	private String registrationId;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Unlike Play services, whose register asks Google's servers and can throw IOException, this
	 * stub never throws it, and it keeps only the last sender list's id, in memory.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String senders = String.join(",", senderIds);
		if (!senders.equals(registeredSenders)) {
			registeredSenders = senders;
			registrationId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senders).getBytes())
					+ ":" + UUID.randomUUID();
		}
		return registrationId;
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
