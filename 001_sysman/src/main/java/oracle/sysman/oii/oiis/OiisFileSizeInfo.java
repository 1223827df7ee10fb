/*
 * Records the sizes of a component's files and combines them into per-destination totals for the
 * languages and platforms being installed. Sizes are stored under "lang:plat:dest" index keys.
 * Offsets are stored under "destName:kind" keys and hold either a fixed Integer or a name to
 * resolve later. Largest-jar sizes are stored per platform id. getSizesTable filters the sizes
 * through the language and platform mappings and turns destination indexes into names and then
 * paths through a variable context, adding the matching offsets. optimizePlatList prunes data for
 * other platforms, and clone copies the tables so a copy can be pruned on its own.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The file sizes of a stage component (products.xml STG_FSI): the size per language set,
 * platform set and destination, the largest file-group jar per platform, and the offsets
 * (extra space) per destination and kind. Indexes refer to the entry's index mappings.
 */
public class OiisFileSizeInfo implements Serializable, Cloneable
{
    static final long serialVersionUID = 1L;

    /** Offset kind: space needed at the destination. */
    public static final int DEST_OFFSET = 1;
    /** Offset kind: temporary space. */
    public static final int TEMP_OFFSET = 2;
    /** Offset kind: space used by files that are not installed. */
    public static final int NONINST_OFFSET = 4;

    private OiisPlatIndexMapping m_platMap;
    private OiisLangIndexMapping m_langMap;
    private OiisDestinationIndexMapping m_destMap;
    /**
     * For example, language set 1, platform set 0 and destination 2 give the key "1:0:2". A second
     * updateSize with the same indexes overwrites the size instead of adding to it.
     */
    private Hashtable<String, Long> m_sizes = new Hashtable<String, Long>();
    private Hashtable<Integer, Long> m_largestJars = new Hashtable<Integer, Long>();
    /**
     * Each value is either an Integer for a fixed offset or an Object[]{name, kind} for a named
     * one. Setting the same destination and kind again replaces the earlier offset, whichever form
     * it had.
     */
    private Hashtable<String, Object> m_offsets = new Hashtable<String, Object>();
    /**
     * Transient, so after deserialization getDestinationSizesTable resolves no destination
     * variables and no named offsets until setCompContext is called again.
     */
    private transient OiisLWVariableOwner m_compContext;

    /**
     * @param pim the platform index mapping
     * @param lim the language index mapping
     * @param dim the destination index mapping
     */
    public OiisFileSizeInfo(OiisPlatIndexMapping pim, OiisLangIndexMapping lim,
                            OiisDestinationIndexMapping dim)
    {
        m_platMap = pim;
        m_langMap = lim;
        m_destMap = dim;
    }

    /**
     * Sets the size of the files of a language set and platform set at a destination.
     */
    public void updateSize(int iLang, int iPlat, int iDest, long lSize)
    {
        m_sizes.put(iLang + ":" + iPlat + ":" + iDest, Long.valueOf(lSize));
    }

    /** @return the size set for the language set, platform set and destination, 0 if none */
    public long getSize(int iLang, int iPlat, int iDest)
    {
        Long oSize = m_sizes.get(iLang + ":" + iPlat + ":" + iDest);
        return (oSize == null) ? 0 : oSize.longValue();
    }

    /** Sets the size of the largest file-group jar for a platform id. */
    public void setLargestFileGroupJar(int iPlat, long lSize)
    {
        m_largestJars.put(Integer.valueOf(iPlat), Long.valueOf(lSize));
    }

    /** @return the size of the largest file-group jar for the platform id, 0 if none */
    public long getLargestFileGroupJar(int iPlat)
    {
        Long oSize = m_largestJars.get(Integer.valueOf(iPlat));
        return (oSize == null) ? 0 : oSize.longValue();
    }

