/*
 * Works out which cluster nodes still need the central inventory set up by asking each node
 * whether the inventory pointer file exists there. getCleanMachines and needInvSetup differ on
 * nodes that cannot be asked: the first drops them, the second counts them as needing set-up.
 * needInvSetup stores its result in a class-wide array that validateClusterInventorySetup logs and
 * getNodesForInvSetup returns. That getter therefore reflects the most recent check made through
 * any instance. The permissions test runs only on nodes where the inventory path already exists.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicClusterInstallInfo;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Central inventory set-up on cluster nodes. A node is clean when it has no inventory pointer
 * file; the root script written for the inventory (orainstRoot.sh) creates it there.
 */
public class OiipgClusterInvSetup
{
  private static final Logger _logger = Logger.getLogger(OiipgClusterInvSetup.class.getName());

  /** The nodes found still needing the inventory set-up by the last validation. */
  private static String[] s_asNodesForInvSetup = new String[0];

  /** The inventory pointer file: -invPtrLoc when given, else the platform default. */
  private static String getPtrFileLoc()
  {
    String sLoc = System.getProperty("oracle.installer.invPtrLoc");
    // A blank property counts as absent, as in OiipgBootstrapUnixRootDlg, so both look for the
    // same pointer file.
    return (sLoc != null && sLoc.trim().length() > 0) ? sLoc : OiipgPropertyLoader.getUnixPtrFileLoc();
  }

  /**
   * The nodes of the list that have no inventory pointer file. Unix only: elsewhere the list is
   * empty. A node that cannot be asked is left out (the availability checks report it).
   *
   * @param asNodes the nodes
   * @return the clean nodes, in the order given
   */
  public static String[] getCleanMachines(String[] asNodes)
  {
    List<String> clean = new ArrayList<String>();
    // On other platform groups the loop is skipped and an empty array returned, even for a
    // non-empty list.
    if (asNodes != null && OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform()) == OiixPlatform.UNIX_GROUP)
    {
      String sPtrLoc = getPtrFileLoc();
      for (String sNode : asNodes)
      {
        try
        {
          // For nodes a, b and c, where only b has the file and c cannot be asked, the result is
          // just a.
          if (!OiipgClusterOps.fileExistsOnNode(sNode, sPtrLoc))
          {
            clean.add(sNode);
          }
        }
        catch (OiipgRemoteOpsException e)
        {
          _logger.warning(e.getErrorMessage());
        }
      }
    }
    return OiixVectorOps.list2StrArr(clean);
  }

  /**
   * Checks that the inventory directory is writable on the nodes that already have it, and
   * records a failure for each other node in the install info.
   *
   * @param sInvLoc the central inventory
   * @param clusterInfo receives the failures
   * @param asNodes the nodes
   * @throws OiipgRemoteOpsException when a node cannot be asked
   */
  public static void performInventoryPermissionsTestOnNodes(String sInvLoc, OiicClusterInstallInfo clusterInfo,
                                                            String[] asNodes)
    throws OiipgRemoteOpsException
  {
    // Only nodes where the inventory path exists are passed on; the others are not tested here.
    List<String> withInventory = new ArrayList<String>();
    for (int i = 0; asNodes != null && i < asNodes.length; i++)
    {
      // This query's failure is not caught, so one node that cannot be asked ends the whole test
      // with OiipgRemoteOpsException.
      if (OiipgClusterOps.fileExistsOnNode(asNodes[i], sInvLoc))
      {
        withInventory.add(asNodes[i]);
      }
    }
    OiipgClusterChecks.performPermissionsTestOnNodes(sInvLoc, clusterInfo, OiixVectorOps.list2StrArr(withInventory));
  }

  /**
   * After the root script was to be run on the nodes: whether every node now has its inventory
   * pointer file. The nodes without one are kept for getNodesForInvSetup.
   *
   * @param sScriptLoc the root script the nodes were to run
   * @param asNodes the nodes
   * @return true when no node needs the set-up any more
   */
  public static boolean validateClusterInventorySetup(String sScriptLoc, String[] asNodes)
  {
    // A throwaway instance is enough because needInvSetup keeps its result in the static field,
    // which the log line below reads.
    boolean bDone = !new OiipgClusterInvSetup().needInvSetup(asNodes);
    if (!bDone)
    {
      _logger.info(sScriptLoc + " has not been run on the nodes " + String.join(",", s_asNodesForInvSetup));
    }
    return bDone;
  }

  /**
   * Whether any of the nodes still lacks its inventory pointer file (a node that cannot be asked
   * counts as lacking it). The nodes found are kept for getNodesForInvSetup.
   *
   * @param asNodes the nodes
   * @return true when some node needs the set-up
   */
  public boolean needInvSetup(String[] asNodes)
  {
    List<String> needed = new ArrayList<String>();
    String sPtrLoc = getPtrFileLoc();
    for (int i = 0; asNodes != null && i < asNodes.length; i++)
    {
      try
      {
        if (!OiipgClusterOps.fileExistsOnNode(asNodes[i], sPtrLoc))
        {
          needed.add(asNodes[i]);
        }
      }
      catch (OiipgRemoteOpsException e)
      {
        _logger.warning(e.getErrorMessage());
        // A node that cannot be asked is listed as needing set-up, so validation cannot pass while
        // a node's state is unknown.
        needed.add(asNodes[i]);
      }
    }
    // The list is built outside the lock and published in one assignment, so readers see either
    // the old array or the new one, never a partly built one.
    synchronized (OiipgClusterInvSetup.class)
    {
      s_asNodesForInvSetup = OiixVectorOps.list2StrArr(needed);
    }
    return !needed.isEmpty();
  }

  /**
   * @return the nodes the last check found still needing the inventory set-up
   */
  public String[] getNodesForInvSetup()
  {
    synchronized (OiipgClusterInvSetup.class)
    {
      // A clone is returned, so callers cannot change the shared array.
      return s_asNodesForInvSetup.clone();
    }
  }
}
