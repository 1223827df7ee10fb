/*
 * Stand-in for the outside access to the installer's oraparam.ini, which no registry serves: only
 * the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.ini;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * The oraparam.ini of this installer, read once: the file given as -paramFile
 * (oracle.installer.paramFile), else &lt;oracle.installer.oui_loc&gt;/oraparam.ini, else the copy
 * shipped on the class path as oui/oraparam.ini. Settings without a section name
 * are read from [Oracle]; a missing file or key gives the defaults below.
 */
public class DefaultOraparamIni
{
  /** The section of the installer's own settings. */
  public static final String S_SECTION = "Oracle";

  private static final Logger _logger = Logger.getLogger(DefaultOraparamIni.class.getName());

  private static OraparamIni s_ini;

  private static synchronized OraparamIni getIni()
  {
    if (s_ini != null)
      return s_ini;
    String sOui = System.getProperty("oracle.installer.oui_loc");
    String sParam = System.getProperty("oracle.installer.paramFile");
    File f = sParam != null ? new File(sParam) : sOui == null ? null : new File(sOui, "oraparam.ini");
    try (InputStream is = (f != null && f.isFile()) ? new FileInputStream(f)
        : DefaultOraparamIni.class.getClassLoader().getResourceAsStream("oui/oraparam.ini"))
    {
      if (is != null)
        s_ini = new OraparamIni(is);
    }
    catch (IOException ioe)
    {
      _logger.warning("Cannot read oraparam.ini: " + ioe.getMessage());
    }
    if (s_ini == null)
    {
      try
      {
        s_ini = new OraparamIni(InputStream.nullInputStream());
      }
      catch (IOException ioe)
      {
        throw new IllegalStateException(ioe);
      }
    }
    return s_ini;
  }

  /**
   * The value of sKey in sSection; sDefault where it is not set.
   */
  public static String getOraparamProfileString(String sSection, String sKey, String sDefault)
  {
    return getIni().getProfileString(sSection, sKey, sDefault);
  }

  /**
   * The value of sKey in [Oracle]; sDefault where it is not set.
   */
  public static String getOraparamProfileString(String sKey, String sDefault)
  {
    return getOraparamProfileString(S_SECTION, sKey, sDefault);
  }

  /**
   * The value of sKey in sSection as a list; asDefault where it is not set.
   */
  public static String[] getOraparamProfileStringList(String sSection, String sKey, String[] asDefault)
  {
    return getIni().getProfileStringList(sSection, sKey, asDefault);
  }

  private static boolean flag(String sKey, boolean bDefault)
  {
    return getIni().getProfileBoolean(S_SECTION, sKey, bDefault);
  }

  /** IGNORE_CLUSTER: the product is never installed on a cluster (default false). */
  public static boolean isIgnoreCluster()
  {
    return flag("IGNORE_CLUSTER", false);
  }

  /** APPLTOP_STAGE: the stage installs into an APPL_TOP (default false). */
  public static boolean isApplTopStage()
  {
    return flag("APPLTOP_STAGE", false);
  }

  /** SUPPRESS_IGNORE_WARNINGS: errors offer no "continue" choice (default false). */
  public static boolean isSuppressIgnoreWarnings()
  {
    return flag("SUPPRESS_IGNORE_WARNINGS", false);
  }

  /** CREATE_OLD_STYLE_REG_ENTRIES: write old-style Windows registry entries (default false). */
  public static boolean createOldStyleRegEntries()
  {
    return flag("CREATE_OLD_STYLE_REG_ENTRIES", false);
  }

  /** IGNORE_BUILD_NUMBER: versions are compared without their build number (default false). */
  public static boolean canIgnoreBuildNumber()
  {
    return flag("IGNORE_BUILD_NUMBER", false);
  }

  /** USE_PREREQ_CHECKER: default of the variable USE_PREREQ_CHECKER (default true). */
  public static boolean usePrereqChecker()
  {
    return flag("USE_PREREQ_CHECKER", true);
  }

  /** USE_OLD_INSTALL_PREREQS: default of the variable USE_OLD_INSTALL_PREREQS (default false). */
  public static boolean useOldInstallPrereqs()
  {
    return flag("USE_OLD_INSTALL_PREREQS", false);
  }

  /** ALWAYS_RUN_CONFIG: configuration tools run even when root.sh runs first (default false). */
  public static boolean alwaysRunConfig()
  {
    return flag("ALWAYS_RUN_CONFIG", false);
  }

  /** SHOW_HOSTNAME: whether the host name warning is shown (default false). */
  public static boolean getShowHostNameValue()
  {
    return flag("SHOW_HOSTNAME", false);
  }

  /** HTTP_RETRY_COUNT: tries of a copy from an HTTP stage (default 3). */
  public static String getHttpRetryCount()
  {
    return getOraparamProfileString("HTTP_RETRY_COUNT", "3");
  }

  /** HTTP_RETRY_INTERVAL: milliseconds between those tries (default 1000). */
  public static String getHttpRetryInterval()
  {
    return getOraparamProfileString("HTTP_RETRY_INTERVAL", "1000");
  }
}
