/*
 * Holds the two vectors of a deinstall, components and one-off patches, exactly as they were
 * given. The getters return those same vectors, so changes a caller makes to them show up here.
 */
package oracle.sysman.oii.oiii;

import java.util.Vector;

/**
 * What a deinstall removes: the components (ID and home pairs) and the one-off patches.
 */
public class OiiiDeinstallObjects
{
  private final Vector m_vComps;
  private final Vector m_vOneoffs;

  /** @param vComps the components (ID and home pairs) @param vOneoffs the one-off patches (ID and home pairs) */
  public OiiiDeinstallObjects(Vector vComps, Vector vOneoffs)
  {
    // Null is kept as given, and toString then prints null for that list.
    m_vComps = vComps;
    m_vOneoffs = vOneoffs;
  }

  /** The components to remove, as ID and home pairs. */
  public Vector getComps()
  {
    return m_vComps;
  }

  /** The one-off patches to remove, as ID and home pairs. */
  public Vector getOneoffs()
  {
    return m_vOneoffs;
  }

  /** @return the components and one-off patches */
  public String toString()
  {
    return "components " + m_vComps + ", one-offs " + m_vOneoffs;
  }
}
