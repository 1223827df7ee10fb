/*
 * Holds one login and the nodes it reaches: the user, password, preferences, this machine's Paths
 * and a map from node name to NodeInfo. NativeSystem creates it, adds nodes with addNode and later
 * finds them with getNodeInfo by the same name. Each NodeInfo gets the session id and the shared
 * Paths. Preferences fall back to defaults, so a session made without any still answers the
 * remote-shell questions.
 */
package oracle.sysman.prov.remoteinterfaces.nativesystem;

import java.util.Hashtable;
import java.util.Properties;

import oracle.sysman.prov.remoteinterfaces.cluster.NodeInfo;

/**
 * The user, password, preferences and nodes that commands on other nodes run with. Preferences
 * RSH_PATH and RSH_ARGS name the remote shell for nodes not reached over SSH.
 */
public class Session
{
  private String m_sId;
  private String m_sUsername;
  private String m_sPassword;
  private Properties m_oPreferences;
  private Paths m_oLocalPaths;
  private Hashtable<String, NodeInfo> m_htNodes = new Hashtable<String, NodeInfo>();

  /** @param sId the id @param sUsername the username @param sPassword the password @param oPreferences the preferences @param oLocalPaths the local paths */
  public Session(String sId, String sUsername, String sPassword, Properties oPreferences,
                 Paths oLocalPaths)
  {
    m_sId = sId;
    m_sUsername = sUsername;
    m_sPassword = sPassword;
    // A null preferences argument becomes an empty set, so getPreference and the RSH getters never
    // fail on it and just give null or their defaults.
    m_oPreferences = (oPreferences == null ? new Properties() : oPreferences);
    m_oLocalPaths = oLocalPaths;
  }

  /** @return the session id */
  public String getId()
  {
    return m_sId;
  }

  /** @return the user the session runs as */
  public String getUsername()
  {
    return m_sUsername;
  }

  /**
   * The password, or null where keys sign in.
   */
  public String getPassword()
  {
    return m_sPassword;
  }

  /** @return the preference sName, or null */
  public String getPreference(String sName)
  {
    return m_oPreferences.getProperty(sName);
  }

  /** @return the local tool paths */
  public Paths getLocalPaths()
  {
    return m_oLocalPaths;
  }

  /** @return the remote shell command (RSH_PATH, default rsh) */
  public String getRshPath()
  {
    return m_oPreferences.getProperty("RSH_PATH", "rsh");
  }

  /** @return the remote shell's arguments (RSH_ARGS) */
  public String getRshArgs()
  {
    // Gives an empty string, not null, when RSH_ARGS is unset.
    return m_oPreferences.getProperty("RSH_ARGS", "");
  }

  /**
   * Adds a node reached over SSH (bSsh) or the remote shell, with this machine's paths.
   */
  public NodeInfo addNode(String sNode, boolean bSsh)
  {
    // Every node of the session shares this session's Paths object.
    NodeInfo oNode = new NodeInfo(m_sId, sNode, m_oLocalPaths, bSsh);
    // A node name added twice keeps only the newer NodeInfo; a null name makes the Hashtable throw
    // NullPointerException.
    m_htNodes.put(sNode, oNode);
    return oNode;
  }

  /** @return the node's information, or null */
  public NodeInfo getNodeInfo(String sNode)
  {
    // Lookup uses the exact name given to addNode: "LOCALHOST" does not find "localhost".
    return m_htNodes.get(sNode);
  }
}
