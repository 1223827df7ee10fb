/*
 * Runs installer file operations and queries on cluster nodes through the ClusterCmd object from
 * OiipgClusterRunCmd.getClusterCmdObj, and turns clusterware failures into installer exceptions
 * with resource-bundle messages. The multi-node copies and removals pass a lambda over ClusterCmd
 * to onNodes. There a ClusterException becomes OiipgRemoteOpsException. A
 * RemoteFileOperationException, which carries a status for each node, becomes
 * OiipgRemoteFileOperationException, whose message constructOiipgRemoteFileOperationException
 * builds one line per failed node. Single-node calls handle the same two errors inline.
 * transferListedDirsToNodes may first filter its list against an exclude file through readList and
 * isUnderAny, and send the kept entries as a temporary list file.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.NoSuchNodeException;
import oracle.ops.mgmt.cluster.RemoteFileOperationException;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * File operations and queries on cluster nodes through the clusterware API. A failure of the
 * operation as a whole gives OiipgRemoteOpsException; a file operation that failed on some nodes
 * gives OiipgRemoteFileOperationException, whose message lists them.
 */
public class OiipgClusterOps
{
  private static final Logger _logger = Logger.getLogger(OiipgClusterOps.class.getName());

  /**
   * Resource bundle in which every message id of this class is looked up.
   */
  private static final String S_RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

  /** A multi-node call of the clusterware API. */
  private interface NodesCall
  {
    /**
     * Lets each public method pass its own ClusterCmd call as a lambda, so onNodes can catch both
     * clusterware exceptions in one place.
     */
    void run(ClusterCmd oCmd) throws ClusterException, RemoteFileOperationException;
  }

