/*
 * Stores a copy of each finished session's variables and environment variables for a chain of
 * installer sessions, reachable by key or by position. addLWVariableOwner builds the key as
 * home/component, copies the context, and appends the key, home and component to three lists in
 * step, so position i in each list describes the same session. A later session with the same key
 * replaces the stored copy but keeps its first position. The single instance is shared by the
 * whole process, and every method locks it.
 */
package oracle.sysman.oii.oiic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.oii.oiis.OiisLWVariableOwner;
import oracle.sysman.oii.oiis.OiisVariable;

/**
 * The variables of the sessions that ran before in a chain of sessions, one set per finished
 * session, keyed by its home name and top-level component.
 */
public final class OiicGlobalContext
{
    private static OiicGlobalContext s_globalContext = null;

    /**
     * Insertion ordered, but positions are always read from the lists, not from this map.
     */
    private final Map<String, OiicLWSessionContext> m_owners = new LinkedHashMap<String, OiicLWSessionContext>();

    private final List<String> m_vKeys = new ArrayList<String>();

    private final List<String> m_vHomeNames = new ArrayList<String>();

    private final List<String> m_vTopLevelNames = new ArrayList<String>();

    private OiicGlobalContext()
    {
    }

    /**
     * @return the single global context
     */
    public static synchronized OiicGlobalContext getGlobalContext()
    {
        if (s_globalContext == null)
        {
            s_globalContext = new OiicGlobalContext();
        }
        return s_globalContext;
    }

    /**
     * For example, home OraHome1 and component oracle.server give the key OraHome1/oracle.server;
     * a null part becomes the text null.
     */
    private static String makeKey(String sOHName, String sTLComp)
    {
        return sOHName + "/" + sTLComp;
    }

    /**
     * Keeps a copy of the variables of a finished session; a session of the same home and
     * top-level component replaces the earlier one.
     * @param sOHName the session's home name
     * @param sTLComp the session's top-level component name
     * @param ctx the session's variables
     */
    public synchronized void addLWVariableOwner(String sOHName, String sTLComp, OiicLWSessionContext ctx)
    {
        String sKey = makeKey(sOHName, sTLComp);
        // The cast requires the variables map to be a Hashtable, else ClassCastException is
        // thrown; the environment variables are then set one by one on the new context.
        OiicLWSessionContext copy = new OiicLWSessionContext((Hashtable<String, OiisVariable>) ctx.getVariablesMap());
        for (Map.Entry<String, String> env : ctx.getEnvironmentVariablesSet().entrySet())
        {
            copy.setEnvironmentVariablesSet(env.getKey(), env.getValue());
        }
        // The lists grow only for a new key, which keeps all three the same length as the key list
        // and their order stable.
        if (!m_owners.containsKey(sKey))
        {
            m_vKeys.add(sKey);
            m_vHomeNames.add(sOHName);
            m_vTopLevelNames.add(sTLComp);
        }
        m_owners.put(sKey, copy);
    }

    /**
     * @param i position, in the order the sessions finished
     * @return the key, or null when there is no such position
     */
    public synchronized String getKey(int i)
    {
        return (i >= 0 && i < m_vKeys.size()) ? m_vKeys.get(i) : null;
    }

    /**
     * @param sOHName a home name
     * @param sTLComp a top-level component name
     * @return the key of that session, or null when none was kept
     */
    public synchronized String getKey(String sOHName, String sTLComp)
    {
        String sKey = makeKey(sOHName, sTLComp);
        return m_owners.containsKey(sKey) ? sKey : null;
    }

    /**
     * @return the number of sessions kept
     */
    public synchronized int getSize()
    {
        return m_vKeys.size();
    }

    /**
     * @return the keys, in the order the sessions finished
     */
    public synchronized Iterator<String> getKeys()
    {
        // Iterates a snapshot, so callers neither see later additions nor change the stored order,
        // and they may add sessions while iterating.
        return new ArrayList<String>(m_vKeys).iterator();
    }

    /**
     * @param sKey a key
     * @return the variables kept under it, or null
     */
    public synchronized OiisLWVariableOwner getLWVariableOwner(String sKey)
    {
        return m_owners.get(sKey);
    }

    /**
     * @param i position
     * @return the home name of that session, or null
     */
    public synchronized String getOracleHome(int i)
    {
        return (i >= 0 && i < m_vHomeNames.size()) ? m_vHomeNames.get(i) : null;
    }

    /**
     * @param i position
     * @return the top-level component name of that session, or null
     */
    public synchronized String getToplevelCompName(int i)
    {
        return (i >= 0 && i < m_vTopLevelNames.size()) ? m_vTopLevelNames.get(i) : null;
    }

    /**
     * @param sKey a key
     * @param sVar a variable name
     * @return the value of that variable kept for that session, or null
     */
    public synchronized Object getVarValue(String sKey, String sVar)
    {
        OiicLWSessionContext ctx = (sKey == null) ? null : m_owners.get(sKey);
        return (ctx == null) ? null : ctx.getVarValue(sVar);
    }

    /**
     * @param sKey a key
     * @param sVar a variable name
     * @return the value of that variable as text, or null when it is not kept or has no value
     */
    public synchronized String getVariableValue(String sKey, String sVar)
    {
        OiicLWSessionContext ctx = (sKey == null) ? null : m_owners.get(sKey);
        OiisVariable var = (ctx == null) ? null : ctx.getVariable(sVar);
        // A variable that has no value gives null rather than calling getValueAsString on it.
        return (var == null || var.getValue() == null) ? null : var.getValueAsString();
    }

    /**
     * Forgets every kept session.
     */
    public synchronized void clear()
    {
        // All four are cleared together so that positions and keys stay in step.
        m_owners.clear();
        m_vKeys.clear();
        m_vHomeNames.clear();
        m_vTopLevelNames.clear();
    }
}
