/*
 * Wraps each cluster operation in a lambda and hands it to onNodes, which opens one ClusterWindows
 * handle and runs the lambda for every node in turn, collecting the failures. A failure never
 * stops the loop. After all nodes were tried, the failures are combined into a single
 * OiipgRemoteOpsException whose text comes from the runtime resource bundle. The service and
 * restart methods pass that exception on, while the registry methods log it as a warning and
 * return normally.
 */
package oracle.sysman.oii.oiip.osd.win32;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Service, registry and restart operations on the nodes of a Windows cluster, node by node
 * through the clusterware API.
 */
public class OiipwClusterWindowsOps
{
  private static final Logger _logger = Logger.getLogger(OiipwClusterWindowsOps.class.getName());

  /** The protocol version of the clusterware's remote service. */
  private static final int S_CLUSTER_VERSION = 4;

  /** One call for one node. */
  private interface NodeCall
  {
    /**
     * Lets each public method supply only its per-node call; a ClusterException thrown from it is
     * caught for that node by onNodes.
     */
    void run(ClusterWindows oCluster, String sNode) throws ClusterException;
  }

  /**
   * Runs the call on every node; the nodes that failed are listed in the exception, which comes
   * after all nodes were tried.
   */
  private static void onNodes(String sWhat, String[] asNodes, NodeCall call) throws OiipgRemoteOpsException
  {
    // One handle serves every node of the operation; each onNodes invocation builds a new one.
    ClusterWindows oCluster = new ClusterWindows(S_CLUSTER_VERSION);
    List<String> errors = new ArrayList<String>();
    // A null node array is handled like an empty one: no call is made and nothing is thrown.
    for (int i = 0; asNodes != null && i < asNodes.length; i++)
    {
      try
      {
        call.run(oCluster, asNodes[i]);
      }
      catch (ClusterException e)
      {
        // Only ClusterException is caught; an unchecked exception from a call ends the loop, and
        // the later nodes are not tried.
        errors.add(asNodes[i] + ": " + e.getMessage());
      }
    }
    if (!errors.isEmpty())
    {
      // With two failing nodes the detail reads "start service X", then "n1: msg1" and "n2: msg2",
      // each on its own line; this text fills the message's single argument.
      String sDetail = sWhat + "\n" + String.join("\n", errors);
      // The cause is null, so getErrorMessage on this exception returns the formatted message
      // alone.
      throw new OiipgRemoteOpsException("OUI-35201", OiixResourceBundle.getString(
        "oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35201", new String[] { sDetail }), null);
    }
  }

  /** Deletes the service on the nodes. */
  public static void deleteServiceOnNodes(String sService, String[] asNodes) throws OiipgRemoteOpsException
  {
    onNodes("delete service " + sService, asNodes, (c, n) -> c.deleteServiceOnNode(n, sService));
  }

  /** Creates on the nodes a service running the command; iStartType 2 starts it automatically, else on demand. */
  public static void createServiceOnNodes(String sCmd, String sService, int iStartType, String[] asNodes)
    throws OiipgRemoteOpsException
  {
    onNodes("create service " + sService, asNodes, (c, n) -> c.createServiceOnNode(n, sService, sCmd, iStartType));
  }

  /** Starts the service on the nodes. */
  public static void startServiceOnNodes(String sService, String[] asNodes) throws OiipgRemoteOpsException
  {
    onNodes("start service " + sService, asNodes, (c, n) -> c.startServiceOnNode(n, sService));
  }

  /** Stops the service on the nodes. */
  public static void stopServiceOnNodes(String sService, String[] asNodes) throws OiipgRemoteOpsException
  {
    onNodes("stop service " + sService, asNodes, (c, n) -> c.stopServiceOnNode(n, sService));
  }

  /** Creates the registry key sKey\sSubKey on the nodes; failures are logged. */
  public static void regCreateKey(String sKey, String sSubKey, String[] asNodes)
  {
    try
    {
      onNodes("create registry key " + sKey + "\\" + sSubKey, asNodes, (c, n) -> c.createRegKeyOnNode(sKey, sSubKey, n));
    }
    catch (OiipgRemoteOpsException e)
    {
      // The per-node failures end up only in the log; the caller gets no signal that a key was not
      // created.
      _logger.warning(e.getErrorMessage());
    }
  }

  /** Sets the value sEntry=sValue of the registry key sKey\sSubKey on the nodes; failures are logged. */
  public static void regSetValue(String sKey, String sSubKey, String sEntry, String sValue, String[] asNodes)
  {
    try
    {
      // The summary names only the entry, while each node call gets the key and subkey joined by
      // one backslash, so key SOFTWARE\X with subkey Y becomes SOFTWARE\X\Y.
      onNodes("set registry value " + sEntry, asNodes,
              (c, n) -> c.setRegValueOnNode(sKey + "\\" + sSubKey, sEntry, sValue, n));
    }
    catch (OiipgRemoteOpsException e)
    {
      _logger.warning(e.getErrorMessage());
    }
  }

  /**
   * Restarts the nodes to complete the install of the home.
   *
   * @param asNodes the nodes
   * @param sHomeLoc the home
   */
  public static void rebootNode(String[] asNodes, String sHomeLoc)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    // Nodes are restarted one after another in array order; sHomeLoc appears only in the failure
    // summary.
    onNodes("restart for " + sHomeLoc, asNodes, (c, n) -> c.rebootNode(n));
  }
}
