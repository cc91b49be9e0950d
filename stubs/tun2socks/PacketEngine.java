/*
 * Stand-in for the native packet engine (tun2socks) that forwards the VPN interface's packets to
 * the tunnel server: it holds the interface until it is told to stop and moves no packets.
 */
package tun2socks;

import android.os.ParcelFileDescriptor;

import java.util.concurrent.CountDownLatch;

public final class PacketEngine {
    public final ParcelFileDescriptor tun;
    public final String server;

    public PacketEngine(ParcelFileDescriptor tun, String server) {
        this.tun = tun;
        this.server = server;
    }

    /** Blocks until stop is counted down. */
    public void run(CountDownLatch stop) {
        try {
            stop.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
