/*
 * Stand-in for the outside utility class of the installer's host libraries, which no registry
 * serves: only the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The time stamp of the installer session.
 */
public class UtilityOps
{
  /**
   * The time stamp of this session: the oracle.installer.timestamp option when given, else one
   * taken now (yyyy-MM-dd_hh-mm-ssa) and kept in that option, so later calls agree.
   */
  public static synchronized String getSessionTimeStamp()
  {
    String s = System.getProperty("oracle.installer.timestamp");
    if (s == null || s.trim().isEmpty())
    {
      s = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ssa").format(new Date());
      System.setProperty("oracle.installer.timestamp", s);
    }
    return s;
  }
}
