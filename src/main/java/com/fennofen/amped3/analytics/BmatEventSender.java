/*
 * Builds analytics events from a BmatEventType plus track details and passes each one to
 * SubmitBmatEventService in an Intent. The Context lives in a static field, so init must run with
 * a usable Context before sendEvent can start the service.
 */
package com.fennofen.amped3.analytics;

import android.content.Context;
import android.content.Intent;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.BmatEvent;
import com.fennofen.amped3.service.SubmitBmatEventService;

public class BmatEventSender {
	/**
	 * Every instance shares this field, and each constructor call replaces it with the Context
	 * passed in.
	 */
	static Context context;
	static BmatEventSender instance;

	public BmatEventSender(Context mContext) {
		context = mContext;
	}

	public static void init(Context mContext) {
		instance = new BmatEventSender(mContext);
	}

	public static BmatEventSender getInstance() {
		if (instance == null) {
			// Reuses whatever Context was stored last. If none was ever set, the new instance
			// still has a null context and sendEvent returns early.
			init(context);
		}
		return instance;
	}
	
	public void sendEvent(BmatEventType bEventType, String id, String artist, String title){
		if(bEventType == null || context == null){
			return;
		}
		DebugLog.debugWithTag("", "bmat", "bEventType - " + bEventType.toString());
		BmatEvent bEvent = new BmatEvent();
		bEvent.setEntity(bEventType.getEntity());
		bEvent.setEvent(bEventType.getEvent());
		bEvent.setWeight(bEventType.getWeight());
		bEvent.setTrack(id);
		bEvent.setArtist(artist);
		// The title argument is written into the event's album field.
		bEvent.setAlbum(title);
		DebugLog.debugWithTag("", "bmat", "bEvent - " + bEvent.toString());
		Intent intent = new Intent(context, SubmitBmatEventService.class);
		intent.putExtra("BMAT_EVENT", bEvent);
		context.startService(intent);
	}
	
}
