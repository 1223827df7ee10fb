/*
 * Pairs a component ID with a home index and carries extras for each dependency: rule type, group,
 * install type and a deinstalled flag, none of which equals or hashCode look at. The static
 * factories turn a vector of IDs, optionally with parallel vectors of Integer rule and install
 * types, into pairs for one home. Because identity rests only on the ID and the index, a pair can
 * be found in a Vector by contains or remove whatever its extra fields hold.
 */
package oracle.sysman.oii.oiii;

import java.io.Serializable;
import java.util.Vector;

/**
 * A component ID together with the index of the home it lives in, as kept in the dependee
 * and referencer lists of an inventory entry. Two pairs are equal when their IDs are equal and
 * their home indexes match; the dependency type, group and install type ride along.
 */
public class OiiiCompIdOhPair implements Serializable
{
  static final long serialVersionUID = 1L;

  private OiiiCompInstallID m_cid;
  private int m_iOHIndex;
  /**
   * -1 marks a dependency type that was never set; pairs built without vRuleTypes keep it.
   */
  private int m_iDepType = -1;
  private String m_sDepGroup;
  /**
   * Stays 0 unless setCompInstallType or a factory's vCompTypes sets it.
   */
  private int m_iCompInstallType;
  private boolean m_bDeinstalled;

  /** @param cid the component @param iOHIndex the index of its home */
  public OiiiCompIdOhPair(OiiiCompInstallID cid, int iOHIndex)
  {
    m_cid = cid;
    m_iOHIndex = iOHIndex;
  }

  /** Pairs of each ID with the home index. */
  public static Vector<OiiiCompIdOhPair> createCompIdOhVector(Vector vIds, int iOHIndex)
  {
    // Passes null type vectors, so every pair keeps dependency type -1 and install type 0.
    return createCompIdOhVector(vIds, null, null, iOHIndex);
  }

  /**
   * Pairs of each ID with the home index; element i of vRuleTypes becomes the dependency type and
   * element i of vCompTypes the install type of pair i, where given.
   */
  public static Vector<OiiiCompIdOhPair> createCompIdOhVector(Vector vIds, Vector vRuleTypes,
      Vector vCompTypes, int iOHIndex)
  {
    Vector<OiiiCompIdOhPair> vPairs = new Vector<OiiiCompIdOhPair>();
    // A null vector yields an empty vector, not null.
    if (vIds == null)
      return vPairs;
    for (int i = 0; i < vIds.size(); i++)
    {
      OiiiCompIdOhPair pair = new OiiiCompIdOhPair((OiiiCompInstallID) vIds.elementAt(i), iOHIndex);
      // Type vectors shorter than vIds leave the later pairs at their defaults: with 3 IDs and 1
      // rule type, only pair 0 gets a type. The elements must be Integer, or the cast throws
      // ClassCastException.
      if (vRuleTypes != null && i < vRuleTypes.size())
        pair.setDepType(((Integer) vRuleTypes.elementAt(i)).intValue());
      if (vCompTypes != null && i < vCompTypes.size())
        pair.setCompInstallType(((Integer) vCompTypes.elementAt(i)).intValue());
      vPairs.addElement(pair);
    }
    return vPairs;
  }

  /** @return the component */
  public OiiiCompInstallID getCompID()
  {
    return m_cid;
  }

  /** @return the index of the home the component lives in */
  public int getOHIndex()
  {
    return m_iOHIndex;
  }

  /** The dependency rule type (0 optional, 1 one or more, 3 required); -1 when unknown. */
  public int getDepType()
  {
    return m_iDepType;
  }

  /** @param iDepType the kind of the dependency */
  public void setDepType(int iDepType)
  {
    m_iDepType = iDepType;
  }

  /** The dependency group the pair belongs to; null when none. */
  public String getDepGroup()
  {
    return m_sDepGroup;
  }

  /** @param sDepGroup the dependency group the pair comes from */
  public void setDepGroup(String sDepGroup)
  {
    m_sDepGroup = sDepGroup;
  }

  /** How the component is installed: 0 new, 1 upgrade, 2 reinstall, 3 downgrade. */
  public int getCompInstallType()
  {
    return m_iCompInstallType;
  }

  /** @param iType the install type of the component */
  public void setCompInstallType(int iType)
  {
    m_iCompInstallType = iType;
  }

  /** Whether the component was deinstalled in this session. */
  public boolean isDeinstalled()
  {
    return m_bDeinstalled;
  }

  /** @param bDeinstalled whether the component is deinstalled */
  public void setDeinstalled(boolean bDeinstalled)
  {
    m_bDeinstalled = bDeinstalled;
  }

  /** Optimizes the platform list of the ID. */
  public void optimizePlatList()
  {
    // A pair with a null ID is left as it is.
    if (m_cid != null)
      m_cid.optimizePlatList();
  }

  /** Two pairs are equal when they name the same component in the same home. */
  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (!(obj instanceof OiiiCompIdOhPair))
      return false;
    OiiiCompIdOhPair other = (OiiiCompIdOhPair) obj;
    // The home indexes are compared first, so pairs in different homes differ without their IDs
    // being compared; two null IDs in the same home are equal.
    return m_iOHIndex == other.m_iOHIndex
        && (m_cid == null ? other.m_cid == null : m_cid.equals(other.m_cid));
  }

  /** @return a hash of the component and the home index */
  public int hashCode()
  {
    // This matches equals, since it hashes only the ID and the index: an ID hash of 10 and index 2
    // give 10*31+2 = 312.
    return (m_cid == null ? 0 : m_cid.hashCode()) * 31 + m_iOHIndex;
  }

  /** @return the component and its home index */
  public String toString()
  {
    return "[" + m_cid + "][OH:" + m_iOHIndex + "]";
  }
}
