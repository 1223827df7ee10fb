package oracle.sysman.oii.oiii;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilXMLHelper;
import oracle.sysman.oii.oiix.OiixEnumException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

import org.w3c.dom.Element;

// represents a Component Install Identifier (name + version +
//platform + compType)

public class OiiiCompInstallID implements Serializable, OiiiVersioned
{
    /**
     * Fixed so that instances serialized earlier can still be read. Changing it breaks reading
     * them.
     */
    static final long serialVersionUID = -9065560263812660771L;

    private String m_name; // Component name

    private OiiiVersion m_version; // Component version

    private OiiiVersion m_replaceVer; // for which an existing component be replaced

    private int m_releaseLevel; // release level

    private Vector<Integer> m_platforms; // vector of platforms this component is installed on

    private int m_compType; // component type

    private boolean m_extDep;

    private String m_depHome;

    /**
     * The main constructor and setHomeType keep this equal to (home type != S_NON_ORACLE_HOME).
     * isOracleHomeComp reads the type instead, so for S_APPLTOP this flag is true while
     * isOracleHomeComp returns false.
     */
    private boolean m_oracleHomeComp = true;

    public static final int S_NON_ORACLE_HOME = 0;

    public static final int S_SINGLE_ORACLE_HOME = 1;

    public static final int S_MULTIPLE_ORACLE_HOME = 2;

    public static final int S_APPLTOP = 3;

    public static final int S_COMPONENT_TYPES = 4;

    private int m_oracleHomeType = S_MULTIPLE_ORACLE_HOME; // Set this to reflect default behaviour

    /**
     * Static, so one setShouldOptimize call affects every instance.
     */
    private static transient boolean s_bShouldOptimize = false;

    /**
     * Retains the unknown XML elements that were present in xml.
     * 
     */
    private transient Element m_unknownXMLElement;

    /**
     * The oracleHomeComp argument is not used. The flag is always derived from oracleHomeType.
     */
    public OiiiCompInstallID(String name, OiiiVersion version, Vector platforms, OiiiVersion replaceVer, int compType,
            int oracleHomeType, boolean oracleHomeComp, int releaseLevel, boolean bConvert)
    {
        this(name, version, platforms, replaceVer, compType, oracleHomeType, releaseLevel, bConvert);
    }

    public OiiiCompInstallID(String name, OiiiVersion version, Vector platforms, OiiiVersion replaceVer, int compType,
            int oracleHomeType, int releaseLevel)
    {
        this(name, version, platforms, replaceVer, compType, oracleHomeType, releaseLevel, true);
    }

    public OiiiCompInstallID(String name, OiiiVersion version, Vector platforms, OiiiVersion replaceVer, int compType,
            int oracleHomeType, int releaseLevel, boolean bConvert)
    {
        this(name, version, platforms, replaceVer, compType, oracleHomeType, releaseLevel, bConvert, false, "");
    }

    /**
     * Main constructor. The platforms Vector is stored by reference, so later changes by the
     * caller show through. oracleHomeType is not range-checked here, unlike in setHomeType.
     */
    public OiiiCompInstallID(String name, OiiiVersion version, Vector platforms, OiiiVersion replaceVer, int compType,
            int oracleHomeType, int releaseLevel, boolean bConvert, boolean bExtDep, String homeLoc)
    {
        m_name = name; // Assign component name
        m_version = version; // Assign component version
        m_platforms = platforms; // Assign component platforms
        m_replaceVer = replaceVer; // Assign Replace version
        setCompType(compType); // Assign component type
        m_oracleHomeType = oracleHomeType; // Assign Oracle Home type
        m_releaseLevel = releaseLevel; // Assign release level

        // With bConvert false, both versions are kept exactly as passed. The setters always
        // normalize.
        if (bConvert == true)
        {
            m_version = OiiiVersion.getStandardForm(m_version);
            m_replaceVer = OiiiVersion.getStandardForm(m_replaceVer);
        }
        if (m_oracleHomeType == S_NON_ORACLE_HOME)
            m_oracleHomeComp = false;
        else
            m_oracleHomeComp = true;

        m_extDep = bExtDep;
        m_depHome = homeLoc;
    }

    public OiiiCompInstallID(String name, OiiiVersion version, Vector vPlatforms)
    {
        // Defaults: replace version 0.0.0.0.0, component type S_COMPONENT, non-Oracle-home, release level S_PRODUCTION,
        // versions normalized, no external dependency.
        this(name, version, vPlatforms, new OiiiVersion("0.0.0.0.0"),
                OiiiCompType.S_COMPONENT, OiiiCompInstallID.S_NON_ORACLE_HOME,
                OiiiReleaseLevels.S_PRODUCTION);
    }

