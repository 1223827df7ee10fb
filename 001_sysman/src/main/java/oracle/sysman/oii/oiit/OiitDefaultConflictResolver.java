/*
 * Used by OiitTargetLocker when no resolver is given: failed attempts 1 to 4 each sleep one second
 * and retry, and attempt 5 gives up. An interrupt during the sleep is restored and ends the
 * retries.
 */
package oracle.sysman.oii.oiit;

/**
 * Tries again a few times, waiting a moment before each new attempt, then gives up.
 */
public class OiitDefaultConflictResolver implements OiitConflictResolver
{
  private static final int S_ATTEMPTS = 5;
  private static final long S_WAIT_MS = 1000;

  /** Waits a while and retries, a few times. */
  public boolean retry(String sLockDir, int iAttempt)
  {
    if (iAttempt >= S_ATTEMPTS)
      return false;
    try
    {
      Thread.sleep(S_WAIT_MS);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return false;
    }
    return true;
  }
}
