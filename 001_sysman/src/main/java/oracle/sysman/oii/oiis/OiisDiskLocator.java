/*
 * Finds the directory of a numbered disk in a multi-disk stage. It builds an ordered list of
 * candidate directories and returns the first one whose label file reports the wanted disk number
 * and label. The candidates are a session variable, a sibling directory derived from the current
 * disk's name, and the current location itself. If none of them matches, the session interface
 * manager is asked for a location, and that answer must pass the same check.
 */
package oracle.sysman.oii.oiis;

import java.io.File;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiii.OiiiCdLabel;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Finds a disk of a multi-disk stage: at the location given in LOCATION_FOR_DISK&lt;n&gt;, next
 * to the current disk (its directory name with the disk number changed), or where it is; else
 * the user is asked.
 */
public class OiisDiskLocator
{
  private static final Logger _logger = Logger.getLogger(OiisDiskLocator.class.getName());

  private final OiisVariableOwner m_ctx;

  /**
   * @param ctx the session context
   */
  public OiisDiskLocator(OiisVariableOwner ctx)
  {
    m_ctx = ctx;
  }

  /**
   * @param sRoot the location of the current disk
   * @param sLabel the label of the stage's disks
   * @param nDisk the disk number wanted
   * @return the location of the disk
   * @throws OiiiDiskNotFoundException if it is not found and the user gives none
   */
  public String getDiskLocation(String sRoot, String sLabel, int nDisk) throws OiiiDiskNotFoundException
  {
    java.util.List<String> candidates = new java.util.ArrayList<String>();
    OiisVariable var = (m_ctx == null) ? null : m_ctx.getVariable("LOCATION_FOR_DISK" + nDisk);
    if (var != null && var.getValue() instanceof String)
    {
      candidates.add((String) var.getValue());
    }
    if (sRoot != null)
    {
      String sStd = OiixPathOps.getStandardForm(sRoot);
      String sParent = OiixPathOps.getParentDir(sStd);
      String sName = new File(sStd).getName();
      // Strips trailing digits from the directory name: for "Disk1" the base is "Disk", so disk 3
      // is looked for at <parent>/Disk3. A name without trailing digits gives no sibling
      // candidate.
      String sBase = sName.replaceAll("[0-9]+$", "");
      if (sParent != null && !sBase.equals(sName))
      {
        candidates.add(OiixPathOps.concatPath(sParent, sBase + nDisk));
      }
      // The current location is tried last, so it wins only when neither the variable nor the
      // sibling matches.
      candidates.add(sRoot);
    }
    for (String sLoc : candidates)
    {
      if (isDisk(sLoc, sLabel, nDisk))
      {
        return sLoc;
      }
    }
    // Reached only when no candidate passes isDisk; the location returned here must pass the same
    // check, or the lookup fails.
    String sLoc = OiicSessionInterfaceManager.getInterfaceManager().getDiskLocation(sRoot, sLabel, nDisk);
    if (!isDisk(sLoc, sLabel, nDisk))
    {
      throw new OiiiDiskNotFoundException(sLabel + " " + nDisk + ": " + sLoc);
    }
    return sLoc;
  }

  private static boolean isDisk(String sLoc, String sLabel, int nDisk)
  {
    if (sLoc == null || !new File(sLoc).isDirectory())
    {
      return false;
    }
    try
    {
      OiiiCdLabel label = new OiiiCdLabel();
      label.readLabelFile(sLoc);
      // A null label accepts any label, so the match rests on the disk number alone.
      return label.getNumber() == nDisk && (sLabel == null || sLabel.equals(label.getLabel()));
    }
    catch (Exception e)
    {
      _logger.finest(sLoc + ": " + e);
      return false;
    }
  }
}
