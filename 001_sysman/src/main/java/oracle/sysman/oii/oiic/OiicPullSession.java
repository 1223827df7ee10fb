package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.deinstallation.DeInstaller;
import com.oracle.cie.gdr.installation.Installer;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.logging.OUILogManager;
import com.oracle.cie.nextgen.common.logging.OUILogManagerFactory;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.factory.LibLoaderFactory;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondIterator;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiif.oiifm.OiifmRootShInfo;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiii.OiiNextGenSourceAccess;
import oracle.sysman.oii.oiii.OiiiAreaInventory;
import oracle.sysman.oii.oiii.OiiiCompIDPool;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiLibInvEntry;
import oracle.sysman.oii.oiii.OiiiLibType;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiLibraryIDPool;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiTargetAreaControl;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiol.OiiolCopyLogInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgActionsPhase;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisCompJarInfo;
import oracle.sysman.oii.oiis.OiisCompJarLoader;
import oracle.sysman.oii.oiis.OiisCompLoadingException;
import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDialogLibLoader;
import oracle.sysman.oii.oiis.OiisInstantiateInfo;
import oracle.sysman.oii.oiis.OiisLibraryLoader;
import oracle.sysman.oii.oiis.OiisQueryLibLoader;
import oracle.sysman.oii.oiis.OiisStagedCompHelper;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixOUIConstants;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixTeePrintStream;
import oracle.sysman.oii.oiix.OiixUtilityOps;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Base class for an installer session. It drives the session's wizard
 * operations through an {@link OiifbCondIterator}, holds the source access and
 * target area control objects, the session context and its variable bindings,
 * the loaded component installations and library loaders, and the
 * end-of-session status used to set the exit code.
 */
