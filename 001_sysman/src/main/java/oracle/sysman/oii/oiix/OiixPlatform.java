/*
 * Keeps one table of known platforms and answers questions about ids, groups and names from it.
 * Every lookup goes through row, a linear search on the id column, and an id missing from the
 * table belongs to no group. The current platform id is read once at class load; isUnix, isWindows
 * and the current-platform name methods all derive from it. optimize() flips a one-way switch that
 * makes getOptimizedPlatformVector filter lists down to the ids that match this machine.
 */
package oracle.sysman.oii.oiix;

import com.oracle.glcm.installer.common.platform.PlatformHelper;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Platform ids of the installer. A concrete platform has a positive id; 0 stands for every
 * platform, and negative ids are platform groups: -1 Unix, -3 Windows. Stage and inventory files
 * name platforms by these ids (PLAT attributes) or by their common names.
 */
public class OiixPlatform
{
  /** Every platform. */
  public static final int ALL_PLATFORMS = 0;
  /** The Unix group. */
  public static final int UNIX_GROUP = -1;
  /** The Windows group. */
  public static final int WINDOWS_GROUP = -3;

  // id, group, name, common name, library directory name
  private static final Object[][] s_platTable =
  {
    { 0, 0, "All platforms", "ALL_PLATFORMS", "" },
    { -1, -1, "Unix", "UNIX", "unix" },
    { -3, -3, "Windows", "WINDOWS", "windows" },
    { 1, -1, "Linux x86-64", "LINUX_X64", "linux64" },
    { 2, -1, "Linux x86", "LINUX_X86", "linux" },
    { 3, -1, "Linux AArch64", "LINUX_ARM64", "linuxarm64" },
    { 4, -1, "Solaris SPARC 64-bit", "SOLARIS_SPARC64", "solaris" },
    { 5, -1, "Solaris x86-64", "SOLARIS_X64", "solarisx64" },
    { 6, -1, "AIX PowerPC 64-bit", "AIX_PPC64", "aix" },
    { 7, -1, "HP-UX Itanium", "HPUX_IA64", "hpux" },
    { 8, -1, "macOS", "MACOSX", "macosx" },
    { 11, -1, "Other Unix", "OTHER_UNIX", "unix" },
    { 9, -3, "Windows x64", "WINDOWS_X64", "win64" },
    { 10, -3, "Windows x86", "WINDOWS_X86", "win32" },
  };

  /**
   * Read once when the class loads; the rest of the class reads only this copy.
   */
  private static int s_iCurrent = PlatformHelper.getCurrentPlatform();
  /**
   * One-way switch set by optimize(); nothing here turns it off.
   */
  private static boolean s_bOptimize = false;

  private OiixPlatform()
  {
  }

  private static Object[] row(int iPlat)
  {
    // Linear scan on column 0; null for an id absent from the table.
    for (Object[] oRow : s_platTable)
      if (((Integer)oRow[0]).intValue() == iPlat)
        return oRow;
    return null;
  }

  /** The id of this machine's platform (never 0). */
  public static int getCurrentPlatform()
  {
    return s_iCurrent;
  }

  /** A Vector holding the current platform id. */
  public static Vector<Integer> getCurrentPlatformVector()
  {
    Vector<Integer> v = new Vector<Integer>(1);
    v.addElement(Integer.valueOf(s_iCurrent));
    return v;
  }

  /**
   * The group of a platform (-1 Unix, -3 Windows); a group or 0 is its own group; an unknown id
   * gives 0.
   */
  public static int getPlatGroup(int iPlat)
  {
    Object[] oRow = row(iPlat);
    // Example: 1 gives -1, -3 gives -3 and 0 gives 0; an unknown 42 also gives 0.
    return oRow == null ? 0 : ((Integer)oRow[1]).intValue();
  }

