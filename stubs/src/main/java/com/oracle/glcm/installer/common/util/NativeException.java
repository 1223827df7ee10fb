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
  public NativeException(String sMessage)
  {
    super(sMessage);
  }

  public NativeException(String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
  }
}
