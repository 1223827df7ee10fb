/*
 * Holds static helpers: shared Boolean values, file-name time stamps, a per-session stamp kept in
 * a system property, and the command line for a redistributable installer shipped in the
 * installer's bin directory.
 */
package oracle.sysman.oii.oiix;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers of the installer: shared Boolean values and time stamps.
 */
public class OiixUtilityOps
{
  /** The option that holds the session time stamp (-timestamp on the command line). */
  private static final String S_TIMESTAMP_PROP = "oracle.installer.timestamp";

  private OiixUtilityOps()
  {
  }

  /** The shared Boolean for a boolean. */
  public static Boolean booleanValueOf(boolean b)
  {
    return b ? Boolean.TRUE : Boolean.FALSE;
  }

  /** A time stamp of now, as in file names: yyyy-MM-dd_HH-mm-ss. */
  public static String getTimeStamp()
  {
    // A new SimpleDateFormat is made on each call because that class is not thread-safe. The
    // pattern gives 19 characters with no colons or spaces, so the stamp can be used inside file
    // names.
    return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
  }

  /**
   * The time stamp of this session: the oracle.installer.timestamp option when given, else a time
   * stamp taken now and kept in that option, so every later call and every log name agree.
   */
  public static synchronized String getSessionTimeStamp()
  {
    String s = System.getProperty(S_TIMESTAMP_PROP);
    // A blank property counts as unset. Because the method is synchronized, concurrent first calls
    // all get the one stamp that was stored.
    if (s == null || s.trim().length() == 0)
    {
      s = getTimeStamp();
      System.setProperty(S_TIMESTAMP_PROP, s);
    }
    return s;
  }

  /**
   * The command that installs the Visual C++ 8 runtime on Windows (the vcredist_x86.exe shipped
   * in &lt;oui_loc&gt;/bin, run quietly); null where there is none.
   */
  public static String geVC8CommandLine()
  {
    String sOui = System.getProperty("oracle.installer.oui_loc");
    // Returns null off Windows or when oracle.installer.oui_loc is unset, and below when the file
    // is absent, so callers can skip the step.
    if (!OiixPlatform.isWindows() || sOui == null)
      return null;
    File f = new File(OiixPathOps.concatPath(OiixPathOps.concatPath(sOui, "bin"), "vcredist_x86.exe"));
    if (!f.isFile())
      return null;
    // The path is quoted because it may contain spaces, and /q is appended as the program's
    // switch.
    return "\"" + f.getAbsolutePath() + "\" /q";
  }
}
