/*
 * Gives the installer a writable view of environment variables. Values set through setEnv live in
 * a static table that getEnv checks before System.getenv. The table affects only callers that go
 * through getEnv, and the real process environment is never changed. getDisplayErrorDetails reads
 * DISPLAY through this view.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.util.Hashtable;

/**
 * The environment of the installer process. Java cannot change the environment of its own
 * process, so a variable set here is kept in a table that getEnv reads before the real
 * environment.
 */
public class OiipgEnvironment
{
  /**
   * Hashtable is synchronized, so concurrent setEnv and getEnv calls are serialised; it rejects
   * null keys and values, which setEnv screens out.
   */
  private static final Hashtable<String, String> s_htSet = new Hashtable<String, String>();

  private OiipgEnvironment()
  {
  }

  /**
   * The value of an environment variable: the one set through setEnv, else the process
   * environment's; null when it is not set.
   *
   * @param sName the variable name
   * @return the value or null
   */
  public static String getEnv(String sName)
  {
    if (sName == null)
      return null;
    String sValue = s_htSet.get(sName);
    return sValue != null ? sValue : System.getenv(sName);
  }

  /**
   * Sets an environment variable for later getEnv calls of this process.
   *
   * @param sName the variable name
   * @param sValue the value (null is stored as "")
   */
  public static void setEnv(String sName, String sValue)
  {
    if (sName != null && !sName.isEmpty())
      s_htSet.put(sName, sValue == null ? "" : sValue);
  }

  /**
   * Details for a message about a display that cannot be opened: the DISPLAY value and, for a
   * display of this machine, whether its X server socket exists.
   *
   * @return the details
   */
  public static String getDisplayErrorDetails()
  {
    String sDisplay = getEnv("DISPLAY");
    StringBuilder oOut = new StringBuilder("DISPLAY=").append(sDisplay);
    // Only a local display of the form :N or :N.S is checked; for :0.1 the screen part is cut and
    // /tmp/.X11-unix/X0 is tested. A null DISPLAY gives just DISPLAY=null.
    if (sDisplay != null && sDisplay.startsWith(":"))
    {
      String sNum = sDisplay.substring(1);
      int iDot = sNum.indexOf('.');
      if (iDot >= 0)
        sNum = sNum.substring(0, iDot);
      File oSocket = new File("/tmp/.X11-unix/X" + sNum);
      oOut.append(oSocket.exists() ? "; the X server socket " : "; no X server socket ")
          .append(oSocket.getPath()).append(oSocket.exists() ? " exists" : "");
    }
    return oOut.toString();
  }
}
