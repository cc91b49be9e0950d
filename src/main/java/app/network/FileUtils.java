package app.network;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

  public static String readFile(final File file) throws IOException {
    try (FileInputStream in = new FileInputStream(file)) {
      return AppPrefs.readStream(in);
    }
  }

  /** The config files are Base64 text of UTF-8 JSON. */
  public static final class Base64Decoder {
    public static String decode(final String text) {
      return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
  }
}
