/*
 * Runs one command-line inventory operation from start to finish. main_helper parses the
 * arguments, builds an OiicSessionContext and an OiicStandardInventorySession, locates the
 * inventory and checks that ORACLE_HOME is set. It then calls the subclass's abstract doOperation
 * and, in its finally block, reports the outcome, ends the session and runs exit handling. Most
 * failures are recorded in the shared OiicExitCode value instead of being rethrown, and later
 * steps read that value. The protected helpers reconcile CLUSTER_NODES, LOCAL_NODE and
 * REMOTE_NODES with the inventory's home entry. runRemoteInvOpCmd runs a command on several nodes
 * through RemoteCommandThread workers, which fill shared passed and failed lists that the caller
 * waits on.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;
import com.oracle.cie.nextgen.common.utils.UtilityOps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiInventoryUpdateException;
import oracle.sysman.oii.oiii.OiiiMissingDependeeException;
import oracle.sysman.oii.oiii.OiiiMultipleSOHException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiin.OiinNetOps;
import oracle.sysman.oii.oiio.oiiol.OiiolCopyLogInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterInvSetup;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterRunCmd;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixNetOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixTeePrintStream;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Base for inventory tools: a subclass supplies getLogPrefix and the two-argument doOperation, and
 * its main entry point hands the command line to main_helper.
 */
public abstract class OiicBaseInventoryApp extends OiicBaseApp {
	private static final Logger _logger = Logger.getLogger(OiicBaseInventoryApp.class.getName());

	/**
	 * Boolean.getBoolean reads a system property, so this flag stays true unless the JVM is
	 * started with -Dnoncc=true; it chooses the setup order in getInstallAreaControl.
	 */
	private static final boolean _nextgenConcurrencyControl = ! Boolean.getBoolean("noncc");

	/**
	 * main_helper disposes of this after the operation when it is non-null; no method here assigns
	 * it, so only a subclass that sets it gets the disposal.
	 */
	protected OiipgClusterRunCmd m_clsRunCmd = null;

	/**
	 * Set by every constructor call, so getOiicBaseInventoryApp returns the most recently
	 * constructed instance.
	 */
	private static OiicBaseInventoryApp m_oBaseInvApp = null;

	/**
	 * Set by validateClusterNodes; endLogging passes it to copyLogsToCallingNode, and it is still
	 * null there if validation never ran.
	 */
	protected String m_sLocalNode = null;

	protected String m_sOracleHome = null;

	protected String m_sOracleHomeName = null;

	/**
	 * Filled by validateRemoteNodes from the session context's remote node list.
	 */
	protected String[] m_saRemoteNodes = null;

	/**
	 * Null until main_helper creates the context; calculateGUIDValue dereferences it without a
	 * check.
	 */
	private OiicSessionContext m_sessionContext = null;

	/**
	 * Replaced with a new synchronized list at the start of each runRemoteInvOpCmd call, then
	 * filled by the worker threads, which add failing nodes through logFailureOfRemoteOperation.
	 */
	private List<String> nodesFailed;

	/**
	 * Worker threads add a node here when its command succeeds, or when an add-node run reports
	 * OUI-10197.
	 */
	private List<String> nodesPassed;

	/**
	 * Reset at the start of each runRemoteInvOpCmd call; when a worker sets it, processFailedNodes
	 * still sets exit code -1 but shows no alert.
	 */
	private boolean errorIgnore = false;

	/** The inventory session of the run, ended before the tool exits. */
	private OiicStandardInventorySession m_invSession = null;

	/**
	 * Tool name passed to the inventory session and used as the argument of the success, failure
	 * and alert messages.
	 */
	abstract protected String getLogPrefix();

	protected OiicBaseInventoryApp(String app) {
		super(app);
		m_oBaseInvApp = this;
	}

	public static OiicBaseInventoryApp getOiicBaseInventoryApp() {
		return m_oBaseInvApp;
	}

	@Override
	protected String getSystemPropertyPrefix() {
		return "oracle.installer.";
	}

	protected boolean isCFSPropertySpecified() {
		return OiixInstallUtil
				.isOptionSet("oracle.installer.cfs");
	}

	public OiicSessionContext getSessionContext() {
		return m_sessionContext;
	}

	/**
	 * Subclass operation; the private doOperation calls it only while the exit code is still 0 and
	 * turns each listed checked exception into exit code -1.
	 */
	abstract public void doOperation(OiiiInstallAreaControl iac,
			OiicSessionContext oContext) throws OiifbCancelException,
			OiiiInventoryUpdateException, IOException, OiixException,
			OiiiMissingDependeeException, OiisVarSettingException;

