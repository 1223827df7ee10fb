/*
 * Holds, for one component listed in a dependency group, whether it starts selected and the name
 * of the install type to use for it. Every field has a setter, so an instance can be adjusted
 * after construction. The install type is kept only as a name, which
 * OiisDepInfo.getDepMode(String) can resolve.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;

import oracle.sysman.oii.oiii.OiiiCompInstallID;

/**
 * A component of a dependency group as an install type sees it: whether it is selected and the
 * install type to use for it (products.xml DEP_GRP_CMP).
 */
public class OiisDepRuleComp implements Serializable
{
    static final long serialVersionUID = 1L;

    private OiiiCompInstallID m_comp;
    private boolean m_bSelected;
    /**
     * May be null; OiisDepInfo.getDepMode(String) returns null for a null name rather than
     * choosing a default.
     */
    private String m_depModeName;

    /**
     * @param cid the component
     * @param bSelected whether it is selected by default
     * @param sDepModeName the install type to use for it
     */
    public OiisDepRuleComp(OiiiCompInstallID cid, boolean bSelected, String sDepModeName)
    {
        m_comp = cid;
        m_bSelected = bSelected;
        m_depModeName = sDepModeName;
    }

    /** @return the component */
    public OiiiCompInstallID getComp()
    {
        return m_comp;
    }

    /** @param cid the component */
    public void setComp(OiiiCompInstallID cid)
    {
        m_comp = cid;
    }

    /** @return whether the component is selected by default */
    public boolean getSelected()
    {
        return m_bSelected;
    }

    /** @param bSelected whether the component is selected by default */
    public void setSelected(boolean bSelected)
    {
        m_bSelected = bSelected;
    }

    /** @return the install type to use for the component */
    public String getDepModeName()
    {
        return m_depModeName;
    }

    /** @param sDepModeName the install type to use for the component */
    public void setDepModeName(String sDepModeName)
    {
        m_depModeName = sDepModeName;
    }
}
