package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicGlobalContext;
import oracle.sysman.oii.oiic.OiicIOUIAPISession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifm.OiifmRootShInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgActionsPhase;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrapUnixRootDlg;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterInvSetup;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiis.OiisRootShVar;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * This class is responsible for displaying the root.sh execution message or inventory setup message displayed when the
 * installer terminates normally.
 */
public class OiifwRootShWCDE extends OiifbWizChainDlgElem implements OiifbWizOperation {
    private static final long serialVersionUID = 1L;
    private static final Logger _logger = Logger.getLogger(OiifwRootShWCDE.class.getName());

    /**
     * Delimiter for every node list shown to the user or passed into a message.
     */
    public static final String NODE_LIST_DELIM = ",";

    public static final int ROOTSH_IND = 111;

    private static final String MACHINE_ROOT_UNIX = "/";

    private OiicPullSession m_oSession = null;
    private OiipgActionsPhase m_actionsPhase = null;

    private boolean m_bCleanNodeExist = false;
    private boolean m_bRootShExist = false;
    private String m_sInventoryLocation = null;
    private String m_sScriptLoc = null;
    private String m_sRootShLoc = null;
    private boolean m_bCluster = false;
    private boolean m_bAddNodeExist = false;
    private String[] m_asNodeForInvSetup = null;
    /**
     * Null until initialize runs.
     */
    List<OiifmRootShInfo> m_rootInfoList = null;
    private boolean m_bRootShBeforeConfig = false; // true if root.sh is to be run before the config tools

    private static final String[] rootText = { " #On nodes " };

    private static String s_lineSeparator = System.getProperty("line.separator");

    /**
     * Constructor used by the Session
     * 
     * @param sRootShLocation location of the root.sh
     * @param oSession OiicPullSession object
     * @param nID dialog ID
     */
    public OiifwRootShWCDE(String sRootShLocation, OiicPullSession oSession, int nID) {
        this(sRootShLocation, oSession);
    }

    public OiifwRootShWCDE(String sRootShLocation, OiicPullSession oSession) {
        // oSession must not be null. Its context and actions phase are read right away.
        super(oSession.getContext());

        // Sets the dialog ID of this instance.
        setWizardPageID(ROOTSH_IND);
        setHelpKey("OiipgBootstrapUnixRootDlg");

        m_oSession = oSession;
        m_actionsPhase = m_oSession.getPgActionsPhase();
        m_sRootShLoc = sRootShLocation;
    }

    /**
     * Free up space when the class instance is no longer needed
     */
    public void dispose() {
        // After dispose, getSession returns null, and methods that use the session throw
        // NullPointerException.
        if (null != m_actionsPhase) {
            m_actionsPhase.dispose();
            m_actionsPhase = null;
        }
        m_oSession = null;
    }

    /**
     * This API is overridden from OiifbWizChainDlgElem class. Collects the root.sh info list and saves it in the
     * session.
     * 
     * @throws OiifbEndIterateException
     */
    public void initialize() throws OiifbEndIterateException {
        m_rootInfoList = getRootInfoList();
        // In these modes the session must be an OiicIOUIAPISession, or the cast throws
        // ClassCastException.
        if (getSession().isInstallMode() || this.getSession().isCloneMode() || getSession().isAddNodeMode()) {
            // set the root info list in the session for install, clone and add node cases.
            ((OiicIOUIAPISession) getSession()).setRootSHInfo(m_rootInfoList);
        }
    }

