/*
 * Runs GCM registration off the main thread for a GCMService, writing the new id straight into the
 * service's fields and saving it through saveRegistrationId. An IOException leaves the stored id
 * untouched and becomes an error message. The resulting message is handed to onRegistered on the
 * main thread, which does nothing here.
 */
package com.fennofen.amped3.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fennofen.amped3.logging.DebugLog;

import java.io.IOException;

class RegisterGcmTask extends AsyncTask<Void, Void, String> {

	final GCMService service;

	RegisterGcmTask(GCMService service) {
		this.service = service;
	}

	@Override
	protected String doInBackground(Void... params) {
		return registerBackground(params);
	}

	protected String registerBackground(Void... params) {
		String msg = "";
		try {
			DebugLog.debugWithTag(GCMService.class.getSimpleName(), "gcm", "registerBackground, Registration Id:" + service.registrationId);
			if (service.gcmClient == null) {
				service.gcmClient = GoogleCloudMessaging.getInstance(service.appContext);
			}
			service.registrationId = service.gcmClient.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration id=" + service.registrationId;
			service.saveRegistrationId(service.appContext, service.registrationId);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {
		onRegistered(msg);
	}

	protected void onRegistered(String msg) {
	}
}
