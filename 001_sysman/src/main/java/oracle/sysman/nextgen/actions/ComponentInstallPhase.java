/*
 * Base of one actions-phase step; a subclass supplies the phase flag, the progress phase id, the
 * status text and either a whole-phase or a per-component action. doOperation names the step on
 * the shared OiifwActionsPhaseWCDE, starts the phase on the listener, runs the work, then reports
 * it done. Every stop or failure is first recorded on the actions phase (interrupted flag,
 * session-cancelled flag, interrupted exception) and then thrown as OiifbEndIterateException, so
 * the outcome can be read there afterwards.
 */
package oracle.sysman.nextgen.actions;

import java.util.Collection;
import java.util.logging.Logger;

import oracle.sysman.nextgen.wizard.operation.AbstractOUIOperator;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbProgressControl;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiis.OiisCompInstallation;

/**
 * One step of the actions phase of a NextGen session. It runs either one action for the whole
 * phase ({@link #performAction()}) or, when {@link #hasPerComponentActions()} says so, one action
 * per component of the session ({@link #performComponentAction}), reporting the phase to the
 * progress listener and, when it is a NextGen progress bridge, each component. A stop of the whole session, or an error of an action,
 * ends the iteration; a stop of one component leaves that component and goes on.
 */
public abstract class ComponentInstallPhase implements OiifbWizOperation
{
  private static final Logger _logger = Logger.getLogger(ComponentInstallPhase.class.getName());

  /** The install area (inventory) of the session. */
  protected OiiiInstallAreaControl _installAreaControl;
  /** The inventory entries of the components the phase runs over. */
  protected Collection<OiiiInstallCompInvEntry> _icies;
  /** The actions phase this step belongs to. */
  protected OiifwActionsPhaseWCDE _actionsPhase;
  /** Stop requests of the user. */
  protected OiifbProgressControl _progressControl;
  /** The installer's progress listener. */
  protected OiifrProgressActionListener _progressListener;
  /** The install session of the actions phase. */
  protected OiicPullSession _session;

  /**
   * Both default to 0; a subclass must call setPhase and setCurrentProgressPhase before
   * doOperation, or 0 is what gets reported.
   */
  private int _phase = 0;
  private int _progressPhase = 0;

  /**
   * @param installAreaControl the install area of the session
   * @param icies the inventory entries of the components to run over
   * @param actionsPhase the actions phase; its install session must be a pull session
   * @param progressControl the stop requests of the user
   * @param progressListener the installer's progress listener
   */
  public ComponentInstallPhase(OiiiInstallAreaControl installAreaControl, Collection<OiiiInstallCompInvEntry> icies,
      OiifwActionsPhaseWCDE actionsPhase, OiifbProgressControl progressControl, OiifrProgressActionListener progressListener)
  {
    _installAreaControl = installAreaControl;
    _icies = icies;
    _actionsPhase = actionsPhase;
    _progressControl = progressControl;
    _progressListener = progressListener;
    // The cast throws ClassCastException when the actions phase holds any other kind of install
    // session.
    _session = (OiicPullSession)actionsPhase.getInstallSession();
  }

  /**
   * @param phase the phase flag of the actions phase (OiifwActionsPhaseWCDE) this step runs as
   */
  protected void setPhase(int phase)
  {
    _phase = phase;
  }

  /**
   * @return the phase flag of the actions phase
   */
  public int getPhase()
  {
    return _phase;
  }

  /**
   * @param progressPhase the phase id reported to the progress listener (OiifrProgressPhases)
   */
  protected void setCurrentProgressPhase(int progressPhase)
  {
    _progressPhase = progressPhase;
  }

  /**
   * @return the phase id reported to the progress listener
   */
  public int getCurrentProgressPhase()
  {
    return _progressPhase;
  }

  /**
   * @return true when the work is done per component, false for one action per phase
   */
  public abstract boolean hasPerComponentActions();

  /**
   * @return the status text of the phase
   */
  protected abstract String getPhaseString();

  /**
   * The action of the whole phase, run when there are no per-component actions.
   */
  protected abstract void performAction() throws OiifbCancelException, OiifbEndIterateException;

