/*
 * Activity with no UI of its own: it logs a message, calls the inherited submitDisconnectIntent
 * and closes at once.
 */
package romz.dev.vpn.activities;

import android.os.Bundle;
import android.util.Log;

import com.panda912.muddy.ObfuscatedString;

public class OpenVPNDisconnect extends OpenVPNClientBase {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(new ObfuscatedString(new long[]{1533484968849799859L, 2530307367678351292L, 1316094724918278707L,
                -6367284418474965652L}).toString(),
                new ObfuscatedString(new long[]{6268056593039043628L, 7752879094167934154L,
                -6390603900952091224L}).toString());
        // The false argument goes to submitDisconnectIntent as it stands, and finish follows so
        // the activity does not remain open.
        submitDisconnectIntent(false);
        finish();
    }
}