    public OiiiCompInstallID(String name, OiiiVersion version, Vector vPlatforms, boolean bExtDep, String depHome)
    {
        this(name, version, vPlatforms, new OiiiVersion("0.0.0.0.0"),
                OiiiCompType.S_COMPONENT, OiiiCompInstallID.S_NON_ORACLE_HOME,
                OiiiReleaseLevels.S_PRODUCTION, true, bExtDep, depHome);
    }

    //=======================================================================
    // public functions
    //=======================================================================
    public void setName(String sName)
    {
        m_name = sName;
    }

    public String getName()
    {
        return m_name;
    }

    public void setVersion(OiiiVersion sVersion)
    {
        m_version = OiiiVersion.getStandardForm(sVersion);
    }

    public OiiiVersion getVersion()
    {
        return m_version;
    }

    public int getReleaseLevel()
    {
        return m_releaseLevel;
    }

    public int getCompType()
    {
        // A type still 0 is turned into S_COMPONENT on first read, so callers never see 0.
        if (m_compType == 0)
            m_compType = OiiiCompType.S_COMPONENT;
        return m_compType;
    }

    /**
     * Returns true if the component is installed into a single or multiple Oracle Home.
     * 
     */
    public boolean isOracleHomeComp()
    {
        // An S_APPLTOP component is neither an Oracle Home component here nor a NOH component.
        return m_oracleHomeType == S_SINGLE_ORACLE_HOME || m_oracleHomeType == S_MULTIPLE_ORACLE_HOME;
    }

    /**
     * Returns true if the component should not be associated with any Oracle Home.
     * @return Returns true if the component should not be associated with any Oracle Home.
     */
    public boolean isNOHComp()
    {
        return m_oracleHomeType == S_NON_ORACLE_HOME;
    }

    /**
     * 
     * @return Returns true if the given component is APPLTOP component.
     * 
     */
    public boolean isAppltopComponent()
    {
        return m_oracleHomeType == S_APPLTOP;
    }

    /**
     * 
     * @return Returns the Oracle Home type.
     * 
     */
    public int getOracleHomeType()
    {
        return getHomeType();
    }

    public int getHomeType()
    {
        return m_oracleHomeType;
    }

    /**
     * 
     * Sets the Oracle Home Type for this component
     * 
     * @param ohType => Oracle Home type
     */
    public void setOracleHomeType(int ohType)
    {
        setHomeType(ohType);
    }

    public void setHomeType(int ohType)
    {
        // Only the four home-type constants, 0 to 3, are accepted. The flag is updated together
        // with the type so the two stay consistent.
        if (ohType != S_MULTIPLE_ORACLE_HOME && ohType != S_NON_ORACLE_HOME && ohType != S_SINGLE_ORACLE_HOME
                && ohType != S_APPLTOP)
        {
            throw new IllegalArgumentException("Unknown Home type: " + ohType);
        }
        m_oracleHomeType = ohType;
        m_oracleHomeComp = (m_oracleHomeType != S_NON_ORACLE_HOME);
    }

    public void setReleaseLevel(int releaseLevel) throws OiixEnumException
    {

        // Validation comes before the assignment, so a rejected level leaves the field unchanged.
        OiiiReleaseLevels.validateReleaseLevel(releaseLevel); // throws if no match

        m_releaseLevel = releaseLevel;
    }

    public void setCompType(int compType)
    {
        // 0 maps to S_COMPONENT. An invalid nonzero type is ignored and the previous value stays, or 0 if
        // none was set, which getCompType then reports as S_COMPONENT.
        if (compType == 0)
            m_compType = OiiiCompType.S_COMPONENT;
        else if (OiiiCompType.validType(compType))
        {
            m_compType = compType;
        }
    }

    public OiiiVersion getReplaceVersion()
    {
        return m_replaceVer;
    }

    public void setReplaceVersion(OiiiVersion ver)
    {
        m_replaceVer = OiiiVersion.getStandardForm(ver);
    }

    public Vector<Integer> getPlatforms()
    {
        return m_platforms;
    }

    public void setPlatforms(Vector<Integer> platforms)
    {
        m_platforms = platforms;
    }

