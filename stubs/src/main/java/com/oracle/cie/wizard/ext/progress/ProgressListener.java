/*
 * Stand-in for the progress API of the host configuration wizard that shows the NextGen
 * installer progress; no registry serves it. Only the members the project calls, written from
 * their callers.
 */
package com.oracle.cie.wizard.ext.progress;

/**
 * Told of the progress of an operation.
 */
public interface ProgressListener
{
  /** @param iPercent the overall completion, 0 to the operation's length */
  void progressChanged(int iPercent);

  /**
   * @param phase a phase of the operation
   * @param status its new state
   */
  void phaseChanged(OperationPhase phase, Phase.Status status);
}
