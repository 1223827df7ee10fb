/*
 * Turns the OPERATING_SYSTEM elements of a reference document into versions with their system
 * names, and hands out an empty OipchOS for a supported version to collect its requirements; each
 * lookup goes back to OipchGenericRefHost by VERSION text.
 */
package oracle.sysman.oip.oipc.oipch;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The reference host: the systems a product supports, read from the reference file.
 */
public class OipchRefHost
{
  private final OipchGenericRefHost m_oGeneric;

  /**
   * @param oGeneric the reference file as a document
   */
  public OipchRefHost(OipchGenericRefHost oGeneric)
  {
    m_oGeneric = oGeneric;
  }

  /**
   * @return the supported versions, in file order
   */
  public Vector<OipchVersion> getOSVersions()
  {
    Vector<OipchVersion> v = new Vector<OipchVersion>();
    for (Element e : m_oGeneric.getOSNodes())
    {
      String sDisplay = e.getAttribute("DISPLAY_NAME");
      // A missing or empty DISPLAY_NAME gives a null display name.
      v.add(new OipchVersion(e.getAttribute("VERSION").trim(), sDisplay.length() == 0 ? null : sDisplay));
    }
    return v;
  }

  /**
   * @param oVersion a supported version
   * @return the system name (NAME attribute, empty when any) of that version, null if none
   */
  public String getOSName(OipchVersion oVersion)
  {
    Element e = (Element) m_oGeneric.getOSNode(oVersion);
    // The trimmed NAME is returned; a version not in the file gives null.
    return (e == null) ? null : e.getAttribute("NAME").trim();
  }

  /**
   * @param oVersion a supported version, may be null
   * @return a new, empty OipchOS for it to collect the requirements in, null if none
   */
  public Object getOSForVersion(OipchVersion oVersion)
  {
    if (m_oGeneric.getOSNode(oVersion) == null)
      return null;
    // The OS gets platform id -1 and no packages; callers add the requirements to it.
    return new OipchOS(-1, getOSName(oVersion), oVersion);
  }
}
