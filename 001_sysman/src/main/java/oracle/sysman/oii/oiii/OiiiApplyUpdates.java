/*
 * Builds the path of one kind of update directory under the download directory.
 */
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Where downloaded installer updates are kept.
 */
public class OiiiApplyUpdates
{
  /**
   * The directory of the updates of one kind (such as "Shiphome") under the download directory:
   * &lt;sDownloadDir&gt;/&lt;sKind&gt;.
   */
  public static String getLatestUpdatesLoc(String sDownloadDir, String sKind)
  {
    return OiixPathOps.concatPath(sDownloadDir, sKind);
  }
}
