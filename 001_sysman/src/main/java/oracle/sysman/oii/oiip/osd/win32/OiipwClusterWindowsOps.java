package oracle.sysman.oii.oiip.osd.win32;

import java.util.Arrays;
import java.util.logging.Logger;

import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;

/**
 * Registry and service operations on the nodes of a Windows cluster. They need the Windows
 * cluster services, which this build does not have: the operations that report failures throw
 * OiipgRemoteOpsException, the registry ones log that nothing was done.
 */
public class OiipwClusterWindowsOps
{
  private static final Logger _logger = Logger.getLogger(OiipwClusterWindowsOps.class.getName());

  private OiipwClusterWindowsOps()
  {
  }

  private static OiipgRemoteOpsException unsupported(String sOp, String[] asNodes)
  {
    return new OiipgRemoteOpsException("Windows cluster operation " + sOp
        + " is not available here (nodes " + Arrays.toString(asNodes) + ")");
  }

  /** Deletes a Windows service on the nodes. */
  public static void deleteServiceOnNodes(String sService, String[] asNodes)
      throws OiipgRemoteOpsException
  {
    throw unsupported("deleteService " + sService, asNodes);
  }

  /** Creates a Windows service running sCommand, with the given start type, on the nodes. */
  public static void createServiceOnNodes(String sCommand, String sService, int iStartType,
                                          String[] asNodes) throws OiipgRemoteOpsException
  {
    throw unsupported("createService " + sService, asNodes);
  }

  /** Starts a Windows service on the nodes. */
  public static void startServiceOnNodes(String sService, String[] asNodes)
      throws OiipgRemoteOpsException
  {
    throw unsupported("startService " + sService, asNodes);
  }

  /** Stops a Windows service on the nodes. */
  public static void stopServiceOnNodes(String sService, String[] asNodes)
      throws OiipgRemoteOpsException
  {
    throw unsupported("stopService " + sService, asNodes);
  }

  /** Reboots the nodes, running from the given home. */
  public static void rebootNode(String[] asNodes, String sHome)
      throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    throw unsupported("rebootNode", asNodes);
  }

  /** Creates a registry key on the nodes. */
  public static void regCreateKey(String sKey, String sSubKey, String[] asNodes)
  {
    _logger.warning("Registry key " + sKey + "\\" + sSubKey + " not created on "
                    + Arrays.toString(asNodes) + ": no Windows cluster services here");
  }

  /** Sets a registry entry on the nodes. */
  public static void regSetValue(String sKey, String sSubKey, String sName, String sValue,
                                 String[] asNodes)
  {
    _logger.warning("Registry entry " + sKey + "\\" + sSubKey + "\\" + sName + " not set on "
                    + Arrays.toString(asNodes) + ": no Windows cluster services here");
  }
}
