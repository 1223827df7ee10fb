/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone, node number 1.
 */
package oracle.ops.mgmt.cluster;

import java.util.HashMap;
import java.util.Map;

/**
 * Node membership of a cluster: either the one managed from a clusterware home or the one the
 * vendor clusterware (the operating system's cluster manager) reports.
 */
public class ClusterInfo
{
  private final String m_sCrsHome;

  /** The cluster of the vendor clusterware. This host runs none, so this always fails. */
  public ClusterInfo() throws ClusterInfoException
  {
    throw new ClusterInfoException("No vendor clusterware is installed on " + Cluster.getLocalNode());
  }

  /** The cluster managed from the given clusterware home. */
  public ClusterInfo(String sCrsHome) throws ClusterInfoException
  {
    if (sCrsHome == null || sCrsHome.length() == 0)
    {
      throw new ClusterInfoException("No clusterware home given");
    }
    m_sCrsHome = sCrsHome;
  }

  /** The node number of a member node. */
  public String getNodeNumber(String sNode) throws ClusterInfoException
  {
    if (!Cluster.isLocalNode(sNode))
    {
      throw new ClusterInfoException(Cluster.notInCluster(sNode).getMessage() + " (clusterware home " + m_sCrsHome + ")");
    }
    return "1";
  }

  /** Member node name to node number. */
  public Map getClusterNodeMap()
  {
    Map<String, String> map = new HashMap<String, String>();
    map.put(Cluster.getLocalNode(), "1");
    return map;
  }
}
