/*
 * Wraps one path string, fixed at construction, that also serves as the entry's string form.
 */
package oracle.sysman.oii.oiis;

import java.io.Serializable;

/**
 * An entry of a file group: a path relative to the group's archive or expanded directory.
 */
public class OiisPathEntry implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_sPath;

  /**
   * @param sPath the path in the group
   */
  public OiisPathEntry(String sPath)
  {
    m_sPath = sPath;
  }

  /** @return the path in the group */
  public String getPath()
  {
    return m_sPath;
  }

  /** @return the path */
  public String toString()
  {
    return m_sPath;
  }
}
