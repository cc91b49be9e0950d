/*
 * Re-queues a failed Volley request after the delay set by RetryErrorListener, up to a limit. The
 * retryCount array is shared with that listener, so each increment here lengthens the next delay
 * there. For example, the first error retries at once and the second after 2 s. The eleventh error
 * comes when the count is already 10, so after 20 s an error is shown instead of another retry.
 */
package romz.dev.vpn.activities;

import com.android.volley.toolbox.StringRequest;
import com.panda912.muddy.ObfuscatedString;

public final class RetryRequestTask implements Runnable {
    public final OpenVPNClient client;
    public final int[] retryCount;
    public final StringRequest[] requests;

    public RetryRequestTask(OpenVPNClient client, int[] retryCount, StringRequest[] requests) {
        this.client = client;
        this.retryCount = retryCount;
        this.requests = requests;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient openVPNClient = this.client;
        // re-queue the request until 10 attempts were made, then report the failure
        if (this.retryCount[0] < 10) {
            this.retryCount[0]++;
            // Only the first request in the array is queued again.
            openVPNClient.requestQueue.add(this.requests[0]);
            return;
        }
        // The limit of 10 also appears in the message as literal text, so the check and the text
        // must be changed together.
        openVPNClient.showError(new ObfuscatedString(new long[]{5130246965281765888L, 6590660216179753910L, 7391453690639398490L, -5051888782834316225L, 1867777011058332584L}).toString() + "10" + new ObfuscatedString(new long[]{6360381226249357546L, -3891695570392541883L, -636117488178229405L, -3638944557639072280L, -214387389800026809L, 5543620566941006072L}).toString());
    }
}
