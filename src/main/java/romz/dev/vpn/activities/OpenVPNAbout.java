/*
 * About screen that fills its text views with the app's version name and code, the OpenVPN core
 * platform string, an optional expiry warning and the text of an asset file. resString,
 * get_openvpn_core_platform and get_app_expire_string come from OpenVPNClientBase.
 */
package romz.dev.vpn.activities;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.IOException;

import net.openvpn.openvpn.FileUtil;

public class OpenVPNAbout extends OpenVPNClientBase {

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      this.setContentView(R.layout.about);

      // These are fallbacks in case the package lookup fails: a name built at run time and code 0,
      // so the format call below still gets both arguments.
      String versionName = new ObfuscatedString(new long[]{2589007946025214034L, 4957042741043293464L}).toString();
      int versionCode = 0;

      try {
         PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
         versionName = packageInfo.versionName;
         versionCode = packageInfo.versionCode;
      } catch (Exception e) {
         // Any lookup failure is only logged, and the fallback values are kept.
         Log.e(new ObfuscatedString(new long[]{-4569020577584254380L, 5102938158172966792L, 5934097160174412336L}).toString(),
               new ObfuscatedString(new long[]{-7506869397444948738L, 2876829763138663669L, -7388268494354592487L,
               -912200238690933090L, -5677192227775558122L}).toString(), e);
      }

      ((TextView)this.findViewById(R.id.about_text)).setText(String.format(this.resString(R.string.about_text), versionName, versionCode));
      ((TextView)this.findViewById(R.id.core_text)).setText(get_openvpn_core_platform());
      // When get_app_expire_string returns null, the whole expiry group is hidden. Otherwise its
      // value is formatted into the beta_expire_warn string.
      if(get_app_expire_string() != null) {
         ((TextView)this.findViewById(R.id.about_beta_expire_warn)).setText(String.format(this.resString(R.string.beta_expire_warn), get_app_expire_string()));
      } else {
         this.findViewById(R.id.about_expire_group).setVisibility(View.GONE);
      }

      try {
         ((TextView)this.findViewById(R.id.about_textview)).setText(FileUtil.readAsset(this,
               new ObfuscatedString(new long[]{-8309558063165623900L, -3567609935738138269L, -790878424459876239L}).toString()));
      } catch (IOException e) {
         // On IOException the text view is left as the layout defines it, and the error is only
         // logged.
         Log.e(new ObfuscatedString(new long[]{-5349191433166954983L, 6956975093923861616L, -2823386647463890609L}).toString(),
               new ObfuscatedString(new long[]{6307067018934617328L, -4344001952856730221L, -1491079747749812561L,
               937718160325134304L}).toString(), e);
      }

   }
}