    // boolean forPlatform() checks to see if the component installID is intended
    // to be installed on a given platform
    // Params: String platform - the platform to find a match for, by common name or id
    // Return: true if there is a match
    // false otherwise
    public boolean forPlatform(String platform)
    {
        return (m_platforms.contains(OiilXMLHelper.platCommonName2Int(platform)));
    }

    public void optimizePlatList()
    {
        // Replaces the platform Vector with a new one only while the static flag is set.
        if (s_bShouldOptimize)
        {
            setPlatforms(OiixPlatform.getOptimizedPlatformVector(getPlatforms()));
        }
    }

    public static void setShouldOptimize(boolean bShouldOptimize)
    {
        s_bShouldOptimize = bShouldOptimize;
    }

    // Returns this identifier itself
    public OiiiCompInstallID getIDAsCompID()
    {
        return this;
    }

    // Compatibility Tests
    public boolean isCompatible(OiiiCompInstallID cid) // returns true if "this" can replace cid
    {
        return isCompatible(cid, true);
    }

    // Compatibility Tests
    public boolean isCompatible(OiiiCompInstallID cid, boolean bIgnoreBuild) // returns true if "this" can replace
                                                                             // cid
    {
        // This ID can replace cid when the names match ignoring case, cid's version is not below
        // m_replaceVer, this version is equal to or later than cid's, and the platform lists share
        // an entry. With version 2.0 and replace version 1.0: cid 1.5 passes, cid 0.9 and cid 2.1
        // fail.
        if (cid != null)
        {
            if (cid == this)
            { // object equality
                return true;
            }
            return (m_name.equalsIgnoreCase(cid.getName())
                    && m_replaceVer.laterThan(cid.getVersion()) == false
                    && (m_version.equals(cid.getVersion(), bIgnoreBuild) || m_version
                            .laterThan(cid.getVersion(), bIgnoreBuild)) && OiixVectorOps
                    .checkIntersection(m_platforms, cid.getPlatforms()) == true);
        } else
            return false;
    }

    public boolean inSameVersionRange(OiiiCompInstallID cid)
    { // returns true if both versions overlap

        if (cid == this)
        { // object equality
            return true;
        }
        // The compInstallId's are considered compatible when:
        // names are the same AND
        // either the replace versions match, OR
        // the version ranges of both overlap.
        if (cid != null)
        {
            // Treats [replace version, version] as a range. A [1.0, 2.0] and B [1.5, 3.0] overlap
            // because neither starts after the other ends. Platforms are not compared.
            return (m_name.equalsIgnoreCase(cid.getName()) && (cid.getReplaceVersion().equals(m_replaceVer)
                    || (m_replaceVer.laterThan(cid.getVersion()) == false && cid.getReplaceVersion().laterThan(
                            m_version) == false)));
        } else
        {
            return (false);
        }
    }

    public boolean canReplace(OiiiCompInstallID cid, int nPlatform)
    {
        return canReplace(cid, nPlatform, true);
    }

    // returns true if "this" can replace comp cid(wrt a platform)
    public boolean canReplace(OiiiCompInstallID cid, int nPlatform, boolean bIgnoreBuild)
    {
        if (cid != null)
        {
            if (cid == this)
            { // object equality
                return true;
            }
            // Same tests as isCompatible, except that nPlatform must appear in this ID's platform
            // list.
            return (m_name.equalsIgnoreCase(cid.getName())
                    && m_replaceVer.laterThan(cid.getVersion()) == false
                    && (m_version.equals(cid.getVersion(), bIgnoreBuild) || m_version
                            .laterThan(cid.getVersion(), bIgnoreBuild)) && OiixVectorOps.vectIndexOf(m_platforms,
                            new Integer(nPlatform)) != -1);
        } else
            return false;
    }

    // returns true if "this" can replace comp cid
    public boolean canReplace(OiiiCompInstallID cid)
    {
        return canReplace(cid, OiixPlatform.getCurrentPlatform());
    }

    public boolean equalsWithPlatInt(OiiiCompInstallID cid)
    {
        return equalsWithPlatInt(cid, true);
    }

    // returns true if "this" is same as comp cid (check platform specific)
    public boolean equalsWithPlatInt(OiiiCompInstallID cid, boolean bIgnoreBuild)
    {
        if (cid != null)
        {
            if (cid == this)
            { // object equality
                return true;
            }
            return (m_name.equalsIgnoreCase(cid.getName())
                    && m_version.equals(cid.getVersion(), bIgnoreBuild) && OiixVectorOps.checkIntersection(
                    m_platforms, cid.getPlatforms()));
        } else
            return false;
    }

