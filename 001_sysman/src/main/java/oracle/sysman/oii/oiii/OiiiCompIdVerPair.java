/*
 * Holds a component-and-home pair with a version, and neither can change after construction. Only
 * the pair can be read back; the version appears only in toString, formatted as pair@version.
 */
package oracle.sysman.oii.oiii;

/**
 * A base component of a one-off patch given with the version the patch was made for, around its
 * component ID and home pair.
 */
public class OiiiCompIdVerPair
{
  private final OiiiCompIdOhPair m_pair;
  private final OiiiVersion m_version;

  /** @param pair the component and its home @param version the version */
  public OiiiCompIdVerPair(OiiiCompIdOhPair pair, OiiiVersion version)
  {
    m_pair = pair;
    m_version = version;
  }

  /** @return the component and its home */
  public OiiiCompIdOhPair getCompIdOhPair()
  {
    return m_pair;
  }

  /** @return the pair and the version */
  public String toString()
  {
    return m_pair + "@" + m_version;
  }
}
