package net.openvpn.openvpn;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import app.network.AppPrefs;

public final class FileUtil {
    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return AppPrefs.readStream(in);
        }
    }
}