    /**
     * Sets a fixed offset in bytes.
     * @param sDest a destination name known to the destination mapping
     * @param iType DEST_OFFSET, TEMP_OFFSET or NONINST_OFFSET
     * @param iOffset the offset
     * @throws OiisInvalidValueException for an unknown destination or kind, or a negative offset
     */
    public void setOffset(String sDest, int iType, int iOffset) throws OiisInvalidValueException
    {
        // Zero is allowed. This check runs before offsetKey, so a negative offset fails here even
        // when the destination or kind is also invalid.
        if (iOffset < 0)
        {
            throw new OiisInvalidValueException("Negative offset " + iOffset + " for " + sDest);
        }
        m_offsets.put(offsetKey(sDest, iType), Integer.valueOf(iOffset));
    }

    /**
     * Sets an offset whose value is named by a variable or constant.
     * @param sDest a destination name known to the destination mapping
     * @param iType DEST_OFFSET, TEMP_OFFSET or NONINST_OFFSET
     * @param sName the name of the variable or constant that holds the offset
     * @param iVarType the kind of name (2 a constant, 6 a variable)
     * @throws OiisInvalidValueException for an unknown destination or kind, or no name
     */
    public void setOffset(String sDest, int iType, String sName, int iVarType)
        throws OiisInvalidValueException
    {
        // Only a null name is rejected. The name and kind are stored together, and getSizesTable
        // later looks the name up in its context.
        if (sName == null)
        {
            throw new OiisInvalidValueException("No offset value for " + sDest);
        }
        m_offsets.put(offsetKey(sDest, iType), new Object[] {sName, Integer.valueOf(iVarType)});
    }

    private String offsetKey(String sDest, int iType) throws OiisInvalidValueException
    {
        // The kinds are exactly 1, 2 or 4, so a combined value such as 3 is rejected.
        if (iType != DEST_OFFSET && iType != TEMP_OFFSET && iType != NONINST_OFFSET)
        {
            throw new OiisInvalidValueException("Unknown offset kind " + iType);
        }
        // Without a destination mapping every destination counts as unknown, so no offset can be
        // set.
        if (sDest == null || m_destMap == null || m_destMap.indexOf(sDest) == -1)
        {
            throw new OiisInvalidValueException("Unknown destination " + sDest);
        }
        return sDest + ":" + iType;
    }

    /**
     * Sets the component context whose variables name the destinations for
     * getDestinationSizesTable.
     */
    public void setCompContext(OiisLWVariableOwner oCompContext)
    {
        m_compContext = oCompContext;
    }

    /**
     * @return the sizes (Long) of the component context's destinations for the languages and
     * platforms, keyed by destination path
     */
    public Hashtable getDestinationSizesTable(Vector vLangs, Vector vPlats)
    {
        return getSizesTable(vLangs, vPlats, m_compContext, DEST_OFFSET);
    }

