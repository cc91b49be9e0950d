package app.network;

import java.io.IOException;
import java.io.OutputStream;

/** Fills the proxy request template with the target and writes it. */
public final class TemplateRenderer {
  public static final String SPLIT = "[split]";

  public static String renderTemplate(final int port, final String host, final String template) {
    return template.replace("[host_port]", host + ":" + port)
        .replace("[host]", host)
        .replace("[port]", String.valueOf(port))
        .replace("[crlf]", "\r\n")
        .replace("[cr]", "\r")
        .replace("[lf]", "\n");
  }

  /** A request with [split] markers is written part by part, each flushed; returns false when there are none. */
  public static boolean writeChunked(final String request, final OutputStream out) throws IOException {
    if (!request.contains(SPLIT)) return false;
    for (final String part : request.split(java.util.regex.Pattern.quote(SPLIT))) {
      out.write(part.getBytes("UTF-8"));
      out.flush();
    }
    return true;
  }
}
