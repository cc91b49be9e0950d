/*
 * Opens a tunnel through a proxy that is reached over TLS. openConnection connects TCP to
 * host:port, layers TLS over it and sets the SNI host either through the platform
 * SSLCertificateSocketFactory or by a reflective call. It then sends a request naming
 * targetHost:targetPort and reads only the status line. Status 200 or 101 returns the TLS socket;
 * any other status ends in an IOException after a series of format checks. The socket field is
 * shared with close, which shuts the last stored socket.
 */
package proxy;

import android.net.SSLCertificateSocketFactory;

import app.network.TemplateRenderer;

import com.panda912.muddy.ObfuscatedString;
import com.trilead.ssh2.ProxyData;
import com.trilead.ssh2.transport.ClientServerHello;

import romz.dev.vpn.utils.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public final class HttpsConnectProxy implements ProxyData {

    /**
     * When non-null, TemplateRenderer.renderTemplate renders this with the target port and host.
     * When null, a built-in request around targetHost:targetPort is used.
     */
    public final String authHeader;
    /**
     * SNI name, applied before the handshake through one of the two paths below; the TLS factory
     * itself receives targetHost.
     */
    public final String sniHostname;
    public final String host;
    /**
     * Plain socket after connect, then the SSLSocket after a successful handshake. close() shuts
     * whichever is stored and does nothing while it is null.
     */
    public Socket socket;
    /**
     * The default of 443 is always replaced by the constructor argument.
     */
    public int port = 443;

    public HttpsConnectProxy(String host, String sniHostname, String authHeader, int port) {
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

    @Override
    public final Socket openConnection(String targetHost, int targetPort, int connectTimeout, int readTimeout) throws IOException {
        // connect is called without a timeout, so it blocks until it succeeds or throws.
        socket = SocketChannel.open().socket();
        this.socket.connect(new InetSocketAddress(host, port));
        // A socket reporting not connected is returned as is, without TLS or a request.
        if (!this.socket.isConnected()) {
            return this.socket;
        }
        try {
            // The context gets default key and trust managers (the nulls) and a fresh
            // SecureRandom. It is consulted only for the type of its socket factory; the socket
            // itself comes from TlsSocketFactory.
            SSLContext instance = SSLContext.getInstance(new ObfuscatedString(new long[]{853261579145645646L, 4044696686861151234L}).toString());
            instance.init(null, null, new SecureRandom());
            // autoClose is true, so closing the TLS socket also closes the TCP socket beneath it.
            SSLSocket sslSocket = (SSLSocket) new TlsSocketFactory().createSocket(socket, targetHost, targetPort, true);
            // Set the host name through the platform factory if possible, otherwise try a reflective call on the socket
            if (instance.getSocketFactory() instanceof SSLCertificateSocketFactory) {
                ((SSLCertificateSocketFactory) instance.getSocketFactory()).setHostname(sslSocket, sniHostname);
            } else {
                // A one-String method found by name on the socket's class is invoked with
                // sniHostname. Any Throwable is ignored, so the handshake continues without it.
                try {
                    sslSocket.getClass().getMethod(new ObfuscatedString(new long[]{-6008719538025281164L, 7236285504678986162L, 8197737200579428382L}).toString(), new Class[]{String.class}).invoke(sslSocket, new Object[]{sniHostname});
                    DebugLog.info(new ObfuscatedString(new long[]{1990700544952954825L, -1290549944052019851L, 5813575303815885256L, 201648860889360125L}).toString());
                } catch (Throwable ignored) {
                }
            }

            // Enables every protocol version the socket supports, not only the defaults.
            sslSocket.setEnabledProtocols(sslSocket.getSupportedProtocols());
            sslSocket.addHandshakeCompletedListener(new HandshakeLogger(sslSocket));
            DebugLog.info(new ObfuscatedString(new long[]{3378885755384021530L, -6498221163189772788L, -7765655502452407063L, -3930102950947629858L, 7485728969508967664L}).toString());
            // Blocks until the handshake ends. On failure the catch below still sees the plain
            // socket.
            sslSocket.startHandshake();
            socket = sslSocket;
        } catch (Exception e) {
            // Closes the plain socket and rethrows as an IOException, with the cause's toString
            // after a fixed prefix.
            socket.close();
            throw new IOException(new StringBuffer().append(new ObfuscatedString(new long[]{-8745149889292453689L, -3529616854387227033L, -1408962176685342711L, 7662533176885423508L, 4047986336198884125L}).toString()).append(e).toString());
        }
        String header = authHeader;
        // Without a template, fixed text surrounds host and port; for example, host a.b and port
        // 8443 give a.b:8443 inside the request.
        String request = header != null ? TemplateRenderer.renderTemplate(targetPort, targetHost, header) : new StringBuffer().append(new ObfuscatedString(new long[]{8514390081883256074L, -4515116077657939117L}).toString()).append(targetHost).append(':').append(targetPort).append(new ObfuscatedString(new long[]{3606965065978556282L, -1439760615961341300L, -398908227682938930L}).toString()).append(new ObfuscatedString(new long[]{5388171913141268233L, 6656225640100485303L}).toString()).toString();
        OutputStream outputStream = socket.getOutputStream();
        // The request is written directly only when writeChunked returns false. It is encoded with
        // a named charset or the platform default, then flushed.
        if (!TemplateRenderer.writeChunked(request, outputStream)) {
            try {
                outputStream.write(request.getBytes(new ObfuscatedString(new long[]{4221450304848217830L, -4951067572557162637L, -5107044484752371303L}).toString()));
            } catch (UnsupportedEncodingException e) {
                outputStream.write(request.getBytes());
            }
            outputStream.flush();
        }
        byte[] buffer = new byte[1024];
        // Only the status line is read; any header lines after it stay on the input stream
        // whatever the status.
        int lineLength = ClientServerHello.readLineRN(this.socket.getInputStream(), buffer);
        new ObfuscatedString(new long[]{-2282122915286452470L}).toString();
        String statusLine;
        try {
            statusLine = new String(buffer, 0, lineLength, new ObfuscatedString(new long[]{-8419590899520060273L, 4434300014865798642L, 4020517829985479919L}).toString());
        } catch (UnsupportedEncodingException e) {
            statusLine = new String(buffer, 0, lineLength);
        }
        // Characters 9 to 11 hold the code; "HTTP/1.1 101 Switching Protocols" gives 101. A line
        // shorter than 12 characters, or non-digits there, throws an unchecked exception first.
        int statusCode = Integer.parseInt(statusLine.substring(9, 12));
        if (statusCode == 200) {
            return this.socket;
        }
        // Status 101 is treated like 200 and returns the TLS socket, after a log line.
        if (statusCode == 101) {
            DebugLog.info(new ObfuscatedString(new long[]{-5748967148143339342L, 7938119582744195404L, 4475275384060957710L, 5678580076714609691L, -1230143911430688973L, 6209829633675171841L, 5344381557165109056L}).toString());
            return this.socket;
        }
        // All remaining branches throw, so any other status fails. The checks run in order:
        // prefix, length under 14, a space at index 8, a space at index 12, then the 0 to 999
        // range.
        if (!statusLine.startsWith(new ObfuscatedString(new long[]{-2257497859749877727L, -5382569573072149710L}).toString())) {
            throw new IOException(new ObfuscatedString(new long[]{-7393344727808959114L, -4386108089081895777L, 4828411461110847106L, 1436539852729676649L, 3090466352257368514L, 1767754532427815087L, -4106210328940416668L, -8953246628756844393L}).toString());
        } else if (statusLine.length() < 14) {
            throw new IOException(new ObfuscatedString(new long[]{-1694319768425839130L, -7669114621401782030L, -7047890063612419297L, -8145332877422298273L, 4239880477637458205L, 5317497403061473792L, 1831465213517293485L, 303452069154115147L}).toString());
        } else if (statusLine.charAt(8) != ' ') {
            throw new IOException(new ObfuscatedString(new long[]{-6151185027354998750L, 5715891457093608812L, -5753608926543349051L, -4968633357485270498L, 6592800170403958382L, -2710356732726997283L, 4111987664801720068L, -2682859153025471640L}).toString());
        } else if (statusLine.charAt(12) != ' ') {
            throw new IOException(new ObfuscatedString(new long[]{6124116500953441105L, -960963047931087109L, 3362322067824654806L, 7823424499912512734L, -9059802991193816163L, -1693143861309095359L, -5097991370352884891L, -2781550001075169317L}).toString());
        } else if (statusCode < 0 || statusCode > 999) {
            throw new IOException(new ObfuscatedString(new long[]{-7104313868254036330L, 2145307798193749438L, 2458890298128048431L, -6241875836142342729L, -8389781700172814758L, 704800361234719001L, 7003004811244809594L, -6712225814194455098L}).toString());
        } else {
            // This case builds its message from constants only, logs it and throws it.
            String message = new StringBuffer().append(new StringBuffer().append(new ObfuscatedString(new long[]{-3768814188385524922L, 8256639480394276098L, 254764764312322360L, 2639671843777881327L, 5036305343104294908L, 43647204735303971L}).toString()).append(new ObfuscatedString(new long[]{-7093640148804760664L, 6018526517900855925L}).toString()).toString()).append(new ObfuscatedString(new long[]{9119134828013810318L, 3202353998177514727L}).toString()).toString();
            DebugLog.info(message);
            throw new IOException(message);
        }
    }

    /**
     * Listener that logs the protocol and cipher suite, the protocol again, and part of the peer
     * principal's name.
     */
    public final class HandshakeLogger implements HandshakeCompletedListener {
        public final SSLSocket socket;

        public HandshakeLogger(SSLSocket socket) {
            this.socket = socket;
        }

        @Override
        public final void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent) {
            StringBuilder sb = new StringBuilder();
            sb.append(new ObfuscatedString(new long[]{-3924232050547065568L, 7181755705919891686L, -5283618377174535452L}).toString());
            sb.append(handshakeCompletedEvent.getSession().getProtocol());
            sb.append(new ObfuscatedString(new long[]{8918519046656155665L, 5131195633385713139L, -7567857880283900858L}).toString());
            sb.append(new ObfuscatedString(new long[]{3292869212033835352L, -8394633471472226228L}).toString());
            sb.append(handshakeCompletedEvent.getCipherSuite());
            sb.append(new ObfuscatedString(new long[]{2685020261946731205L, -5534668279533649830L}).toString());
            DebugLog.info(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(new ObfuscatedString(new long[]{5274976871333857675L, 771757419941012668L, -5625661243692544455L, 1775920884742313932L}).toString());
            sb2.append(handshakeCompletedEvent.getSession().getProtocol());
            DebugLog.info(sb2.toString());
            SSLSession session = handshakeCompletedEvent.getSession();
            DebugLog.info(new ObfuscatedString(new long[]{3592273369117784546L, -7390103238705438935L, -8172620971459892435L, 98120335838992505L}).toString());
            try {
                // The name is cut after the first fixed separator. If the separator is absent,
                // indexOf gives -1 and substring(0) logs the whole name.
                DebugLog.info(new ObfuscatedString(new long[]{-9141992676383725308L, -722307794506953347L, 5370073336329743539L}).toString() + session.getPeerPrincipal().getName().substring(session.getPeerPrincipal().getName().indexOf(new ObfuscatedString(new long[]{82025945192121595L, 6519641982848509575L}).toString()) + 1));
            } catch (SSLPeerUnverifiedException e) {
                // An unverified peer produces a constant log line instead of an exception escaping
                // the listener.
                DebugLog.info(new ObfuscatedString(new long[]{8089942542398295120L, 540896126296858304L, -1390363120358539214L}).toString());
            }
        }
    }
}
