/*
 * Keeps two growable tables indexed as in the size data: platform index to platform id, and
 * platform-set index to an array of platform indexes. Both are stored through
 * OiisLangIndexMapping.setAt, so gaps are null. getPlatSet resolves a set's indexes to platform
 * ids in order.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maps the platform indexes of a component's size data to platform ids, and platform-set
 * indexes to the platform indexes of each set (products.xml PLAT_IDX_MAP).
 */
public class OiisPlatIndexMapping implements Serializable
{
    static final long serialVersionUID = 1L;

    private Vector<Integer> m_plats = new Vector<Integer>();
    private Vector<int[]> m_platSets = new Vector<int[]>();

    /**
     * @param iIdx the platform index
     * @param iPlat the platform id
     */
    public void addPlat(int iIdx, int iPlat)
    {
        OiisLangIndexMapping.setAt(m_plats, iIdx, Integer.valueOf(iPlat));
    }

    /**
     * @param iIdx the platform-set index
     * @param aiPlatIdx the platform indexes in the set
     */
    public void addPlatSet(int iIdx, int[] aiPlatIdx)
    {
        OiisLangIndexMapping.setAt(m_platSets, iIdx, aiPlatIdx);
    }

    /** @return the platform id at the index, -1 if none */
    public int getPlatform(int iIdx)
    {
        Integer oPlat = (iIdx >= 0 && iIdx < m_plats.size()) ? m_plats.elementAt(iIdx) : null;
        // -1 marks an index out of range or never set.
        return (oPlat == null) ? -1 : oPlat.intValue();
    }

    /** @return the platform ids of the set at the index, empty if none */
    public Vector<Integer> getPlatSet(int iIdx)
    {
        Vector<Integer> vPlats = new Vector<Integer>();
        int[] aiIdx = (iIdx >= 0 && iIdx < m_platSets.size()) ? m_platSets.elementAt(iIdx) : null;
        if (aiIdx != null)
        {
            for (int i : aiIdx)
            {
                // Unresolved indexes stay as -1 rather than being dropped, so the result has one
                // entry per index: set {0, 7} with only index 0 mapped to 46 gives [46, -1].
                vPlats.addElement(Integer.valueOf(getPlatform(i)));
            }
        }
        return vPlats;
    }

    /** @return the platform ids by index */
    public Vector<Integer> getPlatforms()
    {
        // Returns the live vector, not a copy.
        return m_plats;
    }

    /** @return the platform sets by index */
    public Vector<int[]> getPlatSets()
    {
        return m_platSets;
    }
}
