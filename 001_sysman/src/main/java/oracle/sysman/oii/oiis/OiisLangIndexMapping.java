/*
 * Keeps two tables indexed as in the size data: language index to Locale, and language-set index
 * to an array of language indexes. Both grow on demand through setAt, leaving null holes at
 * indexes that were never set. isLangSetSelected combines them with a transient selection. A set
 * counts when any of its languages is selected, and every set counts while no selection exists,
 * including after deserialization.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

/**
 * Maps the language indexes of a component's size data to languages, and language-set indexes
 * to the language indexes of each set (products.xml LANG_IDX_MAP). It also holds the languages
 * selected for the install, which decide the language sets that count.
 */
public class OiisLangIndexMapping implements Serializable
{
    static final long serialVersionUID = 1L;

    private Vector<Locale> m_langs = new Vector<Locale>();
    private Vector<int[]> m_langSets = new Vector<int[]>();
    /**
     * Checked with contains, so it must hold Locale objects equal to those stored in m_langs.
     */
    private transient Vector m_selectedLangs;

    /**
     * @param iIdx the language index
     * @param oLang the language
     */
    public void addLang(int iIdx, Locale oLang)
    {
        setAt(m_langs, iIdx, oLang);
    }

    /**
     * @param iIdx the language-set index
     * @param aiLangIdx the language indexes in the set
     */
    public void addLangSet(int iIdx, int[] aiLangIdx)
    {
        setAt(m_langSets, iIdx, aiLangIdx);
    }

    /** @return the language at the index, null if none */
    public Locale getLanguage(int iIdx)
    {
        // An index out of range or never set gives null rather than an exception.
        return (iIdx >= 0 && iIdx < m_langs.size()) ? m_langs.elementAt(iIdx) : null;
    }

    /** @return the languages by index */
    public Vector<Locale> getLanguages()
    {
        // Returns the internal vector itself, so a caller's changes alter the mapping.
        return m_langs;
    }

    /** @return the language sets by index, each an array of language indexes */
    public Vector<int[]> getLangSets()
    {
        return m_langSets;
    }

    /** @param vLangs the languages (Locale) selected for the install */
    public void setSelectedLanguages(Vector vLangs)
    {
        m_selectedLangs = vLangs;
    }

    /** @return the languages selected for the install, null if none were set */
    public Vector getSelectedLanguages()
    {
        return m_selectedLangs;
    }

    /**
     * @return whether the language set at the index holds a selected language; true for every
     * set while no selection is made
     */
    public boolean isLangSetSelected(int iIdx)
    {
        if (m_selectedLangs == null)
        {
            return true;
        }
        // Once a selection exists, an unknown set index or a set stored as null counts as not
        // selected.
        int[] aiIdx = (iIdx >= 0 && iIdx < m_langSets.size()) ? m_langSets.elementAt(iIdx) : null;
        if (aiIdx != null)
        {
            for (int i : aiIdx)
            {
                // A set entry that names a missing language is skipped. Example: set {1, 3} with
                // language 1 = en, 3 = fr and selection {fr} fails on index 1, matches on index 3,
                // and returns true.
                Locale oLang = getLanguage(i);
                if (oLang != null && m_selectedLangs.contains(oLang))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Replaces the slot at the index, growing the vector with nulls as needed. */
    static <T> void setAt(Vector<T> v, int iIdx, T oValue)
    {
        // A negative index is ignored without error.
        if (iIdx < 0)
        {
            return;
        }
        if (iIdx >= v.size())
        {
            // setSize pads with nulls: setting index 3 in an empty vector gives [null, null, null,
            // value].
            v.setSize(iIdx + 1);
        }
        v.setElementAt(oValue, iIdx);
    }
}
