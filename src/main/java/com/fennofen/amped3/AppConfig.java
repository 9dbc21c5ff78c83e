package com.fennofen.amped3;

import java.net.URI;

/**
 * Build settings. Every server endpoint is derived from one base URL, read from the system
 * property {@link Endpoints#BASE_URL_PROPERTY} ("amped.baseUrl", default "http://localhost:8080/").
 * Endpoints end in "/" because the web-service paths are appended without a separator.
 */
public class AppConfig {

	public static final boolean debug = false;

	public static final String SERVICE_CODE = "OTT";

	public static final Environment environment = Environment.PRODUCTION;

	/** The base URL under its other names. */
	public static final String baseUrl = Endpoints.BASE;
	public static final Environment server = environment;
	public static final Environment endpoints = environment;

	/** host[:port] of the base URL, for the Host header and as the fallback streaming domain. */
	public static final String host = Endpoints.hostOf(Endpoints.BASE);
	public static final String DEFAULT_STREAMING_DOMAIN = host;

	public static final String IMAGE_BASE_URL = Endpoints.BASE + "images/";
	public static final String URL_SHARE_INVITE = Endpoints.BASE + "share";
	public static final String shareUrl = URL_SHARE_INVITE;

	public static final boolean showDownloadNotification = true;
	public static final boolean copyLogBeforeUpload = false;

	public static class Endpoints {

		public static final String BASE_URL_PROPERTY = "amped.baseUrl";
		public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

		public static final String BASE = withSlash(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
		public static final String baseUrl = BASE;
		public static final String BASE_URL = BASE;

		public static final String SSO = BASE;
		public static final String CORE = BASE;
		public static final String CONTENT = BASE;
		public static final String DEFAULT = BASE;
		public static final String OTT_API = BASE;
		public static final String OTT_REST = BASE;
		public static final String RADIO_SERVER = BASE;
		public static final String BMAT = BASE;
		public static final String BILLING = BASE;
		public static final String ADS = BASE;

		public static final String DATABASE_NAME = "amped3.db";
		public static final String TRACKING_ID = "UA-00000000-1";

		static String withSlash(String url) {
			return url.endsWith("/") ? url : url + "/";
		}

		static String hostOf(String url) {
			URI uri = URI.create(url);
			return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
		}
	}
}
