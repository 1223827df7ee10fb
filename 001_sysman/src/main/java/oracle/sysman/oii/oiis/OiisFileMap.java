/*
 * Indexes a component's file groups by name and carries the index mappings those groups need to
 * pick their relevant sub-groups. Only the group table is serialized. The mappings, the file map
 * path and the class loader are transient, so they must be set again after deserialization.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.sysman.oii.oiix.OiixJarClassLoader;

/**
 * The file groups of a component by name, with the index mappings that tell which language
 * and platform sets its sub-groups stand for.
 */
public class OiisFileMap implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Keyed by group name, which the group fixes at construction.
   */
  private final Hashtable<String, OiisFileGroup> m_htGroups = new Hashtable<String, OiisFileGroup>();
  private transient OiisPlatIndexMapping m_platMap;
  private transient OiisLangIndexMapping m_langMap;
  private transient OiisDestinationIndexMapping m_destMap;
  private transient String m_sFileMapPath;
  private transient OiixJarClassLoader m_classLoader;

  /**
   * @param group a file group (replaces one of the same name)
   */
  public void addFileGroup(OiisFileGroup group)
  {
    // The group's name is the key, so a later group of the same name replaces the earlier one. A
    // null name makes Hashtable throw NullPointerException.
    m_htGroups.put(group.getName(), group);
  }

  /**
   * @param sName a group name
   * @return the group, null if the component has none of that name
   */
  public OiisFileGroup getFileGroup(String sName)
  {
    // A null name returns null instead of letting Hashtable throw.
    OiisFileGroup group = (sName == null) ? null : m_htGroups.get(sName);
    if (group != null)
    {
      // Attaches this map on every lookup. This also restores the group's transient back-reference
      // after deserialization, so the group's relevance queries use the current mappings.
      group.setFileMap(this);
    }
    return group;
  }

  /** @param map the platform index mapping of the component */
  public void setPlatIndexMapping(OiisPlatIndexMapping map)
  {
    m_platMap = map;
  }

  /** @return the platform index mapping, may be null */
  OiisPlatIndexMapping getPlatIndexMapping()
  {
    return m_platMap;
  }

  /** @param map the language index mapping of the component */
  public void setLangIndexMapping(OiisLangIndexMapping map)
  {
    m_langMap = map;
  }

  /** @return the language index mapping, may be null */
  OiisLangIndexMapping getLangIndexMapping()
  {
    return m_langMap;
  }

  /** @param map the destination index mapping of the component */
  public void setDestIndexMapping(OiisDestinationIndexMapping map)
  {
    m_destMap = map;
  }

  /** @param sPath the directory of the file map inside the install jar */
  public void setFileMapPath(String sPath)
  {
    m_sFileMapPath = sPath;
  }

  /** @param loader the class loader of the install jar */
  public void setClassLoader(OiixJarClassLoader loader)
  {
    m_classLoader = loader;
  }
}
