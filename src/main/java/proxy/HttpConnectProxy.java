/*
 * Opens a tunnel through a proxy that is reached over TLS. openConnection connects TCP to
 * host:port and layers TLS over that socket. It then sends a request naming targetHost:targetPort
 * and reads the reply. A 200 status hands the TLS socket back to the caller, while any other reply
 * is logged with its headers and turned into an IOException. The socket field is shared by
 * openConnection and close, so close shuts whichever socket was stored last, plain or TLS.
 */
package proxy;

import app.network.TemplateRenderer;

import com.panda912.muddy.ObfuscatedString;
import com.trilead.ssh2.ProxyData;
import com.trilead.ssh2.transport.ClientServerHello;

import romz.dev.vpn.utils.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

public final class HttpConnectProxy implements ProxyData {

    /**
     * When non-null, TemplateRenderer.renderTemplate renders this with the target port and host to
     * form the request. When null, a built-in request containing targetHost:targetPort is sent
     * instead.
     */
    public final String authHeader;
    /**
     * Handed only to the method looked up by reflection on the TLS socket; the TLS factory itself
     * is given targetHost.
     */
    public final String sniHostname;
    public final String host;
    /**
     * Holds the plain socket after connect and the SSLSocket once the handshake succeeds. When
     * openConnection was never called it stays null, and close does nothing.
     */
    public Socket socket;
    /**
     * The default of 443 is always overwritten by the constructor.
     */
    public int port = 443;

    public HttpConnectProxy(String host, String sniHostname, String authHeader, int port) {
        this.host = host;
        this.port = port;
        this.sniHostname = sniHostname;
        this.authHeader = authHeader;
    }

