/*
 * Reads a stream line by line on its own thread and passes each line to a LineConsumer. It stops
 * at end of stream, on any exception, or once running becomes true, and then closes the reader.
 */
package proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.netcheck.LineConsumer;

public final class StreamReaderThread extends Thread {
    public final LineListener listener;
    public final BufferedReader reader;
    public boolean running;

    public StreamReaderThread(InputStream stream, LineConsumer consumer) {
        this.reader = new BufferedReader(new InputStreamReader(stream));
        this.listener = consumer;
    }

    @Override
    public final void run() {
        try {
            // running is checked only between lines, so setting it does not interrupt a readLine
            // that is blocked.
            while (!this.running) {
                String line = this.reader.readLine();
                if (line == null) {
                    break;
                }
                if (this.listener != null) {
                    ((LineConsumer) this.listener).onLine(line);
                }
            }
        } catch (Exception ignored) {
        }
        try {
            this.reader.close();
        } catch (IOException ignored) {
        }
    }

    public interface LineListener {
    }
}
