/*
 * Shows server names, held as plain strings, in server_item rows for a list or dropdown.
 * buildItemView shows the cleanName form of each name as the title. It then lowercases the name to
 * load a flag through loadFlag, which uses countryCode to find an asset. The lowercased name also
 * picks a description, category and colour from the first decoded key it contains. getDropDownView
 * adds the jump_d animation, while getView does not.
 */
package app.vpn.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public final class ServerAdapter extends ArrayAdapter {

    public final SharedPreferences prefs;

    public ServerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.server_item, items);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uses the same scheme as NetworkAdapter.cleanName with its own decoded parts: four regex
     * parts joined by a decoded separator, every match replaced by a decoded string, then trimmed.
     */
    public static String cleanName(String name) {
        String rx = new ObfuscatedString(new long[]{-8216884120388618463L, 891189180401832380L}).toString();
        String rx2 = new ObfuscatedString(new long[]{-5867058273149621681L, 1807362359410131818L}).toString();
        String rx3 = new ObfuscatedString(new long[]{-120812088755851631L, 2529684138820455147L}).toString();
        String rx4 = new ObfuscatedString(new long[]{-7517321860713926582L, 4876139455337040195L}).toString();
        String regex = String.join(new ObfuscatedString(new long[]{3315601229116388620L, 7743830501338833685L}).toString(),
                rx, rx2, rx3, rx4);
        return name
                .replaceAll(regex, new ObfuscatedString(new long[]{-1431442318105533801L}).toString()).trim();
    }

    /**
     * Walks Locale.getISOCountries in the order returned and gives back the first code,
     * lowercased, that equals name ignoring case or whose display name appears in name; with no
     * match it returns the decoded default. Display names follow the device's default display
     * locale. In English, for example, "Japan 2" contains JP's "Japan" and yields "jp".
     */
    public static String countryCode(String name) {
        String res = new ObfuscatedString(new long[]{-3256137912297122089L}).toString();
        String[] countries = Locale.getISOCountries();
        for (String country : countries) {
            // Only the country part of this locale affects getDisplayCountry; the decoded language
            // argument does not.
            Locale locale = new Locale(
                    new ObfuscatedString(new long[]{4213133720010512198L}).toString(),
                    country);
            if (name.equalsIgnoreCase(country)) {
                return country.toLowerCase();
            }
            if (name.toLowerCase().contains(locale.getDisplayCountry().toLowerCase())) {
                return country.toLowerCase();
            }
            if (name.equalsIgnoreCase(locale.getDisplayCountry())) {
                return country.toLowerCase();
            }
        }
        return res;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.animator.jump_d);
        View v = buildItemView(position, parent);
        v.startAnimation(anim);
        return v;
    }

    /**
     * A new row is inflated on every call, so no earlier entry's text or colour leaks in; the
     * category view keeps its layout default unless a key matches.
     */
    public final View buildItemView(int position, ViewGroup parent) {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.server_item, parent, false);
        TextView title = view.findViewById(R.id.server_item_title);
        ImageView image = view.findViewById(R.id.server_item_icon);
        TextView sub = view.findViewById(R.id.server_description);
        TextView category = view.findViewById(R.id.server_category);

        try {
            // The raw name supplies the title, while its lowercase copy drives the flag and the
            // key checks below.
            String name = (String) super.getItem(position);
            title.setText(cleanName(name));
            name = name.toLowerCase();
            Drawable flag = loadFlag(name);
            // loadFlag returns null on any failure, so a missing or unreadable asset shows
            // geim_icon instead.
            if (flag != null) {
                image.setImageDrawable(flag);
            } else {
                image.setImageResource(R.drawable.geim_icon);
            }

            // Keys are tested in the order written and the first one contained wins, setting the
            // description text, category text and description colour together.
            if (name
                    .contains(new ObfuscatedString(new long[]{-3221650818364425997L, -6795733239806624259L,
                            -5831890159416077520L}).toString())) {
                sub.setText(new ObfuscatedString(new long[]{2787917461328341322L, 210816896578878964L}).toString());
                category
                        .setText(new ObfuscatedString(new long[]{-3306235703701513317L, -8313792959945337127L,
                                -6119955356893398786L}).toString());
                sub.setTextColor(Color.BLUE);
            } else if (name.contains(new ObfuscatedString(new long[]{-6646909295607583441L, -5126495502742174420L})
                    .toString())) {
                sub.setText(new ObfuscatedString(new long[]{-916636328048523647L, 8246545002946490202L}).toString());
                category
                        .setText(new ObfuscatedString(new long[]{-2200532244587642795L, -5130821881502853215L,
                                1184243716786470334L}).toString());
                sub.setTextColor(Color.GREEN);
            } else if (name.contains(new ObfuscatedString(new long[]{8642861653928241737L, -6489463120037055734L})
                    .toString())) {
                sub.setText(new ObfuscatedString(new long[]{-6104786229964053772L, 3063801563892401770L}).toString());
                category.setText(
                        new ObfuscatedString(new long[]{8164079701289452164L, -6250828498132597575L,
                                3398679024479848619L}).toString());
                sub.setTextColor(Color.parseColor(
                        new ObfuscatedString(new long[]{687895780507121064L, 6468889461873642007L}).toString())
                );
            } else if (name.contains(new ObfuscatedString(new long[]{8443298938437652400L, -3091136664550595100L})
                    .toString())) {
                sub.setText(new ObfuscatedString(new long[]{6393537931986538191L, 7623832577186039154L}).toString());
                category.setText(
                        new ObfuscatedString(new long[]{-7455007272348095065L, -3723578019473703320L,
                                -9057927748692725634L}).toString());
                sub.setTextColor(Color.RED);
            } else if (name.contains(new ObfuscatedString(new long[]{588803648872353140L, -2866360640909855737L})
                    .toString())) {
                sub.setText(new ObfuscatedString(new long[]{-1544232503916414620L, 7733942525739141264L}).toString());
                category.setText(
                        new ObfuscatedString(new long[]{-2338150806482946895L, -404346991007255302L,
                                -8702118742108869038L}).toString());
                sub.setTextColor(Color.BLUE);
            } else {
                // With no key matched, the description shows the app string in the primary colour,
                // and the category is left as laid out.
                sub.setText(getContext().getString(R.string.app));
                sub.setTextColor(getContext().getResources().getColor(R.color.primary_color));
            }
        } catch (Exception e) {
        }

        // Any exception above, such as a non-string element or an unparsable colour, is ignored,
        // and the row is returned as filled so far.
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, parent);
    }

    @Override
    public Object getItem(int position) {
        // A non-string element throws ClassCastException here.
        return (String) super.getItem(position);
    }

    /**
     * Builds the asset path from a decoded prefix, the code from countryCode and a decoded suffix;
     * with no country match, the decoded default goes into the path. Any failure to open or decode
     * gives null, and try-with-resources closes the stream after decoding.
     */
    public final Drawable loadFlag(String name) {
        Drawable flag;

        try {
            AssetManager assets = getContext().getAssets();

            String country = new ObfuscatedString(new long[]{-722277878196703942L, 4053547263035213636L}).toString() +
                    countryCode(name) +
                    new ObfuscatedString(new long[]{-8957809001687456738L, -8247935465583754264L}).toString();

            try (InputStream in = assets.open(country)) {
                flag = Drawable.createFromStream(in, null);
            }
        } catch (Exception e) {
            flag = null;
        }
        return flag;
    }
}
