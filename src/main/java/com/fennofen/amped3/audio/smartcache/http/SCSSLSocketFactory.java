/*
 * Supplies TLS sockets from its own SSL context, whose trust checks go to the platform's default
 * X.509 trust manager. The constructor prepares that context, and both createSocket overrides draw
 * sockets from it rather than from the parent factory.
 */
package com.fennofen.amped3.audio.smartcache.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An SSL socket factory whose sockets come from its own TLS context,
 * validated against the platform's default trusted certificates
 */
public class SCSSLSocketFactory extends SSLSocketFactory {
  /**
   * Field initializers run after super(truststore) and before the rest of the constructor, so the
   * context exists when it is initialised below.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public SCSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
      KeyStoreException, UnrecoverableKeyException {
    super(truststore);

    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null keystore makes the factory use the platform's default trusted certificates.
    trustManagerFactory.init((KeyStore) null);
    // Assumes the first manager returned is an X509TrustManager; otherwise the cast throws
    // ClassCastException.
    final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

    TrustManager tm = new X509TrustManager() {
      public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
      }

      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
      }
    };

    // Null key managers mean no client certificate is offered, and a null random source selects
    // the default one.
    sslContext.init(null, new TrustManager[] { tm }, null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    // Layers TLS over an already connected socket, for example when tunnelling through a proxy.
    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }

  @Override
  public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
  }
}
