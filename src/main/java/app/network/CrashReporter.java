package app.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.panda912.muddy.ObfuscatedString;

import java.io.PrintWriter;
import java.io.StringWriter;

import romz.dev.vpn.activities.ExceptionActivity;

/**
 * CrashReporter class for app
 * <p>
 * When something happen -> log full stack trace and start ExceptionActivity to report crash
 */

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

  /**
   * Used as the Context for both the Intent and startActivity, so it is held for as long as the
   * handler is installed.
   */
  public final Activity activity;
  /**
   * Decoded once per instance and appended near the end of every report.
   */
  public final String reportHeader = new ObfuscatedString(new long[] {4459005338282056288L, 1247148025242010830L, -8370653226524627370L, 8023597934834860625L, 2766956839578075794L}).toString();

  public CrashReporter(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void uncaughtException(final Thread thread, final Throwable e) {
    final Activity context = activity;
    final StringWriter report = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(report);
    // Printing into a StringWriter captures the full trace, including causes, as one string that
    // can travel in an Intent extra.
    e.printStackTrace(printWriter);

    StringBuilder errorReport = new StringBuilder();
    // Decoded labels alternate with Build fields in a fixed order; VERSION.SDK is the String form
    // of the API level.
    errorReport.append(new ObfuscatedString(new long[] {4636034919555599566L, -4109621680325588451L, 4649966932084423627L, 1759749398082285674L, -4113821322714171830L, 2030267553913831661L, -1661239203034763239L}).toString())
        .append(report.toString())
        .append(new ObfuscatedString(new long[] {7427306820643375892L, 3173681371136973985L, -7561901362298550915L, 5652193139703135253L, -5750388844411441872L, -4048097060653798137L, -80457186405022061L}).toString())
        .append(new ObfuscatedString(new long[] {-6610676904097476996L, -6240896091492696697L}).toString())
        .append(Build.BRAND)
        .append(new ObfuscatedString(new long[] {-4667317167141568811L, 2207997829114423076L}).toString())
        .append(new ObfuscatedString(new long[] {-3969160938868323428L, 5553321762900179929L}).toString())
        .append(Build.DEVICE)
        .append(new ObfuscatedString(new long[] {-1591004248975041746L, -6436559782165945481L}).toString())
        .append(new ObfuscatedString(new long[] {2090177411285063265L, 3787400107808034136L}).toString())
        .append(Build.MODEL)
        .append(new ObfuscatedString(new long[] {5057467344662578505L, -8325799175794533034L}).toString())
        .append(new ObfuscatedString(new long[] {-3648062457595367955L, -6808191068905380634L}).toString())
        .append(Build.ID)
        .append(new ObfuscatedString(new long[] {-9104699454875728394L, -4132510095132739236L}).toString())
        .append(new ObfuscatedString(new long[] {-5138198169267880208L, -5101127727462968491L, 3916740930380516589L}).toString())
        .append(Build.PRODUCT)
        .append(new ObfuscatedString(new long[] {-9123689571626647795L, 7539367726108907041L}).toString())
        .append(new ObfuscatedString(new long[] {-8566520105373718162L, -7203304647024471309L, 651356187981414395L, 8673895145761363258L, -5985965510621679398L, 5688045271610026829L}).toString())
        .append(new ObfuscatedString(new long[] {8795435310242219354L, -6747325685967976779L}).toString())
        .append(android.os.Build.VERSION.SDK)
        .append(new ObfuscatedString(new long[] {-3373119656053847649L, 9048098286610252920L}).toString())
        .append(new ObfuscatedString(new long[] {2847228133680033607L, 8223281553420569397L, 8388341828811460179L}).toString())
        .append(android.os.Build.VERSION.RELEASE)
        .append(new ObfuscatedString(new long[] {9107821805509534526L, 1217162124841856566L}).toString())
        .append(new ObfuscatedString(new long[] {4900358371725822818L, 616085045971014022L, -5036376414977301984L}).toString())
        .append(android.os.Build.VERSION.INCREMENTAL)
        .append(new ObfuscatedString(new long[] {-3278907878215610140L, -5817691277421065041L}).toString())
        .append(reportHeader)
        .append(new ObfuscatedString(new long[] {1209500839344694354L, -3206293569362467896L}).toString());

    try {
      final Intent intentObtained = new Intent(context, ExceptionActivity.class);
      intentObtained.putExtra(new ObfuscatedString(new long[] {-734202437654767448L, -2676386313325003520L}).toString(), errorReport.toString());
      // If an ExceptionActivity already sits in the task, CLEAR_TOP removes the activities above
      // it instead of stacking another on top.
      intentObtained.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intentObtained);
      // startActivity only asks the system to launch the activity, and the crashing process is
      // ended right after; System.exit(10) follows in case killProcess returns.
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(10);
    } catch (final Throwable t) {
      // The crash stays as the cause and the launch failure as suppressed, so neither trace is
      // lost when this escapes the handler.
      final RuntimeException failure = new RuntimeException(e);
      failure.addSuppressed(t);
      throw failure;
    }
  }

}
