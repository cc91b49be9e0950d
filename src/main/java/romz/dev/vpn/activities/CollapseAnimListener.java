/*
 * Finishes collapsing the stats panel by hiding it once the height animation ends; the other
 * animator callbacks do nothing.
 */
package romz.dev.vpn.activities;

import android.animation.Animator;
import android.view.View;

public final class CollapseAnimListener implements Animator.AnimatorListener {
    public final OpenVPNClient client;

    public CollapseAnimListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after a cancel, so a cancelled collapse still leaves the panel
        // GONE.
        client.statsPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {}
}
