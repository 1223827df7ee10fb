/*
 * Keeps installer options as strings and answers whether one is on. Every lookup goes through
 * getValue, which reads the JVM system property first and only then the shared defaults-overridden
 * Properties. So anything written with setOption or unsetOption hides a defaults-overridden value
 * of the same name. The mode checks pass a full option name to isOptionSet, which counts only the
 * text "true" as on. getSession reaches the running session through OiicInstaller's session
 * wrapper.
 */
package oracle.sysman.oii.oiix;

import java.util.Properties;

import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionWrapper;

/**
 * The installer's option store. Options are named "oracle.installer.&lt;name&gt;" and live in the
 * system properties, where the command line, the install properties files and setOption all put
 * them; an option without a system property falls back to the defaults-overridden properties
 * (values that replace the shipped defaults, see getDefaultsOverriddenProps). An option is set
 * when its value is "true" (case ignored).
 */
public class OiixInstallUtil
{
  /** The defaults-overridden properties; the application keeps its defaults here. */
  private static final Properties s_defaultsOverridden = new Properties();

  /**
   * Only static members; no instances are made.
   */
  private OiixInstallUtil()
  {
  }

  /** The value of an option, or null when it is not given anywhere. */
  private static String getValue(String sName)
  {
    // System properties win: a value set at startup or through setOption hides the
    // defaults-overridden one.
    String sVal = System.getProperty(sName);
    // The shared Properties object is read on every call, so changes made to it in place show at
    // once.
    if (sVal == null)
      sVal = s_defaultsOverridden.getProperty(sName);
    return sVal;
  }

  /** True when the option's value is "true". */
  public static boolean isOptionSet(String sName)
  {
    String sVal = getValue(sName);
    // Trimmed and parsed without regard to case: " TRUE " is on, while "yes", "1" or a missing
    // value are off.
    return sVal != null && Boolean.parseBoolean(sVal.trim());
  }

  /** Sets an option to "true". */
  public static void setOption(String sName)
  {
    setOption(sName, "true");
  }

  /** Sets an option to a value. */
  public static void setOption(String sName, String sValue)
  {
    // Only the system property changes; the defaults-overridden Properties stay as they were.
    // System.setProperty rejects a null value with NullPointerException.
    System.setProperty(sName, sValue);
  }

  /** Sets an option to "false", also over a defaults-overridden value. */
  public static void unsetOption(String sName)
  {
    // Writes "false" rather than clearing the property. With no system property, getValue would
    // fall back to a defaults-overridden "true" and the option would stay on.
    System.setProperty(sName, "false");
  }

  /**
   * The defaults-overridden properties (one shared object, changed in place by the application).
   */
  public static Properties getDefaultsOverriddenProps()
  {
    return s_defaultsOverridden;
  }

  /** True when the defaults-overridden properties give a value for the name. */
  public static boolean isDefaultsOverriddenPropSet(String sName)
  {
    // Looks only at the defaults-overridden Properties, so it stays true even when a system
    // property overrides the value.
    return s_defaultsOverridden.getProperty(sName) != null;
  }

  /** Silent mode (-silent). */
  public static boolean isSilent()
  {
    return isOptionSet("oracle.installer.silent");
  }

  /** Started through the API (oracle.installer.ouiApiMode). */
  public static boolean isAPIMode()
  {
    return isOptionSet("oracle.installer.ouiApiMode");
  }

  /** Debug mode (-debug). */
  public static boolean isDebug()
  {
    return isOptionSet("oracle.installer.debug");
  }

  /** Add-node session (-addNode). */
  public static boolean isAddNodeMode()
  {
    return isOptionSet("oracle.installer.addNode");
  }

  /** Attach-home session (-attachHome). */
  public static boolean isAttachHomeMode()
  {
    return isOptionSet("oracle.installer.attachHome");
  }

  /** Add-on installation (-installAddOns). */
  public static boolean isInstallAddOn()
  {
    return isOptionSet("oracle.installer.installAddOns");
  }

  /** True on a Unix platform. */
  public static boolean isUnix()
  {
    return OiixPlatform.isUnix();
  }

  /**
   * The session that the installer runs now, or null when none runs.
   */
  public static OiicPullSession getSession()
  {
    OiicSessionWrapper oWrapper = OiicInstaller.getSessionWrapper();
    // A missing wrapper gives null instead of a NullPointerException.
    return (oWrapper == null) ? null : oWrapper.getCurSession();
  }
}
