package com.fennofen.amped3.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager that the inbox and diary-comment requests install for HttpsURLConnection: it checks
 * certificates as the platform's default trust manager does, and host names with the platform's verifier.
 */
public class FakeX509TrustManager implements X509TrustManager {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private static TrustManager[] trustManagers;

	private final X509TrustManager platform;

	FakeX509TrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		platform = (X509TrustManager) factory.getTrustManagers()[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}

	/** Installs this trust manager and the platform's host name check for HttpsURLConnection. */
	public static void allowAllSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier(PLATFORM_VERIFIER);

		try {
			if (trustManagers == null) {
				trustManagers = new TrustManager[] { new FakeX509TrustManager() };
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}
}
