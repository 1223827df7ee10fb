/*
 * Holds a component jar's descriptor entries as string key/value pairs in one Properties table.
 * The table is filled either by load from a properties.ci stream or entry by entry through
 * setProperty. Typed getters read it back, each looking up one of the key constants. Only
 * getActionsClass supplies a fallback; every other getter yields null for an absent key. The table
 * is a non-transient field of a Serializable class, so its entries are written along with the
 * object.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * What a component's install jar holds: the names of its serialized objects and classes, read
 * from the jar's properties.ci or from products.xml CMP_JAR_INFO/INFO@{NAME, VAL}. The keys are
 * the constants below.
 */
public class OiisCompJarInfo implements Serializable
{
    /**
     * Fixed serialization version, so streams stay readable while the field layout stays
     * compatible.
     */
    static final long serialVersionUID = 1L;

    /** Key of the serialized OiisCompProperties entry. */
    public static final String PROP_OBJ = "PROP_OBJ";
    /** Key of the serialized OiisDeps entry. */
    public static final String DEP_OBJ = "DEP_OBJ";
    /** Key of the file map entry. */
    public static final String FILEMAP_OBJ = "FILEMAP_OBJ";
    /** Key of the context class. */
    public static final String CONTEXT_CLASS = "CONTEXT_CLASS";
    /** Key of the identifiers XML entry. */
    public static final String IDENTIFIERS_XML = "IDENTIFIERS_XML";
    /** Key of the constants class. */
    public static final String CONSTANTS_CLASS = "CONSTANTS_CLASS";
    /** Key of the product home class. */
    public static final String PRODHOME_CLASS = "PRODHOME_CLASS";
    /** Key of the prerequisite class. */
    public static final String PREREQ_CLASS = "PREREQ_CLASS";
    /** Key of the actions class. */
    public static final String ACTIONS_CLASS = "ACTIONS_CLASS";
    /** Key of the resources class. */
    public static final String RESOURCES_CLASS = "RESOURCES_CLASS";
    /** Key of the resource bundle class. */
    public static final String RESOURCE_BUNDLE_CLASS = "RESOURCE_BUNDLE_CLASS";

    /** The actions class used when the jar names none. */
    public static final String DEFAULT_ACTIONS_CLASS = "oracle.sysman.oii.oiis.OiisCompActions";

    /**
     * The single store behind every getter. It is created with the object, so it is never null.
     * load and setProperty add to what it already holds, and a later value replaces an earlier one
     * under the same key.
     */
    private Properties m_props = new Properties();

    /**
     * Reads the entries of a properties.ci stream and closes it.
     * @throws IOException when the stream is missing or unreadable
     */
    public void load(InputStream is) throws IOException
    {
        // A null stream stands for a properties.ci absent from the jar. It is reported as
        // IOException so callers handle it like a read failure.
        if (is == null)
        {
            throw new IOException("properties.ci not found");
        }
        try
        {
            m_props.load(is);
        }
        finally
        {
            // Closing in finally releases the stream even when Properties.load throws on malformed
            // input, so the caller must not reuse it afterwards.
            is.close();
        }
    }

    /** Sets one entry. */
    public void setProperty(String sName, String sValue)
    {
        // Properties is a Hashtable, which rejects null keys and values with NullPointerException.
        // Such pairs are dropped silently instead, and any earlier value for that name stays in
        // place.
        if (sName != null && sValue != null)
        {
            m_props.setProperty(sName, sValue);
        }
    }

    /** @return the named entry, null if none */
    public String getProperty(String sName)
    {
        return m_props.getProperty(sName);
    }

    /** @return the serialized OiisCompProperties entry */
    public String getPropObj()
    {
        return m_props.getProperty(PROP_OBJ);
    }

    /** @return the serialized OiisDeps entry */
    public String getDepObj()
    {
        return m_props.getProperty(DEP_OBJ);
    }

    /** @return the file map entry */
    public String getFileMapObj()
    {
        return m_props.getProperty(FILEMAP_OBJ);
    }

    /** @return the context class */
    public String getContextClass()
    {
        return m_props.getProperty(CONTEXT_CLASS);
    }

    /** @return the identifiers XML entry */
    public String getIdentifiersXML()
    {
        return m_props.getProperty(IDENTIFIERS_XML);
    }

    /** @return the constants class */
    public String getConstantsClass()
    {
        return m_props.getProperty(CONSTANTS_CLASS);
    }

    /** @return the product home class */
    public String getProdHomeClass()
    {
        return m_props.getProperty(PRODHOME_CLASS);
    }

    /** @return the prerequisite class */
    public String getPreRequisiteClass()
    {
        return m_props.getProperty(PREREQ_CLASS);
    }

    /** @return the actions class, DEFAULT_ACTIONS_CLASS when none is named */
    public String getActionsClass()
    {
        // Example: a properties.ci without an ACTIONS_CLASS line yields
        // oracle.sysman.oii.oiis.OiisCompActions. A line reading ACTIONS_CLASS= yields the empty
        // string, because only an absent key triggers the default.
        return m_props.getProperty(ACTIONS_CLASS, DEFAULT_ACTIONS_CLASS);
    }

    /** @return the resources class */
    public String getResourcesClass()
    {
        return m_props.getProperty(RESOURCES_CLASS);
    }

    /** @return the resource bundle class */
    public String getResourceBundleClass()
    {
        return m_props.getProperty(RESOURCE_BUNDLE_CLASS);
    }

    /**
     * Releases what the info holds of the install jar before the component is loaded from it
     * (OiicPullSession.prefetchComponentJars): it holds names only, no open file, and the load
     * right after reads them, so every entry stays.
     */
    public void disposeForInstall()
    {
    }
}
