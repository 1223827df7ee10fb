/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * Information about the cluster or a node could not be obtained.
 */
public class ClusterInfoException extends Exception
{
  /** @param sMessage the message */
  public ClusterInfoException(String sMessage)
  {
    super(sMessage);
  }
}
