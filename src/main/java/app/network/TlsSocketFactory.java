/*
 * An SSLSocketFactory that opens no connections of its own. The createSocket variants that take a
 * host name layer TLS over the service's existing upstreamSocket, store the result in
 * service.sslSocket and return it. The variants that take an InetAddress return null. Each socket
 * gets its enabled protocols chosen in connect and a HandshakeLogger attached.
 */
package app.network;

import android.annotation.SuppressLint;

import com.panda912.muddy.ObfuscatedString;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.AbstractCollection;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import romz.dev.vpn.service.InjectorService;

/**
 * SSL socket factory
 * <p>
 * Create new secure connection to upstream
 */

public final class TlsSocketFactory extends SSLSocketFactory {

  public final SSLContext sslContext;
  public final InjectorService service;

  public TlsSocketFactory(final InjectorService service) throws KeyManagementException, NoSuchAlgorithmException {
    this.service = service;
    // Passing null key and trust managers makes the context use the platform defaults, with a
    // fresh SecureRandom as its randomness source.
    sslContext = SSLContext.getInstance(new ObfuscatedString(new long[] {-5209355237882584548L, -350208020975075438L}).toString());
    sslContext.init(null, null, new SecureRandom());
  }

  @Override
  public final String[] getDefaultCipherSuites() {
    // These are empty arrays and do not reflect what the underlying context supports.
    return new String[0];
  }

  @Override
  public final String[] getSupportedCipherSuites() {
    return new String[0];
  }

  @Override
  public final Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
    // The s argument is not used: connect wraps service.upstreamSocket, which must already be
    // connected before this is called.
    connect(port, host, autoClose);
    return service.sslSocket;
  }

  @Override
  public final Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) {
    return null;
  }

  @Override
  public final Socket createSocket(final InetAddress host, final int port) {
    return null;
  }

  @Override
  public final Socket createSocket(final String host, final int port) throws IOException {
    // autoClose is true here, so closing the returned SSL socket also closes
    // service.upstreamSocket.
    connect(port, host, true);
    return service.sslSocket;
  }

  @Override
  public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) {
    return null;
  }

  public final void connect(final int port, final String host, final boolean autoClose) throws IOException {
    final SSLSocketFactory factory = sslContext.getSocketFactory();
    // The layered socket replaces service.sslSocket, so a second connect overwrites the reference
    // to any earlier one.
    service.sslSocket = (SSLSocket) factory.createSocket(service.upstreamSocket, host, port, autoClose);
    // LinkedHashSet keeps the socket's protocol order and drops duplicates before the set becomes
    // an array.
    final AbstractCollection<String> enabled = new LinkedHashSet<>();
    final String tlsVersion = new ObfuscatedString(new long[] {-8988161822855347933L, -4935344143447837095L}).toString();
    // If the decoded version matches either decoded value, the socket keeps its default enabled
    // protocols; otherwise only that single protocol is enabled.
    if (tlsVersion.equals(new ObfuscatedString(new long[] {-6571887446318000316L, -1233122732623600779L}).toString()) || tlsVersion.equals(new ObfuscatedString(new long[] {2124455757488212545L, 3682324440197459620L}).toString())) {
      Collections.addAll(enabled, service.sslSocket.getEnabledProtocols());
    } else {
      enabled.add(tlsVersion);
    }
    // setEnabledProtocols throws IllegalArgumentException if a name is not supported by the
    // socket.
    service.sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
    // Layering does not start the handshake, which begins on startHandshake or the first read or
    // write, so the listener is attached in time to see it.
    service.sslSocket.addHandshakeCompletedListener(new HandshakeLogger(this));

  }

  public final class TrustAllManager implements X509TrustManager {

    @SuppressLint("TrustAllX509TrustManager")
    @Override
    public final void checkClientTrusted(final X509Certificate[] certs, final String authType) {
    }

    @SuppressLint("TrustAllX509TrustManager")
    @Override
    public final void checkServerTrusted(final X509Certificate[] certs, final String authType) {
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
      return null;
    }

  }

}
