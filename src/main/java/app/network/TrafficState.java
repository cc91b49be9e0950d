package app.network;

import java.util.ArrayList;

/** Traffic history of the status screen: received and sent bytes per second. */
public final class TrafficState {
  public static boolean debugEnabled = false;
  public static final ArrayList<Long> logEntries = new ArrayList<>();
  public static final ArrayList<Long> queuedEntries = new ArrayList<>();
}
