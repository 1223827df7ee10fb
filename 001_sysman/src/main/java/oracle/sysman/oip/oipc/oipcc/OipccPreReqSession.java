package oracle.sysman.oip.oipc.oipcc;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicISession;
import oracle.sysman.oii.oiic.OiicSystemPropertyOps;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator;
import oracle.sysman.oip.oipc.oipcl.OipclPrereqLogger;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqChecker;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqListener;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqResultsSummary;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqCheckerFactory;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqExecException;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqWriter;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;
import oracle.sysman.oip.oipc.oipcr.OipcrRulesEngineInitException;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;
import oracle.sysman.oip.oipf.oipfc.OipfcSilentModePrereqException;

/**
 * Encapsulates a PREREQ session This is the top-level implementation wrapper
 * that controls prereqs
 */
public class OipccPreReqSession implements OiicISession {

    /**
     * Store the reference to the Logger
     */
    private static final Logger _logger = Logger.getLogger(OipccPreReqSession.class
            .getName());
    /**
     * reference to the prereq properties
     */
    private OipcuPrereqProps m_oPrereqProps = null;

    /**
     * A reference to the installation context
     */
    private OipccPrereqSessionContext m_oPrereqContext = null;

    /**
     * A handler reference for prereq progress
     */
    private OipcpPrereqProgress m_oProgress = null;

    /**
     * The worker thread that runs the checks; the session thread joins it in waitForSessionEnd().
     */
    private Thread m_oPrereqThread = null;

    /**
     * Written by the worker thread and read by the session thread only after the join.
     */
    private OipcpPrereqExecException m_oPrereqException = null;

    /**
     * The name of the properties file that controls prereq predicates.
     */
    private static final String PREREQ_PROPS_FILENAME = "prerequisite.properties";

    /**
     * The name of the directory where prereq results files get written.
     */
    private static final String PREREQ_RESULTS_DIR = "results";

    public static final int SILENT_MODE = 0;

    public static final int GUI_MODE = 1;

    public static final int CONSOLE_MODE = 2;

    private OiiiInstallAreaControl m_oInstallAreaControl = null;

    private boolean m_remotePrereqFlag = false;

    private String[] asRemoteNodes = null;

    /**
     * Constructor implementation.
     * 
     * @param oCmdLineVars
     *            Map of variables passed on the command line.
     */
    public OipccPreReqSession(Map oCmdLineVars)
            throws OipccEndPrereqSessionException {
        OipccPrereqContextBuilder oContextBuilder = OipccPrereqContextBuilder.getBuilder();
        m_oPrereqContext = oContextBuilder.build();
        // Variables are initialized before the command-line map is attached, and setVariables()
        // runs only after the map is in place.
        m_oPrereqContext.initVariables();

        m_oPrereqContext.setCommandLineArgsMap(oCmdLineVars);

        try {
            m_oPrereqContext.setVariables();
        } catch (OiifbEndIterateException e) {
            _logger.warning(StringUtil.getStackTrace(e));
            // don't do anything, just handle
        }

        // The config directory is trimmed because it is joined with file names and passed on to
        // setPrereqLoc.
        String sPrereqDir = System.getProperty(
                "oracle.installer.prereqConfigLoc",
                "").trim();
        String sPrereqPropsFile = OiixPathOps.concatPath(sPrereqDir,
                PREREQ_PROPS_FILENAME);

        String sLogLoc = System.getProperty(
                "oracle.installer.prereqLogLoc");
        String sPrereqResultsLoc = OiixPathOps.concatPath(sLogLoc,
                PREREQ_RESULTS_DIR);
        m_oPrereqProps = new OipcuPrereqProps(sPrereqPropsFile, sPrereqDir,
                sPrereqResultsLoc);

        // System properties set to prereq file loc
        OiicSystemPropertyOps.setPrereqLoc(sPrereqDir);

        // Load any java libraries listed in the prereq properties
        Iterator oJavaLibs = m_oPrereqProps
                .getFilesListForProperty("javalibs");
        // Each library path is resolved against the prereq config directory; the first IOException
        // aborts construction, and libraries loaded before it stay loaded.
        while (oJavaLibs != null && oJavaLibs.hasNext()) {
            String sLibrary = (String) oJavaLibs.next();
            try {
                OiixJarClassLoader.createLoader(OiixPathOps.concatPath(sPrereqDir,
                        sLibrary), true, true);
            } catch (IOException e) {
                throw new OipccEndPrereqSessionException(e);
            }
        }

    }

