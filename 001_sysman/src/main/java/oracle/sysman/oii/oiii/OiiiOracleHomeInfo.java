/*
 * Holds one central-inventory home record in memory: a fixed index, location and type, plus a
 * mutable name, node lists, cluster flag, GUID, ARU platform data and free-form properties. Most
 * setters also set a dirty mark that tells a writer the central-inventory entry changed. Separate
 * marks track changed components, removal and creation in this session. Static helpers find a
 * home's index in a list by comparing canonical paths, build a name-based GUID from address,
 * location and node, and map home types to and from their one-letter codes.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

/**
 * A home registered in the central inventory: index, name, location and type, its cluster nodes,
 * and the properties kept for it (GUID, ARU platform id, additional properties). Index 0 stands
 * for the inventory itself; registered homes count from 1.
 */
public class OiiiOracleHomeInfo
{
  /** Home type of a home. */
  public static final int S_ORACLE_HOME = 0;
  /** Home type of an APPL_TOP. */
  public static final int S_APPLTOP_HOME = 1;

  /**
   * Indexed by home type, so the order must match S_ORACLE_HOME (0) and S_APPLTOP_HOME (1).
   */
  private static final String[] S_TYPE_STRINGS = {"O", "A"};

  private final int m_iIndex;
  private String m_sName;
  private final String m_sLocation;
  private final int m_iType;
  /**
   * setNodeList replaces this vector rather than filling it; the getter hands out the live vector,
   * so edits made through it do not set the dirty mark.
   */
  private Vector<String> m_vNodes = new Vector<String>();
  private Vector<String> m_vNodesBigCluster = new Vector<String>();
  private String m_sLocalNode;
  private boolean m_bCRS;
  private String m_sGUID;
  private boolean m_bGUIDResetRequired;
  /**
   * 0 means no ARU id: getHomeProperties and the XML writer both leave the id out in that case.
   */
  private int m_iARUID = 0;
  private String m_sARUIDDescription;
  private final Properties m_additionalProps = new Properties();
  /**
   * Set by setName, the node-list setters, setCRSHome, setGUID, the ARU setters,
   * setAdditionalOracleHomeProperty and setRemoved; setLocalNode and setGUIDValueResetRequired
   * leave it alone, and only setDirty clears it.
   */
  private boolean m_bDirty;
  private boolean m_bCompsDirty;
  private boolean m_bCreatedInThisSession;
  private boolean m_bRemoved;
  private final Vector<String> m_vDepHomes = new Vector<String>();
  private final Vector<String> m_vRefHomes = new Vector<String>();

  /** Home iIndex at sLocation of type iType (S_ORACLE_HOME or S_APPLTOP_HOME). */
  public OiiiOracleHomeInfo(int iIndex, String sLocation, int iType)
  {
    m_iIndex = iIndex;
    m_sLocation = sLocation;
    m_iType = iType;
  }

  /** The index of the home with location sLoc in a list of homes; -1 when none has it. */
  public static int getOHIndex(Vector ohList, String sLoc)
  {
    // Returns the matching home's own index, not its position in the list; every element must be
    // an OiiiOracleHomeInfo or the cast throws, removed homes are matched too, and the first match
    // wins.
    if (ohList == null || sLoc == null)
      return -1;
    for (Object o : ohList)
    {
      OiiiOracleHomeInfo home = (OiiiOracleHomeInfo) o;
      if (samePath(home.getLocation(), sLoc))
        return home.getIndex();
    }
    return -1;
  }

  static boolean samePath(String sA, String sB)
  {
    if (sA == null || sB == null)
      return false;
    try
    {
      // Canonical paths resolve dot segments and, where the platform does so, links, so a location
      // written as x/../h matches h; relative paths resolve against the working directory.
      return new File(sA).getCanonicalPath().equals(new File(sB).getCanonicalPath());
    }
    catch (java.io.IOException e)
    {
      // When canonicalization fails, absolute paths are compared instead; these keep dot segments,
      // so x/../h and h then differ.
      return new File(sA).getAbsolutePath().equals(new File(sB).getAbsolutePath());
    }
  }

