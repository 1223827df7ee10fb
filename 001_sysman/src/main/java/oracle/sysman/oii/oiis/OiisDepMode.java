/*
 * Represents one install type. It holds resource ids rather than text for its name and
 * description, and resolves them through a bundle given after construction. The bundle is
 * transient, so after deserialization the getters return their fallback values until
 * OiisDeps.setResourceBundle passes a bundle down again. Dependency-group settings are looked up
 * by group name.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * An install type of a component: its internal name, the resource ids of its display name and
 * description, and how it treats each dependency group (products.xml INST_TYPE).
 */
public class OiisDepMode implements Serializable
{
    static final long serialVersionUID = 1L;

    private String m_internalName;
    private String m_nameId;
    private String m_descId;
    private Vector m_depRuleProps;
    private transient OiixJarResourceBundle m_bundle;

    /**
     * @param sName the internal name
     * @param sNameId the resource id of the display name
     * @param vProps the OiisDepRuleProperty of the install type
     */
    public OiisDepMode(String sName, String sNameId, Vector vProps)
    {
        m_internalName = sName;
        m_nameId = sNameId;
        // The given vector is kept by reference, so the caller's later changes show here. Null
        // becomes an empty vector, so lookups never need a null check.
        m_depRuleProps = (vProps == null) ? new Vector() : vProps;
    }

    /** @return the internal name */
    public String getInternalName()
    {
        return m_internalName;
    }

    /** @return the display name from the bundle, else the internal name */
    public String getName()
    {
        String sName = lookup(m_nameId);
        return (sName == null) ? m_internalName : sName;
    }

    /** @param sDescId the resource id of the description */
    public void setDescription(String sDescId)
    {
        m_descId = sDescId;
    }

    /** @return the description from the bundle, else its resource id */
    public String getDescription()
    {
        String sDesc = lookup(m_descId);
        // Falls back to the id itself, which is null when setDescription was never called.
        return (sDesc == null) ? m_descId : sDesc;
    }

    /** @return the OiisDepRuleProperty of the install type */
    public Vector getDepRuleProps()
    {
        return m_depRuleProps;
    }

    /** @return the property for the named dependency group, null if none */
    public OiisDepRuleProperty getDepRuleProperty(String sRuleName)
    {
        for (Object o : m_depRuleProps)
        {
            OiisDepRuleProperty oProp = (OiisDepRuleProperty) o;
            // The stored name is tested for null first; a null sRuleName therefore never matches.
            if (oProp.getRuleName() != null && oProp.getRuleName().equals(sRuleName))
            {
                return oProp;
            }
        }
        return null;
    }

    /** @param rb the component bundle that names are read from */
    public void setResourceBundle(OiixJarResourceBundle rb)
    {
        m_bundle = rb;
    }

    private String lookup(String sKey)
    {
        // Returning null makes both getters use their fallback; a key missing from the bundle is
        // treated the same way.
        if (m_bundle == null || sKey == null)
        {
            return null;
        }
        try
        {
            return m_bundle.getString(sKey);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
