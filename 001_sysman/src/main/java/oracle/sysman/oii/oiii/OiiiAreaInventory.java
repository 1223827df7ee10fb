/*
 * Keeps component entries in one list per home index, using a map whose lists are created on first
 * use. Lookups scan a single home's list in order. The add and remove methods match entries by
 * equal install ID, while the compatibility search matches by name and version range. The plain
 * lookups return the stored entries themselves, but the list methods hand out copies.
 */
package oracle.sysman.oii.oiii;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The component entries of an area, kept per home index (a stage keeps all of its entries under
 * index 0). Subclasses load and save them.
 */
public class OiiiAreaInventory
{
  /**
   * Each key is a home index and each value is the live list for that home.
   */
  private final Hashtable<Integer, Vector<OiiiCompInvEntry>> m_comps =
      new Hashtable<Integer, Vector<OiiiCompInvEntry>>();

  /** A vector holding the current platform. */
  public static Vector<Integer> getCurPlatVect()
  {
    Vector<Integer> v = new Vector<Integer>(1);
    v.addElement(Integer.valueOf(OiixPlatform.getCurrentPlatform()));
    return v;
  }

  /** The live list of the entries of home iOH, made on first use. */
  protected Vector<OiiiCompInvEntry> getEntries(int iOH)
  {
    // Getting and creating the list happen under one lock, so two first callers for the same home
    // end up with the same list.
    synchronized (m_comps)
    {
      Vector<OiiiCompInvEntry> v = m_comps.get(Integer.valueOf(iOH));
      if (v == null)
      {
        v = new Vector<OiiiCompInvEntry>();
        m_comps.put(Integer.valueOf(iOH), v);
      }
      return v;
    }
  }

  /** Drops the entries of home iOH. */
  protected void clearEntries(int iOH)
  {
    // The next getEntries call for this home starts a new, empty list.
    m_comps.remove(Integer.valueOf(iOH));
  }

  /** Adds an entry under home index 0. */
  public void addCompInvEntry(OiiiCompInvEntry ie)
  {
    addCompInvEntry(ie, 0);
  }

  /** Adds an entry to home iOH, replacing an entry with an equal ID. */
  public void addCompInvEntry(OiiiCompInvEntry ie, int iOH)
  {
    Vector<OiiiCompInvEntry> v = getEntries(iOH);
    for (int i = 0; i < v.size(); i++)
    {
      // A replaced entry keeps its old position, so the list order stays the same.
      if (v.elementAt(i).getCompInstallID().equals(ie.getCompInstallID()))
      {
        v.setElementAt(ie, i);
        return;
      }
    }
    v.addElement(ie);
  }

  /** Removes the entry whose ID equals cid from home iOH; the removed entry, or null. */
  public OiiiCompInvEntry removeCompInvEntry(OiiiCompInstallID cid, int iOH)
  {
    Vector<OiiiCompInvEntry> v = getEntries(iOH);
    for (int i = 0; i < v.size(); i++)
    {
      if (v.elementAt(i).getCompInstallID().equals(cid))
        return v.remove(i);
    }
    return null;
  }

  /** The entries of home iOH. */
  public Enumeration getAllComps(int iOH)
  {
    // The copy lets callers enumerate the entries while this home's list is being changed.
    return new Vector<OiiiCompInvEntry>(getEntries(iOH)).elements();
  }

  /** The entries of home iOH that are meant for platform iPlat. */
  public Enumeration getAllComps(int iOH, int iPlat)
  {
    return getAllCompsVect(iOH, iPlat).elements();
  }

  /** The entries of home iOH, as a new vector. */
  public Vector getAllCompsVect(int iOH)
  {
    return new Vector<OiiiCompInvEntry>(getEntries(iOH));
  }

