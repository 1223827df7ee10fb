/*
 * Chooses, from the reference host's listed operating system versions, the one the installed
 * system satisfies, preferring the longest matching version string. Only a static method is
 * offered; the private constructor prevents instances.
 */
package oracle.sysman.oip.oipc.oipcz;

import oracle.sysman.oip.oipc.oipch.OipchOS;
import oracle.sysman.oip.oipc.oipch.OipchRefHost;
import oracle.sysman.oip.oipc.oipch.OipchVersion;

/**
 * Matches the installed operating system against the reference host.
 */
public class OipczOSChecks
{
  private OipczOSChecks()
  {
  }

  /**
   * Finds the reference version that covers the installed system: its NAME, when given, equals
   * the system name (ignoring case), and its version equals the installed one or is a leading
   * part of it ("8" covers "8.6"). The most specific match wins.
   *
   * @param oOS the installed system
   * @param oRefHost the reference host
   * @return the matching reference version, null if none
   */
  public static OipchVersion getCompatibleOSVersionFromRefhost(OipchOS oOS, OipchRefHost oRefHost)
  {
    // Missing input gives null rather than an exception.
    if (oOS == null || oRefHost == null || oOS.getOSVersion() == null)
      return null;
    String sActual = oOS.getOSVersion().getVersion();
    OipchVersion oBest = null;
    for (OipchVersion oRef : oRefHost.getOSVersions())
    {
      String sName = oRefHost.getOSName(oRef);
      // A reference version whose name is null or empty applies to any system name.
      if (sName != null && sName.length() > 0 && !sName.equalsIgnoreCase(oOS.getOSName()))
        continue;
      String sRef = oRef.getVersion();
      // The added dot stops "8" from covering "86", since "86".startsWith("8.") is false, while
      // "8.6" is still covered.
      boolean bCovers = sActual.equals(sRef) || sActual.startsWith(sRef + ".");
      // Example: installed 8.6 checked against references 8 and 8.6 picks 8.6, the longer match.
      // Among matches of equal length, the first one listed is kept.
      if (bCovers && (oBest == null || sRef.length() > oBest.getVersion().length()))
        oBest = oRef;
    }
    return oBest;
  }
}
