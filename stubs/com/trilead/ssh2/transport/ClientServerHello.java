/* Stand-in for the SSH library's com.trilead.ssh2.transport.ClientServerHello: its line reader. */
package com.trilead.ssh2.transport;

import java.io.IOException;
import java.io.InputStream;

public class ClientServerHello {
    /** Reads one line ended by CR LF into buffer (without the CR LF) and returns its length. */
    public static int readLineRN(InputStream is, byte[] buffer) throws IOException {
        int pos = 0;
        boolean needLF = false;
        while (true) {
            int c = is.read();
            if (c == -1) {
                throw new IOException("Premature connection close");
            }
            if (needLF) {
                if (c != '\n') {
                    throw new IOException("Malformed line sent by the server, the line does not end correctly.");
                }
                return pos;
            }
            // A lone LF is stored as data here; trilead's reader ends the line on it.
            if (c == '\r') {
                needLF = true;
                continue;
            }
            if (pos >= buffer.length) {
                throw new IOException("The server sent a too long line.");
            }
            buffer[pos++] = (byte) c;
        }
    }
}
