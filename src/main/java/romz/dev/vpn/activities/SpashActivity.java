/*
 * Splash screen that waits five seconds, then asks OpenVPNApplication's ad manager to show an
 * app-open ad, and opens OpenVPNClient once the ad step ends.
 */
package romz.dev.vpn.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.phnet.free.R;

public class SpashActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // Do the rest of onCreate after a delay of 5 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Application app = getApplication();
                // Without OpenVPNApplication there is no ad manager, so OpenVPNClient opens
                // directly.
                if (!(app instanceof OpenVPNApplication)) {
                    Intent intent = new Intent(SpashActivity.this, OpenVPNClient.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    return;
                }
                OpenVPNApplication vpnApp = (OpenVPNApplication) app;
                // OpenVPNClient starts only from onFinished. If an ad is already showing,
                // showAdIfAvailable returns without calling it, and the splash stays open.
                vpnApp.adManager.showAdIfAvailable(SpashActivity.this, new OpenVPNApplication.DismissListener() {
                    @Override
                    public void onFinished() {
                        Intent intent = new Intent(SpashActivity.this, OpenVPNClient.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }, 5000);
    }
}
