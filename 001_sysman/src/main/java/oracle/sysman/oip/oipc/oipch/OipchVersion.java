/*
 * Pairs a version value with the name shown for it. The name falls back to the value when none is
 * given, and toString prints the value.
 */
package oracle.sysman.oip.oipc.oipch;

/**
 * An operating system version: the value compared ("8.6") and the name shown.
 */
public class OipchVersion
{
  private final String m_sVersion;
  private final String m_sDisplayName;

  /**
   * @param sVersion the version value
   * @param sDisplayName the name shown, the version value when null
   */
  public OipchVersion(String sVersion, String sDisplayName)
  {
    m_sVersion = sVersion;
    // Only null triggers the fallback: ("8.6", null) shows "8.6", while an empty display name is
    // kept as given.
    m_sDisplayName = (sDisplayName == null) ? sVersion : sDisplayName;
  }

  /** @return the version value */
  public String getVersion()
  {
    return m_sVersion;
  }

  /** @return the name shown */
  public String getDisplayName()
  {
    return m_sDisplayName;
  }

  /** @return the version value */
  public String toString()
  {
    return m_sVersion;
  }
}