    public boolean equalsNoPlat(OiiiCompInstallID cid, int nPlatform)
    {
        return equalsNoPlat(cid, nPlatform, true);
    }

    // returns true if "this" is same as comp cid (check platform specific)
    public boolean equalsNoPlat(OiiiCompInstallID cid, int nPlatform, boolean bIgnoreBuild)
    {
        if (cid != null)
        {
            if (cid == this)
            { // object equality
                return true;
            }
            // nPlatform 0 skips the platform check.
            return (m_name.equalsIgnoreCase(cid.getName())
                    && m_version.equals(cid.getVersion(), bIgnoreBuild) && (nPlatform == 0 || OiixVectorOps
                    .vectIndexOf(m_platforms, new Integer(nPlatform)) != -1));
        } else
            return false;
    }

    public boolean equals(String name)
    {
        return m_name.equalsIgnoreCase(name);
    }

    public boolean equals(OiiiCompInstallID cid)
    {
        return equals(cid, true);
    }

    // returns true if "this" is same as comp cid (including platforms)
    public boolean equals(OiiiCompInstallID cid, boolean bIgnoreBuild)
    {
        if (cid == this)
        { // object equality
            return true;
        }
        if (cid != null)
        {
            // Unlike isCompatible, this needs the platform vectors to be equal, not just
            // overlapping, and it also compares the external-dependency flag.
            return (m_name.equalsIgnoreCase(cid.getName())
                    && m_version.equals(cid.getVersion(), bIgnoreBuild)
                    && OiixVectorOps.vectorsEqual(m_platforms, cid.getPlatforms()) && m_extDep == cid.isExtDep());
        } else
        {
            return (false);
        }
    }

    public boolean equals(Object obj)
    {
        if (obj != null)
        {
            if (obj == this)
            {
                return true;
            }
            // A String argument matches on name alone, ignoring case.
            if (obj instanceof String)
            {
                return (this.equals((String) obj));
            }
            if (obj instanceof OiiiCompInstallID)
            {
                return (this.equals((OiiiCompInstallID) obj));
            } else
            {
                return super.equals(obj);
            }
        } else
        {
            return false;
        }
    }

    // toString() - to allow printout of CompID as a single string
    // Return: java.lang.String
    public String toString()
    {
        Integer plat;
        StringBuffer platStr = new StringBuffer();
        Enumeration plats = m_platforms.elements();
        Integer type = new Integer(m_oracleHomeType);

        while (plats.hasMoreElements())
        {
            plat = (Integer) plats.nextElement();
            platStr.append(plat).append(" ");
        }

        // Output has the shape "name, version, >replaceVersion, [ p1 p2 ][OH:type]". Whether the
        // version shows a build number depends on canIgnoreBuildNumber().
        return m_name + ", " + m_version.getVerString(DefaultOraparamIni.canIgnoreBuildNumber()) + ", >"
                + m_replaceVer.toString() + ", [ " + platStr + "]" + "[OH:" + type.toString() + "]";
    }

    // toHashCode() returns a hashcode for this CompID suitable for hashing
    // purposes.
    // Specifically, the hashcode string is composed of a toHashCode() derived
    // from each field within the object
    // Note that this differs from the toString() in that it uses the
    // toHashCode() method of the
    // component fields as opposed to their toString() version.
    private String toHashCode()
    {
        Integer plat;
        StringBuffer platStr = new StringBuffer();
        Enumeration plats = m_platforms.elements();

        while (plats.hasMoreElements())
        {
            plat = (Integer) plats.nextElement();
            platStr.append(plat + " ");
        }

        // Built from the name (case ignored), version and platforms, which equals compares. The
        // replace version, home type and extDep are not included.
        return m_name.toLowerCase() + ", " + m_version.toHashCode() + ", [ " + platStr + "]";
    }

    public int hashCode()
    {
        return toHashCode().hashCode();
    }

    /**
     * The element is transient, so it is lost when an instance is serialized.
     */
    void setUnknownXMLElement(Element element)
    {
        m_unknownXMLElement = element;
    }

    Element getUnknownXMLElement()
    {
        return m_unknownXMLElement;
    }

    public boolean isExtDep()
    {
        return this.m_extDep;
    }

    public void setExtDep(boolean dep)
    {
        this.m_extDep = dep;
    }

    public String getDepHome()
    {
        return this.m_depHome;
    }

    public void setDepHome(String home)
    {
        this.m_depHome = home;
    }

}
