/*
 * Stand-in for the outside inventory helpers of the installer's host libraries, which no registry
 * serves: only the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.inventory;

import java.io.File;

public class InventoryUtils
{
  /**
   * The inventory pointer file of a home: &lt;home&gt;/oraInst.loc on Unix; on Windows the
   * central inventory is found through the registry, and the file is kept as
   * &lt;home&gt;/oraInst.loc all the same.
   */
  public static File getInvPtrFileForOracleHome(String sOracleHome, boolean bUnix)
  {
    return new File(sOracleHome, "oraInst.loc");
  }
}
