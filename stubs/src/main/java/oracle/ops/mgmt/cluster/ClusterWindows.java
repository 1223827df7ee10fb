/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone: an operation for the
 * node that is this host runs here (with the Windows reg, sc and shutdown commands), any other
 * node, or this host when it is not Windows, fails with ClusterException.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.io.InputStream;

/**
 * Registry and service operations on the nodes of a Windows cluster.
 */
public class ClusterWindows
{
  /** iVersion is the protocol version of the remote service; the commands here need none. */
  public ClusterWindows(int iVersion)
  {
  }

  private void run(String sNode, String... asCmd) throws ClusterException
  {
    if (!Cluster.isLocalNode(sNode))
    {
      throw Cluster.notInCluster(sNode);
    }
    if (!System.getProperty("os.name", "").startsWith("Windows"))
    {
      throw new ClusterException("Node " + sNode + " is not a Windows node (" + String.join(" ", asCmd) + ")");
    }
    try
    {
      Process process = new ProcessBuilder(asCmd).redirectErrorStream(true).start();
      try (InputStream in = process.getInputStream())
      {
        in.transferTo(java.io.OutputStream.nullOutputStream());
      }
      int iExit = process.waitFor();
      if (iExit != 0)
      {
        throw new ClusterException(String.join(" ", asCmd) + " exited with " + iExit + " on node " + sNode);
      }
    }
    catch (IOException e)
    {
      throw new ClusterException(String.join(" ", asCmd) + " could not run on node " + sNode + ": " + e.getMessage());
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new ClusterException("Interrupted on node " + sNode);
    }
  }

  /** Creates the registry key sKey\sSubKey on the node. */
  public void createRegKeyOnNode(String sKey, String sSubKey, String sNode) throws ClusterException
  {
    run(sNode, "reg", "add", sKey + "\\" + sSubKey, "/f");
  }

  /** Sets the string value sValue=sData under the registry key path on the node. */
  public void setRegValueOnNode(String sPath, String sValue, String sData, String sNode) throws ClusterException
  {
    run(sNode, "reg", "add", sPath, "/v", sValue, "/t", "REG_SZ", "/d", sData, "/f");
  }

  /** Creates a service running the command on the node; iStartType 2 starts it automatically, else on demand. */
  public void createServiceOnNode(String sNode, String sService, String sCmd, int iStartType) throws ClusterException
  {
    run(sNode, "sc", "create", sService, "binPath=", sCmd, "start=", (iStartType == 2) ? "auto" : "demand");
  }

  /** Starts the service on the node. */
  public void startServiceOnNode(String sNode, String sService) throws ClusterException
  {
    run(sNode, "sc", "start", sService);
  }

  /** Stops the service on the node. */
  public void stopServiceOnNode(String sNode, String sService) throws ClusterException
  {
    run(sNode, "sc", "stop", sService);
  }

  /** Deletes the service on the node. */
  public void deleteServiceOnNode(String sNode, String sService) throws ClusterException
  {
    run(sNode, "sc", "delete", sService);
  }

  /** Restarts the node. */
  public void rebootNode(String sNode) throws ClusterException
  {
    run(sNode, "shutdown", "/r", "/t", "60");
  }
}