  /** True when iPlat is the group itself, 0 (every platform) or a platform of the group. */
  public static boolean isPlatInGroup(int iGroup, int iPlat)
  {
    // Example: isPlatInGroup(-1, 1) holds because platform 1 is in group -1. isPlatInGroup(1, -1)
    // does not, since a concrete id never covers a group.
    if (iGroup == iPlat || iGroup == ALL_PLATFORMS)
      return true;
    // Only a negative id can match other platforms. An unknown iPlat never matches a group,
    // because its group is 0.
    return iGroup < 0 && getPlatGroup(iPlat) == iGroup;
  }

  /**
   * True when a list of platform ids applies to iPlat: it holds iPlat, 0 or the group of iPlat.
   */
  public static boolean platInVector(List vPlats, int iPlat)
  {
    if (vPlats == null)
      return false;
    for (Object o : vPlats)
    {
      // Entries that are not Integer are skipped rather than rejected.
      if (o instanceof Integer && isPlatInGroup(((Integer)o).intValue(), iPlat))
        return true;
    }
    return false;
  }

  /** The ids of every concrete platform. */
  public static int[] getPlatforms()
  {
    // Two passes, count and then fill, give an array of exact size. Ids come in table order, so 11
    // comes before 9 and 10.
    int n = 0;
    for (Object[] oRow : s_platTable)
      if (((Integer)oRow[0]).intValue() > 0)
        n++;
    int[] aiPlats = new int[n];
    n = 0;
    for (Object[] oRow : s_platTable)
      if (((Integer)oRow[0]).intValue() > 0)
        aiPlats[n++] = ((Integer)oRow[0]).intValue();
    return aiPlats;
  }

  /**
   * Turns on optimisation: from now on getOptimizedPlatformVector drops the platforms that do
   * not apply to this machine.
   */
  public static void optimize()
  {
    s_bOptimize = true;
  }

  /**
   * After optimize(), a new Vector with only the ids that apply to the current platform
   * (itself, its group, 0); before, the Vector given.
   */
  public static Vector getOptimizedPlatformVector(Vector vPlats)
  {
    // Before optimize() the caller gets its own Vector back, not a copy, so changing the result
    // changes the input.
    if (!s_bOptimize || vPlats == null)
      return vPlats;
    Vector<Object> vRet = new Vector<Object>();
    for (Object o : vPlats)
    {
      // Keeps exact matches, 0 and the current platform's group; entries that are not Integer are
      // dropped.
      if (o instanceof Integer && isPlatInGroup(((Integer)o).intValue(), s_iCurrent))
        vRet.addElement(o);
    }
    return vRet;
  }

  /** True on a Unix platform. */
  public static boolean isUnix()
  {
    return getPlatGroup(s_iCurrent) == UNIX_GROUP;
  }

  /** True on a Windows platform. */
  public static boolean isWindows()
  {
    return getPlatGroup(s_iCurrent) == WINDOWS_GROUP;
  }

  /** The display name of a platform id; null when unknown. */
  public static String getPlatformName(int iPlat)
  {
    Object[] oRow = row(iPlat);
    return oRow == null ? null : (String)oRow[2];
  }

  /** The common name (as in stage files) of a platform id; null when unknown. */
  public static String getPlatformCommonName(int iPlat)
  {
    Object[] oRow = row(iPlat);
    return oRow == null ? null : (String)oRow[3];
  }

  /** The common name of the current platform followed by its id, e.g. "LINUX_X64 (1)". */
  public static String getCurrentPlatformCommonNameEx()
  {
    // An id absent from the table prints as "null (n)".
    return getPlatformCommonName(s_iCurrent) + " (" + s_iCurrent + ")";
  }

  /** The library directory name of the current platform (as in lib/&lt;name&gt;). */
  public static String getCurrentPlatformDirectoryName()
  {
    // The current id must be a row of the table, since row returns null for any other id.
    return (String)row(s_iCurrent)[4];
  }

  /** The release-tracking platform id of this machine (the platform id). */
  public static int getCurrentPlatformARUId()
  {
    // The same number as getCurrentPlatform.
    return s_iCurrent;
  }

  /** The description matching getCurrentPlatformARUId. */
  public static String getCurrentPlatformARUDescription()
  {
    return getPlatformName(s_iCurrent);
  }
}
