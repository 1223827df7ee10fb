/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers.
 */
public class StringUtil
{
  private StringUtil()
  {
  }

  /**
   * True for null and for "".
   *
   * @param s the string
   * @return whether it is null or empty
   */
  public static boolean isNullOrEmpty(String s)
  {
    return s == null || s.isEmpty();
  }

  /**
   * True for null, for "" and, when bTrim is set, for white space only.
   *
   * @param s the string
   * @param bTrim whether white space alone counts as empty
   * @return whether it is null or empty
   */
  public static boolean isNullOrEmpty(String s, boolean bTrim)
  {
    if (s == null)
      return true;
    return (bTrim ? s.trim() : s).isEmpty();
  }

  /**
   * The stack trace of a throwable as printed by printStackTrace; "" for null.
   *
   * @param t the throwable
   * @return the printed trace
   */
  public static String getStackTrace(Throwable t)
  {
    if (t == null)
      return "";
    StringWriter oWriter = new StringWriter();
    PrintWriter oPrinter = new PrintWriter(oWriter);
    t.printStackTrace(oPrinter);
    oPrinter.flush();
    return oWriter.toString();
  }
}
