/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cluster-wide queries. The cluster has one node, this host; any other node name is outside it.
 */
public class Cluster
{
  /** File-system types whose contents every node of a cluster can see. */
  private static final Set<String> S_SHARED_FS_TYPES = new HashSet<String>(Arrays.asList(
    "nfs", "nfs4", "cifs", "smb3", "smbfs", "ocfs2", "gfs2", "glusterfs", "ceph", "lustre",
    "gpfs", "acfs", "afs", "beegfs"));

  /** The short name of this host, which is the one node of the cluster. */
  public static String getLocalNode()
  {
    String sName;
    try
    {
      sName = InetAddress.getLocalHost().getHostName();
    }
    catch (IOException e)
    {
      sName = "localhost";
    }
    int iDot = sName.indexOf('.');
    return (iDot > 0 && !Character.isDigit(sName.charAt(0))) ? sName.substring(0, iDot) : sName;
  }

  /** The nodes of the cluster: this host only. */
  public static String[] getNodes()
  {
    return new String[] { getLocalNode() };
  }

  /** Whether the name (short, qualified or an address) denotes this host. */
  public static boolean isLocalNode(String sNode)
  {
    if (sNode == null || sNode.trim().length() == 0)
    {
      return false;
    }
    String sName = sNode.trim();
    if (sName.equalsIgnoreCase(getLocalNode()) || sName.equalsIgnoreCase("localhost"))
    {
      return true;
    }
    try
    {
      InetAddress local = InetAddress.getLocalHost();
      if (sName.equalsIgnoreCase(local.getHostName()) || sName.equalsIgnoreCase(local.getCanonicalHostName()))
      {
        return true;
      }
      InetAddress addr = InetAddress.getByName(sName);
      return addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** The exception any operation gives for a node other than this host. */
  static ClusterException notInCluster(String sNode)
  {
    return new ClusterException("Node " + sNode + " is not a member of the cluster; only "
      + getLocalNode() + " is");
  }

  /**
   * Whether the path is on a device shared by the nodes. Every node must be this host; the answer
   * is whether the path lies on a cluster or network file system mounted here.
   */
  public static boolean isSharedPath(String sPath, String[] asNodes, String sLocalNode)
    throws SharedDeviceException, InvalidNodeListException
  {
    if (asNodes == null || asNodes.length == 0)
    {
      throw new InvalidNodeListException("The node list is empty");
    }
    for (String sNode : asNodes)
    {
      if (!isLocalNode(sNode))
      {
        throw new InvalidNodeListException(notInCluster(sNode).getMessage());
      }
    }
    if (sPath == null || sPath.length() == 0)
    {
      throw new SharedDeviceException("No path given");
    }
    try
    {
      File file = new File(sPath).getAbsoluteFile();
      while (file != null && !file.exists())
      {
        file = file.getParentFile();
      }
      String sReal = (file == null) ? "/" : file.getCanonicalPath();
      List<String> mounts = Files.readAllLines(Paths.get("/proc/mounts"), StandardCharsets.UTF_8);
      String sBestMount = "";
      String sBestType = null;
      for (String sLine : mounts)
      {
        String[] fields = sLine.split(" ");
        if (fields.length < 3)
        {
          continue;
        }
        String sMount = fields[1].replace("\\040", " ");
        boolean bUnder = sReal.equals(sMount) || sMount.equals("/")
          || sReal.startsWith(sMount.endsWith("/") ? sMount : sMount + "/");
        if (bUnder && sMount.length() >= sBestMount.length())
        {
          sBestMount = sMount;
          sBestType = fields[2];
        }
      }
      return sBestType != null && S_SHARED_FS_TYPES.contains(sBestType.toLowerCase());
    }
    catch (IOException e)
    {
      throw new SharedDeviceException("Cannot determine the device of " + sPath + ": " + e.getMessage());
    }
  }
}
