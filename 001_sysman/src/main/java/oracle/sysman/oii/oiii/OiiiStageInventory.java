/*
 * Holds a stage's component entries and libraries and looks them up for installation. Components
 * live under home 0 of the inherited area inventory. Lookups match the name with case ignored and
 * the version without its build number, then filter by platform; the variants differ in what
 * counts as a platform match and in whether any version will do. Libraries sit in a separate table
 * keyed by library kind, searched first for an exact ID and then for a compatible newer one.
 * optimize and dispose walk home 0 only, so entries added to other homes are left out of them.
 */
package oracle.sysman.oii.oiii;

import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * The inventory of a stage (products.xml): its component entries (OiiiStageCompInvEntry, all
 * under home index 0), its libraries, whether the components are listed in install order, and
 * the ship-home properties.
 */
public class OiiiStageInventory extends OiiiAreaInventory
{
    /**
     * Only stored and returned here; nothing in this class reads it to order the entries.
     */
    private boolean m_bCompsOrdered;
    private String m_shPropLoc;
    private OiiiShipHomeInfo m_shPropObj;
    /**
     * Library entries per kind, the int passed as iLibType; each vector keeps insertion order and
     * duplicates, so lookups return the first match.
     */
    private Hashtable<Integer, Vector<OiiiLibInvEntry>> m_libs = new Hashtable<Integer, Vector<OiiiLibInvEntry>>();

    /** An empty stage inventory. */
    public OiiiStageInventory()
    {
    }

    /** @param bOrdered whether products.xml lists the components in install order */
    public void setCompsOrdered(boolean bOrdered)
    {
        m_bCompsOrdered = bOrdered;
    }

    /** @return whether products.xml lists the components in install order */
    public boolean getCompsOrdered()
    {
        return m_bCompsOrdered;
    }

    /**
     * Adds an entry, replacing one with an equal ID. A component listed both as top-level and as
     * a plain component stays top-level.
     */
    @Override
    public void addCompInvEntry(OiiiCompInvEntry ie, int iOH)
    {
        // Looked up before the super call replaces the old entry, since afterwards its top-level
        // flag would be gone. The flag only ever moves from the old entry to the new one, and the
        // passed entry itself is changed: a plain entry added over a top-level one comes out
        // top-level.
        OiiiCompInvEntry old = getCompInvEntry(ie.getCompInstallID(), iOH);
        if (old != null && old.isTopLevel())
        {
            ie.setTopLevel(true);
        }
        super.addCompInvEntry(ie, iOH);
    }

    /** @return the entry of the component for the current platform, null if none */
    public OiiiStageCompInvEntry getStageCompInvEntry(OiiiCompInstallID cid)
    {
        // Whatever getCurPlatVect returns is used as vPlats, so a null from it matches any
        // platform.
        return getStageCompInvEntry(cid, getCurPlatVect());
    }

    /**
     * @param cid the component (name and version, build number ignored)
     * @param vPlats the platforms of interest; null for any
     * @return the first entry of the component whose platforms meet vPlats (an entry with no
     * platforms meets any), null if none
     */
    public OiiiStageCompInvEntry getStageCompInvEntry(OiiiCompInstallID cid, Vector vPlats)
    {
        if (cid == null)
        {
            return null;
        }
        // Only home 0 is searched, and a matching entry is cast to OiiiStageCompInvEntry on
        // return, so home 0 must hold only stage entries.
        for (Object o : getEntries(0))
        {
            OiiiCompInvEntry ie = (OiiiCompInvEntry) o;
            OiiiCompInstallID id = ie.getCompInstallID();
            // Passing true to equals ignores the build number: 10.2.0.1.0 with build 5 matches a
            // request for 10.2.0.1.0 with build 7.
            if (!id.getName().equalsIgnoreCase(cid.getName())
                || !id.getVersion().equals(cid.getVersion(), true))
            {
                continue;
            }
            Vector vEntryPlats = ie.getPlatforms();
            // The entry is accepted when no platforms are requested, when it lists none (null or
            // empty), or when the two lists share a platform. For example an entry for platforms
            // {A, B} matches a request for {B, C} but not one for {C}; in that case the loop moves
            // on to a later entry of the same component.
            if (vPlats == null || vEntryPlats == null || vEntryPlats.isEmpty()
                || OiixVectorOps.checkIntersection(vEntryPlats, vPlats))
            {
                return (OiiiStageCompInvEntry) ie;
            }
        }
        return null;
    }

    /**
     * As getCompatCompEntry(cid, iOH, iPlat, bIgnoreBuild); when that finds nothing and
     * bAnyVersion is set, the first entry of home iOH for the platform (0 for any) with the
     * component's name, whatever its version.
     */
    public OiiiCompInvEntry getCompatCompEntry(OiiiCompInstallID cid, int iOH, int iPlat,
                                               boolean bIgnoreBuild, boolean bAnyVersion)
    {
        // The inherited lookup runs first and wins whenever it finds something; the any-version
        // scan is only a fallback.
        OiiiCompInvEntry found = getCompatCompEntry(cid, iOH, iPlat, bIgnoreBuild);
        if (found == null && bAnyVersion && cid != null)
        {
            for (Object o : getEntries(iOH))
            {
                OiiiCompInvEntry ie = (OiiiCompInvEntry) o;
                // Only the name is compared here, case ignored; version and build are not looked
                // at, so the first entry in home order wins, not the newest one.
                if (ie.getCompInstallID().getName().equalsIgnoreCase(cid.getName())
                    && (iPlat == 0 || ie.isSupportedOnPlat(iPlat)))
                {
                    return ie;
                }
            }
        }
        return found;
    }

