/*
 * Login screen that keeps a username and password in default shared preferences and then opens
 * OpenVPNClient. onCreate fills both fields from stored values and goes straight to OpenVPNClient
 * when a stored boolean is true. onClick checks both fields and the network, then writes the
 * credentials and a boolean and opens OpenVPNClient. The credential keys are the PREF_USERNAME and
 * PREF_PASSWORD constants of OpenVPNClient.
 */
package romz.dev.vpn.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import romz.dev.vpn.view.MaterialEditText;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText usernameInput;
    public MaterialEditText passwordInput;
    public MaterialButton loginButton;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by onClick; its changes reach storage only when
        // apply is called.
        prefsEditor = prefs.edit();

        usernameInput = findViewById(R.id.login_username);
        passwordInput = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_button);

        // When no credential is stored yet, the field gets a default string built at run time from
        // a long array.
        usernameInput.setText(prefs.getString(OpenVPNClient.PREF_USERNAME,
                new ObfuscatedString(new long[]{-397256244435218725L}).toString()));
        passwordInput.setText(prefs.getString(OpenVPNClient.PREF_PASSWORD,
                new ObfuscatedString(new long[]{2563836179985624001L}).toString()));
        loginButton.setOnClickListener(this);

        // Reads a boolean under a key built at run time, defaulting to false, so the form stays on
        // screen when that key was never written.
        boolean isLoginSaved = prefs.getBoolean(new ObfuscatedString(new long[]{-216944864133890719L,
                2403836460980150663L, 6131415107072619811L}).toString(), false);

        if (isLoginSaved) {
            Intent intent = new Intent(getApplicationContext(), OpenVPNClient.class);
            startActivity(intent);
            finish();
            // finish does not stop this method, so the toast is still created here with this
            // activity as its context.
            Toast.makeText(this,
                    new ObfuscatedString(new long[]{-8699245228172088285L, -8774227370255694366L, 419305423234891623L,
                    354304497161453882L}).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The checks run in order, so only the first empty field gets an error, and nothing is
        // saved or started.
        if (username.isEmpty()) {
            usernameInput.setError(new ObfuscatedString(new long[]{-1369665097418706487L, 3860397103228807026L,
                    6798233918888948619L, 3484206022683373715L}).toString());
        } else if (password.isEmpty()) {
            passwordInput.setError(new ObfuscatedString(new long[]{8967992481727886150L, -1167821844781655717L,
                    -7586214879772965944L, 7907986311582089533L}).toString());
        } else {
            // The service name is built at run time, and the cast requires that it yields a
            // ConnectivityManager.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(new ObfuscatedString(new long[]{
                    720591476339451273L, -1061757690097167313L, 6488239924159186500L}).toString());
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as not connected; isConnected is only called when a
            // network exists.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected) {
                // Credentials are written only after both fields are non-empty and a network is
                // connected. apply updates the in-memory preferences at once and writes to disk in
                // the background.
                prefsEditor.putString(OpenVPNClient.PREF_USERNAME, username);
                prefsEditor.putString(OpenVPNClient.PREF_PASSWORD, password);
                prefsEditor.putBoolean(new ObfuscatedString(new long[]{4641053584925298770L,
                        647375143773388031L}).toString(), true);
                prefsEditor.apply();

                Intent intent = new Intent(getApplicationContext(), OpenVPNClient.class);
                startActivity(intent);
                finish();
            } else {
                // Without a connection nothing is stored, and the user stays on this screen with a
                // short snackbar message.
                Snackbar.make(loginButton,
                        new ObfuscatedString(new long[]{-2959431909873605772L, 2562009347252638650L,
                        -1305628673372981069L, -2831032910168522998L}).toString(), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts an activity from an action and a Uri, both built at run time. The View parameter
     * matches the signature that a layout onClick attribute requires.
     */
    public void openWeb(View v) {
        Intent welcome = new Intent(new ObfuscatedString(new long[]{-6804068682605914433L, -7522156492578993073L,
                4406432096119758553L, 4873939733148105792L, -228233903763423447L}).toString(),
                Uri.parse(new ObfuscatedString(new long[]{7376681681466140963L, 605070254930887662L,
                7163410967582802298L, -2022427655049951482L}).toString()));
        startActivity(welcome);
    }
}
