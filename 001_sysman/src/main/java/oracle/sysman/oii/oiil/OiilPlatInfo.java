/*
 * Records, for one platform id, which fully qualified method runs an action and which native
 * libraries and loader classes it needs; all four values are set once in the constructor and only
 * read back.
 */
package oracle.sysman.oii.oiil;

import java.io.Serializable;

/**
 * The entry point of an action on one platform, with the native libraries and the classes that
 * load them.
 */
public class OiilPlatInfo implements Serializable
{
    static final long serialVersionUID = 1L;

    private String m_method;
    private int m_platform;
    private String[] m_nativeLibs;
    private String[] m_nativeClasses;

    /**
     * @param sMethod the fully qualified method name
     * @param iPlat the platform id
     * @param asLibs the native libraries, may be null
     * @param asClasses the classes that load them, may be null
     */
    public OiilPlatInfo(String sMethod, int iPlat, String[] asLibs, String[] asClasses)
    {
        m_method = sMethod;
        m_platform = iPlat;
        // The arrays are kept as given, not copied, so a caller that changes them afterwards
        // changes what the getters return.
        m_nativeLibs = asLibs;
        m_nativeClasses = asClasses;
    }

    /** @return the platform id */
    public int getPlatform()
    {
        return m_platform;
    }

    /** @return the fully qualified method name */
    public String getMethodName()
    {
        return m_method;
    }

    /** @return the native libraries, may be null */
    public String[] getNativeLibraryNames()
    {
        return m_nativeLibs;
    }

    /** @return the classes that load the native libraries, may be null */
    public String[] getNativeClassNames()
    {
        return m_nativeClasses;
    }
}
