/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * The node list given is empty or names a node outside the cluster.
 */
public class InvalidNodeListException extends Exception
{
  /** @param sMessage the message */
  public InvalidNodeListException(String sMessage)
  {
    super(sMessage);
  }
}
