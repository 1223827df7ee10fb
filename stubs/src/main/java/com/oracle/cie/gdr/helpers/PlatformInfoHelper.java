/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.helpers;

import com.oracle.glcm.installer.common.platform.PlatformHelper;

/**
 * Platform ids and names. The ids are those of the installer's platform table; 2000 stands for
 * a generic (any) platform.
 */
public class PlatformInfoHelper
{
  private static final PlatformInfoHelper s_instance = new PlatformInfoHelper();

  private static final String[] s_names =
  {
    "", "Linux x86-64", "Linux x86", "Linux AArch64", "Solaris SPARC 64-bit", "Solaris x86-64",
    "AIX PowerPC 64-bit", "HP-UX Itanium", "macOS", "Windows x64", "Windows x86", "Other Unix"
  };

  /** @return the shared helper */
  public static PlatformInfoHelper getInstance()
  {
    return s_instance;
  }

  /**
   * @param iId a platform id
   * @return its name; "Generic" for 2000, null for an unknown id
   */
  public String getPlatformName(int iId)
  {
    if (iId == 2000)
      return "Generic";
    return (iId > 0 && iId < s_names.length) ? s_names[iId] : null;
  }

  /** @return the id of this machine's platform */
  public int getCurrentPlatformId()
  {
    return PlatformHelper.getCurrentPlatform();
  }
}
