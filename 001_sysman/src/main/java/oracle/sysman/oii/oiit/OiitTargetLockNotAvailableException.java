/*
 * Checked exception thrown by OiitTargetLocker when the lock directory or file cannot be created
 * or a conflicting lock persists.
 */
package oracle.sysman.oii.oiit;

/**
 * A reader or writer lock on a target area (an inventory or a stage) is held by another process.
 */
public class OiitTargetLockNotAvailableException extends Exception
{
  /** @param sMessage the message */
  public OiitTargetLockNotAvailableException(String sMessage)
  {
    super(sMessage);
  }
}
