/*
 * Groups every node that could occupy one install slot, tied to an optional installed inventory
 * entry, and picks which of those nodes wins. addDepNode also gives the slot's installed entry to
 * any node that has none. isCompInRange tests a candidate ID against the installed entry and then
 * against every node, using version-range overlap. getSelectedNode compares only the nodes that
 * are selected.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;

/**
 * One installed slot: the installed component (if any), the installed entries the new version
 * replaces, and all nodes (versions) that could fill the slot. At most one of them is installed.
 */
public class OiiodReplaceRangeComps
{
  private final OiiiInstallCompInvEntry m_installEntry;
  private final Vector<OiiodDepNode> m_vNodes = new Vector<OiiodDepNode>();
  /**
   * Null until setReplaceComps is called; getReplaceComps hides that by returning an empty vector.
   */
  private Vector m_vReplaceComps;

  /**
   * @param ie the installed entry of the slot, null for a new component
   */
  public OiiodReplaceRangeComps(OiiiInstallCompInvEntry ie)
  {
    m_installEntry = ie;
  }

  /**
   * @param cid a component ID
   * @return whether the ID fills this slot: same component as a node, and the version ranges
   *         overlap
   */
  public boolean isCompInRange(OiiiCompInstallID cid)
  {
    if (m_installEntry != null && m_installEntry.getCompInstallID().inSameVersionRange(cid))
    {
      return true;
    }
    for (OiiodDepNode node : m_vNodes)
    {
      if (node.getCompInstallID().inSameVersionRange(cid))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds a node; a stage node learns the slot's installed version.
   * @param node the node
   */
  public void addDepNode(OiiodDepNode node)
  {
    if (!m_vNodes.contains(node))
    {
      m_vNodes.addElement(node);
    }
    // A node that already has its own inventory entry keeps it; only nodes without one are pointed
    // at the slot's installed version.
    if (m_installEntry != null && node.getInstallInvEntry() == null)
    {
      node.setInstalledVersion(m_installEntry);
    }
  }

  /** @return all nodes of the slot */
  public Vector getAllComps()
  {
    return m_vNodes;
  }

  /** @param v the installed entries replaced by the slot's new version, may be null */
  public void setReplaceComps(Vector v)
  {
    m_vReplaceComps = v;
  }

  /** @return the installed entries replaced by the slot's new version (never null) */
  public Vector getReplaceComps()
  {
    // The empty vector is new on each call, so adding to it stores nothing in the slot.
    return (m_vReplaceComps == null) ? new Vector() : m_vReplaceComps;
  }

  /**
   * @return the node chosen for the slot: of the selected nodes the latest version, a stage node
   *         winning over the installed one at equal version; null if none is selected
   */
  public OiiodDepNode getSelectedNode()
  {
    OiiodDepNode best = null;
    for (OiiodDepNode node : m_vNodes)
    {
      if (!node.isSelected())
      {
        continue;
      }
      if (best == null)
      {
        best = node;
        continue;
      }
      OiiiCompInstallID a = node.getCompInstallID();
      OiiiCompInstallID b = best.getCompInstallID();
      // Example: two selected nodes at version 2.0, the first not in stage and the second in
      // stage, yield the stage node, and a selected 3.0 would beat both. Between equal versions
      // that are both in stage or both not in stage, the first one added stays.
      if (a.getVersion().laterThan(b.getVersion())
          || (a.getVersion().equals(b.getVersion(), true) && best.isNotInStage() && !node.isNotInStage()))
      {
        best = node;
      }
    }
    return best;
  }
}
