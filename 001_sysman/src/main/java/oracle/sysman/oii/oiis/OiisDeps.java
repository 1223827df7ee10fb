/*
 * Holds a component's dependency groups and install types and works across both lists. It offers a
 * lookup by name, collects every dependee, runs the platform-list step on each dependee and pushes
 * one resource bundle into every group and install type. The bundle field is transient, so after
 * deserialization isResourceBundleSet reports false. setResourceBundle must then be called again
 * before names and descriptions resolve. Either list may be null, and every method checks for
 * that.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * The dependencies of a component: its dependency groups (OiisDepRule) and its install types
 * (OiisDepMode). Serialized into component jars.
 */
public class OiisDeps implements Serializable
{
    static final long serialVersionUID = 1L;

    private Vector m_depRules;
    private Vector m_depModes;
    private transient OiixJarResourceBundle m_bundle;

    /**
     * @param vRules the OiisDepRule of the component
     * @param vModes the OiisDepMode of the component
     */
    public OiisDeps(Vector vRules, Vector vModes)
    {
        // Both vectors are kept by reference, not copied.
        m_depRules = vRules;
        m_depModes = vModes;
    }

    /** @return the dependency groups */
    public Vector getDepRules()
    {
        return m_depRules;
    }

    /** @param vRules the dependency groups */
    public void setDepRules(Vector vRules)
    {
        m_depRules = vRules;
    }

    /** @return the named dependency group, null if none */
    public OiisDepRule getDepRule(String sName)
    {
        if (m_depRules != null && sName != null)
        {
            for (Object o : m_depRules)
            {
                if (sName.equals(((OiisDepRule) o).getName()))
                {
                    return (OiisDepRule) o;
                }
            }
        }
        return null;
    }

    /** @return the install types */
    public Vector getDepModes()
    {
        return m_depModes;
    }

    /** @param vModes the install types */
    public void setDepModes(Vector vModes)
    {
        m_depModes = vModes;
    }

    /** @return every dependee of every group, each once, in group order */
    public Vector getAllDependees()
    {
        Vector vAll = new Vector();
        if (m_depRules != null)
        {
            for (Object o : m_depRules)
            {
                for (Object cid : ((OiisDepRule) o).getDepCompIds())
                {
                    // contains uses equals, so dependees equal by that test are listed once, at
                    // the position where they first appear. Example: groups [A, B] and [B, C] give
                    // A, B, C.
                    if (!vAll.contains(cid))
                    {
                        vAll.addElement(cid);
                    }
                }
            }
        }
        return vAll;
    }

    /** Optimizes the platform list of each dependee. */
    public void optimizePlatList()
    {
        if (m_depRules != null)
        {
            for (Object o : m_depRules)
            {
                // Runs once per appearance, so an id listed in two groups is processed twice.
                for (Object cid : ((OiisDepRule) o).getDepCompIds())
                {
                    ((OiiiCompInstallID) cid).optimizePlatList();
                }
            }
        }
    }

    /** Dependencies hold no size vectors; nothing is released. */
    public void optimizeSizeVector()
    {
    }

    /** @return whether a resource bundle was given to the groups and install types */
    public boolean isResourceBundleSet()
    {
        return m_bundle != null;
    }

    /** Gives the component bundle to every group and install type. */
    public void setResourceBundle(OiixJarResourceBundle rb)
    {
        // Stored before propagating, so isResourceBundleSet reflects the last call. Passing null
        // clears the bundle here and in every group and install type.
        m_bundle = rb;
        if (m_depRules != null)
        {
            for (Object o : m_depRules)
            {
                ((OiisDepRule) o).setResourceBundle(rb);
            }
        }
        if (m_depModes != null)
        {
            for (Object o : m_depModes)
            {
                ((OiisDepMode) o).setResourceBundle(rb);
            }
        }
    }
}
