/*
 * Finds or unpacks a native library so it can be loaded. findNativeLibrary first checks the app's
 * native library directory for libName plus a suffix, then the caller's destLibFile, and tries to
 * make whichever exists executable. If that fails, it walks the device's supported ABIs and calls
 * extractLibrary for each one. extractLibrary copies the matching entry from the installed APK
 * into destLibFile. The result is the usable file, or null on failure.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.panda912.muddy.ObfuscatedString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibExtractor {

    public static File findNativeLibrary(Context context, String libName, File destLibFile) {
        try {
            // First, look for an existing library
            final File copyL = new File(context.getApplicationInfo().nativeLibraryDir,
                    libName
                    + new ObfuscatedString(new long[]{2290695707726359758L, 6804635433780822018L}).toString());
            // Because of the else-if, destLibFile is examined only when the bundled copy is
            // absent. If the copy exists but cannot be made executable, control falls through to
            // extraction.
            if (copyL.exists()) {
                if (copyL.canExecute())
                    return copyL;
                else {
                    copyL.setReadable(true);
                    copyL.setExecutable(true);
                    copyL.setWritable(false);
                    copyL.setWritable(true, true);
                    if (copyL.canExecute())
                        return copyL;
                }
            } else if (destLibFile.exists()) {
                if (destLibFile.canExecute())
                    return destLibFile;
                else {
                    destLibFile.setReadable(true);
                    destLibFile.setExecutable(true);
                    destLibFile.setWritable(false);
                    destLibFile.setWritable(true, true);
                    if (destLibFile.canExecute())
                        return destLibFile;
                }
            }
            // Look in the zip archive
            final ArrayList<String> abis = new ArrayList<>();
            // SUPPORTED_ABIS lists ABIs in the device's order of preference, so earlier ones are
            // tried first; null and empty entries are skipped.
            if (Build.SUPPORTED_ABIS != null) {
                for (final String abi : Build.SUPPORTED_ABIS) {
                    if (!TextUtils.isEmpty(abi)) {
                        abis.add(abi);
                    }
                }
            }
            for (String abi : abis) {
                // The property is re-read on every pass. When it contains the marker, a single
                // fixed ABI name replaces abi, so every pass tries that same name.
                final String osarch = System.getProperty(new ObfuscatedString(new long[]{5147038067105797579L, 2346673977177317668L}).toString());
                if (osarch != null && osarch.contains(new ObfuscatedString(new long[]{-7660663361644539470L, 8783783100325730652L}).toString()))
                    abi = new ObfuscatedString(new long[]{-3227450782342720400L, 6959500712293066338L}).toString();
                // The first successful extraction wins. A failed lookup never opens destLibFile,
                // so earlier content is overwritten only once an entry is found.
                if (extractLibrary(context, libName, destLibFile, abi)) {
                    return destLibFile;
                }
            }
        } catch (final Throwable e) {
            // Catching Throwable means even linkage errors end in a logged message and a null
            // return, not a crash.
            Log.e(new ObfuscatedString(new long[]{5220085261714210411L, -2200448671914644673L}).toString(), e.getMessage(), e);
        }
        return null;
    }

    /**
     * Looks up the entry under two name patterns built from abi and libName, trying the second
     * only if the first is missing. If neither exists it throws, and the inner catch turns that
     * into false. A true result means the whole entry was written to destLibFile.
     */
    public static boolean extractLibrary(Context ctx, String libName, File destLibFile, String abi) {
        ZipFile zip = null;
        InputStream input = null;
        try {
            try {
                // Extract first from the zip archive
                zip = new ZipFile(ctx.getApplicationInfo().sourceDir);
                ZipEntry e = zip.getEntry(new ObfuscatedString(new long[]{-4921628253936469092L, 585841027896388715L}).toString() +
                        abi + new ObfuscatedString(new long[]{2925404061313917160L, 1215995861940198881L}).toString() + libName + new ObfuscatedString(new long[]{-8962774593038477791L, -467176447051460397L}).toString());
                if (e == null) {
                    e = zip.getEntry(new ObfuscatedString(new long[]{3641949927522372806L, -7534690505103914259L}).toString() +
                            abi + new ObfuscatedString(new long[]{7441581109629116313L, 2722213508594570267L}).toString() + libName + new ObfuscatedString(new long[]{-3207364531994938129L, 8948986691688051292L}).toString());
                    if (e == null) {
                        throw new Exception(new ObfuscatedString(new long[]{5643953126825474453L, -1269050313417608283L,
                                -3953258464646802592L, 4655290786402250050L, 8013785027475111529L}).toString()
                                + abi + new ObfuscatedString(new long[]{-675792302184711635L, -4436594904503626429L}).toString() + libName);
                    }
                }
                input = zip.getInputStream(e);
                // try-with-resources closes the output stream even if the copy fails. In that case
                // the partly written destLibFile stays on disk and false is returned.
                try (OutputStream output = new FileOutputStream(destLibFile)) {
                    byte[] buf = new byte[4096];
                    int n;
                    // read returns -1 at end of data, which ends the loop. Thread.yield between
                    // 4096-byte chunks gives other threads a turn during a long copy.
                    while ((n = input.read(buf)) > 0) {
                        Thread.yield();
                        output.write(buf, 0, n);
                    }
                }
                // Ensure runnable
                destLibFile.setReadable(true, false);
                destLibFile.setExecutable(true, false);
                destLibFile.setWritable(true);
            } catch (final Exception e) {
                Log.e(new ObfuscatedString(new long[]{5266585272222797445L, -8763279363487945572L}).toString(), e.getMessage());
                try {
                    if (input != null)
                        input.close();
                } catch (final Exception e1) {
                    Log.e(new ObfuscatedString(new long[]{-1891040513312475806L, -488853933662468855L}).toString(), e1.getMessage());
                }
                try {
                    if (zip != null)
                        zip.close();
                } catch (final Exception e1) {
                    Log.e(new ObfuscatedString(new long[]{-8251162323557290592L, 1271724190472477160L}).toString(), e1.getMessage());
                }
                return false;
            }
        } catch (final Throwable t) {
            try {
                if (input != null)
                    input.close();
            } catch (final Exception e1) {
                Log.e(new ObfuscatedString(new long[]{-4146257622449161786L, 1043940919558901594L}).toString(), e1.getMessage());
            }
            try {
                if (zip != null)
                    zip.close();
            } catch (final Exception e1) {
                Log.e(new ObfuscatedString(new long[]{-1576924106238556661L, 8703245920912962352L}).toString(), e1.getMessage());
            }
            throw t;
        }
        // On this path the entry was found and copied, so input and zip are both non-null.
        try {
            input.close();
        } catch (final Exception e) {
            Log.e(new ObfuscatedString(new long[]{-7505375132526822142L, 7243342922415865653L}).toString(), e.getMessage());
        }
        try {
            zip.close();
        } catch (final Exception e) {
            Log.e(new ObfuscatedString(new long[]{-4845588459274900565L, -507263039287158341L}).toString(), e.getMessage());
        }
        return true;
    }
}