    /**
     * gets the prereq properties object being used by this session
     * 
     * @return returns the PrereqProperties object previously loaded
     */
    public OipcuPrereqProps getPrereqProps() {
        return m_oPrereqProps;
    }

    /**
     * Returns the prereq session context.
     */
    public OipccPrereqSessionContext getPrereqContext() {
        return m_oPrereqContext;
    }

    /**
     * PreReq Implementation.
     * 
     * @return returns exit code
     */
    public int executePrereqs() throws OipccEndPrereqSessionException {
        // create the prereq checker object from the factory
        OipcpIPrereqChecker oPrereqChecker = null;
        try {
            oPrereqChecker = OipcpPrereqCheckerFactory
                    .getPrereqChecker(getPrereqProps());
            oPrereqChecker.initialize();

            // create a logger and connect it to the checker
            OipcpIPrereqListener oLogListener = OipclPrereqLogger.getLogger();
            // add the listener
            oPrereqChecker.addPrereqListener(oLogListener);

            // create a progress handler and hook it to the checker
            int sessionMode = getSessionMode();
            m_oProgress = OipcpPrereqProgress.getPrereqProgress(sessionMode,
                    oPrereqChecker.getProgressUIListener());
            m_oProgress.setGUIMode(OipccPreReqSession.GUI_MODE);

            oPrereqChecker.addPrereqListener(m_oProgress);
            m_oProgress.setPrereqCheckerObj(oPrereqChecker);
            m_oProgress.initialize(m_oPrereqProps);

            // create a results writer and connect it to the checker
            OipcpPrereqWriter oWriter = new OipcpPrereqWriter(m_oPrereqProps);
            oPrereqChecker.addPrereqListener(oWriter);

            // If FixUp is enable, create a fixup generator for this session
            if (OiixInstallUtil.isOptionSet("oracle.installer.fixUpEnable")) {
                OipcfFixUpGenerator oFixUpGenerator = OipcfFixUpGenerator.getFixUpGenerator();
                oPrereqChecker.addPrereqListener(oFixUpGenerator);
                oFixUpGenerator.registerChecker(oPrereqChecker);
            }

            // use a thread to start the process
            m_oPrereqThread = startPrereqs(oPrereqChecker);
            waitForSessionEnd();

            if (m_oPrereqException != null)
                throw m_oPrereqException;
        } catch(OipfcSilentModePrereqException re) {
        } catch (OipcrRulesEngineInitException re) {
            throw new OipccEndPrereqSessionException(re.getMessage(), re);
        } catch (OipcpPrereqExecException e) {
            throw new OipccEndPrereqSessionException(e.getMessage(), e);
        }
        // 0 = success, 1 = failures, 2 = warnings only
        int iRetCode = 0;
        // Failures outrank warnings: 2 failed and 5 warnings give 1; 0 failed and 3 warnings give
        // 2; none of either gives 0.
        if (oPrereqChecker.getResultsSummary().getFailedCount() > 0) {
            iRetCode = 1;
        } else if (oPrereqChecker.getResultsSummary().getWarningsCount() > 0) {
            iRetCode = 2;
        }
        return iRetCode;
    }

    /**
     * Only SILENT_MODE or GUI_MODE is returned here; CONSOLE_MODE never comes from this method.
     */
    public int getSessionMode() {
        // Is this a silent (non-gui) executin?
        if (OiixInstallUtil.isSilent()) {
            // Yes
            return OipccPreReqSession.SILENT_MODE;
        } else {
            // No
            return OipccPreReqSession.GUI_MODE;
        }
    }

