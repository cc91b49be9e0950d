package app.network;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;

/** Samples the device's traffic counters for the graph. */
public final class TrafficMonitor {
  public static TrafficMonitor instance;
  public TrafficTracker tracker;

  public static synchronized TrafficMonitor getInstance() {
    if (instance == null) instance = new TrafficMonitor();
    return instance;
  }

  public final synchronized TrafficTracker getTracker() {
    if (tracker == null) tracker = new TrafficTracker();
    return tracker;
  }

  public static final class TrafficTracker {
    public static final int MAX_SAMPLES = 60;

    public final ArrayList<Sample> samples = new ArrayList<>();
    public final long startMillis = SystemClock.elapsedRealtime();
    public long lastRxBytes = TrafficStats.getTotalRxBytes();
    public long lastTxBytes = TrafficStats.getTotalTxBytes();
    public long pendingBytes;
    public boolean running = true;

    public static String formatBytes(final long bytes) {
      if (bytes < 1000) return bytes + " B";
      final int exponent = Math.min((int) (Math.log(bytes) / Math.log(1000)), 4);
      return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1000, exponent), "kMGT".charAt(exponent - 1));
    }

    /** Bytes received since the previous call. */
    public final synchronized long readRxDelta() {
      final long total = TrafficStats.getTotalRxBytes();
      final long delta = total - lastRxBytes;
      lastRxBytes = total;
      return delta;
    }

    public final synchronized void addBytes(final long bytes) {
      pendingBytes += bytes;
    }

    public final boolean isRunning() {
      return running;
    }

    /** Moves the bytes added since the last call into a new sample, keeping the newest MAX_SAMPLES. */
    public final synchronized void updateSamples() {
      samples.add(new Sample(pendingBytes));
      pendingBytes = 0;
      while (samples.size() > MAX_SAMPLES) samples.remove(0);
    }

    public final long getElapsedMillis() {
      return SystemClock.elapsedRealtime() - startMillis;
    }

    public static final class Sample {
      public final long bytes;

      public Sample(final long bytes) {
        this.bytes = bytes;
      }
    }
  }
}