    /**
     * The sizes of one kind for the languages and platforms, keyed by destination path (the
     * value of the variable that names the destination, else its name). DEST_OFFSET gives the
     * installed files plus the destination offsets; TEMP_OFFSET and NONINST_OFFSET give those
     * offsets only.
     * @param vLangs the selected languages (Locale)
     * @param vPlats the platforms (Integer)
     * @param oContext the variables that name the destinations and the named offsets
     * @param iType DEST_OFFSET, TEMP_OFFSET or NONINST_OFFSET
     */
    public Hashtable getSizesTable(Vector vLangs, Vector vPlats, OiisLWVariableOwner oContext, int iType)
    {
        Hashtable<String, Long> htSizes = new Hashtable<String, Long>();
        // Only the destination kind includes file sizes; the temporary and non-installed totals
        // come from offsets alone.
        if (iType == DEST_OFFSET)
        {
            for (Map.Entry<String, Long> oEntry : m_sizes.entrySet())
            {
                // Splits a key such as "1:0:2" into language set 1, platform set 0 and destination
                // index 2.
                String[] asKey = oEntry.getKey().split(":");
                if (langSetApplies(Integer.parseInt(asKey[0]), vLangs)
                    && platSetApplies(Integer.parseInt(asKey[1]), vPlats))
                {
                    // The destination index becomes a name through the mapping and then a path
                    // through destPath. Sizes whose destinations resolve to the same path are
                    // summed into one entry.
                    updateSizesTable(destPath(m_destMap == null ? null
                                                  : m_destMap.getDest(Integer.parseInt(asKey[2])), oContext),
                                     oEntry.getValue().longValue(), htSizes);
                }
            }
        }
        for (Map.Entry<String, Object> oEntry : m_offsets.entrySet())
        {
            // Uses lastIndexOf so that a destination name containing ':' still splits off only the
            // kind.
            int iSep = oEntry.getKey().lastIndexOf(':');
            // Skips offsets of other kinds; the kind is the number after the last ':'.
            if (Integer.parseInt(oEntry.getKey().substring(iSep + 1)) != iType)
            {
                continue;
            }
            long lOffset = 0;
            if (oEntry.getValue() instanceof Integer)
            {
                lOffset = ((Integer) oEntry.getValue()).longValue();
            }
            else if (oContext != null)
            {
                // A named offset looks up the name held in slot 0. With no context, or no value
                // for the name, the offset counts as 0, but the destination still gets an entry.
                Object oValue = oContext.getVarValue((String) ((Object[]) oEntry.getValue())[0]);
                if (oValue != null)
                {
                    // The value's text is trimmed and must be a whole number: " 1024 " gives 1024,
                    // while non-numeric text throws NumberFormatException out of this method.
                    lOffset = Long.parseLong(oValue.toString().trim());
                }
            }
            updateSizesTable(destPath(oEntry.getKey().substring(0, iSep), oContext), lOffset, htSizes);
        }
        return htSizes;
    }

    private static String destPath(String sDest, OiisLWVariableOwner oContext)
    {
        Object oValue = (oContext == null || sDest == null) ? null : oContext.getVarValue(sDest);
        // Only a String value is used as the path; otherwise the destination name itself is the
        // key. For example, destination "ORACLE_HOME" whose variable holds "/opt/home" is totalled
        // under "/opt/home".
        return (oValue instanceof String) ? (String) oValue : sDest;
    }

    private boolean langSetApplies(int iSet, Vector vLangs)
    {
        // With no mapping, no language filter, or an index past the known sets, the size is
        // counted.
        if (m_langMap == null || vLangs == null || iSet >= m_langMap.getLangSets().size())
        {
            return true;
        }
        int[] aiLangs = m_langMap.getLangSets().elementAt(iSet);
        // A set listing no languages counts for every selection.
        if (aiLangs == null || aiLangs.length == 0)
        {
            return true;
        }
        for (int iLang : aiLangs)
        {
            // One selected language in the set is enough; the Locale objects are compared with
            // equals.
            if (vLangs.contains(m_langMap.getLanguage(iLang)))
            {
                return true;
            }
        }
        return false;
    }