    private Thread startPrereqs(final OipcpIPrereqChecker oPrereqChecker)
            throws OipcpPrereqExecException {
        final String STRINGLIST_DELIMITER = ",";
        final String openBrace = "{";
        String newVal = "";

        m_remotePrereqFlag = OiixInstallUtil.isOptionSet(
                "oracle.installer.executeRemotePrereqs");

        if (!m_remotePrereqFlag) {
            _logger.finer("executeRemotePrereqs is not set, so not executing remote prereqsesssion");
        }
        // The checker is given the remote flag before any check runs, and the worker reads the
        // same field later to decide whether to run remote checks.
        oPrereqChecker.setExecuteRemotePrereqs(m_remotePrereqFlag);
        // The remote nodes are those of REMOTE_NODES, as in the installer's prerequisite step.
        if (m_oPrereqContext.getVarValue("REMOTE_NODES") != null) {
            asRemoteNodes = (String[]) m_oPrereqContext.getVarValue("REMOTE_NODES");
            oPrereqChecker.setRemoteNodes(asRemoteNodes);
        }

        OiisVariable oPrereqEntryPoint = m_oPrereqContext.getVariable("PREREQ_ENTRY_POINT");
        // The inventory location is copied into a system property before the worker thread starts,
        // so the checks read it from there once the thread is running.
        if (m_oPrereqContext.getVariable("INVENTORY_LOCATION") != null) {
            String invLoc = (String) m_oPrereqContext.getVariable("INVENTORY_LOCATION").getValue();
            if (invLoc != null) {
                System.setProperty("oracle.installer.inventory_location", invLoc);
            }
        }
        // if the entry point variable is not set, fall back to the system property
        final String sEntryPointVal = (String) oPrereqEntryPoint.getValue();
        // A null PREREQ_ENTRY_POINT value falls back to oracle.installer.entryPoint, and to ""
        // when that property is unset too.
        final String sEntryPoint = sEntryPointVal == null ? System.getProperty(
                "oracle.installer.entryPoint", "") : sEntryPointVal;
        _logger.finer("sEntryPointVal: " + sEntryPointVal);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    oPrereqChecker.executePrereqs(sEntryPoint);
                    // Remote checks run only when executeRemotePrereqs is set, noclusterEnabled is
                    // not set and asRemoteNodes is not empty; otherwise the thread ends after the
                    // local checks.
                    if (!m_remotePrereqFlag || OiixInstallUtil.isOptionSet("oracle.installer.noclusterEnabled") || Util.isEmpty(asRemoteNodes)) {
                        return;
                    }
                    oPrereqChecker.executeRemotePrereqs(sEntryPoint);
                    if (!OiixInstallUtil.isSilent()) {
                        m_oProgress.callPaintRemoteUI();
                    }
                    LogResults(oPrereqChecker, asRemoteNodes);
                } catch (OipcpPrereqExecException e) {
                    _logger.finest(StringUtil.getStackTrace(e));
                    // Only OipcpPrereqExecException is handed back to the session thread;
                    // waitForSessionEnd() rethrows it after the join.
                    m_oPrereqException = e;
                }
            }
        };

        Thread prereqThread = new Thread(runnable);
        prereqThread.start();

        return prereqThread;
    }

    private void waitForSessionEnd() throws OipcpPrereqExecException,
            OipfcSilentModePrereqException {
        if (m_oPrereqThread.isAlive()) {
            try {
                // join() makes every write the worker thread made, including m_oPrereqException,
                // visible here once it returns, so the field can be read below without further
                // synchronization.
                m_oPrereqThread.join();
            } catch (InterruptedException e) {
                _logger.warning(StringUtil.getStackTrace(e));
                // don't do anything, just report
            }
        }
        // A failure recorded by the worker is rethrown before the progress handler is waited on,
        // so m_oProgress.waitForSessionEnd() runs only after a run that did not record an
        // exception.
        if (m_oPrereqException != null)
            throw m_oPrereqException;
        
        m_oProgress.waitForSessionEnd();
    }

    /*
     * Implementation of the OiicISession Interface
     */

    /**
     * Returns the context object.
     */
    @Override
    public OiisVariableOwner getContext() {
        return m_oPrereqContext;
    }

    /**
     * Returns a handler for the install inventory.
     * 
     * Initializes the install area control on first use and returns its
     * install inventory to the caller
     * 
     * @return returns the initialized install inventory handler, or null if
     *         it is not available
     */
    @Override
    public OiiiInstallInventory getInstallInventory() {
        // Initialization is lazy; if it fails, the field stays null and the next call tries again.
        if (m_oInstallAreaControl == null)
            initInstallInventory();

        if (m_oInstallAreaControl != null)
            return m_oInstallAreaControl.getInstallInventory();
        else
            return null;
    }

    /**
     * Initialize the install area control and then grab a reader lock on the
     * install inventory.
     */
    private void initInstallInventory() {
        try {
            OiiiInstallAreaControl.initAreaControl(0);
            m_oInstallAreaControl = OiiiInstallAreaControl.getInstallAreaControl();
            // The reader lock is held until endSession() releases it; if the lock is not
            // available, the catch below resets the field, so callers get a null inventory and no
            // control that lacks the lock.
            m_oInstallAreaControl.grabReaderLock();
        } catch (OiitTargetLockNotAvailableException e) {
            m_oInstallAreaControl = null;
        } catch (IOException e) {
            m_oInstallAreaControl = null;
        } catch (OiiiInventoryDoesNotExistException e) {
            /*
             * A missing install inventory is not fatal. The install area
             * control is set to null, which tells the inventory consumer that
             * the install inventory won't be available.
             */

            m_oInstallAreaControl = null;
        }
    }

    /**
     * Releases the reader lock on the install inventory
     */
    void endSession() {
        // The field is cleared after release, so a second call releases nothing and the next
        // getInstallInventory() initializes the control again.
        if (m_oInstallAreaControl != null)
            m_oInstallAreaControl.releaseReaderLock();
        m_oInstallAreaControl = null;
    }

    public OiiiInstallAreaControl getInstallAreaControl() {
        return this.m_oInstallAreaControl;
    }
    
    /**
     * Writes per-node results. In silent mode output goes to the log and the console; otherwise it
     * goes to the logger. A node with no result object gets only its heading and the failure
     * message.
     */
    public void LogResults(OipcpIPrereqChecker oPrereqChecker,
			String[] nodeNames) {
		final String S_LINE = "";
		String[] args;
		String S_ERR_MSG = "Prerequisite Execution Failed.";
		for (String nodeName : nodeNames) {
			if (oPrereqChecker.getPrereqResultObj(nodeName) != null) {
				OipcpIPrereqResultsSummary resObj = oPrereqChecker
						.getPrereqResultObj(nodeName);

				// Resource key 13002 is used both for this node heading and before each check,
				// each time with the current time as its only argument.
				args = new String[] { new Date().toString() };
				String sMsg = OiixResourceBundle
						.getString(
								"oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
								"13002", args);

				if (getSessionMode() == OipccPreReqSession.SILENT_MODE) {
					OiiolTextLogger.writeToLogAndConsole(sMsg);
					OiiolTextLogger.writeToLogAndConsole(S_LINE);
					OiiolTextLogger
							.writeToLogAndConsole("Prerequisite Checks for Remote Node "
									+ nodeName);
					OiiolTextLogger.writeToLogAndConsole(S_LINE);
				} else {
					_logger.info(sMsg);
					_logger.info("Prerequisite Checks for Remote Node "
                            + nodeName);
				}



				java.util.List liChecks = resObj.getAllPrereqChecks();
				Iterator iResults = liChecks.iterator();

				while (iResults.hasNext()) {
					OipcpPrerequisiteCheck check = (OipcpPrerequisiteCheck) iResults
							.next();

					args = new String[] { new Date().toString() };
					sMsg = OiixResourceBundle
							.getString(
									"oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
									"13002", args);
					if (getSessionMode() == OipccPreReqSession.SILENT_MODE)
						OiiolTextLogger.writeToLogAndConsole(sMsg);
					else
                                            _logger.info(sMsg);

					// Resource key 13004 takes the check name and description, in that order.
					args = new String[] { check.getName(),
							check.getDescription() };
					sMsg = OiixResourceBundle
							.getString(
									"oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
									"13004", args);
					if (getSessionMode() == OipccPreReqSession.SILENT_MODE) {
						OiiolTextLogger.writeToLogAndConsole(sMsg);
						OiiolTextLogger.writeToLogAndConsole(check.getResult()
								.getFormattedResultText());
						OiiolTextLogger.writeToLogAndConsole(S_LINE);
					} else {
                                            _logger.info(sMsg);
						_logger.info(check.getResult()
								.getFormattedResultText());
					}
				}

				// Resource key 13003 closes a node's block, again with the current time as its
				// argument.
				args = new String[] { new Date().toString() };
				sMsg = OiixResourceBundle
						.getString(
								"oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
								"13003", args);

				if (getSessionMode() == OipccPreReqSession.SILENT_MODE) {
					OiiolTextLogger.writeToLogAndConsole(sMsg);
					OiiolTextLogger.writeToLogAndConsole(S_LINE);
				} else {
                                    _logger.info(sMsg);
				}
			} else {
				if (getSessionMode() == OipccPreReqSession.SILENT_MODE) {
					OiiolTextLogger.writeToLogAndConsole(S_LINE);
					OiiolTextLogger
							.writeToLogAndConsole("Prerequisite Checks for Remote Node "
									+ nodeName);
					OiiolTextLogger.writeToLogAndConsole(S_ERR_MSG);
				} else {
					_logger.info("Prerequisite Checks for Remote Node "
                                            + nodeName);
					_logger.info(S_ERR_MSG);
				}
			}

		}
	}
}
