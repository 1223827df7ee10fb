/*
 * Tracks one session's planned changes: additions with a numeric phase each, the user's top-level
 * picks, the noted referencers and dependees, and the components, one-off patches and homes to
 * remove. Additions keep plan order in a Vector, while phases live in a separate table keyed by
 * component id, so queries walk the additions and look up each phase. Every method that touches
 * shared state is synchronized on the plan, and getters hand back copies, so callers cannot change
 * the plan through them.
 */
package oracle.sysman.oii.oiic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiOneoffIdOhPair;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;

/**
 * What a session adds and removes, and how far each addition got. Phases of an addition: 5 failed
 * or cancelled, 10 interview done, 40 installed, 50 configured, 60 saved in the inventory.
 */
public class OiicSessionPlan
{
    /** An addition that failed or was cancelled. */
    public static final int PHASE_FAILED = 5;
    /** An addition whose interview is done. */
    public static final int PHASE_READY = 10;
    /** An addition whose files are installed. */
    public static final int PHASE_INSTALLED = 40;
    /** An addition that is configured. */
    public static final int PHASE_CONFIGURED = 50;
    /** An addition saved in the inventory. */
    public static final int PHASE_SAVED = 60;

    /**
     * Plan order of additions; each component id appears at most once, because addAddition
     * replaces duplicates.
     */
    private final Vector<OiiiInstallCompInvEntry> m_vAdditions = new Vector<OiiiInstallCompInvEntry>();
    /**
     * Phase per component id, with 0 assumed when absent; it can hold ids that are not in
     * m_vAdditions.
     */
    private final Hashtable<OiiiCompInstallID, Integer> m_htPhases = new Hashtable<OiiiCompInstallID, Integer>();
    private final Vector<OiiiCompInstallID> m_vTopLevel = new Vector<OiiiCompInstallID>();
    private final Vector<Object> m_vPatchSets = new Vector<Object>();
    private final Hashtable<OiiiCompInstallID, Vector> m_htRefs = new Hashtable<OiiiCompInstallID, Vector>();
    private final Hashtable<OiiiCompInstallID, Vector> m_htDeps = new Hashtable<OiiiCompInstallID, Vector>();
    private final Vector<OiiiCompIdOhPair> m_vRemoves = new Vector<OiiiCompIdOhPair>();
    private final Vector<OiiiOneoffIdOhPair> m_vOneoffRemoves = new Vector<OiiiOneoffIdOhPair>();
    private final List<OiiiOracleHomeInfo> m_homesToRemove = new ArrayList<OiiiOracleHomeInfo>();

    /**
     * Adds a component to install, at the given phase; a component already planned is replaced.
     * @param ie its inventory entry
     * @param iPhase its phase
     */
    public synchronized void addAddition(OiiiInstallCompInvEntry ie, int iPhase)
    {
        // A null entry fails here with NullPointerException before anything changes.
        OiiiCompInstallID cid = ie.getCompInstallID();
        for (int i = 0; i < m_vAdditions.size(); i++)
        {
            if (m_vAdditions.elementAt(i).getCompInstallID().equals(cid))
            {
                // A replaced component is removed and appended again, so it moves to the end of
                // plan order and its phase is reset to iPhase.
                m_vAdditions.removeElementAt(i);
                break;
            }
        }
        m_vAdditions.addElement(ie);
        m_htPhases.put(cid, Integer.valueOf(iPhase));
    }

    /**
     * @param iPhase a phase
     * @return the entries of the additions that reached the phase, in plan order
     */
    public Vector getSuccessfulAdditions(int iPhase)
    {
        // Delegates with bAtLeast true, taking the lock through the overload.
        return getSuccessfulAdditions(iPhase, true);
    }

    /**
     * @param iPhase a phase
     * @param bAtLeast true for the additions at the phase or later, false for those exactly at it
     * @return their inventory entries, in plan order
     */
    public synchronized Vector getSuccessfulAdditions(int iPhase, boolean bAtLeast)
    {
        Vector<OiiiInstallCompInvEntry> v = new Vector<OiiiInstallCompInvEntry>();
        for (OiiiInstallCompInvEntry ie : m_vAdditions)
        {
            int iCur = getAdditionPhase(ie.getCompInstallID());
            // Example: with additions A at 40 and B at 60, asking for 50 at least gives [B],
            // asking for exactly 40 gives [A], and asking for 5 at least gives both.
            if (bAtLeast ? iCur >= iPhase : iCur == iPhase)
            {
                v.addElement(ie);
            }
        }
        return v;
    }

    /**
     * @param iPhase a phase
     * @return the ids of the additions at the phase or later
     */
    public synchronized Vector getCompIdAdditions(int iPhase)
    {
        Vector<OiiiCompInstallID> v = new Vector<OiiiCompInstallID>();
        // Reuses the at-least query, so the ids come out in plan order.
        for (Object o : getSuccessfulAdditions(iPhase, true))
        {
            v.addElement(((OiiiInstallCompInvEntry) o).getCompInstallID());
        }
        return v;
    }

    /**
     * @param cid a planned component
     * @param iPhase the phase it reached
     */
    public synchronized void setAdditionPhase(OiiiCompInstallID cid, int iPhase)
    {
        if (cid != null)
        {
            // The id need not be among the additions; such a phase is kept but never reported,
            // because the queries only walk m_vAdditions.
            m_htPhases.put(cid, Integer.valueOf(iPhase));
        }
    }

