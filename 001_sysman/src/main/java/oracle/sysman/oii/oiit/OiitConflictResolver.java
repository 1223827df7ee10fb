package oracle.sysman.oii.oiit;

/**
 * Decides what to do when a lock cannot be had because another process holds a conflicting one.
 */
public interface OiitConflictResolver
{
  /**
   * Called after attempt iAttempt (1 for the first) failed on the lock directory sLockDir. Returns
   * true to try again (after waiting as it sees fit), false to give up.
   */
  boolean retry(String sLockDir, int iAttempt);
}
