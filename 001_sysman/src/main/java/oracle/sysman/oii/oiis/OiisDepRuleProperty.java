/*
 * Records how one install type presents a single dependency group. It ties to an OiisDepRule by
 * group name and carries the per-component choices as OiisDepRuleComp entries.
 * OiisDepMode.getDepRuleProperty finds it by that name.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Vector;

/**
 * How an install type treats one dependency group: whether the user is asked, whether the group
 * is shown expanded, and its components (products.xml DEP_GRP_PRPS).
 */
public class OiisDepRuleProperty implements Serializable
{
    static final long serialVersionUID = 1L;

    private String m_ruleName;
    private boolean m_bAsk;
    /**
     * Not set by the constructor, so a group starts collapsed until setOpen(true) is called.
     */
    private boolean m_bOpen;
    private Vector m_depRuleComps;

    /**
     * @param sRuleName the dependency group's name
     * @param bAsk whether the user is asked
     * @param vComps the OiisDepRuleComp of the group
     */
    public OiisDepRuleProperty(String sRuleName, boolean bAsk, Vector vComps)
    {
        m_ruleName = sRuleName;
        m_bAsk = bAsk;
        // A null list becomes an empty vector; a given vector is kept by reference.
        m_depRuleComps = (vComps == null) ? new Vector() : vComps;
    }

    /** @return the dependency group's name */
    public String getRuleName()
    {
        return m_ruleName;
    }

    /** @return whether the user is asked */
    public boolean shouldAsk()
    {
        return m_bAsk;
    }

    /** @return whether the group is shown expanded */
    public boolean isOpen()
    {
        return m_bOpen;
    }

    /** @param bOpen whether the group is shown expanded */
    public void setOpen(boolean bOpen)
    {
        m_bOpen = bOpen;
    }

    /** @return the OiisDepRuleComp of the group */
    public Vector getDepRuleComps()
    {
        return m_depRuleComps;
    }
}
