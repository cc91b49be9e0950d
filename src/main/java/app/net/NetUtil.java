/*
 * Static helpers for two tasks. One scans a small range of local ports for one that is not
 * accepting connections. The other looks for a process whose listing line mentions a given file's
 * name, runs permission commands on that file and sends commands to that process's id. It repeats
 * until no listed process names the file. The class also holds static byte counters and a service
 * reference, which neither method reads or writes.
 */
package app.net;

import android.util.Log;

import com.panda912.muddy.ObfuscatedString;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import romz.dev.vpn.service.OpenVPNService;

public final class NetUtil {
    public static long rxBytes = 0L;
    public static long txBytes = 0L;
    // A port counts as free when the connection attempt is refused; returns 0 if none in range is free.
    public static int findFreePort() {
        // Ports 8091 through 8100 are tried in ascending order. For example, if 8091 accepts a
        // connection, 8092 is tried next.
        int port = 8091;
        while (port < 8101) {
            boolean isFree;
            try (Socket socket = new Socket()) {
                // Each attempt waits up to 1000 ms, so a scan where every port times out takes
                // about ten seconds.
                socket.connect(new InetSocketAddress(new ObfuscatedString(new long[]{7689125152400297164L, -5718309768088005632L, 4857007862140292873L}).toString(), port), 1000);
                isFree = false;
            } catch (SocketTimeoutException ignored) {
                // This catch must stay before the IOException one. SocketTimeoutException is a
                // subclass of IOException, so a timeout would otherwise count the port as free.
                isFree = false;
            } catch (IOException ignored) {
                isFree = true;
            }
            if (isFree) {
                return port;
            }
            port++;
        }
        // 0 tells the caller that none of the ten ports refused a connection.
        return 0;
    }
    public static OpenVPNService vpnService;

    /**
     * Each round lists processes with up to three commands, stopping at the first that yields a
     * line naming the file, and takes that line's pid. It then runs permission commands on the
     * file by bare name and by canonical path, sends the kill commands to that pid and waits a
     * second. It returns normally once no line names the file. It throws after handling a fifth
     * match.
     */
    public static void fixFilePermissions(final File file) throws Exception {
        final String allPermissions = new ObfuscatedString(new long[]{7037505176713060133L, -3247047654612347485L}).toString();
        int count = 0;
        for (; ; ) {
            final String fileName = file.getName();
            final String[] cmds = {
                    new ObfuscatedString(new long[]{426862264583234578L, -8216904876728088642L}).toString(),
                    new ObfuscatedString(new long[]{-5606026536041813432L, -5705842417760773076L}).toString(),
                    new ObfuscatedString(new long[]{-8877533165986857725L, 6862102178249181695L, -8946863238844483066L}).toString()
            };
            // -1 means no match yet. The listing commands are tried in order, and the first one
            // that produces a match ends the search.
            int pid = -1;
            for (final String cmd : cmds) {
                final Process process = Runtime.getRuntime().exec(cmd);
                final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines containing this marker are skipped, so they never count as a match
                    // even when they mention the file name.
                    if (line.contains(new ObfuscatedString(new long[]{-8212276964054926979L, 720108364568634390L}).toString())) continue;
                    if (!line.contains(fileName)) continue;
                    final String[] parts = line.split(new ObfuscatedString(new long[]{2350224444814817538L, -7287552963214742743L}).toString());
                    try {
                        // The pid is taken from the second field, falling back to the first when
                        // the second is not numeric. If the first is not numeric either, the
                        // NumberFormatException leaves the method.
                        pid=Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e) {
                        pid=Integer.parseInt(parts[0]);
                    }finally {
                        try {
                            process.destroy();
                        } catch (Exception e) { } }
                    break;
                }
                // Also releases the listing process when no line matched.
                process.destroy();
                if (pid != -1) break;
            }

            // No listed process names the file any more, which is the normal way out of the loop.
            if (pid == -1) break;
            count++;

            final String pidStr = String.valueOf(pid);

            final String[] chmods = {
                    new ObfuscatedString(new long[]{6355537991333319506L}).toString(),
                    new ObfuscatedString(new long[]{5935380331366222064L, 1438682576561126383L}).toString(),
                    new ObfuscatedString(new long[]{5918696719576452693L, -5711152942384357489L}).toString()
            };

            // Each permission command is tried with the file's bare name and then with its
            // canonical path. An IOException from either attempt is ignored.
            for (final String chmod : chmods) {
                try {
                    try {
                        Runtime.getRuntime().exec(chmod + new ObfuscatedString(new long[]{3331316364760031604L, 2229769896360297454L}).toString() + allPermissions + new ObfuscatedString(new long[]{8643670743965500803L, -2450378708274794018L}).toString() + file.getName());
                    } catch (final IOException ignored) { }
                    Runtime.getRuntime().exec(chmod + new ObfuscatedString(new long[]{5754820397299804660L, 2138631910163228590L}).toString() + allPermissions + new ObfuscatedString(new long[]{-2540758231330568565L, 6877231664687892448L}).toString() + file.getCanonicalPath());
                } catch (final IOException ignored) { }
            }
            final String[] kills = {
                    new ObfuscatedString(new long[]{2135609032300994519L}).toString(),
                    new ObfuscatedString(new long[]{-3120599414274740462L, -762713860181476849L}).toString(),
                    new ObfuscatedString(new long[]{-1421048198574339182L, -4262775796840715444L}).toString()
            };

            // Each command gets the same argument string and the pid. A command that cannot be
            // started is only logged, and the next one is still tried.
            for (final String kill : kills) {
                try {
                    Runtime.getRuntime().exec(kill + new ObfuscatedString(new long[]{2973368356064244732L, 5922375571975684599L}).toString() + allPermissions+ new ObfuscatedString(new long[]{3101658289686910186L, 5185379880861891909L}).toString() +pidStr);
                } catch (final IOException e) {
                    Log.d(new ObfuscatedString(new long[]{7111099432063515316L}).toString(), String.format(new ObfuscatedString(new long[]{2763413157428871809L, -5991104858079563269L, -4839397434387520957L, -3540189879906114679L, -1650825414706348059L}).toString(),pidStr,e.getMessage()));
                }
            }
            // Gives the signalled process time to exit before the listing runs again. An interrupt
            // only shortens the pause.
            try { Thread.sleep(1000); } catch (final InterruptedException e){  }

            // Checked after the commands have run, so the fifth process found is still handled
            // before the exception is thrown.
            if (count > 4) {
                throw new Exception(new ObfuscatedString(new long[]{5647988942250690788L, -9183420887597366738L, 8698487624827951586L}).toString() + file.getAbsolutePath());
            }
        }
    }
}
