/*
 * Models one dependency group; its type constant says how many of the named components must be
 * present. Types convert between numbers and names through TYPE_NAMES, whose positions are the
 * constant values. The description is resolved from a transient bundle given later.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * A dependency group of a component: its name, its type and the components it names
 * (products.xml DEP_GRP).
 */
public class OiisDepRule implements Serializable
{
    static final long serialVersionUID = 1L;

    /** Every dependee is optional. */
    public static final int OPTIONAL = 0;
    /** At least one dependee is needed. */
    public static final int ONE_OR_MORE = 1;
    /** Exactly one dependee is needed. */
    public static final int EXACTLY_ONE = 2;
    /** Every dependee is needed. */
    public static final int REQUIRED = 3;

    /**
     * Each name sits at the index equal to its constant, and both conversions rely on that.
     * Reordering this array or the constants would mis-map every type.
     */
    private static final String[] TYPE_NAMES = {"OPTIONAL", "ONE_OR_MORE", "EXACTLY_ONE", "REQUIRED"};

    private String m_name;
    private int m_type;
    private String m_desc;
    private Vector m_depCompIds;
    private transient OiixJarResourceBundle m_bundle;

    /**
     * @param sName the group's name
     * @param iType the type, OPTIONAL to REQUIRED
     * @param sDesc the resource id of the description
     * @param vCids the OiiiCompInstallID of the dependees
     */
    public OiisDepRule(String sName, int iType, String sDesc, Vector vCids)
    {
        m_name = sName;
        m_type = iType;
        m_desc = sDesc;
        // Null becomes an empty vector, so callers of getDepCompIds can iterate without a null
        // check. A non-null vector is kept by reference.
        m_depCompIds = (vCids == null) ? new Vector() : vCids;
    }

    /**
     * Reads a type: a name (OPTIONAL, ONE_OR_MORE, EXACTLY_ONE, REQUIRED, any case) or its number.
     * @return the type, OPTIONAL when unknown
     */
    public static int getTypeFromString(String sType)
    {
        if (sType == null)
        {
            return OPTIONAL;
        }
        String s = sType.trim();
        for (int i = 0; i < TYPE_NAMES.length; i++)
        {
            // Each position accepts both its name and its number. Example: " required " trims to a
            // match at index 3, "2" gives EXACTLY_ONE, while "5" or "MANDATORY" match nothing and
            // give OPTIONAL.
            if (TYPE_NAMES[i].equalsIgnoreCase(s) || String.valueOf(i).equals(s))
            {
                return i;
            }
        }
        return OPTIONAL;
    }

    /** @return the name of a type, null when unknown */
    public static String getTypeString(int iType)
    {
        return (iType >= 0 && iType < TYPE_NAMES.length) ? TYPE_NAMES[iType] : null;
    }

    /** @return the group's name */
    public String getName()
    {
        return m_name;
    }

    /** @return the type, OPTIONAL to REQUIRED */
    public int getType()
    {
        return m_type;
    }

    /** @return the OiiiCompInstallID of the dependees */
    public Vector getDepCompIds()
    {
        return m_depCompIds;
    }

    /** @param rb the component bundle that the description is read from */
    public void setResourceBundle(OiixJarResourceBundle rb)
    {
        m_bundle = rb;
    }

    /** @return the translated description, else its resource id */
    public String getDescription()
    {
        // The raw resource id is returned when there is no bundle (as after deserialization, since
        // the field is transient) or when the id is missing from the bundle.
        if (m_bundle != null && m_desc != null)
        {
            try
            {
                return m_bundle.getString(m_desc);
            }
            catch (MissingResourceException e)
            {
                // fall back to the id
            }
        }
        return m_desc;
    }
}
