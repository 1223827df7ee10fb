/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone: an operation for the
 * node that is this host runs here, any other node fails with ClusterException.
 */
package oracle.ops.mgmt.cluster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Commands and file transfers on cluster nodes. A multi-node operation returns normally when it
 * succeeded on every node and otherwise throws RemoteFileOperationException with a status per node.
 */
public class ClusterCmd
{
  /** One operation on this host. */
  private interface LocalOp
  {
    void run() throws Exception;
  }

  private static void checkNodes(String[] asNodes) throws ClusterException
  {
    if (asNodes == null || asNodes.length == 0)
    {
      throw new ClusterException("No nodes given");
    }
  }

  /** Runs the operation for each node: here for this host, a failure for any other node. */
  private static void forNodes(String sWhat, String[] asNodes, LocalOp op)
    throws ClusterException, RemoteFileOperationException
  {
    checkNodes(asNodes);
    Exception[] errors = new Exception[asNodes.length];
    List<String> failed = new ArrayList<String>();
    for (int i = 0; i < asNodes.length; i++)
    {
      if (!Cluster.isLocalNode(asNodes[i]))
      {
        errors[i] = Cluster.notInCluster(asNodes[i]);
      }
      else
      {
        try
        {
          op.run();
        }
        catch (Exception e)
        {
          errors[i] = e;
        }
      }
      if (errors[i] != null)
      {
        failed.add(asNodes[i]);
      }
    }
    if (!failed.isEmpty())
    {
      RemoteFileOperationException rfoe = new RemoteFileOperationException(
        sWhat + " failed on nodes " + String.join(",", failed));
      for (int i = 0; i < asNodes.length; i++)
      {
        rfoe.setResult(asNodes[i], (errors[i] == null) ? 0 : 2, null, errors[i]);
      }
      throw rfoe;
    }
  }

  /** Fails for a node other than this host. */
  private static void checkLocal(String sNode) throws ClusterException
  {
    if (!Cluster.isLocalNode(sNode))
    {
      throw Cluster.notInCluster(sNode);
    }
  }

  private static List<String> readList(String sListFile) throws IOException
  {
    List<String> entries = new ArrayList<String>();
    for (String sLine : Files.readAllLines(new File(sListFile).toPath(), StandardCharsets.UTF_8))
    {
      if (sLine.trim().length() > 0)
      {
        entries.add(sLine.trim());
      }
    }
    return entries;
  }