	/**
	 * Entry point for a run. Once past the help check, the finally block always writes the
	 * outcome, ends any created session and calls exitCode, whether the body succeeded, hit a
	 * variable error or threw anything else.
	 */
	public void main_helper(String args[]) {
		// Initialize error code
		OiicExitCode.setExitCode(0);
		//Process command line arguments
		processCommandLine(args);
		_logger.info("Done processing command line arguments");

		// Help returns before the try block, so a -help run opens no session, writes no outcome
		// message and never reaches exitCode.
		if (isHelpOptionSpecified()) {
			displayHelp();
			return;
		}
		// The log is opened now so that it holds the whole run, and the scratch directory is
		// deleted at exit unless -nocleanUpOnExit is given.
		OiiolTextLogger.getCurLogFileName();
		if (!OiixInstallUtil.isOptionSet("oracle.installer.nocleanUpOnExit")) {
			OiicExitOps.getExitOps().addDelDir(System.getProperty("oracle.installer.scratchPath"));
		}
		
		// create an OiicSessionContext
		OiicStandardInventorySession invSession = null;
		// Read once and passed to setUpPluginVars, endLogging and exitCode, so all three see the
		// same add-on decision.
		boolean isAddOns = OiixInstallUtil.isInstallAddOn();
		try {
			OiicSessionContext oContext = new OiicSessionContext();
			m_sessionContext = oContext;
			oContext.setVariables();
			// For add-on runs, home-related variables come from system properties instead of the
			// command line.
			if (isAddOns) {
				setUpPluginVars(oContext);
			}
			_logger.info("Done creating session context and setting session variables as per command line");

			//create an OiicStandardInventorySession
			invSession = new OiicStandardInventorySession(getLogPrefix(),
					OiicInstVersion.getVersionString());
			// Kept in a field so that performValidations can end the session when ORACLE_HOME is
			// missing.
			m_invSession = invSession;

			// Returns null and sets exit code -1 if the inventory cannot be locked, read or found;
			// the run still continues to performValidations.
			OiiiInstallAreaControl iac = getInstallAreaControl(oContext,
					invSession);

			String[] multipleHomes = (String[]) oContext
					.getVarValue("MULTIPLE_HOMES");
			// A non-empty MULTIPLE_HOMES value is only logged; the run goes on with ORACLE_HOME.
			if (!Util.isEmpty(multipleHomes)) {
				_logger.severe("MULTIPLE_HOMES is not supported");
			}

			performValidations(oContext);

			//Do the real work whatever it is
			doOperation(oContext, iac, multipleHomes);

			if (m_clsRunCmd != null) {
				m_clsRunCmd.dispose();
			}

		} catch (OiisVarSettingException e) {
			// Variable-setting failures here only get a warning and -1; every other throwable goes
			// through processError, which also shows an alert.
			_logger.warning(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
			return;
		} catch (Throwable t) {
			processError(t);
			return;
		} finally {
			// The outcome message and log closing come first, the session ends next, and exitCode
			// is the final step.
			endLogging(isAddOns);
			if (invSession != null) {
				invSession.endSession();
			}
			exitCode(isAddOns);
		}
	}

	/*
	 * Runs the app-specific operation if no error occurred so far; known
	 * failures are logged and set the exit code to -1.
	 */
	private ArrayList<String> doOperation(OiicSessionContext oContext,
			OiiiInstallAreaControl iac, String multipleHomes[])
			throws Exception {

		ArrayList<String> retVal = new ArrayList<String>();

		try {
			// A nonzero code here means an earlier step, such as locating the inventory, already
			// failed, so the subclass operation is skipped; copy-log info is still registered.
			if (OiicExitCode.getExitCode() == 0) {
				doOperation(iac, oContext);
			}

			_logger.info("Done calling doOperation.");
			// Runs only if the subclass operation did not throw, because every handled exception
			// jumps past it.
			registerCopyLogInfo();
		} catch (OiifbCancelException e) {
			// Each caught type is logged and mapped to -1 without rethrowing; exceptions not
			// listed here propagate to main_helper's Throwable handler and its alert.
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (IOException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiiiInventoryUpdateException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiiiMultipleSOHException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiiiMissingDependeeException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiisVarSettingException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiipgClusterException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiixException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		}

		return retVal;
	}

	private OiiiInstallAreaControl getInstallAreaControl(
			OiicSessionContext oContext,
			OiicStandardInventorySession invSession)
			throws OiisVarSettingException, OiifbCancelException,
			OiifbEndIterateException {

		// A user-given INVENTORY_LOCATION is published as a system property before the inventory
		// is opened.
		String invLoc = (String) oContext.getVarValue("INVENTORY_LOCATION");
		if (!StringUtil.isNullOrEmpty(invLoc)) {
			System.setProperty("oracle.installer.inventory_location", invLoc);
		}

		OiiiInstallAreaControl iac = null;
		try {
			// Get the install area control object
			if (_nextgenConcurrencyControl) {
				// With concurrency control, the area control is obtained first and handed to
				// initSession; without it, the session is initialized first and the control is
				// fetched afterwards.
				iac = OiiiInstallAreaControl.getInstance(null);
				invSession.initSession(1, iac);
			} else {
				invSession.initSession(1);
				iac = OiiiInstallAreaControl.getInstallAreaControl();
			}

			// The variable is overwritten with the root the control actually resolved, so later
			// steps and registerCopyLogInfo see that path.
			invLoc = iac.getAreaRoot();
			oContext.setVarValue("INVENTORY_LOCATION", invLoc);

			_logger.info("Created OiicStandardInventorySession.");
			_logger.info("The inventory is located at " + invLoc);

			// Once the inventory root is known, the duplicate output streams and the log directory
			// are moved under it.
			OiicPullSession.createDuplicateStreams(invLoc);
			// The log is kept in the logs of the inventory.
			OiiolTextLogger.setLogDir(OiixPathOps.concatPath(invLoc, OiiiInstallAreaControl.LOGS_DIR));
		} catch (OiitTargetLockNotAvailableException e) {
			// Lock and I/O failures leave iac null and set exit code -1; the method returns
			// normally.
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (IOException e) {
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		} catch (OiiiInventoryDoesNotExistException e) {
			// A missing inventory is reported to the console with the Unix pointer file location
			// as the message argument.
			String ptrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
			Object[] arg = { ptrLoc };
			String msg = OiixResourceBundle
					.getString(
							"oracle.sysman.oii.oiir.OiirRuntimeRes",
							"S_ERROR_INVENTORY_PTR_NOT_EXIST",
							arg);
			OiiolTextLogger.writeMessageToConsole(msg);
			_logger.severe(msg);
			_logger.severe(StringUtil.getStackTrace(e));
			OiicExitCode.setExitCode(-1);
		}
		return iac;
	}

	@Override
	public void processCommandLine(String args[]) {
		//initialize commandLineTable
		try {
			// Parse errors are logged only at FINEST, and processing continues with the default
			// properties.
			initialize(args);
		} catch (NextGenInstallerException e) {
			_logger.finest(StringUtil.getStackTrace(e));
		}
		setDefaultProperties();
		
		processClusterNodeNames();

	}
	
	/**
	 * Rewrites a plain comma-separated CLUSTER_NODES value into braced, quoted form, for example
	 * node1,node2 becomes {"node1","node2"}. A blank value becomes {}, a value already starting
	 * with '{' is kept, and a null value is left untouched.
	 */
	private void processClusterNodeNames() {
		//Make sure cluster nodes are in required format.
		if(isVarInCommandLineTable("CLUSTER_NODES")) {
			String clusterNodesStr = getFromCommandLineTable("CLUSTER_NODES");
			if(clusterNodesStr == null) {
				return;
			}
			
			// Trimming first means a value of only spaces is treated as empty, and a leading space
			// does not hide an opening brace.
			clusterNodesStr = clusterNodesStr.trim();
			
			_logger.info("CLUSTER_NODES specified by user on command line is " + clusterNodesStr);
			if(clusterNodesStr.equals("")) {
				addToCommandLineTable("CLUSTER_NODES", "{}");
				
			} else if(clusterNodesStr.charAt(0) != '{') {
				//Cluster Nodes are not in required format
				String[] clusterNodes = OiixFunctionOps.explodeString(clusterNodesStr, ",");
				String clusterNodesFinal = "{";
				for(int i=0; i< clusterNodes.length; i++) {
					clusterNodesFinal += "\"";
					clusterNodesFinal += clusterNodes[i];
					clusterNodesFinal += "\"";
					
					// A separator goes after every element except the last, so a single node n1
					// yields {"n1"}.
					if(i!=clusterNodes.length-1) {
						clusterNodesFinal += ",";
					}
				}
				clusterNodesFinal += "}";
				_logger.info("CLUSTER_NODES modified to suit SessionContext is " + clusterNodesFinal);
				addToCommandLineTable("CLUSTER_NODES", clusterNodesFinal);
			}
		}
	}

	/**
	 * Method definining validations which are required before any kind of
	 * operation can be done.
	 * 
	 * @param oContext
	 * @throws OiisVarSettingException
	 */
	public void performValidations(OiicSessionContext oContext)
			throws OiisVarSettingException {
		//check if ORACLE_HOME is set, if not report an error and exit
		String oracleHome = (String) oContext.getVarValue("ORACLE_HOME");
		// With no ORACLE_HOME, the console and log get OUI-22006, the exit code becomes -1, the
		// session is ended and exitCode is called.
		if (oracleHome == null) {
			String sError = OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-22006");
			OiiolTextLogger.writeMessageToConsole(sError);
			_logger.severe(sError);
			OiicExitCode.setExitCode(-1);
			m_invSession.endSession();
			boolean isBigCluster =OiixInstallUtil
					.isOptionSet("oracle.installer.setCustomNodelist");
			// exitCode treats true as the add-on case and only logs a warning, so for add-on or
			// big-cluster runs this call does not exit.
			exitCode(OiixInstallUtil.isInstallAddOn() || isBigCluster);  //exit if no ORACLE_HOME is specified
		}
	}

	/*
	 * Set up local_node info appropriately, based on whether home is shared or
	 * not.
	 */
	protected void setHomeLocalNode(OiiiOracleHomeInfo homeInfo,
			String localNode, boolean bSharedHome) {
		// For a shared home, the local node is set to null instead of the node name.
		if (bSharedHome) {
			homeInfo.setLocalNode(null);
		} else {
			homeInfo.setLocalNode(localNode);
		}
	}

	/*
	 * Checks CFS property and decides whether the Oracle Home is on CFS or not.
	 */
	protected boolean isSharedHome(String sOHPath, String localNode) {
		// The -cfs property decides first. Without it, and only when a local node is known and
		// -local is not set, the CFS drive check on the home path decides. With no property and a
		// null localNode, the result is false.
		boolean bCFS = isCFSPropertySpecified();

		// Just infer sharedhome property more intelligently if it not specified by system property (only in normal case).
		if (localNode != null && !bCFS
				&& !OiixInstallUtil.isOptionSet("oracle.installer.local")) {
			OiipgCFSDriveCheck oCFSDriveCheck = OiipgCFSDriveCheck
					.getCFSDriveChecker();
			bCFS = oCFSDriveCheck.isDriveOnCFS(sOHPath);
		}
		return bCFS;
	}

	/**
	 * The order of the calls matters: setClusterNodes settles CLUSTER_NODES, validateClusterNodes
	 * then sets m_sLocalNode, and setHomeLocalNode and validateRemoteNodes read that field
	 * afterwards.
	 */
	protected void updateOHProperties(OiiiOracleHomeInfo homeInfo,
			OiicSessionContext oContext, boolean bSharedHome,
			OiiiInstallAreaControl iac) throws OiisVarSettingException,
			OiifbCancelException, OiipgClusterException {
		// Set the node list in local variable and inventory
		String[] clusterNodes = setClusterNodes(homeInfo, oContext);
		// The list copy is used only for the subset check in validateRemoteNodes.
		List<String> oClusterNodes = OiixVectorOps.strArr2Vect(clusterNodes);
		validateClusterNodes(homeInfo, oContext, clusterNodes);
		setHomeLocalNode(homeInfo, m_sLocalNode, bSharedHome);
		validateRemoteNodes(oContext, clusterNodes, oClusterNodes);
		_logger.finer("updateOHProperties::Oracle home information is:"
				+ homeInfo.toString());

		setGUIDValue(oContext, iac);
		setCRSValue(homeInfo, oContext);
		
		setHomeDirtyFlag(homeInfo);
	}

	/**
	 * A remote invocation on a CFS home marks the home dirty only with -updateNodeList; otherwise
	 * it clears both the home's dirty flag and its home-inventory dirty flags. Every other run
	 * marks the home dirty.
	 */
	private void setHomeDirtyFlag(OiiiOracleHomeInfo homeInfo) {		
		if(OiixInstallUtil.isOptionSet("oracle.installer.remoteInvocation") &&
					OiixInstallUtil.isOptionSet("oracle.installer.cfs")) {
			
			if(OiixInstallUtil.isOptionSet("oracle.installer.updateNodeList")) {
				homeInfo.setDirty(true);
				
			} else {
				homeInfo.setDirty(false);
				homeInfo.clearHomeInvDirtyFlags();				
			}
		} else {
			homeInfo.setDirty(true);
		}		
	}

	/**
	 * The inventory's CRS flag changes only when the user set CRS, and the value is read as a
	 * Boolean; otherwise the stored flag stays.
	 */
	private void setCRSValue(OiiiOracleHomeInfo homeInfo,
			OiicSessionContext oContext) {
		// Get the CRS config and set appropriate field in inventory for OH.
		OiisVariable crsVar = oContext.getVariable("CRS");
		if (crsVar.isValueSetByUser()) {
			boolean bCRS = ((Boolean) crsVar.getValue()).booleanValue();
			_logger.finer("updateOHProperties::CRS home property set to :"
					+ bCRS);
			homeInfo.setCRSHome(bCRS);
		}
	}

	/**
	 * Works on the inventory entry for the current ORACLE_HOME, not on the caller's homeInfo. The
	 * entry must exist, as getOracleHomeInfo checks. When requireGUIDRecalculation returns true,
	 * the GUID is replaced and flagged for reset.
	 */
	private void setGUIDValue(OiicSessionContext oContext,
			OiiiInstallAreaControl iac) {
		// Process the new GUID value
		OiisVariable ohVar = oContext.getVariable("ORACLE_HOME");
		String oracleHome = (String) ohVar.getValue();
		OiiiInstallInventory inv = iac.getInstallInventory();
		OiiiOracleHomeInfo oldOHInfo = inv.getHomeWithLocation(oracleHome);
		String oldGUIDVal = oldOHInfo.getGUID();
		if (requireGUIDRecalculation(oldGUIDVal)) {
			String newGUIDVal = calculateGUIDValue(oracleHome);
			oldOHInfo.setGUID(newGUIDVal);
			oldOHInfo.setGUIDValueResetRequired(true);
		}
	}

	/**
	 * Recomputes REMOTE_NODES from the context. An empty list passes. Otherwise the local node
	 * must not be in it, or OUI-25024 is thrown, and the list must pass vectorSubset against the
	 * cluster nodes, or OUI-25022 is thrown. Example: local n1, cluster {n1,n2}, remote {n2}
	 * passes, while remote {n1} fails with OUI-25024.
	 */
	private void validateRemoteNodes(OiicSessionContext oContext,
			String[] clusterNodes, List<String> oClusterNodes)
			throws OiifbCancelException, OiisVarSettingException,
			OiipgClusterException {
		// Check that this particular node does not have itself as remote node.
		m_saRemoteNodes = oContext.setRemoteNodeList();
		List<String> oRemoteNodes = OiixVectorOps.strArr2Vect(m_saRemoteNodes);

		if (!Util.isEmpty(m_saRemoteNodes)) {
			String sRemoteNodes = OiixFunctionOps.implodeList(m_saRemoteNodes,
					",");

			boolean foundLocalNode = false;
			for (String node : m_saRemoteNodes) {
				// Names are compared without regard to case; a null local node matches nothing.
				if (node.equalsIgnoreCase(m_sLocalNode)) {
					foundLocalNode = true;
					break;
				}
			}

			if (foundLocalNode) {
				String[] args = { m_sLocalNode, sRemoteNodes };
				throw new OiipgClusterException(
						"OUI-25024",
						OiixResourceBundle.getString(
								"oracle.sysman.oii.oiir.OiirRuntimeRes",
								"OUI-25024", args));

			}

			if (!OiixVectorOps.vectorSubset(oRemoteNodes, oClusterNodes, false)) {
				String sClusterNodes = OiixFunctionOps.implodeList(clusterNodes,
						",");
				String[] args = { sRemoteNodes, sClusterNodes };
				throw new OiipgClusterException(
						"OUI-25022",
						OiixResourceBundle.getString(
								"oracle.sysman.oii.oiir.OiirRuntimeRes",
								"OUI-25022", args));
			}
		}
	}

	/**
	 * Sets m_sLocalNode from the context. An empty cluster list passes. Otherwise the local node
	 * must appear in it, ignoring case, or OUI-25023 is thrown; with -setCustomNodelist the
	 * mismatch is only logged.
	 */
	private void validateClusterNodes(OiiiOracleHomeInfo homeInfo,
			OiicSessionContext oContext, String[] clusterNodes)
			throws OiisVarSettingException, OiifbCancelException,
			OiipgClusterException {
		// Get the local node
		m_sLocalNode = oContext.setLocalNodeName(homeInfo);

		boolean found = true;
		if (!Util.isEmpty(clusterNodes)) {
			found = false;
			for (String node : clusterNodes) {
				if (node.equalsIgnoreCase(m_sLocalNode)) {
					found = true;
					break;
				}
			}
		}

		if (!Util.isEmpty(clusterNodes) && !found) {
			if (!OiixInstallUtil
					.isOptionSet("oracle.installer.setCustomNodelist")) {
				throw new OiipgClusterException(
						"OUI-25023",
						OiixResourceBundle.getString(
								"oracle.sysman.oii.oiir.OiirRuntimeRes",
								"OUI-25023"));
			}
			_logger.info("Since this is big cluster, ignoring check for LOCAL_NODE");
		}
	}

	/**
	 * If the user did not set CLUSTER_NODES and the run is not in API mode, the context takes the
	 * node list stored for the home. Otherwise the context's value is written into the home entry,
	 * or the big-cluster list is reset for -setCustomNodelist. Both paths return the variable's
	 * current value.
	 */
	protected String[] setClusterNodes(OiiiOracleHomeInfo homeInfo,
			OiicSessionContext oContext) throws OiisVarSettingException,
			OiifbCancelException {
		OiisVariable clusterNodesVar = oContext
				.getVariable("CLUSTER_NODES");
		if (!clusterNodesVar.isValueSetByUser() && !OiixInstallUtil.isAPIMode()) {
			oContext.setVarValue("CLUSTER_NODES",
					OiixVectorOps.list2StrArr(homeInfo.getNodeList()));
		} else {
			String[] clusterList = (String[]) clusterNodesVar.getValue();
			if (OiixInstallUtil
					.isOptionSet("oracle.installer.setCustomNodelist")) {
				// Big cluster: keep the node list stored in the big cluster tag.
				homeInfo.setNodeListBigCluster(OiixVectorOps
						.vect2StrArr(homeInfo.getNodeListBigCluster()));
			} else {
				homeInfo.setNodeList(clusterList);
			}
		}
		return (String[]) clusterNodesVar.getValue();
	}

	/**
	 * Records the home's path and name in the fields for subclasses, and throws OUI-25016 when the
	 * inventory has no home at that location.
	 */
	protected OiiiOracleHomeInfo getOracleHomeInfo(OiiiInstallAreaControl iac,
			OiicSessionContext oContext) throws OiixException, IOException,
			OiiiMissingDependeeException {

		// get the Oracle home info
		OiiiInstallInventory instinv = iac.getInstallInventory();
		m_sOracleHome = (String) oContext.getVarValue("ORACLE_HOME");
		OiiiOracleHomeInfo homeInfo = instinv.getHomeWithLocation(m_sOracleHome);
		if (homeInfo == null) {
			String[] args = { m_sOracleHome };
			throw new OiixException(	OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-25016", args));
		}
		m_sOracleHomeName = homeInfo.getName();
		_logger.finer("getOracleHomeInfo::Oracle home information is:"
				+ homeInfo.toString());

		return homeInfo;
	}

	/**
	 * Each missing log, error or output file location falls back to the S_LOG_UNKNOWN text. The
	 * alert body is the abnormal-termination text, a space, then the support message naming those
	 * three locations.
	 */
	private void processError(Throwable e) {
		_logger.severe("Exception " + e + " occurred.");
		_logger.severe(StringUtil.getStackTrace(e));
		OiicExitCode.setExitCode(-1);
		String unknown = OiixResourceBundle
				.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
						"S_LOG_UNKNOWN");
		String sLogLoc = OiiolTextLogger.getCurLogFileName();
		sLogLoc = StringUtil.isNullOrEmpty(sLogLoc) ? unknown : sLogLoc;
		String sErrLoc = OiixTeePrintStream.getErrFileLoc();
		sErrLoc = StringUtil.isNullOrEmpty(sErrLoc) ? unknown : sErrLoc;
		String sOutLoc = OiixTeePrintStream.getOutFileLoc();
		sOutLoc = StringUtil.isNullOrEmpty(sOutLoc) ? unknown : sOutLoc;
		String sMsg = OiixResourceBundle.getString(
				"oracle.sysman.oii.oiir.OiirRuntimeRes",
				"S_CALL_SUPPORT",
				new Object[] { sLogLoc, sErrLoc, sOutLoc });
		sMsg = OiixResourceBundle.getString(
				"oracle.sysman.oii.oiir.OiirRuntimeRes",
				"S_ABNORMAL_TERMINATION_MSG")
				+ " " + sMsg;
		OiifmAlert
				.displayError(
						sMsg,
						OiixResourceBundle
								.getString(
										"oracle.sysman.oii.oiir.OiirRuntimeRes",
										"S_ABNORMAL_TERMINATION_TITLE"));
	}

	/**
	 * Exit code 0 prints the success message, except for add-on or big-cluster runs; -1 prints and
	 * logs the failure message; any other code prints nothing. The log is always closed, and
	 * copyLogsToCallingNode is then called with m_sLocalNode.
	 */
	private void endLogging(boolean isAddOns) {
		String[] args1 = { getLogPrefix() };
		switch (OiicExitCode.getExitCode()) {
		case 0:
			String sMsg = OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes",
					"S_REMOTEOP_SUCCESS", args1);
			if (!isAddOns && !OiixInstallUtil
					.isOptionSet("oracle.installer.setCustomNodelist")) {
				OiiolTextLogger.writeMessageToConsole(sMsg);
			}
			break;
		case -1:
			sMsg = OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes",
					"S_REMOTEOP_FAILURE", args1);
			OiiolTextLogger.writeMessageToConsole(sMsg);
			_logger.severe(sMsg);
		}

		OiiolTextLogger.closeLog();

		//Copy logs to calling node
		copyLogsToCallingNode(m_sLocalNode);
	}

	/*Run a command on remote nodes and wait for it to complete.
	 * 
	 * @param cmd: The command to execute on the remote nodes.
	 * @param nodesToRunOn: The list of remote nodes on which command is to be executed.
	 * @param oracleHome: The Oracle Home value to be passed for the command execution.
	 * @param oracleHomeName: The Oracle home name to be passed for command execution.
	 * @param currentNodeName: The invoking node name passed to the remote command.
	 */
	protected void runRemoteInvOpCmd(String cmd, String[] nodesToRunOn,
			String oracleHome, String oracleHomeName, String currentNodeName,
			String invLoc, String invPtrLoc, boolean bSharedHome) {

		nodesFailed = Collections.synchronizedList(new ArrayList<String>());
		nodesPassed = Collections.synchronizedList(new ArrayList<String>());
		errorIgnore = false;

		cmd = getRemoteCmd(cmd, invLoc, invPtrLoc, bSharedHome);

		// The failure alert starts from the full command, including the options added by
		// getRemoteCmd.
		String errMessage = cmd;

		Thread t[] = new RemoteCommandThread[nodesToRunOn.length];

		for (int i = 0; i < nodesToRunOn.length; i++) {
			t[i] = new RemoteCommandThread(nodesToRunOn[i], cmd, oracleHome,
					oracleHomeName, currentNodeName);
			t[i].start();
		}

		// Waits by polling until the number of passed and failed nodes equals the number of nodes
		// started.
		waitForAllCommandsToComplete(nodesToRunOn);
		while (!(nodesToRunOn.length == nodesPassed.size() + nodesFailed.size())) {
		}
		processFailedNodes(oracleHome, errMessage);

	}

	/**
	 * Appends options to the command in a fixed order. For example, cmd x, invLoc /inv, invPtrLoc
	 * /p/ptr and a shared home give: x "INVENTORY_LOCATION=/inv" -invPtrLoc "/p/ptr" -cfs . A null
	 * or blank pointer location adds no -invPtrLoc option.
	 */
	private String getRemoteCmd(String cmd, String invLoc, String invPtrLoc,
			boolean bSharedHome) {
		if (invLoc != null) {
			cmd += " \"INVENTORY_LOCATION=" + invLoc + "\"";
		}

		/*
		 * Set -invPtrLoc on remote nodes to customized pointer file location.
		 */
		if (invPtrLoc != null && invPtrLoc.trim().length() > 0) {
			cmd += " " + "-invPtrLoc" + " " + "\"" + invPtrLoc + "\"";
		}

		if (bSharedHome) {
			// Mark the home as shared on the remote nodes as well.
			cmd += " -cfs ";
		}

		return cmd;

	}

	/**
	 * With no failed nodes, nothing happens. Otherwise OUI-22008 is appended to the command text,
	 * the exit code becomes -1, and the alert built by constructAlertMessage is shown unless a
	 * worker set errorIgnore.
	 */
	private void processFailedNodes(String oracleHome, String errMessage) {
		if (nodesFailed.size() > 0) {
			errMessage += OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes",
					"OUI-22008");
			OiicExitCode.setExitCode(-1);
			String nodesFailedStrArr[] = OiixVectorOps
					.list2StrArr(nodesFailed);

			errMessage = constructAlertMessage(errMessage,
					nodesFailedStrArr, oracleHome);
			if (!errorIgnore)
				OiifmAlert.displayError(errMessage);
		}
	}

