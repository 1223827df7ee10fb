/*
 * Describes one file known to a file map: either a file on disk (a directory plus a name) or a
 * member of a jar or archive (an owner entry plus a name). It also computes the key the map
 * indexes it by. The constructor registers the entry in the given map, so all fields must be set
 * before addFileEntry calls getKey.
 */
package oracle.sysman.oii.oiii;

import java.io.File;

/**
 * A file of a home in its file map. A file on disk has a path (its directory) and a name; a
 * member of a jar or archive has the owner's name and the owner entry instead of a path. A new
 * entry registers itself in its map.
 */
public class OiiiFileMapFileEntry
{
  private final String m_sName;
  private final String m_sOwnerName;
  private final String m_sPath;
  private final OiiiFileMapFileEntry m_owner;

  /** @param fileMap the file map @param sName the name @param sOwnerName the owner name @param sPath the path @param owner the owner */
  public OiiiFileMapFileEntry(OiiiFileMap fileMap, String sName, String sOwnerName, String sPath,
      OiiiFileMapFileEntry owner)
  {
    m_sName = sName;
    m_sOwnerName = sOwnerName;
    m_sPath = sPath;
    m_owner = owner;
    // Runs after every field is set because addFileEntry reads getKey; a null map leaves the entry
    // unregistered.
    if (fileMap != null)
      fileMap.addFileEntry(this);
  }

  /** The file name, or the member name inside the owner. */
  public String getName()
  {
    return m_sName;
  }

  /** The name of the jar or archive holding this member; null for a plain file. */
  public String getOwnerName()
  {
    return m_sOwnerName;
  }

  /** The directory of a plain file; null for a member. */
  public String getPath()
  {
    return m_sPath;
  }

  /** The entry of the jar or archive holding this member; null for a plain file. */
  public OiiiFileMapFileEntry getOwner()
  {
    return m_owner;
  }

  /** The key of the entry in its map: path/name for a file, owner key!name for a member. */
  public String getKey()
  {
    // The key is built recursively through owners: a member a.class of a jar keyed /h/lib/x.jar
    // gets /h/lib/x.jar!a.class, and nested members add a further "!" part each.
    if (m_owner != null)
      return m_owner.getKey() + "!" + m_sName;
    // With no path the bare name is the key; otherwise File joins the directory and name and
    // normalises the separators.
    return m_sPath == null ? m_sName : new File(m_sPath, m_sName).getPath();
  }

  /** @return the entry's key */
  public String toString()
  {
    return getKey();
  }
}
