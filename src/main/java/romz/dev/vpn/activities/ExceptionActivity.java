package romz.dev.vpn.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.panda912.muddy.ObfuscatedString;

/** Shows the crash report that CrashReporter puts in its intent. */
public class ExceptionActivity extends AppCompatActivity {
    public TextView reportText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportText = new TextView(this);
        reportText.setTextIsSelectable(true);
        reportText.setText(getIntent().getStringExtra(
                new ObfuscatedString(new long[] {-734202437654767448L, -2676386313325003520L}).toString()));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(reportText);
        setContentView(scroll);
    }
}
