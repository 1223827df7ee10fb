/*
 * Indexes the known files of one home by the key that OiiiFileMapFileEntry.getKey builds. The map
 * fills itself whenever an entry is constructed with it. The loadFileMapDir methods scan the disk
 * and create entries for plain files not indexed yet, relying on the entry constructor to register
 * them. Lookups normalise the path through File.getPath, so they match keys built the same way.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.util.Hashtable;

/**
 * The files of one home that the inventory knows of, keyed by their full path (a member of
 * a jar or archive by the owner's path, "!" and the member name).
 */
public class OiiiFileMap
{
  private final OiiiOracleHomeInfo m_homeInfo;
  private final String m_sHomeInvLoc;
  private final Hashtable<String, OiiiFileMapFileEntry> m_entries =
      new Hashtable<String, OiiiFileMapFileEntry>();

  /** @param homeInfo the home @param sHomeInvLoc the location of the home's inventory */
  public OiiiFileMap(OiiiOracleHomeInfo homeInfo, String sHomeInvLoc)
  {
    m_homeInfo = homeInfo;
    m_sHomeInvLoc = sHomeInvLoc;
  }

  /** @return the home whose files the map holds */
  public OiiiOracleHomeInfo getHomeInfo()
  {
    return m_homeInfo;
  }

  /** The home's inventory directory. */
  public String getHomeInvLoc()
  {
    return m_sHomeInvLoc;
  }

  /**
   * Package-private, and called from the entry constructor; a later entry with the same key
   * replaces the earlier one.
   */
  void addFileEntry(OiiiFileMapFileEntry entry)
  {
    m_entries.put(entry.getKey(), entry);
  }

  /** The entry of a file by its full path; null when the map has none. */
  public OiiiFileMapFileEntry getFileEntry(String sFilePath)
  {
    // Building a File normalises the path, for example collapsing a doubled separator, so the
    // lookup key matches getKey of a plain file.
    return sFilePath == null ? null : m_entries.get(new File(sFilePath).getPath());
  }

  /** Adds an entry for each file directly in the directory that the map does not hold yet. */
  public void loadFileMapDir(String sDirPath)
  {
    // listFiles returns null when the path is not a readable directory; nothing is added then.
    File[] files = new File(sDirPath).listFiles();
    if (files == null)
      return;
    for (File f : files)
    {
      // Only plain files directly in the directory are taken; subdirectories are not descended
      // into. The new entry is not kept in a variable because its constructor adds it to this map.
      if (f.isFile() && getFileEntry(f.getPath()) == null)
        new OiiiFileMapFileEntry(this, f.getName(), null, f.getParent(), null);
    }
  }

  /** Adds an entry for one file of the directory, if it exists and the map does not hold it yet. */
  public void loadFileMapDir(String sDirPath, String sChildFile)
  {
    // Unlike the one-argument form, this checks a single named child; a missing file or a
    // directory adds nothing.
    File f = new File(sDirPath, sChildFile);
    if (f.isFile() && getFileEntry(f.getPath()) == null)
      new OiiiFileMapFileEntry(this, f.getName(), null, f.getParent(), null);
  }
}