  /**
   * Runs a multi-node call; id and args give the message of a failure (args[last] gets the
   * cluster error text).
   */
  private static void onNodes(String sID, String[] args, String[] asNodes, NodesCall call)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    try
    {
      call.run(OiipgClusterRunCmd.getClusterCmdObj());
    }
    catch (ClusterException e)
    {
      // The caller's args array is changed in place: its last slot, left null by every caller
      // here, is overwritten with the cluster error text, so args needs at least one element, as
      // the one-slot { null } of the remove methods.
      args[args.length - 1] = e.getMessage();
      throwRemoteOpsException(sID, args, e);
    }
    catch (RemoteFileOperationException e)
    {
      args[args.length - 1] = e.getMessage();
      // The nodes that succeeded are collected into a fresh Vector that is then dropped; only the
      // message, with one line per failed node, reaches the caller.
      String sMsg = constructOiipgRemoteFileOperationException(sID, args, e, asNodes, new Vector());
      throw new OiipgRemoteFileOperationException(sMsg, e);
    }
  }

  /**
   * Throws OiipgRemoteOpsException with the message id formatted with the arguments.
   *
   * @param sID the message id in OiirRuntimeRes
   * @param args its arguments
   * @param oCause the error behind it
   * @throws OiipgRemoteOpsException always
   */
  public static void throwRemoteOpsException(String sID, String[] args, Throwable oCause)
    throws OiipgRemoteOpsException
  {
    // Never returns normally; a caller that must return a value still needs a return statement
    // after calling it, as fileExistsOnNode has.
    throw new OiipgRemoteOpsException(sID, OiixResourceBundle.getString(S_RES, sID, args), oCause);
  }

  /**
   * Builds the message of a file operation that failed on some nodes: the message id formatted
   * with the arguments, then one line "node: error" for each failed node. The nodes that
   * succeeded are added to vNodesOK.
   *
   * @param sID the message id in OiirRuntimeRes
   * @param args its arguments
   * @param rfoe the per-node results
   * @param asNodes the nodes of the operation
   * @param vNodesOK receives the nodes that succeeded
   * @return the message
   */
  public static String constructOiipgRemoteFileOperationException(String sID, String[] args,
    RemoteFileOperationException rfoe, String[] asNodes, Vector vNodesOK)
  {
    StringBuffer sb = new StringBuffer(OiixResourceBundle.getString(S_RES, sID, args));
    // A null node list gives only the formatted header message. Example: nodes {n1, n2}, with n1
    // at status 0 and n2 at status 1 with error text E, give the header plus a line "n2: E", and
    // n1 is added to vNodesOK.
    for (int i = 0; asNodes != null && i < asNodes.length; i++)
    {
      String sError;
      try
      {
        switch (rfoe.getStatus(asNodes[i]))
        {
          // Status 0 is success: continue skips the append below, so a successful node gets no
          // line.
          case 0:
            vNodesOK.add(asNodes[i]);
            continue;
          case 1:
            sError = rfoe.getErrorMessage(asNodes[i]);
            break;
          // Any other status uses the message of the node's exception; with no exception the line
          // ends in "null", since StringBuffer appends a null String that way.
          default:
            Exception e = rfoe.getException(asNodes[i]);
            sError = (e == null) ? null : e.getMessage();
        }
      }
      catch (NoSuchNodeException e)
      {
        // A node the result does not know still gets a line, with the lookup error as its text.
        sError = e.getMessage();
      }
      sb.append('\n').append(asNodes[i]).append(": ").append(sError);
    }
    return sb.toString();
  }

  /**
   * Copies a directory to the same path on the nodes, leaving out the paths in the exclude file.
   *
   * @param asNodes the nodes
   * @param sDir the directory
   * @param sExcludeFile the exclude list file, or null
   */
  public static void transferDirToNodes(String[] asNodes, String sDir, String sExcludeFile)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    onNodes("OUI-35031", new String[] { sDir, null }, asNodes,
            c -> c.transferDirToNodes(asNodes, sDir, sExcludeFile));
  }

  /**
   * Copies a file into a directory of the nodes.
   *
   * @param asNodes the nodes
   * @param sFile the file
   * @param sDestDir the directory on the nodes
   */
  public static void transferFileToNodes(String[] asNodes, String sFile, String sDestDir)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    // The destination is a full file path: the source file's own name is joined to sDestDir, so
    // the file keeps its name on the nodes.
    String sDest = OiixPathOps.concatPath(sDestDir, new File(sFile).getName());
    // The message names the source file, not the destination.
    onNodes("OUI-35031", new String[] { sFile, null }, asNodes,
            c -> c.transferFileToNodes(asNodes, sFile, sDest));
  }

  /**
   * Copies a file to a path on one node.
   *
   * @param sSrc the file
   * @param sNode the node
   * @param sDest the path on the node
   */
  public static void transferFileToNode(String sSrc, String sNode, String sDest) throws OiipgRemoteOpsException
  {
    try
    {
      OiipgClusterRunCmd.getClusterCmdObj().transferFileToNodes(new String[] { sNode }, sSrc, sDest);
    }
    catch (ClusterException e)
    {
      throwRemoteOpsException("OUI-35031", new String[] { sSrc, e.getMessage() }, e);
    }
    catch (RemoteFileOperationException e)
    {
      // Unlike the multi-node copies, a per-node failure here is thrown as
      // OiipgRemoteOpsException, as the throws clause requires, with the node's line kept in the
      // message.
      String sMsg = constructOiipgRemoteFileOperationException("OUI-35031", new String[] { sSrc, e.getMessage() },
                                                                e, new String[] { sNode }, new Vector());
      throw new OiipgRemoteOpsException("OUI-35031", sMsg, e);
    }
  }

  /**
   * Copies a file to a path on one node.
   *
   * @param sSrc the file
   * @param sNode the node
   * @param sDest the path on the node
   */
  public static void copyFileToNode(String sSrc, String sNode, String sDest) throws OiipgRemoteOpsException
  {
    // Behaves exactly as transferFileToNode, exceptions included.
    transferFileToNode(sSrc, sNode, sDest);
  }

  /**
   * Copies the files listed in a list file (one path a line) to the same paths on the nodes.
   *
   * @param asNodes the nodes
   * @param sHomeLoc the home the relative paths are under
   * @param sListFile the list file
   */
  public static void transferListedFilesToNodes(String[] asNodes, String sHomeLoc, String sListFile)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    onNodes("OUI-35031", new String[] { sHomeLoc, null }, asNodes,
            c -> c.transferListedFilesToNodes(asNodes, sHomeLoc, sListFile));
  }

  /**
   * Creates the directories listed in a list file on the nodes, except those in the exclude file.
   *
   * @param asNodes the nodes
   * @param sHomeLoc the home the relative paths are under
   * @param sListFile the list file
   * @param sExcludeFile the exclude list file, or null
   */
  public static void transferListedDirsToNodes(String[] asNodes, String sHomeLoc, String sListFile,
                                               String sExcludeFile)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    // Defaults to the caller's list; it is replaced by a filtered temporary list only when the
    // exclude file has entries.
    String sList = sListFile;
    try
    {
      // A null or missing exclude file reads as empty, so no filtering is done and no temporary
      // file is made.
      List<String> excludes = readList(sExcludeFile);
      if (!excludes.isEmpty())
      {
        List<String> dirs = new ArrayList<String>();
        for (String sDir : readList(sListFile))
        {
          // Example: with the exclude entry /u01/app/log, the entries /u01/app/log and
          // /u01/app/log/x are dropped and /u01/app/bin is kept.
          if (!isUnderAny(sDir, excludes))
          {
            dirs.add(sDir);
          }
        }
        // The kept entries are written trimmed, without blank lines and in list order; the file is
        // deleted only at JVM exit, so its path stays valid for the cluster call below.
        File filtered = File.createTempFile("dirList", ".txt");
        filtered.deleteOnExit();
        Files.write(filtered.toPath(), dirs, StandardCharsets.UTF_8);
        sList = filtered.getPath();
      }
    }
    catch (IOException e)
    {
      // A failure reading or writing the lists ends the method before any node is touched.
      throwRemoteOpsException("OUI-35031", new String[] { sListFile, e.getMessage() }, e);
    }
    // Copied into a variable that is never reassigned so the lambda may capture it; sList itself
    // is reassigned above and so cannot be captured.
    String sDirs = sList;
    onNodes("OUI-35031", new String[] { sHomeLoc, null }, asNodes,
            c -> c.createListedDirsOnNodes(asNodes, sHomeLoc, sDirs));
  }

  /**
   * Removes the files listed in a list file from the nodes.
   *
   * @param asNodes the nodes
   * @param sListFile the list file
   * @throws OiipgRemoveListedFilesException when it failed on a node or could not be done
   */
  public static void removeListedFilesFromNodes(String[] asNodes, String sListFile)
    throws OiipgRemoveListedFilesException
  {
    try
    {
      // Message OUI-35201 takes only the cluster error text, hence the one-slot args; the false
      // flag here, against true in removeListedDirsFromNodes, is the only difference between the
      // two removals.
      onNodes("OUI-35201", new String[] { null }, asNodes,
              c -> c.removeListedPathsFromNodes(asNodes, sListFile, false));
    }
    catch (OiipgRemoteOpsException e)
    {
      // Both failure kinds are folded into one exception type: the whole-operation case passes its
      // basic message, the per-node case its brief one.
      throw new OiipgRemoveListedFilesException(e.getBasicMessage(), e.getErrorMessage(), e);
    }
    catch (OiipgRemoteFileOperationException e)
    {
      throw new OiipgRemoveListedFilesException(e.getBriefMessage(), e.getErrorMessage(), e);
    }
  }

  /**
   * Removes the directories listed in a list file, with their contents, from the nodes.
   *
   * @param asNodes the nodes
   * @param sListFile the list file
   */
  public static void removeListedDirsFromNodes(String[] asNodes, String sListFile)
    throws OiipgRemoteOpsException, OiipgRemoteFileOperationException
  {
    onNodes("OUI-35201", new String[] { null }, asNodes,
            c -> c.removeListedPathsFromNodes(asNodes, sListFile, true));
  }

  /**
   * Whether a path exists on a node.
   *
   * @param sNode the node
   * @param sPath the path
   * @return true if it exists
   */
  public static boolean fileExistsOnNode(String sNode, String sPath) throws OiipgRemoteOpsException
  {
    try
    {
      return OiipgClusterRunCmd.getClusterCmdObj().fileExistsOnNode(sNode, sPath);
    }
    catch (ClusterException e)
    {
      throwRemoteOpsException("OUI-35201", new String[] { e.getMessage() }, e);
      // Never reached, because throwRemoteOpsException always throws; the compiler still requires
      // it, since that method is declared void.
      return false;
    }
  }

  /**
   * Whether a directory exists and can be written on a node.
   *
   * @param sNode the node
   * @param sPath the directory
   * @return true if it is writable
   */
  public static boolean isDirWritableOnNode(String sNode, String sPath) throws OiipgRemoteOpsException
  {
    try
    {
      return OiipgClusterRunCmd.getClusterCmdObj().isDirWritableOnNode(sNode, sPath);
    }
    catch (ClusterException e)
    {
      throwRemoteOpsException("OUI-35201", new String[] { e.getMessage() }, e);
      // Unreachable, for the same reason as in fileExistsOnNode.
      return false;
    }
  }

  /**
   * Creates a directory (with its parents) on a node.
   *
   * @param sNode the node
   * @param sDir the directory
   */
  public static void createDirInNode(String sNode, String sDir) throws OiipgRemoteOpsException
  {
    try
    {
      OiipgClusterRunCmd.getClusterCmdObj().createDirOnNode(sNode, sDir);
    }
    catch (ClusterException e)
    {
      throwRemoteOpsException("OUI-35201", new String[] { e.getMessage() }, e);
    }
  }

  /**
   * The host names the nodes report for themselves.
   *
   * @param asNodes the nodes
   * @return their host names, in the same order
   * @throws OiipgClusterException when a node cannot be asked
   */
  public static String[] getHostNamesEx(String[] asNodes) throws OiipgClusterException
  {
    try
    {
      return OiipgClusterRunCmd.getClusterCmdObj().getHostNames(asNodes);
    }
    catch (ClusterException e)
    {
      // The cluster error is logged at info before it is wrapped, so the log keeps it whatever the
      // caller does with the exception.
      _logger.info(e.getMessage());
      throw new OiipgClusterException("OUI-35000",
        OiixResourceBundle.getString(S_RES, "OUI-35000", new String[] { e.getMessage() }), e);
    }
  }

  /**
   * Reads a list file as UTF-8 into trimmed, non-blank lines. A null or missing file gives an
   * empty list rather than an error, while an existing file that cannot be read throws
   * IOException.
   */
  private static List<String> readList(String sFile) throws IOException
  {
    List<String> entries = new ArrayList<String>();
    if (sFile != null && new File(sFile).exists())
    {
      for (String sLine : Files.readAllLines(new File(sFile).toPath(), StandardCharsets.UTF_8))
      {
        if (sLine.trim().length() > 0)
        {
          entries.add(sLine.trim());
        }
      }
    }
    return entries;
  }

  private static boolean isUnderAny(String sPath, List<String> dirs)
  {
    for (String sDir : dirs)
    {
      // The separator is added before the prefix test, so /a/bc does not count as under /a/b; an
      // entry that already ends in the separator is used as it is. The comparison is plain text
      // and case-sensitive.
      if (sPath.equals(sDir) || sPath.startsWith(sDir.endsWith(File.separator) ? sDir : sDir + File.separator))
      {
        return true;
      }
    }
    return false;
  }
}
