package oracle.sysman.oii.oiii;

import java.util.HashMap;

/**
 * Interns component IDs: equal IDs read from different places come back as one shared instance.
 */
public class OiiiCompIDPool
{
  private static final OiiiCompIDPool s_instance = new OiiiCompIDPool();

  private final HashMap<OiiiCompInstallID, OiiiCompInstallID> m_pool =
      new HashMap<OiiiCompInstallID, OiiiCompInstallID>();

  public static OiiiCompIDPool getInstance()
  {
    return s_instance;
  }

  /** The pooled instance equal to cid; cid itself, now pooled, when there is none. */
  public synchronized OiiiCompInstallID get(OiiiCompInstallID cid)
  {
    if (cid == null)
      return null;
    OiiiCompInstallID pooled = m_pool.get(cid);
    if (pooled == null)
    {
      m_pool.put(cid, cid);
      pooled = cid;
    }
    return pooled;
  }

  /** Forgets every pooled ID. */
  public synchronized void clearPool()
  {
    m_pool.clear();
  }
}
