/*
 * Builds tracking URLs and sends them as blocking HTTP GETs that return a small header/body map.
 * Callers either build a URL with createCampaignRequestString, createHeartbeatUrl or
 * createRegisterRequestString and pass it to doRequest, or use the fire-and-forget senders, which
 * start a new thread per request. Every URL builder appends the shared query string from
 * createRequestParams, which reads server overrides and the stored brasavoId from the
 * "com.brasavo" preferences and device values from BrasavoTracking's static fields. doRequest also
 * writes back: a non-empty X-BRASAVO-AID response header is saved through
 * BrasavoTracking.saveBrasavoId.
 */
package com.brasavo.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class NetworkHelper 
{
	static final String BRASAVO_CONVERSION_TYPE_HEADER = "BRASAVO-CTT";
	static final String BRASAVO_CONVERSION_TYPE_ADTRUTH = "0";
	/**
	 * Response header whose first value doRequest returns under this same key, or "" when the
	 * header is absent.
	 */
	static final String BRASAVO_STATUS = "BRASAVO-STATUS";
	static final String BRASAVO_LTV_PUSH="BRASAVO-LTV-PUSH";
	/**
	 * A non-empty value in this response header is stored as the brasavoId, which later requests
	 * send as the optional "aid" parameter.
	 */
	static final String BRASAVO_X_ID="X-BRASAVO-AID";

	static String GMT = "GMT";
	/**
	 * Map key under which doRequest returns the response body.
	 */
	static String FRAGMENT = "Fragment";

	public static final String EV_REQUEST = "request";
	public static final String EV_REPORT = "report";
	public static final String EV_CLEAR = "clear";
	public static final String EV_FAILURE = "failure";
	public static final String EV_REMIND = "remind";
	public static final String EV_SKIP = "skip";
	public static final String EV_ACCEPT = "accept";

	static void reportEventToEngagmentServer(String adType,Context context)
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() {

			}
		});
		t.start();
	}
	  static void doHeartbeatRequest(final Context context) {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {

                    StringBuilder requestStringBuilder = new StringBuilder();
                    requestStringBuilder.append(createHeartbeatUrl(context));

                    String requestString = requestStringBuilder.toString();
                    Log.d("BrasavoTracking","Sending request : "+ requestString);
                    // doRequest returns a map only on HTTP 200, so the flag is true exactly when
                    // the heartbeat got a 200. Events are flushed whatever the outcome, and any
                    // exception is swallowed so the thread just ends.
                    BrasavoTracking.heartbeat = NetworkHelper.doRequest(requestString, context) != null;
                    BrasavoTracking.flushEvents();

                } catch (Exception e) {
                }
            }
        });
        t.start();
    }
	/**
	 * Returns "" when no advertising id is known, even after one fetch attempt. For id "abc" with
	 * isLAT set it returns "&androidaid=abc&islat=1".
	 */
	protected static String createAdvertisingIdParam(Context context) {
		String advertisingIdStr = "";
		if(BrasavoTracking.advertisingId == null || BrasavoTracking.advertisingId.equals(""))
			BrasavoTracking.getAdvertisingId(context);
		if(BrasavoTracking.advertisingId.equals(""))
		{
			return advertisingIdStr;

		}

		advertisingIdStr = "&androidaid=" + BrasavoTracking.advertisingId;
		if(BrasavoTracking.isLAT)
			advertisingIdStr += "&islat=1";

		return advertisingIdStr;
	}
	static HashMap<String, String> doRequest(String url, Context context)
	{
		HttpClient httpclient = null;
		try
		{
			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and socket read timeouts are both 10 seconds, so a call can block its thread
			// for about that long at each stage.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			httpclient = new DefaultHttpClient(httpParams);
			try
			{
				String userAgent = BrasavoTracking.getUserAgentFromPrefs(context);
				// The stored user agent is URL-decoded before use. Any failure here leaves the
				// client's default agent in place rather than aborting the request.
				httpclient.getParams().setParameter("http.useragent", URLDecoder.decode(userAgent, "UTF-8"));
			}
			catch(Exception e1)
			{
				//Work silently, this error shoudnt stop us from moving forward
			}
			HttpGet httpget = new HttpGet(url);
			httpget.setParams(httpParams);
			HttpResponse response = httpclient.execute(httpget);

			HashMap<String,String> res = new HashMap<String, String>();
			String status = "";
			// Only status 200 produces a result. Any other status falls through to the final
			// return null, the same as a thrown exception, so callers cannot tell the two apart.
			if ((response != null) && (response.getStatusLine() != null) && (response.getStatusLine().getStatusCode() == 200)) {
				if ((response.getHeaders(BRASAVO_STATUS) != null) && (response.getHeaders(BRASAVO_STATUS).length > 0)) {
					status = response.getHeaders(BRASAVO_STATUS)[0].getValue();
				}
				if ((response.getHeaders(BRASAVO_X_ID) != null) && (response.getHeaders(BRASAVO_X_ID).length > 0)) {
					String brasavoUID = response.getHeaders(BRASAVO_X_ID)[0].getValue();
					if (brasavoUID != null && !brasavoUID.equals("")) {
						BrasavoTracking.saveBrasavoId(brasavoUID,context);

					}
				}
				InputStream is = response.getEntity().getContent();
				String fragment = readInputStream(is);
				// Shutting down the connection manager in the finally block releases the
				// connection on every path, including the early return below.
				is.close();
				res.put(BRASAVO_STATUS, status);
				res.put(FRAGMENT, fragment);
				return res;
			}
		}
		catch(Exception e)
		{
			Log.d("BrasavoTracking", "ERROR: " + e.getStackTrace());
			return null;
		}
		finally
		{
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}

		return null;
	}
	/**
	 * Collects all bytes first and decodes once at the end, so a UTF-8 character split across two
	 * 4096-byte reads is still decoded correctly.
	 */
	private static String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int number;
		byte[] buf = new byte[4096];
		while ((number = is.read(buf)) != -1)
		{
			buffer.write(buf, 0, number);
		}

		String str = buffer.toString("UTF-8");

		return str;
	}
	 /**
	  * The URL is built on the caller's thread. Only the request runs on the new thread, and its
	  * result is discarded.
	  */
	 static void sendGcmRegisterFalied(String error, Context context)
	{

		// A null regId makes createRegisterRequestString send the url-encoded error instead of a
		// registration id.
		String requestString = createRegisterRequestString(null, context,error);
		final String req = requestString;
		final Context context1 = context;
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run() {
				NetworkHelper.doRequest(req, context1);
			}
		});
		t.start();
	}
	static String createCampaignRequestString(String eventType, String campId, String tFlag, String timeStamp, Context context,boolean sendLoc) {
		SharedPreferences settings = context.getSharedPreferences("com.brasavo",
				Context.MODE_PRIVATE);
		Point screenWH= getScreenSize(context);
		String campaignsServer = settings.getString("campaignServer", BrasavoTracking.ENGAGMENT_CAMPAIGN_SERVER);

		// For campaign 7, event "report" and a 1080x1920 screen the URL begins
		// "?camp=7&ev=report&adw=1080&adh=1920&", followed by the shared parameters. campId and
		// eventType are not encoded.
		String requestStringBuilder = campaignsServer +"?camp="+ campId+"&ev="+eventType+"&adw="+screenWH.x+"&adh="+screenWH.y+"&" ;
		requestStringBuilder += createRequestParams(context, sendLoc);
		// "t" is added only when tFlag equals "1" ignoring case; any other value is dropped.
		if(tFlag!= null && tFlag.equalsIgnoreCase("1") )
		{
			requestStringBuilder+="&t="+BrasavoTracking.urlEncoder(tFlag);
		}

		if(timeStamp != null )
		{
			requestStringBuilder+="&e="+BrasavoTracking.urlEncoder(timeStamp);

		}

		String requestString = requestStringBuilder.toString();

		Log.d("BrasavoTracking","request is:"+requestString);
		return requestString;
	}

	static void sendHeartbeat(Context context)
	{
		doHeartbeatRequest(context);

	}
	/**
	 * Keeps only the text before the first "/ctrequest" in the stored pfaServer, so
	 * "X/ctrequest?a=1" becomes "X" followed by the heartbeat parameters. A value without
	 * "/ctrequest" is used whole.
	 */
	static String createHeartbeatUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences("com.brasavo",
				Context.MODE_PRIVATE);

		String pfaServer = settings.getString("pfaServer", BrasavoTracking.SERVER_PFA);
		String[] pfaServerSplit=pfaServer.split("/ctrequest");
		// Heartbeats always pass true, so device identifiers are included.
		String requestStringBuilder = pfaServerSplit[0] + BrasavoTracking.HEARTBEAT_SERVER_PARAMS+"&";
		requestStringBuilder += createRequestParams(context,true);
		return requestStringBuilder;
	}

	static String getOptionalParametersString(String referrer, String appUser,
											  String lat, String l,String brasavoId) {
		//collect all optional parameters, empty ones are skipped
		HashMap<String, String> optionalParametersMap = new HashMap<String, String>();
		// Iteration order of a HashMap is unspecified, so these parameters can appear in any
		// order. An empty or null value leaves its parameter out entirely, and values are appended
		// unencoded.
		optionalParametersMap.put("ref", referrer);
		optionalParametersMap.put("appuser", appUser);
		optionalParametersMap.put("lat", lat);
		optionalParametersMap.put("long", l);
		optionalParametersMap.put("aid", brasavoId);
		String optionalParamterString = "";
		for (Map.Entry<String, String> entry : optionalParametersMap.entrySet()) {

			if (entry.getValue() != null && entry.getValue().length() > 0) {
				optionalParamterString += "&" + entry.getKey() + "="
						+ entry.getValue();
			}
		}

		return optionalParamterString;

	}
	/**
	 * Appends imei and androidid only when non-empty, then the advertising-id part, which may
	 * itself be "". Each piece starts with "&".
	 */
	static String getIdentifiersUrlParamters(Context context)
	{
		String identifiersStr = "";
		if(BrasavoTracking.IMEI != null && ! BrasavoTracking.IMEI.equals(""))
		{
			identifiersStr += "&imei=" + BrasavoTracking.IMEI;
		}
		if(BrasavoTracking.androidId != null && ! BrasavoTracking.androidId.equals(""))
		{
			identifiersStr += "&androidid=" + BrasavoTracking.androidId;
		}

		identifiersStr += createAdvertisingIdParam(context);




		return identifiersStr;

	}
	/**
	 * Returns fixed-order parameters ending with "locale=..." and no trailing "&", because every
	 * optional or identifier piece supplies its own leading "&". Callers must end their prefix
	 * with "?" or "&" before appending this.
	 */
	private static String createRequestParams(Context context, boolean isSendImei) {

		SharedPreferences settings = context.getSharedPreferences("com.brasavo",
				Context.MODE_PRIVATE);
		String brasavoId = settings.getString("brasavoId", "");
		String timeZone = BrasavoTracking.getTimeZone();
		//store appid,bundle,user_agent,plat,appver

		String requestStringBuilder = "";
		//Add app bundle
		String appBundle = BrasavoTracking.getPackageName(context);
		// The bundle, ua and appid values are appended without url encoding, unlike appver,
		// timezone, etime and osver.
		requestStringBuilder+="bundle="+appBundle+"&";

		//Add app version
		String appVersion =   BrasavoTracking.urlEncoder(BrasavoTracking.getAppVersion(context));
		requestStringBuilder+="appver="+ appVersion+"&";

		//Add plat
		requestStringBuilder+="plat="+"and"+"&";

		//Add plat version
		requestStringBuilder+="ver="+"3.0.6"+"&";

		//Add sub platform and user agent
		requestStringBuilder+="splat="+"and"+"&";
		String ua = BrasavoTracking.getUserAgentFromPrefs(context);
		requestStringBuilder+="ua="+ua+"&";

		//Add timezone
		requestStringBuilder+="timezone="+BrasavoTracking.urlEncoder(timeZone)+"&";


		//Add req time as unix timestamp
		String request_time = System.currentTimeMillis()+"";
		requestStringBuilder+="etime="+BrasavoTracking.urlEncoder(request_time)+"&";

		//app its always android
		requestStringBuilder+="stype=android&";
		//Add appid
		requestStringBuilder+="appid="+BrasavoTracking.getAppId(context)+"&";

		String osVersion= BrasavoTracking.urlEncoder(Build.VERSION.RELEASE+"");
		requestStringBuilder+="osver="+osVersion+"&";

		String cellLocal=Locale.getDefault().toString();
		requestStringBuilder+="locale="+cellLocal;


		//add optional paramters
		String optionalParams = getOptionalParametersString("",BrasavoTracking.mAppUser,BrasavoTracking.lat,BrasavoTracking.lng,brasavoId);
		requestStringBuilder += optionalParams;
		if(isSendImei)
		{
			String identifiersParams = getIdentifiersUrlParamters(context);
			requestStringBuilder+=identifiersParams;
		}


		return requestStringBuilder.toString();
	}

	/**
	 * Builds the registration URL from the "registerServr" preference, falling back to
	 * ENGAGMENT_REGISTER_SERVER. A non-null regId is sent unencoded as regid; otherwise error is
	 * url-encoded into an "error" parameter.
	 */
	static String createRegisterRequestString(String regId,Context context,String error)
	{
		SharedPreferences settings = context.getSharedPreferences("com.brasavo",
				Context.MODE_PRIVATE);
		String brasavoId = settings.getString("brasavoId", "");
		String registerServer = settings.getString("registerServr", BrasavoTracking.ENGAGMENT_REGISTER_SERVER);
		String timeZone = BrasavoTracking.getTimeZone();
		String reg_id ="";

		if(regId!= null)
		{
		    reg_id = registerServer +"?regid="+regId;
		}
		else
		{
			reg_id= registerServer +"?error="+BrasavoTracking.urlEncoder(error);
		}
		//store appid,bundle,user_agent,plat,appver
		String requestStringBuilder = reg_id+"&";
		requestStringBuilder+= createRequestParams(context, true);
		Log.d("BrasavoTracking","request is:"+requestStringBuilder);
		return requestStringBuilder;
	}
	/**
	 * Runs doRequest on the calling thread, so it blocks for the network round trip. An empty id
	 * or an exception is reported asynchronously through sendGcmRegisterFalied.
	 */
	static void sendRegistrationIdToBackend(String regId,Context context)
	{
		try
		{
			if(!regId.equals(""))
			{
				String requestStringBuilder = createRegisterRequestString(regId, context,null);
				doRequest(requestStringBuilder, context);
			}
			else
			{
				sendGcmRegisterFalied("can't get reg id ",context);
			}

		}
		catch(Exception e)
		{
			sendGcmRegisterFalied(e.getMessage(),context);
			e.printStackTrace();
		}

	}

	/**
	 * Appends "\n" after every line read, including the last, and closes the stream in all cases.
	 * A read error returns whatever was gathered before it.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Width and height come from the default display as reported by Display.getWidth/getHeight.
	 * Campaign URLs send them as adw and adh.
	 */
	static Point getScreenSize (Context context){
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point wh=new Point();
		wh.x=display.getWidth(); // deprecated
		wh.y=display.getHeight(); // deprecated
		return wh;
	}



}
