/*
 * Static helpers that answer questions about install areas. Home and appltop listings pass
 * straight through to OiipgOracleHomes. Product checks look up components in the install inventory
 * by area index. When no inventory can be obtained, every product check returns false instead of
 * throwing.
 */
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;

/**
 * Queries on the install areas (homes and appltops) for the NextGen query library. The
 * home lists come from OiipgOracleHomes; product checks read the install inventory by home index.
 */
public class OiixAreasQueries
{
  private OiixAreasQueries()
  {
  }

  /** The home with the name; null when there is none. */
  public static OiiiOracleHomeInfo getMatchingHome(String sHomeName)
  {
    return OiipgOracleHomes.getMatchingHome(sHomeName);
  }

  /** The names of all homes. */
  public static String[] getAllOracleHomeNames() throws OiilNativeException
  {
    return OiipgOracleHomes.getAllOracleHomeNames();
  }

  /** The locations of all homes. */
  public static String[] getAllOracleHomes() throws OiilNativeException
  {
    return OiipgOracleHomes.getAllOracleHomes();
  }

  /** The name of the home at a location. */
  public static String getHomeName(String sPath) throws OiilNativeException
  {
    return OiipgOracleHomes.getHomeName(sPath);
  }

  /** The location of the home with a name. */
  public static String getHomePath(String sName) throws OiilNativeException
  {
    return OiipgOracleHomes.getHomePath(sName);
  }

  /** The names of all appltops. */
  public static String[] getAllAppltopNames()
  {
    return OiipgOracleHomes.getAllAppltopNames();
  }

  /**
   * Any failure to get the area control or the inventory is caught and returned as null.
   */
  private static OiiiInstallInventory getInstallInventory()
  {
    try
    {
      OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstance();
      return iac == null ? null : iac.getInstallInventory();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * True when some version of the product is installed in the home of index iOH or, failing
   * that, in the appltop of index iAppltop (0: none).
   */
  public static boolean anyVersionOfProductInstalled(String sName, int iOH, int iAppltop)
  {
    OiiiInstallInventory inv = getInstallInventory();
    if (inv == null)
      return false;
    // Null start and end versions put no bound on the version searched for.
    OiiiInstallCompInvEntry entry = inv.findCompInRange(iOH, sName, null, null);
    // The appltop is searched only when the home has no match and an appltop index is given.
    if (entry == null && iAppltop != 0)
      entry = inv.findCompInRange(iAppltop, sName, null, null);
    return entry != null;
  }

  /**
   * True when the product is installed in a version from sStart to sEnd: in the home at
   * sLoc when given (in clone mode never the current home iOH), else in the home iOH or the
   * appltop iAppltop. Unless bCompatible, a version later than sEnd does not count.
   */
  public static boolean isProductInstalled(String sLoc, String sName, String sStart, String sEnd,
                                           int iOH, int iAppltop, boolean bClone,
                                           Boolean bCompatible)
  {
    OiiiInstallInventory inv = getInstallInventory();
    if (inv == null)
      return false;
    OiiiInstallCompInvEntry entry;
    if (sLoc != null)
    {
      Vector ohList = inv.getHomes();
      // An unknown location gives -1 and so returns false. In clone mode the location of the
      // current home is refused too, so only other homes are checked.
      int iIndex = OiiiOracleHomeInfo.getOHIndex(ohList, sLoc);
      if (iIndex == -1 || (bClone && iIndex == iOH))
        return false;
      entry = inv.findCompInRange(iIndex, sName, sStart, sEnd);
    }
    else
    {
      // Without a location, the home is searched first and then the appltop when one is given, as
      // in anyVersionOfProductInstalled.
      entry = inv.findCompInRange(iOH, sName, sStart, sEnd);
      if (entry == null && iAppltop != 0)
        entry = inv.findCompInRange(iAppltop, sName, sStart, sEnd);
    }
    // A null bCompatible counts as false; in that case a found version later than sEnd is dropped,
    // even though the range search returned it. With bCompatible true, a later version passes this
    // check.
    if (entry != null && (bCompatible == null || !bCompatible.booleanValue())
        && entry.getCompInstallID().getVersion().laterThan(new OiiiVersion(sEnd)))
      entry = null;
    return entry != null;
  }
}