  /** The entries of home iOH that are meant for platform iPlat. */
  public Vector getAllCompsVect(int iOH, int iPlat)
  {
    Vector<OiiiCompInvEntry> vResult = new Vector<OiiiCompInvEntry>();
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (ie.isSupportedOnPlat(iPlat))
        vResult.addElement(ie);
    }
    return vResult;
  }

  /** The IDs of the top-level entries of home iOH. */
  public Vector<OiiiCompInstallID> getTopLevelComps(int iOH)
  {
    Vector<OiiiCompInstallID> vResult = new Vector<OiiiCompInstallID>();
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (ie.isTopLevel())
        vResult.addElement(ie.getCompInstallID());
    }
    return vResult;
  }

  /** The IDs of the top-level entries of home iOH that are meant for platform iPlat. */
  public Vector<OiiiCompInstallID> getTopLevelComps(int iOH, int iPlat)
  {
    Vector<OiiiCompInstallID> vResult = new Vector<OiiiCompInstallID>();
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (ie.isTopLevel() && ie.isSupportedOnPlat(iPlat))
        vResult.addElement(ie.getCompInstallID());
    }
    return vResult;
  }

  /** The entries of home iOH named sName (case ignored). */
  public Vector getCompInvEntries(String sName, int iOH)
  {
    Vector<OiiiCompInvEntry> vResult = new Vector<OiiiCompInvEntry>();
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      // Only the name is compared, so every version of a component is returned.
      if (ie.getCompInstallID().getName().equalsIgnoreCase(sName))
        vResult.addElement(ie);
    }
    return vResult;
  }

  /** The entry of home iOH whose ID equals cid; null when none. */
  public OiiiCompInvEntry getCompInvEntry(OiiiCompInstallID cid, int iOH)
  {
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      if (ie.getCompInstallID().equals(cid))
        return ie;
    }
    return null;
  }

  /** The entry of home iOH that can stand in for cid, ignoring build numbers. */
  public OiiiCompInvEntry getCompatCompEntry(OiiiCompInstallID cid, int iOH)
  {
    return getCompatCompEntry(cid, iOH, 0, true);
  }

  /** The entry of home iOH for platform iPlat (0 for any) that can stand in for cid. */
  public OiiiCompInvEntry getCompatCompEntry(OiiiCompInstallID cid, int iOH, int iPlat)
  {
    return getCompatCompEntry(cid, iOH, iPlat, true);
  }

  /**
   * The entry of home iOH for platform iPlat (0 for any) whose ID can stand in for cid: same name,
   * a version not older, cid's version not below its replace version. An entry with an ID equal to
   * cid is preferred.
   */
  public OiiiCompInvEntry getCompatCompEntry(OiiiCompInstallID cid, int iOH, int iPlat,
      boolean bIgnoreBuild)
  {
    // A null ID always gives null.
    if (cid == null)
      return null;
    OiiiCompInvEntry found = null;
    for (OiiiCompInvEntry ie : getEntries(iOH))
    {
      OiiiCompInstallID ieId = ie.getCompInstallID();
      // A platform of 0 turns off the platform filter.
      if (iPlat != 0 && !ie.isSupportedOnPlat(iPlat))
        continue;
      // An equal version returns at once, even if a compatible entry was already found earlier in
      // the list.
      if (ieId.getName().equalsIgnoreCase(cid.getName()) && ieId.getVersion().equals(cid.getVersion(), bIgnoreBuild))
        return ie;
      // Only the first compatible entry is kept. For example, with cid at 2.0, an entry at 2.1
      // with replace version 1.0 qualifies. An entry at 1.5 does not, because 2.0 is later than
      // 1.5. An entry at 3.0 with replace version 2.5 does not either, because 2.5 is later than
      // 2.0.
      if (found == null && ieId.getName().equalsIgnoreCase(cid.getName())
          && !ieId.getReplaceVersion().laterThan(cid.getVersion(), bIgnoreBuild)
          && !cid.getVersion().laterThan(ieId.getVersion(), bIgnoreBuild))
        found = ie;
    }
    return found;
  }

  /** The dependees (component ID and home pairs) of the entry of home iOH that stands in for cid. */
  public Vector getCurrentEntryDeps(OiiiCompInstallID cid, int iOH)
  {
    // Uses any platform and the ignore-build flag set to true.
    OiiiCompInvEntry ie = getCompatCompEntry(cid, iOH);
    Vector vDeps = ie == null ? null : ie.getDependees();
    // The result is always a new vector, and never null, even when no entry is found or the entry
    // has no dependees.
    return vDeps == null ? new Vector() : new Vector(vDeps);
  }

  /** Drops all entries. */
  public void dispose()
  {
    // All homes are dropped, and later calls start again with empty lists.
    m_comps.clear();
  }
}
