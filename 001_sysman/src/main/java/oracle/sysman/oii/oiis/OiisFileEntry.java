/*
 * Stores the destination exactly as given and leaves any %VARIABLE% references in it unexpanded
 * for whatever installs the entry. The directory flag is fixed at construction and tells a
 * directory entry from a file entry.
 */
package oracle.sysman.oii.oiis;

/**
 * A file (or directory) of a file group with its destination, which may hold %VARIABLE%
 * references such as %ORACLE_HOME%.
 */
public class OiisFileEntry extends OiisPathEntry
{
  private static final long serialVersionUID = 1L;

  private final String m_sDestination;
  private final boolean m_bDirectory;

  /**
   * @param sPath the path in the group
   * @param sDestination where it is installed
   * @param bDirectory whether the entry is a directory
   */
  public OiisFileEntry(String sPath, String sDestination, boolean bDirectory)
  {
    super(sPath);
    m_sDestination = sDestination;
    m_bDirectory = bDirectory;
  }

  /** @return where the entry is installed */
  public String getDestination()
  {
    return m_sDestination;
  }

  /** @return whether the entry is a directory */
  public boolean isDirectoryEntry()
  {
    return m_bDirectory;
  }
}
