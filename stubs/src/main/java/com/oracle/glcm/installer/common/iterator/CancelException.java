/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.iterator;

/**
 * Checked exception for an operation that was cancelled, by the user or because it cannot go on
 * (for example, not enough disk space).
 */
public class CancelException extends Exception
{
  /** Without a message. */
  public CancelException()
  {
    super();
  }

  /** @param sMessage the message */
  public CancelException(String sMessage)
  {
    super(sMessage);
  }

  /** @param oCause the cause */
  public CancelException(Throwable oCause)
  {
    super(oCause);
  }

  /** @param sMessage the message @param oCause the cause */
  public CancelException(String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
  }
}
