/*
 * Identifies a library by name and version. Equality and hash ignore name case and pass the
 * versions through getStandardForm, so IDs that differ only in those respects compare equal. The
 * constructor normalizes the version and the replace version once. The platform list and installer
 * version stay mutable, and the platforms are rewritten only by optimizePlatList while the static
 * switch is on. isCompatible uses the replace version and the version as the lower and upper
 * bounds of the library versions this one can serve.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Identifies an action, query or dialog library: name, version, platforms, the version it
 * replaces from, and the installer version it needs. Equal IDs have equal names (case ignored)
 * and versions (build number ignored).
 */
public class OiiiLibraryID implements Serializable
{
  static final long serialVersionUID = 1L;

  /**
   * Static and shared by every instance, so setShouldOptimize affects all IDs in the process at
   * once.
   */
  private static transient boolean s_bShouldOptimize = false;

  private final String m_sName;
  private final OiiiVersion m_version;
  private Vector<Integer> m_vPlatforms;
  private final OiiiVersion m_replaceVer;
  private OiiiVersion m_instVer;

  /** @param sName the name @param version the version @param vPlatforms the platforms @param replaceVer the version it replaces */
  public OiiiLibraryID(String sName, OiiiVersion version, Vector vPlatforms, OiiiVersion replaceVer)
  {
    m_sName = sName;
    // Normalized here so that equals, hashCode and isCompatible always compare standard forms.
    m_version = OiiiVersion.getStandardForm(version);
    // The vector is stored as given and not copied, so later changes by the caller show through
    // getPlatforms and forPlatform.
    m_vPlatforms = vPlatforms;
    m_replaceVer = OiiiVersion.getStandardForm(replaceVer);
  }

  /** While set, optimizePlatList optimizes the platform list. */
  public static void setShouldOptimize(boolean bShouldOptimize)
  {
    s_bShouldOptimize = bShouldOptimize;
  }

  /** Replaces the platform list by its optimized form while setShouldOptimize is on. */
  public void optimizePlatList()
  {
    if (s_bShouldOptimize && m_vPlatforms != null)
      m_vPlatforms = OiixPlatform.getOptimizedPlatformVector(m_vPlatforms);
  }

  /** @return the library's name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the library's version */
  public OiiiVersion getVersion()
  {
    return m_version;
  }

  /** @return the version the library replaces */
  public OiiiVersion getReplaceVersion()
  {
    return m_replaceVer;
  }

  /** @return the platforms of the library */
  public Vector<Integer> getPlatforms()
  {
    return m_vPlatforms;
  }

  /** Whether the library is meant for platform iPlat. */
  public boolean forPlatform(int iPlat)
  {
    // A null platform list matches no platform.
    return m_vPlatforms != null && m_vPlatforms.contains(Integer.valueOf(iPlat));
  }

  /** The installer version the library needs; 0 when not known. */
  public OiiiVersion getInstVer()
  {
    // When unset, returns a new 0 version on each call, so the result is never null.
    return m_instVer == null ? new OiiiVersion("0") : m_instVer;
  }

  /** Sets the installer version the library needs; null or "" for not known. */
  public void setInstVer(String sInstVer)
  {
    // Blank strings count as unset, so getInstVer then reports 0 again.
    m_instVer = sInstVer == null || sInstVer.trim().length() == 0 ? null : new OiiiVersion(sInstVer);
  }

  /** Whether this library can stand in for lid: same name, version not older, lid's not below the replace version. */
  public boolean isCompatible(OiiiLibraryID lid)
  {
    // A null lid gives false. Otherwise the names must match ignoring case, the replace version
    // must not be later than lid's version, and lid's version must not be later than this one,
    // both with the true flag.
    return lid != null && m_sName.equalsIgnoreCase(lid.m_sName) && !m_replaceVer.laterThan(lid.m_version, true)
        && !lid.m_version.laterThan(m_version, true);
  }

  /** Two ids are equal when name (case aside) and version agree. */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof OiiiLibraryID))
      return false;
    OiiiLibraryID lid = (OiiiLibraryID) obj;
    // Compares the name with equalsIgnoreCase and the version with equals(..., true); the
    // platforms, replace version and installer version play no part.
    return m_sName.equalsIgnoreCase(lid.m_sName) && m_version.equals(lid.m_version, true);
  }

  /** @return a hash of the name and version */
  public int hashCode()
  {
    // Multiplies the lowercased name's hash by 31 and adds the hash of the version's toHashCode
    // value.
    return m_sName.toLowerCase().hashCode() * 31 + m_version.toHashCode().hashCode();
  }

  /** @return the name and version */
  public String toString()
  {
    return m_sName + ", " + m_version;
  }
}
