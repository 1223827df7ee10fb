/*
 * Stand-in for the progress API of the host configuration wizard that shows the NextGen
 * installer progress; no registry serves it. Only the members the project calls, written from
 * their callers.
 */
package com.oracle.cie.wizard.ext.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An operation whose progress the wizard shows: an overall completion from 0 to
 * {@link #getLength()} and the state of each of its phases.
 */
public abstract class AbstractProgressOperation
{
  private final List<ProgressListener> m_listeners = new CopyOnWriteArrayList<ProgressListener>();

  /** @return the completion value of the finished operation: 100 */
  public int getLength()
  {
    return 100;
  }

  /** @return the phases of the operation, in order */
  public abstract List<? extends Phase> getOperationPhases();

  /** @param l a listener to tell of the progress */
  public void addProgressListener(ProgressListener l)
  {
    m_listeners.add(l);
  }

  /** @param iPercent the overall completion to pass on */
  protected void notifyListeners(int iPercent)
  {
    for (ProgressListener l : m_listeners)
      l.progressChanged(iPercent);
  }

  /**
   * Sets the state of a phase and passes it on.
   * @param phase the phase
   * @param status its new state
   */
  protected void notifyListeners(OperationPhase phase, Phase.Status status)
  {
    phase.setStatus(status);
    for (ProgressListener l : m_listeners)
      l.phaseChanged(phase, status);
  }
}
