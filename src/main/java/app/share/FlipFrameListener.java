package app.share;

import android.animation.ValueAnimator;

import me.wangyuwei.flipshare.FlipShareView;

/**
 * Copies the animated value and the item index into the share view and redraws it.
 */
public final class FlipFrameListener implements ValueAnimator.AnimatorUpdateListener {
   public final FlipShareView view;
   public final int index;

   /**
    * The index names the item the animation runs for. It is written to the view on every frame
    * together with the frame value.
    */
   public FlipFrameListener(final FlipShareView view, final int index) {
      this.view = view;
      this.index = index;
   }


   @Override
   public final void onAnimationUpdate(final ValueAnimator animation) {
      // The cast assumes a float animator. Any other value type throws ClassCastException.
      final float newFlipFrame = (Float) animation.getAnimatedValue();

      this.view.flipFrame = newFlipFrame;
      this.view.flipIndex = this.index;
      // The redraw comes last, so the frame value and the item index are both set before the view
      // draws again.
      this.view.invalidate();
   }
}
