/*
 * Decides whether the installer runs in cluster mode and which node is local, from the
 * clusterware's node list and the installer option that setClusterEnabled switches. The option is
 * global, so the static check and every instance agree. The single instance, created lazily by
 * getDetectCluster, holds only a local node name. Once set, that name overrides what the
 * clusterware reports and turns cluster mode on even when the clusterware knows a single node.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.sysman.oii.oiix.OiixInstallUtil;

/**
 * Detects whether this machine is part of a cluster (the clusterware knows more than one node)
 * and which node it is. Cluster support is off with the option oracle.installer.noclusterEnabled,
 * which setClusterEnabled sets and clears, so that every check of it agrees.
 */
public class OiipgDetectCluster
{
  private static final String S_NOCLUSTER_OPTION = "oracle.installer.noclusterEnabled";

  /**
   * Created on first request; getDetectCluster is synchronized so that concurrent first calls
   * share one instance.
   */
  private static OiipgDetectCluster s_detectCluster = null;

  /**
   * Null until setLocalNodeName is called; while it is null, the clusterware's local node is used.
   */
  private String m_sLocalNodeName = null;

  private OiipgDetectCluster()
  {
  }

  /**
   * @return the one detector of the installer
   */
  public static synchronized OiipgDetectCluster getDetectCluster()
  {
    if (s_detectCluster == null)
    {
      s_detectCluster = new OiipgDetectCluster();
    }
    return s_detectCluster;
  }

  /**
   * @return false when cluster support is switched off
   */
  public static boolean isClusterEnabled()
  {
    return !OiixInstallUtil.isOptionSet(S_NOCLUSTER_OPTION);
  }

  /**
   * Switches cluster support on or off for the rest of the session.
   *
   * @param bEnabled true to switch it on
   */
  public static void setClusterEnabled(boolean bEnabled)
  {
    if (bEnabled)
    {
      OiixInstallUtil.unsetOption(S_NOCLUSTER_OPTION);
    }
    else
    {
      OiixInstallUtil.setOption(S_NOCLUSTER_OPTION, "true");
    }
  }

  /**
   * @return true when cluster support is on and the clusterware knows more than one node
   */
  public boolean isCluster()
  {
    // A clusterware node list of one counts as no cluster.
    return isClusterEnabled() && Cluster.getNodes().length > 1;
  }

  /**
   * @return true when cluster support is on and a node list is in force: one was given (the local
   *         node was set from it) or the machine is part of a cluster
   */
  public boolean isClusterMode()
  {
    return isClusterEnabled() && (m_sLocalNodeName != null || isCluster());
  }

  /**
   * @return the node name of this machine: the one set from the node list, else the one the
   *         clusterware gives
   */
  public String getLocalNodeName()
  {
    return (m_sLocalNodeName != null) ? m_sLocalNodeName : Cluster.getLocalNode();
  }

  /**
   * Sets the node name of this machine (the first node of a given node list).
   *
   * @param sNode the node name
   */
  public void setLocalNodeName(String sNode)
  {
    m_sLocalNodeName = sNode;
  }

  /**
   * Orders nodes as the clusterware lists them; nodes it does not know follow in the order given.
   *
   * @param asNodes the nodes
   * @return the ordered nodes
   */
  public String[] orderNodes(String[] asNodes)
  {
    if (asNodes == null)
    {
      return null;
    }
    List<String> ordered = new ArrayList<String>();
    // Example: clusterware nodes n1, n2 and asNodes {N2, x, n1} give {n1, N2, x}. Names match
    // ignoring case but keep the caller's spelling, and the unknown x comes last.
    for (String sClusterNode : Cluster.getNodes())
    {
      for (String sNode : asNodes)
      {
        // contains is case-sensitive, so both N1 and n1 are kept when both are given, while an
        // exact repeat is kept once.
        if (sNode.equalsIgnoreCase(sClusterNode) && !ordered.contains(sNode))
        {
          ordered.add(sNode);
        }
      }
    }
    for (String sNode : asNodes)
    {
      if (!ordered.contains(sNode))
      {
        ordered.add(sNode);
      }
    }
    return ordered.toArray(new String[0]);
  }
}