    /**
     * @param cid a component
     * @return the phase it reached, 0 when it is not planned
     */
    public synchronized int getAdditionPhase(OiiiCompInstallID cid)
    {
        // Hashtable rejects null keys, so null and unknown ids both give 0, which is below
        // PHASE_FAILED.
        Integer i = (cid == null) ? null : m_htPhases.get(cid);
        return (i == null) ? 0 : i.intValue();
    }

    /**
     * @param aIDs the top-level components the user selected
     */
    public synchronized void setSelectedComps(OiiiCompInstallID[] aIDs)
    {
        // The old selection is dropped first; addToTopLevelList skips duplicates and nulls in aIDs
        // and keeps first-seen order.
        m_vTopLevel.clear();
        if (aIDs != null)
        {
            for (OiiiCompInstallID cid : aIDs)
            {
                addToTopLevelList(cid);
            }
        }
    }

    /**
     * @return the selected top-level components
     */
    public synchronized OiiiCompInstallID[] getSelectedComps()
    {
        // Returns a new array, so changes to it do not alter the selection.
        return m_vTopLevel.toArray(new OiiiCompInstallID[m_vTopLevel.size()]);
    }

    /**
     * @param cid a component
     * @return whether it is a top-level component of the plan
     */
    public synchronized boolean isTopLevelComp(OiiiCompInstallID cid)
    {
        return cid != null && m_vTopLevel.contains(cid);
    }

    /**
     * @param cid a component to list as top level
     */
    public synchronized void addToTopLevelList(OiiiCompInstallID cid)
    {
        // contains uses equals, so an id equal to one already listed is not added twice.
        if (cid != null && !m_vTopLevel.contains(cid))
        {
            m_vTopLevel.addElement(cid);
        }
    }

    /**
     * @return the patch sets of the plan
     */
    public synchronized Vector getPatchSets()
    {
        return new Vector<Object>(m_vPatchSets);
    }

    /**
     * Notes the referencers of a component, kept until the inventory is saved.
     * @param cid the component
     * @param vRefs its referencers
     */
    public synchronized void noteRefs(OiiiCompInstallID cid, Vector vRefs)
    {
        if (cid != null)
        {
            // The vector is copied, so later changes to the caller's vector do not reach the plan;
            // null is stored as an empty vector.
            m_htRefs.put(cid, vRefs == null ? new Vector() : new Vector(vRefs));
        }
    }

    /**
     * @param cid a component
     * @return the referencers noted for it (empty when none)
     */
    public synchronized Vector getRefs(OiiiCompInstallID cid)
    {
        Vector v = (cid == null) ? null : m_htRefs.get(cid);
        // A copy is returned even when nothing was noted, so callers always get a vector they may
        // change.
        return (v == null) ? new Vector() : new Vector(v);
    }

    /**
     * Notes the dependees of a component.
     * @param cid the component
     * @param vDeps its dependees
     */
    public synchronized void noteDeps(OiiiCompInstallID cid, Vector vDeps)
    {
        if (cid != null)
        {
            // Same copying rules as noteRefs.
            m_htDeps.put(cid, vDeps == null ? new Vector() : new Vector(vDeps));
        }
    }

    /**
     * @param cid a component
     * @return the dependees noted for it (empty when none)
     */
    public synchronized Vector getDeps(OiiiCompInstallID cid)
    {
        Vector v = (cid == null) ? null : m_htDeps.get(cid);
        return (v == null) ? new Vector() : new Vector(v);
    }

    /**
     * @param vPairs the components to remove, with their homes
     */
    public synchronized void setRemoves(Vector vPairs)
    {
        // Replaces rather than appends; a null argument leaves the list empty.
        m_vRemoves.clear();
        if (vPairs != null)
        {
            m_vRemoves.addAll(vPairs);
        }
    }

    /**
     * @param iSize initial size hint of the result
     * @return the components to remove, with their homes
     */
    public synchronized Vector<OiiiCompIdOhPair> getRemoves(int iSize)
    {
        // Math.max keeps the capacity positive, since Vector throws on a negative one; the hint
        // only sizes the copy.
        Vector<OiiiCompIdOhPair> v = new Vector<OiiiCompIdOhPair>(Math.max(iSize, 1));
        v.addAll(m_vRemoves);
        return v;
    }

    /**
     * @param vPairs the one-off patches to remove
     */
    public synchronized void setOneoffRemoves(Vector vPairs)
    {
        m_vOneoffRemoves.clear();
        if (vPairs != null)
        {
            m_vOneoffRemoves.addAll(vPairs);
        }
    }

    /**
     * @return the one-off patches to remove
     */
    public synchronized Vector<OiiiOneoffIdOhPair> getOneoffRemoves()
    {
        return new Vector<OiiiOneoffIdOhPair>(m_vOneoffRemoves);
    }

    /**
     * @param homes the homes to remove as a whole
     */
    public synchronized void setHomesToRemove(List<OiiiOracleHomeInfo> homes)
    {
        // Same replace rules as setRemoves.
        m_homesToRemove.clear();
        if (homes != null)
        {
            m_homesToRemove.addAll(homes);
        }
    }

    /**
     * @return the homes to remove as a whole
     */
    public synchronized List<OiiiOracleHomeInfo> getHomesToRemove()
    {
        return new ArrayList<OiiiOracleHomeInfo>(m_homesToRemove);
    }

    /**
     * Forgets the whole plan.
     */
    public synchronized void dispose()
    {
        // Clears every collection, leaving an empty plan that the object can still be used with.
        m_vAdditions.clear();
        m_htPhases.clear();
        m_vTopLevel.clear();
        m_vPatchSets.clear();
        m_htRefs.clear();
        m_htDeps.clear();
        m_vRemoves.clear();
        m_vOneoffRemoves.clear();
        m_homesToRemove.clear();
    }
}
