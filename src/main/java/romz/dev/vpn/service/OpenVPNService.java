/*
 * Android service that keeps one VPN core in its core field and is driven by intents: connect,
 * disconnect, import and rename, dispatched in onStartCommand. Profiles are files under the app's
 * profiles directory; connect reads one and runs the core on a new thread. The core's events go
 * out as local broadcasts under ACTION_EVENT, and its log lines collect in the shared log list.
 * While the service exists, it is published in NetUtil.vpnService.
 */
package romz.dev.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.net.NetUtil;
import app.network.FileUtils;

import net.openvpn.openvpn.ClientAPI_OpenVPNClient;

/**
 * Runs the selected profile on the VPN core and reports the core's events to the client as local
 * broadcasts. Also keeps the profile list: import and rename.
 */
public class OpenVPNService extends Service {
    /**
     * These action and extra names must match the ones OpenVPNClientBase puts on its intents and
     * the ones that ACTION_EVENT receivers read.
     */
    public static final String ACTION_CONNECT = "com.phnet.free.action.CONNECT";
    public static final String ACTION_DISCONNECT = "com.phnet.free.action.DISCONNECT";
    public static final String ACTION_IMPORT_PROFILE = "com.phnet.free.action.IMPORT_PROFILE";
    public static final String ACTION_RENAME_PROFILE = "com.phnet.free.action.RENAME_PROFILE";
    public static final String ACTION_EVENT = "com.phnet.free.action.EVENT";
    public static final String EXTRA_PROFILE = "profile";
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_NEW_NAME = "new_name";
    public static final String EXTRA_STOP_SERVICE = "stop_service";
    public static final String EXTRA_EVENT_NAME = "event_name";
    public static final String EXTRA_EVENT_INFO = "event_info";
    public static final String EXTRA_EVENT_ERROR = "event_error";

    public static final class LogEntry {
        public final String message;

        public LogEntry(String message) {
            this.message = message;
        }
    }

    /**
     * Holds the core's log lines. Core.log adds to it under a lock on this list, so readers on
     * other threads must hold the same lock.
     */
    public final ArrayList<LogEntry> log = new ArrayList<>();
    public Core core;

    public final class Core extends ClientAPI_OpenVPNClient {
        @Override
        public void event(String name, String info, boolean error) {
            // LocalBroadcastManager delivers only inside this process, so listeners register with
            // the same manager for ACTION_EVENT and read name, info and error from the extras.
            Intent event = new Intent(ACTION_EVENT).putExtra(EXTRA_EVENT_NAME, name)
                    .putExtra(EXTRA_EVENT_INFO, info).putExtra(EXTRA_EVENT_ERROR, error);
            LocalBroadcastManager.getInstance(OpenVPNService.this).sendBroadcast(event);
        }

        @Override
        public void log(String text) {
            synchronized (OpenVPNService.this.log) {
                OpenVPNService.this.log.add(new LogEntry(text));
            }
        }
    }

    public static File profileDir(android.content.Context context) {
        // Creates the directory when it is absent, so callers can open files in it directly.
        File dir = new File(context.getFilesDir(), "profiles");
        dir.mkdirs();
        return dir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This static reference lets other code reach the running service; onDestroy clears it.
        NetUtil.vpnService = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves action null, so no branch matches and nothing is done.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_CONNECT.equals(action)) {
            connect(intent.getStringExtra(EXTRA_PROFILE), intent.getStringExtra(EXTRA_SERVER),
                    intent.getStringExtra(EXTRA_USERNAME));
        } else if (ACTION_DISCONNECT.equals(action)) {
            // Disconnect stops the current core if there is one; the core field keeps pointing at
            // it afterwards.
            if (core != null) core.stop();
            if (intent.getBooleanExtra(EXTRA_STOP_SERVICE, false)) stopSelf();
        } else if (ACTION_IMPORT_PROFILE.equals(action)) {
            // The profile name becomes the file name, and the content is written as UTF-8 bytes.
            // An IOException is only added to the log list.
            try (FileOutputStream out = new FileOutputStream(new File(profileDir(this), intent.getStringExtra(EXTRA_PROFILE)))) {
                out.write(intent.getStringExtra(EXTRA_CONTENT).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                log.add(new LogEntry(e.toString()));
            }
        } else if (ACTION_RENAME_PROFILE.equals(action)) {
            new File(profileDir(this), intent.getStringExtra(EXTRA_PROFILE))
                    .renameTo(new File(profileDir(this), intent.getStringExtra(EXTRA_NEW_NAME)));
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until another intent arrives.
        return START_NOT_STICKY;
    }

    public final void connect(String profile, final String server, final String username) {
        // Stopping the old core first keeps one running connection per service. The new core is
        // stored in the field before its thread starts, so a disconnect that arrives meanwhile
        // reaches it.
        if (core != null) core.stop();
        core = new Core();
        // The thread uses this local copy, so a later connect that replaces the core field cannot
        // switch the thread to another instance.
        final Core current = core;
        String content;
        try {
            // String.valueOf turns a null profile into the file name "null". A read failure leaves
            // content null, and that null is passed on to the core.
            content = FileUtils.readFile(new File(profileDir(this), String.valueOf(profile)));
        } catch (IOException e) {
            content = null;
        }
        final String profileContent = content;
        // The connect call runs on its own thread, so onStartCommand, which runs on the main
        // thread, returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                current.connect(profileContent, server, username);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Stops the core and drops the static reference, so nothing reaches a destroyed service.
        if (core != null) core.stop();
        NetUtil.vpnService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they drive the service only through
        // startService intents.
        return null;
    }
}
