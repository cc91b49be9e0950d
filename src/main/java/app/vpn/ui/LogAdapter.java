/*
 * Shows OpenVPNService log entries in a list, one log_item row per entry, with each entry's
 * message text rendered as HTML formatting.
 */
package app.vpn.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.phnet.free.R;

import java.util.ArrayList;

import romz.dev.vpn.service.OpenVPNService;

public final class LogAdapter extends ArrayAdapter<OpenVPNService.LogEntry> {
    public LogAdapter(Context context, ArrayList<OpenVPNService.LogEntry> logs) {
        super(context, R.layout.log_item, logs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        // A fresh row is inflated on every call and any recycled convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.log_item, parent, false);
        TextView log = view.findViewById(R.id.log_item);
        
        OpenVPNService.LogEntry entry = getItem(position);
        // Html.fromHtml interprets tags in the message as formatting rather than showing them as
        // literal text.
        log.setText(Html.fromHtml(entry.message));
        return view;
    }
}
