/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

/**
 * Whether a path is shared could not be determined.
 */
public class SharedDeviceException extends Exception
{
  /** @param sMessage the message */
  public SharedDeviceException(String sMessage)
  {
    super(sMessage);
  }
}
