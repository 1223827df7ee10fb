/*
 * Pairs a library ID with the location of its jar. getStageLocation answers with the stage
 * location when one is held and otherwise with the plain location.
 */
package oracle.sysman.oii.oiii;

/**
 * A library recorded in an inventory: its ID and where its jar is, relative to the home's
 * inventory (or, in a stage, relative to the stage).
 */
public class OiiiLibInvEntry
{
  private final OiiiLibraryID m_lid;
  private final String m_sLocation;
  private String m_sStageLocation;

  /** @param lid the library @param sLocation the location */
  public OiiiLibInvEntry(OiiiLibraryID lid, String sLocation)
  {
    m_lid = lid;
    m_sLocation = sLocation;
  }

  /** @return the library */
  public OiiiLibraryID getLibraryID()
  {
    return m_lid;
  }

  /** @return the library's location */
  public String getLocation()
  {
    return m_sLocation;
  }

  /** The location in the stage; the location itself when none was set. */
  public String getStageLocation()
  {
    // With no stage location held, the plain location is returned, so the result is null only when
    // that is null too.
    return m_sStageLocation == null ? m_sLocation : m_sStageLocation;
  }
}