    private boolean platSetApplies(int iSet, Vector vPlats)
    {
        Vector<Integer> vSet = (m_platMap == null) ? null : m_platMap.getPlatSet(iSet);
        // With no mapping, an empty set, or no platform filter, the size is counted.
        if (vSet == null || vSet.isEmpty() || vPlats == null)
        {
            return true;
        }
        for (Object oPlat : vPlats)
        {
            // Each element of vPlats must be an Integer; any other type throws ClassCastException.
            if (appliesToAny(vSet, ((Integer) oPlat).intValue()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a size to the entry of a sizes table (key to Long), creating the entry as needed.
     * @param sKey the key, such as a destination or a volume
     * @param lSize the size to add
     * @param htSizes the table
     */
    public static void updateSizesTable(String sKey, long lSize, Hashtable htSizes)
    {
        Long oOld = (Long) htSizes.get(sKey);
        // A missing key starts from 0, so adding 500 and then 300 to one key leaves 800. The
        // values already in the table must be Long.
        htSizes.put(sKey, Long.valueOf(((oOld == null) ? 0 : oOld.longValue()) + lSize));
    }

    /** @return the platform index mapping */
    public OiisPlatIndexMapping getPlatIndexMapping()
    {
        return m_platMap;
    }

    /** @return the language index mapping */
    public OiisLangIndexMapping getLangIndexMapping()
    {
        return m_langMap;
    }

    /** @return the destination index mapping */
    public OiisDestinationIndexMapping getDestIndexMapping()
    {
        return m_destMap;
    }

    /**
     * Drops the sizes of platform sets and the jar sizes of platforms that do not apply to the
     * current platform.
     */
    public void optimizePlatList()
    {
        int iCur = OiixPlatform.getCurrentPlatform();
        for (Iterator<Map.Entry<String, Long>> it = m_sizes.entrySet().iterator(); it.hasNext();)
        {
            String[] asKey = it.next().getKey().split(":");
            Vector<Integer> vPlats = (m_platMap == null) ? null
                : m_platMap.getPlatSet(Integer.parseInt(asKey[1]));
            // Removes only the sizes of sets that list platforms, none of which applies; unmapped
            // or empty sets apply everywhere and stay.
            if (vPlats != null && !vPlats.isEmpty() && !appliesToAny(vPlats, iCur))
            {
                it.remove();
            }
        }
        for (Iterator<Integer> it = m_largestJars.keySet().iterator(); it.hasNext();)
        {
            // Each jar key is a single platform id, wrapped in a one-element vector so
            // appliesToAny can test it.
            Vector<Integer> vPlat = new Vector<Integer>();
            vPlat.addElement(it.next());
            if (!appliesToAny(vPlat, iCur))
            {
                // Removing through the iterator is the supported way to delete entries while
                // iterating a Hashtable view.
                it.remove();
            }
        }
    }

    private static boolean appliesToAny(Vector<Integer> vPlats, int iCur)
    {
        for (Integer oPlat : vPlats)
        {
            // Matches an exact id, or a negative id for a group that holds the current platform;
            // any other positive id never applies.
            if (oPlat.intValue() == iCur
                || (oPlat.intValue() < 0 && OiixPlatform.isPlatInGroup(oPlat, Integer.valueOf(iCur))))
            {
                return true;
            }
        }
        return false;
    }

    /** Replaces each language of the language mapping by its shared Locale instance. */
    public void optimizeLangList()
    {
        if (m_langMap == null)
        {
            return;
        }
        // Changes the mapping's own vector in place, so every holder of this mapping, clones
        // included, sees the shared instances.
        Vector<Locale> vLangs = m_langMap.getLanguages();
        for (int i = 0; i < vLangs.size(); i++)
        {
            Locale oLang = vLangs.elementAt(i);
            // Leaves a language as it is when it is null or has no shared instance.
            Locale oShared = (oLang == null) ? null : OiixLanguage.getLocaleInstance(oLang);
            if (oShared != null)
            {
                vLangs.setElementAt(oShared, i);
            }
        }
    }

    /** @return a copy with its own size, jar and offset tables; the mappings are shared */
    @Override
    public Object clone()
    {
        try
        {
            OiisFileSizeInfo oClone = (OiisFileSizeInfo) super.clone();
            // super.clone copies references only, so the three tables are copied here. The values
            // in them and the index mappings stay shared with the original.
            oClone.m_sizes = new Hashtable<String, Long>(m_sizes);
            oClone.m_largestJars = new Hashtable<Integer, Long>(m_largestJars);
            oClone.m_offsets = new Hashtable<String, Object>(m_offsets);
            return oClone;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen because the class implements Cloneable; it is rethrown as an unchecked
            // error so clone declares no checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
