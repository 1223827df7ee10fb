/*
 * Base of the displays that follow a prerequisite run. It receives the run's events as a listener
 * and holds the checker, properties and UI listener that subclasses read. After the run it decides
 * whether the install goes on or back. The caller must set the checker with setPrereqCheckerObj
 * before waitForSessionEnd, because subclasses read the results summary through m_oChecker.
 * Subclasses override onPrereqEvent and implement the abstract wait and getNext methods.
 */
package oracle.sysman.oip.oipc.oipcp;

import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;
import oracle.sysman.oip.oipf.oipfc.OipfcSilentModePrereqException;
import oracle.sysman.oip.oipf.oipfc.OipfcSilentModeProgress;

/**
 * Shows the progress and outcome of a prerequisite run and tells the caller how to go on.
 * The wizard gets its progress from the interface manager; a stand-alone session from
 * getPrereqProgress.
 */
public abstract class OipcpPrereqProgress implements OipcpIPrereqListener
{
  /** 0 when shown inside the installer wizard, 1 when the prerequisite session runs alone. */
  protected int m_iGUIMode = 0;
  /** The checker whose run is shown. */
  protected OipcpIPrereqChecker m_oChecker;
  /** The prereq properties of the run. */
  protected OipcuPrereqProps m_oProps;
  /** Where the display reports the user's requests. */
  protected OipcpIProgressUIListener m_oUIListener;

  /**
   * The progress of a stand-alone session. There is no window of its own, so every mode gets
   * the text progress, which writes to the console and the log.
   *
   * @param iMode the session mode (0 silent, 1 GUI, 2 console)
   * @param oUIListener where the display reports the user's requests
   * @return the progress
   */
  public static OipcpPrereqProgress getPrereqProgress(int iMode, OipcpIProgressUIListener oUIListener)
  {
    // iMode is never read here: silent, GUI and console sessions all get the same text progress.
    OipcpPrereqProgress oProgress = new OipfcSilentModeProgress();
    // Set on the protected field directly because there is no setter; the text progress shown here
    // never reads it.
    oProgress.m_oUIListener = oUIListener;
    return oProgress;
  }

  /** @param iMode 0 inside the wizard, 1 in a stand-alone session */
  public void setGUIMode(int iMode)
  {
    m_iGUIMode = iMode;
  }

  /** @param oChecker the checker whose run is shown */
  public void setPrereqCheckerObj(OipcpIPrereqChecker oChecker)
  {
    m_oChecker = oChecker;
  }

  /** @param oProps the prereq properties of the run */
  public void initialize(OipcuPrereqProps oProps)
  {
    // Only stores the properties; nothing is read or shown at this point.
    m_oProps = oProps;
  }

  /** Shows the remote results once they are in; nothing by default. */
  public void callPaintRemoteUI()
  {
  }

  /** Receives the events of the run; nothing by default. */
  public void onPrereqEvent(OipcpPrereqEvent oEvent)
  {
  }

  /**
   * Called after the run ended; returns when the user (or the mode) has decided how to go on.
   *
   * @throws OipfcSilentModePrereqException when, without a user, failed checks stop the install
   */
  public abstract void waitForSessionEnd() throws OipfcSilentModePrereqException;

  /**
   * @param isBack whether the wizard is going back
   */
  public abstract void waitForSessionEnd(boolean isBack);

  /** @return 0 to go on, 1 to go back */
  public abstract int getNext();
}
