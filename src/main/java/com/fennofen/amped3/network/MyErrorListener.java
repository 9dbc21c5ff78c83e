package com.fennofen.amped3.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.network.model.json.Error;
import com.fennofen.amped3.network.model.json.RestfulAPIException;
import com.fennofen.amped3.session.DeviceInfo2;

import java.net.UnknownHostException;

/**
 * The Class MyErrorListener.
 */
public class MyErrorListener implements ErrorListener, GDErrorCode {
	
	/** The Constant TAG. */
	public final String TAG = getClass().getSimpleName();
	
	/** The context. */
	private Context context;

	/**
	 * Instantiates a new my error listener.
	 *
	 * @param context the context
	 */
	public MyErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		String code = "";
		String body = "";
		int status = -1;
		if (error != null) {
			error.printStackTrace();
			if (error.getCause() instanceof UnknownHostException) {
				if(DeviceInfo2.getInstance().isDebuggable()) {
				notifyNoConnection();
				}
			}
			if (error.networkResponse != null) {
				status = error.networkResponse.statusCode;
				StringBuilder info = new StringBuilder();
				info.append("Error status: " + status);
				RestfulAPIException exception = RestfulUtils.parseJson(
						error.networkResponse.data, RestfulAPIException.class);
				DebugLog.debugWithTag(TAG, "error",
						"json: " + new String(error.networkResponse.data));
				if (exception != null) {
					Error exceptionError = exception.getException();
					Error errorObj = exception.getError();
					if (exceptionError != null) {
						code = exceptionError.getCode();
						body = exceptionError.getMessage();
					}
					if (errorObj != null) {
						code = errorObj.getCode();
						body = errorObj.getMessage();
					}
					info.append("; code: " + code);
					info.append("; body: " + body);
				}
				if (context != null) {
					DebugToast
							.showToast(context, info.toString(), Toast.LENGTH_LONG);
				}
			}
		}
		handleError(status, code, body);
	}

	/**
	 * Parses the RestfulAPIException from the error's response body.
	 *
	 * @param error the error
	 * @return the restful apiException, or null if there is none
	 */
	public final RestfulAPIException getRestfulAPIException(VolleyError error) {
		if (error != null && error.networkResponse != null) {
			return RestfulUtils.parseJson(error.networkResponse.data,
					RestfulAPIException.class);
		}
		return null;
	}

	 /**
	  * Handles the errors.
	  *
	  * @param status the status
	  * @param code the code
	  * @param body the body
	  */
	 private void handleError(int status,String code,String body){
		 StringBuilder info = new StringBuilder();
		 info.append("Response Error status: " + status);
		 info.append("; code: " + code);
		 info.append("; body: " + body);
		 DebugLog.debugWithTag(TAG, "error", info.toString());
		 Log.w(TAG, info.toString());
		 DebugLog.debugWithTag(TAG, "concurrent", "handleError:"+code);
			if(SESSION_EXPIRED.equalsIgnoreCase(code)){
				notifyConcurrentError();
	        }
	 }
	 
	 /**
 	 * Sends a broadcast to notify the application of an expired session.
 	 */
 	private void notifyConcurrentError(){
		 if(context != null){
			 DebugLog.debugWithTag(TAG, "concurrent", "notifyConcurrentError:");
			 Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
		        intent.putExtra("BC_TYPE", 27);
		        intent.putExtra("BC_ID", SESSION_EXPIRED);
		        context.sendBroadcast(intent);
		 }
	 }
	 
	 /**
	  * Sends a broadcast to notify the application that there is no connection.
	  */
	 private void notifyNoConnection(){
		 if(context != null){
			 Intent intent = new Intent("RECEIVER_ACTIVITY_GENERAL");
		        intent.putExtra("BC_TYPE", 33);
		        context.sendBroadcast(intent);
		 }
	 }
	 
	
}
