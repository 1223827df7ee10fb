/*
 * Runs the cluster step of an installer wizard. It mirrors a local Oracle home onto the remote
 * nodes named in the session, or removes home files from those nodes during a deinstall.
 * doOperation reads ORACLE_HOME and REMOTE_NODES from the session context and builds exclude and
 * list files through the cluster logger. It then either pushes the RAC list files step by step
 * (remove files, remove dirs, create dirs, copy files, copy the home inventory) or copies the
 * whole home in bulk. Every remote failure goes through warnUserWithAlert, whose answer decides
 * whether the method stops early or moves on. initialize must run before doOperation, and
 * setProgressRange and setLocalInstallStartTime feed the progress estimate.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicInstallCancelHandler;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterRunCmd;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoveListedFilesException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixProgressComputor;
import oracle.sysman.oii.oiix.OiixProgressComputorFactory;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixProgressUpdator;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Holds only per-run flags and progress settings. The node list and home location come from the
 * session context, and the list files come from the logger returned by
 * OiipgClusterLogger.getClusterLogger.
 */
public class OiifwClusterCopyWCCE implements OiifbCondWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiifwClusterCopyWCCE.class.getName());
    boolean m_bErrorOccured = false;
    /**
     * Session whose variables supply ORACLE_HOME, REMOTE_NODES and ORACLE_HOME_NAME;
     * warnUserWithAlert also writes REMOTE_NODES and ROOTSH_STATUS back into it.
     */
    OiicSessionContext      m_sessionCtx;
    /**
     * True for a deinstall run. It turns off the pre-copy script, the progress phase and the
     * progress estimate, and forces the list-file path instead of a bulk copy.
     */
    private boolean         m_bDeinstall;
    /**
     * True for add-node. It selects ADDNODE_COPY_PHASE and skips both the home-inventory exclude
     * entries and the pre-copy script. Unless m_bDeinstall is also set, it always leads to the
     * bulk copy, because the list-file path then needs isUpgrade with add-node off.
     */
    private boolean         m_bAddNode = false;
    /**
     * Set only by the deinstall-session constructor. doOperation asks it for the homes to delete
     * whenever m_bDeinstall is true, so a deinstall run needs this constructor.
     */
    private OiicDeinstallSession m_oDeinstallSession = null;
    /**
     * Index handed back unchanged by getNext.
     */
    private int             m_nextInd;
    /**
     * Filled by initialize and null until then; doOperation reads the progress listener from it.
     */
    private OiicSessionInterfaceManager m_interfaceManager;

     /**
    * This constant is the estimated minimum time for remote file copy.
    */
    private static final long S_MIN_REMOTE_COPY_TIME_MILLIS = 300000;

    /**
     * Length of the progress bar for this operation.
     */
    private int m_iProgressRange = 0;

    /**
     * Default location of the shared addnode exclude file list.
     * The location of the file is relative to OH.
     */
    private static final String S_DEFAULT_ADDNODE_EXCLUDE_FILE_LIST_FILE =
        "install/excludeFileList.txt";

    /**
     * Default location of the shared install exclude file list.
     * The location of the file is relative to OH.
     */
    private static final String S_DEFAULT_INSTALL_EXCLUDE_FILE_LIST_FILE =
        "install/excludeFileList.txt";


    /**
     * Start time of the local install, used for estimating the remote copy time.
     */
    private long m_lLocalInstallStartTime = 0;


    /**
     *  Variable to check if need to pause before doing remote copy.
     */
    private final boolean m_bPauseBeforeRemoteCopy =
        Boolean.getBoolean("oracle.installer.pauseBeforeRemoteCopy");



    /**
     * Runs the three-argument constructor first, so the session, index and deinstall flag are set
     * before the add-node flag.
     */
    public OiifwClusterCopyWCCE(OiicSessionContext sessionCtx,int nextInd, boolean bDeinstall, boolean bAddNode)
    {
        // forward
        this(sessionCtx, nextInd, bDeinstall);
        m_bAddNode = bAddNode;
    }


    /**
     * The deinstall session stored here is what doOperation queries for homes to delete when
     * bDeinstall is true.
     */
    public OiifwClusterCopyWCCE(OiicSessionContext sessionCtx,int nextInd, boolean bDeinstall, OiicDeinstallSession oDeinstallSession)
    {
        // forward
        this(sessionCtx, nextInd, bDeinstall);
        m_oDeinstallSession = oDeinstallSession;
    }

    /**
     * Base constructor: m_bAddNode stays false, m_oDeinstallSession stays null, and
     * m_interfaceManager stays null until initialize runs.
     */
    public OiifwClusterCopyWCCE(OiicSessionContext sessionCtx,int nextInd, boolean bDeinstall)
    {
        m_sessionCtx = sessionCtx;
        m_nextInd    = nextInd;
        m_bDeinstall = bDeinstall;
    }

    /**
     * Number of progress ticks for the remote copy. Zero, the default, turns off the progress
     * updater in doOperation, which also keeps computeInitialFrequency from dividing by zero.
     */
    void setProgressRange(int iProgressRange)
    {
        m_iProgressRange = iProgressRange;
    }

    /**
     * Epoch milliseconds at which the local install began; doOperation subtracts this from the
     * current time to size the remote-copy estimate.
     */
    void setLocalInstallStartTime(long millis)
    {
        m_lLocalInstallStartTime = millis;
    }

    /**
     * Must run before doOperation, which calls getProgressListener on the manager stored here.
     */
    public void initialize()
    {
        // initialize the interface manager in memeber variable
        m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
    }

    /**
     * Milliseconds per progress tick, found by spreading the estimated copy time evenly over the
     * range with long division. For example, 600000 ms over a range of 100 gives 6000. The range
     * must not be 0, which the only caller checks.
     */
    private long computeInitialFrequency(int nNodes, long lLocalInstallTime, int range)
    {
        // the number of nodes is not used
        return lLocalInstallTime/range;

    }


    /**
     * Returns 1 when moving back and 0 on every other return path, including when the user stops
     * after a remote failure. The pre-copy script step can end the run by throwing
     * OiifbEndIterateException.
     */
    public int doOperation(boolean isBack)
        throws OiifbEndIterateException
    {

        // if go back then do nothing and return the next index
        if (isBack)
        {
            // Going back does no remote work and leaves the list files untouched.
            return 1;
        }

        // If we are here, then user wants to continue.
        // If product is not a cluster install then return the next index,
        if (DefaultOraparamIni.isIgnoreCluster())
        {
            // When the install is set to ignore the cluster, nothing is copied and the list files
            // are not reset.
            return 0;
        }

        // If the programmer wants to pause before start remote copy
        if (m_bPauseBeforeRemoteCopy)
        {
            // Read once at construction from the oracle.installer.pauseBeforeRemoteCopy system
            // property; nothing else in the flow changes when it is set.
            OiifmAlert.displayError("Remote Copy to be performed next");
        }

        _logger.finer("Current working dir before remoteops:" + OiixEnvironmentOps.getCurrentWorkingDir());

        // If we are here, then it is a cluster install. So copy remote files.
        String homeLoc = (String)m_sessionCtx.getVarValue("ORACLE_HOME");
        OiipgCFSDriveCheck cfsDriveCheck = OiipgCFSDriveCheck.getCFSDriveChecker();
        OiipgClusterLogger clusterLogger = OiipgClusterLogger.getClusterLogger();
        // REMOTE_NODES may be null or empty. Both cases, like a home on a cluster file system,
        // lead to the no-copy branch at the end.
        String[] remoteNodes = (String[])m_sessionCtx.getVarValue("REMOTE_NODES");

        _logger.finest("remoteNodes:" + (remoteNodes == null?"null":"" + remoteNodes.length));

        if (homeLoc != null)
            _logger.finest("OH on CFS:" + cfsDriveCheck.isDriveOnCFS(homeLoc));

        OiixProgressListener progressListener = m_interfaceManager.getProgressListener();
        // Copies only when there is at least one remote node and the home is not on a cluster file
        // system, since a shared home needs no copy.
        if ((remoteNodes != null) && (remoteNodes.length != 0) && !cfsDriveCheck.isDriveOnCFS(homeLoc))
        {

            // obj holds the home and the comma-joined node list, e.g. {"/u01/oh", "n1,n2"}, and is
            // the argument array for every status message below.
            final String[] obj =
            {
                homeLoc,OiixFunctionOps.implodeList(remoteNodes,",")
            } ;//end String[]

             // Message OIIFW1015 is logged now and later becomes the first status shown on the
             // progress listener.
             String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1015", obj);
            _logger.info(msg);
            // remove the home only if this is a de-install session and something
            // has been marked for de-install.
            boolean bRemoveAll = m_bDeinstall;
            // If homes were selected, make sure something is selected for de-install.
            if (bRemoveAll)
            {
                // Even in a deinstall, bRemoveAll stays true only when the deinstall session lists
                // at least one home. A null or empty list turns it off, which also lets step 4
                // copy the home inventory.
                List homesToDelete = m_oDeinstallSession.getHomesToDelete();
                if ((homesToDelete == null) || (homesToDelete.size() == 0))
                    bRemoveAll = false;
            }

            // For a full removal, the pending lists are reset and logRmdirCommands is called for
            // the home before the list files are built.
            if (bRemoveAll)
            {
                 // delete all files from remote server, but don't remove exclude file list
                clusterLogger.resetListFiles();
                OiipgClusterLogger.logRmdirCommands(homeLoc);
            }

							// signal progress actions
            String sExcludeFileListFile = null; // full path on remote nodes(remote filesystem)
							// The phase is ADDNODE_COPY_PHASE for add-node, REMOTE_COPY_PHASE for install and stays 0 for
							// deinstall. The same value goes to onDonePhase on every exit path,
							// and deinstall never starts or ends a phase.
							int iPhase = 0;
							// For add-node and install, the exclude list path comes from a system
							// property, and both share the same relative default. The progress
							// listener must be an OiifrProgressActionListener, or the cast throws
							// ClassCastException. A deinstall leaves sExcludeFileListFile null.
							if(m_bAddNode)
							{
                iPhase = OiifrProgressPhases.ADDNODE_COPY_PHASE;
    						sExcludeFileListFile = System.getProperty(
                    "oracle.installer.addnode.excludeFileListFile",
                     S_DEFAULT_ADDNODE_EXCLUDE_FILE_LIST_FILE);
                ((OiifrProgressActionListener)progressListener).onStartPhase(iPhase);

							}
							else if (!m_bDeinstall)
							{
                iPhase = OiifrProgressPhases.REMOTE_COPY_PHASE;
							  ((OiifrProgressActionListener)progressListener).onStartPhase(iPhase);
    						sExcludeFileListFile = System.getProperty(
                    "oracle.installer.install.excludeFileListFile",
                     S_DEFAULT_INSTALL_EXCLUDE_FILE_LIST_FILE);
							}

	            // Looks up the local inventory entry for homeLoc; oHomeInfo decides below whether
	            // the home's own inventory adds exclude entries.
	            OiiiInstallAreaControl iAreaControl =
	                    OiiiInstallAreaControl.getInstallAreaControl();
	            OiiiInstallInventory instinv = iAreaControl.getInstallInventory();
	            OiiiOracleHomeInfo oHomeInfo = instinv.getHomeWithLocation(homeLoc);

             _logger.info("List of files to be excluded from:" +
                sExcludeFileListFile);

             // if not de-install, we need to modify the exclude list file
             // using the one in the home
             if (!m_bDeinstall)
             {
    						// The relative exclude path is resolved under the home, so
    						// "install/excludeFileList.txt" becomes that file inside homeLoc. An
    						// unreadable file is only logged, and the copy goes on with the other
    						// exclude sources.
    						sExcludeFileListFile = OiixPathOps.concatPath(homeLoc,sExcludeFileListFile);

                 try
                 {
                    clusterLogger.updateExcludeListFromFile(sExcludeFileListFile);
                 }
                 catch (IOException e)
                 {
                    _logger.warning(StringUtil.getStackTrace(e));
                 }
             }

            // A home not created in this session, outside add-node, also adds the exclude entries
            // from its inventory. The config entries are added in every case.
            if (!oHomeInfo.wasCreatedInThisSession() && !m_bAddNode)
            {
                // get the exclude list from the existing home inventory
                clusterLogger.updateExcludeListFileForHomeInv(homeLoc);
            }
            // always get the exclude list from config.sh
            clusterLogger.updateExcludeListFileForConfig(homeLoc);

            // common stuff
            int numRemoteNodes = remoteNodes.length;
            File file = null;
        
            // Each step below is bracketed with memory and timing output when the matching
            // OiixDebug flag is on.
            if (OiixDebug.PRINT_MEMORY)
            {
                OiixDebug.printMemory("Number of remote nodes:" + numRemoteNodes + " Before updating list files : ",
                   System.currentTimeMillis());
            }

            if (OiixDebug.PRINT_TIME)
	           OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " Before updating list files : " );

            // update the list files -- Rac list files will be updated if oracle home is not on shared drive.
            boolean isUpgrade = instinv.isUpgradeOHScenario(homeLoc);
            // isUpgrade, read from the inventory just above, later picks the list-file path. After
            // this update, the list files are also copied to the central inventory for a
            // deinstall, or when this class's logger has its own level set to exactly FINER.
            // Logger.getLevel returns null for an inherited level, so an inherited FINER does not
            // trigger the copy.
            clusterLogger.updateListFiles(homeLoc);

            // if de-install simulate the install by copying the RAC list files
						// to the central inventory
						if (m_bDeinstall || _logger.getLevel() == Level.FINER)
						  clusterLogger.copyFilesToCentralInv();

            if (OiixDebug.PRINT_MEMORY)
                OiixDebug.printMemory("After updating list files : ",
                   System.currentTimeMillis());

            if (OiixDebug.PRINT_TIME)
	           OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After updating list files : " );

            // update the files on remote nodes
            OiixProgressUpdator oProgressUpdator = null;
            // The updater is built only when there is a listener, the run is not a deinstall and a
            // nonzero range was set. Otherwise status messages still reach the listener, but no
            // updater is started or stopped.
            if (progressListener != null)
            {
                // set the progress range
                if ((progressListener != null) && (!m_bDeinstall) && (m_iProgressRange != 0))
                {
                    // estimate how long the remote copy would take
                    long lEstimatedTime = computeEstimatedTimeForNode(Math.max(System.currentTimeMillis() - m_lLocalInstallStartTime, S_MIN_REMOTE_COPY_TIME_MILLIS), remoteNodes.length);

	                // Worked example: the local install took 120000 ms, so the 300000 ms floor
	                // applies. With the default node factor of 1 and no fileCopyTimeEstimate
	                // property, the estimate is 300000, and a range of 100 gives 3000 ms per tick.
	                long lInitFrequency = computeInitialFrequency(remoteNodes.length, lEstimatedTime, m_iProgressRange);
	                // The computor class can be replaced through
	                // oracle.installer.progress.progressComputorClass. If the factory returns
	                // null, no updater is made and the copy runs without one.
	                OiixProgressComputor oComputor = OiixProgressComputorFactory.getProgressComputor(
	                                                        System.getProperty("oracle.installer.progress.progressComputorClass",
                                                            "oracle.sysman.oii.oiix.OiixArithmaticProgressionProgress"),
                                                         lInitFrequency);
                    if (oComputor != null)
                        oProgressUpdator = new OiixProgressUpdator(progressListener, oComputor,  m_iProgressRange);
                                                         

                }

                progressListener.setStatus(msg);


            }

            
            // Only a plain install (not deinstall, not add-node) runs the pre-copy script, and it
            // runs before anything is removed or copied remotely. It can throw
            // OiifbEndIterateException out of doOperation.
            if (!m_bDeinstall && !m_bAddNode)
                runPreCopyScriptOnNodes(remoteNodes);

            // copy using the RAC list files
            if ( (isUpgrade && !m_bAddNode)  || m_bDeinstall)
            {
                // This list-file path is taken for a deinstall, or when isUpgrade is true outside
                // add-node; every other case takes the bulk copy in the else branch. The steps run
                // in order: remove files, remove dirs, create dirs, copy files, then copy the home
                // inventory.
                _logger.finer("Copy mechanism will use RAC files lists to copy oracle home to remote nodes.");
                if (oProgressUpdator != null)
                    oProgressUpdator.start();

                // 0. copy the list of files to be deleted and delete it from the remote nodes

                String rmFile = clusterLogger.getRemoveListFile();
                file = new File(rmFile);

                // File.length returns 0 for both an empty and a missing file, so either one skips
                // this step.
                if (file.length() > 0)
                {
                    if (OiixDebug.PRINT_MEMORY)
                        OiixDebug.printMemory("Before removing listed files from nodes : ",
                            System.currentTimeMillis());

                    if (OiixDebug.PRINT_TIME)
                        OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " Before  removing listed files from nodes :: " );


                    // Each step replaces msg with its own status text, built from the same obj
                    // arguments.
                    msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1030", obj);
                    if (progressListener != null)
                        progressListener.setStatus(msg);

                    try
                    {
                        OiipgClusterOps.removeListedFilesFromNodes(remoteNodes, rmFile);
                    }
                    catch (OiipgRemoveListedFilesException e)
                    {
                        _logger.warning(StringUtil.getStackTrace(e));

                        // Displayalert meassage to user.
                        if (!warnUserWithAlert(e.getBasicMessage(),e.getBriefMessage()))
                        {
                            // Reached when the user chose to stop. The phase is closed for install
                            // and add-node, the updater stops, and the method returns 0 without
                            // running the later steps or resetting the list files. When the user
                            // chose to continue, control falls through to the next step.
                            if (!m_bDeinstall)
                            {
                                ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                                if (oProgressUpdator != null) oProgressUpdator.stop();
                            }
                            return 0;
                        }
                    }

                    if (OiixDebug.PRINT_MEMORY)
                        OiixDebug.printMemory("After removing listed files from nodes : ",
                            System.currentTimeMillis());

                    if (OiixDebug.PRINT_TIME)
                        OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After removing listed files from nodes :: ");

                }

                // Runs after the file removal, so listed files are removed from the nodes before
                // listed directories.
                try
                {
                    // delete the directories
                    rmFile = clusterLogger.getRmdirListFile();
                    file = new File(rmFile);

                    if (file.length() > 0)
                    {
                        if (OiixDebug.PRINT_MEMORY)
                            OiixDebug.printMemory("Before removing listed dirs from nodes : ",
                                System.currentTimeMillis());

                        if (OiixDebug.PRINT_TIME)
                            OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " Before removing listed dirs from nodes :: " );

                        msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1031", obj);
                        if (progressListener != null)
                            progressListener.setStatus(msg);

                        OiipgClusterOps.removeListedDirsFromNodes(remoteNodes, rmFile);

                        if (OiixDebug.PRINT_MEMORY)
                            OiixDebug.printMemory("After removing listed dirs from nodes : ",
                                System.currentTimeMillis());

                        if (OiixDebug.PRINT_TIME)
                            OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After removing listed dirs from nodes :: " );

                    }
                }
                catch (OiipgRemoteFileOperationException e)
                {
                    // Every catch below follows the same rule: a stop answer ends the run, and a
                    // continue answer moves on. OiipgRemoteFileOperationException passes its brief
                    // message as the alert text and its full message as the log detail.
                    // OiipgRemoteOpsException passes its basic message and no detail.
                    _logger.warning(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBriefMessage(),e.getMessage()))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    }
                }
                catch (OiipgRemoteOpsException e)
                {
                    _logger.warning(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBasicMessage(),null))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    } //end if not warnUserWith Alert.
                    
                } //end catch OiipgRemoteOpsException e

                 // 1. transfer the list of directories to be created on the remote node, from
                // the local node to the remote nodes
                try
                {
                    // Step 1 sends the directory list together with the home location and the
                    // exclude list file built earlier.
                    String dirFile = clusterLogger.getDirListFile();
                    file = new File(dirFile);

                    if (file.length() > 0)
                    {
                        if (OiixDebug.PRINT_MEMORY)
                            OiixDebug.printMemory("Before transferring listed dirs to nodes : ",
                                System.currentTimeMillis());

                        if (OiixDebug.PRINT_TIME)
                            OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " Before transferring listed dirs to nodes :" );

                        msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1032", obj);
                        if (progressListener != null)
                            progressListener.setStatus(msg);

                        OiipgClusterOps.transferListedDirsToNodes(remoteNodes, homeLoc, dirFile, clusterLogger.getExcludeListFile());

                        if (OiixDebug.PRINT_MEMORY)
                            OiixDebug.printMemory("After transferring listed dirs to nodes : ",
                               System.currentTimeMillis());

                        if (OiixDebug.PRINT_TIME)
                            OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After transferring listed dirs to nodes :" );

                    }
                }
                catch (OiipgRemoteFileOperationException e)
                {
                    _logger.finest(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBriefMessage(),e.getMessage()))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    }
                } //end catch (OiipgRemoteFileOperationException e)
                catch (OiipgRemoteOpsException e)
                {
                    _logger.finest(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBasicMessage(),null))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    } //end if (!warnUser....)
                } //end catch (OiipgRemoteOpsException e)

                // Step 2 copies the listed files. Failures here are logged at SEVERE, while the
                // same failures in earlier steps are logged at WARNING or FINEST.
                try
	            {
	                // 2. transfer the list of files to be transfered from the local node
	                // to the remote nodes
	                String copyFile = clusterLogger.getCopyListFile();
	                file = new File(copyFile);

	                if (file.length() > 0)
	                {
                        if (OiixDebug.PRINT_MEMORY)
                            OiixDebug.printMemory("Before transferring listed files to nodes : ",
                              System.currentTimeMillis());

                        if (OiixDebug.PRINT_TIME)
                            OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " Before transferring listed files to nodes :");

	                    msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1033", obj);
	                    if (progressListener != null)
	                        progressListener.setStatus(msg);

	                    OiipgClusterOps.transferListedFilesToNodes(remoteNodes, homeLoc, copyFile);
                        
	                    if (OiixDebug.PRINT_MEMORY)
	                       OiixDebug.printMemory("After transferring listed files to nodes : ",
	                           System.currentTimeMillis());

	                    if (OiixDebug.PRINT_TIME)
	                       OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After transferring listed files to nodes :");

	                }
	            }
	            catch (OiipgRemoteFileOperationException e)
	            {
	                _logger.severe(StringUtil.getStackTrace(e));
	                //displayalert meassage to user.
	                if (!warnUserWithAlert(e.getBriefMessage(),e.getMessage()))
	                {
	                    if (!m_bDeinstall)
	                    {
	                        ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
	                        if (oProgressUpdator != null) oProgressUpdator.stop();
	                    }
	                    return 0;
	                }
	            }
	            catch (OiipgRemoteOpsException e)
	            {
	                _logger.severe(StringUtil.getStackTrace(e));
	                //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBasicMessage(),null))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    } //end if (!warnUser....)
	            }
	            
	           

                try
                {
                    boolean shouldSkip = false;
                    // bRemoveAll means the whole home is being removed, so the home inventory is
                    // not copied back to the nodes.
                    if (bRemoveAll)
                    {
                        // everything removed, so we need not replace the inventory
                        shouldSkip = true;
                    }

                    // 4. transfer the home inventory to the nodes
                    if (!shouldSkip)
                    {
                        // Step 4 finds this home's inventory directory through its index. If that
                        // path is not a directory locally, nothing is copied and no error is
                        // raised.
                        OiiiOracleHomeInfo homeInfo = instinv.getHomeWithLocation(homeLoc);
                        int homeIndex = homeInfo.getIndex();
                        String invDir = iAreaControl.getInventoryLocForHome(homeIndex);
                        invDir = OiixPathOps.getNativeForm(invDir);
                        File invDirFile = new File(invDir);

                        if (invDirFile.isDirectory())
                        {


                            if (OiixDebug.PRINT_MEMORY)
                                OiixDebug.printMemory("Before copying OH/inventory to nodes : ",
                                   System.currentTimeMillis());

                            if (OiixDebug.PRINT_TIME)
                                OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + "  Before copying OH/inventory to nodes :");
                            msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1034", obj);
                            if (progressListener != null)
                                progressListener.setStatus(msg);

                            // The inventory directory goes to every node filtered by the same
                            // exclude list as the home files.
                            OiipgClusterOps.transferDirToNodes(remoteNodes,
                                                               invDir, clusterLogger.getExcludeListFile());
                            if (OiixDebug.PRINT_MEMORY)
                                OiixDebug.printMemory("After copying OH/inventory to nodes : ",
                                   System.currentTimeMillis());
                            if (OiixDebug.PRINT_TIME)
                                OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + "  After copying OH/inventory to nodes :");

                        }
                    }
                }
                catch (OiipgRemoteFileOperationException e)
                {
                    _logger.warning(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBriefMessage(),e.getMessage()))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    }
                }
                catch (OiipgRemoteOpsException e)
                {
                    _logger.warning(StringUtil.getStackTrace(e));
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBasicMessage(),null))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }
                        return 0;
                    } //end if (!warnUser...)
                }
                
                
            } //end if is upgrde scenario
            else
            {
                // Bulk path: the whole home goes to every node in one transferDirToNodes call,
                // filtered by the exclude list built above. The updater starts here, when there is
                // one.
                msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1029", obj);
                _logger.finer(msg);
                if (progressListener != null)
                {
                    progressListener.setStatus(msg);
                    if (oProgressUpdator != null)
                        oProgressUpdator.start();
                } //end if progressListener != null  

                // copy oracle home to remote nodes
                try
                {
                
                    if (OiixDebug.PRINT_MEMORY)
                        OiixDebug.printMemory("Before bulk copying OH : ",
                            System.currentTimeMillis());

                    if (OiixDebug.PRINT_TIME)
                        OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes +" Before bulk copying OH : " );
                    OiipgClusterOps.transferDirToNodes(remoteNodes, homeLoc, clusterLogger.getExcludeListFile());

                    if (OiixDebug.PRINT_MEMORY)
                        OiixDebug.printMemory("After bulk copying OH : ",
                           System.currentTimeMillis());

                    if (OiixDebug.PRINT_TIME)
                        OiixDebug.printTime("OiifwClusterCopyWCCE","Number of remote nodes:" + numRemoteNodes + " After bulk copying OH : ");

                }
                catch (OiipgRemoteFileOperationException e)
                {
                    _logger.finer(StringUtil.getStackTrace(e));
                    //displayalert message to user.
                    if (!warnUserWithAlert(e.getBriefMessage(),e.getMessage()))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        }//end if (!m_bDeinstall) 
                        return 0;
                    }
                }
                catch (OiipgRemoteOpsException e)
                {
                    _logger.finer(StringUtil.getStackTrace(e));

                    final String[] argsErr =
                    {
                        homeLoc, clusterLogger.getExcludeListFile()
                    } ;//end String[]

                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35003", argsErr);
                    //displayalert meassage to user.
                    if (!warnUserWithAlert(e.getBasicMessage(),null))
                    {
                        if (!m_bDeinstall)
                        {
                            ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
                            if (oProgressUpdator != null) oProgressUpdator.stop();
                        } //end if (!m_bDeinstall)
                        return 0;
                    } // end if(!warnUserWith...)
                }
            } //edn if ! is usgrade

            // Reached only after every step finished or the user chose to continue past failures.
            // The list files are reset, the updater stops, and the phase ends for install and
            // add-node.
            clusterLogger.resetListFiles();

            if (!m_bDeinstall)
                _logger.finer("Done copying oracle home to remote nodes.");
            else
                _logger.finer("Done removing oracle home files from remote nodes.");

            if (oProgressUpdator != null)
                oProgressUpdator.stop();
            if (!m_bDeinstall)
                ((OiifrProgressActionListener)progressListener).onDonePhase(iPhase);
            return 0;
        } //end if remote nodes present and home not on CFS
        else
        {
            // home is on cfs or there are no remote nodes
            clusterLogger.resetListFiles();
            // No remote nodes, or a shared home: the list files are still reset, but nothing is
            // copied and no phase is started.
            _logger.info("This is a shared oracle home or remote nodes are null. No copy required.");
            return 0;
        } //end if home is on CFS

    }//end doOperation
    
    /**
     * Builds the warning from the exception message plus a resource line that carries the current
     * log file name, using a different resource key in silent mode. A result of 2 from the alert
     * clears REMOTE_NODES, sets ROOTSH_STATUS to 0, marks remote operations as failed and returns
     * false. Every other result returns true, and the caller goes on to the next step.
     */
    private boolean warnUserWithAlert(String exceptionMessage,String logMsg)
    {
        // Show the warning to the user; returns false if the user chose to stop the remote operations.
        
        final String logFileName = OiiolTextLogger.getCurLogFileName();
	    final String[] args = {logFileName};
	    String warningMessage = "";
        String logMessage = null;
        if(!OiicPullSession.isSilentMode()){
            warningMessage = exceptionMessage + "\n"+OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFW1202",args);
        }else{
            warningMessage = exceptionMessage + "\n"+OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFW12021",args);
        }
        // The detail text is built only when the caller passes one; for OiipgRemoteOpsException it
        // stays null.
        if (logMsg != null)
        {
            if(!OiicPullSession.isSilentMode()){
                logMessage = logMsg + "\n"+OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFW1202",args);
            }else{
                logMessage = logMsg + "\n"+OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFW12021",args);
            }
        }
	    int userChoice = OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"), warningMessage, logMessage,30,3,2,OiifmAlert.SEVERITY_WARNING);
	    
	    if(userChoice == 2){
		    // With REMOTE_NODES empty, a later doOperation call takes the no-copy branch. The
		    // current run stops because its caller returns on false.
		    String[] remoteNodes = {}; 
		    try{
            m_sessionCtx.setVarValue("REMOTE_NODES", remoteNodes);
            Integer rootShStatus = new Integer(0);
            m_sessionCtx.setVarValue("ROOTSH_STATUS",rootShStatus);
		    }catch(OiifbCancelException e){
				// A failure to set either variable is only logged, and the method still returns
				// false.
				_logger.warning(StringUtil.getStackTrace(e));
            }catch(OiisVarSettingException e){
				_logger.warning(StringUtil.getStackTrace(e));
            }
            // The remote-operation flag is static on OiicPullSession, but it is cleared only when
            // the context has a session.
            OiicPullSession oSession = m_sessionCtx.getSession();
           
            if (oSession != null)
            {
                // Setting the session's remote ops success false so that Deinstall will know 
                // we already tried to delete the remote nodes but failed.
                OiicPullSession.setRemoteOperationSuccess(false);
            }
		    return false;
        }
        return true;
    }
    
    /**
     * Copies the script named by preCopyScript.install.loc into oracle.installer.scratchPath on
     * each node, then runs it on all of them. The method returns at once if
     * oracle.installer.suppressPreCopyScript is set or the script does not exist locally. A copy
     * failure is logged and skips the run without stopping the install.
     */
    private void runPreCopyScriptOnNodes(String[] nodes)throws OiifbEndIterateException
    {
        //Allow disabling the PreCopyScript through sytem property.
        if (Boolean.getBoolean("oracle.installer.suppressPreCopyScript"))
                return;
        String sPreCopyScriptLoc = System.getProperty("preCopyScript.install.loc");
        // An unset or empty script path, or one that is missing on the local node, means there is
        // nothing to do.
        if (!StringUtil.isNullOrEmpty(sPreCopyScriptLoc,true)){
            if(!new File(sPreCopyScriptLoc).exists())
                    return;
        }else{
            return;
        }

        String tempLoc = System.getProperty("oracle.installer.scratchPath");
        // The destination keeps the script's file name under the scratch path; for example, script
        // /opt/pre.sh with scratch path /tmp/x gives /tmp/x/pre.sh on each node.
        String sDest = OiixPathOps.concatPath(tempLoc,OiixPathOps.getFileName(sPreCopyScriptLoc));
		try
		{
            for (int i =0; i < nodes.length; i++)
            {
                // The scratch directory is created on a node only when it is absent. The loop
                // stops at the first node that fails, so later nodes get no copy and no node runs
                // the script.
                if (!OiipgClusterOps.fileExistsOnNode(nodes[i],tempLoc))
                    OiipgClusterOps.createDirInNode(nodes[i], tempLoc);
                OiipgClusterOps.copyFileToNode(sPreCopyScriptLoc, nodes[i], sDest);
            }
		}
		catch(OiipgRemoteOpsException e)
		{
			_logger.warning(StringUtil.getStackTrace(e));
		    return;
		}
		
		// With runAsRoot, the script is expected to be run as root by the user. Silent mode cannot
		// prompt for that, so it ends the install.
		if (Boolean.getBoolean("preCopyScript.install.runAsRoot"))
		{
            if(OiicPullSession.isSilentMode())
            {
                _logger.info("Run the script as root in the remote nodes and run Installer again" +
                        "with -suppressPreCopyScript option ");
                _logger.info("Exiting");
                throw new OiifbEndIterateException("Run Installer after executing the " +
                        "precopyScript");

            }
            //Let the user know that the PreCopyScript is expected to be run as root.
            String sNodes = OiixFunctionOps.implodeList(nodes, ",");
             
            String[] args = {sPreCopyScriptLoc,sNodes};
            String msg = MessageFormat.format(OiixResourceBundle.getString("S_PRECOPY_RAC_ROOT_MSG"),args);
            // An alert result of 1 returns without running the script, leaving it to the user.
            int retVal=OiifmAlert.displayAlert(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","S_WARNING"),msg,10,5,1,OiifmAlert.SEVERITY_WARNING);
          
            if (1 == retVal){
                return;
            }else{
                // The cancel handler gets button flags 4 and 1, combined to 5.
                int buttons = 0;
                buttons |= 4;
                buttons |= 1;
                OiicInstallCancelHandler cancel = OiicSessionInterfaceManager.getInterfaceManager().getInstallCancelHandler(buttons,"",0);
                int retval = cancel.doCancelOperation();
                // A result of 1 ends the install, and 4 returns without running the script. Any
                // other value leaves the switch, and the code goes on to run the script below.
                switch(retval)
                {
                    case 1:
                        _logger.info("Run installer with -suppressPreCopyScript " +
                                "option to" +
                                "suppress the script execution");
                        throw new OiifbEndIterateException("Installation cancelled by the user");
                    case 4:
                        //user has cancel the pop up but not the install-user should now go and run preCopyScript as root.
                        return;
                        
                        
                }
            }
            
		}
		OiipgClusterRunCmd cmd = new OiipgClusterRunCmd(nodes);
        String sPreCopyScriptCmd;
        String sShellPath = System.getProperty("preCopyScript.install.shellPath");
        // A non-empty preCopyScript.install.shellPath is put in front of the script path, e.g.
        // "/bin/sh /opt/pre.sh"; otherwise the script path runs as is.
        if (!StringUtil.isNullOrEmpty(sShellPath,true))
        {
            sPreCopyScriptCmd = sShellPath + " " + sPreCopyScriptLoc;
        }
        else
        {
            sPreCopyScriptCmd = sPreCopyScriptLoc;           
        }
        // the service name is built from the oracle home name
        String sOHName =  (String)m_sessionCtx.getVarValue("ORACLE_HOME_NAME"); 
        if(null == sOHName) {
            sOHName = "";
        }
        // For example, home name OraHome1 gives OracleOUI_OraHome1_service, and a missing name
        // gives OracleOUI__service.
        String serviceName = "OracleOUI_" + sOHName +"_service";
        boolean retry = false;
        // Loops only while the user answers RETRY after a failure; a successful run leaves retry
        // false and exits.
        do{
	        retry = false;
	        try
	        {
                cmd.runAnyCmdOnNodes(sPreCopyScriptCmd,nodes, serviceName);
	        }
	        catch (Exception re)
	        {
	        	// retry is cleared at the start of every failure, so only RETRY in the retry
	        	// dialog runs the command again.
	        	retry = false;
	        	String errorMsg = "Error in executing script: Cluster exception";
	        	_logger.warning(StringUtil.getStackTrace(re));
	        	// Silent mode cannot show the retry dialog, so any failure ends the install.
	        	if(OiicPullSession.isSilentMode()){
                _logger.info(errorMsg);
                _logger.info("Exiting");
                throw new OiifbEndIterateException("Execution of precopy script failed on remote nodes");
            }
            
                int buttonOps=0;
                
                buttonOps = 0;
                // RETRY and CONTINUE are combined; the switch below handles those and two more
                // results.
                buttonOps |=OiifbIRetry.RETRY; 
                buttonOps |=OiifbIRetry.CONTINUE;
                
                String prompt = errorMsg;
                
                int userInput = 0;
               
                    
                try{
                    OiifbIRetry actionDlg;
                    // If getting or showing the dialog throws, userInput keeps its initial 0 and
                    // goes through the same switch.
                    actionDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(prompt,buttonOps,1);
                    userInput =actionDlg.doModal();
                    actionDlg=null;
                    Thread.yield();
                }catch(Exception e)
                {
                    _logger.finest(StringUtil.getStackTrace(e));
                }
        
                // STOP_ALL and STOP_ONLY end the install; CONTINUE and unknown values return and let the copy proceed.
                switch (userInput)
                {
                    // RETRY runs the same command on all nodes again.
                    case OiifbIRetry.RETRY:
                        retry = true;
                        break;
                    case OiifbIRetry.CONTINUE:
                        retry = false;
                        break;
                    case OiifbIRetry.STOP_ALL:
                        throw new OiifbEndIterateException(prompt);
                    case OiifbIRetry.STOP_ONLY:
                        throw new OiifbEndIterateException(prompt);
                    default:
                        break;
                }
	        }
      
      
        }while (retry);
      
    }
    /**
     * The wizard index for the following step, as passed to the constructor.
     */
    public int getNext()
    {
        return m_nextInd;
    }

    /**
     * The fully qualified class name serves as this operation's name.
     */
    public String getName()
    {
        return this.getClass().getName();
    }


    public void dispose()
    {
    }

    /*
     * This method will compute the estimated copy time for the remote copy.
     */
    private  long computeEstimatedTimeForNode(long lLocalInstallTime,
                                  int nNodes)
    {
        // the number of nodes is not used
        String sEstimatedRemoteFileCopyNodeFactor =
            System.getProperty("oracle.installer.remote.fileCopyTimeEstimateNodeFactor",
                "1");

        // set the upper bound to 1 as it is a node factor between 0 and 1 inclusive
        double dFactor = Math.min(Float.parseFloat(sEstimatedRemoteFileCopyNodeFactor), 1);

        // Estimate in milliseconds. oracle.installer.remote.fileCopyTimeEstimate, if set, replaces
        // the measured time; the result is then scaled by the node factor and rounded up. For
        // example, 600000 with a factor of 0.5 gives 300000. A non-numeric factor makes
        // Float.parseFloat throw NumberFormatException.
        return (long)
            Math.ceil(
                Long.getLong("oracle.installer.remote.fileCopyTimeEstimate",
                             lLocalInstallTime).longValue() * dFactor);


    } //end computeEstimatedTimeForNode



}
