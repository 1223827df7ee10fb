/*
 * A static factory with no state: each call builds a new ClusterInfo, and any ClusterInfoException
 * from its constructor reaches the caller unchanged.
 */
package oracle.sysman.oii.oiip.oiipg;

import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;

/**
 * The cluster as the vendor clusterware (the operating system's cluster manager, below the
 * product's own clusterware) reports it.
 */
public class OiipgVendorClusterwareInfo
{
  /**
   * @return the node membership the vendor clusterware reports
   * @throws ClusterInfoException when there is no vendor clusterware or it cannot be asked
   */
  public static ClusterInfo getClusterInfo() throws ClusterInfoException
  {
    return new ClusterInfo();
  }
}
