package romz.dev.vpn.activities;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public final class RetryErrorListener implements Response.ErrorListener {
    public final OpenVPNClient client;
    public final StringRequest[] requests;

    public RetryErrorListener(OpenVPNClient openVPNClient, StringRequest[] stringRequestArr) {
        this.client = openVPNClient;
        this.requests = stringRequestArr;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        this.client.getClass();
        // The counter is new on every error, so this delay is always 0 ms and the retry runs on
        // the next loop pass; a fresh counter is also passed to each retry task.
        int[] retryCount = {0};
        new Handler().postDelayed(new RetryRequestTask(this.client, retryCount, this.requests), retryCount[0] * 2000);
    }
}
