/*
 * Collects the single sizes of a component in a Vector keyed by platform and install type,
 * creating an entry the first time a setter names a new pair. Setters match only an exact
 * platform. getSize also accepts an entry for a platform group that holds the asked platform. The
 * shared language mapping decides which per-language slots each entry adds. optimize later prunes
 * the list to the entries that apply to the running platform.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * The consolidated install sizes of a component: one OiisSingleSize per platform and install
 * type. A size kept for a platform group (a negative id) serves every platform of the group.
 */
public class OiisSize implements Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * Holds OiisSingleSize objects, at most one per exact platform and install type pair, because
     * every addition goes through getOrCreate.
     */
    private Vector m_singleSizes = new Vector();
    /**
     * While this is null, every language slot counts in getSize.
     */
    private OiisLangIndexMapping m_langMap;

    /** @return the single sizes, in the order they were added */
    public Vector getSingleSizes()
    {
        return m_singleSizes;
    }

    /** @param oLangMap the language mapping used to weigh the sizes per language set */
    public void setLangIndexMapping(OiisLangIndexMapping oLangMap)
    {
        m_langMap = oLangMap;
    }

    /**
     * Sets the common size for the platform and install type.
     */
    public void setSize(Integer oPlat, String sInstType, Long oSize)
    {
        getOrCreate(oPlat, sInstType).setSize(oSize);
    }

    /**
     * Sets the sizes per language set for the platform and install type.
     */
    public void updateSize(Integer oPlat, String sInstType, long[] alSizes)
    {
        getOrCreate(oPlat, sInstType).updateSize(alSizes);
    }

    /**
     * Sets the largest file-group jar size for the platform and install type.
     */
    public void updateLargestFileGroupJarSize(Integer oPlat, String sInstType, long lSize)
    {
        getOrCreate(oPlat, sInstType).setLargestJarSize(lSize);
    }

    /**
     * @return the size for the platform and install type (an exact platform entry first, then one
     * for a group holding the platform), 0 if there is none
     */
    public Long getSize(Integer oPlat, String sInstType)
    {
        OiisSingleSize oSize = find(oPlat, sInstType, true);
        return Long.valueOf((oSize == null) ? 0 : oSize.getSize(m_langMap));
    }

    /**
     * Keeps only the sizes that apply to the current platform.
     */
    public void optimize()
    {
        Integer oCur = Integer.valueOf(OiixPlatform.getCurrentPlatform());
        Vector vKept = new Vector();
        for (Object o : m_singleSizes)
        {
            Integer oPlat = ((OiisSingleSize) o).getPlatform();
            if (appliesTo(oPlat, oCur))
            {
                vKept.addElement(o);
            }
        }
        // The list is replaced rather than filtered in place, so a Vector taken from
        // getSingleSizes before this call still holds the pruned entries. Entries with a null
        // platform never apply, so they are dropped too.
        m_singleSizes = vKept;
    }

    private OiisSingleSize getOrCreate(Integer oPlat, String sInstType)
    {
        // Groups are not searched here, so setting a size for a platform whose group already has
        // an entry creates a separate exact entry and leaves the group's entry unchanged.
        OiisSingleSize oSize = find(oPlat, sInstType, false);
        if (oSize == null)
        {
            oSize = new OiisSingleSize(oPlat, sInstType, null);
            m_singleSizes.addElement(oSize);
        }
        return oSize;
    }

    private OiisSingleSize find(Integer oPlat, String sInstType, boolean bGroups)
    {
        OiisSingleSize oGroupMatch = null;
        for (Object o : m_singleSizes)
        {
            OiisSingleSize oSize = (OiisSingleSize) o;
            String sType = oSize.getInstType();
            // Install types must match exactly; a null type matches only null.
            if ((sType == null) ? (sInstType != null) : !sType.equals(sInstType))
            {
                continue;
            }
            // An exact platform match wins at once, even when a group entry appeared earlier in
            // the list.
            if (oSize.getPlatform() != null && oSize.getPlatform().equals(oPlat))
            {
                return oSize;
            }
            // Only the first group entry that holds the platform is remembered.
            if (bGroups && oGroupMatch == null && appliesTo(oSize.getPlatform(), oPlat))
            {
                oGroupMatch = oSize;
            }
        }
        return oGroupMatch;
    }

    private static boolean appliesTo(Integer oSizePlat, Integer oPlat)
    {
        if (oSizePlat == null || oPlat == null)
        {
            return false;
        }
        // Only negative ids are treated as groups, and a null on either side never applies.
        return oSizePlat.equals(oPlat)
            || (oSizePlat.intValue() < 0 && OiixPlatform.isPlatInGroup(oSizePlat, oPlat));
    }
}
