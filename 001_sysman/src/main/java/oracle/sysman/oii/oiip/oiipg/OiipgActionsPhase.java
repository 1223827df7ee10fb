/*
 * Brackets a session's actions with two resets of the shared OiipgClusterLogger, so the list files
 * hold only what this phase recorded.
 */
package oracle.sysman.oii.oiip.oiipg;

import oracle.sysman.oii.oiic.OiicPullSession;

/**
 * The platform part of a session's actions phase: the record of what the install did to the
 * home (the cluster list files) that the copy to the remote nodes reads.
 */
public class OiipgActionsPhase
{
  /**
   * @param oSession the session whose actions are run
   */
  public OiipgActionsPhase(OiicPullSession oSession)
  {
  }

  /**
   * Starts a new record before the session's actions run.
   */
  public void initialize()
  {
    OiipgClusterLogger.getClusterLogger().resetListFiles();
  }

  /**
   * Drops the record once the phase is over.
   */
  public void dispose()
  {
    // The reset also deletes the list files once their directory is set, so a later phase starts
    // empty.
    OiipgClusterLogger.getClusterLogger().resetListFiles();
  }
}