  /** A GUID that is the same for the same address, home and node, and differs otherwise. */
  public static String calculateGUIDValue(String sIP, String sHomeLoc, String sNode)
  {
    // nameUUIDFromBytes builds a type 3 UUID from an MD5 hash of the UTF-8 key, so equal inputs
    // always give the same GUID; a null part becomes the text null in the key.
    String sKey = sIP + "|" + sHomeLoc + "|" + sNode;
    return UUID.nameUUIDFromBytes(sKey.getBytes(StandardCharsets.UTF_8)).toString();
  }

  /** "O" for a home, "A" for an APPL_TOP; "" for another type. */
  public static String getHomeTypeString(int iType)
  {
    // Example: 1 gives A and 0 gives O, while 2 or -1 fall outside the table and give the empty
    // string.
    return iType >= 0 && iType < S_TYPE_STRINGS.length ? S_TYPE_STRINGS[iType] : "";
  }

  /** The type of a type string; a home for anything unknown. */
  static int getHomeType(String sType)
  {
    // Only an exact uppercase A yields APPL_TOP; a lowercase a, null or any other code counts as a
    // home.
    return "A".equals(sType) ? S_APPLTOP_HOME : S_ORACLE_HOME;
  }

  /** @return the home's index in the central inventory */
  public int getIndex()
  {
    return m_iIndex;
  }

  /** @return the home's name */
  public String getName()
  {
    return m_sName;
  }

  /** @param sName the home's new name */
  public void setName(String sName)
  {
    m_sName = sName;
    m_bDirty = true;
  }

  /** @return the home's location */
  public String getLocation()
  {
    return m_sLocation;
  }

  /** @return the home's type */
  public int getType()
  {
    return m_iType;
  }

  /** The cluster nodes of the home; empty for a single-node home. */
  public Vector<String> getNodeList()
  {
    return m_vNodes;
  }

  /** @param asNodes the cluster nodes of the home, or null for none */
  public void setNodeList(String[] asNodes)
  {
    // The array is copied into a new vector, so later changes to asNodes do not reach the home.
    m_vNodes = asNodes == null ? new Vector<String>() : new Vector<String>(Arrays.asList(asNodes));
    m_bDirty = true;
  }

  /** The node list kept for a big cluster (a custom node list). */
  public Vector<String> getNodeListBigCluster()
  {
    return m_vNodesBigCluster;
  }

  /** @param asNodes the big-cluster nodes of the home, or null for none */
  public void setNodeListBigCluster(String[] asNodes)
  {
    m_vNodesBigCluster = asNodes == null ? new Vector<String>()
        : new Vector<String>(Arrays.asList(asNodes));
    m_bDirty = true;
  }

  /** @return the local node of the home, or null */
  public String getLocalNode()
  {
    return m_sLocalNode;
  }

  /** @param sNode the local node of the home */
  public void setLocalNode(String sNode)
  {
    m_sLocalNode = sNode;
  }

  /** Whether the home is a cluster-ware home. */
  public boolean isCRSHome()
  {
    return m_bCRS;
  }

  /** @param bCRS whether the home is a cluster software home */
  public void setCRSHome(boolean bCRS)
  {
    m_bCRS = bCRS;
    m_bDirty = true;
  }

  /** @return the home's GUID, or null */
  public String getGUID()
  {
    return m_sGUID;
  }

  /** @param sGUID the home's GUID */
  public void setGUID(String sGUID)
  {
    m_sGUID = sGUID;
    // Setting a GUID also clears any request to compute a new one.
    m_bGUIDResetRequired = false;
    m_bDirty = true;
  }

  /** Marks whether the GUID must be computed anew. */
  public void setGUIDValueResetRequired(boolean bRequired)
  {
    m_bGUIDResetRequired = bRequired;
  }

  /** The ARU id of the platform the home was installed for; 0 when not known. */
  public int getARUID()
  {
    return m_iARUID;
  }

