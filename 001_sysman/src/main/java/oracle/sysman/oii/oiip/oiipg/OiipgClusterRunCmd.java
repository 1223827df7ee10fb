/*
 * Runs an installer command on a list of cluster nodes. runCmd first copies the installer scratch
 * directory to nodes that have not received it yet, then builds a full installer command line from
 * system properties, and runAnyCmdOnNodes sends it by platform group. On Unix the command runs
 * directly through ClusterCmd. On Windows it runs as a temporary service that is created, started,
 * stopped and deleted on each node. Each instance remembers which nodes already hold the scratch
 * copy, and dispose removes that copy from those nodes and drops the ClusterCmd that all instances
 * share.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.ops.mgmt.cluster.RemoteFileOperationException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiipgClusterRunCmd {

    private static final Logger _logger = Logger.getLogger(OiipgClusterRunCmd.class.getName());

    /**
     * Created lazily by getClusterCmdObj and shared by every instance, because it is static.
     * dispose sets it back to null, so the next call creates a new one.
     */
    private static ClusterCmd s_oClusterCmd = null;

    /**
     * Computed once when the class loads. Only the Unix and Windows groups lead to a remote run in
     * runAnyCmdOnNodes; any other group only logs.
     */
    private static final int s_iPlatgroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());

    /**
     * Nodes that this instance has already sent the scratch directory to. It lets later calls skip
     * those nodes, and it is the set that dispose cleans up.
     */
    private Vector                s_saAlreadyCopied = new Vector();
    /**
     * Default node list for the three-argument runCmd. If it is still null, that call returns
     * without doing anything.
     */
    private String[]              m_nodeList        = null;


    public OiipgClusterRunCmd(String nodeList[]) {
        this.m_nodeList  = nodeList;
    }

    public OiipgClusterRunCmd() {
    }

    public static ClusterCmd getClusterCmdObj() {
        if (s_oClusterCmd == null) {
            s_oClusterCmd = new ClusterCmd();
        }
        return s_oClusterCmd;
    }

    public void setNodesToRun(String[] nodeList) {
        this.m_nodeList  = nodeList;
    }

    /**
     * The bootstrap failure, the first delete, the start and the stop are caught, so the sequence
     * keeps going past them. Failures in createServiceOnNodes and in the final delete are not
     * caught and go to the caller.
     */
    private void runCmdOnWindows(String clsCmd, String[] nodeList, String serviceName) throws OiipgRemoteOpsException {
        ClusterWindows clusterWindows = null;

        /*
         * transfer installer to nodes.
         */
        try {
            // Nodes already in s_saAlreadyCopied are subtracted inside the bootstrap, so a call
            // that follows runCmd transfers nothing again.
            bootstrapInstallerToNodes(nodeList);
        } catch (OiipgRemoteFileOperationException ce) {
            OiiolTextLogger.appendException(ce);
        }

        String sNodeList = OiixFunctionOps.implodeList(nodeList, ",");
        String args[] = new String[] { serviceName, sNodeList };

        /*
         * remove any existing service first; errors are ignored.
         */
        try {
            _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35030", args));
            OiipwClusterWindowsOps.deleteServiceOnNodes(serviceName, nodeList);
        } catch (OiipgRemoteOpsException ce) {
            
            OiiolTextLogger.appendException(ce, Level.FINEST);
        } // end of catch

        _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35029", args));

        /*
         * create service on all nodes.
         */
        OiipwClusterWindowsOps.createServiceOnNodes(clsCmd, serviceName, 2, nodeList);

        /*
         * start service on all nodes; errors are ignored.
         */
        try {
            _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35027", args));
            OiipwClusterWindowsOps.startServiceOnNodes(serviceName, nodeList);
        } catch (OiipgRemoteOpsException ce) {
            
        } // end of catch

        /*
         * stop service on all nodes; a failure is only logged.
         */
        try {
            _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35028", args));
            OiipwClusterWindowsOps.stopServiceOnNodes(serviceName, nodeList);
        } catch (OiipgRemoteOpsException ce) {
            _logger.finer(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35026", args));
        } // end of catch

        _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35030", args));
        // This delete runs outside a try block, unlike the first one, so its failure reaches the
        // caller.
        OiipwClusterWindowsOps.deleteServiceOnNodes(serviceName, nodeList);
    }


    /*
     * runCmdOnUnix.
     */
    private void runCmdOnUnix(String clsCmd, String[] nodeList) throws OiipgRemoteOpsException {

        // Uses a fresh ClusterCmd rather than the shared one, so dispose does not affect this
        // call.
        ClusterCmd cluster = new ClusterCmd();
        try {
            String execStr = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INVOKE_REMOTE_OUI", nodeList);
            _logger.info(execStr);
            _logger.info(clsCmd);
            // A ClusterException is rethrown as OUI-25014 with the command, the joined node list
            // and the original message as arguments, and the cause is kept.
            cluster.runCmd(clsCmd, null, null, nodeList);

        } catch (ClusterException ce) {
            String sNodeList = OiixFunctionOps.implodeList(nodeList, ",");
            String args[] = new String[] { clsCmd, sNodeList, ce.getMessage() };
            throw new OiipgRemoteOpsException("OUI-25014", OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-25014", args), ce);
        } // end of catch
    }

    /**
     * A null or empty list returns silently here, whereas runAnyCmdOnNodes throws for the same
     * input. The bootstrap step happens before the oui_loc check, so files can be copied even when
     * no command is then run.
     */
    public void runCmd(String cmd, String[] nodeList, String oracleHomeName, String currentNodeName) throws OiipgRemoteOpsException, OiipgRemoteFileOperationException {
        if (nodeList == null || nodeList.length == 0) {
            return;
        }

        bootstrapInstallerToNodes(nodeList);

        String clsCmd = "";

        // the remote command is only run when the installer location is known
        if (System.getProperty("oracle.installer.oui_loc") != null) {
             clsCmd=constructCmdStr(cmd, currentNodeName);

            // For example, a home named OraDb gives "OracleOUIOraDbService". The name is used only
            // on the Windows path.
            String serviceNameIfWindows = "OracleOUI" + oracleHomeName + "Service";
            runAnyCmdOnNodes (clsCmd, nodeList, serviceNameIfWindows);
        }
    }

    public void runCmd(String cmd, String oracleHomeName, String currentNodeName) throws OiipgRemoteOpsException, OiipgRemoteFileOperationException {
        runCmd(cmd, this.m_nodeList, oracleHomeName, currentNodeName);
    }



    public void runAnyCmdOnNodes (String clsCmd, String[] nodeList, String desiredServiceName) throws OiipgRemoteOpsException {
        
        // All three conditions throw the same OUI-25015 message, so the message does not tell the
        // caller which argument was wrong.
        if ((nodeList == null) || (nodeList.length <= 0) || (clsCmd == null)) {
            String sMsg=OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                    "OUI-25015");
                                   
            throw new OiipgRemoteOpsException(sMsg);
        }
        
        String nodeListStr = OiixFunctionOps.implodeList(nodeList, ",");
        String[] args = {clsCmd, nodeListStr};
        _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                "OIIPG-1018", args));

        if (s_iPlatgroup == OiixPlatform.UNIX_GROUP) {
            runCmdOnUnix(clsCmd, nodeList);
        } else if (s_iPlatgroup == OiixPlatform.WINDOWS_GROUP) {
            // Windows needs a service name to host the command; Unix ignores it.
            if (desiredServiceName == null) {
                 String sMsg =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-25013");
                throw new OiipgRemoteOpsException(sMsg);
            }

            runCmdOnWindows(clsCmd, nodeList, desiredServiceName);
        }

    }

    private void bootstrapInstallerToNodes(String[] nodeList) throws OiipgRemoteFileOperationException, OiipgRemoteOpsException {
        // The copy happens in two cases: outside API mode when the bootstrap option is set, or in
        // API mode when no custom node list option is set. In every other case the method does
        // nothing.
        if ((!OiixInstallUtil.isAPIMode() && OiixInstallUtil.isOptionSet("oracle.installer.bootstrap"))
            || (OiixInstallUtil.isAPIMode() && (!OiixInstallUtil.isOptionSet("oracle.installer.setCustomNodelist")))) {
            Vector newNodeList = OiixVectorOps.arrayToVect(nodeList);
            Vector nodesToBootstrap = OiixVectorOps.subtract(newNodeList, this.s_saAlreadyCopied);

            // Every requested node has already been copied, so there is nothing to transfer.
            if ((nodesToBootstrap == null) || (nodesToBootstrap.size() == 0)) {
                return;
            }

            String[] nodesToBootstrapArr = OiixVectorOps.list2StrArr(nodesToBootstrap);
            ClusterCmd clsCmd = getClusterCmdObj();

            String dirName = System.getProperty("oracle.installer.scratchPath");
            // In API add-node mode, the home's srvm directory is first copied into the scratch
            // directory so that it travels with the transfer below. A copy failure is only logged.
            if (OiixInstallUtil.isAPIMode()
                && OiixInstallUtil.isAddNodeMode()) {

                String homeLoc = System.getProperty("HOME_LOCATION_API");
                String srvmLoc = OiixPathOps.getNativeForm(OiixPathOps.concatPath(homeLoc, "srvm"));
                String srvmLocNew = OiixPathOps.getNativeForm(OiixPathOps.concatPath(dirName, "srvm"));
                File srvmFile = new File(srvmLoc);
                File scratchSrvmFile = new File(srvmLocNew);
                if (srvmFile.exists()) {
                    try {
                        OiixFileOps.copyDir(srvmFile, scratchSrvmFile);
                    } catch (IOException e) {
                        OiiolTextLogger.appendException(e);
                    }
                }
            }

            /*
             * transfer the installer scratch directory to the nodes.
             */
            try {
                clsCmd.transferDirToNodes(nodesToBootstrapArr, dirName, null);
                // Nodes are recorded only after the whole transfer succeeds.
                OiixVectorOps.unionInPlace(s_saAlreadyCopied, nodesToBootstrap);
            } catch (ClusterException ce) {
                String[] args = {dirName, ce.getMessage()};
                OiipgClusterOps.throwRemoteOpsException("OUI-35031", args, ce);
            } catch (RemoteFileOperationException rfoe) {
                String[] args = {dirName, rfoe.getMessage()};
                Vector nodesOK = new Vector();
                String exceptionMsg = OiipgClusterOps.constructOiipgRemoteFileOperationException("OUI-35031", args, rfoe, nodesToBootstrapArr, nodesOK);
                // Nodes reported as successful in nodesOK are still recorded before the throw, so
                // a retry sends files only to the nodes that failed.
                OiixVectorOps.unionInPlace(s_saAlreadyCopied, nodesOK);
                throw new OiipgRemoteFileOperationException(exceptionMsg, rfoe);
            } // end of catch
        } // end of if
    }

    public void dispose() {
        if (s_saAlreadyCopied.size() > 0) {
            String dirName = System.getProperty("oracle.installer.scratchPath");
            ClusterCmd clsCmd = getClusterCmdObj();
            String[] nodesToClean = OiixVectorOps.list2StrArr(s_saAlreadyCopied);

            // The set is emptied before the removal is attempted. If the removal fails, it is
            // logged and those nodes are not tried again.
            s_saAlreadyCopied.removeAllElements();
            try {
                clsCmd.removeDirFromNodes(nodesToClean, dirName,true);
            } catch (ClusterException ce) {
                OiiolTextLogger.appendException(ce);
            }
        }
        // Runs even when nothing was copied, so the shared ClusterCmd is rebuilt on its next use.
        s_oClusterCmd = null;
    }
   
    /**
     * Builds the remote command line. For example, with cmd "-x" and node n1, the result has the
     * form: exec location, " -jreLoc <jre>", " -paramFile <oui_loc>/clusterparam.ini  -silent
     * -ignoreSysPrereqs -x -remoteInvocation -invokingNodeName n1 -logFilePath \"<logdir>\"
     * -timestamp <ts>", and then any optional flags.
     */
    private String constructCmdStr(String cmd,String currentNode) {
        String sOUILoc = System.getProperty("oracle.installer.oui_loc");
        // The parameter file path comes from the raw oui_loc, before the next line replaces
        // sOUILoc with the executable location.
        String sClusterParamFile = OiixPathOps.concatPath(sOUILoc, "clusterparam.ini");
       
        sOUILoc = OiipgBootstrap.getOUIExecLoc(sOUILoc);
        String jreArg = null;
        // The JRE location is passed in API mode, or outside API mode when bootstrapping.
        // Otherwise only a single space separates the executable from the next option.
        if ((!OiixInstallUtil.isAPIMode() && OiixInstallUtil.isOptionSet("oracle.installer.bootstrap"))
            || (OiixInstallUtil.isAPIMode())) {
            jreArg = " -jreLoc "+System.getProperty("oracle.installer.jre_loc");
            
        } else {
            jreArg = " ";
        }
        String clsCmd = sOUILoc.concat(jreArg);
        
        clsCmd =clsCmd + " -paramFile " + sClusterParamFile;
        clsCmd =clsCmd+"  -silent";
        clsCmd =clsCmd+" -ignoreSysPrereqs"+" "+cmd;
        clsCmd =clsCmd+" -remoteInvocation"+" -invokingNodeName "+currentNode;
        // The log directory is quoted so that a path containing spaces stays one argument.
        clsCmd =clsCmd+" -logFilePath "+"\""+OiiolTextLogger.getLogDir()+"\"";
        clsCmd =clsCmd+" -timestamp "+OiixUtilityOps.getSessionTimeStamp();

       // The debug, log-level and node-list flags are each appended only when their option or
       // property is set.
       if (OiixInstallUtil.isOptionSet("oracle.installer.debug"))
            clsCmd =clsCmd+" -debug";
        
        String loglevel = System.getProperty("oracle.installer.logLevel");
        if (loglevel != null)
            clsCmd = clsCmd + " -loglevel "+ loglevel;
        
        if (OiixInstallUtil.isOptionSet("oracle.installer.doNotUpdateNodeList")){
         clsCmd =clsCmd+" -doNotUpdateNodeList ";
        }
        
        return clsCmd;
    }

}
