package romz.dev.vpn.service;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import romz.dev.vpn.utils.DebugLog;

/** The injector's connection: the plain upstream socket and the TLS socket laid over it. */
public final class InjectorService {
    public Socket upstreamSocket;
    /**
     * Null until something lays TLS over upstreamSocket.
     */
    public SSLSocket sslSocket;

    public InjectorService(Socket upstreamSocket) {
        this.upstreamSocket = upstreamSocket;
    }

    public void logMessage(String message) {
        DebugLog.log(message);
    }
}
