/*
 * Holds the file entries of one group and answers which of its sub-groups apply to the current
 * install. Old-style groups use only the plain entry list. New-style groups add sub-groups keyed
 * by the string "<langSet>.<platSet>", and the keys are also kept in a sorted set that the
 * relevance queries scan. The language and platform index mappings come from the owning
 * OiisFileMap through setFileMap; until that is called, every sub-group counts as relevant. Copied
 * sub-groups can be unloaded to free their entries.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * A group of files of a component, copied by the fileActions library. It is archived as
 * &lt;jar name&gt;.jar in the stage or expanded under its group location. An old-style group
 * has one list of entries; a new-style group has default entries plus sub-groups per language
 * set and platform set (archived as &lt;jar name&gt;.&lt;lang set&gt;.&lt;plat set&gt;.jar).
 */
public class OiisFileGroup implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_sName;
  private final String m_sJarName;
  private final String m_sGroupLocation;
  private final boolean m_bArchived;
  private final boolean m_bNewStyle;
  /**
   * Plain entries: the whole content of an old-style group, or the default entries of a new-style
   * one.
   */
  private Vector m_vEntries = new Vector();
  private final Hashtable<String, Vector> m_htSubGroups = new Hashtable<String, Vector>();
  /**
   * Never pruned by unloadFileEntries, so it keeps every sub-group key ever added. Its order is
   * lexical, not numeric: "10.0" sorts before "2.0".
   */
  private final TreeSet<String> m_tsSubGroupKeys = new TreeSet<String>();
  /**
   * Transient, so it is null after deserialization until OiisFileMap.getFileGroup sets it again.
   */
  private transient OiisFileMap m_map;

  /**
   * @param sName the group name
   * @param sJarName the archive name without ".jar"
   * @param sGroupLocation the expanded location relative to the component's group files
   * @param bArchived whether the group is archived in the stage
   * @param bNewStyle whether the group has sub-groups per language and platform set
   */
  public OiisFileGroup(String sName, String sJarName, String sGroupLocation, boolean bArchived,
                       boolean bNewStyle)
  {
    m_sName = sName;
    m_sJarName = sJarName;
    m_sGroupLocation = sGroupLocation;
    m_bArchived = bArchived;
    m_bNewStyle = bNewStyle;
  }

  /** @return the group name */
  public String getName()
  {
    return m_sName;
  }

  /**
   * Called by OiisFileMap every time it hands out this group.
   */
  void setFileMap(OiisFileMap map)
  {
    m_map = map;
  }

  /**
   * @param entry an entry of an old-style group, or a default entry of a new-style one
   */
  public void addEntry(OiisPathEntry entry)
  {
    m_vEntries.addElement(entry);
  }

  /**
   * @param iLangSet the language set index
   * @param iPlatSet the platform set index
   * @param entry an entry of that sub-group
   */
  public void addEntry(int iLangSet, int iPlatSet, OiisPathEntry entry)
  {
    // For example, language set 2 and platform set 0 give the key "2.0".
    String sKey = key(iLangSet, iPlatSet);
    Vector v = m_htSubGroups.get(sKey);
    if (v == null)
    {
      v = new Vector();
      m_htSubGroups.put(sKey, v);
      // The key is recorded only when its vector is first created, so the sorted set holds each
      // key once.
      m_tsSubGroupKeys.add(sKey);
    }
    v.addElement(entry);
  }

  private static String key(int iLangSet, int iPlatSet)
  {
    return iLangSet + "." + iPlatSet;
  }

  /** @return whether the group has sub-groups per language and platform set */
  public boolean isNewStyleGroup()
  {
    return m_bNewStyle;
  }

  /** @return whether the group is archived in the stage */
  public boolean isGroupArchived()
  {
    return m_bArchived;
  }

  /** @return the archive name without ".jar" */
  public String getJarName()
  {
    return m_sJarName;
  }

  /** @return the expanded location relative to the component's group files */
  public String getGroupLocation()
  {
    return m_sGroupLocation;
  }

  /** @return the entries of an old-style group */
  public Vector getEntries()
  {
    return m_vEntries;
  }

  /** @return the default entries of a new-style group, null if it has none */
  public Vector getDefaultEntries()
  {
    // Unlike getEntries, this reports an empty list as null, so callers can tell that a new-style
    // group has no default entries.
    return m_vEntries.isEmpty() ? null : m_vEntries;
  }

  /**
   * @param vLangs the languages (Locale) to install
   * @param bAll whether every language set counts
   * @return the indexes (Integer) of the language sets with sub-groups that hold one of the
   *         languages
   */
  public Vector getRelevantLangSetList(Vector vLangs, boolean bAll)
  {
    Vector<Integer> v = new Vector<Integer>();
    OiisLangIndexMapping map = (m_map == null) ? null : m_map.getLangIndexMapping();
    for (String sKey : m_tsSubGroupKeys)
    {
      // Takes the text before the dot, so the key "2.0" gives language set 2.
      Integer ls = Integer.valueOf(sKey.substring(0, sKey.indexOf('.')));
      // Several sub-groups can share a language set (such as "2.0" and "2.1"), so each set is
      // listed once, in the key set's lexical order.
      if (v.contains(ls))
      {
        continue;
      }
      // With bAll, or without a language mapping, every language set is taken without checking its
      // languages.
      if (bAll || map == null || langSetHolds(map, ls.intValue(), vLangs))
      {
        v.addElement(ls);
      }
    }
    return v;
  }

  private static boolean langSetHolds(OiisLangIndexMapping map, int iLangSet, Vector vLangs)
  {
    Vector<int[]> sets = map.getLangSets();
    // A set index outside the mapping, or a set with no index array, counts as holding the
    // languages. For example, set 5 counts when the mapping knows only 3 sets.
    int[] aiIdx = (iLangSet >= 0 && iLangSet < sets.size()) ? sets.elementAt(iLangSet) : null;
    if (aiIdx == null)
    {
      return true;
    }
    for (int i : aiIdx)
    {
      Locale lang = map.getLanguage(i);
      // With vLangs null no language matches, so a set the mapping does describe is rejected.
      if (lang != null && vLangs != null && vLangs.contains(lang))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the indexes (Integer) of the platform sets with sub-groups that hold the current
   *         platform or its platform group
   */
  public Vector getRelevantPlatSetList()
  {
    Vector<Integer> v = new Vector<Integer>();
    OiisPlatIndexMapping map = (m_map == null) ? null : m_map.getPlatIndexMapping();
    int iPlat = OiixPlatform.getCurrentPlatform();
    for (String sKey : m_tsSubGroupKeys)
    {
      // Takes the text after the dot, so the key "2.1" gives platform set 1.
      Integer ps = Integer.valueOf(sKey.substring(sKey.indexOf('.') + 1));
      if (v.contains(ps))
      {
        continue;
      }
      Vector<Integer> plats = (map == null) ? null : map.getPlatSet(ps.intValue());
      // A platform set with no mapping or no members applies everywhere. Otherwise it must list
      // the current platform id, or the id of the current platform's group.
      if (plats == null || plats.isEmpty() || plats.contains(Integer.valueOf(iPlat))
          || plats.contains(Integer.valueOf(OiixPlatform.getPlatGroup(iPlat))))
      {
        v.addElement(ps);
      }
    }
    return v;
  }

  /**
   * @param iLangSet a language set index
   * @param iPlatSet a platform set index
   * @return whether the group has a sub-group for the pair
   */
  public boolean containsFileEntriesForLangPlat(int iLangSet, int iPlatSet)
  {
    // Checks the key set, which unloading leaves alone, so this stays true after unloadFileEntries
    // even though getEntriesForLangPlatSet then returns null.
    return m_tsSubGroupKeys.contains(key(iLangSet, iPlatSet));
  }

  /**
   * @param iLangSet a language set index
   * @param iPlatSet a platform set index
   * @return the entries of the sub-group, null if there are none or they were unloaded
   */
  public Vector getEntriesForLangPlatSet(int iLangSet, int iPlatSet)
  {
    return m_htSubGroups.get(key(iLangSet, iPlatSet));
  }

  /**
   * Drops the entries of a sub-group once it is copied.
   * @param iLangSet a language set index
   * @param iPlatSet a platform set index
   */
  public void unloadFileEntries(int iLangSet, int iPlatSet)
  {
    m_htSubGroups.remove(key(iLangSet, iPlatSet));
  }

  /** Drops the entries of all sub-groups once the group is copied. */
  public void unloadFileEntries()
  {
    // Clears only the sub-group entries; the default entries and the sorted key set are kept.
    m_htSubGroups.clear();
  }
}
