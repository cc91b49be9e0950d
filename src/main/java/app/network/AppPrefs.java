package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppPrefs {
  /**
   * Filled on the first getInstance call and reused after that, so the Context passed to later
   * calls has no effect; there is no synchronization, so two threads racing on first use can each
   * build an instance.
   */
  public static AppPrefs instance;
  public final SharedPreferences prefs;
  /**
   * One Editor is shared by every setter; each setter calls apply right after its put, so no edit
   * is left pending for the next caller to flush.
   */
  public final SharedPreferences.Editor editor;

  /**
   * Public as well as reachable through getInstance; a second instance made here still reads and
   * writes the same default preferences file of the package.
   */
  public AppPrefs(final Context context) {
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    editor = prefs.edit();
  }

  /**
   * Builds the instance only when none exists; the Context is used just for that first
   * construction.
   */
  public static AppPrefs getInstance(final Context context) {
    if (instance == null) instance = new AppPrefs(context);
    return instance;
  }

  /**
   * Prefers a saved copy under getFilesDir, parsed as plain JSON text, and otherwise reads
   * R.raw.servers, Base64-decodes it and parses that. Either way a single array is taken from the
   * top-level object by key. A missing key, bad JSON or an I/O error all end in the catch and
   * return null rather than an empty array.
   */
  public static JSONArray loadServerList(final Context context) {
    final File file = new File(context.getFilesDir(), new ObfuscatedString(new long[] {1429512455849239172L, -3351863400175193925L, 5252189789367028680L}).toString());
    // Checked once before the try, so the branch is chosen by whether the file exists at this
    // moment; a file that exists but is unreadable or malformed does not fall back to the resource
    // and yields null instead.
    final boolean exists = file.exists();
    try {
      if (exists) {
        final JSONObject serversJson = new JSONObject(FileUtils.readFile(file));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {7805848924976385886L, -8286652519109330375L}).toString());
      } else {
        // The bundled resource is stored encoded: it is read fully as text by readStream, decoded,
        // and only then parsed as JSON.
        final JSONObject serversJson = new JSONObject(FileUtils.Base64Decoder.decode(readStream(context.getResources()
            .openRawResource(R.raw.servers))));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {-2547560629755385860L, 145785380639368401L}).toString());
      }
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Same shape as loadServerList: the saved file is preferred, and the fallback reads the same
   * R.raw.servers resource, picking an array by this method's own key; any failure returns null.
   */
  public static JSONArray loadProxyList(final Context context) {
    final File file = new File(context.getFilesDir(), new ObfuscatedString(new long[] {-7617890967029076868L, -6694715446865217649L, 4933518600714116931L}).toString());
    final boolean exists = file.exists();
    try {
      if (exists) {
        final JSONObject serversJson = new JSONObject(FileUtils.readFile(file));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {-3313252236974115486L, 7950777058249842438L}).toString());
      } else {
        // The same bundled resource as the server list, so the lists can share one encoded
        // document and differ only in the array key taken out of it.
        final JSONObject serversJson = new JSONObject(FileUtils.Base64Decoder.decode(readStream(context.getResources()
            .openRawResource(R.raw.servers))));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {5802794468727269297L, 5413198425389745104L}).toString());
      }
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Same shape again, with its own file name and array keys; the fallback once more decodes
   * R.raw.servers, and any exception turns into null.
   */
  public static JSONArray loadHostList(final Context context) {
    final File file = new File(context.getFilesDir(), new ObfuscatedString(new long[] {-2022449562523757997L, 2806177150924397319L, 738193174921226441L}).toString());
    final boolean exists = file.exists();
    try {
      if (exists) {
        final JSONObject serversJson = new JSONObject(FileUtils.readFile(file));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {1724627029893769562L, -1935947404126514233L, -6940467781248588520L}).toString());
      } else {
        final JSONObject serversJson = new JSONObject(FileUtils.Base64Decoder.decode(readStream(context.getResources()
            .openRawResource(R.raw.servers))));
        return serversJson.getJSONArray(new ObfuscatedString(new long[] {-2774578953247747085L, -8840862818787091541L, 8613707140414453199L}).toString());
      }
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Reads the whole stream as characters in 1024-char chunks; InputStreamReader is built without a
   * charset, so the platform default decodes the bytes. Try-with-resources closes the reader and
   * with it the stream. Any exception is swallowed, so a failed read returns whatever text was
   * gathered so far, possibly none.
   */
  public static String readStream(final InputStream stream) {
    final StringBuilder sb = new StringBuilder();
    try (final BufferedReader r = new BufferedReader(new InputStreamReader(stream))) {
      char[] buffer = new char[1024];
      int n;
      // read returns -1 at end of stream; with a 1024 length it does not return 0, so the test
      // ends the loop only at end. Example: 2500 chars arrive as 1024, 1024, then 452, after which
      // read returns -1.
      while ((n = r.read(buffer, 0, buffer.length)) > 0) {
        sb.append(buffer, 0, n);
      }
    } catch (final Exception ignored) {
    }
    return sb.toString();
  }

  /**
   * Each setter from here on writes one value under its own decoded key and applies at once; a
   * null String is stored as a removal of that key by putString.
   */
  public final void setLastHost(final String host) {
    editor.putString(new ObfuscatedString(new long[] {1549612792821084572L, -6338193345316430011L, 8710417788324979888L}).toString(), host)
        .apply();
  }

  public final void setAutoConnect(final boolean state) {
    editor.putBoolean(new ObfuscatedString(new long[] {-5410132816251101903L, -7079489305175691479L, -7719854690272181606L}).toString(), state)
        .apply();
  }

  public final void setNotifyEnabled(final boolean state) {
    editor.putBoolean(new ObfuscatedString(new long[] {5675144967109932782L, 5074658019598273288L, -161639814356936896L, -8679860934922778008L}).toString(), state)
        .apply();
  }

  public final void setLastRegion(final String iso) {
    editor.putString(new ObfuscatedString(new long[] {-6959900565255127699L, -2759783373013113952L}).toString(), iso)
        .apply();
  }

  public final void setLastProtocol(final String protocol) {
    editor.putString(new ObfuscatedString(new long[] {-2922802980800342985L, 8768511415960149845L, -7893542006616851689L}).toString(), protocol)
        .apply();
  }

  public final void setLastDns(final String dns) {
    editor.putString(new ObfuscatedString(new long[] {3036682962469231749L, -5293366760352181338L, 1556040929130843710L}).toString(), dns)
        .apply();
  }

  public final void setUseCustomDns(final boolean customDns) {
    editor.putBoolean(new ObfuscatedString(new long[] {8142745562421588760L, 6590255178592135438L, 8640645505604150669L}).toString(), customDns)
        .apply();
  }

  public final void setLastPort(final String port) {
    editor.putString(new ObfuscatedString(new long[] {5267278413604145795L, 3810896173375111417L, 1499481393612006088L}).toString(), port)
        .apply();
  }

  /**
   * The parameter is named port but is stored under this method's own route key, not the one
   * setLastPort writes.
   */
  public final void setLastRoute(final String port) {
    editor.putString(new ObfuscatedString(new long[] {1872720969884413180L, -8533771054765353062L, -7798726121670737764L, 5312056025238994323L}).toString(), port)
        .apply();
  }

  public final void setAccountId(final String id) {
    editor.putString(new ObfuscatedString(new long[] {3462555189214089750L, 3033279622119066736L}).toString(), id)
        .apply();
  }

  public final void setAccountKey(final String key) {
    editor.putString(new ObfuscatedString(new long[] {4005239665088704331L, -2004025743961355123L, -8060535975518210929L}).toString(), key)
        .apply();
  }

  public final void setLastError(final String error) {
    editor.putString(new ObfuscatedString(new long[] {6123039984648691674L, 2514938792894142043L, 171525913483722876L}).toString(), error)
        .apply();
  }

  public final void setLastVersion(final String version) {
    editor.putString(new ObfuscatedString(new long[] {8443230984948040615L, 4889199981109485077L, -7793381128926991246L}).toString(), version)
        .apply();
  }

  public final void setFirstRun(final boolean isFirstRun) {
    editor.putBoolean(new ObfuscatedString(new long[] {-7612104799493311731L, -6061051741865768774L}).toString(), isFirstRun)
        .apply();
  }

  public final void setToken(final String token) {
    editor.putString(new ObfuscatedString(new long[] {8343945921943664752L, 8799882530848021983L}).toString(), token)
        .apply();
  }

  public final void setLastLogin(final String time) {
    editor.putString(new ObfuscatedString(new long[] {-8620662350329031660L, 3402787924489001143L}).toString(), time)
        .apply();
  }

  public final void setPassword(final String passwd) {
    editor.putString(new ObfuscatedString(new long[] {-7057130640679097836L, -4234445334796216403L}).toString(), passwd)
        .apply();
  }

  public final void setAuxValue(final String value) {
    editor.putString(new ObfuscatedString(new long[] {4567047951786882920L, -4119024926107390984L, 8534071702082079772L, 2189998851034089790L}).toString(), value)
        .apply();
  }

  /**
   * Stored with putInt, so it must be read back with getInt; reading this key with getString would
   * throw ClassCastException.
   */
  public final void setRetryCount(final int count) {
    editor.putInt(new ObfuscatedString(new long[] {-4441838828462252236L, 3409895763650936600L, -5130095843393696388L, -5833539875109698678L}).toString(), count)
        .apply();
  }

  public final void setLanguage(final String locale) {
    editor.putString(new ObfuscatedString(new long[] {8493812470613217498L, 1969955726019959554L}).toString(), locale)
        .apply();
  }

  /**
   * Stored with putInt as well, so the matching read has to use getInt.
   */
  public final void setSelectedIndex(final int which) {
    editor.putInt(new ObfuscatedString(new long[] {1371614255165850701L, 8105422899371089014L, 9127743676666524208L}).toString(), which)
        .apply();
  }

  public final void setLastUpdate(final String update) {
    editor.putString(new ObfuscatedString(new long[] {836288688205003984L, -1250464387977382665L}).toString(), update)
        .apply();
  }

  public final void setConfigUrl(final String url) {
    editor.putString(new ObfuscatedString(new long[] {1526932176269135244L, 2561102706138446337L}).toString(), url)
        .apply();
  }

  public final void setLastStatus(final String status) {
    editor.putString(new ObfuscatedString(new long[] {-9130617971250449011L, -8212607792874264631L}).toString(), status)
        .apply();
  }

  public final void setLogPath(final String path) {
    editor.putString(new ObfuscatedString(new long[] {-7645263207375897178L, -7860756612998459516L}).toString(), path)
        .apply();
  }

  /**
   * The flag is only persisted here; nothing in this class changes a running connection when it is
   * set.
   */
  public final void setVpnRunning(final boolean isVpnRunning) {
    editor.putBoolean(new ObfuscatedString(new long[] {597692742741505002L, -7320714709158703638L, 1524533803606752393L}).toString(), isVpnRunning)
        .apply();
  }

  public final void setLastMode(final String mode) {
    editor.putString(new ObfuscatedString(new long[] {844313353942494401L, -1326907541641700524L}).toString(), mode)
        .apply();
  }

  /**
   * Each getter from here on returns the stored value, or the decoded default when the key is
   * absent; getString throws ClassCastException if the key holds a non-String value.
   */
  public final String getLastHost() {
    return prefs.getString(new ObfuscatedString(new long[] {-3611465509244064544L, 6474081398330072739L}).toString(), new ObfuscatedString(new long[] {-6148519215446706664L}).toString());
  }

  public final String getLastRegion() {
    return prefs.getString(new ObfuscatedString(new long[] {6724444724109624101L, 282839649897486325L, -1996487865588971544L}).toString(), new ObfuscatedString(new long[] {3844933145325659885L}).toString());
  }

  public final String getLastProtocol() {
    return prefs.getString(new ObfuscatedString(new long[] {4409094856999338313L, 922262671305290211L, 6479383467815811987L, -4410746355384822183L}).toString(), new ObfuscatedString(new long[] {4004273506811205078L}).toString());
  }

  public final String getLastDns() {
    return prefs.getString(new ObfuscatedString(new long[] {4842824448901736426L, 7029920221298098171L}).toString(), new ObfuscatedString(new long[] {-3195191428422288644L}).toString());
  }

  public final String getLastDnsPort() {
    return prefs.getString(new ObfuscatedString(new long[] {5077994671367989316L, 4491237560800535435L, 8196793386420006566L}).toString(), new ObfuscatedString(new long[] {8918486035012076595L}).toString());
  }

  public final String getLastPort() {
    return prefs.getString(new ObfuscatedString(new long[] {7262948202719069205L, 7846570955702346233L, -5414730368017310563L}).toString(), new ObfuscatedString(new long[] {-4367446876930142508L}).toString());
  }

  public final String getLastRoute() {
    return prefs.getString(new ObfuscatedString(new long[] {-4767372999292761433L, -5953717216517908215L, 7603867006866442893L}).toString(), new ObfuscatedString(new long[] {-2108579780394145499L}).toString());
  }

  public final String getAccountId() {
    return prefs.getString(new ObfuscatedString(new long[] {-3774163402514207231L, -2791220758118694214L, -8535454575460025496L}).toString(), new ObfuscatedString(new long[] {8893795192992368005L}).toString());
  }

  public final String getAccountKey() {
    return prefs.getString(new ObfuscatedString(new long[] {-1617492705070307930L, 7102542235797483785L}).toString(), new ObfuscatedString(new long[] {-1575405714606737429L}).toString());
  }

  /**
   * Returns false when the key was never written.
   */
  public final boolean isAutoConnect() {
    return prefs.getBoolean(new ObfuscatedString(new long[] {-216944864133890719L, 2403836460980150663L, 6131415107072619811L}).toString(), false);
  }

  /**
   * The interval is kept as a String, as a text preference would store it, and parsed on every
   * call; a stored value such as "30" gives 30, while a non-numeric value throws
   * NumberFormatException, which is not caught here.
   */
  public final int getPingInterval() {
    return Integer.parseInt(prefs.getString(new ObfuscatedString(new long[] {-467982736416828831L, 6752743546341151001L}).toString(), new ObfuscatedString(new long[] {1262826032520888335L, 2020482187384392946L}).toString()));
  }

  public final String getProxyUser() {
    return prefs.getString(new ObfuscatedString(new long[] {-4613254526922734286L, 8245777778183664355L}).toString(), new ObfuscatedString(new long[] {-8999367926159493906L, -1385153192437639963L}).toString());
  }

  public final boolean isFirstRun() {
    return prefs.getBoolean(new ObfuscatedString(new long[] {-7279472398442511190L, 7144559684356256950L}).toString(), false);
  }

  /**
   * Parsed from a stored String like getPingInterval, so the same NumberFormatException applies to
   * non-numeric values.
   */
  public final int getSavedPort() {
    return Integer.parseInt(prefs.getString(new ObfuscatedString(new long[] {-7915210402748298749L, 4783210762873178534L}).toString(), new ObfuscatedString(new long[] {-4584349740171468263L, -2914634959646687256L}).toString()));
  }

  public final String getUserName() {
    return prefs.getString(new ObfuscatedString(new long[] {7045788938990932195L, 3925866016723820799L, -3138537394787021732L, 7978333833451647214L}).toString(), new ObfuscatedString(new long[] {4385166761891543188L}).toString());
  }

  public final String getSavedConfigUrl() {
    return prefs.getString(new ObfuscatedString(new long[] {-3488019362572598809L, -5031329462619285548L}).toString(), new ObfuscatedString(new long[] {-3592059021458041030L}).toString());
  }

  /**
   * Read with getInt and a default of 0 when unset; a String stored under this key would throw
   * ClassCastException.
   */
  public final int getSavedIndex() {
    return prefs.getInt(new ObfuscatedString(new long[] {450401456923006736L, 6282654373946123048L, -1120638688220701858L, -5494933565350404897L}).toString(), 0);
  }

  public final String getSavedToken() {
    return prefs.getString(new ObfuscatedString(new long[] {-5441858345068445139L, 39905441678947329L}).toString(), new ObfuscatedString(new long[] {-699637445050573793L}).toString());
  }

  /**
   * Uses the same decoded key that setMode writes with putInt, so a mode written there comes back
   * here, and 0 is returned before any write.
   */
  public final int getSavedMode() {
    return prefs.getInt(new ObfuscatedString(new long[] {7258722557169916458L, -2854071273521147281L, -2253146660631496640L}).toString(), 0);
  }

  public final String getSavedLanguage() {
    return prefs.getString(new ObfuscatedString(new long[] {-4648407562657004066L, -5111907606698035370L}).toString(), new ObfuscatedString(new long[] {8335212694119262233L}).toString());
  }

  /**
   * Only delegates, so getMode and getSavedMode always agree.
   */
  public final int getMode() {
    return getSavedMode();
  }

  /** The connection mode, under the key that getSavedMode reads. */
  public final void setMode(final int mode) {
    // Writing with putInt keeps the type that getSavedMode expects from getInt.
    editor.putInt(new ObfuscatedString(new long[] {7258722557169916458L, -2854071273521147281L, -2253146660631496640L}).toString(), mode)
        .apply();
  }

  /**
   * Plain literal key read with a false default; setTunnelEnabled writes the same literal.
   */
  public final boolean isTunnelEnabled() {
    return prefs.getBoolean("tunnel_enabled", false);
  }

  public final void setTunnelEnabled(final boolean enabled) {
    editor.putBoolean("tunnel_enabled", enabled).apply();
  }

  /** The flag that UDP and DNSTT network entries carry. */
  public final void setNetworkFlag(final boolean flag) {
    // Plain literal key, written and applied at once like the other setters.
    editor.putBoolean("network_flag", flag).apply();
  }

  /**
   * Each of these custom setters stores its value under a fixed literal key, outside the decoded
   * key set.
   */
  public final void setHost(final String host) {
    editor.putString("custom_host", host).apply();
  }

  public final void setUser(final String user) {
    editor.putString("custom_user", user).apply();
  }

  public final void setSecret(final String secret) {
    editor.putString("custom_secret", secret).apply();
  }

  public final void setAccessKey(final String accessKey) {
    editor.putString("custom_access_key", accessKey).apply();
  }

  /** Set on the preferences screen (xml/preferences). */
  public final boolean useCustomCredentials() {
    // Returns false until the key is set, so the custom username and password are only meaningful
    // once this flag is true.
    return prefs.getBoolean("use_custom_credentials", false);
  }

  /**
   * Returns an empty string when the key was never written, never null.
   */
  public final String getCustomUsername() {
    return prefs.getString("custom_username", "");
  }

  public final String getCustomPassword() {
    return prefs.getString("custom_password", "");
  }

  @Override
  public final String toString() {
    // Only calls Object.toString, which gives the class name and hash code and none of the stored
    // values.
    return super.toString();
  }

}
