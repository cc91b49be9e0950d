package romz.dev.vpn.activities;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public final class RetryErrorListener implements Response.ErrorListener {
    public final OpenVPNClient client;
    public final StringRequest[] requests;
    // One counter for all errors of these requests, so RetryRequestTask reaches its limit.
    public final int[] retryCount = {0};

    public RetryErrorListener(OpenVPNClient client, StringRequest[] requests) {
        this.client = client;
        this.requests = requests;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        // The delay grows by 2 s with each retry.
        new Handler().postDelayed(new RetryRequestTask(this.client, retryCount, this.requests), retryCount[0] * 2000);
    }
}
