/*
 * Stand-in for the progress API of the host configuration wizard that shows the NextGen
 * installer progress; no registry serves it. Only the members the project calls, written from
 * their callers.
 */
package com.oracle.cie.wizard.ext.progress;

/**
 * A named phase of an operation with its state.
 */
public class OperationPhase implements Phase
{
  private final String m_sName;
  private Status m_status = Status.NOT_STARTED;

  /** @param sName the name shown for the phase */
  public OperationPhase(String sName)
  {
    m_sName = sName;
  }

  /** @return the phase's name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the phase's state */
  public synchronized Status getStatus()
  {
    return m_status;
  }

  /** @param status the new state */
  public synchronized void setStatus(Status status)
  {
    m_status = status;
  }

  @Override
  public String toString()
  {
    return m_sName + " " + m_status;
  }
}