public abstract class OiicPullSession
		implements OiifbWizOperation, OiicInstallTimeSession, OiicClusterNodeList, OiicISession, OiicIOUIAPISession,
		OiicNextGenDeinstallAPISession {
	private static final Logger _logger = Logger.getLogger(OiicPullSession.class.getName());

	// Type of session
	public static final int INSTALL_SESSION = 1, DEINSTALL_SESSION = 2;

	/**
	 * Number of parent directory levels of a copied library file that are
	 * deleted along with the file.
	 */
	private static final int DIR_LEVEL_TO_BE_DELETED = 4;

	// controls
	private static Boolean m_bRecordMode = null;
	private static String m_sRecordModeFileName = null;
	private static String m_sRegistrationKey = null;

	private static Boolean s_bCloneMode = null;
	private static Boolean s_bInstallMode = null;
	private static Boolean s_bAddNodeMode = null;
	private static char s_cInstallFromCDStatus = 'N';

	// Session's configuration support
	private static OiiiLibraryID m_fileActionID = null;
	private static OiiiLibraryID m_unixActionID = null;

	// Session's source support
	protected OiiiSourceAccess m_sourceAccess = null;

	// Session's target support
	private OiiiTargetAreaControl m_targetAreaControl = null;
	private String m_sInvLoc = null;

	protected Vector<OiiiOracleHomeInfo> _savedHomes = null;
	// Session's dependency analysis
	protected OiiodDepEngine m_depEngine = null;

	// Session's component support
	protected Vector<OiiiCompInstallID> m_availTopLevelIDs = null;

	// Session's Interface Elements
	protected OiifbCondIterator m_iter = null;

	// Installer Session Plan
	protected OiicSessionPlan m_sessionPlan = null;

	// source information hiding
	private boolean m_bSuppressedSource = false;

	// namespace table to store all variable bindings
	protected Hashtable<OiisVariableOwner, Hashtable<OiisVariable, OiisAdvisedValue>> m_namespaceTable = null;

	// session context
	protected OiicSessionContext m_sessionContext = null;

	private Vector<String> m_vVolumes = null;

	static OiiiCompInstallID sessionContextID = null;

	static {
		final OiiiVersion ver = new OiiiVersion("0.0.0.0.0");
		final OiiiVersion replver = new OiiiVersion("0.0.0.0.0");

		// Created once when the class loads and shared by every session.
		sessionContextID = new OiiiCompInstallID("oracle.sysman.installer.session", ver, new Vector(), replver, OiiiCompType.S_COMPONENT,
				OiiiCompInstallID.S_NON_ORACLE_HOME, 0, false);
	}

	private int m_ohIndex = 0;
	private int m_appltopIndex = 0;
	private OiipgActionsPhase m_pgActions = null;
	private Vector<String> m_endMsgs = null;
	private OiifwActionsPhaseWCDE m_actionsPhase = null;

	// Session's loaded component support
	private Vector<OiisCompInstallation> m_IDsToComps = null;

	// Session's loaded library support
	protected Hashtable<OiiiLibraryID, OiisLibraryLoader> m_IDsToLibLoaders[] = null;

	public static final String s_logLocRelToOH = OUILogManager.LOG_DIR_ORACLE_HOME;
	public static final String s_invLogLoc = "logs";

	private Vector m_authCats = null;

	// Session's publisher support
	private boolean m_publisherSession = false;

	private boolean m_bSuccessfulInstallation = false;
	private boolean m_bSuccessDefault = false;
	private boolean m_bSuccessfulOptionalTools = false;
	private boolean m_bSuccessfulRecommendedTools = false;

	private OiicInstallReboot m_reboot = null;
	private java.util.List<OiifmRootShInfo> m_rootSHInfo = null;

	private Vector<String> m_vOnRebootExitTools = null;

	private boolean m_bLockGrabbed = false;

	private boolean m_bInstRootSHNeeded = false;

	private boolean m_bAutoOUI = false;

	private boolean m_isAddComps = false;

	private boolean m_bDirtyPanelStatus = false;

	// T - true, N - not yet computed, F - false
	private char m_cHasSourceChanged = 'N';

	private String m_sSourceLocationOld = null;

	// Templates already backed up, so that they are not backed up twice
	private HashMap<File, OiiiCompInstallID> m_hmBackedupTemplates;

	// Session's instantiate variables
	private ArrayList<OiisInstantiateInfo> m_vInstantiates = null;

	// Whether the session targets a new Oracle Home
	protected boolean m_bNewOraclHome;

	protected boolean m_bFailedForStgVersionChk = true;
	private boolean m_bInstallReadmeSaved = false;

	// Remote operations: if one fails, the exit code is set to 2
	private static boolean m_bRemoteOperationSuccess = true;

	/**
	 * @param val
	 */
	public void setNewOraclHome(final boolean val) {
		_logger.severe("setNewOracleHome() not supported");
		this.m_bNewOraclHome = val;
	}

	/**
	 * @return
	 */
	public boolean isNewOraclHome() {
		_logger.severe("isNewOracleHome() not supported");
		return this.m_bNewOraclHome;
	}

	protected Hashtable<String, String[]> m_oOhLocName;
	protected Hashtable<Integer, Vector<String>> m_oCopiedLibs;
	private boolean m_bInstallInProgress;

	/**
	 * Returns the Oracle Home locations recorded for this session.
	 *
	 * @return Hashtable of OhLocName
	 */
	public Hashtable<String, String[]> getOhLocName() {
		return this.m_oOhLocName;
	}

	public Hashtable<Integer, Vector<String>> getCopiedLibs() {
		return this.m_oCopiedLibs;
	}

	public boolean isInstallInProgress() {
		return this.m_bInstallInProgress;
	}

	/**
	 * Standard constructor for sessions.
	 */
	protected OiicPullSession() {
		if (!OiixInstallUtil.isSilent()) {
			OiixInstallUtil.unsetOption("oracle.installer.silent");
		}
		m_availTopLevelIDs = new Vector<OiiiCompInstallID>();

		// source information hiding
		m_bSuppressedSource = OiixInstallUtil.isOptionSet("oracle.installer.suppressedSource");

		m_pgActions = new OiipgActionsPhase(this);
		this.m_endMsgs = new Vector<String>(1, 1);

		m_oOhLocName = new Hashtable<String, String[]>();
		m_oCopiedLibs = new Hashtable<Integer, Vector<String>>();
		this.m_bInstallInProgress = false;
		m_IDsToComps = new Vector<OiisCompInstallation>();

		// One loader table per library type, indexed 0 for action, 1 for query and 2 for dialog,
		// matching the typed getLibLoader callers below.
		m_IDsToLibLoaders = new Hashtable[3];
		for (int i = 0; i < 3; i++) {
			m_IDsToLibLoaders[i] = new Hashtable<OiiiLibraryID, OiisLibraryLoader>();
		}

		OiiiCompInstallID.setShouldOptimize(true);
		OiiiLibraryID.setShouldOptimize(true);

		// Initialize Installer Session Plan
		setSessionPlan(new OiicInstallPlan());

		// The installation starts as unsuccessful while both tool flags start as successful. The
		// constructor itself sets no exit code.
		m_bSuccessfulInstallation = false;
		m_bSuccessfulOptionalTools = true;
		m_bSuccessfulRecommendedTools = true;
		m_bSuccessDefault = true; // default
		// The exit config tools file is read and deleted while the session is constructed.
		readOnRebootExitConfigTools();
	}

	/**
	 * Keeps the bindings of the session context and creates an empty namespace
	 * for each of the given component contexts.
	 */
	public void createComponentNamespaces(final Vector<OiisVariableOwner> voArr) {

		// Requires m_namespaceTable to exist already. Only the session context's bindings survive;
		// bindings in any earlier component namespace are dropped and each given context starts
		// with an empty table. The extra slot in the capacity is for the session context.
		final int numNamespaces = voArr.size();

		// get all the bindings done from top level client
		final Hashtable<OiisVariable, OiisAdvisedValue> sessionVars = m_namespaceTable.get(m_sessionContext);

		// create a new namespace table of componentcontext
		m_namespaceTable = new Hashtable<OiisVariableOwner, Hashtable<OiisVariable, OiisAdvisedValue>>(
				numNamespaces + 1);

		// setup the namespace required for session context
		m_namespaceTable.put(m_sessionContext, sessionVars);

		// set the rest of the namespace for each component context; the table is
		// empty
		for (final OiisVariableOwner vo : voArr) {
			// create a separate empty hashtable initially
			m_namespaceTable.put(vo, new Hashtable<OiisVariable, OiisAdvisedValue>());
		}
	}

	/**
	 * @param varName
	 * @param val
	 * @exception OiisVarSettingException
	 */
	public void bindSessionVariable(final String varName, final OiisAdvisedValue val) throws OiisVarSettingException {
		final OiisVariable v = m_sessionContext.getVariable(varName);
		try {
			// A validation cancel is only logged, and the value is bound anyway. varName must name
			// a variable of the session context.
			v.validate(val.getValue());
		} catch (final OiifbCancelException ce) {
			_logger.warning(StringUtil.getStackTrace(ce));
		}
		final Hashtable<OiisVariable, OiisAdvisedValue> ns = m_namespaceTable.get(m_sessionContext);
		ns.put(v, val);
	}

	/**
	 * @param varName
	 */
	public void unbindSessionVariable(final String varName) {
		final OiisVariable v = m_sessionContext.getVariable(varName);
		final Hashtable<OiisVariable, OiisAdvisedValue> ns = m_namespaceTable.get(m_sessionContext);
		ns.remove(v);
	}

	/**
	 * get binding for a variable reference
	 *
	 * @param vo
	 * @param v
	 * @return
	 */
	public OiisAdvisedValue getVariableBinding(final OiisVariableOwner vo, final OiisVariable v) {
		// A null owner, a null variable, or an owner without a namespace all give null, the same
		// as an unbound variable.
		if (vo != null && v != null && m_namespaceTable.containsKey(vo)) {
			final Hashtable<OiisVariable, OiisAdvisedValue> ns = m_namespaceTable.get(vo);
			return ns.get(v);

		}
		return null;
	}

	/**
	 * Does nothing.
	 */
	@Override
	protected void finalize() {
	}

	public void disposeAccessLocks() {
		// disposeAccessLocks the source access
		if (m_sourceAccess != null) {
			// The field is cleared, so a second call does nothing.
			m_sourceAccess.dispose();
			m_sourceAccess = null;
		}
		// There is no direct way to dispose the target
		// access object
	}

	/**
	 * Releases the locks and resources held by this session.
	 */
	@Override
	public void dispose() {
		// The log is copied to the session's inventory and home when it is closed.
		registerCopyLogInfo();
		// disposeAccessLocks the source access
		disposeAccessLocks();

		// just drop the target access
		if (m_bLockGrabbed) {
			// Locks are released only if the session recorded them as grabbed, writer before
			// reader as in releaseLocks.
			if (m_targetAreaControl != null) {
				m_targetAreaControl.releaseWriterLock();
				m_targetAreaControl.releaseReaderLock();
			} else {
				_logger.warning("m_targetAreaControl==null");
			}
			m_bLockGrabbed = false;
		}
		if (null != m_pgActions) {
			m_pgActions.dispose();
			m_pgActions = null;
		}
		m_actionsPhase = null;
		// The static file and unix action library IDs are cleared, so the next call to their
		// getters creates them again.
		m_fileActionID = null;
		m_unixActionID = null;
		if (m_iter != null) {
			m_iter.dispose();
			m_iter = null;
		}
		m_sessionContext = null;
		m_depEngine = null;
		this.m_endMsgs = null;

		// dispose session plan if it exists
		if (m_sessionPlan != null) {
			m_sessionPlan.dispose();
			m_sessionPlan = null;
		}

		if (m_IDsToComps != null) {
			m_IDsToComps.removeAllElements();
		}

		try {
			clearAllLibLoaders();
			// clearAllLibLoaders already empties each table. Any exception during unloading is
			// ignored so the rest of dispose still runs.
			for (int i = 0; i < this.m_IDsToLibLoaders.length; i++) {
				this.m_IDsToLibLoaders[i].clear();
			}
		} catch (final Exception ex) {
			// ignore this.
		}

		m_IDsToComps = null;

		// After this the session can no longer hand out library loaders, and getLibLoader or
		// onBackIntoLocations would fail.
		this.m_IDsToLibLoaders = null;

		this.m_reboot = null;
		// The ID pools are process-wide singletons, so clearing them affects every session in the
		// process.
		OiiiCompIDPool.getInstance().clearPool();
		OiiiLibraryIDPool.getInstance().clearPool();

		OiicClusterInstallInfo.dispose();

		if (!DefaultOraparamIni.isIgnoreCluster()) {
			OiipgCFSDriveCheck.dispose();
		}

		if (m_hmBackedupTemplates != null) {
			m_hmBackedupTemplates.clear();
			m_hmBackedupTemplates = null;
		}

		// The target control is dropped last, after the locks on it were released above.
		m_targetAreaControl = null;

	}

	/**
	 * Clears the library loaders.
	 */
	public void clearLibLoaders(final int libType) {
		if (OiiiLibType.validType(libType)) {
			this.m_IDsToLibLoaders[libType].clear();
		}
	}

	/**
	 * Clears library loaders for all library types.
	 */
	public void clearAllLibLoaders() {
		for (final Hashtable<OiiiLibraryID, OiisLibraryLoader> lib : this.m_IDsToLibLoaders) {
			for (final OiiiLibraryID id : lib.keySet()) {
				OiisLibraryLoader l = lib.get(id);
				// Each loader is unloaded before its table is cleared. System.gc() afterwards only
				// requests a collection.
				l.unload();
				l = null;
			}
			lib.clear();
		}
		System.gc();
	}

	/**
	 * Reset the parameters for the class
	 */
	public void resetParams() {
		// Marks an install as in progress and starts with empty home and library records.
		this.m_oOhLocName.clear();
		this.m_oCopiedLibs.clear();
		this.m_bInstallInProgress = true;
	}

	/**
	 * @param list
	 */
	public void setListInstantiates(final ArrayList<OiisInstantiateInfo> list) {
		this.m_vInstantiates = list;
	}

	/**
	 * @return
	 */
	public ArrayList<OiisInstantiateInfo> getListInstantiates() {
		return this.m_vInstantiates;
	}

	/**
	 * Deletes the Oracle Home locations recorded for this session that are not
	 * under the scratch path, and takes the homes this session registered out of
	 * the central inventory again.
	 *
	 * @param oracleHome
	 *            Oracle Home (and its inventory) to keep
	 */
	public void deleteUnusedOHData(final String oracleHome) {
		boolean excludeHome = false;
		// Index 0 keeps the given home and index 1 its inventory subdirectory; both are set only
		// when oracleHome is not blank.
		final File[] excludeDirs = new File[2];

		if (!Util.isNullOrBlank(oracleHome, true)) {
			excludeDirs[0] = new File(oracleHome);
			final String homeInv = OiixPathOps
					.getNativeCanonicalPath(OiixPathOps.concatPath(oracleHome, "inventory"));
			excludeDirs[1] = new File(homeInv);
			excludeHome = true;

		}

		// Locations under the scratch path given by this system property are never deleted.
		String scratch = System.getProperty("oracle.installer.scratchPath");
		scratch = OiixPathOps.getStandardForm(scratch);

		final Hashtable<String, String[]> homes = this.getOhLocName();

		for (final String key : homes.keySet()) {
			final String[] ohInfo = homes.get(key);
			// ohInfo[0] holds the home location; blank locations are skipped.
			String OHLoc = ohInfo[0];

			if (!Util.isNullOrBlank(OHLoc, true)) {
				OHLoc = OiixPathOps.getNativeForm(OHLoc);
				final File dir = new File(OHLoc);
				String delDir = OiixPathOps.getStandardForm(OHLoc);
				// do not allow the OH location to be deleted from under the
				// scratch path.
				if (!delDir.startsWith(scratch)) {
					if (excludeHome) {
						_logger.info("recdelete: " + OHLoc + " excluding: " + excludeDirs[0].getAbsolutePath() + " "
								+ excludeDirs[1].getAbsolutePath());
						OiixFileOps.recdeleteExcludeFiles(dir, excludeDirs);
					} else {
						_logger.info("recdelete: " + OHLoc);
						OiixFileOps.recdelete(dir);
					}
				}
			}
		}
		final OiiiInstallInventory inv = this.getInstallInventory();
		try {
			boolean bRemoved = false;
			for (final String key : homes.keySet()) {
				final OiiiOracleHomeInfo info = (inv == null) ? null : inv.getHomeWithLocation(key);
				if (info != null && info.wasCreatedInThisSession()) {
					inv.removeHomeForce(info, false);
					bRemoved = true;
				}
			}
			if (bRemoved) {
				inv.saveInstallInventoryEarlyNCC();
			}
		} catch (final Exception e) {
			_logger.warning(e.getMessage());
		}
	}

	/**
	 * Deletes the library files copied during this session that are not under
	 * the scratch path, together with their parent directories.
	 */
	public void deleteUnusedLibs() {
		final Hashtable<Integer, Vector<String>> entries = this.getCopiedLibs();
		String scratch = System.getProperty("oracle.installer.scratchPath");
		scratch = OiixPathOps.getStandardForm(scratch);

		// Copied libraries are recorded per home index. Each path outside the scratch path is
		// deleted together with up to DIR_LEVEL_TO_BE_DELETED (4) levels of parent directories.
		for (final Integer ohIndex : entries.keySet()) {
			final Vector<String> libsCopied = entries.get(ohIndex);
			for (String libPath : libsCopied) {
				libPath = OiixPathOps.getNativeForm(libPath);
				final String delFile = OiixPathOps.getStandardForm(libPath);
				// delete only if the lib path is not from the scratch path
				if (!delFile.startsWith(scratch)) {
					_logger.info("deleting the library: " + libPath);
					final File libToBeDel = new File(libPath);
					libToBeDel.delete();
					// delete the parent directory structure of the library

					_logger.info("deleteParentDirs: " + libPath + "upto level" + DIR_LEVEL_TO_BE_DELETED);
					OiixFileOps.deleteParentDirs(libPath, DIR_LEVEL_TO_BE_DELETED);
				}
			}
		}
	}

	/**
	 * Returns the session plan of this session.
	 *
	 * @return Session plan.
	 */
	@Override
	public OiicSessionPlan getSessionPlan() {
		return m_sessionPlan;
	}

	/**
	 * Sets session plan information for this session.
	 *
	 * @param sessionPlan
	 *            A session plan to be associated with this session.
	 */
	@Override
	public void setSessionPlan(final OiicSessionPlan sessionPlan) {
		m_sessionPlan = sessionPlan;
	}

	/**
	 * Returns the main frame that is in use by the wizard for this session (if it
	 * exists).
	 *
	 * @return Main frame of the session.
	 */
	@Override
	public OiifmMainFrame getMainFrame() {
		final OiifmGraphicInterfaceManager gim = getGIM();
		return gim != null ? gim.getMainFrame() : null;
	}

	/**
	 * Returns the active wizard dialog for this session (if it exists).
	 *
	 * @return Current state of the session's wizard dialog.
	 */
	@Override
	public OiifwWizDialog getWizardDialog() {
		final OiifmGraphicInterfaceManager gim = getGIM();
		return gim != null ? gim.getWizardDialog() : null;
	}

	/**
	 * Returns the graphic interface manager, or <code>null</code> when the
	 * current interface manager is not a graphic one.
	 */
	private static OiifmGraphicInterfaceManager getGIM() {
		final OiicSessionInterfaceManager im = OiicSessionInterfaceManager.getInterfaceManager();
		return im instanceof OiifmGraphicInterfaceManager ? (OiifmGraphicInterfaceManager) im : null;
	}

	/**
	 * Runs the session iterator. Going back is not supported and returns 0.
	 *
	 * @param back
	 *            <code>true</code> if a back operation is requested.
	 * @return Result of the iteration.
	 * @exception OiifbEndIterateException
	 */
	@Override
	public int doOperation(final boolean back) throws OiifbEndIterateException {
		// A back request returns 0 without touching the iterator. Going forward needs m_iter,
		// which initialize creates.
		if (back) {
			return 0;
		}
		try {
			return m_iter.iterate(back);
		} catch (final OiifbEndIterateException e) {
			deleteFailedOHData();
			throw e;
		}
	}

	/**
	 * A failed, cancelled or stopped session removes what it created for a new home, unless the
	 * home holds installed components already (the session ended after the install).
	 */
	public void deleteFailedOHData() {
		final OiiiInstallInventory installInv = this.getInstallInventory();
		if (installInv == null || getOHIndex() < 0 || installInv.getAllCompsVect(getOHIndex()).isEmpty()) {
			deleteUnusedOHData(null);
		}
	}

	/**
	 * Initializes the session and the iterator for the session operations.
	 *
	 * @exception OiifbEndIterateException
	 */
	@Override
	public void initialize() throws OiifbEndIterateException {
		this.initialize(false);
	}

	/**
	 * @param noBack
	 *            will not build any back capabilities in to tool
	 * @exception OiifbEndIterateException
	 */
	public void initialize(final boolean noBack) throws OiifbEndIterateException {
		initSession();
		final Vector<OiifbWizOperation> iterElems = getIterElements();

		if (m_availTopLevelIDs != null) {
			// The available top-level list is emptied on each initialization; setupTopLevelList
			// fills it again.
			m_availTopLevelIDs.clear();
		}

		m_iter = new OiifbCondIterator(iterElems, noBack);

		s_cInstallFromCDStatus = 'N';
		final OiisVariable oFromLoc = m_sessionContext.getVariable("FROM_LOCATION");
		final String sFromLoc = oFromLoc != null ? ((String) oFromLoc.getValue()) : null;
		// Records the current FROM_LOCATION as the old source location, which also resets the
		// source-change cache to not yet computed.
		setOldSourceLocation(sFromLoc);
	}

	/**
	 * @return
	 */
	public static char getInstallFromCDStatus() {
		return s_cInstallFromCDStatus;
	}

	/**
	 * @param cInstallFromCDStatus
	 */
	public static void setInstallFromCDStatus(final char cInstallFromCDStatus) {
		OiicPullSession.s_cInstallFromCDStatus = cInstallFromCDStatus;
	}

	/**
	 * Returns access object for source.
	 *
	 * @return Source access object, or <code>null</code> if not set.
	 */
	public OiiiSourceAccess getSourceAccess() {
		return m_sourceAccess;
	}

	/**
	 * Returns the target area control.
	 *
	 * @return Target area control, or <code>null</code> if not set.
	 */
	public OiiiTargetAreaControl getTargetAreaControl() {
		return m_targetAreaControl;
	}

	/**
	 * Returns dependency engine from the session.
	 *
	 * @return Reference to the session's depedency engine.
	 */
	public OiiodDepEngine getDepEngine() {
		return m_depEngine;
	}

	/**
	 * Sets the dependency engine of the session.
	 *
	 * @param depEngine
	 *            New dependency engine object for installation actions.
	 */
	protected void setDepEngine(final OiiodDepEngine depEngine) {
		m_depEngine = depEngine;
	}

	/**
	 * @return Reference to the session's context object.
	 */
	@Override
	public OiicSessionContext getSessionContext() {
		return m_sessionContext;
	}

	/**
	 * Returns vector of top-level components available in a session.
	 *
	 * @return Vector of top-level component IDs.
	 */
	public Vector<OiiiCompInstallID> getAvailTopLevelCompIDs() {
		return m_availTopLevelIDs;
	}

	/**
	 * Returns number of top-level components available in a session.
	 *
	 * @return Number of top-level component IDs represented by this session.
	 */
	public final int getNumberOfTopLevelComps() throws NullPointerException {
		// A null list throws rather than counting as zero.
		if (m_availTopLevelIDs == null) {
			throw new NullPointerException();
		}

		return m_availTopLevelIDs != null ? m_availTopLevelIDs.size() : 0;
	}

	/**
	 * @return
	 */
	public Object getSessionVarValue(final String sVar) {
		if (sVar == null) {
			return null;
		}

		final OiisVariable var = m_sessionContext.getVariable(sVar);
		if (var == null) {
			return null;
		}

		return var.getValue();
	}

	/**
	 * @return
	 */
	public OiiiCompInstallID getSelTopLevelCompID() {
		final OiisVariable var = m_sessionContext.getVariable("ToplevelComp");
		return (OiiiCompInstallID) var.getValue();
	}

	/**
	 * @param cid
	 */
	public void setSelTopLevelCompID(final OiiiCompInstallID cid, final boolean advice) {
		final OiisVariable var = m_sessionContext.getVariable("ToplevelComp");
		try {
			var.setValue(cid, false);
			var.setAdvice(advice);
		} catch (final Exception e) {
			_logger.warning(StringUtil.getStackTrace(e));
		}
	}

	/**
	 * @return
	 */
	public OiiiCompInstallID[] getSelTopLevelCompIDs() {
		final OiisVariable var = m_sessionContext.getVariable("ToplevelComps");
		OiiiCompInstallID[] retVal = (OiiiCompInstallID[]) var.getValue();
		// Without ToplevelComps, a one-element array holding the ToplevelComp value is returned,
		// and that element can be null.
		if (retVal == null) {
			retVal = new OiiiCompInstallID[1];
			retVal[0] = getSelTopLevelCompID();
		}
		return retVal;
	}

	/**
	 * Returns the stage name of the input component for the current platform.
	 *
	 * @param cid
	 *            Input component ID.
	 * @return Stage name of the component, or <code>null</code> if it is not in
	 *         the stage inventory.
	 */
	@Override
	public String getStgCompName(final OiiiCompInstallID cid) {
		return getStgCompName(cid, true);
	}

	/**
	 * Returns the stage name of the input component.
	 *
	 * @param cid
	 *            Input component ID.
	 * @param platSpecific
	 *            <code>true</code> restricts the search to the current platform.
	 * @return Stage name of the component, or <code>null</code> if it is not in
	 *         the stage inventory.
	 */
	public String getStgCompName(final OiiiCompInstallID cid, final boolean platSpecific) {
		String retName = null;

		// Null when there is no source access or the component is not staged for the searched
		// platforms.
		final OiiiStageInventory stageInv = getStageInventory();
		if (stageInv != null) {

			final Vector<Integer> plats = getSearchPlats(platSpecific);
			final OiiiStageCompInvEntry scie = stageInv.getStageCompInvEntry(cid, plats);
			if (scie != null) {

				retName = scie.getName();
			}
		}
		return retName;
	}

	/**
	 * Returns the stage display name of the input component for the current
	 * platform.
	 *
	 * @param cid
	 *            Input component ID.
	 * @return Display name of the component, or <code>null</code> if it is not in
	 *         the stage inventory.
	 */
	public String getStgCompDisplayName(final OiiiCompInstallID cid) {
		return getStgCompDisplayName(cid, true);
	}

	public String getStgCompDisplayName(final OiiiCompInstallID cid, final boolean platSpecific) {
		String retName = null;

		final OiiiStageInventory stageInv = getStageInventory();
		if (stageInv != null) {
			final Vector<Integer> plats = getSearchPlats(platSpecific);
			final OiiiStageCompInvEntry scie = stageInv.getStageCompInvEntry(cid, plats);

			if (scie != null) {

				retName = scie.getFullDisplayName();
			}
		}
		return retName;
	}

	/**
	 * Returns the languages supported by a component in the stage inventory.
	 *
	 * @param cid
	 *            ID of the component whose languages are retrieved.
	 * @return Vector of locales, or <code>null</code> if the component is not
	 *         found.
	 */
	public Vector<Locale> getStgCompLangs(final OiiiCompInstallID cid) {
		return getStgCompLangs(cid, true);
	}

	public Vector<Locale> getStgCompLangs(final OiiiCompInstallID cid, final boolean platSpecific) {
		final Vector<Integer> plats = this.getSearchPlats(platSpecific);
		// Requires a source access, since getStageInventory returns null without one.
		final OiiiStageCompInvEntry scie = getStageInventory().getStageCompInvEntry(cid, plats);
		return null != scie ? scie.getLanguages() : null;
	}

	/**
	 * Returns the platforms of a component ID found in the stage inventory.
	 *
	 * @param cid
	 *            Input component ID.
	 * @return Vector of platforms; empty when the component is not found.
	 */
	public Vector<Integer> getStgCompPlats(final OiiiCompInstallID cid) {
		return this.getStgCompPlats(cid, true);
	}

	public Vector<Integer> getStgCompPlats(final OiiiCompInstallID cid, final boolean platSpecific) {
		final Vector<Integer> retPlats = new Vector<Integer>();
		// Requires a source access, since getStageInventory returns null without one. The result
		// is empty when the component is not found.
		final OiiiStageInventory stageInv = getStageInventory();

		if (platSpecific) {
			final OiiiStageCompInvEntry scie = stageInv.getStageCompInvEntry(cid);
			if (scie != null) {

				OiixVectorOps.unionInPlace(retPlats, scie.getPlatforms());
			}
		} else {
			final Vector<OiiiStageCompInvEntry> scies = stageInv.getCompInvEntries(cid);
			if (!Util.isEmpty(scies)) {
				for (final OiiiStageCompInvEntry scie : scies) {
					OiixVectorOps.unionInPlace(retPlats, scie.getPlatforms());
				}
			}
		}
		return retPlats;
	}

	/**
	 * @param platSpecific
	 * @return
	 */
	private Vector<Integer> getSearchPlats(final boolean platSpecific) {
		// An empty vector is passed when the lookup is not limited to the current platform.
		return platSpecific ? OiiiAreaInventory.getCurPlatVect() : new Vector<Integer>();
	}

	/**
	 * Returns the stage name of the input component.
	 *
	 * @param cid
	 *            Component ID.
	 * @return Stage name for input component.
	 */
	public String getCompDisplayName(final OiiiCompInstallID cid) {
		return getStgCompName(cid);
	}

	/**
	 * Returns installed name of input component ID found in the install
	 * inventory.
	 *
	 * @param cid
	 *            Installed component ID.
	 * @return Name of installed component (<code>null</code> if it is not in the
	 *         inventory).
	 */
	@Override
	public String getInstCompName(final OiiiCompInstallID cid, final int ohIndex) {
		String retName = null;
		final OiiiInstallAreaControl iac = (OiiiInstallAreaControl) getTargetAreaControl();
		final OiiiInstallInventory instInv = iac.getInstallInventory();

		final OiiiInstallCompInvEntry icie = instInv.getInstallCompInvEntry(cid, ohIndex);
		if (icie != null) {
			retName = icie.getName();
		}

		return retName;
	}

	/**
	 * Returns installed display name for input component ID found in the target
	 * inventory.
	 *
	 * @param cid
	 *            Installed component ID.
	 * @return Display name of installed component (<code>null</code> if it is not
	 *         in the inventory).
	 */
	public String getInstCompDisplayName(final OiiiCompInstallID cid) {
		String retName = null;
		// Always looks in home index 0, unlike getInstCompName, which takes the home index.
		final OiiiCompInvEntry cie = m_targetAreaControl.getAreaInventory().getCompInvEntry(cid, 0);

		if (cie != null) {

			retName = cie.getFullDisplayName();
		}
		return retName;
	}

	/**
	 * Support for publisher-related sessions.
	 */
	public void setPublisherSession(final boolean publisherSession) {
		m_publisherSession = publisherSession;
	}

	/**
	 * Support for publisher-related sessions.
	 */
	public boolean isPublisherSession() {
		return m_publisherSession;
	}

	/**
	 * @param authCats
	 */
	public void setCurAuthCategories(final Vector authCats) {
		m_authCats = authCats;
	}

	/**
	 * @return
	 */
	public Vector getCurAuthCategories() {
		return m_authCats;
	}

	/**
	 * @exception IOException
	 * @exception ClassNotFoundException
	 * @exception OiisCompLoadingException
	 * @exception OiitTargetLockNotAvailableException
	 * @exception RuntimeException
	 */
	public void setupSHAccessObjects() throws IOException, ClassNotFoundException, OiisCompLoadingException,
			OiitTargetLockNotAvailableException, RuntimeException {
		_logger.info("Method 'setupSHAccessObjects()' Not implemented in class '"
				+ this.getClass().getName() + "'");
	}

	/**
	 * @exception IOException
	 * @exception ClassNotFoundException
	 * @exception OiisCompLoadingException
	 * @exception OiitTargetLockNotAvailableException
	 * @exception RuntimeException
	 */
	public void setupOHAccessObjects() throws IOException, ClassNotFoundException, OiisCompLoadingException,
			OiitTargetLockNotAvailableException, RuntimeException {
		_logger.info("Method 'setupOHAccessObjects()' Not implemented in class '"
				+ this.getClass().getName() + "'");
	}

	/**
	 * Sets up the source access object for the source location of the session.
	 *
	 * @exception IOException
	 * @exception ClassNotFoundException
	 * @exception OiisCompLoadingException
	 * @exception OiitTargetLockNotAvailableException
	 */
	public void setupAccessObjects() throws IOException, ClassNotFoundException, OiisCompLoadingException,
			OiitTargetLockNotAvailableException {
		setupAccessObjects(null);
	}

	/**
	 * Same as previous version except that the caller may supply the installer
	 * engine object, which is passed to the source access object.
	 *
	 * @param installer
	 *            The installer engine object if available. May be null.
	 * @exception OiitTargetLockNotAvailableException
	 */
	public void setupAccessObjects(final Installer installer) throws IOException, ClassNotFoundException,
			OiisCompLoadingException, OiitTargetLockNotAvailableException {
		// Create the source access object. This reads the inventory, and
		// connects to the stage.

		final OiisVariable srcLocVar = m_sessionContext.getVariable("FROM_LOCATION");
		// FROM_LOCATION must hold a String path.
		String stageSource = (String) srcLocVar.getValue();

		stageSource = OiixPathOps.getStandardForm(stageSource);

		// Need to make sure that the class loader list is empty
		OiixJarClassLoader.clearLoaderList();

		// The scratch path system property serves as the temporary location of the source access.
		final String tempLoc = System.getProperty("oracle.installer.scratchPath");

		final OiiiSourceAccess oSourceAccess;

		try {
			oSourceAccess = new OiiNextGenSourceAccess(stageSource, tempLoc, true, getProgressListener(), true, false,
					true, installer);

			// clone and add node sessions use home stage mode
			final boolean bHomeStageMode = isCloneMode() || isAddNodeMode();

			oSourceAccess.setHomeStageMode(bHomeStageMode);
		} catch (final IOException ioe) {
			// Any IOException from opening the stage is replaced by the localized FROM_LOCATION
			// error, so the original message is not kept.
			final String errString = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
					"S_ERROR_FROMLOC");
			throw new IOException(errString);
		}

		if (oSourceAccess != null) {
			setSourceAccess(oSourceAccess);
		}
		// Product variables are set up only after the new source access is in place.
		getSessionContext().setup_productVariables();
	}

	/**
	 * Releases the reader and writer locks of the target area.
	 */
	protected void releaseLocks() {
		if (m_targetAreaControl != null) {
			m_targetAreaControl.releaseWriterLock();
			m_targetAreaControl.releaseReaderLock();
		}
	}

	/**
	 * Does nothing in this session.
	 */
	public void updateSourceConfigs() {
		if (this.isCloneMode()) {
			return;
		}
	}

	/**
	 * @param libPath
	 */
	public void loadLibrary(final String libPath) {
		System.load(libPath);
	}

	/**
	 * Sets the source access object and the target area control of the session.
	 *
	 * @param sourceAccess
	 *            Component source.
	 * @param targetAreaControl
	 *            Product tree container.
	 * @exception IOException
	 */
	public void setSourceTargetObjs(final OiiiSourceAccess sourceAccess, final OiiiTargetAreaControl targetAreaControl)
			throws IOException {
		setSourceAccess(sourceAccess);
		setTargetAreaControl(targetAreaControl);
	}

	/**
	 * Sets the chosen top-level components.
	 *
	 * @param comps
	 *            content to be set to the ToplevelComps variable
	 * @exception OiisVarSettingException
	 * @exception OiifbCancelException
	 */
	public void setChosenTLComps(final Vector comps) throws OiisVarSettingException, OiifbCancelException {

		final OiicSessionContext sCntxt = this.getSessionContext();
		final int numComps = null != comps ? comps.size() : 0;

		OiiiCompInstallID compIDs[] = new OiiiCompInstallID[numComps];
		if (null != comps) {
			// null gives an empty array. Every element must be an OiiiCompInstallID, or copyInto
			// throws ArrayStoreException.
			comps.copyInto(compIDs);
		}

		final OiisVariable tlSels = sCntxt.getVariable("ToplevelComps");

		tlSels.setValue(compIDs, false);
	}

	/**
	 * Sets the source access object of the session.
	 *
	 * @param sourceAccess
	 *            Source access object.
	 * @exception IOException
	 */
	protected void setSourceAccess(final OiiiSourceAccess sourceAccess) throws IOException {
		m_sourceAccess = sourceAccess;

		// read the stage inventory again right away
		m_sourceAccess.getStageInventory(true);
	}

	/**
	 * Sets the target area control of the session. Its install inventory must
	 * not be <code>null</code>.
	 *
	 * @param targetAreaControl
	 *            Target area control.
	 */
	protected void setTargetAreaControl(final OiiiTargetAreaControl targetAreaControl) {
		// Replacing a different existing control is only logged; the new one still takes its
		// place.
		if (m_targetAreaControl != null && m_targetAreaControl != targetAreaControl) {
			_logger.finest(StringUtil.getStackTrace(new Throwable()));
			_logger.severe(
					"Resetting existing OiiiTargetAreaControl for this session: m_targetAreaControl=" + m_targetAreaControl.getAreaRoot());
		}

		if (targetAreaControl != null) {
			_logger.fine("targetAreaControl=" + targetAreaControl.getAreaRoot());
			// A non-null control must be an OiiiInstallAreaControl with an install inventory;
			// otherwise this throws and the old control stays. Null is accepted and clears the
			// field.
			final OiiiInstallInventory installInv = ((OiiiInstallAreaControl) targetAreaControl).getInstallInventory();
			if (installInv == null) {
				_logger.severe(StringUtil.getStackTrace(new Throwable()));
				throw new IllegalStateException("installInv==null");
			}
		}

		m_targetAreaControl = targetAreaControl;
	}

	/**
	 * Builds the list of available top-level components from the stage
	 * inventory, checks the stage versions, and sets the top-level component and
	 * language variables of the session context.
	 *
	 * @param platSpecific
	 *            <code>true</code> restricts the components to the current
	 *            platform.
	 * @exception IOException
	 *                if the stage holds no usable top-level component or needs
	 *                a different installer version.
	 */
	public void setupTopLevelList(final boolean platSpecific) throws IOException {

		final OiiiStageInventory stageInv = this.getStageInventory();
		if (platSpecific) {
			m_availTopLevelIDs = stageInv.getTopLevelComps(0, OiixPlatform.getCurrentPlatform());
		} else {
			m_availTopLevelIDs = stageInv.getTopLevelComps(0);
		}

		// Counted before the loop below removes components that need a later installer; the
		// single-component default further down uses this count.
		final int numTLComps = this.getNumberOfTopLevelComps();

		if (numTLComps == 0) {

			final Object msgArr[] = { OiixPlatform.getPlatformName(OiixPlatform.getCurrentPlatform()) };

			final String errString = MessageFormat.format(
					OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INVALID_STAGE"), msgArr);

			throw new IOException(errString);
		} else {
			// remove the top level components that need a later installer
			int i = 0;
			OiiiCompInstallID cid;
			OiiiVersion oVersion = null;
			// i advances only when the component stays, because removeElementAt shifts the next
			// one into position i.
			while (i < m_availTopLevelIDs.size()) {
				cid = m_availTopLevelIDs.elementAt(i);
				final OiiiStageCompInvEntry scie = (OiiiStageCompInvEntry) stageInv.getCompInvEntry(cid, 0);
				final OiiiVersion oInstVer = OiicInstaller.getInstallerVersion();
				if (scie.isStageVersionPostX(oInstVer.getVerString())) {
					m_availTopLevelIDs.removeElementAt(i);
					OiiiVersion oVer = scie.getInstallerVersion(OiixPlatform.getCurrentPlatform(), oInstVer);
					final OiiiVersion oStgVer = scie.getStageVersion();
					oVer = oStgVer.laterThan(oVer) ? oStgVer : oVer;
					if (null == oVersion || oVersion.laterThan(oVer)) {
						oVersion = oVer;
					}

				} else
					i++;
			}
			// With every top-level component needing a later installer, nothing can be installed:
			// the setup stops with the earliest installer version they need.
			if (m_availTopLevelIDs.isEmpty() && null != oVersion) {
				final Object msgArr[] = { oVersion.getVerString() };
				throw new IOException(MessageFormat.format(OiixResourceBundle.getString("S_INSTVER_ERR"), msgArr));
			}
			// fail if a staged component needs an earlier installer
			Enumeration stagedcomps = null;
			// Set before the check so that only a failure here leaves it false; hasSourceChanged
			// then reports a change even at the same location.
			m_bFailedForStgVersionChk = true;
			if (platSpecific) {
				stagedcomps = stageInv.getAllComps(0, OiixPlatform.getCurrentPlatform());
			} else {
				stagedcomps = stageInv.getAllComps(0);
			}
			if (null != stagedcomps) {
				int j = 0;
				while (stagedcomps.hasMoreElements()) {
					final OiiiStageCompInvEntry scie_forStagedComps = (OiiiStageCompInvEntry) stagedcomps
							.nextElement();
					final OiiiVersion oInstVer_forStagedComps = OiicInstVersion.getCompatibleInstallerVersion();
					// Any staged component older than the compatible installer version stops the
					// whole setup with OUI-5005.
					if (scie_forStagedComps.isStageVersionPreX(oInstVer_forStagedComps.getVerString())) {
						final Object msgArr[] = { oInstVer_forStagedComps.getVerString() };
						final String errString = MessageFormat
								.format(OiixResourceBundle.getString("OUI-5005"), msgArr);

						m_bFailedForStgVersionChk = false;
						throw new IOException(errString);
					}

					j++;
				}

			}
		}

		// reset session context after editing top-level comps
		final OiisVariable topLevel = m_sessionContext.getVariable("ToplevelComp");
		final OiisVariable topLevelIDs = m_sessionContext.getVariable("ToplevelComps");
		final OiisVariable topLevelRespVar = m_sessionContext.getVariable("TOPLEVEL_COMPONENT");

		// The response value is read as name/version pairs. The first match becomes ToplevelComp
		// and all matches become ToplevelComps, both with the response variable's advice flag.
		final OiiiCompInstallID chosenIDs[] = getCompIDValueForToplevel(topLevelRespVar.getValue());
		OiiiCompInstallID chosenID = null;
		if (!Util.isEmpty(chosenIDs)) {
			chosenID = chosenIDs[0];
		}
		final boolean bForce = topLevelRespVar.getAdvice();
		final OiisVariable oLang = m_sessionContext.getVariable("SELECTED_LANGUAGES");
		final OiisVariable oLangResp = m_sessionContext.getVariable("COMPONENT_LANGUAGES");

		String[] strList = null;

		// Failures while setting these variables are swallowed, and the steps below see whatever
		// was set before the failure.
		try {

			topLevel.setValue(chosenID, true);
			topLevel.setAdvice(bForce);
			topLevelIDs.setValue(chosenIDs, true);
			topLevelIDs.setAdvice(bForce);
			if (!oLangResp.getAdvice()) {
				oLangResp.setVariable(); // We want to revalidate
			}
			// English is appended when the response's language list lacks it, so a list of two
			// languages becomes three. A list that already has English is used as given.
			if (null != oLangResp.getValue() && oLangResp.getValue() instanceof String[]) {
				// Add English if not already present
				boolean bEng = false;
				final String[] strArr = (String[]) oLangResp.getValue();
				for (final String lang : strArr) {
					if (OiixLanguage.ENGLISH.toString().equals(lang)) {
						bEng = true;
						break;
					}
				}
				if (!bEng) {
					final String[] strArrCp = new String[strArr.length + 1];
					System.arraycopy(strArr, 0, strArrCp, 0, strArr.length);
					strArrCp[strArr.length] = OiixLanguage.ENGLISH.toString();
					oLang.setValue(strArrCp, true);
				} else {
					oLang.setValue(oLangResp.getValue(), true);
				}
			}
			oLang.setAdvice(oLangResp.getAdvice());

		} catch (final OiisVarSettingException e) {
		} catch (final OiifbCancelException ce) {
		} catch (final OiifbEndIterateException ce) {
		}

		// a single available top level component is selected by default
		if (!topLevel.getAdvice()) {
			// With exactly one top-level component and no advised choice, that component is
			// selected and advised.
			if (1 == numTLComps) {
				chosenID = m_availTopLevelIDs.elementAt(0);

				try {
					topLevel.setValue(chosenID, true);
					topLevel.setAdvice(true);
				} catch (final OiisVarSettingException e) {
				} catch (final OiifbCancelException ce) {
				}
			}
		}
		// Without a choice, an advised ToplevelComp value is used. Failing that, the first
		// available component is set without advice.
		if (chosenID == null) {
			if (topLevel.getAdvice()) {
				chosenID = (OiiiCompInstallID) topLevel.getValue();
			}
			if (chosenID == null) {
				chosenID = m_availTopLevelIDs.firstElement();
				try {
					topLevel.setValue(new OiisAdvisedValue(chosenID, false), true);
				} catch (final OiisVarSettingException vse) {
					_logger.warning(StringUtil.getStackTrace(vse));
				} catch (final OiifbCancelException ce) {
					_logger.warning(StringUtil.getStackTrace(ce));
				}
			}
		}

		// Setting the default language if no language has been set
		// from the response.
		if (!oLang.getAdvice()) {
			try {
				// When the response gave no languages, the component's default selection is used.
				// It counts as advised only in API or silent mode.
				strList = getDefaultLanguageSelection(chosenID);
				oLang.setValue(strList, true);
				oLang.setAdvice(isAPIMode() || isSilentMode());
			}

			catch (final OiisVarSettingException e) {
			} catch (final OiifbCancelException ce) {
			}
		}

		// The default locale is added only for an advised top-level component and only when the
		// defaultifyLanguages option is set.
		if (topLevel.getAdvice()) {
			final boolean bAddDefLocale = OiixInstallUtil.isOptionSet("oracle.installer.defaultifyLanguages");
			_logger.info("DefaultifyLanguages : Value of oracle.installer.defaultifyLanguages : " + bAddDefLocale);
			if (bAddDefLocale) {
				setDefaultLocale(oLang, chosenID);
			}
		}

	}

	/**
	 * Tries to set the default locale.
	 *
	 * @param selLangs
	 * @param selectedCompId
	 */
	protected void setDefaultLocale(final OiisVariable selLangs, final OiiiCompInstallID selectedCompId) {
		final Vector<Locale> langs = getStgCompLangs(selectedCompId);
		final Locale l = Locale.getDefault();
		if ((null != langs) && (null != selLangs.getValue()) && selLangs.getValue() instanceof String[]) {
			final String[] strArr = (String[]) selLangs.getValue();

			// Check if it contains the current langugages
			boolean bDef = false;
			for (final String lang : strArr) {
				// Entries are compared with Locale.toString() of the JVM default locale.
				if (lang.equals(l.toString())) {
					bDef = true;
				}
			}

			if (!bDef) {
				// check if it is in the supported languages
				int nIndex = OiixVectorOps.vectIndexOf(langs, l);
				// The default locale is added only when the component supports it, and the new
				// list passes through getUpdatedLangs23 before it is set.
				if (nIndex != -1) {

					final String[] strArrCp = new String[strArr.length + 1];
					System.arraycopy(strArr, 0, strArrCp, 0, strArr.length);
					strArrCp[strArr.length] = l.toString();
					try {
						_logger.info("DefaultifyLocale : Adding def local :" + l.toString());
						selLangs.setValue(OiixLanguage.getUpdatedLangs23(strArrCp), true);
					} catch (final Exception e) {
						// ignore this
					}
				}
			}
			// The list is marked advised whenever it existed, even if no locale was added.
			selLangs.setAdvice(true);
		}
	}

	/**
	 * Sets up the default Language selection
	 *
	 * @param selectedCompId
	 * @return the default language list for comp
	 */
	public String[] getDefaultLanguageSelection(final OiiiCompInstallID selectedCompId) {
		// Get the Default Locale
		final Vector<Locale> langs = getStgCompLangs(selectedCompId);
		final Vector<Locale> vLangs = new Vector<Locale>();
		// The default locale comes first if the component supports it, then English unless already
		// present. A component not found in the stage gives an empty list.
		if (null != langs) {
			int nIndex = OiixVectorOps.vectIndexOf(langs, Locale.getDefault());
			if (nIndex != -1) {
				vLangs.addElement(langs.elementAt(nIndex));
			}
			nIndex = OiixVectorOps.vectIndexOf(vLangs, OiixLanguage.ENGLISH);
			if (nIndex == -1) {
				vLangs.addElement(OiixLanguage.ENGLISH);
			}
		}

		final String[] strList = OiixLanguage.getStringArray(vLangs);

		return strList;
	}

	/**
	 * Parses a top level component value read from a response file (pairs of
	 * name and version) into the matching available top level component IDs.
	 *
	 * @param oValue
	 *            value read from response file.
	 * @return array of OiiiCompInstallID of selected toplevel components, or
	 *         <code>null</code> if none matches
	 */
	public OiiiCompInstallID[] getCompIDValueForToplevel(final Object oValue) {
		String[] sArray = null;
		OiiiVersion oVersion = null;
		if (oValue instanceof String[]) {
			sArray = (String[]) oValue;
			final Vector<OiiiCompInstallID> vSelComps = new Vector<OiiiCompInstallID>();

			// Entries come in name/version pairs, so the array needs an even length;
			// {"a","1.0","b","2.0"} makes two lookups. Names compare ignoring case, versions with
			// equals.
			for (int i = 0; i < sArray.length; i += 2) {
				final Vector<OiiiCompInstallID> allComps = m_availTopLevelIDs;
				final int nSize = allComps.size();
				int j = 0;
				for (final OiiiCompInstallID id : allComps) {
					oVersion = new OiiiVersion(sArray[i + 1]);
					if (sArray[i].equalsIgnoreCase(id.getName()) && oVersion.equals(id.getVersion())) {
						vSelComps.addElement(id);
						break;
					}
					j++;
				}

				// j equals nSize only when the inner loop ran to the end without a match.
				if (j == nSize) // Not a matching comp
				{
					final String arr[] = { sArray[i], sArray[i + 1] };
					getCompIDValue(arr);
				}
			}
			// Returns null rather than an empty array when nothing matched.
			if (vSelComps.size() > 0) {
				final int nSize = vSelComps.size();
				final OiiiCompInstallID[] ids = new OiiiCompInstallID[nSize];
				vSelComps.copyInto(ids);
				return ids;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Looks up a component in the stage inventory by a name and version pair.
	 *
	 * @param oValue
	 *            name and version of the component.
	 * @return OiiiCompInstallID of the component, or <code>null</code> if not
	 *         found
	 */
	public OiiiCompInstallID getCompIDValue(final Object oValue) {
		String[] sArray = null;
		OiiiVersion oVersion = null;
		if (oValue instanceof String[]) {
			sArray = (String[]) oValue;
			// Searches every staged component, not only the available top-level ones. oValue needs
			// the name at index 0 and the version at index 1.
			Enumeration e = this.getStageInventory().getAllComps(0);
			while (e.hasMoreElements()) {
				final OiiiCompInvEntry invEntry = (OiiiCompInvEntry) e.nextElement();
				final OiiiCompInstallID id = invEntry.getCompInstallID();
				oVersion = new OiiiVersion(sArray[1]);
				if (sArray[0].equalsIgnoreCase(id.getName()) && oVersion.equals(id.getVersion())) {
					return id;
				}
			}
			return null;

		} else {
			return null;
		}
	}

	/**
	 * Sets the inventory location variable of the session context.
	 */
	public void setInventoryLocation(final String locationFileLoc) {
		if (null != locationFileLoc) {
			final OiisVariable invLoc = m_sessionContext.getVariable("INVENTORY_LOCATION");
			try {
				invLoc.setValue(locationFileLoc, true);
				invLoc.setAdvice(true);
			} catch (final OiisVarSettingException e) {
				_logger.finest(StringUtil.getStackTrace(e));
			} catch (final OiifbCancelException ce) {
				_logger.finest(StringUtil.getStackTrace(ce));
			}
		}
	}

	/**
	 * Sets the session mode variable ("Install", "Clone" or "AddNode") and the
	 * cached mode flags.
	 */
	public void setSessionMode(final String mode) {
		// Any other mode, including null or a different letter case, is ignored and leaves the
		// variable and the flags untouched.
		if (mode != null && (mode.equals("Install") || mode.equals("Clone") || mode.equals("AddNode"))) {

			final OiisVariable sm = m_sessionContext.getVariable("SESSION_MODE");
			try {
				sm.setValue(mode, true);
				sm.setAdvice(true);

				// The three flags are static, so they hold for every session in the process.
				// isCloneMode, isInstallMode and isAddNodeMode derive them from SESSION_MODE only
				// while they are still null.
				if (mode.equals("Clone")) {
					s_bCloneMode = OiixUtilityOps.booleanValueOf(true);
					s_bInstallMode = OiixUtilityOps.booleanValueOf(false);
					s_bAddNodeMode = OiixUtilityOps.booleanValueOf(false);
				} else if (mode.equals("AddNode")) {
					s_bCloneMode = OiixUtilityOps.booleanValueOf(false);
					s_bInstallMode = OiixUtilityOps.booleanValueOf(false);
					s_bAddNodeMode = OiixUtilityOps.booleanValueOf(true);
				} else {
					s_bCloneMode = OiixUtilityOps.booleanValueOf(false);
					s_bInstallMode = OiixUtilityOps.booleanValueOf(true);
					s_bAddNodeMode = OiixUtilityOps.booleanValueOf(false);
				}
			} catch (final OiisVarSettingException e) {
				_logger.finest(StringUtil.getStackTrace(e));
			} catch (final OiifbCancelException ce) {
				_logger.finest(StringUtil.getStackTrace(ce));
			}
		}
	}

	/**
	 * Returns true if this is a clone session.
	 *
	 * @return If a clone session, it will return <code>true</code> else it will
	 *         return <code>false</code>.
	 */
	@Override
	public boolean isCloneMode() {
		// Computed once from SESSION_MODE and cached in a static field. Later changes to the
		// variable made other than through setSessionMode are not seen.
		if (s_bCloneMode == null) {
			final String sm = (String) this.getSessionVarValue("SESSION_MODE");
			final boolean v_bCloneMode = null != sm && sm.equals("Clone");
			s_bCloneMode = OiixUtilityOps.booleanValueOf(v_bCloneMode);
		}
		return s_bCloneMode;

	}

	/**
	 * Returns true if session is in API mode.
	 *
	 * @return If the session is run in API mode, it will return <code>true</code>
	 *         else it will return <code>false</code>.
	 */
	public boolean isAPIMode() {

		return OiixInstallUtil.isAPIMode();

	}

	/**
	 * Returns true if this is an install session
	 *
	 * @return If a install session, it will return <code>true</code> else it will
	 *         return <code>false</code>.
	 */
	@Override
	public boolean isInstallMode() {
		if (s_bInstallMode == null) {
			final String sm = (String) this.getSessionVarValue("SESSION_MODE");
			final boolean v_bInstallMode = null != sm && sm.equals("Install");
			s_bInstallMode = OiixUtilityOps.booleanValueOf(v_bInstallMode);
		}
		return s_bInstallMode;
	}

	/**
	 * Returns the FROM_LOCATION value of the session context.
	 */
	public String getFromLocation() {
		return (String) this.getSessionVarValue("FROM_LOCATION");
	}

	/**
	 * Returns true if this is an add node session
	 *
	 * @return If a add node session, it will return <code>true</code> else it will
	 *         return <code>false</code>.
	 */
	@Override
	public boolean isAddNodeMode() {
		if (s_bAddNodeMode == null) {
			final String sm = (String) this.getSessionVarValue("SESSION_MODE");
			s_bAddNodeMode = OiixUtilityOps.booleanValueOf("AddNode".equals(sm));
		}

		return s_bAddNodeMode;
	}

	/**
	 * Returns true if this is a deinstall session; always <code>false</code>
	 * here.
	 *
	 * @return <code>false</code>.
	 */
	@Override
	public boolean isDeinstallMode() {
		return false;
	}

	public boolean isInstRootSHNeeded() {
		return m_bInstRootSHNeeded;
	}

	public void setInstRootSHNeeded(final boolean bInstRootSHNeeded) {
		m_bInstRootSHNeeded = bInstRootSHNeeded;
	}

	/**
	 * Returns the progress listener of the interface manager.
	 */
	public OiixProgressListener getProgressListener() {
		return OiicSessionInterfaceManager.getInterfaceManager().getProgressListener();
	}

	/**
	 * Sets up the session.
	 *
	 * @exception OiifbEndIterateException
	 */
	public abstract void initSession() throws OiifbEndIterateException;

	/**
	 * Returns the operations iterated over by the session.
	 *
	 * @return Vector of ordered wizard interface elements.
	 */
	public abstract Vector<OiifbWizOperation> getIterElements();

	/**
	 * Sets the output response file to save recorded interface settings while using
	 * Installer's record mode.
	 *
	 * @param sFile
	 *            Location of the session's recorded output response file.
	 */
	public static void setRecordModeFileName(final String sFile) {
		m_sRecordModeFileName = sFile;
	}

	/**
	 * Returns the pathname of the output response file to save recorded interface
	 * settings while using Installer's record mode.
	 *
	 * @return String for full pathname of the file collecting decisions from a
	 *         Installer record mode session.
	 */
	public static String getRecordModeFileName() {
		return m_sRecordModeFileName;
	}

	/**
	 * Returns the directory of the response file location while using Installer's
	 * record mode.
	 *
	 * @return String for directory of the file for collecting decisions from a
	 *         Installer record mode session.
	 */
	public static String getRecordModeResponseFileLocation() {
		return OiixPathOps.getParentDir(OiixPathOps.getStandardForm(m_sRecordModeFileName));
	}

	/**
	 * Record mode is on when a destination file is given as a system property, which then
	 * becomes the record file, or when setRecordMode(true) was called.
	 *
	 * @return whether the session records its settings.
	 */
	public static boolean isRecordMode() {

		String fileName;

		fileName = System.getProperty("oracle.installer.destinationFile");

		// When the destination file property is set, record mode is on and the file becomes the
		// record file; if canonicalization fails, the name is kept as given.
		if (!Util.isNullOrBlank(fileName, true)) {
			m_bRecordMode = OiixUtilityOps.booleanValueOf(true);
			try {
				fileName = OiixPathOps.getCanonicalPath(fileName);
			} catch (final IOException e) {
			}
			OiicPullSession.setRecordModeFileName(fileName);
			_logger.info("User provided destination file name is " + fileName);
		}
		return m_bRecordMode != null && m_bRecordMode.booleanValue();
	}

	/**
	 * Returns the default response file for a record mode session:
	 * <p>
	 * ORACLE_HOME/DEFAULT_RECORD_FILE_DIR/toplevelComp_installType.rsp
	 *
	 * @return String for full pathname of the file collecting decisions from a
	 *         Installer record mode session.
	 */
	public String getDefaultRecordRespFile() {
		String sDefaultRecordFileName = null;
		final String oHome = (String) this.getSessionVarValue("ORACLE_HOME");
		final String installType = (String) this.getSessionVarValue("INSTALL_TYPE");
		// A top-level component must be selected, since its name is read before the null checks.
		final String topLevelComp = this.getSelTopLevelCompID().getName();
		// Null unless ORACLE_HOME, INSTALL_TYPE and the top-level name are all set. Home /h, type
		// T and component C give /h, then DEFAULT_RECORD_FILE_DIR, then C_T.rsp.
		if (null != oHome && null != installType && null != topLevelComp) {
			sDefaultRecordFileName = OiixPathOps.concatPath(oHome, OiixOUIConstants.DEFAULT_RECORD_FILE_DIR);
			sDefaultRecordFileName += File.separator + topLevelComp + "_" + installType + ".rsp";
			_logger.finest("The default response file generated with recorded values is " + sDefaultRecordFileName);
		}
		return sDefaultRecordFileName;
	}

	/**
	 * Sets flag indicating whether the Installer is set to running in record mode
	 * or not.
	 *
	 * @param record
	 *            <code>true</code> requests that interactive decisions be saved to a
	 *            file for later use.
	 */
	public static void setRecordMode(final boolean record) {
		m_bRecordMode = OiixUtilityOps.booleanValueOf(record);
	}

	/**
	 * Returns flag indicating whether the Installer is set to running without any
	 * user interface.
	 *
	 * @return <code>true</code> when the current session is defaulted to silent
	 *         mode.
	 */
	public static boolean isSilentMode() {
		return OiixInstallUtil.isSilent();
	}

	/**
	 * Returns the session type given by the session type system property.
	 */
	public static int getSessionType() {
		// Compared ignoring case; an unset or other value gives INSTALL_SESSION.
		return "DeInstall".equalsIgnoreCase(System.getProperty("oracle.installer.sessionType"))
				? DEINSTALL_SESSION : INSTALL_SESSION;
	}

	/**
	 * Releases the locks, the source access and the loaded components and
	 * libraries when going back to the locations step.
	 */
	public void onBackIntoLocations() {
		// The flag is cleared first; the release calls run whenever a target control exists.
		m_bLockGrabbed = false;
		// release the grabbed reader /writer lock.
		if (m_targetAreaControl != null) {
			m_targetAreaControl.releaseWriterLock();
			m_targetAreaControl.releaseReaderLock();

		}
		disposeAccessLocks();

		// release stage inventory
		final OiiiStageInventory stageInv = this.getStageInventory();
		if (stageInv != null) {
			stageInv.dispose();
		}

		// turn OFF publisher session aspects (if they exist)
		setPublisherSession(false);

		OiicClusterInstallInfo.dispose();
		this.clearCompTable();

		// Only forgets the loaders; unlike clearAllLibLoaders, it does not call unload on them.
		for (int i = 0; i < this.m_IDsToLibLoaders.length; i++) {
			this.m_IDsToLibLoaders[i].clear();
		}

		if (!DefaultOraparamIni.isIgnoreCluster()) {
			OiipgCFSDriveCheck.dispose();
		}
	}

	/**
	 * Unloads all library loaders and deletes the copied libraries.
	 */
	public void refreshOHFiles() {
		// Loaders are unloaded before the copied library files are deleted. The copy record is
		// cleared only after deleteUnusedLibs has read it.
		clearAllLibLoaders();
		deleteUnusedLibs();
		m_oCopiedLibs.clear();
	}

	/**
	 * Check if the source needs to be hidden from user
	 */
	public boolean isSuppressedSource() {
		return m_bSuppressedSource;
	}

	/**
	 * Sets the selected languages for all the components.
	 *
	 * @param vLangs
	 *            Vector of the current selected languages.
	 */
	public void setSelectedLanguages(final Vector vLangs) {
		final Vector<OiiiCompInvEntry> vComps = getStageInventory().getAllCompsVect(0);
		if (!Util.isEmpty(vComps)) {
			for (final OiiiCompInvEntry cie : vComps) {
				cie.setSelectedLanguages(vLangs);
			}
		}
	}

	/**
	 * Set the Registration Key of the user for installation.
	 *
	 * @param sRegistrationKey
	 *            Registration Key entered by the user.
	 */
	public static void setRegistrationKey(final String sRegistrationKey) {
		m_sRegistrationKey = sRegistrationKey;
	}

	/**
	 * Returns the registration Key which was set by the user.
	 *
	 * @return String registration key entered by the user.
	 */
	public static String getRegistrationKey() {
		return m_sRegistrationKey;
	}

	public void setVolumeInfo(final Vector<String> vVolumes) {
		m_vVolumes = vVolumes;
	}

	public Vector<String> getVolumeInfo() {
		return m_vVolumes;
	}

	/**
	 * Returns true if the session is run in Debug mode.
	 *
	 * @return <code>true</code> in debug mode.
	 */
	public static boolean isDebugMode() {

		return OiixInstallUtil.isDebug();

	}

	/**
	 * Registers a config file; does nothing here.
	 *
	 * @param sFilePath
	 *            Absolute file path for the config file.
	 * @param cid
	 *            Component installation ID for the component to which the config
	 *            file is being registered.
	 */
	public void registerFile(final String sFilePath, final OiiiCompInstallID cid) {
	}

	/**
	 * Deregisters a config file; does nothing here.
	 *
	 * @param sFilePath
	 *            Absolute file path for the config file.
	 * @param cid
	 *            Component installation ID for the component to which the config
	 *            file is being registered.
	 */
	public void deregisterFile(final String sFilePath, final OiiiCompInstallID cid) {
	}

	/**
	 * @param ohIndex
	 */
	public void setOHIndex(final int ohIndex) {
		this.m_ohIndex = ohIndex;
	}

	/**
	 * @return
	 */
	@Override
	public int getOHIndex() {

		return this.m_ohIndex;
	}

	/**
	 * Set the appltop index.
	 *
	 * @param appltopIndex
	 */
	public void setAppltopIndex(final int appltopIndex) {
		this.m_appltopIndex = appltopIndex;
	}

	/**
	 * Returns the appltop index value.
	 *
	 * @return Index of the current appltop for installation.
	 */
	@Override
	public int getAppltopIndex() {
		return this.m_appltopIndex;
	}

	/**
	 * Returns the home index for the passed component ID, based on its home
	 * type.
	 *
	 * @param oCompId
	 *            Component ID.
	 */
	public int getHomeIndex(final OiiiCompInstallID oCompId) {
		int nHomeIndex = this.getOHIndex();
		final int nHomeType = oCompId.getHomeType();
		// S_NON_ORACLE_HOME maps to index 0, S_SINGLE_ORACLE_HOME and S_MULTIPLE_ORACLE_HOME to the
		// current Oracle Home index, and S_APPLTOP to the appltop index. Any other type falls back to
		// the current Oracle Home index.
		switch (nHomeType) {
		case OiiiCompInstallID.S_NON_ORACLE_HOME:
			nHomeIndex = 0;
			break;
		case OiiiCompInstallID.S_SINGLE_ORACLE_HOME:
		case OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME:
			nHomeIndex = this.getOHIndex();
			break;
		case OiiiCompInstallID.S_APPLTOP:
			nHomeIndex = this.getAppltopIndex();
			break;
		default:
			break;
		}
		return nHomeIndex;
	}

	/**
	 * Returns PgActionsPhase from session.
	 *
	 * @return PgActions for the session.
	 */
	public OiipgActionsPhase getPgActionsPhase() {
		return this.m_pgActions;
	}

	/**
	 * Returns the messages for display at the end of an install session.
	 *
	 * @return End of Install message.
	 */
	public Vector<String> getEndMsgs() {
		return this.m_endMsgs;
	}

	/**
	 * Returns the endMsgs as a String
	 *
	 * @return End of Install message.
	 */
	protected String getEndMsgsText() {
		final StringBuffer msg = new StringBuffer();
		final String sLineSep = System.getProperty("line.separator");
		final Vector<String> v = this.getEndMsgs();
		if (!Util.isEmpty(v)) {
			for (final String eMsg : v) {
				// Blank messages are skipped and each kept one ends with the platform line
				// separator; {"a", "", "b"} gives "a", separator, "b", separator.
				if (!Util.isNullOrBlank(eMsg, true)) {
					msg.append(eMsg);
					msg.append(sLineSep);
				}
			}
		}
		return msg.toString();
	}

	/**
	 *
	 * @return the location where the end of install message is stored.
	 */
	protected String getReadmeLoc() {
		final String sOracleHome = (String) this.getSessionVarValue("ORACLE_HOME");
		return OiixPathOps.concatPath(sOracleHome, "install/readme.txt");

	}

	/**
	 * saves the end of install messages.
	 */
	protected void saveEndOfInstallMessages() {
		final String sInstallReadmeLoc = getReadmeLoc();
		final String sEndMsgs = getEndMsgsText();
		// Nothing is written for blank text, which leaves m_bInstallReadmeSaved unchanged.
		if (!Util.isNullOrBlank(sEndMsgs, true)) {
			BufferedWriter bw = null;
			try {
				OiixFileOps.mkdirs(new File(sInstallReadmeLoc).getParentFile());
				bw = new BufferedWriter(new FileWriter(sInstallReadmeLoc));
				bw.write(sEndMsgs);
				m_bInstallReadmeSaved = true;
			} catch (final IOException e) {
				m_bInstallReadmeSaved = false;
			} finally {
				if (null != bw) {
					try {
						bw.close();
					} catch (final IOException e) {
					}
				}
			}
		}
	}

	/**
	 * reads the end of install message from the file location.
	 *
	 * @return the end of install message.
	 */
	private String readEndOfInstallMessages() throws IOException {
		final String sInstallReadmeLoc = getReadmeLoc();
		final StringBuffer sEndMsgs = new StringBuffer();
		final String sLineSep = System.getProperty("line.separator");
		BufferedReader br = null;
		IOException ex = null;
		try {
			br = new BufferedReader(new FileReader(sInstallReadmeLoc));

			String sMsg = null;
			while (true) {
				sMsg = br.readLine();
				if (sMsg == null) {
					break;
				}
				sEndMsgs.append(sMsg);
				sEndMsgs.append(sLineSep);
			}
		} catch (final IOException e) {
			// The read error is held until the reader is closed and then rethrown. An error from
			// close itself propagates from the finally block.
			ex = e;
		} finally {
			if (null != br) {
				br.close();
			}
		}

		if (null != ex) {
			throw ex;
		}
		return sEndMsgs.toString();
	}

	/**
	 * Always returns <code>false</code>.
	 *
	 * @return <code>false</code>.
	 */
	public boolean allPatchSets() {
		return false;
	}

	/**
	 * Returns the end of install messages, read from the saved readme file if it
	 * was written.
	 *
	 * @return End of Install Messages.
	 */
	public String getEndOfInstallMessages() {
		String sEndMsgs = null;
		// The saved file is preferred. If it was never written or cannot be read, the in-memory
		// messages are used.
		if (m_bInstallReadmeSaved) {
			try {
				sEndMsgs = this.readEndOfInstallMessages();
			} catch (final IOException e) {
				sEndMsgs = null;
			}
		}
		if (null == sEndMsgs) {
			sEndMsgs = this.getEndMsgsText();
		}

		return sEndMsgs;
	}

	/**
	 * Retrieves reference to the actions phase set for this session.
	 *
	 * @return Actions phase.
	 */
	public OiifwActionsPhaseWCDE getActionsPhaseWCDE() {
		return this.m_actionsPhase;
	}

	/**
	 * Assigns reference to the actions phase to be used for this session.
	 *
	 * @param iap
	 *            New state for the phase's reference.
	 */
	public void setActionsPhaseWCDE(final OiifwActionsPhaseWCDE iap) {
		this.m_actionsPhase = iap;
	}

	public void setAreaControls(final String sInvLoc) throws OiifbEndIterateException {
	}

	/**
	 * @return reference to install area control for this session.
	 */
	public OiiiInstallAreaControl getInstallAreaControl() {
		return (OiiiInstallAreaControl) getTargetAreaControl();
	}

	/**
	 * Returns the stage inventory of the source access, or <code>null</code>
	 * when there is no source access.
	 *
	 * @return
	 */
	protected OiiiStageInventory getStageInventory() {
		OiiiStageInventory stageInv = null;
		if (m_sourceAccess != null) {
			stageInv = m_sourceAccess.getStageInventory();
		}

		return stageInv;
	}

	/**
	 * Prefetches the component installations of the staged components. One
	 * thread ({@link CompLoader}) loads the component contexts, and a second
	 * thread ({@link CompInit}) initializes the contexts of the loaded
	 * components. This method waits for the initializer to finish.
	 *
	 * @see OiicPullSession.CompInit#run
	 * @see OiicPullSession.CompLoader#run
	 */
	public void prefetchComponentJars() throws IOException {

		final OiiiStageInventory stageInv = m_sourceAccess.getStageInventory();

		// Get all the components available in the staging area
		final Vector<OiiiCompInvEntry> compsInfo = stageInv.getAllCompsVect(0);
		int vectSize = compsInfo.size();
		_logger.finest("All components: " + vectSize);

		final Set<OiisCompInstallation> compsToLoad = new HashSet<OiisCompInstallation>(vectSize);
		final long lStartPrefetch = System.currentTimeMillis();
		// Progress is counted as five units per staged component. Two are added at once below, one
		// per component set up in the loop, one when CompLoader loads it and one when CompInit
		// initializes it. For 10 staged components the total is 50 and 20 are added at the start.
		// Only type 1 components reach the loader and initializer, so other components leave their
		// last two units unfilled.
		final int nTotalProgSize = vectSize * 5;

		final OiixProgressListener progListener = getProgressListener();
		if (progListener != null) {
			progListener.setTotalBytes(nTotalProgSize);
			progListener.setTitle(
					OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_STGINV_PROG_TITLE"));
			progListener.addBytes(vectSize * 2);
			progListener
					.setStatus(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_STGINV_PROD_PROG_MSG"));
		}

		// This loop adds all the staged components and does various operations
		int i = 0;
		// i advances only when an entry is kept. A dropped entry is removed from compsInfo, which
		// shifts the next entry into position i, so vectSize is lowered instead.
		while (i < vectSize) {
			final OiiiStageCompInvEntry scie = (OiiiStageCompInvEntry) compsInfo.elementAt(i);
			final OiisCompProperties oProp = scie.getCompProperties();

			// release the jar files of the component
			if (oProp != null) {
				final OiisCompJarInfo oJarInfo = oProp.getCompJarInfo();
				if (oJarInfo != null) {
					oJarInfo.disposeForInstall();
				}
			}

			final OiiiCompInstallID id = scie.getCompInstallID();
			final int iCompType = id.getCompType();
			// A null install means the component is not staged for the current platform, needs a
			// later installer, or could not be created; such entries are dropped from compsInfo.
			final OiisCompInstallation compInstall = getCompInstall(scie);
			if (compInstall != null) {
				if (null != progListener) {
					progListener.addBytes(1);
				}

				if (iCompType == OiiiCompType.S_COMPONENT) {
					compsToLoad.add(compInstall);
				}

				// Set disknumber and stageCompInvEntry into the installation
				compInstall.setDiskNumber(scie.getDiskNumber());
				compInstall.setStageCompInvEntry(scie);
				i++;
			} else {
				// REMOVE THE ELEMENT AND DECREMENT THE SIZE OF THE VECTOR
				compsInfo.removeElement(scie);
				--vectSize;
			}
		}

		if (OiixDebug.PRINT_TIME) {
			OiixDebug.printTimeMsg("Time to setup for prefetch", (System.currentTimeMillis() - lStartPrefetch));
		}

		// Initialize loader and the initializer
		final int iToPreLoad = compsToLoad.size();
		_logger.finest("Components to pre-load and initialize: " + iToPreLoad);
		// The loader's queue is filled from compsToLoad, so its size matches the count given to
		// the initializer.
		final CompInit cInit = new CompInit(iToPreLoad);
		final CompLoader cLdr = new CompLoader(iToPreLoad, cInit);

		for (final OiisCompInstallation ci : compsToLoad) {
			if (ci.getCompInstallID().getCompType() == OiiiCompType.S_COMPONENT) {
				cLdr.addCompToLoad(ci);
			}
		}

		final Thread ldrThread = new Thread(cLdr);
		final Thread initThread = new Thread(cInit);

		// Start the threads
		ldrThread.start();
		// The loader is started first so the initializer gets work. Only the initializer is
		// joined; it ends only after the loader has handed over every queued component and each
		// has been initialized.
		initThread.start();

		try {
			// Wait till the initializer finishes
			initThread.join();
		} catch (final InterruptedException ie) {
			// An interrupt ends the wait early and is only logged; this method then returns while
			// the threads may still be running.
			_logger.finest(StringUtil.getStackTrace(ie));
		}
	}

	/**
	 * @param scie
	 * @return
	 */
	public synchronized OiisCompInstallation getCompInstall(final OiiiStageCompInvEntry scie, final boolean bThrow)
			throws OiifbCancelException {
		// Returns null for a null entry, for a component not staged for the current platform, or
		// for one that needs a later installer. Otherwise a cached install matched ignoring
		// platform is reused; if none exists, a new one is created, bound to this session and
		// cached.
		OiisCompInstallation os = null;
		if ((null != scie)) {
			final OiiiCompInstallID cid = scie.getCompInstallID();

			// If current platform doesnt match the comp then skip comp
			final Vector<Integer> plats = scie.getPlatforms();
			if (plats.indexOf(new Integer(OiixPlatform.getCurrentPlatform())) == -1) {
				return null;
			}

			if (scie.isStageVersionPostX(OiicBaseApp.getInstallerVersion().toString())) {
				// skip the components that need a later installer
				return null;
			}

			os = getCompInstallEntry(cid);
			if (os == null) {
				try {
					os = OiisStagedCompHelper.createCompInstall(scie, m_sourceAccess, m_sessionContext);
					if (null != os) {
						os.setSession(this);
						m_IDsToComps.addElement(os);
					}
				} catch (final OiifbCancelException e) {
					_logger.warning("Error in loading component installation for: " + scie);
					// A cancel is rethrown here; the single-argument overload turns it into null.
					throw e;
				}
			}
		}
		return os;
	}

	/**
	 * @param cid
	 * @return
	 */
	@Override
	public synchronized OiisCompInstallation getCompInstall(final OiiiCompInstallID cid) {

		final OiiiStageInventory stageInv = this.getStageInventory();
		if (stageInv == null) {
			return null;
		} else {

			final OiiiStageCompInvEntry scie = stageInv.getStageCompInvEntry(cid);
			return getCompInstall(scie);
		}
	}

	/**
	 * @param scie
	 * @return
	 */
	public synchronized OiisCompInstallation getCompInstall(final OiiiStageCompInvEntry scie) {
		// Any cancel while creating the install is reported to the caller as null.
		try {
			return getCompInstall(scie, true);
		} catch (final OiifbCancelException ex) {
			return null;
		}
	}

	/**
	 * Disposes the component installations that are not going to be installed.
	 */
	public void disposeUnusedCompInstalls() {

		final Vector<OiiiCompInstallID> vCompsToInstall = m_depEngine.getCompsToInstall();
		final Vector<OiisCompInstallation> finalCompList = new Vector<OiisCompInstallation>(vCompsToInstall.size());

		final int prevSize = this.m_IDsToComps.size();

		for (final OiiiCompInstallID id : vCompsToInstall) {
			// Installs to keep are moved out of m_IDsToComps first so the dispose loop below never
			// reaches them. The kept list follows the dependency engine's order.
			final int idx = OiixVectorOps.vectIndexOf(m_IDsToComps, id);

			if (idx != -1) {
				finalCompList.addElement(m_IDsToComps.elementAt(idx));

				// don't let it get disposed
				m_IDsToComps.removeElementAt(idx);
			}
		}

		final int nSize = m_IDsToComps.size();
		final OiisCompInstallation compArray[] = new OiisCompInstallation[nSize];

		m_IDsToComps.copyInto(compArray);
		m_IDsToComps.removeAllElements();

		for (int i = 0; i < nSize; ++i) {
			if (null != compArray[i]) {
				compArray[i].dispose();
			}
			compArray[i] = null;
		}

		// The field is replaced by a new vector, so a vector obtained earlier from
		// getCompInstallVector is not updated.
		m_IDsToComps = finalCompList;

		if (OiixInstallUtil.isDebug()) {
			_logger.finest("disposeUnusedComps: old size: " + prevSize + " new size: " + m_IDsToComps.size());
		}
	}

	/**
	 * Returns the comp install entry for the input.
	 *
	 * @param cid
	 *            Input component ID.
	 * @return Component install.
	 */
	private OiisCompInstallation getCompInstallEntry(final OiiiCompInstallID cid) {
		final int curPlat = OiixPlatform.getCurrentPlatform();

		if (cid != null) {

			for (final OiisCompInstallation os : m_IDsToComps) {
				// Matches IDs ignoring platform differences for the current platform; a null cid
				// gives null.
				if (os.getCompInstallID().equalsNoPlat(cid, curPlat)) {
					return os;
				}
			}
		}
		return null;
	}

	/**
	 * Forgets the jar loaders of the loaded components and clears the component
	 * table.
	 */
	public void clearCompTable() {
		// forget old jar loaders so no jar conflict occurs
		for (final OiisCompInstallation oCompInstall : m_IDsToComps) {
			final OiisCompJarLoader loader = oCompInstall.getCompJarLoader();
			if (null != loader) {
				OiixJarClassLoader.forgetLoader(loader.getJarLoc());
			}
		}
		// Replaces the vector rather than clearing it, so a vector obtained earlier from
		// getCompInstallVector keeps the old entries.
		m_IDsToComps = new Vector<OiisCompInstallation>();
	}

	/**
	 * Returns the loaded component installations.
	 */
	public Vector<OiisCompInstallation> getCompInstallVector() {
		return this.m_IDsToComps;
	}

	/**
	 * @param lid
	 * @param libType
	 * @param homeIndex
	 * @return
	 */
	public OiisLibraryLoader getLibLoader(final OiiiLibraryID lid, final int libType, final int homeIndex)
			throws IOException, OiifbCancelException {
		return this.getLibLoader(null, lid, libType, homeIndex);
	}

	/**
	 * @param lid
	 * @param libType
	 * @return
	 */
	public OiisLibraryLoader getLibLoader(final OiiiCompInstallID cid, final OiiiLibraryID lid, final int libType,
			final int homeIndex) throws IOException, OiifbCancelException {

		final OiiiInstallAreaControl installAreaControl = this.getInstallAreaControl();

		lid.optimizePlatList();

		OiisLibraryLoader lLoader = null;
		final OiiiInstallInventory installInv = this.getInstallInventory();

		// Returns null when there is no install inventory or no compatible library entry for the
		// home. A null loader is not cached, so the lookup is repeated on the next call.
		if (installInv != null) {
			final OiiiLibInvEntry localLib = installInv.getCompatLibInvEntry(lid, libType, homeIndex);

			if (localLib != null) {
				// the library ID of the inventory entry is the key of the
				// lib loaders hashtable
				final OiiiLibraryID newLID = localLib.getLibraryID();

				// The cache is keyed by the inventory entry's library ID rather than the requested
				// lid, so requests resolved to the same compatible library share one loader.
				// libType indexes the table array directly, so only 0, 1 and 2 are usable.
				if (m_IDsToLibLoaders[libType].containsKey(newLID)) {
					return (m_IDsToLibLoaders[libType].get(newLID));
				}

				final String relativeFileLoc = localLib.getLocation();
				// get the inventory dir corresponding to the home index
				final String sInvDir = installAreaControl.getInventoryLocForHome(homeIndex);
				// The entry's location is relative to the inventory directory of the given home
				// index.
				final String localFileLoc = OiixPathOps.concatPath(sInvDir, relativeFileLoc);
				lLoader = LibLoaderFactory.getLibLoader(libType, localFileLoc);

				if (lLoader != null) {
					m_IDsToLibLoaders[libType].put(newLID, lLoader);
				}
			}
		}

		return lLoader;
	}

	/**
	 * @param lid
	 * @return
	 */
	@Override
	public OiisActionLibLoader getActionLibLoader(final OiiiLibraryID lid, final int homeIndex)
			throws IOException, OiifbCancelException {
		return this.getActionLibLoader(null, lid, homeIndex);
	}

	/**
	 * @param cid
	 * @param lid
	 * @return
	 */
	@Override
	public OiisActionLibLoader getActionLibLoader(final OiiiCompInstallID cid, final OiiiLibraryID lid,
			final int homeIndex) throws IOException, OiifbCancelException {
		return (OiisActionLibLoader) this.getLibLoader(cid, lid, OiiiLibType.S_ACTIONS, homeIndex);
	}

	/**
	 * @param lid
	 * @return
	 */
	public OiisQueryLibLoader getQueryLibLoader(final OiiiLibraryID lid, final int homeIndex)
			throws IOException, OiifbCancelException {
		return this.getQueryLibLoader(null, lid, homeIndex);
	}

	/**
	 * @param cid
	 * @param lid
	 * @return
	 */
	public OiisQueryLibLoader getQueryLibLoader(final OiiiCompInstallID cid, final OiiiLibraryID lid,
			final int homeIndex) throws IOException, OiifbCancelException {
		return (OiisQueryLibLoader) this.getLibLoader(cid, lid, OiiiLibType.S_QUERIES, homeIndex);
	}

	/**
	 * @param lid
	 * @return
	 */
	public OiisDialogLibLoader getDialogLibLoader(final OiiiLibraryID lid, final int homeIndex)
			throws IOException, OiifbCancelException {
		return this.getDialogLibLoader(null, lid, homeIndex);
	}

	/**
	 * @param cid
	 * @param lid
	 * @return
	 */
	public OiisDialogLibLoader getDialogLibLoader(final OiiiCompInstallID cid, final OiiiLibraryID lid,
			final int homeIndex) throws IOException, OiifbCancelException {
		return (OiisDialogLibLoader) getLibLoader(cid, lid, OiiiLibType.S_DIALOGS, homeIndex);
	}

	@Override
	public boolean inRollbackMode() {
		return false;
	}

	public class CompLoader implements Runnable, Loadable {
		Vector<OiisCompInstallation> m_oCompsToLoad;
		int iNextComp;
		int iCompsToLoad;
		Loadable m_initr;

		public CompLoader(final int iComps, final Loadable ldr) {
			m_oCompsToLoad = new Vector<OiisCompInstallation>(iComps);
			iNextComp = 0;
			iCompsToLoad = iComps;

			// A loader without an initializer is rejected because loadComp hands every component
			// on to it.
			if (ldr == null) {
				final String msg = "CompLoader with null Loadable is not supported";
				_logger.severe(msg);
				throw new IllegalArgumentException(msg);
			}
			m_initr = ldr;
		}

		/**
		 * Loads each queued component and hands it to the initializer.
		 */
		@Override
		public void run() {
			final long lstartLoad = System.currentTimeMillis();
			final int size = m_oCompsToLoad.size();
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("CompLoader.run iCompsToLoad=" + iCompsToLoad + " size=" + size);
			}
			// The count is taken from the queue actually filled, since it can differ from the
			// number given to the constructor. With the count equal to the queue size, getNextComp
			// does not run out inside the loop.
			if (iCompsToLoad != m_oCompsToLoad.size()) {
				iCompsToLoad = size;
			}
			while (iCompsToLoad != 0) {
				final OiisCompInstallation ci = getNextComp();
				// progress
				final OiixProgressListener progListener = OiicPullSession.this.getProgressListener();
				if (progListener != null) {
					progListener.addBytes(1);
				}
				loadComp(ci);
				iCompsToLoad--;
			}

			m_oCompsToLoad = null;
			if (OiixDebug.PRINT_TIME) {
				OiixDebug.printTimeMsg("Time to load comp info", (System.currentTimeMillis() - lstartLoad));
			}
		}

		/**
		 * Synchronized with addCompToLoad so the index and the queue are read together.
		 */
		private synchronized OiisCompInstallation getNextComp() {
			final int iComps = m_oCompsToLoad.size();
			final OiisCompInstallation ci;
			if (iComps > 0 && iNextComp < iComps) {
				ci = m_oCompsToLoad.elementAt(iNextComp);
				iNextComp++;
			} else {
				ci = null;
			}
			if (_logger.isLoggable(Level.FINEST)) {
				final String name = ci == null ? "null" : ci.getCompInstallID().getName();
				_logger.finest("CompLoader.getNextComp ci=" + name + " iComps=" + iComps + " iNextComp="
						+ iNextComp);
			}
			return ci;
		}

		/**
		 * @param ci
		 */
		@Override
		public synchronized void addCompToLoad(final OiisCompInstallation ci) {
			m_oCompsToLoad.addElement(ci);
		}

		private void loadComp(final OiisCompInstallation ci) {

			boolean result = true;
			final OiisCompJarLoader oCjl = ci.getCompJarLoader();

			// Load the component context, the pre-requisites and the
			// prodhome context of the component, and hand them to the installation
			try {
				ci.setContext(oCjl.loadCompContext(false, ci.getProperties()));

				if (!ci.getProperties().isNoPreReqAvailable()) {
					ci.setPreRequisite(oCjl.loadPreRequisite(ci.getCompJarInfo()));
				}
				if (!ci.getProperties().isNoProdHomeAvailable()) {
					ci.setProdHome(oCjl.loadProdHome(ci.getCompJarInfo()));
				}
			} catch (final Exception e) {
				_logger.severe(e.getMessage());
				result = false;
			}

			// Every component is handed to the initializer even when loading failed. CompInit
			// counts down only for components it receives, so it would otherwise never finish.
			m_initr.addCompToLoad(ci);
			if (_logger.isLoggable(Level.FINEST)) {
				final String name = ci.getCompInstallID().getName();
				_logger.finest("CompLoader.loadComp ci=" + name + " result=" + result);
			}
		}
	}

	public class CompInit implements Runnable, Loadable {
		Vector<OiisCompInstallation> m_oCompsToInit;
		int iCompsToInit;
		int iNextComp;

		public CompInit(final int iComps) {
			m_oCompsToInit = new Vector<OiisCompInstallation>(iComps);
			iCompsToInit = iComps;
			iNextComp = 0;
		}

		/**
		 * Initializes the context of each component handed over by the loader,
		 * waiting while none is available.
		 */
		@Override
		public void run() {
			final long lStartInitContext = System.currentTimeMillis();

			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("CompInit.run iCompsToInit=" + iCompsToInit);
			}
			// Polls every WAIT_TIME milliseconds instead of waiting on a monitor. The loop ends
			// only after iCompsToInit components have been received and initialized, so it keeps
			// polling until the loader has delivered that many.
			while (iCompsToInit != 0) {
				if (m_oCompsToInit.isEmpty()) {
					try {
						Thread.sleep(OiicPullSession.WAIT_TIME);
					} catch (final InterruptedException e) {
					}
					continue;
				}
				// getNextComp can return null even when the queue is not empty, once every queued
				// entry has already been taken.
				final OiisCompInstallation ci = getNextComp();
				if (ci == null) {
					try {
						Thread.sleep(OiicPullSession.WAIT_TIME);
					} catch (final InterruptedException e) {
					}
					continue;
				}
				final OiixProgressListener progListener = OiicPullSession.this.getProgressListener();
				if (progListener != null) {
					progListener.addBytes(1);
				}
				initComp(ci);
				iCompsToInit--;
			}

			m_oCompsToInit = null;
			if (OiixDebug.PRINT_TIME) {
				OiixDebug.printTimeMsg("Time to init comp info", (System.currentTimeMillis() - lStartInitContext));
			}
		}

		private synchronized OiisCompInstallation getNextComp() {
			final int iComps = m_oCompsToInit.size();
			final OiisCompInstallation ci;
			if (iComps > 0 && iNextComp < iComps) {
				ci = m_oCompsToInit.elementAt(iNextComp);
				iNextComp++;
			} else {
				ci = null;
			}
			if (_logger.isLoggable(Level.FINEST)) {
				final String name = ci == null ? "null" : ci.getCompInstallID().getName();
				_logger.finest("CompInit.getNextComp ci=" + name + " iComps=" + iComps + " iNextComp="
						+ iNextComp);
			}
			return ci;
		}

		/**
		 * @param ci
		 */
		@Override
		public synchronized void addCompToLoad(final OiisCompInstallation ci) {
			m_oCompsToInit.addElement(ci);
		}

		private void initComp(final OiisCompInstallation ci) {

			boolean result = true;
			try {
				// An IOException from initContext is logged and the component still counts as
				// done. Any other exception ends the initializer thread.
				ci.initContext();
			} catch (final IOException ie) {
				result = false;
				_logger.severe(StringUtil.getStackTrace(ie));
			}

			if (_logger.isLoggable(Level.FINEST)) {
				final String name = ci.getCompInstallID().getName();
				_logger.finest("CompInit.initComp ci=" + name + " result=" + result);
			}
		}
	}

	/**
	 * Poll interval in milliseconds used by CompInit while it waits for loaded components.
	 */
	static final int WAIT_TIME = 10;

	/**
	 * Interface used to load the components to be worked with.
	 *
	 */
	public interface Loadable {
		void addCompToLoad(OiisCompInstallation ci);
	}

	/**
	 * setSuccessfullInstallation
	 *
	 * @param bSucess
	 */
	public void setSuccessfullInstallation(final boolean bSucess) {
		// The first reported result clears the default marker, so isSuccessDefaulted() tells
		// whether any caller has reported a result yet.
		this.m_bSuccessDefault = false;
		this.m_bSuccessfulInstallation = bSucess;
		this.updateExitCode();
	}

	/**
	 * @return whether installed done successfully or not.
	 */
	public boolean isSuccessfullInstallation() {
		return this.m_bSuccessfulInstallation;
	}

	public void setSuccessfulOptionalTools(final boolean bSuccess) {
		this.m_bSuccessfulOptionalTools = bSuccess;
		this.updateExitCode();
	}

	public void setSuccessfulRecommendedTools(final boolean bSuccess) {
		this.m_bSuccessfulRecommendedTools = bSuccess;
		this.updateExitCode();
	}

	/**
	 * @return whether the installation success flag still has its default value
	 */
	public boolean isSuccessDefaulted() {
		return this.m_bSuccessDefault;
	}

	/**
	 * Maps the success flags to an exit code, checked in this order. All four flags true gives 0.
	 * With the installation successful, a failed optional tool gives 1, then a failed recommended
	 * tool gives 3, then a failed remote operation gives 2. An unsuccessful installation gives -1.
	 * For example, a successful installation with both optional and recommended tools failed gives
	 * 1, not 3.
	 */
	private void updateExitCode() {

		// m_bRemoteOperationSuccess is static, so a remote failure recorded by any session in the
		// process counts here until setRemoteOperationSuccess(true) is called.
		if (this.m_bSuccessfulInstallation && this.m_bSuccessfulOptionalTools && m_bRemoteOperationSuccess
				&& this.m_bSuccessfulRecommendedTools) {
			OiicExitCode.setExitCode(0);
			return;

		} else if (this.m_bSuccessfulInstallation && !this.m_bSuccessfulOptionalTools) {
			OiicExitCode.setExitCode(1);
			return;
		} else if (this.m_bSuccessfulInstallation && !this.m_bSuccessfulRecommendedTools) {
			OiicExitCode.setExitCode(3);
			return;
		} else if (this.m_bSuccessfulInstallation && !m_bRemoteOperationSuccess) {
			OiicExitCode.setExitCode(2);
			return;
		} else {
			OiicExitCode.setExitCode(-1);
		}

	}

	public boolean isSuccessfulOptionalTools() {
		return this.m_bSuccessfulOptionalTools;
	}

	public boolean isSuccessfulRecommendedTools() {
		return this.m_bSuccessfulRecommendedTools;
	}

	public boolean isRebootInfoSet() {
		return this.m_reboot != null;
	}

	public void addRebootInfo(final String sMessage, final String sCommandLine, final OiiiCompInstallID compID,
			final int nLaunch) {
		// The first call creates the reboot record with the message. Later calls add only the
		// command line, component name and launch value, and their message is not used. compID
		// must not be null.
		if (this.m_reboot == null) {
			this.m_reboot = new OiicInstallReboot(sMessage, sCommandLine, compID.getName(), nLaunch);

			// set the install session info
			this.m_reboot.setInstallSession(this);

		} else {
			this.m_reboot.addRebootInformation(sCommandLine, compID.getName(), nLaunch);
		}
	}

	@Override
	public void setRootSHInfo(final java.util.List<OiifmRootShInfo> rootInfo) {
		m_rootSHInfo = rootInfo;
	}

	/**
	 * @return the number of components the session installs: the additions whose interview is
	 *         done
	 */
	public int getTotalComps() {
		return (m_sessionPlan == null) ? 0 : m_sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_READY).size();
	}

	/**
	 * @return the remover of the components an upgrade replaces in the session's home, or null
	 *         when the home cannot be opened
	 */
	@Override
	public DeInstaller getDeinstaller() {
		final String sHome = (String) getSessionVarValue("ORACLE_HOME");
		try {
			return (sHome == null) ? null : new DeInstaller(Home.getHome(new File(sHome)));
		} catch (final Exception e) {
			_logger.warning("The home " + sHome + " cannot be opened: " + e.getMessage());
			return null;
		}
	}

	public OiicInstallReboot getRebootInfo() {
		return this.m_reboot;
	}

	public Vector<String> getOnRebootExitTools() {
		return this.m_vOnRebootExitTools;
	}

	public void setOnRebootExitTools(final Vector<String> vExitTools) {
		this.m_vOnRebootExitTools = vExitTools;
	}

	/**
	 * Reads the exit config tool commands, one per line, from the file given by
	 * a system property, then deletes that file.
	 */
	private void readOnRebootExitConfigTools() {

		final String sExitToolsLoc = System.getProperty("oracle.installer.exit_config_loc");

		// Without the property, m_vOnRebootExitTools stays null.
		if (!Util.isNullOrBlank(sExitToolsLoc, true)) {

			final File f = new File(sExitToolsLoc);
			try {
				// The vector is created before reading, so a read failure keeps the lines read so
				// far. The file is deleted afterwards either way.
				this.m_vOnRebootExitTools = new Vector<String>();
				final FileReader fr = new FileReader(f);

				final LineNumberReader lnr = new LineNumberReader(fr);

				_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
						"S_REBOOT_LOG_MESSAGE_READ_EXITTOOLS", new Object[] { sExitToolsLoc }));
				String sCommand = null;

				while ((sCommand = lnr.readLine()) != null) {
					_logger.info(sCommand);
					this.m_vOnRebootExitTools.addElement(sCommand);
				}

				lnr.close();
				fr.close();

			} catch (final Exception e) {

			}
			f.delete();
		}
	}

	/**
	 * Grabs the target writer lock and reloads the install inventory.
	 *
	 * @exception IOException
	 * @exception OiitTargetLockNotAvailableException
	 *                Grab failed.
	 */
	public void grabLocks() throws IOException, OiitTargetLockNotAvailableException {
		// Nothing happens when m_bLockGrabbed is already true; dispose releases what this took.
		if (!m_bLockGrabbed) {
			if (null == m_targetAreaControl) {
				final String msg = "Target area control is null; cannot continue";
				_logger.severe(msg);
				throw new IllegalStateException(msg);
			}
			m_targetAreaControl.grabWriterLock(false);
			m_bLockGrabbed = true;
			// The inventory is reloaded after the writer lock is held, so it reflects the state
			// under the lock.
			this.getInstallInventory().reloadInstallInventory();
		}
		return;
	}

	public boolean isLockGrabbed() {
		final OiiiTargetAreaControl tac = getTargetAreaControl();
		// Reports the control's own lock state rather than m_bLockGrabbed.
		return null != tac && tac.isLocked();
	}

	/**
	 * check if it is cluster mode or not
	 *
	 * @return true if cluster nodes are set, else false
	 */
	public boolean isClusterMode() {

		// Cluster mode means CLUSTER_NODES holds at least one node.
		return !Util.isEmpty(this.getAllClusterNodes());
	}

	/**
	 * This function returns all cluster nodes part of the input nodes to
	 * installer.
	 *
	 * @return String of cluster nodes
	 */
	@Override
	public String[] getAllClusterNodes() {

		return (String[]) this.getSessionVarValue("CLUSTER_NODES");

	}

	/**
	 * Returns all cluster nodes except the first one.
	 *
	 * @return Strings of all remote node names.
	 */
	@Override
	public String[] getAllRemoteNodes() {
		// First get list of all cluster nodes.
		final String[] clusterList = (String[]) this.getSessionVarValue("CLUSTER_NODES");
		if (clusterList == null || clusterList.length == 0) {
			return new String[0];
		}
		// The remote nodes are those other than LOCAL_NODE, or than the first node when
		// LOCAL_NODE is unset, as the session context computes REMOTE_NODES.
		String localNode = (String) this.getSessionVarValue("LOCAL_NODE");
		if (localNode == null) {
			localNode = clusterList[0];
		}
		final ArrayList<String> remoteNodes = new ArrayList<String>();
		for (final String node : clusterList) {
			if (!node.equalsIgnoreCase(localNode)) {
				remoteNodes.add(node);
			}
		}
		return remoteNodes.toArray(new String[remoteNodes.size()]);
	}

	/**
	 * Returns the new cluster nodes.
	 *
	 * @return String[]
	 */
	@Override
	public String[] getNewNodes() {
		return (String[]) this.getSessionVarValue("CLUSTER_NEW_NODES");
	}

	/**
	 * Creates duplicate streams for session parameters.
	 */
	public void setupDuplicateStreams() throws OiifbEndIterateException {
		createDuplicateStreams(m_sInvLoc);
	}

	/**
	 * Creates duplicate streams for session parameters.
	 */
	public void setupDuplicateStreamsForLog(final String sLogLoc) throws OiifbEndIterateException {
		createDuplicateStreamsForLog(sLogLoc);
	}

	/**
	 * Creates duplicate outputs streams - used to duplicate data printed to stdout
	 * and stderror into files of the log directory. The passed directory is
	 * ignored; the log manager's log directory is used instead.
	 *
	 * @param logsDir
	 *            ignored.
	 * @exception OiifbEndIterateException
	 *                Thrown if the tee streams cannot be set.
	 */
	static void createDuplicateStreamsForLog(String logsDir) throws OiifbEndIterateException {

		try {
			// The parameter is overwritten, so the log manager's directory is always used. If it
			// cannot be obtained, no tee streams are set and no exception is thrown.
			logsDir = OUILogManagerFactory.getInstance().getLogDir(false).getAbsolutePath();
			new File(logsDir).mkdirs();
		} catch (final Exception e) {
			_logger.finest(StringUtil.getStackTrace(e));
			_logger.warning("getLogDir failed, not creating duplicate streams");
			return;
		}

		_logger.finer("Ignoring passed parameter, instead using logsDir=" + logsDir);
		try {
			// Files are named "oraInstall" plus the session timestamp, with .out and .err
			// suffixes.
			final String fileName = getOutStreamFileName() + OiixUtilityOps.getSessionTimeStamp();

			final String outFile = fileName + ".out";
			final String errFile = fileName + ".err";

			final File dupOut = new File(logsDir, outFile);
			final File dupErr = new File(logsDir, errFile);

			// Send copies of stdout and stderr to the files
			OiixTeePrintStream.resetOutputTee();
			OiixTeePrintStream.setOutputTee(dupOut.getPath());
			OiixTeePrintStream.resetErrorTee();
			OiixTeePrintStream.setErrorTee(dupErr.getPath());
		} catch (final IOException ioe) {
			_logger.finest(StringUtil.getStackTrace(ioe));
			final String args[] = { logsDir };
			final String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
					"S_SCRATCHPATH_ERROR", args);
			throw new OiifbEndIterateException(sMsg);
		}
	}

	/**
	 * Creates duplicate outputs streams - used to duplicate data printed to stdout
	 * and stderror.
	 *
	 * @param sInvLoc
	 *            ignored.
	 * @exception OiifbEndIterateException
	 *                Thrown if the tee streams cannot be set.
	 */
	public static void createDuplicateStreams(final String sInvLoc) throws OiifbEndIterateException {
		// Both duplicate-stream entry points end here; the inventory location is not used.
		createDuplicateStreamsForLog(null);
	}

	/**
	 * @return The library ID of the file actions library for the current
	 *         platform.
	 */
	public static OiiiLibraryID getCurrentPlatformFileLibraryID() {
		// Created lazily once for the current platform and cached in a static field until dispose
		// clears it.
		if (m_fileActionID == null) {
			final Vector<Integer> plats = new Vector<Integer>(1);
			plats.addElement(new Integer(OiixPlatform.getCurrentPlatform()));
			m_fileActionID = new OiiiLibraryID("fileActions", (new OiiiVersion("1.0")), plats,
					(new OiiiVersion("0.0")));
		}

		return (m_fileActionID);
	}

	/**
	 * @return The library ID of the unix actions library for the current
	 *         platform.
	 */

	public static OiiiLibraryID getCurrentPlatformLinkLibraryID() {
		// Same caching as getCurrentPlatformFileLibraryID.
		if (m_unixActionID == null) {
			final Vector<Integer> plats = new Vector<Integer>();
			plats.addElement(new Integer(OiixPlatform.getCurrentPlatform()));
			m_unixActionID = new OiiiLibraryID("unixActions", (new OiiiVersion("1.0")), plats,
					(new OiiiVersion("0.0")));
		}

		return (m_unixActionID);
	}

	/**
	 * Does nothing here.
	 *
	 * @exception IOException
	 * @exception OiifbCancelException
	 */
	public void saveInventoryWithUpdate() throws IOException, OiifbCancelException {
	}

	protected String getInvLoc() {
		return m_sInvLoc;
	}

	protected void setInvLoc(final String sInvLoc) {
		m_sInvLoc = sInvLoc;
	}

	public final boolean hasSourceChanged() {
		// Cached tri-state, computed only while it is 'N'. setOldSourceLocation and
		// resetSourceChangeStatus reset it to 'N'. It is set to 'T' first, so a missing old or new
		// location reports a change.
		if (m_cHasSourceChanged == 'N') {
			m_cHasSourceChanged = 'T';
			final OiisVariable oFromLoc = m_sessionContext.getVariable("FROM_LOCATION");
			// A missing FROM_LOCATION variable is compared as an empty string.
			final String sNewSourceLocation = oFromLoc != null ? ((String) oFromLoc.getValue()) : "";
			final String sOldSourceLocation = getOldSourceLocation();
			if (null != sNewSourceLocation && null != sOldSourceLocation) {
				// Unchanged only when the location is the same and the last staged version check
				// did not throw (m_bFailedForStgVersionChk true). The same path with three
				// top-level components then gives false, and the same path with none gives true.
				m_cHasSourceChanged = sNewSourceLocation.equals(sOldSourceLocation) && m_bFailedForStgVersionChk ? 'F' : 'T';
				if (m_cHasSourceChanged == 'F') {
					// getNumberOfTopLevelComps throws if the top-level list is null.
					m_cHasSourceChanged = getNumberOfTopLevelComps() <= 0 ? 'T' : 'F';
				} else {
					// A changed source empties the top-level list so it is rebuilt from the new
					// stage.
					m_availTopLevelIDs.clear();
				}
			}
		}
		return m_cHasSourceChanged == 'T' ? true : false;
	}

	/**
	 * Set a variable for a component context. throws OiisVarSettingException in
	 * various failure scenario
	 *
	 * @throws OiifbCancelException
	 */
	public void bindVariable(final OiiiCompInstallID child, final String varName, final OiisAdvisedValue val)
			throws OiisVarSettingException, OiifbCancelException {
		bindVariable(child, varName, val, true);
	}

	/**
	 * Set a variable for a component context. throws OiisVarSettingException in
	 * various failure scenario
	 *
	 * @param bValidate
	 *            whether the value is validated first
	 */
	public void bindVariable(final OiiiCompInstallID child, final String varName, final OiisAdvisedValue val,
			final boolean bValidate) throws OiisVarSettingException, OiifbCancelException {
		// child must resolve to a loaded component install. The value is bound only when that
		// component's context already has a namespace from createComponentNamespaces and defines
		// the variable; otherwise nothing is stored and no exception is thrown.
		final OiisCompContext vo = getCompInstall(child).getContext();
		if (vo != null && m_namespaceTable.containsKey(vo)) {
			final OiisVariable v = vo.getVariable(varName);
			if (v != null) {
				if (bValidate) {
					v.validate(val.getValue());
				}
				final Hashtable<OiisVariable, OiisAdvisedValue> ns = m_namespaceTable.get(vo);
				ns.put(v, val);
			}
		}
	}

	public Map<File, OiiiCompInstallID> getBackedupTemplates() {
		if (m_hmBackedupTemplates == null) {
			m_hmBackedupTemplates = new HashMap<File, OiiiCompInstallID>();
		}

		return m_hmBackedupTemplates;
	}

	/**
	 * Remove the variable binding for a component context.
	 */
	public void unbindVariable(final OiiiCompInstallID child, final String varName) {
		// Same conditions as bindVariable: a missing namespace or variable is ignored.
		final OiisCompContext vo = getCompInstall(child).getContext();
		if (vo != null && m_namespaceTable.containsKey(vo)) {
			final OiisVariable v = vo.getVariable(varName);
			if (v != null) {
				final Hashtable<OiisVariable, OiisAdvisedValue> ns = m_namespaceTable.get(vo);
				ns.remove(v);
			}
		}
	}

	/**
	 * Returns the Hostname for the Current selection....
	 */
	public String getHostNameForCurrentOH() {
		final OiiiInstallInventory installInv = getInstallInventory();
		if (null != installInv) {
			return installInv.getFullHostName(getOHIndex());
		}
		return null;
	}

	protected static String getOutStreamFileName() {
		// The static stream helpers cannot see the session's class, so a clone session is told
		// by the session type.
		if (OiicInstaller.CLONE_SESSION.equalsIgnoreCase(System.getProperty("oracle.installer.sessionType"))) {
			return OiicCloneSession.getOutStreamFileName();
		}
		return "oraInstall";
	}

	@Override
	public OiisVariableOwner getContext() {
		return this.getSessionContext();
	}

	/**
	 * @return the install inventory of the install area control, or
	 *         <code>null</code>
	 * @see oracle.sysman.oii.oiic.OiicInstallTimeSession#getInstallInventory()
	 */
	@Override
	public OiiiInstallInventory getInstallInventory() {
		final OiiiInstallAreaControl iac = this.getInstallAreaControl();
		final OiiiInstallAreaControl globaliac = OiiiInstallAreaControl.getInstallAreaControlInternal();
		if (globaliac != null && iac != null) {
			final String globalInvLoc = globaliac.getAreaRoot();
			final String invLoc = iac.getAreaRoot();
			// A mismatch with the global install area control is only logged; the session's own
			// control is still used.
			if (!invLoc.equals(globalInvLoc)) {
				_logger.severe("@ncc: globalInvLoc=" + globalInvLoc + " invLoc=" + invLoc);
			}
		}

		// Null when there is no install area control. A control without an inventory is logged and
		// also gives null.
		final OiiiInstallInventory installInv = iac != null ? iac.getInstallInventory() : null;
		if (iac != null && installInv == null) {
			_logger.severe("@ncc: iac=" + iac + " installInv=" + installInv);
			_logger.severe(StringUtil.getStackTrace(new Throwable()));
		}
		return installInv;

	}

	public void setAdditionalComps(final boolean baddComps) {
		this.m_isAddComps = baddComps;
	}

	public boolean isAdditionalComps() {
		return this.m_isAddComps;
	}

	/**
	 * @param bAutoOUI
	 */
	public void setAutoOUI(final boolean bAutoOUI) {
		this.m_bAutoOUI = bAutoOUI;
	}

	public boolean isAutoOUI() {
		return this.m_bAutoOUI;
	}

	public void setDirtyPanelStatus(final boolean bDirtyPanelStatus) {
		this.m_bDirtyPanelStatus = bDirtyPanelStatus;
	}

	public boolean getDirtyPanelStatus() {
		return this.m_bDirtyPanelStatus;
	}

	/**
	 * @param sOldSourceLocation
	 */
	public void setOldSourceLocation(final String sOldSourceLocation) {
		m_cHasSourceChanged = 'N';
		m_sSourceLocationOld = sOldSourceLocation;
	}

	/**
	 * @return
	 */
	public final String getOldSourceLocation() {
		return m_sSourceLocationOld;
	}

	public void resetSourceChangeStatus() {
		m_cHasSourceChanged = 'N';
	}

	public String setLocalNode(final OiiiOracleHomeInfo homeInfo) throws OiisVarSettingException, OiifbCancelException {
		final OiicSessionContext oContext = this.getSessionContext();
		return oContext.setLocalNodeName(homeInfo);
	}

	/**
	 * Sets the Unix group in the session context unless the user already set it.
	 */
	public void setUnixGroupName(final OiicSessionContext sessionContext) {
		final OiisVariable oUnixGroup = sessionContext.getVariable("UNIX_GROUP_NAME");
		// A user-set value wins. Otherwise a non-blank group from the property loader is set and
		// advised, and any failure is ignored.
		if (oUnixGroup.isValueSetByUser()) {
			// If the value set by the user then skip this.
			_logger.finest("Unix Group Already Set by User : " + oUnixGroup.getValueAsString());
			return;
		}
		final String unixGroup = OiipgPropertyLoader.getUnixGroup();

		if (!Util.isNullOrBlank(unixGroup, true)) {
			try {
				_logger.finest("Setting UNIX_GROUP value  to: " + unixGroup);
				oUnixGroup.setValue(unixGroup, false);
				oUnixGroup.setAdvice(true);
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Checks that no installed component of the current home needs a later
	 * installer than the compatible installer version.
	 */
	public boolean isHomeVersionCompatibleForClone() {
		final OiiiInstallAreaControl iac = this.getInstallAreaControl();
		// Returns false when there is no install area control or no install inventory.
		if (null != iac) {
			final OiiiInstallInventory instInv = iac.getInstallInventory();
			if (null != instInv) {
				final Vector<OiiiInstallCompInvEntry> installIEs = instInv.getAllCompsVect(getOHIndex(),
						OiixPlatform.getCurrentPlatform());
				final OiiiVersion[] stgVersions = new OiiiVersion[1];
				stgVersions[0] = OiicInstVersion.getCompatibleInstallerVersion();
				for (final OiiiInstallCompInvEntry ie : installIEs) {
					// The home is incompatible as soon as one installed component of the current
					// home needs a later installer than the compatible version. OUI-25037 is
					// logged as a warning.
					if (OiiiVersion.isInstVersionPostX(ie.getInstallerVersion(), stgVersions)) {
						final Object msgArr[] = { OiicInstVersion.getCompatibleInstallerVersion()
								.getVerString() };
						final String errString = MessageFormat
								.format(OiixResourceBundle.getString("OUI-25037"), msgArr);
						_logger.warning(errString);
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the inventory and the target home path for the log copy and the
	 * permanent log properties.
	 */
	public void registerCopyLogInfo() {
		final OiicSessionContext oContext = this.getSessionContext();
		if (null != oContext) {
			final String sHomeLoc = (String) oContext.getVarValue("ORACLE_HOME");
			if (null != sHomeLoc) {
				final String sInvLoc = (String) oContext.getVarValue("INVENTORY_LOCATION");
				// The copy log info needs both locations. The permanent log properties need only
				// ORACLE_HOME and get CENTRAL_INVENTORY when it is known; failures there are
				// ignored.
				if (null != sInvLoc) {
					final String timestamp = OiixUtilityOps.getSessionTimeStamp();
					// Register the copy info
					final OiiolCopyLogInfo logCopyInfo = new OiiolCopyLogInfo(sInvLoc, sHomeLoc, timestamp);
					OiiolTextLogger.registerCopyLogInfo(logCopyInfo);
				}
				final Properties props = new Properties();
				props.put("ORACLE_HOME", sHomeLoc);
				if (null != sInvLoc) {
					props.put("CENTRAL_INVENTORY", sInvLoc);
				}
				try {
					OUILogManagerFactory.getInstance().populatePermLogProperties(props);

				} catch (final Exception e) {
				}

			}
		}

	}

	/**
	 * Sets the progress variables for the next session.
	 *
	 * @param bShow
	 * @param sTitle
	 * @param sText
	 */
	public void setChainInstallProgress(final Boolean bShow, final String sTitle, final String sText) {
		// The first variable that fails stops the remaining ones, and the failure is ignored.
		try {
			final OiicSessionContext sCntxt = this.getSessionContext();
			OiisVariable showProgress = sCntxt.getVariable("SHOW_NEXT_SESSION_PROGRESS");
			showProgress.setValue(bShow);
			showProgress = sCntxt.getVariable("NEXT_SESSION_PROGRESS_TITLE");
			showProgress.setValue(sTitle);
			showProgress = sCntxt.getVariable("NEXT_SESSION_PROGRESS_TEXT");
			showProgress.setValue(sText);
		} catch (final OiisVarSettingException ovse) {
		} catch (final OiifbCancelException oce) {
		}

	}

	public void setCustomRootShMessage(final String sMessage) {
		try {
			final OiicSessionContext sCntxt = this.getSessionContext();
			final OiisVariable text = sCntxt.getVariable("SHOW_CUSTOM_ROOTSH_MESSAGE");
			text.setValue(sMessage);
		} catch (final OiisVarSettingException ovse) {
		} catch (final OiifbCancelException oce) {
		}

	}

	/**
	 * Setting of this flag to true tells Installer that Remote operations were
	 * successfull throughout the entire session.
	 *
	 * @param bSucess
	 *            <code>false</code> if some remote operation failed.
	 */
	public static void setRemoteOperationSuccess(final boolean bSucess) {
		// Only stores the flag. The exit code picks it up the next time one of the instance
		// success setters calls updateExitCode.
		OiicPullSession.m_bRemoteOperationSuccess = bSucess;
	}

	/**
	 * Returns value of the Remote operations flags.
	 *
	 * @return boolean indicate remote operations performed in the current session
	 *         were all successfull. False: Indicating that some of the remote
	 *         operation have failed.
	 */
	public boolean isRemoteOperationSuccessful() {
		return OiicPullSession.m_bRemoteOperationSuccess;
	}

	/**
	 * @return true if the session is run in patch mode
	 */
	@Override
	public boolean isPatchMode() {
		return false;
	}

	/**
	 * Creates a duplicate stream for the stdout and stderr and, in silent or API
	 * mode, prints the location of the log file.
	 */
	protected void setupLogLoc() throws OiifbEndIterateException {
		// Create a duplicate stream for the install session.
		setupDuplicateStreams();
		// The log is kept in the logs of the session's inventory.
		OiiolTextLogger.setLogDir(OiixPathOps.concatPath(getInvLoc(), OiiiInstallAreaControl.LOGS_DIR));

		// Boolean.getBoolean is true only for a system property set to "true" ignoring case. The
		// location is printed only in silent or API mode and only when a current log file name
		// exists.
		if (!Boolean.getBoolean("oracle.installer.ignoreLogMsg")
				&& (OiixInstallUtil.isSilent() || OiixInstallUtil.isAPIMode())) {
			final String curLogFile = OiiolTextLogger.getCurLogFileName();

			if (!StringUtil.isNullOrEmpty(curLogFile)) {
				final String msg = OiixResourceBundle.getString("S_LOG_LOC_PROMPT", new String[] { curLogFile });
				OiiolTextLogger.writeMessageToConsole(msg);

			}
		}

	}

}
