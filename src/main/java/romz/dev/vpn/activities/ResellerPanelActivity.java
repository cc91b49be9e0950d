/*
 * In-app browser that loads a fixed start URL in a WebView with JavaScript, form and password
 * saving, and zoom turned on. ProgressChromeClient drives the progress bar and copies each page
 * title into the action bar. PageFinishedClient writes the URL of each finished page to default
 * shared preferences under a key built at run time. Back steps through WebView history before it
 * leaves the activity.
 */
package romz.dev.vpn.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

public class ResellerPanelActivity extends AppCompatActivity implements View.OnClickListener {
    public ProgressBar progressBar;
    public WebView webView;

    public SharedPreferences.Editor prefsEditor;

    public final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar resets to 0 so a finished page shows an empty bar; for example, 40
            // shows 40 and 100 shows 0.
            if (progress == 100)
                progressBar.setProgress(0);
            else
                progressBar.setProgress(progress);
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Requires the theme to provide an action bar, since the result is used without a null
            // check.
            getSupportActionBar().setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    public final class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished page overwrites the stored URL, so only the last one remains; apply
            // saves it in the background.
            prefsEditor.putString(new ObfuscatedString(new long[]{
                    3300070799981519552L,8414417683845319984L}).toString(), url).apply();
            super.onPageFinished(view, url);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser_main);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is kept in a field because PageFinishedClient uses it after onCreate returns.
        prefsEditor = prefs.edit();

        progressBar = findViewById(R.id.web_progress);

        // Initialize WebView
        webView = findViewById(R.id.webview);
        // Both clients are set before loadUrl so the first page's progress, title and finish
        // events are handled.
        webView.setWebViewClient(new PageFinishedClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setSaveEnabled(true);

        WebSettings webSettings = webView.getSettings();

        // Enable JavaScript, save form data, and other web settings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.enableSmoothTransition();
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The start URL is built at run time from a long array; later pages come from navigation
        // inside the WebView.
        webView.loadUrl(new ObfuscatedString(new long[]{-6004952069111582519L, 3245324848282626485L,
                5252827375475320682L, -8137391091585065684L}).toString());
    }

    @Override
    public final void onBackPressed() {
        // Back walks WebView history first, and only with no history left does the default action
        // close the activity.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
