/*
 * Checks without running anything whether the root script's effect is visible: the pointer file
 * must resolve to an existing inventory directory.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * The step that has the user run the inventory root script (orainstRoot.sh) on this machine.
 */
public class OiipgBootstrapUnixRootDlg
{
  private static final Logger _logger = Logger.getLogger(OiipgBootstrapUnixRootDlg.class.getName());

  /**
   * Whether the root script has done its work here: the inventory pointer file (-invPtrLoc, else
   * the default one) names an inventory directory that exists.
   *
   * @return true when the inventory is set up
   */
  public static boolean validateInput()
  {
    String sPtrLoc = System.getProperty("oracle.installer.invPtrLoc");
    // A blank -invPtrLoc counts as absent, and the platform default pointer file is used.
    if (sPtrLoc == null || sPtrLoc.trim().length() == 0)
    {
      sPtrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
    }
    try
    {
      String sInvLoc = OiipgPropertyLoader.getLocationFileLoc(sPtrLoc);
      // The location is trimmed before the test, so stray spaces in the pointer file do not fail
      // it.
      return sInvLoc != null && sInvLoc.trim().length() > 0 && new File(sInvLoc.trim()).isDirectory();
    }
    catch (IOException e)
    {
      // A missing or unreadable pointer file is logged at info and reported as not set up rather
      // than thrown.
      _logger.info(sPtrLoc + ": " + e.getMessage());
      return false;
    }
  }
}
