/*
 * Pairs an installer version with a platform id and defines equality so that an entry can be
 * matched by a plain Integer platform id. Against an Integer, equals compares only the platform;
 * against another OiisInstVer, it compares both fields, treating nulls as equal. hashCode uses the
 * platform alone, which keeps it consistent with both kinds of equality.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;

import oracle.sysman.oii.oiii.OiiiVersion;

/**
 * The installer version that a stage component needs on one platform.
 * It is equal to another OiisInstVer with the same platform and version, and to an Integer that
 * names its platform, so a vector of them can be searched by platform.
 */
public class OiisInstVer implements Serializable
{
    static final long serialVersionUID = 1L;

    private OiiiVersion m_version;
    private Integer m_platform;

    /**
     * @param oVersion the installer version
     * @param oPlatform the platform id
     */
    public OiisInstVer(OiiiVersion oVersion, Integer oPlatform)
    {
        m_version = oVersion;
        m_platform = oPlatform;
    }

    /** @return the platform id */
    public Integer getPlatform()
    {
        return m_platform;
    }

    /** @return the installer version */
    public OiiiVersion getVersion()
    {
        return m_version;
    }

    /** @param oVersion the new installer version */
    public void setVersion(OiiiVersion oVersion)
    {
        m_version = oVersion;
    }

    /**
     * An Integer matches the platform; another OiisInstVer matches platform and version.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Integer)
        {
            // This equality is one-sided: Integer.equals never matches an OiisInstVer, so a match
            // by platform needs this object's equals to be the one that is called.
            return obj.equals(m_platform);
        }
        if (obj instanceof OiisInstVer)
        {
            OiisInstVer other = (OiisInstVer) obj;
            return equalObjs(m_platform, other.m_platform) && equalObjs(m_version, other.m_version);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the platform only, so objects equal under either rule share a hash; a null platform
        // hashes to 0.
        return (m_platform == null) ? 0 : m_platform.hashCode();
    }

    @Override
    public String toString()
    {
        return m_platform + ":" + m_version;
    }

    private static boolean equalObjs(Object a, Object b)
    {
        // Two nulls are equal; a null is never equal to a value.
        return (a == null) ? (b == null) : a.equals(b);
    }
}