  /**
   * The action for one component.
   * @param ci the component's installation object in the session (null when not loaded)
   * @param icie the component's inventory entry
   */
  protected abstract void performComponentAction(OiisCompInstallation ci, OiiiInstallCompInvEntry icie)
      throws OiifbCancelException, OiifbEndIterateException;

  /**
   * Runs the phase.
   * @param isBack true when the wizard arrives going back
   * @return 1 when going back, else 0
   * @throws OiifbEndIterateException when an action fails or the session is stopped
   */
  public int doOperation(boolean isBack) throws OiifbEndIterateException
  {
    // Going back does nothing: no phase is set, and the listener gets neither a start nor a done
    // event.
    if (isBack)
      return 1;
    // The actions phase names this step before any action runs, even when the per-component work
    // turns out to be empty.
    _actionsPhase.setCurrentPhase(_phase);
    if (_progressListener != null)
    {
      _progressListener.setStatus(getPhaseString());
      _progressListener.onStartPhase(_progressPhase);
    }
    try
    {
      // Per-component work over a null _icies runs nothing, yet the phase still ends with
      // onDonePhase.
      if (!hasPerComponentActions())
        performAction();
      else if (_icies != null)
      {
        for (OiiiInstallCompInvEntry icie : _icies)
          runComponent(icie);
      }
    }
    catch (OiifbCancelException ce)
    {
      // Every cancel from performAction ends here, and so does a session-wide cancel from
      // runComponent. Component-only cancels never arrive, because runComponent handles them.
      throw interrupted(ce);
    }
    catch (OiifbEndIterateException ee)
    {
      // A failed action is recorded as interrupted but not as a session cancel, unlike the path
      // through interrupted.
      _actionsPhase.setInstallInterrupted(true);
      _actionsPhase.setInterruptedException(ee);
      throw ee;
    }
    // This is also reached after single components were stopped. So onDonePhase alone does not
    // mean every component ran; the actions phase's interrupted flag tells.
    if (_progressListener != null)
      _progressListener.onDonePhase(_progressPhase);
    return 0;
  }

  private void runComponent(OiiiInstallCompInvEntry icie) throws OiifbCancelException, OiifbEndIterateException
  {
    // The stop request is checked before each component, so a request made during one component
    // takes effect at the next.
    if (_progressControl != null && !_progressControl.canContinue())
    {
      boolean bSession = Boolean.TRUE.equals(_progressControl.getCancelCondition());
      // reset clears the request in both cases, so one request skips exactly one component.
      // Without it, every remaining component would be skipped.
      _progressControl.reset();
      if (bSession)
        throw new OiifbCancelException("Stopped by the user", true);
      _logger.warning("Component skipped on request: " + icie.getCompInstallID());
      return;
    }
    // Only a listener that is an AbstractOUIOperator hears which component is current; other
    // listeners get just the phase events.
    if (_progressListener instanceof AbstractOUIOperator)
      ((AbstractOUIOperator)_progressListener).onCurrentComponent(icie.getCompInstallID().getName());
    OiisCompInstallation ci = _session.getCompInstall(icie.getCompInstallID());
    try
    {
      performComponentAction(ci, icie);
    }
    catch (OiifbCancelException ce)
    {
      // A session-wide cancel goes on up to doOperation. A component cancel is recorded and the
      // loop moves to the next entry. Each such stop overwrites the interrupted exception, so only
      // the last one stays.
      if (ce.isCancelSession())
        throw ce;
      _actionsPhase.setInstallInterrupted(true);
      _logger.warning("Component stopped: " + icie.getCompInstallID() + ": " + ce.getMessage());
      _actionsPhase.setInterruptedException(new OiifbEndIterateException(ce));
    }
  }

  /**
   * Only builds and records the exception, marking the session cancelled as well; doOperation does
   * the throw. The user's cancel is kept as the cause.
   */
  private OiifbEndIterateException interrupted(OiifbCancelException ce)
  {
    _actionsPhase.setInstallInterrupted(true);
    _actionsPhase.setSessionCancelled(true);
    OiifbEndIterateException oEnd = new OiifbEndIterateException(ce);
    _actionsPhase.setInterruptedException(oEnd);
    return oEnd;
  }
}
