/*
 * No-op DismissListener that OpenVPNApplication passes when it shows an ad on returning to the
 * foreground.
 */
package romz.dev.vpn.activities;

public final class EmptyDismissListener implements OpenVPNApplication.DismissListener {
    @Override
    public void onFinished() {
    }
}
