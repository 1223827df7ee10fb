/*
 * Logs a prerequisite run by turning four event kinds into info messages from OipclRuntimeRes.
 * Session start and end are stamped with the current time, and each check logs its name and
 * description as it starts and its formatted result as it ends. One instance is held statically:
 * initialize creates it strictly once, while getLogger creates it on demand. Calling getLogger
 * first therefore makes a later initialize throw.
 */
package oracle.sysman.oip.oipc.oipcl;

import java.util.Date;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqListener;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqEvent;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;

/**
 * Writes a prerequisite run to the installer log: start and end time, and each check with its
 * result. One instance serves the whole installer.
 */
public class OipclPrereqLogger implements OipcpIPrereqListener
{
  private static final Logger _logger = Logger.getLogger(OipclPrereqLogger.class.getName());
  private static final String RES = "oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes";

  private static OipclPrereqLogger s_oLogger;

  private OipclPrereqLogger()
  {
  }

  /**
   * Creates the logger.
   *
   * @throws IllegalStateException if it was created before
   */
  public static synchronized void initialize()
  {
    if (s_oLogger != null)
      throw new IllegalStateException("The prerequisite logger is already initialized");
    s_oLogger = new OipclPrereqLogger();
  }

  /**
   * @return the logger, created on first use
   */
  public static synchronized OipclPrereqLogger getLogger()
  {
    // Lazy creation here counts as initialization, which is why a later initialize fails.
    if (s_oLogger == null)
      s_oLogger = new OipclPrereqLogger();
    return s_oLogger;
  }

  /** {@inheritDoc} */
  public void onPrereqEvent(OipcpPrereqEvent oEvent)
  {
    switch (oEvent.getID())
    {
      case OipcpPrereqEvent.PREREQ_SESSION_START:
        _logger.info(OiixResourceBundle.getString(RES, "13002", new Object[] { new Date().toString() }));
        break;
      case OipcpPrereqEvent.PREREQ_START:
        // PREREQ_START and PREREQ_END expect an OipcpPrerequisiteCheck as event info; any other
        // payload fails this cast with ClassCastException.
        OipcpPrerequisiteCheck oCheck = (OipcpPrerequisiteCheck) oEvent.getEventInfo();
        _logger.info(OiixResourceBundle.getString(RES, "13004", new Object[] { oCheck.getName(), oCheck.getDescription() }));
        break;
      case OipcpPrereqEvent.PREREQ_END:
        OipcpPrerequisiteCheck oDone = (OipcpPrerequisiteCheck) oEvent.getEventInfo();
        // A check that ended without a result logs nothing at its end.
        if (oDone.getResult() != null)
          _logger.info(oDone.getResult().getFormattedResultText());
        break;
      case OipcpPrereqEvent.PREREQ_SESSION_END:
        _logger.info(OiixResourceBundle.getString(RES, "13003", new Object[] { new Date().toString() }));
        break;
      // Other event ids are ignored.
      default:
        break;
    }
  }
}
