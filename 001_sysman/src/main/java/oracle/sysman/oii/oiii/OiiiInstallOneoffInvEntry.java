/*
 * Holds a one-off patch ID paired with its home index, together with the installed components it
 * patches. getID reads through that pair to the patch's ID.
 */
package oracle.sysman.oii.oiii;

import java.util.Vector;

/**
 * A one-off patch recorded in a home's inventory, with the installed components it patches (its
 * base components, as component ID and home pairs).
 */
public class OiiiInstallOneoffInvEntry
{
  private final OiiiOneoffIdOhPair m_pair;
  private final Vector<OiiiCompIdOhPair> m_vBaseComps;

  /** @param oid the patch @param iHomeIndex the index of its home @param vBaseComps the components it patches */
  public OiiiInstallOneoffInvEntry(OiiiOneoffInstallID oid, int iHomeIndex,
      Vector<OiiiCompIdOhPair> vBaseComps)
  {
    m_pair = new OiiiOneoffIdOhPair(oid, iHomeIndex);
    // A null list becomes an empty one, so getBaseComps never returns null. A given list is kept
    // by reference, so the caller's later changes show here.
    m_vBaseComps = vBaseComps == null ? new Vector<OiiiCompIdOhPair>() : vBaseComps;
  }

  /** The patch ID. */
  public String getID()
  {
    return m_pair.getOneoffID().getID();
  }

  /** @return the patch and its home */
  public OiiiOneoffIdOhPair getOneoffIdOhPair()
  {
    return m_pair;
  }

  /** The patched components. */
  public Vector<OiiiCompIdOhPair> getBaseComps()
  {
    return m_vBaseComps;
  }
}
