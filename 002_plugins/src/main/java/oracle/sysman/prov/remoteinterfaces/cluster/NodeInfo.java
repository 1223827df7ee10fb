/*
 * Holds, without changing them, the details used to reach one node: its session id, its name, its
 * platform paths and whether SSH is set up. All values come from the constructor and only getters
 * follow.
 */
package oracle.sysman.prov.remoteinterfaces.cluster;

import oracle.sysman.prov.remoteinterfaces.nativesystem.Paths;

/**
 * One node of a session: its name, the id of the session it belongs to, its platform's paths and
 * whether it is reached over SSH (else over the remote shell).
 */
public class NodeInfo
{
  private String m_sSessionId;
  private String m_sNodeName;
  /**
   * May be null; in that case the session's local paths apply.
   */
  private Paths m_oPaths;
  /**
   * When false, the node is reached over the remote shell instead.
   */
  private boolean m_bSshSet;

  /** @param sSessionId the session id @param sNodeName the node name @param oPaths the paths @param bSshSet whether SSH is set up for the node */
  public NodeInfo(String sSessionId, String sNodeName, Paths oPaths, boolean bSshSet)
  {
    m_sSessionId = sSessionId;
    m_sNodeName = sNodeName;
    m_oPaths = oPaths;
    m_bSshSet = bSshSet;
  }

  /** @return the session the node belongs to */
  public String getSessionId()
  {
    return m_sSessionId;
  }

  /** @return the node's name */
  public String getNodeName()
  {
    return m_sNodeName;
  }

  /**
   * The node's paths, or null where the session's local paths apply.
   */
  public Paths getPaths()
  {
    return m_oPaths;
  }

  /** @return whether SSH is set up for the node */
  public boolean isSshSet()
  {
    return m_bSshSet;
  }
}
