/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.utils;

/**
 * A failure of the distribution registry or install engine.
 */
public class GdrException extends Exception
{
  private static final long serialVersionUID = 1L;

  /** @param sMessage the reason */
  public GdrException(String sMessage)
  {
    super(sMessage);
  }

  /**
   * @param sMessage the reason
   * @param cause the underlying failure
   */
  public GdrException(String sMessage, Throwable cause)
  {
    super(sMessage, cause);
  }
}
