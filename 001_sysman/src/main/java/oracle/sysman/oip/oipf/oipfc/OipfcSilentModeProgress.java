/*
 * Prints a run to the console as it happens: a start line, each finished check with its result
 * text, and an end line, all read from a resource bundle. After the run, waitForSessionEnd reads
 * the checker's summary and throws when any check failed. That throw stops an install that has no
 * user to decide; warnings and checks that were not executed do not stop it.
 */
package oracle.sysman.oip.oipf.oipfc;

import java.util.Date;

import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqResultsSummary;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqEvent;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;

/**
 * Text progress: writes each check and its result to the console, and after the run stops a
 * run with failed checks.
 */
public class OipfcSilentModeProgress extends OipcpPrereqProgress
{
  /**
   * The bundle the console lines are read from, using the keys 13002, 13003 and 13004.
   */
  private static final String RES = "oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes";

  /** Creates the progress. */
  public OipfcSilentModeProgress()
  {
  }

  /** {@inheritDoc} */
  public void onPrereqEvent(OipcpPrereqEvent oEvent)
  {
    // PREREQ_START and unknown ids print nothing, so a check is shown only once it has ended.
    switch (oEvent.getID())
    {
      case OipcpPrereqEvent.PREREQ_SESSION_START:
        OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString(RES, "13002", new Object[] { new Date().toString() }));
        break;
      case OipcpPrereqEvent.PREREQ_END:
        OipcpPrerequisiteCheck oCheck = (OipcpPrerequisiteCheck) oEvent.getEventInfo();
        OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString(RES, "13004", new Object[] { oCheck.getName(), oCheck.getDescription() }));
        // A check that ended without a result prints only its name and description.
        if (oCheck.getResult() != null)
          OiiolTextLogger.writeMessageToConsole(oCheck.getResult().getFormattedResultText());
        // The empty line separates the checks on the console.
        OiiolTextLogger.writeMessageToConsole("");
        break;
      case OipcpPrereqEvent.PREREQ_SESSION_END:
        OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString(RES, "13003", new Object[] { new Date().toString() }));
        break;
      default:
        break;
    }
  }

  /**
   * @throws OipfcSilentModePrereqException if a check of the run failed
   */
  public void waitForSessionEnd() throws OipfcSilentModePrereqException
  {
    // Without a checker or a summary, the run goes on as if nothing had failed.
    OipcpIPrereqResultsSummary oSummary = (m_oChecker == null) ? null : m_oChecker.getResultsSummary();
    if (oSummary != null && oSummary.getFailedCount() > 0)
      throw new OipfcSilentModePrereqException(oSummary.getFailedCount() + " of " + oSummary.getAllPrereqChecks().size()
                                               + " prerequisite checks failed.");
  }

  /** Nothing to wait for without a user. */
  public void waitForSessionEnd(boolean isBack)
  {
  }

  /** @return 0: a run without a user always goes on */
  public int getNext()
  {
    return 0;
  }
}
