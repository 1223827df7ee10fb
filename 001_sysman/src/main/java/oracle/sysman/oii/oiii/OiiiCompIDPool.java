/*
 * Keeps one process-wide map from a string built of a component ID's fields to the first ID seen
 * with those fields. Readers call get on each ID they parse, so every distinct field set shares a
 * single instance.
 */
package oracle.sysman.oii.oiii;

import java.util.HashMap;

/**
 * Interns component IDs: an ID read again with the very same fields (name, version and build,
 * platforms, replace version, home and component type, release level, external dependency) comes
 * back as the one shared instance. IDs that are only equal (equals ignores the replace version,
 * for one) stay apart, so that a dependency reference cannot stand in for the full ID.
 */
public class OiiiCompIDPool
{
  private static final OiiiCompIDPool s_instance = new OiiiCompIDPool();

  /**
   * Entries are only dropped by clearPool, so the map grows with every distinct ID passed to get.
   */
  private final HashMap<String, OiiiCompInstallID> m_pool = new HashMap<String, OiiiCompInstallID>();

  /** @return the pool of the process */
  public static OiiiCompIDPool getInstance()
  {
    return s_instance;
  }

  private static String key(OiiiCompInstallID cid)
  {
    // The fields are joined with "|", and getDepHome is part of the key too. For example, two IDs
    // that differ only in replace version give different keys and stay separate instances.
    return cid.getName() + "|" + cid.getVersion().getVerString(false) + "|" + cid.getPlatforms() + "|"
        + cid.getReplaceVersion() + "|" + cid.getHomeType() + "|" + cid.getCompType() + "|"
        + cid.getReleaseLevel() + "|" + cid.isExtDep() + "|" + cid.getDepHome();
  }

  /** The pooled instance with the same fields as cid; cid itself, now pooled, when there is none. */
  public synchronized OiiiCompInstallID get(OiiiCompInstallID cid)
  {
    if (cid == null)
      return null;
    // putIfAbsent stores cid only when the key is new, and otherwise returns the earlier instance;
    // both happen in one step under the method's lock.
    OiiiCompInstallID pooled = m_pool.putIfAbsent(key(cid), cid);
    return pooled == null ? cid : pooled;
  }

  /** Forgets every pooled ID. */
  public synchronized void clearPool()
  {
    m_pool.clear();
  }
}