    @Override
    public final void close() {
        Socket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The steps must run in this order, because the request and the reply travel inside the TLS
     * session set up first.
     */
    @Override
    public final Socket openConnection(String targetHost, int targetPort, int connectTimeout, int readTimeout) throws IOException {
        // connect is called without a timeout, so it blocks until it succeeds or throws.
        socket = SocketChannel.open().socket();
        this.socket.connect(new InetSocketAddress(host, port));
        if (!this.socket.isConnected()) {
            return this.socket;
        }
        // Keep-alive is off, and TCP_NODELAY is off, which leaves Nagle's algorithm batching small
        // writes.
        this.socket.setKeepAlive(false);
        this.socket.setTcpNoDelay(false);

        String sni = sniHostname;
        try {
            // autoClose is true, so closing the TLS socket also closes the TCP socket beneath it.
            SSLSocket sslSocket = (SSLSocket) new TlsSocketFactory().createSocket(socket, targetHost, targetPort, true);
            try {
                // A one-String method is looked up by name on the socket's runtime class and
                // invoked with the SNI host. Any Throwable, such as a missing method, is
                // swallowed, and the handshake goes ahead without it.
                sslSocket.getClass().getMethod(new ObfuscatedString(new long[]{7686491342273535921L, 1592721889465871815L, 3995843842187150512L}).toString(), String.class).invoke(sslSocket, sni);
                DebugLog.info(new ObfuscatedString(new long[]{3313533160573561884L, 8170676888071796342L, 2804510702052110393L}).toString());
                DebugLog.info(new ObfuscatedString(new long[]{-5346358964343355080L, 2843203484067257175L, -4484690166040221829L}).toString());
            } catch (Throwable ignored) {
            }
            // Enables every protocol version the socket supports rather than the default set.
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
            sslSocket.addHandshakeCompletedListener(new HandshakeLogger(sslSocket));
            DebugLog.info(new ObfuscatedString(new long[]{-3378073321925109918L, 4777085949085466558L, -3632243085581912737L, 8227113530476004904L, 8335891319306136689L}).toString());
            // Blocks until the handshake ends. Any failure lands in the catch below, where only
            // the plain socket exists.
            sslSocket.startHandshake();
            socket = sslSocket;
        } catch (Exception e) {
            // Closes the plain socket and rethrows as an IOException, with the cause's toString
            // appended to a fixed prefix.
            socket.close();
            throw new IOException(new StringBuffer().append(new ObfuscatedString(new long[]{3888278139105161767L, 367858662332489021L, -1449878716769332912L, 1641525596781483523L, -4149758042726320425L}).toString()).append(e).toString());
        }
        String header = authHeader;
        // Without a template, fixed text is joined around host and port; for example, host a.b and
        // port 443 give a.b:443 in the middle of the request.
        String request = header != null ? TemplateRenderer.renderTemplate(targetPort, targetHost, header) : new StringBuffer().append(new ObfuscatedString(new long[]{-54612345589505275L, -5919426524274946940L}).toString()).append(targetHost).append(':').append(targetPort).append(new ObfuscatedString(new long[]{7937981120941898036L, 8833824023125677209L, 8617938028700704780L}).toString()).append(new ObfuscatedString(new long[]{-3680061177113434963L, -8471912627669590593L}).toString()).toString();
        OutputStream outputStream = socket.getOutputStream();
        // Only if writeChunked returns false is the whole request written here. It is encoded with
        // a named charset, or with the platform default if that charset is unsupported, and then
        // flushed.
        if (!TemplateRenderer.writeChunked(request, outputStream)) {
            try {
                outputStream.write(request.getBytes(new ObfuscatedString(new long[]{669458001518499103L, -7489193204848323551L, -1662844161075518847L}).toString()));
            } catch (UnsupportedEncodingException e) {
                outputStream.write(request.getBytes());
            }
            outputStream.flush();
        }

        byte[] buffer = new byte[1024];
        InputStream inputStream = this.socket.getInputStream();
        // readLineRN fills the 1024-byte buffer with one reply line and returns its length.
        int lineLength = ClientServerHello.readLineRN(inputStream, buffer);
        new ObfuscatedString(new long[]{-2503166554785385364L}).toString();
        String statusLine;
        try {
            statusLine = new String(buffer, 0, lineLength, new ObfuscatedString(new long[]{8203337759534912284L, -6446754411503964471L, 407358821156734196L}).toString());
        } catch (UnsupportedEncodingException e) {
            statusLine = new String(buffer, 0, lineLength);
        }
        new ObfuscatedString(new long[]{1765412805900757610L, -1151277162533241970L}).toString();
        new ObfuscatedString(new long[]{4773851477008739811L, -7289522493420902290L, 5378407280812321993L}).toString();
        // The status code is characters 9 to 11; in "HTTP/1.1 200 OK" those are "200". A line
        // shorter than 12 characters, or non-digits there, throws an unchecked exception before
        // the checks below.
        int statusCode = Integer.parseInt(statusLine.substring(9, 12));
        // On 200 the TLS socket is returned with the reply headers still unread on its input
        // stream.
        if (statusCode == 200) {
            return this.socket;
        }
        String statusText = String.valueOf(statusCode);
        statusLine.replace(statusLine, new ObfuscatedString(new long[]{-3599430985605837803L, 7089102508033041216L, -536989170806566088L}).toString());
        DebugLog.info(new ObfuscatedString(new long[]{-3052511928261816437L, 3119174146176820141L, 6720823000860453339L, 7126515367526447463L, -3917925973002997886L}).toString());
        new ObfuscatedString(new long[]{2117712711303669988L, 2211458656651169372L}).toString();
        new ObfuscatedString(new long[]{-953183767976393716L, 7539917027810967705L, 6970047294203306300L}).toString();
        Integer.parseInt(statusText.replace(statusText, new ObfuscatedString(new long[]{5960010191281400969L, 5750770512954004713L}).toString()));

        // Collect the remaining response lines up to the first empty one
        String headers = statusLine;
        while ((lineLength = ClientServerHello.readLineRN(inputStream, buffer)) != 0) {
            // Each further line is appended after a fixed separator and decoded the same way as
            // the status line.
            headers = new StringBuffer().append(headers).append(new ObfuscatedString(new long[]{5808937562376018137L, -7615803438458553566L}).toString()).toString();
            try {
                headers = new StringBuffer().append(headers).append(new String(buffer, 0, lineLength, new ObfuscatedString(new long[]{1220473452501786204L, 7645075425759889642L, 5050586519064087822L}).toString())).toString();
            } catch (UnsupportedEncodingException e) {
                headers = new StringBuffer().append(headers).append(new String(buffer, 0, lineLength)).toString();
            }
        }
        if (!headers.isEmpty()) {
            DebugLog.warn(headers);
        }
        // Every branch throws, so any status other than 200 ends in an IOException. Its message
        // depends on the first failing check: the prefix, a length under 14, a space at index 8, a
        // space at index 12, then the 0 to 999 range.
        if (!statusLine.startsWith(new ObfuscatedString(new long[]{-8268555647784005698L, 6239563369839721997L}).toString())) {
            throw new IOException(new ObfuscatedString(new long[]{5559045980249587411L, -7648523465607960467L, -1325388858090575601L, 3013365061476630600L, 8962187607473849741L, 5681342641225658199L, -6010213549661077365L, 8074721144380392910L}).toString());
        } else if (statusLine.length() < 14) {
            throw new IOException(new ObfuscatedString(new long[]{-6977387700633349996L, 7472029440779274843L, -6016872042075041218L, -6936508246594061468L, -2666721891576402815L, 7876026719011700606L, 4901364939959548892L, -6033140057220729535L}).toString());
        } else if (statusLine.charAt(8) != ' ') {
            throw new IOException(new ObfuscatedString(new long[]{1213979909341400170L, 4451252803918792824L, 8462250978915669344L, -1778025148248791352L, 3149245405033014906L, -2237394548242665228L, -5331915795239908754L, 5307128770359373786L}).toString());
        } else if (statusLine.charAt(12) != ' ') {
            throw new IOException(new ObfuscatedString(new long[]{-4618103873937554667L, -7393562257392766317L, 3665252970244883195L, -2780424368226490627L, -474211632368408880L, -4821627622805473519L, -2053850007059077265L, 3350269900276664440L}).toString());
        } else if (statusCode < 0 || statusCode > 999) {
            throw new IOException(new ObfuscatedString(new long[]{-1965632077436715566L, 4999357636817880096L, -6474150374905973551L, -4321168920111809531L, 7643755445647835055L, -6068927745870458636L, -597405965800572020L, 8910075835052434477L}).toString());
        } else {
            String message = new StringBuffer().append(new StringBuffer().append(new ObfuscatedString(new long[]{6069073585906854629L, -8066002110631937614L, 4382899664998088619L, -7741622988337043232L, 415096400792042861L, -5398947116755288463L}).toString()).append(new ObfuscatedString(new long[]{3466266721057823581L, 1352547214637616067L}).toString()).toString()).append(new ObfuscatedString(new long[]{3868477890317357164L, -1500503397754512046L}).toString()).toString();
            DebugLog.info(message);
            throw new IOException(message);
        }
    }

    /**
     * Listener that logs the negotiated protocol name from the session, followed by a fixed line.
     */
    public final class HandshakeLogger implements HandshakeCompletedListener {
        public final SSLSocket socket;

        public HandshakeLogger(SSLSocket socket) {
            this.socket = socket;
        }

        @Override
        public final void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent) {
            DebugLog.info(new ObfuscatedString(new long[]{-8726524738486143739L, 6306886854298973617L, -2535814507441465774L, 1638858976578748933L}).toString() + handshakeCompletedEvent.getSession().getProtocol());
            DebugLog.info(new ObfuscatedString(new long[]{-46188866192853478L, 7944284106245018944L, -5038021676667566975L, -749489705687236109L}).toString());
        }
    }
}
