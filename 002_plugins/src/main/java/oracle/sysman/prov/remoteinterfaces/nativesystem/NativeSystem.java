/*
 * Static entry point that opens sessions and hands each command or copy to the remote-command
 * plug-in. createSession builds a Session with this machine's Paths, adds every node as an SSH
 * node and stores the session by id. The run and copy methods then look the node up in that
 * session and, for every call, create a fresh plug-in through SystemFactory from the session's
 * paths. Sessions live in one shared static map, so any class can find them by id.
 */
package oracle.sysman.prov.remoteinterfaces.nativesystem;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import oracle.sysman.prov.remoteinterfaces.cluster.NodeInfo;
import oracle.sysman.prov.remoteinterfaces.exception.FatalException;
import oracle.sysman.prov.remoteinterfaces.result.CommandResult;

/**
 * Runs commands and copies files on the nodes of a session through the platform's remote-command
 * plug-in. Sessions are kept by id, where the plug-in finds them.
 */
public class NativeSystem
{
  /**
   * A Hashtable, so single puts and gets are synchronized; getSessions hands out this same map,
   * not a copy.
   */
  private static Map s_sessions = new Hashtable();
  /**
   * Pre-incremented while holding the class lock of createSession, so the first session gets id
   * "1" and no two sessions get the same id.
   */
  private static int s_iNextId = 0;

  /**
   * The open sessions, by id.
   */
  public static Map getSessions()
  {
    return s_sessions;
  }

  /**
   * Opens a session for the user on the given nodes, reached over SSH, with this machine's paths.
   * The node "localhost" runs its commands here.
   */
  public static synchronized Session createSession(String sUser, String sPassword,
                                                   Properties oPreferences, String[] nodes)
    throws FatalException
  {
    // Reading Paths throws FatalException when this platform's paths file is missing, and then no
    // session is stored.
    Session oSession = new Session(String.valueOf(++s_iNextId), sUser, sPassword, oPreferences,
                                   new Paths(SystemFactory.s_localPlatId));
    // Every node, "localhost" included, is flagged as reached over SSH; a repeated name replaces
    // the earlier entry.
    for (String sNode : nodes)
      oSession.addNode(sNode, true);
    s_sessions.put(oSession.getId(), oSession);
    return oSession;
  }

  /**
   * Runs the command words on the node and waits for it.
   */
  public static CommandResult runCmd(Session oSession, String sNode, String[] cmd, String[] input,
                                     String[] env) throws FatalException
  {
    // A node that was never added gives null here, and the isSshSet call below then throws
    // NullPointerException.
    NodeInfo oNode = oSession.getNodeInfo(sNode);
    // A new plug-in object is created by reflection for every call.
    return SystemFactory.getRemoteCommand(oSession.getLocalPaths())
                        .runcmd(oNode, cmd, input, env, oNode.isSshSet());
  }

  /**
   * Starts the command words on the node without waiting for it.
   */
  public static CommandResult runCmdWithoutWait(Session oSession, String sNode, String[] cmd)
    throws FatalException
  {
    NodeInfo oNode = oSession.getNodeInfo(sNode);
    return SystemFactory.getRemoteCommand(oSession.getLocalPaths())
                        .runCmdWithoutWait(oNode, cmd, oNode.isSshSet());
  }

  /**
   * Copies sFile1 of node sNode1 to sFile2 of node sNode2; one of them is "localhost".
   */
  public static CommandResult copyFile(Session oSession, String sNode1, String sFile1,
                                       String sNode2, String sFile2) throws FatalException
  {
    // Both names must be nodes of this session, and the session has "localhost" only when it was
    // passed to createSession.
    return SystemFactory.getRemoteCommand(oSession.getLocalPaths())
                        .copyFile(oSession.getNodeInfo(sNode1), sFile1,
                                  oSession.getNodeInfo(sNode2), sFile2);
  }
}