  /** @param iARUID the ARU id of the platform the home was installed for */
  public void setARUID(int iARUID)
  {
    m_iARUID = iARUID;
    m_bDirty = true;
  }

  /** @return the description of the ARU id, or null */
  public String getARUIDDescription()
  {
    return m_sARUIDDescription;
  }

  /** @param sDesc the description of the ARU id */
  public void setARUIDDescription(String sDesc)
  {
    m_sARUIDDescription = sDesc;
    m_bDirty = true;
  }

  /** The additional properties of the home (the live set). */
  public Properties getAdditionalOracleHomeProperties()
  {
    return m_additionalProps;
  }

  /** @return the home property sKey, or null */
  public String getAdditionalOracleHomeProperty(String sKey)
  {
    return m_additionalProps.getProperty(sKey);
  }

  /** Whether the additional property sKey is "true" (case ignored). */
  public boolean getBoolPropertyValue(String sKey)
  {
    // A missing key gives null, which parseBoolean reads as false; TRUE gives true, but yes gives
    // false.
    return Boolean.parseBoolean(m_additionalProps.getProperty(sKey));
  }

  /** Sets the home property sKey to sValue. */
  public void setAdditionalOracleHomeProperty(String sKey, String sValue)
  {
    m_additionalProps.setProperty(sKey, sValue);
    m_bDirty = true;
  }

  /** All properties of the home: the additional ones plus GUID, ARU_ID, ARU_ID_DESCRIPTION and CRS where set. */
  public Properties getHomeProperties()
  {
    Properties props = new Properties();
    props.putAll(m_additionalProps);
    // A new set is built on each call, and the fixed keys are set after putAll, so the GUID field
    // overrides an additional property that is also named GUID.
    if (m_sGUID != null)
      props.setProperty("GUID", m_sGUID);
    if (m_iARUID != 0)
      props.setProperty("ARU_ID", Integer.toString(m_iARUID));
    if (m_sARUIDDescription != null)
      props.setProperty("ARU_ID_DESCRIPTION", m_sARUIDDescription);
    // CRS is always present, and a home never marked gives CRS=false; an ARU id of 0 is left out.
    props.setProperty("CRS", Boolean.toString(m_bCRS));
    return props;
  }

  /** Locations of the homes that components of this home depend on. */
  public Vector<String> getDepHomeList()
  {
    return m_vDepHomes;
  }

  /** Locations of the homes whose components depend on components of this home. */
  public Vector<String> getRefHomeList()
  {
    return m_vRefHomes;
  }

  /** Marks the home's entry in the central inventory as changed (or not). */
  public void setDirty(boolean bDirty)
  {
    m_bDirty = bDirty;
  }

  /** @return whether the home changed since it was read or saved */
  public boolean isDirty()
  {
    return m_bDirty;
  }

  /** Marks the home's own inventory (its components) as changed. */
  void setCompsDirty(boolean bDirty)
  {
    m_bCompsDirty = bDirty;
  }

  boolean isCompsDirty()
  {
    return m_bCompsDirty;
  }

  /** Clears the changed marks of the home's own inventory. */
  public void clearHomeInvDirtyFlags()
  {
    // Only the components mark is cleared; the central-inventory dirty mark stays as it was.
    m_bCompsDirty = false;
  }

  /** @return whether this session registered the home */
  public boolean wasCreatedInThisSession()
  {
    return m_bCreatedInThisSession;
  }

  void setCreatedInThisSession(boolean bCreated)
  {
    m_bCreatedInThisSession = bCreated;
  }

  /** Whether the home was removed (it stays listed, marked removed). */
  public boolean isRemoved()
  {
    return m_bRemoved;
  }

  void setRemoved(boolean bRemoved)
  {
    m_bRemoved = bRemoved;
    // Removing a home marks its entry dirty, as the other record changes do.
    m_bDirty = true;
  }

  /** @return the index, name and location */
  public String toString()
  {
    return "[" + m_iIndex + "] " + m_sName + " " + m_sLocation;
  }
}
