/*
 * Resolves the central inventory location in steps. An explicit location wins, then the pointer
 * file read through OiipgPropertyLoader; getDefaultInventoryLocation gives a separate fallback
 * path. The inventory's homes are listed from the install area control.
 */
package oracle.sysman.nextgen.utils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;

/**
 * Where the central inventory is: the location the pointer file names, else the default location,
 * oraInventory beside the user's home directory (the setting oracle.installer.defaultInventoryLoc,
 * a system property, names another one).
 */
public class NextGenInventoryUtil
{
  private static final Logger _logger = Logger.getLogger(NextGenInventoryUtil.class.getName());

  /** The system property that names the default inventory location. */
  public static final String S_DEFAULT_INV_LOC_PROPERTY = "oracle.installer.defaultInventoryLoc";

  /** The inventory location the pointer file names; null when there is no pointer file or it names none. */
  public static String getInventoryLocation()
  {
    try
    {
      return OiipgPropertyLoader.getLocationFileLoc();
    }
    catch (IOException e)
    {
      // A missing or unreadable pointer file is not treated as an error; it is logged at finest
      // and reads as no location.
      _logger.finest("No inventory pointer file: " + e.getMessage());
      return null;
    }
  }

  /** The location used when the pointer file names none. */
  public static String getDefaultInventoryLocation()
  {
    String sLoc = System.getProperty(S_DEFAULT_INV_LOC_PROPERTY);
    // A blank property counts as unset; a value of " /u01/inv " is returned as "/u01/inv".
    if (sLoc != null && sLoc.trim().length() > 0)
      return sLoc.trim();
    // With user.home set to /home/u this gives /home/u/oraInventory.
    return new File(System.getProperty("user.home"), "oraInventory").getPath();
  }

  /** sInvLoc when it is given, else the location the pointer file names (null when none). */
  public static String checkInventoryLocation(String sInvLoc)
  {
    if (sInvLoc != null && sInvLoc.trim().length() > 0)
      return sInvLoc.trim();
    // There is no fall back to getDefaultInventoryLocation, so the result is null when neither a
    // location nor a pointer file is found.
    return getInventoryLocation();
  }

  /** The homes of the central inventory by name, in index order; empty when it cannot be opened. */
  public static Map<String, OiiiOracleHomeInfo> getHomes()
  {
    // LinkedHashMap keeps the inventory's order; two homes with one name keep the first one's
    // position and the later home's value.
    Map<String, OiiiOracleHomeInfo> map = new LinkedHashMap<String, OiiiOracleHomeInfo>();
    OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstallAreaControlInternal();
    // Without an install area control the map stays empty.
    if (iac != null)
    {
      for (OiiiOracleHomeInfo home : iac.getInstallInventory().getHomes())
        map.put(home.getName(), home);
    }
    return map;
  }

  /** The home of the central inventory named sName; null when none. */
  public static OiiiOracleHomeInfo getHomeWithName(String sName)
  {
    // Builds the whole map again on each call.
    return getHomes().get(sName);
  }
}
