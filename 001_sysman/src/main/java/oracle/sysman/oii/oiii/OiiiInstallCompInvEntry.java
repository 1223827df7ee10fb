/*
 * Extends the common component entry with the data kept for each installed component: home index,
 * product home, install time, installer version and the live list of one-off patches applied to
 * it. OiiiInstallInventory fills these fields when it reads comps.xml, and they are written back
 * as the attributes and lists that buildDOMTree adds to the common element. The one-off list is
 * kept up to date by the inventory as patches are linked and removed, and this class does not
 * write it.
 */
package oracle.sysman.oii.oiii;

import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The entry of an installed component in a home's inventory. Besides the common entry data it
 * knows its home index, the product home location, the install time and the installer version it
 * was installed with. Its COMP element in comps.xml adds, to what the common entry writes, the
 * platforms (PLAT), the home type (TYPE), the top-level mark (TL), the install time (INST_TIME,
 * milliseconds), the installer version (INST_VER), the product home (PROD_HOME_LOC) and the lists
 * of dependees (DEP_LIST) and referencers (REF_LIST).
 */
public class OiiiInstallCompInvEntry extends OiiiCompInvEntry
{
  /**
   * Set by the inventory reader and by addCompInvEntry; it is 0 until one of them sets it.
   */
  private int m_iOHIndex;
  private String m_sProdHomeLoc;
  private Date m_installTime;
  private OiiiVersion m_installerVersion;
  /**
   * buildDOMTree does not write this list; comps.xml records patches in ONEOFF_LIST instead, and
   * the inventory links them back to their components when it reads the file.
   */
  private final Vector<OiiiInstallOneoffInvEntry> m_vOneoffs = new Vector<OiiiInstallOneoffInvEntry>();

  /** @param cid the component @param sLocation the location @param vLangs its languages */
  public OiiiInstallCompInvEntry(OiiiCompInstallID cid, String sLocation, Vector vLangs)
  {
    super(cid, sLocation, vLangs);
  }

  /** @param cid the component @param sLocation the location @param vLangs its languages @param vPlats its platforms */
  public OiiiInstallCompInvEntry(OiiiCompInstallID cid, String sLocation, Vector<Locale> vLangs,
      Vector<Integer> vPlats)
  {
    super(cid, sLocation, vLangs, vPlats);
  }

  /** The index of the home the entry belongs to. */
  public int getOHIndex()
  {
    return m_iOHIndex;
  }

  /** @param iOHIndex the index of the home the component is installed in */
  public void setOHIndex(int iOHIndex)
  {
    m_iOHIndex = iOHIndex;
  }

  /** The entry's directory relative to the home's inventory (Components/&lt;name&gt;/&lt;version&gt;/). */
  public String getLocationInXMLInventory()
  {
    return getLocation();
  }

  /** @return the product home location, or null */
  public String getProdHomeLoc()
  {
    return m_sProdHomeLoc;
  }

  /** @param sProdHomeLoc the product home location */
  public void setProdHomeLoc(String sProdHomeLoc)
  {
    m_sProdHomeLoc = sProdHomeLoc;
  }

  /** @return when the component was installed */
  public Date getInstallTime()
  {
    return m_installTime;
  }

  /** @param installTime when the component was installed */
  public void setInstallTime(Date installTime)
  {
    m_installTime = installTime;
  }

  /** The version of the installer that installed the component; 0 when not known. */
  public OiiiVersion getInstallerVersion()
  {
    // A new version 0 is returned on each call and never stored, so an unknown installer version
    // is still not written: INST_VER appears only when it was set.
    return m_installerVersion == null ? new OiiiVersion("0") : m_installerVersion;
  }

  /** @param version the version of the installer that installed the component */
  public void setInstallerVersion(OiiiVersion version)
  {
    m_installerVersion = version;
  }

  /** The one-off patches applied to the component (the live list). */
  public Vector<OiiiInstallOneoffInvEntry> getOneoffsVect()
  {
    // Callers that add to or remove from this vector change the entry itself.
    return m_vOneoffs;
  }

  protected Element buildDOMTree(Document document)
  {
    // The superclass builds the element with the common attributes; this method only adds to it.
    Element elem = super.buildDOMTree(document);
    OiiiCompInstallID cid = getCompInstallID();
    elem.setAttribute("PLAT", OiiiInventoryHelper.platsToString(getPlatforms()));
    elem.setAttribute("TYPE", Integer.toString(cid.getHomeType()));
    // TL is written only for top-level entries, so an absent TL means not top-level when the file
    // is read back.
    if (isTopLevel())
      elem.setAttribute("TL", "T");
    // Written in milliseconds since the epoch: a Date of 1000 ms becomes INST_TIME="1000".
    if (m_installTime != null)
      elem.setAttribute("INST_TIME", Long.toString(m_installTime.getTime()));
    if (m_installerVersion != null)
      elem.setAttribute("INST_VER", m_installerVersion.getVerString(false));
    if (m_sProdHomeLoc != null)
      elem.setAttribute("PROD_HOME_LOC", m_sProdHomeLoc);
    // Both the dependee and referencer lists are appended on every write.
    elem.appendChild(OiiiInventoryHelper.getPairsXML(document, "DEP_LIST", "DEP", getDependees()));
    elem.appendChild(OiiiInventoryHelper.getPairsXML(document, "REF_LIST", "REF", getReferencers()));
    return elem;
  }
}
