/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.platform;

import java.util.Locale;

/**
 * The platform id of this machine and the group of a platform: -1 Unix, -3 Windows. The ids are
 * those of the installer's platform table: 1 Linux x86-64, 2 Linux x86, 3 Linux AArch64,
 * 4 Solaris SPARC, 5 Solaris x86-64, 6 AIX, 7 HP-UX, 8 macOS, 11 other Unix, 9 Windows x64,
 * 10 Windows x86.
 */
public class PlatformHelper
{
  /** The Unix group. */
  public static final int UNIX_GROUP = -1;
  /** The Windows group. */
  public static final int WINDOWS_GROUP = -3;

  private PlatformHelper()
  {
  }

  /**
   * The id of this machine's platform, from the os.name and os.arch system properties.
   *
   * @return the platform id
   */
  public static int getCurrentPlatform()
  {
    String sOs = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    String sArch = System.getProperty("os.arch", "").toLowerCase(Locale.ENGLISH);
    boolean b64 = sArch.contains("64");
    if (sOs.startsWith("windows"))
      return b64 ? 9 : 10;
    if (sOs.startsWith("linux"))
      return sArch.equals("aarch64") || sArch.equals("arm64") ? 3 : b64 ? 1 : 2;
    if (sOs.startsWith("sunos") || sOs.startsWith("solaris"))
      return sArch.startsWith("sparc") ? 4 : 5;
    if (sOs.startsWith("aix"))
      return 6;
    if (sOs.startsWith("hp-ux"))
      return 7;
    if (sOs.startsWith("mac"))
      return 8;
    return 11;
  }

  /**
   * The group of a platform: -3 for the Windows ids, -1 for the other known ids, a group or 0
   * for itself, 0 for an unknown id.
   *
   * @param iPlat the platform id
   * @return the group
   */
  public static int getPlatGroup(int iPlat)
  {
    if (iPlat == 9 || iPlat == 10 || iPlat == WINDOWS_GROUP)
      return WINDOWS_GROUP;
    if ((iPlat >= 1 && iPlat <= 8) || iPlat == 11 || iPlat == UNIX_GROUP)
      return UNIX_GROUP;
    return 0;
  }
}
