/*
 * Stand-in for the outside log manager factory of the installer, which no registry serves: only
 * the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.logging;

/**
 * Gives the one log manager of the run.
 */
public class OUILogManagerFactory
{
  private static final OUILogManager s_manager = new OUILogManager();

  /** The log manager of this run. */
  public static OUILogManager getInstance()
  {
    return s_manager;
  }
}
