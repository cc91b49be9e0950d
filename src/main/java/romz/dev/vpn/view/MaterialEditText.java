/*
 * An AppCompatEditText that only adds the constructor used when the view is inflated from XML.
 */
package romz.dev.vpn.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
