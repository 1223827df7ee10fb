/*
 * Immutable holder of what OiiolTextLogger.closeLog needs to name and place one copy of the log:
 * the inventory and home directories, the time stamp put into the copy's file name, and an
 * optional node suffix.
 */
package oracle.sysman.oii.oiio.oiiol;

/**
 * Where the log of a session is copied when the log is closed: the central inventory and the
 * home, with the session time stamp and, for a remote run, the invoking node.
 */
public class OiiolCopyLogInfo
{
  private final String m_sInvLoc;
  private final String m_sHomeLoc;
  private final String m_sTimeStamp;
  private final String m_sNodeName;

  /**
   * @param sInvLoc the inventory location
   * @param sHomeLoc the home
   * @param sTimeStamp the session time stamp
   */
  public OiiolCopyLogInfo(String sInvLoc, String sHomeLoc, String sTimeStamp)
  {
    // The three-argument form leaves the node name null, so closeLog names the copy
    // installActions<stamp>.log with no node part.
    this(sInvLoc, sHomeLoc, sTimeStamp, null);
  }

  /**
   * @param sInvLoc the inventory location
   * @param sHomeLoc the home
   * @param sTimeStamp the session time stamp
   * @param sNodeName the invoking node of a remote run, or null
   */
  public OiiolCopyLogInfo(String sInvLoc, String sHomeLoc, String sTimeStamp, String sNodeName)
  {
    // Values are stored as given, without checks; all fields are final, so a registered instance
    // reads the same when closeLog runs later.
    m_sInvLoc = sInvLoc;
    m_sHomeLoc = sHomeLoc;
    m_sTimeStamp = sTimeStamp;
    m_sNodeName = sNodeName;
  }

  /** @return the inventory location */
  public String getInventoryLoc()
  {
    return m_sInvLoc;
  }

  /** @return the home */
  public String getHomeLoc()
  {
    return m_sHomeLoc;
  }

  /** @return the session time stamp */
  public String getTimeStamp()
  {
    return m_sTimeStamp;
  }

  /** @return the invoking node, or null */
  public String getNodeName()
  {
    return m_sNodeName;
  }
}
