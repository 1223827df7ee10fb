/*
 * Stand-in for the progress API of the host configuration wizard that shows the NextGen
 * installer progress; no registry serves it. Only the members the project calls, written from
 * their callers.
 */
package com.oracle.cie.wizard.ext.progress;

/**
 * A phase of an operation shown on the wizard's progress page.
 */
public interface Phase
{
  /** The state of a phase. */
  enum Status
  {
    /** Not started yet. */
    NOT_STARTED,
    /** Running. */
    IN_PROGRESS,
    /** Ended well. */
    PASSED,
    /** Ended with an error. */
    FAILED
  }

  /** @return the name shown for the phase */
  String getName();

  /** @return the current state */
  Status getStatus();
}
