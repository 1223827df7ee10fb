/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

/**
 * Checked exception of an operating-system operation that failed.
 */
public class NativeException extends Exception
{
  /** @param sMessage the message */
  public NativeException(String sMessage)
  {
    super(sMessage);
  }

  /** @param sMessage the message @param oCause the cause */
  public NativeException(String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
  }
}
