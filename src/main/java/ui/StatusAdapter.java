/*
 * Shows a list of JSON objects in the log_item layout; ArrayAdapter sets each row's log_item text
 * to the object's toString, as ServicesTest checks.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.phnet.free.R;

import java.util.ArrayList;

import org.json.JSONObject;

/** One row for each entry of the status dialog's list. */
public final class StatusAdapter extends ArrayAdapter<JSONObject> {
    public final Activity activity;

    public StatusAdapter(Context context, Activity activity, ArrayList<JSONObject> items) {
        super(context, R.layout.log_item, R.id.log_item, items);
        this.activity = activity;
    }
}
