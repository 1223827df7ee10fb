/*
 * Describes one component for installation: its languages, a jar descriptor, three kinds of
 * library dependencies and two availability flags. The library vectors sit in a fixed-size array
 * indexed 0 actions, 1 queries, 2 dialogs. newLibDeps creates that array, convertLibDepsVector
 * repairs it on a deserialized copy, and clone gives each copy its own vectors. The resource
 * bundle is transient, so a deserialized instance has none until setResBundle is called again.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiix.OiixJarResourceBundle;

/**
 * Properties of a component: its languages, what its install jar holds, the libraries it needs
 * (one vector each for action, query and dialog libraries) and whether it has a prerequisite
 * and a product home. Serialized into component jars.
 */
public class OiisCompProperties implements Serializable, Cloneable
{
    static final long serialVersionUID = 1L;

    /** Number of library kinds: actions, queries, dialogs. */
    public static final int LIB_TYPES = 3;

    private OiiiCompInstallID m_cid;
    private Vector m_supportedLangs;
    private Locale m_defaultLang;
    private OiisCompJarInfo m_compJarInfo = new OiisCompJarInfo();
    /**
     * Field initializers do not run when an instance is deserialized, so a stream that lacks this
     * field leaves it null. Call convertLibDepsVector before indexing getLibDeps on such an
     * object.
     */
    private Vector[] m_libDeps = newLibDeps();
    private boolean m_bNoPreReq;
    private boolean m_bNoProdHome;
    private transient OiixJarResourceBundle m_resBundle;

    /** @param cid the component */
    public OiisCompProperties(OiiiCompInstallID cid)
    {
        m_cid = cid;
    }

    /** @return the component */
    public OiiiCompInstallID getCompInstallID()
    {
        return m_cid;
    }

    /** @param vLangs the languages (Locale) the component supports */
    public void setSupportedLangs(Vector vLangs)
    {
        m_supportedLangs = vLangs;
    }

    /** @return the languages the component supports */
    public Vector getSupportedLangs()
    {
        return m_supportedLangs;
    }

    /** @param oLang the component's default language */
    public void setDefaultLang(Locale oLang)
    {
        m_defaultLang = oLang;
    }

    /** @return the component's default language, null if none is set */
    public Locale getDefaultLang()
    {
        return m_defaultLang;
    }

    /** @return what the install jar holds */
    public OiisCompJarInfo getCompJarInfo()
    {
        return m_compJarInfo;
    }

    /** @param info what the install jar holds */
    public void setCompJarInfo(OiisCompJarInfo info)
    {
        m_compJarInfo = info;
    }

    /** @return the OiisLibDeps vectors for action (0), query (1) and dialog (2) libraries */
    public Vector[] getLibDeps()
    {
        return m_libDeps;
    }

    /** @param vLibs the OiisLibDeps of the library kind @param iType 0, 1 or 2 */
    public void setLibraryDeps(Vector vLibs, int iType)
    {
        // The slot is replaced, not merged. An iType outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException, and a null vLibs leaves a hole that convertLibDepsVector
        // later fills with an empty vector.
        m_libDeps[iType] = vLibs;
    }

    /**
     * Makes sure there is one non-null vector per library kind (an object read from a jar may
     * lack some).
     */
    public void convertLibDepsVector()
    {
        // Example: an array of length 2 holding [v0, null] is replaced by a length-3 array with v0
        // copied into slot 0, and the loop below puts empty vectors in slots 1 and 2. An array
        // already at least LIB_TYPES long is kept as is.
        if (m_libDeps == null || m_libDeps.length < LIB_TYPES)
        {
            Vector[] aNew = newLibDeps();
            for (int i = 0; m_libDeps != null && i < m_libDeps.length; i++)
            {
                aNew[i] = m_libDeps[i];
            }
            m_libDeps = aNew;
        }
        for (int i = 0; i < m_libDeps.length; i++)
        {
            if (m_libDeps[i] == null)
            {
                m_libDeps[i] = new Vector();
            }
        }
    }

    /** @param bNoPreReq whether the component has no prerequisite class */
    public void setNoPreReq(boolean bNoPreReq)
    {
        m_bNoPreReq = bNoPreReq;
    }

    /** @return whether the component has no prerequisite class */
    public boolean isNoPreReqAvailable()
    {
        return m_bNoPreReq;
    }

    /** @param bNoProdHome whether the component has no product home class */
    public void setNoProdHome(boolean bNoProdHome)
    {
        m_bNoProdHome = bNoProdHome;
    }

    /** @return whether the component has no product home class */
    public boolean isNoProdHomeAvailable()
    {
        return m_bNoProdHome;
    }

    /** @param rb the component's resources */
    public void setResBundle(OiixJarResourceBundle rb)
    {
        m_resBundle = rb;
    }

    /** @return the component's resources */
    public OiixJarResourceBundle getResBundle()
    {
        return m_resBundle;
    }

    /** @return a copy with its own library vectors */
    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies fields shallowly, so the clone shares the component id,
            // languages, jar info and bundle with this object; only the library array is rebuilt.
            OiisCompProperties oClone = (OiisCompProperties) super.clone();
            oClone.m_libDeps = newLibDeps();
            for (int i = 0; m_libDeps != null && i < m_libDeps.length && i < LIB_TYPES; i++)
            {
                // Vector.clone copies the list but not its elements. Adding or removing entries in
                // the clone therefore leaves this object alone, while the items themselves stay
                // shared. Slots past LIB_TYPES are not copied, and null slots become empty
                // vectors.
                oClone.m_libDeps[i] = (m_libDeps[i] == null) ? new Vector() : (Vector) m_libDeps[i].clone();
            }
            return oClone;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so super.clone does not throw here. The checked
            // exception is wrapped so clone need not declare it.
            throw new InternalError(e.getMessage());
        }
    }

    private static Vector[] newLibDeps()
    {
        Vector[] a = new Vector[LIB_TYPES];
        for (int i = 0; i < LIB_TYPES; i++)
        {
            a[i] = new Vector();
        }
        return a;
    }
}