  /** Copies a file onto a destination path of this host; a file copied onto itself stays. */
  private static void copy(File src, File dest) throws IOException
  {
    if (dest.exists() && src.getCanonicalFile().equals(dest.getCanonicalFile()))
    {
      return;
    }
    File parent = dest.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs())
    {
      throw new IOException("Cannot create " + parent);
    }
    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
               StandardCopyOption.COPY_ATTRIBUTES);
  }

  private static void delete(File file, boolean bRecursive) throws IOException
  {
    if (!file.exists() && !Files.isSymbolicLink(file.toPath()))
    {
      return;
    }
    if (bRecursive && file.isDirectory() && !Files.isSymbolicLink(file.toPath()))
    {
      try (Stream<Path> paths = Files.walk(file.toPath()))
      {
        for (Path p : (Iterable<Path>)paths.sorted(Comparator.reverseOrder())::iterator)
        {
          Files.delete(p);
        }
      }
    }
    else
    {
      Files.delete(file.toPath());
    }
  }

  /** Checks that the nodes can be reached without a password from here. */
  public void validateUserEquivalence(String[] asNodes) throws ClusterException, RemoteFileOperationException
  {
    forNodes("User equivalence check", asNodes, () -> { });
  }

  /** Checks that the nodes answer within the timeout (seconds); the listener is optional. */
  public void areNodesAlive(String[] asNodes, int iTimeoutSec, NodeLivenessListener listener)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Node liveness check", asNodes, () -> { });
  }

  /**
   * Runs the shell command on the nodes and waits for it. The environment entries (name=value) and
   * working directory are optional.
   */
  public void runCmd(String sCmd, String[] asEnv, String sWorkDir, String[] asNodes) throws ClusterException
  {
    checkNodes(asNodes);
    for (String sNode : asNodes)
    {
      checkLocal(sNode);
      ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", sCmd).redirectErrorStream(true);
      if (sWorkDir != null)
      {
        pb.directory(new File(sWorkDir));
      }
      for (int i = 0; asEnv != null && i < asEnv.length; i++)
      {
        int iEq = asEnv[i].indexOf('=');
        if (iEq > 0)
        {
          pb.environment().put(asEnv[i].substring(0, iEq), asEnv[i].substring(iEq + 1));
        }
      }
      try
      {
        Process process = pb.start();
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream())
        {
          in.transferTo(out);
        }
        int iExit = process.waitFor();
        if (iExit != 0)
        {
          String sOut = out.toString(StandardCharsets.UTF_8).trim();
          throw new ClusterException("Command \"" + sCmd + "\" exited with " + iExit + " on node " + sNode
            + (sOut.length() > 0 ? ": " + sOut.substring(Math.max(0, sOut.length() - 2000)) : ""));
        }
      }
      catch (IOException e)
      {
        throw new ClusterException("Command \"" + sCmd + "\" could not run on node " + sNode + ": " + e.getMessage());
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new ClusterException("Interrupted while running \"" + sCmd + "\" on node " + sNode);
      }
    }
  }

  /**
   * Copies the directory to the same path on the nodes, leaving out the paths listed in the
   * exclude file. On this host the directory is already at that path.
   */
  public void transferDirToNodes(String[] asNodes, String sDir, String sExcludeFile)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Copy of " + sDir, asNodes, () ->
    {
      if (!new File(sDir).isDirectory())
      {
        throw new IOException(sDir + " is not a directory");
      }
    });
  }

  /** Copies a file to the destination path on the nodes. */
  public void transferFileToNodes(String[] asNodes, String sSrcFile, String sDestFile)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Copy of " + sSrcFile, asNodes, () -> copy(new File(sSrcFile), new File(sDestFile)));
  }

  /** Copies the files listed (one path a line, absolute or under the base directory) to the same paths on the nodes. */
  public void transferListedFilesToNodes(String[] asNodes, String sBaseDir, String sListFile)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Copy of the files in " + sListFile, asNodes, () ->
    {
      for (String sEntry : readList(sListFile))
      {
        File file = new File(sEntry).isAbsolute() ? new File(sEntry) : new File(sBaseDir, sEntry);
        copy(file, file);
      }
    });
  }

  /** Creates the directories listed (one path a line, absolute or under the base directory) on the nodes. */
  public void createListedDirsOnNodes(String[] asNodes, String sBaseDir, String sListFile)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Creation of the directories in " + sListFile, asNodes, () ->
    {
      for (String sEntry : readList(sListFile))
      {
        File dir = new File(sEntry).isAbsolute() ? new File(sEntry) : new File(sBaseDir, sEntry);
        if (!dir.isDirectory() && !dir.mkdirs())
        {
          throw new IOException("Cannot create " + dir);
        }
      }
    });
  }

  /** Removes the files (or, with bDirs, the directory trees) listed one path a line from the nodes. */
  public void removeListedPathsFromNodes(String[] asNodes, String sListFile, boolean bDirs)
    throws ClusterException, RemoteFileOperationException
  {
    forNodes("Removal of the paths in " + sListFile, asNodes, () ->
    {
      for (String sEntry : readList(sListFile))
      {
        delete(new File(sEntry), bDirs);
      }
    });
  }

  /** Removes the directory (with its contents when bRecursive) from the nodes. */
  public void removeDirFromNodes(String[] asNodes, String sDir, boolean bRecursive) throws ClusterException
  {
    try
    {
      forNodes("Removal of " + sDir, asNodes, () -> delete(new File(sDir), bRecursive));
    }
    catch (RemoteFileOperationException e)
    {
      throw new ClusterException(e.getMessage());
    }
  }

  /** Whether the path exists on the node. */
  public boolean fileExistsOnNode(String sNode, String sPath) throws ClusterException
  {
    checkLocal(sNode);
    return new File(sPath).exists();
  }

  /** Whether the path is a directory the user can write on the node. */
  public boolean isDirWritableOnNode(String sNode, String sPath) throws ClusterException
  {
    checkLocal(sNode);
    File dir = new File(sPath);
    return dir.isDirectory() && Files.isWritable(dir.toPath());
  }

  /** Creates the directory (with its parents) on the node. */
  public void createDirOnNode(String sNode, String sDir) throws ClusterException
  {
    checkLocal(sNode);
    File dir = new File(sDir);
    if (!dir.isDirectory() && !dir.mkdirs())
    {
      throw new ClusterException("Cannot create " + sDir + " on node " + sNode);
    }
  }

  /** The host name each node reports for itself, in the order given. */
  public String[] getHostNames(String[] asNodes) throws ClusterException
  {
    checkNodes(asNodes);
    String[] asNames = new String[asNodes.length];
    for (int i = 0; i < asNodes.length; i++)
    {
      checkLocal(asNodes[i]);
      asNames[i] = Cluster.getLocalNode();
    }
    return asNames;
  }
}