    /**
     * Used when the user is no longer in the GUI so we can use the logging routines to put up the "FYI" messages when
     * the run finishes
     * 
     * @param rootInfoList the root info has all the data in it
     * @param silent true if the mode is silent
     */
    public void logMessages(List<OiifmRootShInfo> rootInfoList, boolean silent) {
        // Cluster wording is used when the session is in cluster mode, or when this or any global
        // session has cluster nodes.
        boolean bCluster = (m_oSession.isClusterMode() || isClusterOperation());

        StringBuffer prompt = new StringBuffer();

        if (m_bCleanNodeExist) {
            prompt.append(getInventoryMessage(m_sScriptLoc, m_asNodeForInvSetup, bCluster));
        }

        // The separator is appended even when there is no inventory message, so the root.sh text
        // always starts on a new line.
        prompt.append(s_lineSeparator);

        int numRows = rootInfoList.size();

        if (bCluster) {
            prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                    "S_ROOTSH_DLG_CLUSTER_MSG1"));
        } else {
            prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ROOTSH_DLG_MSG1"));
        }
        prompt.append(s_lineSeparator);

        // One line per root script. In cluster mode, a non-empty node list is appended after
        // rootText, for example "<script> #On nodes n1,n2".
        for (int index = 0; index < numRows; index++) {
            OiifmRootShInfo oRootInfo = rootInfoList.get(index);
            prompt.append(oRootInfo.getRootShLocation());
            if (bCluster) {
                String[] nodeList = oRootInfo.getNodeList();
                if ((nodeList != null) && (nodeList.length > 0)) {
                    prompt.append(rootText[0]);
                    prompt.append(OiixFunctionOps.implodeList(nodeList, NODE_LIST_DELIM));
                }
            }
            prompt.append(s_lineSeparator);
        }

        prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ROOTSH_DLG_BOT_LINE1"));
        prompt.append("    "); // skip few spaces
        prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ROOTSH_DLG_BOT_LINE2"));
        prompt.append("    "); // skip few spaces
        prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ROOTSH_DLG_BOT_LINE3"));

        if (bCluster) {
            prompt.append("    "); // skip few spaces
            prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                    "S_ROOTSH_DLG_CLUSTER_BOT_LINE4"));
        } else {
            prompt.append("    "); // skip few spaces
            prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                    "S_ROOTSH_DLG_BOT_LINE4"));
        }

        prompt.append("    "); // skip few spaces
        // The fifth bottom line appears only in interactive runs.
        if (!silent) {
            prompt.append(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                    "S_ROOTSH_DLG_BOT_LINE5"));
        }

        // Custom messages come after the standard text, each on its own line. Null or empty ones
        // are skipped.
        for (int i = 0; i < numRows; i++) {
            OiifmRootShInfo oRsI = rootInfoList.get(i);
            String sMsg = oRsI.getCustomRootShMessage();
            if (!StringUtil.isNullOrEmpty(sMsg)) {
                prompt.append(s_lineSeparator);
                prompt.append(sMsg);
            }
        }

        String messageToLog = prompt.toString();
        // Always logged at WARNING. The console copy is added only in silent or API mode.
        _logger.warning(messageToLog);
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // If the property is unset, the result is false.
        boolean isAPIMode = Boolean.getBoolean("oracle.installer.ouiApiMode");
        if (silent || isAPIMode) {
            // We aren't in in the GUI anymore; get this onto the user's console.
            OiiolTextLogger.writeMessageToConsole(OiifmAlert.formatAlertMessageForLog(OiifmAlert.SEVERITY_WARNING, messageToLog));
        }
    }

    /**
     * Creates a message to be displayed Precondition:None
     * 
     * @return message to be displayed
     */
    protected String createMessage() {
        String sInvMsg = "";
        String sRootShMsg = "";
        if (m_bCleanNodeExist) {
            sInvMsg = getInventoryMessage(m_sScriptLoc, m_asNodeForInvSetup, m_bCluster);
        }
        if (m_bRootShExist) {
            sRootShMsg = getRootSHMessage(m_sRootShLoc, m_bCluster);
        }
        // A blank line separates the two parts only when both are non-empty.
        if (sInvMsg.length() > 0 && sRootShMsg.length() > 0) {
            sInvMsg =
                sInvMsg + System.getProperty("line.separator") + System.getProperty("line.separator");
        }
        sInvMsg = sInvMsg + sRootShMsg;
        return sInvMsg;
    }

    /**
     * Description: This event handler is triggered when this page is opened, user hits the next or previous button
     * 
     * @param isBack User will go in forward diection for false
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException {
        // If the user goes back, just return and let the session handle
        // the "previous" button.
        if (isBack && !m_bRootShBeforeConfig) {
            // Going back returns 1 and leaves the previous page to the session. When root.sh runs
            // before the config tools, it returns 0 in both directions.
            return 1;
        } else if (isBack || (!m_bCleanNodeExist && !m_bRootShExist)) {
            // No script to run as root: neither the page nor the notice.
            return 0;
        } else if (OiixInstallUtil.isSilent()) {
            // The notice goes to the log and the console.
            logMessages(m_rootInfoList, true);
            return 0;
        } else {
            // The page (ROOTSH_IND) through the interface manager.
            return super.doOperation(isBack);
        }
    }

    /*
     * Description: Returns the session this element works on.
     */
    public OiicPullSession getSession() {
        return m_oSession;
    }

    /**
     * The inventory message generated based on the cluster setup is returned. The message is resolved from the
     * resource bundle.
     * 
     * @param scriptName inventory pointer location script name
     * @param sNodeList Nodes requiring setup
     * @param bCluster is it a cluster or not
     */
    public String getInventoryMessage(String scriptName, String[] sNodeList, boolean bCluster) {
        String v_sKey = null;
        String message = ""; // message to be returned
        if (!OiixInstallUtil.isSilent()) {
            // The key depends on silent mode and cluster mode. Cluster messages take the node list
            // joined with commas as a second argument.
            v_sKey = (bCluster) ? "S_BS_EXEC_ROOTSH_CLUSTER" : "S_BS_EXEC_ROOTSH";
        } else {
            v_sKey =
                (bCluster) ? "S_BS_EXEC_ROOTSH_CLUSTER_SILENT" : "S_BS_EXEC_ROOTSH_SILENT";
        }

        if (v_sKey != null) {
            Object[] arg; // message object
            if (bCluster) {
                // cluster mode
                String cleanNodeList = OiixFunctionOps.implodeList(sNodeList, NODE_LIST_DELIM);
                arg = new Object[] { scriptName, cleanNodeList };
            } else {
                arg = new Object[] { scriptName };
            }
            message =
                OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", v_sKey, arg);
        }

        return message;
    }

    /**
     * Get the root.sh message
     * 
     * @param scriptName location of the root script
     * @param bCluster is it a cluster or not
     * @return the root.sh message
     */
    public String getRootSHMessage(String scriptName, boolean bCluster) {
        String v_sKey = null;
        String message = ""; // message to be returned
        // In silent mode the key depends on clone mode versus install mode, and on whether the run
        // is a cluster one.
        if (OiixInstallUtil.isSilent()) {
            if (m_oSession.isCloneMode()) {
                // ...Change the message key for clone mode
                v_sKey =
                    (bCluster) ? "S_ROOTSH_WARNING_AFTER_SILENT_CLUSTER" : "S_ROOTSH_WARNING_AFTER_SILENT";
            } else {
                // ...Change the message key for install mode
                v_sKey =
                    (bCluster) ? "S_ROOTSH_CHAININSTALL_WARNING_AFTER_SILENT_CLUSTER" : "S_ROOTSH_CHAININSTALL_WARNING_AFTER_SILENT";
            }
        } else {
            // Interactive runs use the prompt the graphical interface manager shows.
            v_sKey = (bCluster) ? "S_RUN_ROOTSH_CLUSTER" : "S_RUN_ROOTSH_PROMPT";
        }

        // Construct the node list
        Object[] arg;
        if (bCluster) {
            OiicSessionContext oContext = m_oSession.getSessionContext();
            String sNodeList = "";
            // In add-node mode the local node is left out, so only remote nodes are listed. For
            // example, LOCAL_NODE "n1" with REMOTE_NODES {n2,n3} gives "n1,n2,n3", or "n2,n3" in
            // add-node mode.
            if (!m_oSession.isAddNodeMode()) {
                sNodeList = (String)oContext.getVarValue("LOCAL_NODE");
            }
            String[] remoteNodes =
                (String[])oContext.getVarValue("REMOTE_NODES");
            // Add remote nodes to the node list
            if (remoteNodes != null && remoteNodes.length > 0) {
                // Adds the delimiter only when a local node is already present, so the list never
                // starts with a comma.
                if (sNodeList.length() > 0)
                    sNodeList = sNodeList + NODE_LIST_DELIM;
                sNodeList = sNodeList + OiixFunctionOps.implodeList(remoteNodes, NODE_LIST_DELIM);
            }
            arg = new Object[] { scriptName, sNodeList };
        } else {
            arg = new Object[] { scriptName };
        }
        message = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", v_sKey, arg);
        return message;
    }

    /**
     * Writes the inventory pointer root script and transfers it to the cluster nodes needing inventory setup.
     */
    public OiifmRootShInfo setupInv() {
        m_sInventoryLocation =
            (String)m_oSession.getSessionVarValue("INVENTORY_LOCATION");
        // The script path is the inventory directory with a trailing separator, followed by the
        // script file name.
        m_sScriptLoc =
            OiixPathOps.directorify(m_sInventoryLocation) + OiipgBootstrap.S_UNIX_ROOT_SCRIPT_FILENAME;

        OiicSessionContext oContext = m_oSession.getSessionContext();
        m_asNodeForInvSetup =
            (String[])oContext.getVarValue("REMOTE_CLEAN_MACHINES");

        // True when the local node itself still needs the inventory pointer script run.
        boolean bLocalNodeClean = m_oSession.isInstRootSHNeeded();
        String[] remoteNodes =
            (String[])oContext.getVarValue("CLUSTER_NODES");

        // setup the root script for local node
        if (bLocalNodeClean || (m_asNodeForInvSetup != null && m_asNodeForInvSetup.length > 0)) {
            m_bCleanNodeExist = true;

            if (bLocalNodeClean) {
                //
                // We need to resupply the inventory setup list to include the local node.
                //
                int nodeLength = (m_asNodeForInvSetup == null) ? 0 : m_asNodeForInvSetup.length;
                // The rebuilt list has the local node at index 0, then the remote clean nodes. For
                // example, local "n1" with remote {n2,n3} gives {n1,n2,n3}. Remote entries are
                // copied only when CLUSTER_NODES is non-empty.
                String sStr[] = new String[nodeLength + 1];
                sStr[0] = (String)oContext.getVarValue("LOCAL_NODE");

                // Make sure the remote nodes are set in the cluster case
                if (remoteNodes != null && remoteNodes.length > 0 && m_asNodeForInvSetup != null &&
                    m_asNodeForInvSetup.length > 0) {
                    for (int i = 1; i <= nodeLength; i++) {
                        sStr[i] = m_asNodeForInvSetup[i - 1];
                    }
                }

                m_asNodeForInvSetup = sStr;
            }

            OiipgBootstrap oBootStrap = new OiipgBootstrap();
            try {
                // A failed write is only logged. The copy to other nodes and the returned info
                // still go ahead.
                oBootStrap.writeRootScript(OiipgPropertyLoader.getUnixPtrFileLoc(),
                        m_sInventoryLocation);
            } catch (IOException e) {
                OiiolTextLogger.appendException(e);
            }
        }

        // m_bCluster is set only here, from a non-empty CLUSTER_NODES. The script is copied to the
        // root directory of each node that needs inventory setup.
        if (remoteNodes != null && remoteNodes.length > 0) {
            // cluster operation
            m_bCluster = true;

            // transfer invptr files to cluster nodes

            if (m_bCleanNodeExist) {
                try {
                    OiipgClusterOps.transferFileToNodes(m_asNodeForInvSetup,
                            OiixPathOps.getNativeForm(m_sScriptLoc), MACHINE_ROOT_UNIX);
                } catch (OiipgRemoteFileOperationException e) {
                    String nodeListStr = OiixFunctionOps.implodeList(m_asNodeForInvSetup, NODE_LIST_DELIM);
                    String[] obj =
                        { m_sScriptLoc, nodeListStr, e.getMessage() };
                    // Message arguments are, in order, the script path, the node list, and the
                    // error detail.
                    String logMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                    // The same array feeds both messages, so the order matters. The log text is
                    // formatted with the full exception message first, then slot 2 is replaced
                    // with the short form for the alert.
                    obj[2] = e.getBriefMessage();
                    String alertMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                    OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"), 
                    		alertMsg, logMsg, 30, 1, 1, OiifmAlert.SEVERITY_WARNING);
                } catch (OiipgRemoteOpsException e) {
                    String nodeListStr = OiixFunctionOps.implodeList(m_asNodeForInvSetup, NODE_LIST_DELIM);
                    String[] obj =
                        { m_sScriptLoc, nodeListStr, e.getMessage() };
                    String logMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                    obj[2] = e.getBasicMessage();
                    String alertMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                    OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"), 
                    		alertMsg, logMsg, 30, 1, 1, OiifmAlert.SEVERITY_WARNING);
                }
            }
        }

        // Returns null when neither the local node nor any remote node needs inventory setup.
        if (!m_bCleanNodeExist) {
            return null;
        }

        return new OiifmRootShInfo(m_sScriptLoc, m_asNodeForInvSetup);
    }

    /**
     * Function which goes through global session varaibles for getting the INVENTORY_LOCATION and CLUSTER_NODES in case
     * of prevous install sessions, so that the inventory locations could be setup.
     */
    Vector<String> setupInvForPrevSessions() {
        // For every global session that has an inventory location, the inventory script is
        // rewritten and copied to that session's clean nodes. Only sessions with cluster nodes add
        // to the returned list, which holds no duplicates.
        OiicGlobalContext gContext = OiicGlobalContext.getGlobalContext();
        String sKey;
        Iterator<String> iter = gContext.getKeys();
        Vector<String> nodes = new Vector<String>();

        while (iter.hasNext()) {
            sKey = iter.next();
            String sInventoryLocation =
                gContext.getVariableValue(sKey, "INVENTORY_LOCATION");
            if (sInventoryLocation == null) {
                continue;
            }
            String sScriptLoc = OiipgBootstrap.getRootScriptLoc(sInventoryLocation);

            String[] asNodeForInvSetup =
                (String[])gContext.getVarValue(sKey, "REMOTE_CLEAN_MACHINES");

            String[] remoteNodes =
                (String[])gContext.getVarValue(sKey, "CLUSTER_NODES");

            // get all the nodes that are to be cleaned for the previous sessions

            if ((asNodeForInvSetup != null) && (asNodeForInvSetup.length > 0)) {
                OiipgBootstrap oBootStrap = new OiipgBootstrap();
                try {
                    oBootStrap.writeRootScript(OiipgPropertyLoader.getUnixPtrFileLoc(),
                            sInventoryLocation);
                } catch (IOException e) {
                    OiiolTextLogger.appendException(e);
                }

                // A session with clean machines but no cluster nodes gets its script written. Its
                // nodes are neither copied to nor returned.
                if ((remoteNodes != null) && (remoteNodes.length > 0)) {
                    //
                    // It's really a cluster operation
                    //
                    try {
                        OiipgClusterOps.transferFileToNodes(asNodeForInvSetup,
                                OiixPathOps.getNativeForm(sScriptLoc), MACHINE_ROOT_UNIX);
                    } catch (OiipgRemoteFileOperationException e) {
                        String nodeListStr = OiixFunctionOps.implodeList(asNodeForInvSetup, NODE_LIST_DELIM);
                        String[] obj =
                            { sScriptLoc, nodeListStr, e.getMessage() };
                        String logMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                        obj[2] = e.getBriefMessage();
                        String alertMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                        OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"), 
                        		alertMsg, logMsg, 30, 1, 1, OiifmAlert.SEVERITY_WARNING);
                    } catch (OiipgRemoteOpsException e) {
                        String nodeListStr = OiixFunctionOps.implodeList(asNodeForInvSetup, NODE_LIST_DELIM);
                        String[] obj =
                            { sScriptLoc, nodeListStr, e.getMessage() };
                        String logMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                        obj[2] = e.getBasicMessage();
                        String alertMsg = OiixResourceBundle.getString("S_ROOT_SCRIPT_COPY_ERROR", obj);
                        OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"), 
                        		alertMsg, logMsg, 30, 1, 1, OiifmAlert.SEVERITY_WARNING);
                    }

                    //
                    // Make sure we don't have any nodes which are already in the list
                    //
                    for (int i = 0; i < asNodeForInvSetup.length; i++) {
                        String tmpnode = asNodeForInvSetup[i];
                        boolean found = false;
                        for (int j = 0; j < nodes.size(); j++) {
                            if (nodes.elementAt(j).equals(tmpnode))
                                found = true;
                        }
                        if (!found) {
                            nodes.add(tmpnode);
                        }
                    }
                }
            }
        }
        return nodes;
    }

    /**
     * Builds the root script info list from the nodes needing inventory setup, the root.sh locations stored in the
     * Global Session context variables and the root.sh location of the current session.
     */
    private List<OiifmRootShInfo> getRootInfoList() {
        List<OiifmRootShInfo> oRootShList = new ArrayList<OiifmRootShInfo>();
        int index = 0;
        String varRootLoc = null;
        String varRootShStatus = null;
        Integer iRootStatus = null;
        Integer iLastRootStatus = null;
        OiifmRootShInfo oRootInfoObj = null;
        boolean found = false;

        //
        // Always start by setting up the nodes that come out from the current cluster operation
        // as well as all of the cluster pre-op sessions
        //
        String[] currSessList = m_asNodeForInvSetup;
        int nCurrSessList =
            (currSessList == null ? 0 : currSessList.length);

        //
        // Merge the nodes of the previous sessions (read from the global session stack) with the nodes
        // of the current session. Order is not important here.
        //
        Vector cleannodes = setupInvForPrevSessions();
        for (int i = 0; i < nCurrSessList; i++) {
            String tmpnode = currSessList[i];
            boolean bPresent = false;

            for (int j = 0; j < cleannodes.size(); j++) {
                if (cleannodes.elementAt(j).equals(tmpnode)) {
                    bPresent = true; // was already there
                }
            }
            if (!bPresent) // this node wasn't in the list
            {
                cleannodes.add(tmpnode);
            }
        }

        int numElems = cleannodes.size();
        if (numElems > 0) {
            String[] sarr = new String[numElems];
            for (int i = 0; i < numElems; i++) {
                sarr[i] = (String)cleannodes.elementAt(i);
            }

            // All clean nodes, from earlier sessions and this one, go into a single entry under
            // this session's script location. m_sScriptLoc is set only by setupInv, so that must
            // run first.
            oRootShList.add(new OiifmRootShInfo(m_sScriptLoc, sarr));
        }

        OiicSessionContext oSession = m_oSession.getSessionContext();

        //
        // Now that we are done with OUI internals, let's go after the root scripts info
        //
        varRootLoc = (String)oSession.getVarValue("ROOTSH_LOCATION");
        // The current session must define ROOTSH_STATUS, or this dereference throws.
        varRootShStatus = oSession.getVariable("ROOTSH_STATUS").
                            getValueAsString();
        iLastRootStatus = new Integer(varRootShStatus);

        OiicGlobalContext gContext = OiicGlobalContext.getGlobalContext();
        String sKey;
        Iterator<String> iter = gContext.getKeys();

        // Loop through Global Session Context values to decide root.sh execution location for
        // every session started in context of this OUI instance.
        if (iter.hasNext()) {
            while (iter.hasNext()) {
                sKey = iter.next();
                varRootLoc =
                    gContext.getVariableValue(sKey, "ROOTSH_LOCATION");
                varRootShStatus =
                    gContext.getVariableValue(sKey, "ROOTSH_STATUS");
                // A missing status counts as 0, so that session is skipped. A status that is not
                // numeric makes the Integer constructor throw NumberFormatException.
                iRootStatus = (varRootShStatus == null ? 0 : new Integer(varRootShStatus));

                // A script is listed only when its status is non-zero and the file is still on
                // disk. This also sets m_bRootShExist, which createMessage and isExecuteRootSh
                // read later.
                if (iRootStatus != 0 && new File(varRootLoc).exists()) {
                    if (!m_bRootShExist) {
                        m_bRootShExist = true;
                    }
                    oRootInfoObj = new OiifmRootShInfo(gContext, sKey); // extracts data from Session Context
                    // Entries are deduplicated by script location, so a location seen in an
                    // earlier session or in the clean-node entry is listed once.
                    for (index = 0; index < oRootShList.size(); index++)
                        if (oRootInfoObj.isEqualLocation(oRootShList.get(index))) {
                            found = true;
                            break;
                        }
                    if (!found)
                        oRootShList.add(oRootInfoObj);
                }
                // Reset after every key. It is therefore false again when the current-session
                // check below starts.
                found = false;
            }
        }

        // Add the root.sh info of the current session
        varRootLoc = (String)oSession.getVarValue("ROOTSH_LOCATION");
        varRootShStatus = oSession.getVariable("ROOTSH_STATUS").
                            getValueAsString();
        iLastRootStatus = new Integer(varRootShStatus);
        if (iLastRootStatus != 0 && new File(varRootLoc).exists()) {
            if (!m_bRootShExist) {
                m_bRootShExist = true;
            }
            oRootInfoObj = new OiifmRootShInfo(oSession);
            for (index = 0; index < oRootShList.size(); index++)
                if (oRootInfoObj.isEqualLocation(oRootShList.get(index))) {
                    found = true;
                    break;
                }
            if (!found)
                oRootShList.add(oRootInfoObj);
        }

        //
        // Did root.sh get run before or after the config tools?
        //
        OiisRootShVar oRootShVar =
            (OiisRootShVar)oSession.getVariable("ROOTSH_STATUS");
        // Set only here. doOperation and validateInvPtrGeneration read it, so initialize must run
        // before them.
        m_bRootShBeforeConfig = oRootShVar.isRootShBeforeConfig();

        return oRootShList;
    }

    /**
     * return the list of RootShInfo objects
     * 
     * @return list of root.sh info objects
     */
    public List<OiifmRootShInfo> getRootInfoObjectsList() {
        return m_rootInfoList;
    }

    public void validateInvPtrGeneration() {
        // validate remote inventory setup

        boolean b_cleanAll = true;

        // The remote check runs only for cluster operations outside silent mode. Otherwise every
        // remote node counts as set up.
        if (m_bCluster && !OiixInstallUtil.isSilent()) {
            b_cleanAll =
                OiipgClusterInvSetup.validateClusterInventorySetup(m_sScriptLoc,
                        m_asNodeForInvSetup);
        }

        // validate local inventory setup

        boolean bLocalNodeClean = m_oSession.isInstRootSHNeeded();

        // && binds tighter than ||, so this fires when the local node needs setup and the dialog
        // input fails, or when some cluster node is still not set up, and only outside silent
        // mode. validateInput is not called at all when the local node needs no setup.
        if ((bLocalNodeClean && !OiipgBootstrapUnixRootDlg.validateInput() || (!b_cleanAll))
                && !OiixInstallUtil.isSilent()) {
            // A remote failure narrows the node list to the nodes that still need setup. A failure
            // of only the local check clears the list instead.
            if (!b_cleanAll) {
                // Refresh only required nodes stored
                if ((new OiipgClusterInvSetup()).needInvSetup(m_asNodeForInvSetup)) {
                    m_asNodeForInvSetup =
                        (new OiipgClusterInvSetup()).getNodesForInvSetup();
                }
            } else {
                m_asNodeForInvSetup = null;
            }
            displayError();
        }
        if (!OiixInstallUtil.isSilent()) {
            if (!m_oSession.isCloneMode()) {
                // After an interactive validation the local inventory setup is marked done, except
                // in clone mode.
                m_oSession.setInstRootSHNeeded(false);
            }
        }
        // For a silent operation where root.sh is run before the config tools, skip all config
        // tools unless they are always to be run.
        if (OiicPullSession.isSilentMode() && m_bRootShBeforeConfig && !DefaultOraparamIni.alwaysRunConfig()) {
            OiicSessionInterfaceManager sim = OiicSessionInterfaceManager.getInterfaceManager();
            sim.setSkipAllConfigTools(true);
        }
    }

    /*
     * Display error message
     */
    public void displayError() {
        Object[] arr1 = { m_sScriptLoc };

        String prompt = OiixResourceBundle.getString("S_BS_ROOTSH_ERR");
        prompt =
            prompt + System.getProperty("line.separator") + System.getProperty("line.separator") +
                OiipgBootstrap.getInstRootSHNeededMsg(m_sInventoryLocation);

        OiifmAlert.displayError(MessageFormat.format(prompt, arr1),
                OiixResourceBundle.getString("S_ERROR"));
    }

    /**
     * Returns true if inventory setup required (not journaled), else false
     * 
     * @return true or false
     */
    public boolean isInventoryLocationSetupRequired() {
        return m_bCleanNodeExist;
    }

    /**
     * Returns true if cluster operation, else false
     * 
     * @return true or false
     */
    public boolean isClusterOperation() {
        // check in global context for cluster setting and return to caller
        if (!m_bCluster) {
            OiicGlobalContext gContext = OiicGlobalContext.getGlobalContext();
            String sKey;
            String ClusterValue;
            Iterator<String> iter = gContext.getKeys();
            if (iter.hasNext()) {
                while (iter.hasNext()) {
                    sKey = iter.next();
                    ClusterValue = gContext.getVariableValue(sKey, "CLUSTER_NODES");

                    if (StringUtil.isNullOrEmpty(ClusterValue) == false) {
                        return true;
                    }
                }
            }
        }
        return m_bCluster;
    }

    /**
     * Returns true if root.sh needs to be executed, else false
     * 
     * @return true or false
     */
    public boolean isExecuteRootSh() {
        return m_bRootShExist;
    }

    /**
     * Returns true if addnode root.sh needs to be executed, else false
     * 
     * @return true or false
     */
    public boolean isExecuteAddNodeRootSh() {
        return m_bAddNodeExist;
    }
} // OiifwRootShWCDE
