/*
 * An SSLSocketFactory that delegates to a context obtained from SSLContext.getInstance. Every
 * created socket passes through restrictProtocols, so each createSocket variant returns a socket
 * limited to one fixed protocol list. A static block registers the Conscrypt provider at top
 * priority when the class loads, so getInstance prefers it. If the Conscrypt classes are absent,
 * the error is printed and the platform providers are used instead.
 */
package proxy;

import com.panda912.muddy.ObfuscatedString;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;

public final class TlsSocketFactory extends SSLSocketFactory {
    static {
        try {
            // Position 1 is the highest preference among installed providers.
            Security.insertProviderAt(Conscrypt.newProvider(), 1);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public final SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext ssl = SSLContext.getInstance(new ObfuscatedString(new long[]{-2747067787168386694L, 2876131859388318774L}).toString());
        // Null key and trust managers make the context use the platform's default ones.
        ssl.init(null, null, new SecureRandom());
        delegate = ssl.getSocketFactory();
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged.
     */
    public static void restrictProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            ssl.setEnabledProtocols(ssl.getSupportedProtocols()); // enable all supported protocols
            // The second call replaces what the first enabled, leaving exactly these four protocol
            // names. If any name is unsupported, setEnabledProtocols throws
            // IllegalArgumentException, which propagates out of createSocket.
            ssl.setEnabledProtocols(new String[]{
                    new ObfuscatedString(new long[]{-4630158160365473160L, 3399618064492533207L}).toString(),
                    new ObfuscatedString(new long[]{-7116118008326993620L, 4664575934195088201L}).toString(),
                    new ObfuscatedString(new long[]{-2914248031392898880L, -1906468061283020052L}).toString(),
                    new ObfuscatedString(new long[]{-216901963203896910L, 1361180489632525094L}).toString()});
        }
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already-connected socket s; autoClose decides whether closing the
        // result also closes s.
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        restrictProtocols(sock);
        return sock;
    }

    @Override
    public final Socket createSocket() throws IOException {
        Socket s = delegate.createSocket();
        restrictProtocols(s);
        return s;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        restrictProtocols(s);
        return s;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket s = delegate.createSocket(host, port, localHost, localPort);
        restrictProtocols(s);
        return s;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = delegate.createSocket(host, port);
        restrictProtocols(s);
        return s;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket s = delegate.createSocket(address, port, localAddress, localPort);
        restrictProtocols(s);
        return s;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Cipher suites come straight from the delegate and are not limited the way protocols are.
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    public static final class TrustAllManager implements X509TrustManager {
        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public final void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        @SuppressLint("TrustAllX509TrustManager")
        public final void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
