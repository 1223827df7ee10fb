/*
 * Holds what every library element shares: a name that doubles as its resource id, a resource
 * bundle supplied through setBundle, and a deprecation flag with a note id. Subclasses reach the
 * name directly through the protected field.
 */
package oracle.sysman.oii.oiil;

import java.io.Serializable;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * Base of the descriptions of a library's elements (actions, queries, dialogs): the name, the
 * library's resource bundle and the deprecation mark.
 */
public class OiilLibElemInfo implements Serializable
{
    static final long serialVersionUID = 1L;

    /** The element's name (its resource id). */
    protected String m_name;
    /**
     * Transient, so a deserialized element has a null bundle until setBundle is called again.
     */
    private transient OiixJarResourceBundle m_bundle;
    private boolean m_bDeprecated;
    private String m_deprecatedDesc;

    /** @param sName the element's name */
    public OiilLibElemInfo(String sName)
    {
        m_name = sName;
    }

    /** @return the element's name */
    public String getName()
    {
        return m_name;
    }

    /** @return the library's resource bundle */
    public OiixJarResourceBundle getBundle()
    {
        return m_bundle;
    }

    /** @param rb the library's resource bundle */
    public void setBundle(OiixJarResourceBundle rb)
    {
        m_bundle = rb;
    }

    /** @return whether the element is deprecated */
    public boolean isDeprecated()
    {
        return m_bDeprecated;
    }

    /** @return the resource id of the deprecation note, null if none */
    public String getDeprecatedDescription()
    {
        return m_deprecatedDesc;
    }
}
