/*
 * Stand-in for the outside installer inputs library, which no registry serves: only the members
 * the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inputs.impl;

/**
 * The inputs could not be read, for example a response file that is missing or has a bad value.
 */
public class InputHandlerException extends Exception
{
  /** An exception with a message. */
  public InputHandlerException(String sMessage)
  {
    super(sMessage);
  }

  /** An exception with a message and its cause. */
  public InputHandlerException(String sMessage, Throwable cause)
  {
    super(sMessage, cause);
  }
}
