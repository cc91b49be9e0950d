/*
 * Implements the SSH library's ProxyData so a connection travels inside TLS. openConnection opens
 * a plain TCP socket to the configured host and port and wraps it with TlsSocketFactory, using the
 * caller's hostname and port. It tries to set serverName on the TLS socket through reflection,
 * then runs the handshake. The resulting socket is kept in the socket field so close() can shut
 * it.
 */
package proxy;

import com.panda912.muddy.ObfuscatedString;
import com.trilead.ssh2.ProxyData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import romz.dev.vpn.utils.DebugLog;

public final class SslProxy implements ProxyData {
    public final String host;
    public final String serverName;
    /**
     * The initial 443 is always replaced by the constructor argument.
     */
    public int port = 443;
    /**
     * Holds the plain socket until the handshake succeeds, then the SSLSocket; close() closes
     * whichever is current.
     */
    public Socket socket;

    public SslProxy(String host, int port, String serverName) {
        this.host=host;
        this.port = port;
        this.serverName = serverName;
    }

    @Override
    public final void close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException unused) {
        }
    }

    @Override
    public final Socket openConnection(String hostname, int port, int connection_timeout, int read_timeout) throws IOException {
        // The TCP connection goes to this.host and this.port. The hostname and port arguments are
        // only handed to the TLS layer.
        this.socket = SocketChannel.open().socket();
        this.socket.connect(new InetSocketAddress(this.host, this.port));
        if (this.socket.isConnected()) {
            String serverName = this.serverName;
            SSLSocket sSLSocket;
            try {
                SSLSocketFactory sslFactory = new TlsSocketFactory();
                // autoClose is true, so closing the SSLSocket also closes the plain socket beneath
                // it.
                sSLSocket = (SSLSocket) sslFactory.createSocket(this.socket, hostname, port, true);
                try {
                    // A method named by the decoded string is called with serverName. Any failure,
                    // such as the method being missing, is swallowed and the handshake goes ahead
                    // without it. The log line after the call runs only if the call succeeded.
                    sSLSocket.getClass().getMethod(new ObfuscatedString(new long[]{4472728429113881600L, 571597942950109025L, 661713261561762910L}).toString(), new Class[]{
                            String.class
                    }).invoke(sSLSocket, new Object[]{
                            serverName
                    });
                    DebugLog.log(new ObfuscatedString(new long[]{8540181429155589073L, 4978284957199514247L, -4220258072709788685L}).toString());
                } catch (Throwable unused) {
                }
                sSLSocket.addHandshakeCompletedListener(new HandshakeListener(port, sSLSocket));
                DebugLog.log(new ObfuscatedString(new long[]{-882544798691634987L, -8263343863640092525L, -8344463886759496681L, 8061533272000974548L, 8175629074697395689L}).toString());
                // This blocks until the handshake ends; the listener added above is notified after
                // it completes.
                sSLSocket.startHandshake();
            } catch (Exception e) {
                // The plain socket is closed and the cause is folded into the IOException message.
                // An IllegalArgumentException from the protocol list in TlsSocketFactory also ends
                // up here.
                this.socket.close();
                throw new IOException(new ObfuscatedString(new long[]{-1804429835453299998L, 5273856892359977955L, 7301371921471560120L, -2839190435441009786L, 3642487251321926856L}).toString() + e);
            }
            // The field switches to the TLS socket only after a successful handshake.
            this.socket = sSLSocket;
        }
        return this.socket;
    }

    /**
     * Logs the negotiated protocol, the port and the cipher suite once a handshake completes.
     */
    public final class HandshakeListener implements HandshakeCompletedListener {
        public final int port;
        public final SSLSocket socket;

        public HandshakeListener(int port, SSLSocket socket) {
            this.port = port;
            this.socket = socket;
        }

        @Override
        public final void handshakeCompleted(HandshakeCompletedEvent event) {
            DebugLog.log(new StringBuffer().append(new ObfuscatedString(new long[]{9148665610635149664L, 7327061139783719499L, 2340948359393309386L}).toString()).append(event.getSession().getProtocol()).
                    append(new ObfuscatedString(new long[]{-2190776677974524621L, -1901458802399984709L, -5689579237297574628L, -1880080774567466073L}).toString()).
                    append(new ObfuscatedString(new long[]{181555438738424384L, -7601336515203684013L}).toString()).append(new ObfuscatedString(new long[]{-4461655771384773927L, -1377814269332682518L}).toString()).
                    append(this.port).append(new ObfuscatedString(new long[]{-5574444444061927209L, -7588413301230573894L}).toString()).append(event.getCipherSuite()).
                    append(new ObfuscatedString(new long[]{-1336429289307075920L, 6645772876245091271L}).toString()).toString());
            DebugLog.log(new ObfuscatedString(new long[]{-5168916545382958995L, -1546276631143974180L, 676666737901710054L, -824352556525107330L}).toString() + event.getSession().getProtocol());
            DebugLog.log(new ObfuscatedString(new long[]{-4526947584719171568L, 3689063659790161430L, 4794682342644380373L, -2722829568913872065L}).toString());
            event.getSession();
        }
    }
}
