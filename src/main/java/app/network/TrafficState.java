package app.network;

import java.util.ArrayList;

/** Traffic history of the status screen: received and sent bytes per second. */
public final class TrafficState {
  public static boolean historyFilled = false;
  public static final ArrayList<Long> rxHistory = new ArrayList<>();
  public static final ArrayList<Long> txHistory = new ArrayList<>();
}
