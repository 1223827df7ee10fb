/*
 * Resolves the pointer file's path and reads that file into a Properties object. Every getter goes
 * through getUnixPtrFileLoc, so the system property is read again on each call and a change to it
 * takes effect at once. The inventory and group lookups trim their values and return null for a
 * missing key. Only getUnixGroup swallows read failures; the other methods pass the IOException
 * on.
 */
package oracle.sysman.oii.oiip.oiipg;

import com.oracle.cie.nextgen.common.utils.Util;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads the inventory pointer file (oraInst.loc), whose keys inventory_loc and inst_group name
 * the central inventory and its group. The file is /etc/oraInst.loc unless the setting
 * oracle.installer.invPtrLoc (a system property) names another one, so that a run needs no root
 * rights.
 */
public class OiipgPropertyLoader
{
  /** The system property that names the pointer file. */
  public static final String S_INV_PTR_LOC_PROPERTY = "oracle.installer.invPtrLoc";

  /** The pointer file used when the setting is not given. */
  public static final String S_DEFAULT_UNIX_PTR_LOC = "/etc/oraInst.loc";

  /** The location of the pointer file. */
  public static String getUnixPtrFileLoc()
  {
    String sLoc = System.getProperty(S_INV_PTR_LOC_PROPERTY);
    // When Util.isNullOrBlank judges the property empty, the default is used; otherwise it is
    // trimmed, so " /tmp/x.loc " becomes "/tmp/x.loc".
    return Util.isNullOrBlank(sLoc, true) ? S_DEFAULT_UNIX_PTR_LOC : sLoc.trim();
  }

  /** The properties of the pointer file. */
  public static Properties getUnixProps() throws IOException
  {
    return getUnixProps(getUnixPtrFileLoc());
  }

  /** The properties of the pointer file at sPtrLoc. */
  public static Properties getUnixProps(String sPtrLoc) throws IOException
  {
    return Util.getProperties(sPtrLoc);
  }

  /** The inventory location (inventory_loc) the pointer file names; null when it names none. */
  public static String getLocationFileLoc() throws IOException
  {
    return getLocationFileLoc(getUnixPtrFileLoc());
  }

  /** The inventory location (inventory_loc) the pointer file at sPtrLoc names; null when it names none. */
  public static String getLocationFileLoc(String sPtrLoc) throws IOException
  {
    String sLoc = getUnixProps(sPtrLoc).getProperty("inventory_loc");
    // Trimming matters because a properties file keeps trailing spaces in a value; a missing key
    // stays null rather than becoming an empty string.
    return sLoc == null ? null : sLoc.trim();
  }

  /** The inventory group (inst_group) the pointer file names; null when there is no pointer file or group. */
  public static String getUnixGroup()
  {
    try
    {
      String sGroup = getUnixProps().getProperty("inst_group");
      return sGroup == null ? null : sGroup.trim();
    }
    catch (IOException e)
    {
      // An absent or unreadable pointer file gives the same null as one without inst_group, so
      // callers cannot tell the two apart.
      return null;
    }
  }
}
