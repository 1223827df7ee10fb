/*
 * Describes a component to install beyond the selected top-level ones, keeping its name, version
 * and install flag fixed at construction; the component ID found in the stage and its dependency
 * node are filled in later through setters and stay null until then.
 */
package oracle.sysman.oii.oiio.oiiod;

import oracle.sysman.oii.oiii.OiiiCompInstallID;

/**
 * A component installed in addition to the selected top-level ones, with its install
 * condition: ALWAYS, or ALWAYS_IF_NEW_OR_VERSION_GTE.
 */
public class OiiodAdditionalComps
{
  private final String m_sInternalName;
  private final String m_sVersion;
  /**
   * The value is stored as given and not checked against the two conditions named in the class
   * comment.
   */
  private final String m_sFlag;
  private OiiiCompInstallID m_cid;
  private OiiodDepNode m_depNode;

  /**
   * @param sInternalName the component name
   * @param sVersion the component version
   * @param sFlag ALWAYS or ALWAYS_IF_NEW_OR_VERSION_GTE
   */
  public OiiodAdditionalComps(String sInternalName, String sVersion, String sFlag)
  {
    m_sInternalName = sInternalName;
    m_sVersion = sVersion;
    m_sFlag = sFlag;
  }

  /** @return the component name */
  public String getInternalName()
  {
    return m_sInternalName;
  }

  /** @return the component version */
  public String getVersion()
  {
    return m_sVersion;
  }

  /** @return the install condition */
  public String getFlag()
  {
    return m_sFlag;
  }

  /** @return the component ID found in the stage */
  public OiiiCompInstallID getCID()
  {
    return m_cid;
  }

  /** @param cid the component ID found in the stage */
  public void setCID(OiiiCompInstallID cid)
  {
    m_cid = cid;
  }

  /** @return the dependency node of the component */
  public OiiodDepNode getDepNode()
  {
    return m_depNode;
  }

  /** @param node the dependency node of the component */
  public void setDepNode(OiiodDepNode node)
  {
    m_depNode = node;
  }
}