	private void waitForAllCommandsToComplete(
			String[] nodesToRunOn) {
		while (!(nodesToRunOn.length == nodesPassed.size() + nodesFailed.size()))
			;
	}

	/**
	 * Add-on runs only log a warning. Outside API mode, the exit operations' exit() is called. In
	 * API mode without -setCustomNodelist, only the exit operations run. API mode with
	 * -setCustomNodelist does nothing.
	 */
	private static void exitCode(boolean isAddOns) {

		if (isAddOns) {
			_logger.warning("-installAddOns not supported");
		} else if (!OiixInstallUtil.isAPIMode()) {
			OiicExitOps.getExitOps().exit();
		} else if (OiixInstallUtil.isAPIMode()
				&& !OiixInstallUtil
						.isOptionSet("oracle.installer.setCustomNodelist")) {
			// API mode (not big cluster): run exit operations without exiting
			OiicExitOps.getExitOps().doExitOperations();
		}
	}

	/**
	 * Builds the alert message for a failed remote operation: the log file
	 * location on the failed nodes, the command to run on them, and where to
	 * find further details.
	 * 
	 * @param errMessage
	 * @param nodeListStrArr
	 * @param oracleHome
	 * @return
	 */
	protected String constructAlertMessage(String errMessage,
			String[] nodeListStrArr, String oracleHome) {
		String nodeList = OiixFunctionOps.implodeList(nodeListStrArr, ",");

		// ERROR MESSAGE 1
		String[] args = { getLogPrefix(), nodeList,
				OiiolTextLogger.getCurLogFileName() };

		// ERROR MESSAGE 2, 3
		String[] args_new = { getLogPrefix() };

		String oracleHomeStandard = OiixPathOps.getStandardForm(oracleHome);
		oracleHomeStandard = OiixPathOps.directorify(oracleHomeStandard);
		oracleHomeStandard = oracleHomeStandard + "oui";
		String ouiHome = OiixPathOps.getNativeForm(oracleHomeStandard);
		errMessage = OiipgBootstrap.getOUIExecLoc(ouiHome) + " " + errMessage;

		errMessage = OiixResourceBundle
				.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
						"OUI-220072")
				+ errMessage;

