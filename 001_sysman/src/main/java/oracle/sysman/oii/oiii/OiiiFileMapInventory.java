/*
 * Caches one file map per registered home, keyed by the home's registered location. Each map is
 * created on first request, with the home's inventory directory as its inventory location.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.util.Hashtable;

/**
 * The file maps of the homes of an inventory, one per home location.
 */
public class OiiiFileMapInventory
{
  private final OiiiInstallInventory m_inv;
  private final Hashtable<String, OiiiFileMap> m_maps = new Hashtable<String, OiiiFileMap>();

  /** @param inv the install inventory */
  public OiiiFileMapInventory(OiiiInstallInventory inv)
  {
    m_inv = inv;
  }

  /** The file map of the home at sHomePath, made on first use; null when no such home is registered. */
  public synchronized OiiiFileMap getFileMapForHome(String sHomePath)
  {
    // The lookup goes through the inventory, so the cache key is the registered location rather
    // than sHomePath as the caller spelled it.
    OiiiOracleHomeInfo home = m_inv.getHomeWithLocation(sHomePath);
    if (home == null)
      return null;
    // The method is synchronized, so two threads asking for the same home get the same map.
    OiiiFileMap map = m_maps.get(home.getLocation());
    if (map == null)
    {
      map = new OiiiFileMap(home, new File(home.getLocation(), OiiiInstallAreaControl.INVENTORY_DIR).getPath());
      m_maps.put(home.getLocation(), map);
    }
    return map;
  }
}
