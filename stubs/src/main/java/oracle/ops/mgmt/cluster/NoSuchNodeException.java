/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * A node was asked for that the result does not know.
 */
public class NoSuchNodeException extends Exception
{
  /** @param sMessage the message */
  public NoSuchNodeException(String sMessage)
  {
    super(sMessage);
  }
}
