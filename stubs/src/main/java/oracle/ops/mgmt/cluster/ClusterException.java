/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * A cluster operation could not be carried out, or a node is not part of the cluster.
 */
public class ClusterException extends Exception
{
  /** @param sMessage the message */
  public ClusterException(String sMessage)
  {
    super(sMessage);
  }
}