		// 1.. An installation log file is available 
		errMessage = OiixResourceBundle.getString(
				"oracle.sysman.oii.oiir.OiirRuntimeRes",
				"OUI-25010", args)
				+ "\n" + errMessage;

		// 2 & 3
		errMessage += "\n"
				+ OiixResourceBundle.getString(
						"oracle.sysman.oii.oiir.OiirRuntimeRes",
						"OUI-25011", args_new);
		return errMessage;
	}

	/* return the custom inventory pointer location, specified with -invPtrLoc
	 * on unix.
	 * @return  empty string on unix if none is specified, null on other platforms*/
	protected String getCustomUnixInvPtrLoc() {
		// getRemoteCmd treats the empty string and null alike, so neither adds an -invPtrLoc
		// option.
		String sCustomInvPtrLoc = null;
		if (OiixPlatform.isUnix()) {
			sCustomInvPtrLoc = System.getProperty(
					"oracle.installer.invPtrLoc", "");
		}
		return sCustomInvPtrLoc;
	}

	/*
	 * Copies the inventory pointer file to the clean nodes of the cluster.
	 */
	protected String[] setupRemoteInvPtrLoc(String[] asClusterNodes,
			String sLoc) {
		// Only the nodes that getCleanMachines returns receive the pointer file, which is copied
		// into the directory that holds sLoc.
		String[] asNodes = OiipgClusterInvSetup.getCleanMachines(asClusterNodes);
		List<String> oCleanNodes = new ArrayList<String>();

		try {
			OiipgClusterOps.transferFileToNodes(asNodes, sLoc, new File(sLoc)
					.getParent());
		} catch (OiipgRemoteOpsException e) {
			// On either remote failure, a warning is logged and the clean node list is returned.
			_logger.warning(e.getErrorMessage());
			return asNodes;
		} catch (OiipgRemoteFileOperationException e) {
			_logger.warning(e.getErrorMessage());
			return asNodes;
		}

		return OiixVectorOps.list2StrArr(oCleanNodes);
	}

	/**
	 * Returns true when the stored GUID is null or empty, when attaching a home without
	 * -nogenerateGUID, or in add-node mode. Example: an existing GUID in attach mode with
	 * -nogenerateGUID returns false unless add-node mode is also on.
	 */
	public boolean requireGUIDRecalculation(String oldGUIDVal) {

		boolean invalid = StringUtil.isNullOrEmpty(oldGUIDVal);

		boolean bGenerateGUID = !OiixInstallUtil
				.isOptionSet("oracle.installer.nogenerateGUID");
		boolean isAttachHomeWithGenerateGUID = OiixInstallUtil
				.isAttachHomeMode()
				&& bGenerateGUID;

		if (_logger.isLoggable(Level.FINER)) {
			_logger.finer("OiicBaseInventoryApp : GUID : values of recalculation parameters:oldGUIDVal:"
					+ oldGUIDVal
					+ ":"
					+ invalid
					+ isAttachHomeWithGenerateGUID
					+ OiixInstallUtil.isAddNodeMode());
		}
		return invalid || isAttachHomeWithGenerateGUID
				|| OiixInstallUtil.isAddNodeMode();//if the GUID value is null or if the calculation of the GUID 
		//value is really required.
	}

	/*
	 * Registers the inventory location, Oracle home, session timestamp and
	 * invoking node name needed to copy the logs of this session.
	 */
	private void registerCopyLogInfo() {
		// retrieve the session context 
		OiicSessionContext oContext = getSessionContext();
		if (oContext != null) {
			// retrieve OH
			String sHomeLoc = (String) oContext.getVarValue("ORACLE_HOME");
			if (sHomeLoc != null) {
				// retrieve inventory location
				String sInvLoc = (String) oContext
						.getVarValue("INVENTORY_LOCATION");
				if (sInvLoc != null) {

					// retrieve session timestamp
					String timestamp = UtilityOps.getSessionTimeStamp();

					// retrieve node name
					String nodename = null;
					if (OiixInstallUtil
							.isOptionSet("oracle.installer.remoteInvocation")) {
						nodename = System
								.getProperty("oracle.installer.invokingNodeName");
					}

					// store all these info
					OiiolCopyLogInfo logCopyInfo = new OiiolCopyLogInfo(
							sInvLoc, sHomeLoc, timestamp, nodename);

					OiiolTextLogger.registerCopyLogInfo(logCopyInfo);
				}
			}
		}
	}

	/**
	 * Combines this host's address, the home location and LOCAL_NODE, using a single space when
	 * LOCAL_NODE is unset or not a String. main_helper must have created the session context
	 * first.
	 */
	public String calculateGUIDValue(String homeloc) {
		String ip = OiinNetOps.getNetOps().getHostAddress();
		// Take LOCAL_NODE from the session context; fall back to a blank.
		OiisVariable localNode = m_sessionContext.getVariable("LOCAL_NODE");
		String sLocalNode;
		Object oLocalNode = localNode.getValue();
		sLocalNode = " ";
		if ((oLocalNode != null) && (oLocalNode instanceof String)) {
			sLocalNode = (String) oLocalNode;
		}
		return OiiiOracleHomeInfo.calculateGUIDValue(ip, homeloc, sLocalNode);
	}

	/**
	 * Copies the four home-related system properties into the context when each is present. Only
	 * when both ORACLE_HOME and DEPENDEE_HOME are set does HOME_DEPENDENCY_LIST get one entry, for
	 * example /a:/b.
	 */
	private void setUpPluginVars(final OiicSessionContext oContext) {
		try {
			String oracleHomeFromSys = System.getProperty("ORACLE_HOME");
			String dependeeHomeFromSys = System.getProperty("DEPENDEE_HOME");
			setVariableFromSystem(oContext, "ORACLE_HOME_NAME");
			setVariableFromSystem(oContext, "ORACLE_HOME");
			setVariableFromSystem(oContext, "COMPOSITE_HOME");
			setVariableFromSystem(oContext, "DEPENDEE_HOME");

			if( dependeeHomeFromSys != null && oracleHomeFromSys != null ) {
				String sHomeDependency = oracleHomeFromSys + ":" + dependeeHomeFromSys;
				String strArgArr[] = {sHomeDependency};
				oContext.setVarValue("HOME_DEPENDENCY_LIST", strArgArr);

			}
		} catch(OiisVarSettingException ovse) {
		} catch(OiifbCancelException oce) {
		}
	}

	/**
	 * An absent property leaves the variable unchanged instead of clearing it.
	 */
	private static void setVariableFromSystem(
			final OiicSessionContext oContext, final String key)
			throws OiisVarSettingException, OiifbCancelException {
		final String value = System.getProperty(key);
		if (value != null) {
			oContext.setVarValue(key, value);
		}
	}

	/**
	 * Uses the cluster's local node name when a cluster is detected. Otherwise it takes the full
	 * host name, cut at the first dot when fully qualified, so host1.example.com becomes host1.
	 * Any exception is logged, and the method returns null.
	 */
	protected String computeLocalNode(){
		String localNode = null;
		
		OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
		if(detectCluster != null && detectCluster.isCluster()) {
			localNode = detectCluster.getLocalNodeName();
		}
		
		if(localNode == null)  {
			try {
				localNode = OiixNetOps.getFullHostName();
				
				// This is the case of FQDN - return the non-qualified host name
				
				if (OiinNetOps.isFQDN(localNode))
				{
					String[] tmp = localNode.split("\\.");
					if (!Util.isEmpty(tmp)) {
						localNode = tmp[0];
					}
				}
				 
			} catch (Exception e) {
				_logger.warning("Exception thrown while trying to compute local node: " +  e.getMessage());
			}
		}
		
		return localNode;
	}

	/**
	 * REMOTE_NODES becomes CLUSTER_NODES without the computed local node, for example {n1,N2} with
	 * local n2 gives {n1}; an empty cluster list gives an empty array.
	 */
	protected void setRemoteNodes(OiiiOracleHomeInfo homeInfo,
			OiicSessionContext oContext) throws OiisVarSettingException,
			OiifbCancelException {
		OiisVariable clusterNodesVar = oContext
				.getVariable("CLUSTER_NODES");
		String[] clusterList = null;
		String[] remoteNodes = new String[] {};

		clusterList = (String[]) clusterNodesVar.getValue();
		if (!Util.isEmpty(clusterList)) {
			remoteNodes = removeElement(clusterList, computeLocalNode());
		}

		oContext.setVarValue("REMOTE_NODES", remoteNodes);
	}

	/**
	 * Keeps the input order and drops every entry equal to element, ignoring case, not just the
	 * first.
	 */
	private String[] removeElement(String[] inputs, String element) {
		List<String> result = new LinkedList<String>();
		for (String input : inputs) {
			if (!element.equalsIgnoreCase(input)) {
				result.add(input);
			}
		}

		return result.toArray(new String[0]);
	}

	/**
	 * An inner, non-static class, so each worker writes the enclosing instance's nodesPassed,
	 * nodesFailed and errorIgnore.
	 */
	class RemoteCommandThread extends Thread {

		public RemoteCommandThread(String node, String cmd,
				String oracleHome, String oracleHomeName, String invokingNodeName) {
			this.node = node;
			this.cmd = cmd;
			this.oracleHome = oracleHome;
			this.oracleHomeName = oracleHomeName;
			this.invokingNodeName = invokingNodeName;
		}

		/**
		 * A one-element array because runCmd takes a node array and this worker serves a single
		 * node.
		 */
		String tempNodes[] = new String[1];

		String node;

		String cmd;

		String oracleHome;

		String oracleHomeName;

		String invokingNodeName;

		@Override
		public void run() {

			// Each worker creates its own runner instead of sharing m_clsRunCmd.
			OiipgClusterRunCmd clsRunCmd = new OiipgClusterRunCmd();

			tempNodes[0] = node;
			// The target node is appended as LOCAL_NODE, so node n2 receives cmd LOCAL_NODE=n2.
			String sLocalCmd = cmd + " " + "LOCAL_NODE=" + node;
			try {
				clsRunCmd.runCmd(sLocalCmd, tempNodes, oracleHomeName, 
						invokingNodeName);

			} catch (OiipgRemoteOpsException e) {
				// In add-node mode, a remote error whose message contains OUI-10197 sets
				// errorIgnore and falls through, so the node is counted as passed.
				boolean isAddNode = OiixInstallUtil.isAddNodeMode();
				int index = e.getMessage() == null ? -1 : e.getMessage().indexOf("OUI-10197");
				if(isAddNode && index != -1)
				{
					errorIgnore = true;
					_logger.finest(e.getMessage());
				}
				else
				{	
					logFailureOfRemoteOperation(e);
					return;
				}
				
				
			} catch (OiipgRemoteFileOperationException e) {
				logFailureOfRemoteOperation(e);
				return;
			} catch (RuntimeException e) {
				logFailureOfRemoteOperation(e);
				return;
			}

			nodesPassed.add(node);
		}

		/**
		 * Besides recording the node as failed, this marks the pull session's remote operation as
		 * unsuccessful.
		 */
		private void logFailureOfRemoteOperation(Exception e) {
			OiicPullSession.setRemoteOperationSuccess(false);
			_logger.warning(StringUtil.getStackTrace(e));

			nodesFailed.add(node);

		}

	}

	

}
