/*
 * Turns two specific system broadcast actions into app-local broadcasts, so that only receivers
 * registered with LocalBroadcastManager in this app see them. The first action becomes
 * SocksHttpService.LOCAL_RELAY_ACTION, the second becomes LOCAL_SECONDARY_RELAY_ACTION, and any
 * other action is ignored.
 */
package romz.dev.vpn.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.panda912.muddy.ObfuscatedString;

import romz.dev.vpn.service.SocksHttpService;

/* Main Broadcast receiver */
public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // A broadcast without an action matches neither branch, and returning here also keeps the
        // equals calls below from running on null.
        if (action == null) return;

        // relays the received system action as a local broadcast
        if (action.equals(new ObfuscatedString(new long[]{5225823153024985432L,
                -9048471977860231557L, 7852572738407052334L, -5794998288644789303L}).toString()))
        {
            // The relayed intent carries only the new action; no extras from the incoming intent
            // are copied into it.
            Intent newIntent = new Intent(SocksHttpService.LOCAL_RELAY_ACTION);

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(newIntent);
        }
        else if (action.equals(new ObfuscatedString(new long[]{-2008123755181978869L, 8154355453449594015L,
                -1268583890930531246L, -8762261768947632322L}).toString()))
        {
            Intent newIntent = new Intent(SocksHttpService.LOCAL_SECONDARY_RELAY_ACTION);

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(newIntent);
        }

    }

}
