/*
 * Fills rows for a list or dropdown from network entries held as JSONObjects. getView and
 * getDropDownView both delegate to buildItemView, and the dropdown path also animates each row.
 * buildItemView reads the entry's fields, shows the title through cleanName, picks the picture
 * through iconForName, and derives a tunnel label from an integer field. The list given to the
 * constructor is passed to the ArrayAdapter superclass and also kept in items, which getCount and
 * getItem read directly.
 */
package app.vpn.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NetworkAdapter extends ArrayAdapter {

    public final SharedPreferences prefs;

    /**
     * The constructor assigns a raw ArrayList here without a check, so an element that is not a
     * JSONObject only fails when buildItemView reads it.
     */
    public final List<JSONObject> items;

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public NetworkAdapter(Context context, ArrayList items) {
        super(context, R.layout.network_item, items);
        this.items = items;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Joins four decoded regex parts with a decoded separator, so String.join(S, A, B, C, D) gives
     * A S B S C S D. Every match in name is then replaced by a decoded string, and leading and
     * trailing whitespace is trimmed. All pieces are decoded again on each call, and a null name
     * throws NullPointerException.
     */
    public static String cleanName(String name) {
        String part1 = new ObfuscatedString(new long[]{-7966713852443169770L, 487816976492814183L}).toString();
        String part2 = new ObfuscatedString(new long[]{7293538724895088824L, -6280005367189060702L}).toString();
        String part3 = new ObfuscatedString(new long[]{4244936862514067780L, -6681422499864757622L}).toString();
        String part4 = new ObfuscatedString(new long[]{6220760033172828194L, -6075816229655838468L}).toString();

        String join = new ObfuscatedString(new long[]{-1789279792990996191L, 401733676180974433L}).toString();

        String regex = String.join(join, part1, part2, part3, part4);

        return name
                .replaceAll(regex, new ObfuscatedString(new long[]{-413380247075633421L}).toString())
                .trim();
    }

    /**
     * Returns the drawable for the first decoded key that name contains, testing keys in the order
     * written, so a name holding two keys gets the earlier key's icon; with no match it returns
     * geim_icon. The contains checks are case-sensitive.
     */
    public static int iconForName(String name) {

        if (name.contains(new ObfuscatedString(new long[]{-3767919717091728077L, 1366049759817678906L})
                .toString())) {
            return R.drawable.gtm;
        }
        else if (name.contains(new ObfuscatedString(new long[]{-8187704778559553394L, -7927620076939544117L})
                .toString())) {
            return R.drawable.sts;
        }
        else if (name.contains(new ObfuscatedString(new long[]{5427559937455403953L, -7117119170108784199L})
                .toString())) {
            return R.drawable.sun;
        }
        else if (name.contains(new ObfuscatedString(new long[]{32707598625645933L, 1409503875689841203L})
                .toString())) {
            return R.drawable.gomo;
        }
        else if (name.contains(new ObfuscatedString(new long[]{8182062499793601115L, 2890018598940835491L})
                .toString())) {
            return R.drawable.tm;
        }
        else if (name.contains(new ObfuscatedString(new long[]{-478124566744123272L, 4790711907998611325L})
                .toString())) {
            return R.drawable.piso;
        }
        else if (name.contains(new ObfuscatedString(new long[]{-8935873204671190969L, 3291753305302449754L})
                .toString())) {
            return R.drawable.globe;
        }
        else if (name.contains(new ObfuscatedString(new long[]{4405747781305837138L, 4724566163935348197L})
                .toString())) {
            return R.drawable.smart;
        }
        else if (name.contains(new ObfuscatedString(new long[]{4335199655182396998L, -1184702422395771124L})
                .toString())) {
            return R.drawable.tnt;
        }
        else if (name.contains(new ObfuscatedString(new long[]{4977582629365300290L, 4753307684029221806L})
                .toString())) {
            return R.drawable.dito;
        }
        else {
            return R.drawable.geim_icon;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The animation is loaded on each call, so every dropdown row gets its own instance.
        Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.animator.jump_d);

        View v = buildItemView(position, parent);
        v.startAnimation(anim1);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, parent);
    }

    /**
     * Every call inflates a new row, so nothing from a previously shown entry carries over; any
     * label not set below keeps its layout default.
     */
    public final View buildItemView(int position, ViewGroup parent) {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.network_item, parent, false);
        
        TextView title = view.findViewById(R.id.network_item_title);
        TextView sub = view.findViewById(R.id.network_item_info);
        TextView tunnelType = view.findViewById(R.id.tunnel_type);

        ImageView image = view.findViewById(R.id.network_item_icon);

        // The element is cast to JSONObject here, before the try block, so a wrong element type
        // reaches the caller instead of the toast.
        JSONObject jsonObject = items.get(position);
        try {
            String tagv = jsonObject.getString(new ObfuscatedString(new long[]{5318610232720270888L, 8914929151937742019L})
                    .toString());
            // An empty subtitle hides its view; the empty text is still set afterwards, which
            // changes nothing visible.
            if (tagv.isEmpty()) sub.setVisibility(View.GONE);
            sub.setText(tagv);
            String titlev = jsonObject.getString(new ObfuscatedString(new long[]{9153455432282557984L, 8268837741083448541L})
                    .toString());
            title.setText(cleanName(titlev));

            // getInt throws JSONException when the key is missing or its value is not numeric, and
            // that ends in the toast below.
            int tvTag = jsonObject.getInt(new ObfuscatedString(new long[]{-8606679501308693528L, -2065930664689128408L,
                    -8777874198435539659L}).toString());

            // For tags 7 and 8, a second string field is lowercased and picks the label and colour
            // from the first decoded key it contains; with no match, the label stays as laid out.
            if (tvTag == 7 || tvTag == 8) {
                String liTag = jsonObject.getString(new ObfuscatedString(new long[]{5381972982479806802L, 1506408524270762573L})
                        .toString()).toLowerCase();
                if (liTag.contains(new ObfuscatedString(new long[]{-4581272419996004028L, 539698586405173406L})
                        .toString())) {
                    tunnelType.setText(new ObfuscatedString(new long[]{1727673813634532250L, 5669455952345564559L})
                            .toString());
                    tunnelType.setTextColor(Color.GREEN);
                } else if (liTag.contains(new ObfuscatedString(new long[]{2286512004748098682L, 3971911187202100259L})
                        .toString())) {
                    tunnelType.setText(new ObfuscatedString(new long[]{7915446199382213803L, -5067168781725099284L})
                            .toString());
                    tunnelType.setTextColor(
                            Color.parseColor(new ObfuscatedString(new long[]{7249082436945929112L, -4256801319071047720L})
                                    .toString()));
                } else if (liTag.contains(new ObfuscatedString(new long[]{7516516485234169805L, 335944605177301629L})
                        .toString())) {
                    tunnelType.setText(new ObfuscatedString(new long[]{2795570991910677706L, 3661394117182577504L})
                            .toString());
                    tunnelType.setTextColor(Color.RED);
                } else if (liTag.contains(new ObfuscatedString(new long[]{2576958210366134760L, 3110681400201296535L})
                        .toString())) {
                    tunnelType.setText(new ObfuscatedString(new long[]{-7437085934619034723L, -475265248950649882L})
                            .toString());
                    tunnelType.setTextColor(Color.BLUE);
                }
            }

            // Tags 0 to 6 get a fixed label with no colour change, so the text colour stays the
            // layout default. Tags 7 and 8 fall outside the switch and keep what the branch above
            // set, and any other value sets nothing. For example, tvTag 4 takes the third label,
            // while tvTag 9 leaves the label untouched.
            switch (tvTag) {
                case 6:
                case 0:
                    tunnelType.setText(new ObfuscatedString(new long[]{-6131217954604151053L, -3387566757255665704L})
                            .toString());
                    break;
                case 1:
                case 2:
                    tunnelType.setText(new ObfuscatedString(new long[]{-3538572776436596495L, -8017035111638430741L,
                            6337580662513511696L}).toString());
                    break;
                case 3:
                case 4:
                case 5:
                    tunnelType.setText(new ObfuscatedString(new long[]{7037563962615161834L, -3966904945049868560L})
                            .toString());
                    break;
            }

            // The icon lookup uses the raw title, not the cleaned one, lowercased first.
            image.setImageResource(iconForName(titlev.toLowerCase()));
        } catch (Exception e) {
            // Any failure above, such as a missing JSON key, shows a long toast made of a decoded
            // prefix plus the exception message, and the partly filled row is still returned.
            Toast.makeText(getContext(), new ObfuscatedString(new long[]{-8967447088326044340L, -6949149963898264819L,
                            555692302510163460L}).toString() + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        return view;
    }
}
