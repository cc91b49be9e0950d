/*
 * Animator listener that copies each animated float value into the share view's progress field,
 * with no redraw requested here.
 */
package app.share;

import android.animation.ValueAnimator;

import me.wangyuwei.flipshare.FlipShareView;

/**
 * Copies the animated value into the share view.
 */
public final class FlipProgressListener implements ValueAnimator.AnimatorUpdateListener {
   public final FlipShareView view;

   public FlipProgressListener(final FlipShareView view) {
      this.view = view;
   }


   @Override
   public final void onAnimationUpdate(final ValueAnimator animation) {
      // The cast assumes a float-valued animator; any other value type throws ClassCastException.
      final float newProgress = (Float) animation.getAnimatedValue();

      this.view.progress = newProgress;
   }
}
