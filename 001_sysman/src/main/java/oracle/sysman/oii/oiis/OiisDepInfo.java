/*
 * Binds a component's dependencies to the name of the install type picked for it. getDepMode
 * resolves that name to an OiisDepMode by searching the dependencies' install types in order.
 */
package oracle.sysman.oii.oiis;

import java.util.Vector;

/**
 * The dependencies of a component together with the install type chosen for it.
 */
public class OiisDepInfo
{
    private OiisDeps m_deps;
    private String m_depModeName;

    /** @param deps the component's dependencies */
    public OiisDepInfo(OiisDeps deps)
    {
        m_deps = deps;
    }

    /** @return the component's dependencies */
    public OiisDeps getDeps()
    {
        return m_deps;
    }

    /** @param sName the internal name of the chosen install type */
    public void setDepModeName(String sName)
    {
        m_depModeName = sName;
    }

    /** @return the internal name of the chosen install type, null if none was chosen */
    public String getDepModeName()
    {
        return m_depModeName;
    }

    /** @return the chosen install type, else the first one, null if there is none */
    public OiisDepMode getDepMode()
    {
        OiisDepMode oMode = getDepMode(m_depModeName);
        // Falls back to the first install type only when no name was chosen; a chosen name that
        // matches nothing still yields null. Example: with modes Typical and Custom, a null name
        // gives Typical and the name Minimal gives null.
        if (oMode == null && m_depModeName == null)
        {
            Vector vModes = (m_deps == null) ? null : m_deps.getDepModes();
            if (vModes != null && !vModes.isEmpty())
            {
                oMode = (OiisDepMode) vModes.elementAt(0);
            }
        }
        return oMode;
    }

    /** @return the install type with the internal name, null if none */
    public OiisDepMode getDepMode(String sName)
    {
        Vector vModes = (m_deps == null) ? null : m_deps.getDepModes();
        if (vModes != null && sName != null)
        {
            for (Object o : vModes)
            {
                // Names compare case-sensitively, and the first match wins when two install types
                // share a name.
                if (sName.equals(((OiisDepMode) o).getInternalName()))
                {
                    return (OiisDepMode) o;
                }
            }
        }
        return null;
    }
}
