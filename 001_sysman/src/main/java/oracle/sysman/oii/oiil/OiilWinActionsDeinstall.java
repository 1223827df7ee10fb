/*
 * Offers a single static entry point, called per home during deinstall, that does nothing off
 * Windows and, on Windows, only logs that the home's Windows actions run through the recorded
 * component actions.
 */
package oracle.sysman.oii.oiil;

import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Windows-only deinstall actions of a home (services, registry keys, folders). On other
 * platforms there is nothing to load.
 */
public class OiilWinActionsDeinstall
{
  private static final Logger _logger = Logger.getLogger(OiilWinActionsDeinstall.class.getName());

  private OiilWinActionsDeinstall()
  {
  }

  /**
   * Loads the Windows deinstall actions of a home before its components are removed.
   * @param instInv the install inventory
   * @param iHomeIndex the index of the home
   */
  public static void readWinActions(OiiiInstallInventory instInv, int iHomeIndex)
  {
    // The platform test comes first, so non-Windows platforms return before the inventory is
    // touched.
    if (!OiixPlatform.isPlatInGroup(OiixPlatform.WINDOWS_GROUP, OiixPlatform.getCurrentPlatform()))
    {
      return;
    }
    _logger.info("Windows deinstall actions of home " + instInv.getHomeLocation(iHomeIndex)
                 + " are run through the recorded component actions");
  }
}
