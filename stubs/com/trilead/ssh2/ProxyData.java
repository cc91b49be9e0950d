/* Stand-in for the SSH library's proxy interface com.trilead.ssh2.ProxyData, in the shape the proxies use. */
package com.trilead.ssh2;

import java.io.IOException;
import java.net.Socket;

public interface ProxyData {
    Socket openConnection(String hostname, int port, int connectTimeout, int readTimeout) throws IOException;

    void close();
}
