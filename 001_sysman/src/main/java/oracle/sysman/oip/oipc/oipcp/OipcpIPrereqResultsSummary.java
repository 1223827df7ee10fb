package oracle.sysman.oip.oipc.oipcp;

import java.util.Vector;

/**
 * The outcome of a prerequisite run.
 */
public interface OipcpIPrereqResultsSummary
{
  /** @return how many checks failed */
  public int getFailedCount();

  /** @return how many checks ended with a warning or were not executed */
  public int getWarningsCount();

  /** @return the checks that ran (OipcpPrerequisiteCheck), in order */
  public Vector getAllPrereqChecks();
}
