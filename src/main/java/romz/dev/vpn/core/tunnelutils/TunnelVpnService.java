/*
 * A VpnService that publishes its TunnelController in the shared VpnStateHolder while it is alive,
 * starts the tunnel engine from a TunnelVpnSettings parcel carried by the start intent, and
 * reports failures and revocation as local broadcasts. onCreate registers the controller and marks
 * the holder not running. onStartCommand checks the settings and calls engine.start under the
 * engine's lock. onDestroy clears the holder, then releases the controller's stop latch and joins
 * its thread. Each failure in onStartCommand is reported by broadcasting an inactive state rather
 * than by throwing.
 */
package romz.dev.vpn.core.tunnelutils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.panda912.muddy.ObfuscatedString;

import app.net.TunnelController;
import app.net.TunnelEngine;
import app.net.VpnStateHolder;

import java.util.concurrent.CountDownLatch;

/**
 * VpnService exists from API level 14, which this annotation names.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TunnelVpnService extends VpnService {

    /**
     * The controller is built with this service and holds the state the lifecycle methods share:
     * settings, engine, thread and stopLatch.
     */
    public final TunnelController controller = new TunnelController(this);
    /**
     * LocalBinder declares no members; it is returned for every bind whose action differs from the
     * VPN action checked in onBind.
     */
    public final LocalBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {
    }

    /**
     * The state goes out as a boolean extra on a local broadcast, so only receivers in this app
     * that are registered with LocalBroadcastManager get it; every failure branch in
     * onStartCommand sends false.
     */
    public void sendVpnStateBroadcast(boolean active) {
        Intent i = new Intent(new ObfuscatedString(new long[]{8413859160541448902L, -5049566071372772744L,
                2253139141106167878L, -8353993590184376368L}).toString());
        i.putExtra(new ObfuscatedString(new long[]{-8169879330280181231L, 8386852303020385986L,
                363015771836712181L, -8521184553443071500L, 5925074828037587119L}).toString(), active);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant rather than on the action means a null action is sent to
        // the local binder instead of throwing; only the matching action reaches
        // VpnService.onBind.
        if (new ObfuscatedString(new long[]{5809282245656905712L, 6495422404023074482L,
                -4647180835342290140L, -5285281368816146118L}).toString().equals(action)) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(new ObfuscatedString(new long[]{6326617185473341714L, 6686287887341439130L, 2914144549791348081L})
                .toString(),
                new ObfuscatedString(new long[]{-4373662992833951086L, 8174268930160256745L, 730557448488700515L})
                .toString());
        VpnStateHolder holder = VpnStateHolder.getInstance();
        TunnelController controller = this.controller;
        // Both holder fields are written under the holder's monitor, so other threads that lock it
        // see controller and running change together.
        synchronized (holder) {
            holder.controller = controller;
            holder.running = false;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(new ObfuscatedString(new long[]{-4461215023778652933L, -2708981719961404157L, -5683584280825467607L})
                .toString(),
                new ObfuscatedString(new long[]{-3942643906082048723L, 9050062857084842583L, -480144969823934829L})
                .toString());
        VpnStateHolder holder = VpnStateHolder.getInstance();
        synchronized (holder) {
            // The holder is cleared before the shutdown below, so code that reads it no longer
            // reaches a controller that is stopping.
            holder.controller = null;
            holder.running = false;
        }
        TunnelController controller = this.controller;
        if (controller.thread != null) {
            // release the tunnel thread and wait for it to finish
            CountDownLatch stopLatch = controller.stopLatch;
            // The latch is checked apart from the thread, so a thread that has no latch is still
            // joined.
            if (stopLatch != null) {
                stopLatch.countDown();
            }
            try {
                controller.thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared; the fields below are then nulled
                // even though the thread may not have ended.
                Thread.currentThread().interrupt();
            }
            // With both fields null, the thread check above is false on any later call.
            controller.stopLatch = null;
            controller.thread = null;
        }
    }

    @Override
    public void onRevoke() {
        romz.dev.vpn.utils.DebugLog.log(new ObfuscatedString(new long[]{-1402580341663762605L, -3063003520914842516L,
                -3416014125306174439L, 3946726622305729380L, 4914548246584854935L, 5076627457825127755L}).toString());
        // Local listeners are told of the revoke before the service asks to stop; once stopped,
        // onDestroy runs the shutdown above.
        Intent vpn_update = new Intent(new ObfuscatedString(new long[]{-7958775912100252425L, -5103546244946591102L,
                7125369015290259655L, 8826330719108774684L, 932282552049076766L}).toString());
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(TunnelVpnService.this);
        lm.sendBroadcast(vpn_update);

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(new ObfuscatedString(new long[]{-4086384128907448562L, 2400283357430215897L, -6783555977431020176L})
                .toString(),
                new ObfuscatedString(new long[]{-5057342439286871244L, -3951317609566436862L}).toString());
        TunnelController controller = this.controller;
        Log.i(new ObfuscatedString(new long[]{-784889867248178217L, 4051071666824460647L, 2897102776698193630L})
                .toString(),
                new ObfuscatedString(new long[]{-6390773686261776219L, 127915746388543623L, -1988822452468801377L})
                .toString());
        // A null intent carries no settings, so there is nothing to start and only the inactive
        // state is broadcast.
        if (intent == null) {
            Log.e(new ObfuscatedString(new long[]{933798714335965028L, -3709507090850986768L, -318446395094449508L})
                    .toString(),
                    new ObfuscatedString(new long[]{-836973124595714081L, 4971202543371415196L, 2944311089294816536L,
                    3734100105169556903L}).toString());
            controller.service.sendVpnStateBroadcast(false);
        } else {
            TunnelVpnSettings settings = (TunnelVpnSettings) intent.getParcelableExtra(new ObfuscatedString(new long[]{
                    -1369974291713659851L, 4534516277110078385L, 4262144743509377291L}).toString());
            // The settings are stored before they are checked, so a null parcel also replaces any
            // earlier settings on the controller.
            controller.settings = settings;
            if (settings == null) {
                Log.e(new ObfuscatedString(new long[]{4318449124927404931L, -5218279276158394439L,
                        -5334145201971186116L}).toString(),
                        new ObfuscatedString(new long[]{7682354927378210192L, -5473477718931247981L,
                        -3902990788486228801L, -3179555524670396143L, 8706399051037412477L, 92591635362820972L})
                        .toString());
                controller.service.sendVpnStateBroadcast(false);
            } else if (settings.server == null) {
                Log.e(new ObfuscatedString(new long[]{4348291650556880400L, -8313591332689691564L, 5118752044193723574L})
                        .toString(),
                        new ObfuscatedString(new long[]{-2090430166992699843L, 4968089115714045802L,
                        -3298143148191747360L, 8285831643362679396L, -1665657399276413091L, 8205323379707241170L,
                        1050720900447100704L}).toString());
                controller.service.sendVpnStateBroadcast(false);
            } else {
                // Null addresses skip this block and fall through to the error log below.
                if (settings.addresses != null) {
                    try {
                        TunnelEngine engine = controller.engine;
                        boolean started;
                        // start runs under the engine's lock, with the settings flags passed in
                        // the order the engine's signature takes them.
                        synchronized (engine) {
                            started = engine.start(settings.enabled, settings.addresses, settings.dnsServers,
                                    settings.useTcp, settings.allowLan, settings.excludedApps, settings.useUdp,
                                    settings.verbose);
                        }
                        // A false result leaves the service running but reports inactive;
                        // START_NOT_STICKY keeps the system from restarting it with the same
                        // failing setup.
                        if (!started) {
                            Log.e(new ObfuscatedString(new long[]{5552243388507670460L, -3856234030254865313L,
                                    8493106424894796259L}).toString(),
                                    new ObfuscatedString(new long[]{-7534538673242547890L, -8586202916909756152L,
                                    -3938997257586498919L, 840215587950373854L}).toString());
                            controller.service.sendVpnStateBroadcast(false);
                        }
                        return START_NOT_STICKY;
                    } catch (Exception e) {
                        Log.e(new ObfuscatedString(new long[]{3711235831776675748L, -3577532502476244068L,
                                1259265936653280635L}).toString(),
                                String.format(new ObfuscatedString(new long[]{-9064261749015944662L,
                                6975575593605273750L, 7635119546890738150L, -2430331037079068579L,
                                -2634535511732678775L}).toString(), e.getMessage()));
                        controller.service.sendVpnStateBroadcast(false);
                        return START_NOT_STICKY;
                    }
                }
                // Reached only when the settings and server are present but addresses is null.
                Log.e(new ObfuscatedString(new long[]{-6171154682225116260L, 8940210280275643290L, 2862026947393249268L})
                        .toString(),
                        new ObfuscatedString(new long[]{-6630930111305614706L, -2600792302048501197L,
                        -2679643565372806374L, 3589754578454353831L, 3648024879237541362L, 4933003962602646769L})
                        .toString());
                controller.service.sendVpnStateBroadcast(false);
            }
        }
        // Every path that skipped the engine start ends here, asking the system to restart the
        // service if it is killed, unlike the START_NOT_STICKY returns above.
        return START_STICKY_COMPATIBILITY;
    }
}
