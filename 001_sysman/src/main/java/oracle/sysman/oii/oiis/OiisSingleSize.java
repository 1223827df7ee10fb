/*
 * Holds the install size of one component for one platform and install type. The size has a common
 * part, optional parts per language set and the largest jar size. OiisSize creates these objects
 * and fills them one setter at a time, so any part may still be unset. getSize sums the parts that
 * are present and uses the mapping it is given to choose the language slots.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;

/**
 * The install size of a component for one platform and install type (products.xml SZ): the
 * size common to all languages, the sizes per language set, and the largest file-group jar.
 */
public class OiisSingleSize implements Serializable
{
    static final long serialVersionUID = 1L;

    private Integer m_platform;
    private String m_instType;
    private Long m_size;
    /**
     * Indexed by language-set number; it stays null until updateSize is called, and the array
     * passed in is kept as it is, not copied.
     */
    private long[] m_sizePerLang;
    /**
     * Stays 0 until setLargestJarSize is called; getSize never adds it.
     */
    private long m_largestJar;

    /**
     * @param oPlat the platform id
     * @param sInstType the install type name, may be null
     * @param oSize the common size, null while unknown
     */
    public OiisSingleSize(Integer oPlat, String sInstType, Long oSize)
    {
        m_platform = oPlat;
        m_instType = sInstType;
        m_size = oSize;
    }

    /** @return the platform id */
    public Integer getPlatform()
    {
        return m_platform;
    }

    /** @return the install type name */
    public String getInstType()
    {
        return m_instType;
    }

    /** @param oSize the size common to all languages */
    public void setSize(Long oSize)
    {
        m_size = oSize;
    }

    /** @param alSizes the sizes per language set; the last slot is the one past the sets */
    public void updateSize(long[] alSizes)
    {
        m_sizePerLang = alSizes;
    }

    /** @return the sizes per language set, null if none */
    public long[] getSizePerLang()
    {
        return m_sizePerLang;
    }

    /** @param lSize the size of the largest file-group jar */
    public void setLargestJarSize(long lSize)
    {
        m_largestJar = lSize;
    }

    /** @return the size of the largest file-group jar */
    public long getLargestJarSize()
    {
        return m_largestJar;
    }

    /**
     * @param oLangMap the language mapping whose selection decides which language sets count;
     * with none, every slot counts
     * @return the common size plus the sizes of the language sets that count
     */
    public long getSize(OiisLangIndexMapping oLangMap)
    {
        // A common size that is not yet known counts as 0 instead of failing.
        long lSize = (m_size == null) ? 0 : m_size.longValue();
        if (m_sizePerLang != null)
        {
            // Slots at or past nSets always count, and so do all slots when there is no mapping.
            // For example, common 100 and slots {10, 20, 5} with two sets, only set 0 selected,
            // give 100 + 10 + 5 = 115; with no mapping they give 135.
            int nSets = (oLangMap == null) ? 0 : oLangMap.getLangSets().size();
            for (int i = 0; i < m_sizePerLang.length; i++)
            {
                if (oLangMap == null || i >= nSets || oLangMap.isLangSetSelected(i))
                {
                    lSize += m_sizePerLang[i];
                }
            }
        }
        return lSize;
    }
}
