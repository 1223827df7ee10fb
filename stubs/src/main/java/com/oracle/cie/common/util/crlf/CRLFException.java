/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common.util.crlf;

/**
 * Checked exception of a failed line-ending conversion.
 */
public class CRLFException extends Exception
{
  /** @param sMessage the message @param oCause the cause */
  public CRLFException(String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
  }
}
