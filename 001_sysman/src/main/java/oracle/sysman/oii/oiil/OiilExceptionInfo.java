/*
 * Describes one exception a library action can throw by class name and description resource id,
 * resolves the description through a bundle set after construction, and writes itself back out as
 * an EXCEPTION element. The bundle is transient, so after deserialization setBundle must be called
 * again or getDescription returns the raw id.
 */
package oracle.sysman.oii.oiil;

import java.io.Serializable;
import java.util.MissingResourceException;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An exception that a library action may throw: its class name and the resource id of its
 * description.
 */
public class OiilExceptionInfo implements Serializable
{
    static final long serialVersionUID = 1L;

    private String m_name;
    private String m_descID;
    private transient OiixJarResourceBundle m_bundle;

    /**
     * @param sName the exception's class name
     * @param sDescID the resource id of its description
     */
    public OiilExceptionInfo(String sName, String sDescID)
    {
        m_name = sName;
        m_descID = sDescID;
    }

    /** @return the exception's class name */
    public String getName()
    {
        return m_name;
    }

    /** @param rb the library's resource bundle */
    public void setBundle(OiixJarResourceBundle rb)
    {
        m_bundle = rb;
    }

    /** @return the description from the bundle, else its resource id */
    public String getDescription()
    {
        if (m_bundle != null && m_descID != null)
        {
            try
            {
                // A missing key is not an error: the catch below drops through so the id itself is
                // returned as the description.
                return m_bundle.getString(m_descID);
            }
            catch (MissingResourceException e)
            {
                // fall back to the id
            }
        }
        return m_descID;
    }

    /** @return the element {@code <EXCEPTION NAME DESC_ID/>} */
    public Element getXMLElement(Document document)
    {
        Element elem = document.createElement("EXCEPTION");
        elem.setAttribute("NAME", m_name);
        // DESC_ID is left out rather than written empty when no id is set, while NAME is always
        // written.
        if (m_descID != null)
        {
            elem.setAttribute("DESC_ID", m_descID);
        }
        return elem;
    }
}
