/*
 * Gives the process one shared instance for each distinct library ID: the first ID passed to get
 * is stored and returned for every later equal one, and both methods lock the pool so threads may
 * call them together.
 */
package oracle.sysman.oii.oiii;

import java.util.HashMap;

/**
 * Interns library IDs: equal IDs come back as one shared instance.
 */
public class OiiiLibraryIDPool
{
  private static final OiiiLibraryIDPool s_instance = new OiiiLibraryIDPool();

  private final HashMap<OiiiLibraryID, OiiiLibraryID> m_pool = new HashMap<OiiiLibraryID, OiiiLibraryID>();

  /** @return the pool of the process */
  public static OiiiLibraryIDPool getInstance()
  {
    return s_instance;
  }

  /** The pooled instance equal to lid; lid itself, now pooled, when there is none. */
  public synchronized OiiiLibraryID get(OiiiLibraryID lid)
  {
    if (lid == null)
      return null;
    // putIfAbsent returns the earlier equal instance, or null after storing lid, so entries are
    // never removed one at a time and only clearPool empties the map.
    OiiiLibraryID pooled = m_pool.putIfAbsent(lid, lid);
    return pooled == null ? lid : pooled;
  }

  /** Forgets every pooled ID. */
  public synchronized void clearPool()
  {
    m_pool.clear();
  }
}
