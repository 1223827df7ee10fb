/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.helpers;

import com.oracle.cie.nextgen.common.inputs.apis.Inputs;

/**
 * Holds the inputs of this installer run.
 */
public class InputHandler
{
  private static final Inputs s_inputs = new Inputs();

  /** The inputs of this run. */
  public static Inputs getInputs()
  {
    return s_inputs;
  }
}
