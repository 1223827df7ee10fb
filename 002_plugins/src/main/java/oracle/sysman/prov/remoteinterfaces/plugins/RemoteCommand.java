package oracle.sysman.prov.remoteinterfaces.plugins;

import oracle.sysman.prov.remoteinterfaces.cluster.NodeInfo;
import oracle.sysman.prov.remoteinterfaces.result.CommandResult;

/**
 * A plug-in that runs commands and copies files on the nodes of a session.
 */
public interface RemoteCommand
{
  /**
   * Runs the command words on the node (over SSH where bSsh is set) with the given input lines
   * and environment, and waits for it.
   */
  CommandResult runcmd(NodeInfo nodeinfo, String[] cmdarr, String[] input, String[] env,
                       boolean bSsh);

  /**
   * Copies file1 of the first node to file2 of the second; one of the nodes is "localhost".
   */
  CommandResult copyFile(NodeInfo nodeinfo1, String file1, NodeInfo nodeinfo2, String file2);

  /**
   * Starts the command words on the node without waiting for it.
   */
  CommandResult runCmdWithoutWait(NodeInfo nodeinfo, String[] cmdArr, boolean bSsh);
}
