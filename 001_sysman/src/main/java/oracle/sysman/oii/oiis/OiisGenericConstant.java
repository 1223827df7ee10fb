/*
 * Holds one named, typed constant whose value is either fixed at construction or, when
 * translatable, looked up in a resource bundle that setResourceBundle sets later. getValue tries
 * the key built by formDefaultName before the bare resource id. It falls back to the construction
 * value when the constant is not translatable, has no bundle or id, or neither key is found. The
 * bundle is transient, so after deserialization a translatable constant returns its English value
 * until a bundle is set again.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A named constant of a component. A translatable constant keeps a resource id and reads its
 * value from the component's resource bundle, falling back to the English value it was built
 * with; any other constant keeps its value as given.
 */
public class OiisGenericConstant implements Serializable
{
    static final long serialVersionUID = 1L;

    /** Suffix of the bundle key that holds the default (all platforms) value of a resource id. */
    public static final String DEFAULT_SUFFIX = "_ALL";

    private String m_name;
    private int m_type;
    private boolean m_bTranslatable;
    private String m_id;
    private Object m_value;
    private transient ResourceBundle m_bundle;

    /**
     * @param sName the constant's name
     * @param iType the data type id (see OiisDataTypes)
     * @param bTranslatable whether the value comes from the resource bundle
     * @param sID the resource id of a translatable value, else null
     * @param oValue the value, the English value of a translatable constant
     */
    public OiisGenericConstant(String sName, int iType, boolean bTranslatable, String sID, Object oValue)
    {
        m_name = sName;
        m_type = iType;
        m_bTranslatable = bTranslatable;
        m_id = sID;
        m_value = oValue;
    }

    /**
     * Forms the bundle key that holds the default value of the resource id.
     * @param sID a resource id
     * @return the key, null for a null id
     */
    public static String formDefaultName(String sID)
    {
        // Example: the id "MSG" gives the key "MSG_ALL".
        return (sID == null) ? null : sID + DEFAULT_SUFFIX;
    }

    /** @return the constant's name */
    public String getName()
    {
        return m_name;
    }

    /** @return the data type id */
    public int getType()
    {
        return m_type;
    }

    /** @return whether the value is read from the resource bundle */
    public boolean isTranslatable()
    {
        return m_bTranslatable;
    }

    /** @return the resource id of a translatable constant */
    public String getID()
    {
        return m_id;
    }

    /** @param rb the bundle that translatable values are read from */
    public void setResourceBundle(ResourceBundle rb)
    {
        m_bundle = rb;
    }

    /**
     * @return the translated value of a translatable constant (its default key first, then its
     * id), else the value it was built with
     */
    public Object getValue()
    {
        // All three must hold; a missing bundle or id quietly yields the construction value rather
        // than throwing.
        if (m_bTranslatable && m_bundle != null && m_id != null)
        {
            // The order decides which value wins when both keys exist: the id "TITLE" checks
            // "TITLE_ALL" first, then "TITLE".
            String[] asKeys = {formDefaultName(m_id), m_id};
            for (String sKey : asKeys)
            {
                try
                {
                    // ResourceBundle.getString throws ClassCastException for a key that maps to a
                    // non-string object; only a missing key is caught here and moves on to the
                    // next one.
                    return m_bundle.getString(sKey);
                }
                catch (MissingResourceException e)
                {
                    // try the next key
                }
            }
        }
        return m_value;
    }

    /** @return the value the constant was built with (the English text of a translatable one) */
    public Object getEnglishValue()
    {
        return m_value;
    }
}
