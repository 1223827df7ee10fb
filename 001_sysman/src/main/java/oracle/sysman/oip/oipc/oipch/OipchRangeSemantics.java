/*
 * Decides whether an installed package's version lies within a set of bounds by comparing it with
 * each bound through OipchPackage.compareVersions; plain bounds must all hold, and excluded bounds
 * reject the version only when every one of them holds.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Vector;

/**
 * Evaluates version ranges against an installed package.
 */
public class OipchRangeSemantics
{
  private OipchRangeSemantics()
  {
  }

  /**
   * Whether the installed package meets the bounds: every plain bound must hold, and when there
   * are excluded bounds (marked by OipchInverseRangeList.EXCLUDE_MARK) they must not all hold.
   *
   * @param vRange the bounds as {operator, version}
   * @param oRequired the required package; when it has a name, the installed one must carry it
   * @param oInstalled the installed package
   * @return whether the installed version meets the range; false without an installed version
   */
  public static boolean doComparisons(Vector<String[]> vRange, OipchPackage oRequired, OipchPackage oInstalled)
  {
    // Without an installed version the range cannot be shown to hold, so the answer is false.
    if (oInstalled == null || oInstalled.getVersion() == null || vRange == null)
      return false;
    // A required package without a name skips the name check.
    if (oRequired != null && oRequired.getName() != null && !oRequired.getName().equalsIgnoreCase(oInstalled.getName()))
      return false;
    boolean bPlain = true;
    boolean bExcluded = false;
    // Starts true, but with no excluded bounds bExcluded stays false, so no exclusion applies.
    boolean bAllExcludedHold = true;
    for (String[] asBound : vRange)
    {
      String sOp = asBound[0];
      boolean bExclude = sOp.startsWith(OipchInverseRangeList.EXCLUDE_MARK);
      if (bExclude)
        sOp = sOp.substring(OipchInverseRangeList.EXCLUDE_MARK.length());
      // The installed version goes first, so a positive comparison means it is higher; installed
      // 2.5 against ATLEAST 2.3 compares positive, so the bound holds.
      boolean bHolds = holds(sOp, OipchPackage.compareVersions(oInstalled.getVersion(), asBound[1]));
      if (bExclude)
      {
        bExcluded = true;
        bAllExcludedHold &= bHolds;
      }
      else
        bPlain &= bHolds;
    }
    // For instance plain ATLEAST 2.3 with excluded !ATLEAST 2.5 and !LESSTHAN 2.7: version 2.6
    // meets the plain bound but both excluded bounds hold, so the result is false; 2.8 fails
    // LESSTHAN 2.7, so the exclusion does not apply and the result is true.
    return bPlain && !(bExcluded && bAllExcludedHold);
  }

  private static boolean holds(String sOp, int iCmp)
  {
    if (sOp.equals("ATLEAST"))
      return iCmp >= 0;
    if (sOp.equals("ATMOST"))
      return iCmp <= 0;
    if (sOp.equals("GREATERTHAN"))
      return iCmp > 0;
    if (sOp.equals("LESSTHAN"))
      return iCmp < 0;
    // Any other operator, EQUALS included, falls through to equality.
    return iCmp == 0;
  }
}
