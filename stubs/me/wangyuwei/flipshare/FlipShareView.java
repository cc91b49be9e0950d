/* Stand-in for the flip-share menu view me.wangyuwei.flipshare: a View holding the animation fields. */
package me.wangyuwei.flipshare;

import android.content.Context;
import android.view.View;

public class FlipShareView extends View {
    /** Frame value of the flip animation. */
    public float flipFrame;
    /** Progress of the opening animation. */
    public float progress;
    /** Index of the item being flipped. */
    public int flipIndex;

    public FlipShareView(Context context) {
        super(context);
    }
}
