/*
 * Drives the stats panel's height animation: each animator frame's integer value becomes the
 * panel's layout height in pixels.
 */
package romz.dev.vpn.activities;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class HeightAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final OpenVPNClient client;

    public HeightAnimListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an integer animator such as ValueAnimator.ofInt, which
        // ClickActionHandler uses. A float animator would throw ClassCastException here.
        int height = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = client.statsPanel.getLayoutParams();
        layoutParams.height = height;
        // The params are set back onto the panel so the changed height triggers a new layout pass.
        client.statsPanel.setLayoutParams(layoutParams);
    }
}