    /**
     * @return the entries of the component (name and version, build number ignored) for every
     * platform the stage holds it for
     */
    public Vector<OiiiStageCompInvEntry> getCompInvEntries(OiiiCompInstallID cid)
    {
        // Searches home 0 only; a null cid throws here, unlike getStageCompInvEntry.
        return getCompInvEntries(cid.getName(), cid.getVersion(), 0);
    }

    /**
     * @return the entries of home iOH with the name (case ignored) and version (build number
     * ignored)
     */
    public Vector<OiiiStageCompInvEntry> getCompInvEntries(String sName, OiiiVersion oVer, int iOH)
    {
        // A new vector on each call, empty when nothing matches; every match is cast to
        // OiiiStageCompInvEntry, so the home searched must hold only stage entries.
        Vector<OiiiStageCompInvEntry> vResult = new Vector<OiiiStageCompInvEntry>();
        for (Object o : getEntries(iOH))
        {
            OiiiCompInstallID id = ((OiiiCompInvEntry) o).getCompInstallID();
            if (id.getName().equalsIgnoreCase(sName) && id.getVersion().equals(oVer, true))
            {
                vResult.addElement((OiiiStageCompInvEntry) o);
            }
        }
        return vResult;
    }

    /**
     * Adds a library of the stage.
     * @param lie the library entry
     * @param iLibType the library kind (0 actions, 1 queries, 2 dialogs)
     */
    public void addLibInvEntry(OiiiLibInvEntry lie, int iLibType)
    {
        // The kind is boxed as the table key; a kind with no vector yet gets one on its first add.
        Vector<OiiiLibInvEntry> v = m_libs.get(Integer.valueOf(iLibType));
        if (v == null)
        {
            v = new Vector<OiiiLibInvEntry>();
            m_libs.put(Integer.valueOf(iLibType), v);
        }
        v.addElement(lie);
    }

    /** @return the library of the kind whose ID equals lid, null if none */
    public OiiiLibInvEntry getLibInvEntry(OiiiLibraryID lid, int iLibType)
    {
        Vector<OiiiLibInvEntry> v = m_libs.get(Integer.valueOf(iLibType));
        // An unknown kind or a null lid gives null; matching uses lid.equals, so the ID's own
        // equality decides.
        if (v != null && lid != null)
        {
            for (OiiiLibInvEntry lie : v)
            {
                if (lid.equals(lie.getLibraryID()))
                {
                    return lie;
                }
            }
        }
        return null;
    }

    /**
     * @return the library of the kind that can stand in for lid: same name, a version not older
     * and a replace version not above lid's version; the equal one first. Libraries whose
     * minimum installer version is later than instVer are skipped. Null if none.
     */
    public OiiiLibInvEntry getCompatLibEntry(OiiiLibraryID lid, int iLibType, OiiiVersion instVer)
    {
        // The exact match is taken first and is returned without the installer-version check that
        // the other candidates must pass.
        OiiiLibInvEntry found = getLibInvEntry(lid, iLibType);
        Vector<OiiiLibInvEntry> v = m_libs.get(Integer.valueOf(iLibType));
        // found != null ends the loop, so the first compatible library in insertion order is
        // returned, not the closest version.
        for (int i = 0; found == null && v != null && lid != null && i < v.size(); i++)
        {
            OiiiLibraryID id = v.elementAt(i).getLibraryID();
            // A candidate passes when either installer version is unknown or its minimum is not
            // later than instVer: with instVer 11.1, a library needing 11.2 is skipped and one
            // needing 11.1 is kept.
            boolean bInstOk = (instVer == null || id.getInstVer() == null
                               || !id.getInstVer().laterThan(instVer));
            // Worked example for lid X 2.0: X 1.5 fails as older; X 3.0 with replace version 2.5
            // fails because 2.5 is later than 2.0; X 3.0 with replace version 1.0, or with none,
            // passes. Names compare case-sensitively here, and laterThan counts the build number.
            if (id.getName().equals(lid.getName()) && bInstOk
                && !lid.getVersion().laterThan(id.getVersion())
                && (id.getReplaceVersion() == null || !id.getReplaceVersion().laterThan(lid.getVersion())))
            {
                found = v.elementAt(i);
            }
        }
        return found;
    }

    /** @param sLoc the local copy of the ship-home properties file, null if there is none */
    public void setSHPropLoc(String sLoc)
    {
        m_shPropLoc = sLoc;
    }

    /** @return the local copy of the ship-home properties file */
    public String getSHPropLoc()
    {
        return m_shPropLoc;
    }

    /** @param oInfo the home described by the ship-home properties */
    public void setSHPropObj(OiiiShipHomeInfo oInfo)
    {
        m_shPropObj = oInfo;
    }

    /** @return the home described by the ship-home properties, null until set */
    public OiiiShipHomeInfo getSHPropObj()
    {
        return m_shPropObj;
    }

    /** Optimizes every entry for the current platform (see OiiiStageCompInvEntry.optimize). */
    public void optimize()
    {
        // Only home 0; each entry is cast, so a non-stage entry there throws ClassCastException.
        for (Object o : getEntries(0))
        {
            ((OiiiStageCompInvEntry) o).optimize();
        }
    }

    /** Disposes every entry and drops them and the libraries. */
    @Override
    public void dispose()
    {
        // Entries are disposed before super.dispose runs, while getEntries(0) still returns them;
        // library entries are dropped from the table but not disposed.
        for (Object o : getEntries(0))
        {
            ((OiiiCompInvEntry) o).dispose();
        }
        m_libs.clear();
        super.dispose();
    }
}
