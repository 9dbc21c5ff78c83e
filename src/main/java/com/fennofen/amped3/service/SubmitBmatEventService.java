/*
 * Forwards one analytics event to the SubmitEventWS web service each time the service is started.
 * onStartCommand reads a BmatEvent parcel from the intent and adds the member's plan type and
 * token from MemberHelper. submitEvent then sends it, with listeners that receive the success and
 * error responses.
 */
package com.fennofen.amped3.service;

import android.content.Context;
import android.content.Intent;

import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.BmatEvent;
import com.fennofen.amped3.network.ws.bmat.SubmitEventWS;
import com.fennofen.amped3.service.base.BaseService;
import com.fennofen.amped3.session.MemberHelper;

public class SubmitBmatEventService extends BaseService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, a missing BMAT_EVENT extra or a null parcel sends nothing, and the start
		// is still passed on to BaseService.
		if (intent != null && intent.hasExtra("BMAT_EVENT") ) {
			BmatEvent event = intent.getParcelableExtra("BMAT_EVENT");
			if (event != null) {
				DebugToast.showToast(getApplicationContext(), "submit BMat:  "  + event.toString());
				submitEvent(MemberHelper.getPlanType(), event.getEntity(), event.getEvent(), event.getWeight(),	
						event.getTrack(), event.getArtist(), event.getAlbum(), 
						MemberHelper.getToken());
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
	}
	
	private void submitEvent(String memberService, String entity, String event, String weight, String track, String artist, String album, String userToken) {
		new SubmitEventWS(this).submitUserEvent(memberService, entity, event, weight, track, artist, album, userToken, new SubmitBmatEventResponseListener(this), new SubmitBmatEventErrorListener(this, this),TAG);
	}
}
