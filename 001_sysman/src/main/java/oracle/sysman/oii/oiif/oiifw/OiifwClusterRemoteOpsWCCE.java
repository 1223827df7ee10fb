/*
 * Runs the install actions on the nodes named in the session's REMOTE_NODES value as one wizard
 * step. doOperation reads that list from the session context. On the Windows platform group it
 * first runs a VC8 runtime command on those nodes, then passes the list to the cluster execution
 * object. The session and interface manager are set in the constructor. The progress listener is
 * fetched on each doOperation call and gets start and done phase events when the session is in
 * add-node mode.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.ini.OraparamIni;

import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterExecution;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterRunCmd;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;

public class OiifwClusterRemoteOpsWCCE implements OiifbWizOperation {

	private static final Logger _logger = Logger
			.getLogger(OiifwClusterRemoteOpsWCCE.class.getName());

	private String[] m_clusterList = null;
	private OiifwActionsPhaseWCDE actionsPhase;
	private OiifrProgressActionListener m_progressListener;
	private OiicSessionInterfaceManager m_interfaceManager;
	private OiicInstallTimeSession m_instSession;
	private int m_nextInd;

	/**
	 * Takes the install session from the actions phase object, whereas the other constructor asks
	 * the interface manager for it.
	 */
	public OiifwClusterRemoteOpsWCCE(OiifwActionsPhaseWCDE actionsPhase) {		
		m_instSession = actionsPhase.getInstallSession();
		
		m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
	}

	public OiifwClusterRemoteOpsWCCE(int nextInd) {		
		m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
		m_instSession = m_interfaceManager.getSession();
		m_nextInd = nextInd;
	}

	public void initialize() throws OiifbEndIterateException {
		return;
	}

	/**
	 * Runs the install actions on the REMOTE_NODES list. In add-node mode the work is bracketed by
	 * start and done events for the ADDNODE_REMOTE_OPS_PHASE phase.
	 */
	public int doOperation(boolean isBack) throws OiifbEndIterateException {
		// this is the displayListener
		m_progressListener = (OiifrProgressActionListener) m_interfaceManager
				.getProgressListener();
 
		if (m_instSession.isAddNodeMode())
		{
		    m_progressListener.onStartPhase(OiifrProgressPhases.ADDNODE_REMOTE_OPS_PHASE);
		}
 
		 
		// If REMOTE_NODES is null or empty, nothing runs remotely, but the ADDNODE_REMOTE_OPS_PHASE events are
		// still sent in add-node mode.
		String[] clusterList = (String[]) m_instSession.getSessionContext()
        .getVarValue("REMOTE_NODES");		

		if (clusterList != null && clusterList.length > 0) 
		{
			// The VC8 step runs before the cluster actions below, and only when the current
			// platform belongs to the Windows platform group.
			int curPlatId = OiixPlatform.getCurrentPlatform();
			int curPlatGroup = OiixPlatform.getPlatGroup(curPlatId);
			// Windows platform group
			if (curPlatGroup == OiixPlatform.WINDOWS_GROUP)
			{
				isVC8Installed(clusterList);
			}
		}

		if (clusterList != null && clusterList.length > 0) {

			// Joins the node names with commas, so {"n1","n2"} becomes "n1,n2", which is the
			// single argument of the start message.
			String sNodeList = OiixFunctionOps.implodeList(clusterList,
					",");
			String[] saArgs = { sNodeList };
			String startMsg = OiixResourceBundle.getString(
					"oracle.sysman.oii.oiir.OiirRuntimeRes", "S_START_REMOTE_OPERATIONS",
					saArgs);
			_logger.info(startMsg);

			// Builds the execution object from this session and from the listener fetched above,
			// the same listener that gets the add-node phase events.
			OiipgClusterExecution clusterPlatExec = OiipgClusterExecution
					.getClusterExecutionObj(m_instSession, m_progressListener);

			// print memory usage
			if (OiixDebug.PRINT_MEMORY)
				OiixDebug.printMemory("Remote operations start. : ",
						System.currentTimeMillis());

			// execute activity on each node
			clusterPlatExec.executeClusterActions(clusterList);

			// print memory usage
			if (OiixDebug.PRINT_MEMORY)
				OiixDebug.printMemory("Remote operations end. : ",
						System.currentTimeMillis());
		}               
		if (m_instSession.isAddNodeMode())
		{
		    m_progressListener.onDonePhase(OiifrProgressPhases.ADDNODE_REMOTE_OPS_PHASE);
		}
		return 0;
	}

	public void dispose() {
		return;
	}
	
	/**
	 * Runs the VC8 runtime command on the given nodes when MSVCREDIST_INSTALL, read from the
	 * oraparam profile with its default, parses as true. It returns without running anything when
	 * no VC8 command line is available.
	 */
	private void isVC8Installed(String[] clusterList)
	{
		String val = DefaultOraparamIni.getOraparamProfileString("MSVCREDIST_INSTALL", OraparamIni.MSVCREDIST_INSTALL_DEFAULT_VAL);
		
		String serviceNameIfWindows = "OracleOUIVC8Service";
		String cmdToRun = "";
		// Boolean.parseBoolean gives true only for "true" in any letter case, so any other value,
		// null included, takes the else branch.
		if (Boolean.parseBoolean(val))
		{
			if(OiixUtilityOps.geVC8CommandLine()==null){
				_logger.info("OUI not installing VC8 as commandline is not available for VC8 runtime");
				return;
			}
			cmdToRun = OiixUtilityOps.geVC8CommandLine();
			_logger.info("OUI using runAnyCmdOnNodes functionality from srvm to install VC8 runtime on this cluster.");
			_logger.info("command to run is  "+ cmdToRun);
			// A failure of the remote command is logged only at finest level, and doOperation
			// still goes on to the cluster actions.
			try {
				new OiipgClusterRunCmd().runAnyCmdOnNodes(cmdToRun, clusterList, serviceNameIfWindows);
			} catch (OiipgRemoteOpsException e) {
				_logger.finest(StringUtil.getStackTrace(e));
			}
		}
		else
		{
			_logger.info("MSVCREDIST_INSTALL is not set to true from oraparam.ini. Not installing VC8 runtime now.");
		}		
	}
}
