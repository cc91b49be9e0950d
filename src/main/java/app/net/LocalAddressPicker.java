/*
 * Chooses one address string when the object is built and stores it in the public field address.
 * It starts from four candidate strings and scans every IPv4 address on every network interface.
 * When a local address passes one of three prefix or range tests, the candidate tied to that test
 * is dropped. The first candidate still in the list wins, and a fixed fallback is used when none
 * are left.
 */
package app.net;

import com.panda912.muddy.ObfuscatedString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalAddressPicker {
    /**
     * Stays null until the constructor finishes; the constructor always assigns either the first
     * remaining candidate or the fallback.
     */
    public String address = null;


    public LocalAddressPicker() {

        // Order matters, because the first surviving element at index 0 becomes the result.
        List<String> protectList = new ArrayList<>();
        protectList.add(new ObfuscatedString(new long[]{280569492094968903L, 1254954935033654056L}).toString());
        protectList.add(new ObfuscatedString(new long[]{-4081687597843769069L, -3602736598687930223L, -5301689525860580306L}).toString());
        protectList.add(new ObfuscatedString(new long[]{-3675396850335881577L, 4429215798137126126L, 5258951114517615336L}).toString());
        protectList.add(new ObfuscatedString(new long[]{1596317333022776344L, 4150874595935818329L, -6555252442596906060L}).toString());
        String limitIP = null;
        try {
            // Any exception during the scan, for example a SocketException, is swallowed. The scan
            // then stops early, and candidates already removed stay removed.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface inter : interfaces) {
                List<InetAddress> addrs = Collections.list(inter.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr instanceof Inet4Address) {
                        String sAddr = addr.getHostAddress();
                        // Three tests are tried in order, and only the first that matches applies
                        // to this address. The middle test compares the first six characters as
                        // strings against two bounds, not numerically; the length check keeps
                        // substring(0, 6) from throwing on short text.
                        if (sAddr.startsWith(new ObfuscatedString(new long[]{2837566377348459389L, -2668089218421588343L}).toString())) {
                            // List.remove(Object) drops only the first equal element and does
                            // nothing if it is already gone, so several matching addresses are
                            // harmless.
                            protectList.remove(new ObfuscatedString(new long[]{3998367195873248852L, 5794265572640945221L}).toString());
                        } else if (sAddr.length() >= 6 && sAddr.substring(0, 6).compareTo(new ObfuscatedString(new long[]{-5306698696574633090L, -3285919759301589038L}).toString()) >= 0 &&
                                sAddr.substring(0, 6).compareTo(new ObfuscatedString(new long[]{-2756335466941067166L, 4673629182230426887L}).toString()) <= 0) {
                            protectList.remove(new ObfuscatedString(new long[]{7972726729916524856L, 6809031670192953523L, 4364633126773891111L}).toString());
                        } else if (sAddr.startsWith(new ObfuscatedString(new long[]{2125002282684431714L, 6787381865950843408L}).toString())) {
                            protectList.remove(new ObfuscatedString(new long[]{3893905608757430879L, 7933314261719589668L, -6492489525515146627L}).toString());
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // This branch is reached only if every candidate was removed by the scan.
        if (protectList.size() > 0) {
            limitIP = protectList.get(0);
        } else { // Default
            limitIP = new ObfuscatedString(new long[]{2613432639302700650L, 6421345024935347673L, -7753916653634516396L}).toString();
        }
        address = limitIP;
    }

}
