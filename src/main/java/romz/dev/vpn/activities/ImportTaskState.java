package romz.dev.vpn.activities;

import android.os.Handler;

/** One profile import: its content, where to report and whether it was canceled. */
public final class ImportTaskState {
    public final OpenVPNClient client;
    public final String content;
    public final Handler handler;
    public final Runnable finishCallback;
    public final CancelToken cancelToken = new CancelToken();

    public ImportTaskState(OpenVPNClient client, String content, Handler handler, Runnable finishCallback) {
        this.client = client;
        this.content = content;
        this.handler = handler;
        this.finishCallback = finishCallback;
    }

    public static final class CancelToken {
        public volatile boolean canceled;

        public boolean is_canceled() {
            return canceled;
        }
    }
}
