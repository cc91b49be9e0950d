package app.netcheck;

import java.util.ArrayList;
import java.util.List;

import proxy.StreamReaderThread;

/** Collects the lines that a StreamReaderThread reads. */
public final class LineConsumer implements StreamReaderThread.LineListener {
    public final List<String> lines = new ArrayList<>();

    public synchronized void onLine(String line) {
        lines.add(line);
    }
}
