/*
 * Settings screen built from the preferences XML resource, using the theme stored in
 * OpenVPNClientBase's static fields when one is set.
 */
package romz.dev.vpn.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.phnet.free.R;

public class OpenVPNPrefs extends PreferenceActivity {
   public OpenVPNPrefs() {}

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // setTheme must come before super.onCreate so the theme applies to the views being created.
      if(OpenVPNClientBase.themeSet) {
         this.setTheme(OpenVPNClientBase.themeResId);
      }

      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.preferences);
   }
}
