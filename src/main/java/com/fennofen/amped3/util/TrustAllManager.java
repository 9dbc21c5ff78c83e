/*
 * Delegates every certificate check and the accepted-issuer list to the platform's default X509
 * trust manager, so chains pass or fail exactly as the system trust store decides.
 */
package com.fennofen.amped3.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates as the platform's default trust manager does (as TrustAllHostnameVerifier checks hosts
 * with the platform's verifier).
 */
final class TrustAllManager implements X509TrustManager {
	private final X509TrustManager platform;

	TrustAllManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system's installed CA certificates; the first
		// manager it returns is assumed to be the X509 one, and the cast throws ClassCastException
		// otherwise.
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
}
