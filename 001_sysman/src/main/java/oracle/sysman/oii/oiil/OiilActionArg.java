/*
 * Describes one argument of a library action and writes it back as an ARGUMENT element. The
 * description text is looked up in a resource bundle that the owner sets after construction. The
 * bundle field is transient, so a deserialized argument has none and reports its resource id until
 * setBundle is called again. Platforms are optional and are only written when they narrow the
 * action's own list.
 */
package oracle.sysman.oii.oiil;

import java.io.Serializable;
import java.util.MissingResourceException;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An argument of a library action: its name, type, the resource id of its description and,
 * optionally, the platforms it is passed on.
 */
public class OiilActionArg implements Serializable
{
    static final long serialVersionUID = 1L;

    private String m_name;
    private Class m_type;
    private String m_descID;
    private int[] m_platforms;
    /**
     * Not serialized, and null until setBundle is called; getDescription then returns the raw id.
     */
    private transient OiixJarResourceBundle m_bundle;

    /**
     * @param sName the argument's name
     * @param cType the argument's type
     * @param sDescID the resource id of its description
     */
    public OiilActionArg(String sName, Class cType, String sDescID)
    {
        m_name = sName;
        m_type = cType;
        m_descID = sDescID;
    }

    /** @return the argument's name */
    public String getName()
    {
        return m_name;
    }

    /** @return the argument's type */
    public Class getType()
    {
        return m_type;
    }

    /** @param aiPlats the platforms the argument is passed on; null for those of the action */
    public void setPlatforms(int[] aiPlats)
    {
        m_platforms = aiPlats;
    }

    /** @return the platforms the argument is passed on, null for those of the action */
    public int[] getPlatforms()
    {
        return m_platforms;
    }

    /** @param rb the library's resource bundle */
    public void setBundle(OiixJarResourceBundle rb)
    {
        m_bundle = rb;
    }

    /** @return the description from the bundle, else its resource id */
    public String getDescription()
    {
        // A missing key is not an error: the id is returned instead, and a null id gives null
        // whatever the bundle holds.
        if (m_bundle != null && m_descID != null)
        {
            try
            {
                return m_bundle.getString(m_descID);
            }
            catch (MissingResourceException e)
            {
                // fall back to the id
            }
        }
        return m_descID;
    }

    /**
     * @param document the owner document
     * @param bGeneric whether the action has one entry point for all platforms
     * @param aiActionPlats the action's platforms
     * @return the element {@code <ARGUMENT NAME_ID TYPE [DESC_ID] [PLATS]>}; PLATS is written
     * when the argument has its own platforms that differ from the action's, unless the action
     * is generic
     */
    public Element getXMLElement(Document document, boolean bGeneric, int[] aiActionPlats)
    {
        Element elem = document.createElement("ARGUMENT");
        elem.setAttribute("NAME_ID", m_name);
        if (m_type != null)
        {
            // The fully qualified class name, such as java.lang.String; a null type writes no TYPE
            // attribute.
            elem.setAttribute("TYPE", m_type.getName());
        }
        if (m_descID != null)
        {
            elem.setAttribute("DESC_ID", m_descID);
        }
        // Example with action platforms {A, B}: an argument set to {A} gets PLATS written, one set
        // to {A, B} does not, and a generic action never writes it because one entry point serves
        // all platforms. The comparison and the text form come from OiilXMLHelper.
        if (!bGeneric && m_platforms != null && !OiilXMLHelper.arePlatsSame(m_platforms, aiActionPlats))
        {
            elem.setAttribute("PLATS", OiilXMLHelper.platArrToString(m_platforms));
        }
        return elem;
    }
}
