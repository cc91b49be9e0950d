/*
 * Runs an external command for a host through Runtime.exec and reports whether the command exited
 * with code zero. It holds an optional StatusCallback for a poller to notify.
 */
package proxy;

import com.panda912.muddy.ObfuscatedString;

import java.io.IOException;

public final class ReachabilityChecker {

    public interface StatusCallback {}

    public final Runtime runtime = Runtime.getRuntime();
    public StatusCallback callback;

    // Runs an external command for the host; a zero exit code counts as success.
    public final boolean isReachable(String host) throws InterruptedException {
        boolean reachable = false;
        try {
            // The command text is formatted from a template with the number 3 and the host. A
            // single-string exec splits it on whitespace.
            String command = String.format(new ObfuscatedString(new long[]{-3051785840513615867L, -585375000234716081L, 6871134994123298923L, -6307301443543150142L, 5429025048645283563L}).toString(), Integer.valueOf(3), host);
            Process process = runtime.exec(command);
            int exitCode = process.waitFor();
            // An IOException from exec counts as unreachable; waitFor's InterruptedException
            // reaches the caller.
            process.destroy();
            if (exitCode != 0) {
                return reachable;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
