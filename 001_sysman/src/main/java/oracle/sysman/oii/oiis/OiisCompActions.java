package oracle.sysman.oii.oiis;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.helpers.DeInstallInfoHelper;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicExitOps;
import oracle.sysman.oii.oiic.OiicInstallCancelHandler;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifb.OiifbProgressControl;
import oracle.sysman.oii.oiif.oiifj.OiifjInstallCancelDlg;
import oracle.sysman.oii.oiif.oiifj.OiifjInstallErrorDlg;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiii.OiiiCdLabel;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageArchiveInfo;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionCloneCapable;
import oracle.sysman.oii.oiil.OiilActionException;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilExceptionContinue;
import oracle.sysman.oii.oiil.OiilExceptionDlg;
import oracle.sysman.oii.oiil.OiilExceptionFailure;
import oracle.sysman.oii.oiil.OiilExceptionHandler;
import oracle.sysman.oii.oiil.OiilLibraryHelper;
import oracle.sysman.oii.oiio.oiiol.OiiolActionLogEntry;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterLogger;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixNextGenUtil;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiisCompActions {
    private static final Logger _logger = Logger.getLogger(OiisCompActions.class.getName());

    private static final String _ls = System.getProperty("line.separator");

    public static final int SIMULATE = 1;
    public static final int NORMAL = 2;
    public static final int RESUME = 3;

    protected OiicPullSession m_pullSession;

    protected OiicInstallTimeSession m_instTimeSession;
    protected OiifrProgressActionListener m_oListener;
    protected OiisCompInstallation m_myCompInstall;

    /**
     * Number of flow actions executed. This is needed to give the proper size for the phase.
     */
    private int m_nActionsExecuted = 0;
    /**
     * Number of flow actions in the state. This is needed to give the proper size for the phase.
     */
    private int m_nCurrentPhaseFlowCount = 0;

    private static final String UNCAUGHT_RUNTIME_EX_NAME = "UNCAUGHT_RUNTIME";

    public static final String ACTIONSTART_PREFIX = "ACTION:START:";

    public static final String ACTIONEND_PREFIX = "ACTION:END:";

    private static final String ACTION_MSGDELIM = "__";

    private String m_sCurCompName;

    private String m_sCurCompVersion;

    private String m_sEscapedWinOH;

    protected OiisCompActions() {
    }

    /**
     * The pull session also serves as the install-time session here. Methods that read
     * m_myCompInstall, such as the pre-state-change methods and copy actions, need this overload.
     */
    public void init(OiicPullSession pullSession, OiisCompInstallation ci) {
        m_pullSession = pullSession;
        m_instTimeSession = pullSession;
        m_myCompInstall = ci;
    }

    /**
     * m_pullSession is left unchanged when the session is not a pull session. doAction
     * dereferences it, so it must already be set by then.
     */
    public void init(OiicInstallTimeSession session) {
        if (session instanceof OiicPullSession) {
            m_pullSession = (OiicPullSession) session;
        }

        m_instTimeSession = session;
        m_myCompInstall = null; // Component not available yet.
    }

    public void setCallBack(OiifrProgressActionListener lstr) {
        m_oListener = lstr;
    }

    /**
     * Write to log what action is being performed.
     */
    public static void toLog(OiiiLibraryID lid, String actionName, Vector inputs) {
        // Implicit elements are left out. Secure values are masked after any conversion, so
        // masking always wins.
        StringBuffer sb = new StringBuffer();
        sb.append(OiixResourceBundle.getString("S_CALLING"));
        sb.append(OiixResourceBundle.getString("S_ACTION"));
        sb.append(lid.getName() + lid.getVersion() + "  ");
        sb.append(actionName);

        int size = inputs.size();
        for (int i = 0; (i < size); i++) {
            OiilActionInputElement elem = (OiilActionInputElement) inputs.elementAt(i);
            if (!elem.isImplicit()) {
                sb.append("\t");
                sb.append(elem.getParamName()); // The internal param name
                sb.append(" = ");
                Object value = elem.getObject();
                if (value instanceof OiisVariable) {
                    OiisVariable var = (OiisVariable) value;
                    value = var.getLogValue();
                }
                if (value instanceof String[]) {
                    value = OiiolTextLogger.StringArrayToStringBuf((String[]) value);
                }
                if (elem.isSecure()) {
                    value = OiixResourceBundle.getString("S_LOG_PROTECTED_VALUE");
                }
                sb.append(value);
            }
        }
        _logger.info(sb.toString());
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     * 
     * @throws OiisVarSettingException
     */
    public void stateChangeActions() throws OiilActionException, OiifbCancelException, OiisVarSettingException {
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     */
    public void preStateChangeActions() {
        // Counters restart for each phase. The flow count stays 0 when the component has no
        // context, and then no per-action progress is added.
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
        OiisCompContext cxt = m_myCompInstall.getContext();
        if (cxt != null) {
            m_nCurrentPhaseFlowCount = cxt.getIP1FlowCount();
        }
        // Name and version are captured here only. The phase-2 and link-phase pre methods reuse
        // the values from the last call, which become the ComponentName and ComponentVersion
        // implicit arguments.
        m_sCurCompName = m_myCompInstall.getCompInstallID().getName();
        m_sCurCompVersion = m_myCompInstall.getCompInstallID().getVersion().getVerString();
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     */
    public void postStateChangeActions() {
        // Tops up the progress bar for flow actions that never ran. Example: flow count 10,
        // executed 7 gives 3 * getActionSize() bytes. Math.max keeps the result at 0 when more
        // actions ran than were counted.
        m_oListener.addBytes(Math.max(0, (m_nCurrentPhaseFlowCount - m_nActionsExecuted))
                * OiifwActionsPhaseWCDE.getActionSize());
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     * 
     * @throws OiisVarSettingException
     */
    public void stateChangePhaseLinkActions() throws OiilActionException, OiifbCancelException, OiisVarSettingException {
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     */
    public void preStateChangePhaseLinkActions() {
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
        OiisCompContext cxt = m_myCompInstall.getContext();
        if (cxt != null) {
            m_nCurrentPhaseFlowCount = cxt.getLKPFlowCount();
        }
    }

    /**
     * State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions needed in
     * the next state.
     */
    public void postStateChangePhaseLinkActions() {
        // Same top-up as postStateChangeActions, using the link-phase flow count set in
        // preStateChangePhaseLinkActions.
        m_oListener.addBytes(Math.max(0, (m_nCurrentPhaseFlowCount - m_nActionsExecuted))
                * OiifwActionsPhaseWCDE.getActionSize());
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
    }

    /**
     * Phase2 State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions
     * needed in the next state.
     * 
     * @throws OiisVarSettingException
     */
    public void stateChangePhase2Actions() throws OiilActionException, OiifbCancelException, OiisVarSettingException {
    }

    /**
     * Phase2 State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions
     * needed in the next state.
     */
    public void preStateChangePhase2Actions() {
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
        OiisCompContext cxt = m_myCompInstall.getContext();
        if (cxt != null) {
            m_nCurrentPhaseFlowCount = cxt.getIP2FlowCount();
        }
    }

    /**
     * Phase2 State change actions are actions that must be performed in any phase when in the installation is entering a new state. These actions are to set up conditions
     * needed in the next state.
     */
    public void postStateChangePhase2Actions() {
        // Same top-up as postStateChangeActions, using the phase-2 flow count set in
        // preStateChangePhase2Actions.
        m_oListener.addBytes(Math.max(0, (m_nCurrentPhaseFlowCount - m_nActionsExecuted))
                * OiifwActionsPhaseWCDE.getActionSize());
        m_nActionsExecuted = 0;
        m_nCurrentPhaseFlowCount = 0;
    }

    /**
     * @return the component installation these actions belong to.
     */
    public OiisCompInstallation getCompInstall() {
        return m_myCompInstall;
    }

    /**
     * @return the pull session, or null if none was set.
     */
    public OiicPullSession getInstallSession() {
        return m_pullSession;
    }

    /**
     * Perform an action.
     */
    protected void doAction(OiiiLibraryID lid, String actionName, Vector inputs)
            throws OiilActionException, OiifbCancelException {
        OiilExceptionHandler[] actionExcHandlerArr = null;

        doAction(lid, actionName, inputs, actionExcHandlerArr);
    }

    protected void doAction(OiiiLibraryID lid, String actionName, Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr)
            throws OiilActionException, OiifbCancelException {
        boolean installFlag = true;
        boolean deinstallFlag = true;
        doAction(lid, actionName, inputs, actionExcHandlerArr, installFlag, deinstallFlag);
    }

    protected void doAction(OiiiLibraryID lid, String actionName, Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag, boolean deinstallFlag)
            throws OiilActionException, OiifbCancelException {
        // cloneFlag defaults to installFlag, so an install-time action also runs in clone mode
        // unless the caller says otherwise.
        doAction(lid, actionName, inputs, actionExcHandlerArr, installFlag, deinstallFlag, installFlag);
    }

    protected void doAction(OiiiLibraryID lid, String actionName, Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag, boolean deinstallFlag, boolean cloneFlag)
            throws OiilActionException, OiifbCancelException {
        OiifbProgressControl progCtrl = m_pullSession.getActionsPhaseWCDE().getProgressControl();
        long lTime = 0;
        if (OiixDebug.PRINT_MEMORY) {
            lTime = System.currentTimeMillis();
            OiixDebug.printMemory(ACTIONSTART_PREFIX + actionName, lTime);
        }
        // Cancellation is checked both before and after the action, so a cancel requested during a
        // long action surfaces as an exception before the next one starts.
        if (!progCtrl.canContinue()) {
            boolean cancelSession = ((Boolean) progCtrl.getCancelCondition()).booleanValue();
            String exStr = OiixResourceBundle.getString("S_USER_CANCEL");

            throw new OiifbCancelException(exStr, cancelSession);
        }
        // Skip the library's actions if the oracle.installer.<library> property is set to false.
        if (System.getProperty("oracle.installer." + lid.getName(), "true").equals("false")) {
            return;
        }
        // finalClusterSetup is not run here.
        if (lid.getName().equalsIgnoreCase("fileActions") && (actionName.equalsIgnoreCase("finalClusterSetup"))) {
            return;
        }
        boolean bProceedWithActions;

        bProceedWithActions = false;
        // copyGroup and copyDllGroup are not run as library actions directly. They are expanded
        // into per-archive copyGroupFromJar or copyExpandedGroup calls.
        if (lid.getName().equalsIgnoreCase("fileActions")
                && (actionName.equals("copyGroup") || actionName.equals("copyDllGroup"))) {
            bProceedWithActions = true;
        }

        if (bProceedWithActions) {
            if (!actionName.equals("copyLangGroup")) {
                boolean isDllCp = (actionName.equals("copyDllGroup") ? true : false);
                boolean bLoadFileGroup = true;
                OiiiStageCompInvEntry sc = null;
                // In install mode the component's own stage entry is used; otherwise the entry is
                // looked up in the stage inventory by component ID.
                if (m_pullSession.isInstallMode()) {
                    sc = m_myCompInstall.getStageCompInvEntry();
                }
                else {
                    OiiiStageInventory stageInv = m_pullSession.getSourceAccess().getStageInventory();
                    sc = stageInv.getStageCompInvEntry(m_myCompInstall.getCompInstallID());
                }

                if (sc.isStageVersionPreX("2.2.0.2.0") == false) {
                    bLoadFileGroup = true;
                }
                _logger.finest("Within copyGroup");
                String gpName = (String) OiilActionInputElement.getNamedParam(inputs, "copyGroup");
                OiisFileGroup fg = m_myCompInstall.getFileMap().getFileGroup(gpName);
                // A missing file group is not an error; nothing is copied.
                if (fg == null) {
                    // Not mandatory to have a file group.
                } else {
                    boolean grpArchive = isGroupArchived(fg, sc);
                    copyGroupAction(lid, fg, inputs, actionExcHandlerArr, installFlag, deinstallFlag, cloneFlag, isDllCp,
                            grpArchive, getCompDiskNumber(sc), bLoadFileGroup);
                }
            }

        }
        else {
            //
            // Always provide the ProgressListener as an implicit argument.
            //
            if (inputs != null) {
                OiilActionInputElement aie = new OiilActionInputElement("ProgressListener", m_oListener);
                aie.setImplicit(true);
                inputs.addElement(aie);
            }
            doActionImpl(lid, actionName, inputs, actionExcHandlerArr, installFlag, deinstallFlag, cloneFlag);

        }
        if (!progCtrl.canContinue()) {
            boolean cancelSession = ((Boolean) progCtrl.getCancelCondition()).booleanValue();
            String exStr = OiixResourceBundle.getString("S_USER_CANCEL");

            throw new OiifbCancelException(exStr, cancelSession);
        }
        if (OiixDebug.PRINT_MEMORY) {
            lTime = System.currentTimeMillis();
            OiixDebug.printMemory(ACTIONEND_PREFIX + actionName, lTime);
        }
    }

    protected void copyGroup(String groupName) throws OiilActionException, OiifbCancelException {
        OiiiLibraryID fileLibID =
                OiicPullSession.getCurrentPlatformFileLibraryID();
        Vector inputs = new Vector();
        OiilActionInputElement aie = new OiilActionInputElement("copyGroup", groupName);
        inputs.addElement(aie);
        doAction(fileLibID, "copyGroup", inputs);
    }

    protected void copyGroupAction(OiiiLibraryID lid,
            OiisFileGroup fg,
            Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag, boolean deinstallFlag, boolean cloneFlag,
            boolean isDllGroup, boolean isGroupArchived, int nDiskNumber, boolean bLoadFileGroup)
            throws OiilActionException, OiifbCancelException {
        boolean bGenerateRACFileList = false;
        // New-style groups are split into one default archive plus one archive per relevant
        // language set and platform set pair.
        if (fg.isNewStyleGroup()) {
            /*
             * With new style file group the default sub-group will be copied first and then the other sub-groups.
             */
            int numLS;
            int numPS;
            int lsInd;
            Vector gpEntries;
            Vector relLangSets = null;
            /*
             * To get the default group, we have to extract the language from the component installation avail. in this class.
             */
            Vector compLangs = m_myCompInstall.getLanguages();
            _logger.finest("List of languages for the component is : " + compLangs.toString());

            relLangSets = fg.getRelevantLangSetList(compLangs, false);
            Vector relPlatSets = fg.getRelevantPlatSetList();
            numLS = relLangSets.size();
            numPS = relPlatSets.size();
            OiiiStageCompInvEntry sc = null;
            if (m_pullSession.isInstallMode()) {
                sc = m_myCompInstall.getStageCompInvEntry();
            }
            else {
                OiiiStageInventory stageInv = m_pullSession.getSourceAccess().getStageInventory();
                sc = stageInv.getStageCompInvEntry(m_myCompInstall.getCompInstallID());
            }
            /*
             * First copy of default Entries.
             */
            Vector vDefEntries = fg.getDefaultEntries();
            if (vDefEntries != null) {
                // Switch disks if we are installing and need to.
                if (m_pullSession.isInstallMode()) {
                    ensureValidDisk(nDiskNumber);
                }
                // Work on a copy of the inputs.
                Vector inputsCopy = (Vector) inputs.clone();
                // Processing default group
                if (isGroupArchived) {
                    // The default entries live in "<jar name>.jar". Sub-groups use "<jar
                    // name>.<lang set>.<plat set>.jar", e.g. language set 2 and platform set 5
                    // give "<jar name>.2.5.jar".
                    String sGroup = fg.getJarName() + ".jar";
                    _logger.finer("calling CopyGroupAction for default Group :" + sGroup);
                    copyGroupActionInner(sGroup, vDefEntries, lid, inputsCopy, actionExcHandlerArr, installFlag,
                            deinstallFlag, cloneFlag, isDllGroup, true, true);
                }
                else {
                    //
                    // unarchived group : path relative to stage location
                    //
                    String relLoc = fg.getGroupLocation();
                    copyExpandedGroupActionInner(relLoc, vDefEntries, lid, inputsCopy, actionExcHandlerArr, installFlag,
                            deinstallFlag, cloneFlag, isDllGroup);
                }
            }
            /*
             * For the rest of the subgroups.
             */
            _logger.finer("Number of LangSets :" + numLS);
            for (int i = 0; i < numLS; i++) {
                lsInd = ((Integer) (relLangSets.elementAt(i))).intValue();
                for (int j = 0; j < numPS; j++) {
                    // Switch disks if we are installing and need to.
                    if (m_pullSession.isInstallMode()) {
                        ensureValidDisk(nDiskNumber);
                    }
                    int psInd = ((Integer) (relPlatSets.elementAt(j))).intValue();
                    // Pairs with no file entries produce no archive lookup at all.
                    if (fg.containsFileEntriesForLangPlat(lsInd, psInd)) {
                        String groupJarName = fg.getJarName() + "." + lsInd + "." + psInd + ".jar";
                        gpEntries = null;
                        boolean bEntriesLoaded = true;
                        if ((bLoadFileGroup == false) && (isGroupArchived)) {
                            bEntriesLoaded = true;
                        }
                        else {
                            gpEntries = fg.getEntriesForLangPlatSet(lsInd, psInd);
                            bEntriesLoaded = (gpEntries != null);
                        }
                        if (bEntriesLoaded) {
                            // Work on a copy of the inputs.
                            Vector inputsCopy = getParamVectorClone(inputs);
                            if (isGroupArchived) {
                                _logger.finest("Within copyGroupAction : isGroupArchived is true");
                                copyGroupActionInner(groupJarName, gpEntries, lid, inputsCopy, actionExcHandlerArr,
                                        installFlag, deinstallFlag, cloneFlag, isDllGroup, bLoadFileGroup, false);
                            }
                            else {
                                _logger.finest("Within copyGroupAction : isGroupArchived is false");
                                String groupRelLoc = fg.getGroupLocation();
                                _logger.finest("Within copyGroupAction : groupRelLoc is " + groupRelLoc);
                                copyExpandedGroupActionInner(groupRelLoc, gpEntries, lid, inputsCopy, actionExcHandlerArr,
                                        installFlag, deinstallFlag, cloneFlag, isDllGroup);
                            }
                            // Entries are unloaded right after their archive is copied, so at most
                            // one sub-group's entries stay in memory.
                            if (gpEntries != null) {
                                fg.unloadFileEntries(lsInd, psInd);
                            }
                        }
                    }
                }
            }
            // Unload the file entries.
            fg.unloadFileEntries();
        }
        else
        {
            String groupJarName = fg.getJarName() + ".jar";
            Vector gpEntries = fg.getEntries();
            // Old-style groups are copied from a single archive, with the caller's inputs used
            // directly, not copied.
            copyGroupActionInner(groupJarName, gpEntries, lid, inputs, actionExcHandlerArr, installFlag, deinstallFlag,
                    cloneFlag, isDllGroup, true, false);
        }
    }

    protected void copyGroupActionInner(String groupJarName,
            Vector gpEntries,
            OiiiLibraryID lid, Vector inputs, OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag,
            boolean deinstallFlag, boolean cloneFlag, boolean isDllGroup, boolean bLoadFileGroup, boolean bDefaultGroup)
            throws OiilActionException, OiifbCancelException {
        // An empty entry list means nothing to copy. A null list still goes ahead, so the action
        // is called without entries.
        if (gpEntries != null) {
            int numEntries = gpEntries.size();
            if (numEntries < 1) {
                return;
            }
        }
        OiiiCompInstallID myID = m_myCompInstall.getCompInstallID();
        OiiiSourceAccess sAccess = m_pullSession.getSourceAccess();
        // Fetch the jar file and pass its temp loc to the action.
        String jarFile = null; // Set this to null so it will cause
        // an error if not set below
        if (m_pullSession.isInstallMode()) {
            try {
                jarFile = sAccess.fetchCompFilesJar(myID, groupJarName, null);
            }
            catch (IOException ioe) {
                // With bLoadFileGroup false, a missing archive is skipped silently.
                if (bLoadFileGroup == false) {
                    return;
                }
                if (ioe instanceof SocketException) {

                    if (sAccess.isHttpStage()) {
                        _logger.info(ioe.getMessage());
                        boolean bRetry = showErrorDlg(OiixResourceBundle.getString("S_HTTP_COPY_FAILS_DUE_TO_SOCKET_EXCEPTION"));
                        if (bRetry) {
                            // Retry re-enters this method with the same arguments. The dialog
                            // keeps offering retry until the user declines or cancels.
                            copyGroupActionInner(groupJarName, gpEntries, lid, inputs, actionExcHandlerArr,
                                    installFlag, deinstallFlag,
                                    cloneFlag, isDllGroup, bLoadFileGroup, bDefaultGroup);
                            return;
                        }
                        else {
                            // handleException throws on Stop All or Stop Only. Any other choice
                            // returns, and the copy goes on with a null jar location.
                            handleException(ioe.getMessage());
                        }
                    }
                    else {
                        handleException(ioe.getMessage());
                    }
                }
                else {
                    handleException(ioe.getMessage());
                }
            }
        }
        // Element order here is JarLoc, gpEntries, installSession, compInstallation, DllGroup,
        // DefaultGroup, ProgressListener. doActionImpl adds further implicit arguments after
        // these.
        String actionName = "copyGroupFromJar";
        OiilActionInputElement aie = new OiilActionInputElement("JarLoc", jarFile);
        inputs.addElement(aie);
        aie = new OiilActionInputElement("gpEntries", gpEntries);
        inputs.addElement(aie);
        aie = new OiilActionInputElement("installSession");
        inputs.addElement(aie);
        aie = new OiilActionInputElement("compInstallation");
        inputs.addElement(aie);
        aie = new OiilActionInputElement("DllGroup", OiixUtilityOps.booleanValueOf(isDllGroup));
        inputs.addElement(aie);
        aie = new OiilActionInputElement("DefaultGroup", OiixUtilityOps.booleanValueOf(bDefaultGroup));
        aie.setImplicit(true);
        inputs.addElement(aie);
        aie = new OiilActionInputElement("ProgressListener", m_oListener);
        aie.setImplicit(true);
        inputs.addElement(aie);
        doActionImpl(lid, actionName, inputs, actionExcHandlerArr, installFlag, deinstallFlag, cloneFlag);

        // The fetched archive is released only after the action returns normally.
        if (m_pullSession.isInstallMode()) {
            sAccess.releaseCompFilesJar(myID, jarFile);
        }
    }

    protected void copyExpandedGroupActionInner(String groupRelLoc, Vector gpEntries,
            OiiiLibraryID lid, Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag, boolean deinstallFlag, boolean cloneFlag,
            boolean isDllGroup) throws OiilActionException, OiifbCancelException {
        // Unlike copyGroupActionInner, a null entry list is not allowed here; only an empty one
        // returns early.
        int numEntries = gpEntries.size();
        if (numEntries < 1) {
            return;
        }
        OiiiCompInstallID myID = m_myCompInstall.getCompInstallID();
        OiiiSourceAccess sAccess = m_pullSession.getSourceAccess();
        String actionName = "copyExpandedGroup";
        OiilActionInputElement aie = new OiilActionInputElement("groupRelLoc", groupRelLoc);
        inputs.addElement(aie);
        aie = new OiilActionInputElement("gpEntries", gpEntries);
        inputs.addElement(aie);
        aie = new OiilActionInputElement("installSession");
        inputs.addElement(aie);
        aie = new OiilActionInputElement("compInstallation");
        inputs.addElement(aie);
        aie = new OiilActionInputElement("DllGroup", OiixUtilityOps.booleanValueOf(isDllGroup));
        inputs.addElement(aie);
        aie = new OiilActionInputElement("ProgressListener", m_oListener);
        aie.setImplicit(true);
        inputs.addElement(aie);
        _logger.finest("Within copyExpandedGroupActionInner : about to do doActionImpl");
        doActionImpl(lid, actionName, inputs, actionExcHandlerArr, installFlag, deinstallFlag, cloneFlag);
    }

    /**
     * getAction
     * 
     * @param actionName - the action you are looking for
     * @param lLoader - the library loader that contains the action
     * @return OiilAction - object
     */
    private OiilAction getAction(String actionName, OiisActionLibLoader lLoader) throws OiifbCancelException {
        OiilAction action = null;
        boolean tryAgain = false;
        OiiiLibraryID lid = lLoader.getLibraryID();
        // Loops only while the user asks to retry loading after an IOException. Other failures go
        // to handleException, which either throws a cancel or leaves action null.
        do {
            tryAgain = false;
            try {
                action = lLoader.getAction(actionName, OiixPlatform.getCurrentPlatform());
                if (action == null) {
                    _logger.warning("Action object created is NULL"); // This
                                                                      // should
                                                                      // NOT
                                                                      // happen
                    throw new IOException(OiixResourceBundle.getString("S_ACTION_UNAVAILABLE"));
                }
            }
            catch (IOException ioe) {
                _logger.warning(StringUtil.getStackTrace(ioe));
                try {
                    // Let the user retry loading the library.
                    String errMsg = OiixResourceBundle.getString("S_ERROR_LOADING",
                            new String[] { lid.getName() });
                    _logger.warning(ioe.getMessage());
                    tryAgain = showErrorDlg(errMsg);
                }
                catch (OiifbCancelException ce) {
                    throw ce;
                }
                catch (Exception e) {
                    _logger.finest(StringUtil.getStackTrace(e));
                }
            }
            catch (Exception e) {
                _logger.warning(OiixResourceBundle.getString("S_EXCEPTION_NOT_FOUND") + actionName
                        + OiixResourceBundle.getString("S_IN_LIBRARY") + lid);
                _logger.finest(StringUtil.getStackTrace(e));
                handleException(e.getMessage());
            }
        } while (tryAgain == true);

        return action;
    }

    /**
     * Runs the action from the library with the implicit arguments added and records it in the action log.
     */
    protected void doActionImpl(OiiiLibraryID lid, String actionName, Vector inputs,
            OiilExceptionHandler[] actionExcHandlerArr, boolean installFlag, boolean deinstallFlag, boolean cloneFlag)
            throws OiilActionException, OiifbCancelException {
        long lTime = 0;
        String sDbgMsg = null;
        if (OiixDebug.PRINT_VERBOSETIME) {
            // Create the debug message
            sDbgMsg = ACTIONSTART_PREFIX + m_sCurCompName + ACTION_MSGDELIM + actionName;
            lTime = System.currentTimeMillis();
        }

        // A library with no platform list is treated as available everywhere.
        if (lid.getPlatforms().size() != 0) {
            if (!lid.forPlatform(OiixPlatform.getCurrentPlatform())) {
                // Do nothing. The current platform does not have this lib.
                // Up the actions executed so actions can be defined for any
                // library for any platform.
                if (m_nCurrentPhaseFlowCount > 0) {
                    m_oListener.addBytes(OiifwActionsPhaseWCDE.getActionSize());
                    m_nActionsExecuted++;
                }

                return;
            }
        }

        // NORMAL: the action is executed and, unless ignored, recorded.
        int actionMode = NORMAL;
        OiiiCompInstallID myID = null;
        OiisActionLibLoader lLoader = null;

        // Add the Install Time session as the implicit input parameter
        inputs = OiilActionInputElement.addImplicitArg(inputs, m_instTimeSession, "installSession");
        if (m_myCompInstall != null) {
            myID = m_myCompInstall.getCompInstallID();

            // Add the Component Install as the implicit input parameter.
            inputs = OiilActionInputElement.addImplicitArg(inputs, m_myCompInstall, "compInstallation");
        }
        // Always provide the ProgressListener as an implicit argument.
        inputs = OiilActionInputElement.addImplicitArg(inputs, m_oListener, "ProgressListener");

        // Component name and version as implicit arguments.
        inputs = OiilActionInputElement.addImplicitArg(inputs, m_sCurCompName, "ComponentName");
        inputs = OiilActionInputElement.addImplicitArg(inputs, m_sCurCompVersion, "ComponentVersion");

        // Retrieve the remote nodes from session context and add them to
        // the action's input parameter
        String[] remoteNodes = (String[]) m_instTimeSession.getSessionContext().getVarValue("REMOTE_NODES");
        if (remoteNodes != null && remoteNodes.length > 0) {
            inputs = OiilActionInputElement.addImplicitArg(inputs, remoteNodes, "remoteNodes");
        }

        int homeIndex = m_instTimeSession.getOHIndex();
        // Use the home index of the component the action library is loaded from.
        if (myID != null && m_instTimeSession instanceof OiicPullSession) {
            homeIndex = ((OiicPullSession) m_instTimeSession).getHomeIndex(myID);
        }

        try {
            // The Install Time session should provide the loader up to the
            // point of install logging
            lLoader = m_instTimeSession.getActionLibLoader(myID, lid, homeIndex);

            if (lLoader == null) { // This should never happen.
                throw new IOException(OiixResourceBundle.getString("S_LOADER_NOT_FOUND"));
            }
        }
        catch (IOException ioe) {
            _logger.finest(StringUtil.getStackTrace(ioe));
            handleException(ioe.getMessage());
            return;
        }

        // Log what is being done. Exceptions are still caught.
        toLog(lLoader.getLibraryID(), actionName, inputs);
        if (!(lLoader.isActionAvailable(actionName, OiixPlatform.getCurrentPlatform()))) {
            StringBuffer sb = new StringBuffer();
            sb.append(OiixResourceBundle.getString("S_ACTION"));
            sb.append(" '").append(actionName).append("' ");
            sb.append("from library '");
            sb.append(lid.getName()).append(lid.getVersion()).append("' ");
            sb.append("is not supported on the current platform '");
            sb.append(OiixPlatform.getCurrentPlatformCommonNameEx());
            sb.append(" ' . This action is skipped on the current platform. ");
            String debugMsg =
                    "If this is an error, fix the library to support the\tcurrent platform and update the shiphome. "
                            +
                            "It is best practice to define the libraries support ALL_PLATFORMS, UNIX or Windows. "
                            + "It is not advisable to list specific platforms except in exception cases.";
            _logger.info(sb.toString() + debugMsg);

            // Up the actions executed so actions can be defined for any
            // library for any platform.
            if (m_nCurrentPhaseFlowCount > 0) {
                m_oListener.addBytes(OiifwActionsPhaseWCDE.getActionSize());
                m_nActionsExecuted++;
            }

            return;
        }

        OiilAction action = getAction(actionName, lLoader);

        if (actionMode == OiisCompActions.SIMULATE) {
            // Only log the simulation. Does nothing to system.
            _logger.info(action.getDescription(inputs));
        }
        else if (actionMode == OiisCompActions.RESUME) {
            // RESUME mode does nothing.
            return;
        }
        else { // Do the action.

            // Vectors to keep track of log output and backups.
            Vector logObjects = new Vector();
            Vector backupObjects = new Vector();

            // Execute the action.

            boolean ignore = doActionWithException(actionName, action, inputs, installFlag, cloneFlag,
                    actionExcHandlerArr, logObjects, backupObjects);

            // Record the action in the action log of the component.
            if (!(m_instTimeSession.isCloneMode())) {
                if (ignore == false) {
                    if (myID != null) {
                        // Remove the last entry from inputs.
                        int nSize = inputs.size();
                        if (nSize > 0) {
                            inputs.removeElementAt(nSize - 1);
                        }

                        inputs = OiilActionInputElement.nullImplicitArg(inputs);
                        // For copy-group actions the logged inputs omit gpEntries. The action
                        // itself still received them.
                        Vector logInputs = processInputsForGroupElements(lid, actionName, inputs);

                        // Parameterize the logged values
                        parameterizeLogValues(logInputs);
                        // iterate thru log objects as well
                        parameterizeLogValues(logObjects);

                        OiiolActionLogEntry ale = new OiiolActionLogEntry(lid, actionName, logInputs, logObjects,
                                backupObjects, installFlag, deinstallFlag);
                        try {
                            if (m_pullSession == null) {
                                _logger.warning("m_pullSession is null");
                            }
                            else if (m_pullSession.getActionsPhaseWCDE() == null) {
                                _logger.warning("installActionsPhase is null");
                            }

                            m_pullSession.getActionsPhaseWCDE().addLogEntry(myID, ale);
                        }
                        catch (IOException ioe) {
                            _logger.warning(StringUtil.getStackTrace(ioe));
                        }
                    }
                }
            }
        }

        if (OiixDebug.PRINT_VERBOSETIME) {
            long lCurTime = System.currentTimeMillis();
            OiixDebug.printTimeMsg(sDbgMsg, lCurTime - lTime);
        }
    }

    /**
     * Parameterizes the non-implicit input elements and string values of the given log vector. Called by doActionImpl.
     */

    private void parameterizeLogValues(Vector vInputs) {
        // Three kinds of log entries are handled: non-implicit input elements, nested vectors of
        // log objects, and bare strings. All other objects are left unchanged.
        int nSize = vInputs.size();
        for (int i = 0; i < nSize; i++) {
            Object oInput = vInputs.elementAt(i);
            if (oInput instanceof OiilActionInputElement) {
                OiilActionInputElement oElem = (OiilActionInputElement) oInput;

                // Leave implicit values alone!
                if (!oElem.isImplicit()) {
                    _logger.finest("Parameterizing : " + oElem.getParamName());
                    _logger.finest("Log Value : " + oElem.getLogValue());

                    Object oValue = oElem.getObject();
                    if (oValue != null) {
                        // Only the local trace value is masked; the element itself is still
                        // parameterized below.
                        if (oElem.isSecure()) {
                            oValue = OiixResourceBundle.getString(OiisVariable.LOG_VAR_PROTECTED_RESOURCE);
                        }
                        _logger.finest("Value : " + oValue);

                        parameterize(oElem);
                    }
                }
            }
            else if (oInput instanceof Vector) {
                Vector vObjects = (Vector) oInput;

                // Parameterize string elements and input elements,
                // leave other objects alone
                int nLogObjCount = vObjects.size();
                for (int j = 0; j < nLogObjCount; j++) {
                    Object oLogObj = vObjects.elementAt(j);
                    if (oLogObj instanceof OiilActionInputElement) {
                        parameterize((OiilActionInputElement) oLogObj);
                    }
                    else if (isPrimitiveType(oLogObj)) {
                        vObjects.setElementAt(parameterizeOldValue(oLogObj), j);
                    }
                }
            }
            else {
                // Parameterize string elements, leave other objects alone
                if (isPrimitiveType(oInput)) {
                    vInputs.setElementAt(parameterizeOldValue(oInput), i);
                }
            }
        }
    }

    /**
     * Only Strings count; null is never parameterized.
     */
    private static boolean isPrimitiveType(Object obj) {
        if (obj != null) {
            return obj instanceof String;
        }
        else {
            return false;
        }
    }

    private void parameterize(OiilActionInputElement oElem) {
        Object _val = oElem.getObject();

        // Each array value is parameterized separately, with ORACLE_HOME replaced first.
        if (_val instanceof String[]) {
            // Parameterize each value of the array.
            String[] saArgValues = (String[]) _val;
            int nNumValues = saArgValues.length;
            String[] newValues = new String[nNumValues];
            for (int j = 0; j < nNumValues; j++) {
                newValues[j] = parameterizeArgument(saArgValues[j], m_myCompInstall.getContext());
            }
            oElem.setObject(newValues);
            if (oElem.isSecure()) {
                _logger.finest("Parameterized log value : "
                        + OiixResourceBundle.getString(OiisVariable.LOG_VAR_PROTECTED_RESOURCE));
            }
            else {
                _logger.finest("Parameterized log value : " + newValues);
            }
        }
        else if (isPrimitiveType(_val)) {
            // Parameterize primitive (String) log values only
            parameterizeValue(oElem);
        }
    }

    private String parameterizeOldValue(Object obj) {
        String _val = obj.toString();
        _val = OiisIdentifierOps.parameterizeString(_val, m_myCompInstall.getContext());
        _logger.finest("Parameterized log value : " + _val);
        return _val;
    }

    private void parameterizeValue(OiilActionInputElement oElem) {
        String _val = oElem.getLogValue();
        // A log value that already contains '%' is taken as is. In either case the element's
        // object becomes that string, replacing the original value.
        if (!isParameterized(_val)) // Parameterize only if logval
                                    // not already processed.
        {
            _val = (oElem.getObject()).toString();
            _val = OiisIdentifierOps.parameterizeString(_val, m_myCompInstall.getContext());
        }
        if (!oElem.isSecure()) {
            _logger.finest("Parameterized log value : " + _val);
        }
        oElem.setObject(_val);
    }

    private String parameterizeArgument(String sArg, OiisCompContext oContext) {
        OiisVariable oOHVar = oContext.getVariable("ORACLE_HOME");
        String sArgBuf = sArg;

        if (oOHVar != null) {
            String sOHValue = oOHVar.getValue().toString();
            String sVarName = "ORACLE_HOME";
            String sSub = '%' + sVarName + '%';

            // Literal occurrences of the home path become "%ORACLE_HOME%", so logged values do not
            // carry the concrete path.
            sArgBuf = OiisIdentifierOps.replaceAll(sArg, sOHValue, sSub);

            // Windows platform group: also replace the escaped form of the home path
            if (OiixPlatform.isPlatInGroup(OiixPlatform.WINDOWS_GROUP, OiixPlatform.getCurrentPlatform())) {
                // The escaped form is computed once and reused for the life of this object.
                // Example: C:\oh becomes C:\\oh, matching values written with doubled backslashes.
                if (m_sEscapedWinOH == null) { // lazy evaluate
                    String sEsc = "\\";
                    String sRep = "\\\\";
                    m_sEscapedWinOH = OiisIdentifierOps.replaceAll(sOHValue, sEsc, sRep);
                }
                sArgBuf = OiisIdentifierOps.replaceAll(sArgBuf, m_sEscapedWinOH, sSub);
            }
        }

        // now tie in other arguments (e.g. $TMP)
        return OiisIdentifierOps.parameterizeString(sArgBuf, oContext);
    }

    /**
     * getParamVectorClone
     * 
     * @param inputs Vector to copy
     * @return Vector of cloned input elements
     */
    private Vector getParamVectorClone(Vector inputs) {
        int size = inputs.size();
        Vector clonedVector = new Vector(size);
        for (int i = 0; i < size; i++) {
            // Every element must be an OiilActionInputElement, or the cast fails.
            OiilActionInputElement oElem = (OiilActionInputElement) inputs.elementAt(i);
            clonedVector.add(oElem.clone());
        }
        return clonedVector;
    }

    /**
     * doActionWithException
     * 
     * @param actionName - the name of the action
     * @param action - the action object
     * @param inputs - action inputs
     * @param installFlag - install flag
     * @param cloneFlag - clone flag
     * @param actionExcHandlerArr - array that contains the exceptions thrown by the action library
     * @param logObjects - receives the log output of the action
     * @param backupObjects - receives the backups of the action in rollback mode
     * @return ignore
     */
    protected boolean doActionWithException(String actionName, OiilAction action, Vector inputs, boolean installFlag,
            boolean cloneFlag, OiilExceptionHandler[] actionExcHandlerArr, Vector logObjects, Vector backupObjects)
            throws OiifbCancelException {
        boolean retry = false;
        boolean ignore = false;

        boolean bSuppressIgnore = DefaultOraparamIni.isSuppressIgnoreWarnings();

        do {
            retry = false;
            try {
                // The action runs only if installFlag is set in a normal run or cloneFlag is set
                // in clone mode. Otherwise nothing runs, and it still counts as executed below.
                if ((installFlag && !(m_instTimeSession.isCloneMode()))
                        || (cloneFlag && m_instTimeSession.isCloneMode())) {
                    if (action == null) {
                        _logger.warning("Action object created is NULL"); // This
                                                                          // should
                                                                          // NOT
                                                                          // happen
                    }

                    try {
                        // In rollback mode the action also fills backupObjects, which become part
                        // of the log entry.
                        if (m_instTimeSession.inRollbackMode()) {
                            action.saveAndInstallAction(inputs, logObjects, backupObjects);
                        }
                        else if (m_instTimeSession.isCloneMode()) {
                            // In clone mode only clone-capable actions run. Others are skipped
                            // with a warning line in the log.
                            if (action instanceof OiilActionCloneCapable) {
                                ((OiilActionCloneCapable) action).cloneAction(inputs, logObjects);
                            }
                            else {
                                String sDesc = OiixResourceBundle.getString("S_ACTION_SKIPPED_AT_CLONE",
                                        new String[] { actionName });
                                String sMsg = OiixResourceBundle.getString("S_LOG_ALERT_WARNING") + " " + sDesc;
                                _logger.info(sMsg);
                            }
                        }
                        else {
                            action.installAction(inputs, logObjects);
                        }
                    }
                    catch (RuntimeException re) {
                        _logger.finest(StringUtil.getStackTrace(re));
                        String exMsg = re.getMessage();
                        if (exMsg == null) {
                            exMsg = OiixResourceBundle.getString("S_UNCAUGHT_RUNTIME_ACTION");
                        }
                        // Wrapping in OiilActionException sends runtime failures through the same
                        // handler lookup as library exceptions. Handlers registered under
                        // UNCAUGHT_RUNTIME_EX_NAME match them.
                        throw new OiilActionException(UNCAUGHT_RUNTIME_EX_NAME, exMsg, -1);
                    }

                }

            }
            catch (OiilActionException ae) {
                StringBuffer sb = new StringBuffer();
                sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_ACTION"));
                sb.append(actionName);
                sb.append(_ls);
                sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_NAME"));
                sb.append(ae.getExceptionName());
                sb.append(_ls);
                sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_STRING"));
                sb.append(ae.getExceptionString());
                sb.append(_ls);
                sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_SEVERITY"));
                sb.append(ae.getExceptionSeverity());
                _logger.info(sb.toString());
                sb = new StringBuffer();

                _logger.finest("ACTION EXCEPTION CATCH BLOCK");
                String excName = ae.getExceptionName();
                _logger.finest("EXCNAME :" + excName);
                int index = -1;
                if (actionExcHandlerArr != null) {
                    _logger.finest("NON NULL EXC HANDLER ARR");
                    for (index = 0; index < actionExcHandlerArr.length; index++) {
                        OiilExceptionHandler exHndlr = actionExcHandlerArr[index];
                        if (exHndlr != null) {
                            _logger.finest("Value at index " + index + " " + exHndlr.getHandlerIntlName());
                            // Handlers are matched by exact exception name. The first match
                            // decides the outcome.
                            if (excName.equals(exHndlr.getHandlerIntlName())) {
                                _logger.finest("THE CLASS NAME IS : " + exHndlr.getClass().getName());
                                if (exHndlr instanceof OiilExceptionFailure) {
                                    sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_HANDLING_FAIL"));
                                    _logger.finest("Exception failure case");
                                    // Popup a fail dialog here and do cancel ops
                                    int button_ops = 0;
                                    // Failure handlers offer Stop All and Stop Only only;
                                    // there is no retry or continue.
                                    button_ops = button_ops | OiicInstallCancelHandler.STOP_ALL;
                                    button_ops = button_ops | OiicInstallCancelHandler.STOP_ONLY;
                                    String instMsg = ae.getMessage();
                                    String userMsg = ((OiilExceptionFailure) exHndlr).getFailMsg();
                                    OiicInstallCancelHandler actionDlg = OiicSessionInterfaceManager.getInterfaceManager()
                                            .getInstallCancelHandler(button_ops,
                                                    (!StringUtil.isNullOrEmpty(userMsg) && (!userMsg.equals("null"))) ? userMsg
                                                            : instMsg,
                                                    0);

                                    int userInput = actionDlg.doCancelOperation(true);
                                    switch (userInput) {
                                    case OiicInstallCancelHandler.STOP_ALL:
                                        sb.append(OiixResourceBundle.getString("S_LOG_USER_SELECTED_STOPALL"));
                                        _logger.info(sb.toString());
                                        // Stop All cancels the whole session; Stop Only below
                                        // passes false to OiifbCancelException.
                                        throw new OiifbCancelException(ae.getMessage(), true);
                                    case OiicInstallCancelHandler.STOP_ONLY:
                                        sb.append(OiixResourceBundle.getString("S_LOG_USER_SELECTED_STOPONLY"));
                                        _logger.info(sb.toString());
                                        throw new OiifbCancelException(ae.getMessage(), false);
                                    case OiifjInstallCancelDlg.CLOSED:
                                        sb.append(OiixResourceBundle.getString("S_LOG_USER_SELECTED_STOPALL"));
                                        _logger.info(sb.toString());
                                        // Window closed: the installer exits. If exit returns,
                                        // control falls through to default and the loop ends
                                        // without ignoring the error.
                                        OiicExitOps.getExitOps().exit();
                                    default:
                                    }
                                    break;
                                }
                                else if (exHndlr instanceof OiilExceptionContinue) {
                                    sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_HANDLING_IGNORE"));
                                    // This is ignore case. Ignore the exc and
                                    // return
                                    // do not propagate exc
                                    ignore = true;
                                    break;
                                }
                                else if (exHndlr instanceof OiilExceptionDlg) {
                                    sb.append(OiixResourceBundle.getString("S_LOG_EXCEPTION_HANDLING_OPTIONS"));

                                    int button_ops = 0;
                                    // Dialog handlers offer Retry and Continue as
                                    // configured. Answers STOP_ALL and STOP_ONLY stop all or stop only.
                                    if (((OiilExceptionDlg) exHndlr).getRetry()) {
                                        button_ops = button_ops | OiifbIRetry.RETRY;
                                        sb.append(OiixResourceBundle.getString("S_LOG_RETRY1"));
                                    }
                                    if (((OiilExceptionDlg) exHndlr).getContinue()) {
                                        sb.append(OiixResourceBundle.getString("S_LOG_IGNORE1"));
                                        button_ops = button_ops | OiifbIRetry.CONTINUE;
                                    }
                                    // With neither Retry nor Continue requested, both are offered.
                                    if (button_ops == 0) {
                                        button_ops = button_ops | OiifbIRetry.RETRY;
                                        button_ops = button_ops | OiifbIRetry.CONTINUE;
                                        _logger.finest("Button OPS was 0 so being made 3 ");
                                    }
                                    int userInput = OiifbIRetry.CONTINUE; // default
                                    // if err msg set use it; else use one from ex
                                    String instMsg = ae.getMessage();
                                    String userMsg = ((OiilExceptionDlg) exHndlr).getErrMsg();
                                    // When ignore warnings are suppressed and Continue is allowed,
                                    // no dialog is shown. userInput keeps its default of CONTINUE, so the
                                    // action is treated as ignored.
                                    if (bSuppressIgnore && (button_ops & OiifbIRetry.CONTINUE) == OiifbIRetry.CONTINUE) {
                                        _logger.info("Warning Ignored :" + instMsg);
                                    }
                                    else {
                                        // Handle dialog creation in retry class
                                        OiifbIRetry actionDlg = OiicSessionInterfaceManager.getInterfaceManager()
                                                .getRetryHandler(
                                                        (!StringUtil.isNullOrEmpty(userMsg) && (!userMsg.equals("null"))) ? userMsg
                                                                : instMsg,
                                                        button_ops, 0);
                                        boolean isAPIMode = Boolean.getBoolean("oracle.installer.ouiApiMode");
                                        if (OiicPullSession.isSilentMode() == false && !isAPIMode) {
                                            ((OiifjInstallErrorDlg) actionDlg).setExitOnCancel(true);
                                        }
                                        // If silent mode then set unsuccessful
                                        // installation
                                        if ((OiicPullSession.isSilentMode()) && (!isAPIMode)) {
                                            if ((button_ops & OiifbIRetry.CONTINUE) == OiifbIRetry.CONTINUE
                                                    || (button_ops & OiifbIRetry.RETRY) == OiifbIRetry.RETRY) {
                                                OiicInstallTimeSession oSession = OiicSessionInterfaceManager.getInterfaceManager().getSession();
                                                if (oSession != null && oSession instanceof OiicInstallSession)
                                                    ((OiicInstallSession) oSession).setSuccessfullInstallation(false);
                                            }
                                        }
                                        userInput = actionDlg.doModal();
                                        actionDlg = null;
                                        Thread.yield();

                                    }

                                    sb.append(_ls);
                                    sb.append(OiixResourceBundle.getString("S_LOG_USER_CHOICE"));

                                    switch (userInput) {
                                    case OiifbIRetry.RETRY:
                                        sb.append(OiixResourceBundle.getString("S_LOG_RETRY2"));
                                        retry = true;
                                        break;
                                    case OiifbIRetry.CONTINUE:
                                        sb.append(OiixResourceBundle.getString("S_LOG_IGNORE2"));
                                        ignore = true;
                                        break;
                                    case OiifbIRetry.STOP_ALL:
                                        sb.append(OiixResourceBundle.getString("S_LOG_USER_SELECTED_STOPALL"));
                                        _logger.info(sb.toString());

                                        // In API mode, Stop All is reported to the caller as a
                                        // cancel. Otherwise the process exits.
                                        if (Boolean.getBoolean("oracle.installer.ouiApiMode")) {
                                            throw new OiifbCancelException(ae.getMessage(), true);
                                        }
                                        else {
                                            OiicExitOps.getExitOps().exit();
                                        }
                                        break;
                                    case OiifbIRetry.STOP_ONLY:
                                        sb.append(OiixResourceBundle.getString("S_LOG_USER_SELECTED_STOPONLY"));
                                        _logger.info(sb.toString());
                                        throw new OiifbCancelException(ae.getMessage(), false);
                                    default:
                                        break;
                                    }
                                    _logger.info(sb.toString());
                                    break;
                                }
                                else {
                                    break;
                                }
                            }
                        }
                    }
                }
                _logger.finest("Index after the for loop is " + index);
                _logger.finest("New changes ");
                // check if no exception handler matched
                if ((index == -1 || (index >= actionExcHandlerArr.length))) {
                    if (m_pullSession != null)
                    {
                        _logger.finest("SPECIAL CASE OF EXC HANDLING");
                        int button_ops = 0;

                        button_ops = button_ops | OiifbIRetry.RETRY;
                        // If Severity Level of the exception is set then
                        // provide a Continue option to proceed further.
                        if (ae.getExceptionSeverity() != -1) {
                            button_ops = button_ops | OiifbIRetry.CONTINUE;
                        }
                        // If the dialog cannot be created, userInput stays 0 and falls to the
                        // default case: no retry, no ignore, and the loop ends.
                        int userInput = 0;
                        try {
                            OiifbIRetry actionDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(
                                    ae.getMessage(),
                                    button_ops, 1);
                            _logger.finest("Action dialog created");
                            userInput = actionDlg.doModal();
                            actionDlg = null;
                            Thread.yield();
                        }
                        catch (Exception e) {
                            _logger.finest(StringUtil.getStackTrace(e));
                        }
                        _logger.finest("after domodal");
                        switch (userInput) {
                        case OiifbIRetry.RETRY:
                            retry = true;
                            break;
                        case OiifbIRetry.CONTINUE:
                            // when exiting on make failure is requested, cancel the whole session
                            if (Boolean.getBoolean("oracle.installer.handleExitForRegisterForMake")
                                    && Boolean.getBoolean("oracle.installer.exitOnMakeFailure")) {
                                ignore = false;
                                _logger.info(ae.getMessage());
                                throw new OiifbCancelException(ae.getMessage(), true);
                            }
                            else {
                                ignore = true;
                                break;
                            }
                        case OiifbIRetry.STOP_ALL:
                            throw new OiifbCancelException(ae.getMessage(), true);

                        case OiifbIRetry.STOP_ONLY:
                            throw new OiifbCancelException(ae.getMessage(), false);
                        default:
                            _logger.finest("NO VALUE FOR USER INPUT");
                            break;

                        }
                    }

                }
            } // End catch(OiilActionException ae)
        } while (retry);

        // Progress is advanced per executed action, except for registerForMake, and only while the
        // phase has a flow count. m_nActionsExecuted still counts every action, so the post-phase
        // top-up does not cover the skipped registerForMake bytes.
        if (!actionName.equalsIgnoreCase("registerForMake")) {
            if (m_nCurrentPhaseFlowCount > 0) {
                m_oListener.addBytes(OiifwActionsPhaseWCDE.getActionSize());
            }
        }
        // This counter pairs with m_nCurrentPhaseFlowCount in the postStateChange* methods, which
        // add bytes only for actions never executed.
        m_nActionsExecuted++;

        // Register the created file or directory with DeInstallInfoHelper so that it gets removed from the file
        // system in case of full deinstall.
        if (OiixNextGenUtil.isNextGen() && (actionName.equalsIgnoreCase("createDir") || (actionName.equalsIgnoreCase("createFile")))) {
            String fileName = null;
            String componentName = m_myCompInstall.getCompInstallID().getName();
            String componentVersion = m_myCompInstall.getCompInstallID().getVersion().getVerString();
            String oraHome = m_myCompInstall.getContext().getVariable("ORACLE_HOME").getValueAsString();
            if (actionName.equalsIgnoreCase("createDir"))
                fileName = (String) this.retItem(inputs, "destination");
            else if (actionName.equalsIgnoreCase("createFile"))
                fileName = (String) this.retItem(inputs, "source");
            if (!StringUtil.isNullOrEmpty(fileName)) {
                Collection<File> files = new ArrayList<File>();
                files.add(new File(fileName));
                try {
                    DeInstallInfoHelper.getInstance().addExtraFilesToDeInstallInfo(new File(oraHome), componentName, componentVersion, files, false);
                }
                catch (Exception ex) {
                    // A registration failure aborts the action path as an unchecked exception. It
                    // is not offered to the exception handlers above.
                    throw new RuntimeException(ex);
                }
            }
            else {
                _logger.warning("The File or Directory created by " + componentName + "_" + componentVersion
                        + " was not registered for deinstall.");
            }
        }

        // true only when the user, a Continue handler or suppressed warnings let a failed action
        // be skipped. doActionImpl then records no log entry for it.
        return ignore;
    } // End doActionWithException

    /**
     * showErrorDlg
     * 
     * @param msg - message
     * @return whether to retry
     * @throws OiifbCancelException - cancelling the operation
     */
    private boolean showErrorDlg(String msg) throws OiifbCancelException {
        int button_ops = 0;
        // Only Retry is offered. Stop All and Stop Only throw; any other answer
        // means no retry.
        button_ops = OiifbIRetry.RETRY;

        OiifbIRetry actionDlg = OiicSessionInterfaceManager.getInterfaceManager().getRetryHandler(msg, button_ops, 0);

        int userInput = actionDlg.doModal();
        actionDlg = null;
        Thread.yield();

        switch (userInput) {
        case OiifbIRetry.RETRY:
            return true;
        case OiifbIRetry.STOP_ALL:
            throw new OiifbCancelException(msg, true);
        case OiifbIRetry.STOP_ONLY:
            throw new OiifbCancelException(msg, false);
        default:
            return false;
        }
    }

    /**
     * @param sc - the stage component entry
     * @return the disk number of the component
     */
    private int getCompDiskNumber(OiiiStageCompInvEntry sc) {
        return sc.getDiskNumber();
    }

    /**
     * @param fg - file group object
     * @param sc - stage component entry
     * @return whether the group is archived
     */
    private boolean isGroupArchived(OiisFileGroup fg, OiiiStageCompInvEntry sc) {
        OiiiStageArchiveInfo sai = sc.getStageArchiveInfo();
        boolean stageArchive =
                (sai != null) ? sai.isArchiveForPlat(OiixPlatform.getCurrentPlatform()) : true;
        boolean grpArchive = (!stageArchive) ? false : (fg.isGroupArchived() == true);
        _logger.finest("isGroupArchived : Archive info " + ((sai != null) ? "present" : "absent") +
                       "; Archive override : " + (stageArchive == false) +
                       "; Grp archive flag : " + (grpArchive == true));
        return grpArchive;
    }

    /**
     * Makes sure the disk with the given number is the current one, asking for it if needed.
     * 
     * @param diskNumber - the disk number needed
     */
    public void ensureValidDisk(int diskNumber) throws OiifbCancelException {
        OiicInstallSession instSession = null;

        // Callers use this only in install mode. In any other mode instSession stays null.
        if (m_pullSession.isInstallMode())
            instSession = (OiicInstallSession) m_pullSession;
        if (instSession.getCurrentDiskNumber() != diskNumber) {
            OiiiSourceAccess sAccess = instSession.getSourceAccess();
            String sRoot = sAccess.getAbsoluteSourceRoot();
            if (instSession.getDiskLabel() == null) // Ignore single-cd
                                                    // installs.
            {
                ;
            }
            else {
                boolean bRetry = true;
                // Repeats until the label file of the requested disk is read or the user declines
                // retry. A cancel answer throws from showErrorDlg.
                while (bRetry) {
                    try {
                        OiisDiskLocator oDiskLocator = new OiisDiskLocator(instSession.getSessionContext());
                        String sNewLoc = oDiskLocator.getDiskLocation(sRoot, instSession.getDiskLabel(), diskNumber);
                        sAccess.createFileLoader(sNewLoc, diskNumber);
                        OiiiCdLabel labelFile = new OiiiCdLabel();
                        labelFile.readLabelFile(sNewLoc);
                        instSession.setCurrentDisk(labelFile);
                        bRetry = false;
                    }
                    catch (OiiiDiskNotFoundException ie) {
                        bRetry = showErrorDlg(ie.getMessage());
                    }
                    catch (IOException ie) {
                        bRetry = showErrorDlg(ie.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Removes the gpEntries input from a copy of the inputs of copy group actions.
     */
    private Vector processInputsForGroupElements(OiiiLibraryID lid, String actionName, Vector inputs) {
        Vector retVect = inputs;
        if (lid.getName().equalsIgnoreCase("fileActions")
                && (actionName.equals("copyGroupFromJar") || actionName.equals("copyExpandedGroup"))) {
            // The gpEntries element is removed from a copy, so the inputs passed to the action
            // keep it.
            int gpEntriesPos = OiixVectorOps.vectIndexOf(inputs, "gpEntries");
            if (gpEntriesPos != -1) {
                // copy the inputs without the group entries
                retVect = (Vector) inputs.clone();
                retVect.removeElementAt(gpEntriesPos);
            }
        }
        return retVect;
    }

    /**
     * handleException
     * 
     * @param exStr
     * @throws OiifbCancelException
     */
    private void handleException(String exStr) throws OiifbCancelException {
        int button_ops = 0;
        button_ops = button_ops | OiicInstallCancelHandler.STOP_ALL;
        button_ops = button_ops | OiicInstallCancelHandler.STOP_ONLY;
        OiicInstallCancelHandler actionDlg = OiicSessionInterfaceManager.getInterfaceManager()
                .getInstallCancelHandler(button_ops, OiixResourceBundle.getString("S_ERROR_OCCURRED"),
                        1);
        int userInput = actionDlg.doCancelOperation();
        // Stop All and Stop Only throw. Any other answer returns normally and the caller
        // continues.
        switch (userInput) {
        case OiicInstallCancelHandler.STOP_ALL:
            throw new OiifbCancelException(exStr, true);
        case OiicInstallCancelHandler.STOP_ONLY:
            throw new OiifbCancelException(exStr, false);
        default:
            // Installation NOT Suspended in this case.
        }
    }

    /**
     * appendActionToFile logs the action contents
     * 
     * @param stringToAppend = the actions info
     * @param installFlag = flag to tell whether the install flag is set
     * @param deinstallFlag = flag to tell whether the deinstall flag is set
     */
    private void appendActionToFile(String stringToAppend, boolean installFlag, boolean deinstallFlag) {
        StringBuffer tempBuff = new StringBuffer();
        tempBuff.append(stringToAppend);
        // With neither flag set no suffix is added.
        if (installFlag && deinstallFlag) {
            tempBuff.append(OiixResourceBundle.getString("S_INSTALL_DEINSTALL_ACTION"));
        }
        else if (installFlag) {
            tempBuff.append(OiixResourceBundle.getString("S_INSTALL_ONLY_ACTION"));
        }
        else if (deinstallFlag) {
            tempBuff.append(OiixResourceBundle.getString("S_DEINSTALL_ONLY_ACTION"));
        }
        tempBuff.append(System.getProperty("line.separator"));
        new String(tempBuff);
        _logger.info(new String(tempBuff));
    }

    /**
     * @param vDefEntries
     */
    private void addToRACFilesList(Vector vDefEntries) {
        boolean bCluster = false;
        String[] remoteNodes = (String[]) m_instTimeSession.getSessionContext().getVarValue("REMOTE_NODES");
        if (remoteNodes != null && remoteNodes.length > 0) {
            bCluster = true;
        }
        // File copies are logged for cluster propagation only when remote nodes exist.
        if (bCluster == false)
            return;

        if (vDefEntries != null) {
            Enumeration en = vDefEntries.elements();
            while (en.hasMoreElements()) {
                OiisPathEntry oPathEntry = (OiisPathEntry) en.nextElement();
                if (oPathEntry instanceof OiisFileEntry) {
                    OiisFileEntry oFileEntry = (OiisFileEntry) oPathEntry;
                    String sDestFile = oFileEntry.getDestination();

                    sDestFile = m_myCompInstall.instantiate(sDestFile);

                    // exclude CFS directory and contents
                    OiipgCFSDriveCheck cfsDriveCheck =
                            OiipgCFSDriveCheck.getCFSDriveChecker();
                    // Destinations on a cluster file system are skipped.
                    if (!cfsDriveCheck.isDriveOnCFS(sDestFile)) {
                        if (oFileEntry.isDirectoryEntry()) {
                            OiipgClusterLogger.logDirCommands(sDestFile);
                        }
                        else {
                            OiipgClusterLogger.logCopyFile(sDestFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Whether the value already contains a % tag marker.
     */
    private boolean isParameterized(String value) {
        // Any '%' counts, not only a complete %NAME% tag.
        return ((null != value) && (value.indexOf("%") >= 0));
    }

    /**
     * retItem
     * 
     * @param inputs
     * @param param
     * @return the value of the named input parameter
     */
    private Object retItem(Vector inputs, String param) {
        return OiilLibraryHelper.retItem(inputs, param);
    }

} // end of OiisCompActions
