/*
 * Runs an install session, interactive or silent. It builds the wizard as a fixed vector of steps
 * indexed by the *_IND constants, loads the central inventory's area control, opens the stage, and
 * registers or reuses the target home under locks. After the actions phase it writes the installed
 * components into the inventory, with their referencer and dependee links and their resource
 * files. State is shared through the session context's variables (ORACLE_HOME, ORACLE_HOME_NAME,
 * ORACLE_BASE, FROM_LOCATION), the target area control, the current home index and the current
 * disk label. A target area control must exist, set by setAreaControls, before setupAccessObjects
 * or setupOHAccessObjects will register the home. updateOracleHome takes the home's writer lock
 * and keeps the home snapshot that saveInventoryWithUpdate later writes back before releasing that
 * lock.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.gdr.installation.Installer;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.nextgen.impl.InstallerBase;
import oracle.sysman.nextgen.inventory.OracleHomeInventoryHelper;
import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbLinearIterator;
import oracle.sysman.oii.oiif.oiifb.OiifbSyncObject;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwInvLocWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwClusterChecksWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwClusterPageSelectorWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwLocationsWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwTextPageWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwValidateOraHomeVarsWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwClusterSessionVarWCCE;
import oracle.sysman.oii.oiif.oiifw.OiifwPrereqWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwRootShWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwSummaryWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwValidateDiskSpaceWCCE;
import oracle.sysman.oii.oiii.OiiNextGenSourceAccess;
import oracle.sysman.oii.oiii.OiiiCdLabel;
import oracle.sysman.oii.oiii.OiiiCompIDPool;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiLibInvEntry;
import oracle.sysman.oii.oiii.OiiiLibType;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfoXMLReader;
import oracle.sysman.oii.oiii.OiiiReleaseNotesInfo;
import oracle.sysman.oii.oiii.OiiiShipHomeInfo;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiTargetAreaControl;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiod.OiiodAdditionalComps;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiio.oiioz.OiiozResponseFileWriter;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;
import oracle.sysman.oii.oiip.oiipg.OiipgPathException;
import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisCompConstants;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisCompLoadingException;
import oracle.sysman.oii.oiis.OiisDepRule;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisDialogLibLoader;
import oracle.sysman.oii.oiis.OiisDiskLocator;
import oracle.sysman.oii.oiis.OiisGenericConstant;
import oracle.sysman.oii.oiis.OiisLibraryLoader;
import oracle.sysman.oii.oiis.OiisQueryLibLoader;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixHelp;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixTeePrintStream;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Fields such as m_depEngine, m_sessionContext, m_sourceAccess, m_sessionPlan, m_iter,
 * m_namespaceTable, m_oCopiedLibs, m_oOhLocName, m_IDsToLibLoaders and _savedHomes are not
 * declared here. The constructor and methods assign them, so they come from the superclass chain
 * and are shared with the code there.
 */
public class OiicInstallSession extends OiicPullSession implements OiicNextGenInstallAPISession {
    private static final Logger _logger =
            Logger.getLogger(OiicInstallSession.class.getName());
    /**
     * The index constants are filled from this shared counter during class initialisation. It is
     * declared above them so that its initialiser runs first, and once all of them are assigned it
     * holds 18.
     */
    private static int s_iNextIndex = 0;
    /**
     * Only stored and returned through setInvChanged and isInvChanged; nothing else in this class
     * reads it.
     */
    private boolean m_bInvChanged = false;
    /**
     * Held for callers through setLibsSpaceRequired and getLibsSpaceRequired; no method of this
     * class computes it.
     */
    private long m_lLibsSpaceRequired=0;
    
    /**
     * Held for callers through the matching setter and getter; this class never reads it itself.
     */
    private long m_lLargestFileGroupJarSize=0;

    /**
     * waitOnLoadInv calls sync on this object and signalLoadInv calls signal. setAreaControls
     * signals only after the new target area control is installed, and onBackIntoLocations also
     * signals so that a waiter is released before the session state is reset.
     */
    private OiifbSyncObject m_invSetupSync = new OiifbSyncObject();
    /**
     * Stays null until getIterElements creates it. Each later call to getIterElements replaces it
     * with a new instance, which dispose and disposeUnusedUIObjects then act on.
     */
    private OiicSelCompsInstall m_selCompsInstall = null;
    // The current disk, used to find jars in a multi-CD install.
    private OiiiCdLabel m_curDisk = new OiiiCdLabel();

    //
    // WIZARD ELEMENT INDEX SPACE
    //
    public static final int WELCOME_IND = getNextIndex(0);
    /**
     * Each index below takes the next value from the counter that WELCOME_IND seeded with 0, so
     * declaration order fixes the values: LICENSE_IND is 1, INV_SETUP_IND is 5, DEP_ENGINE_IND is
     * 14 and EXIT_SESSION_IND is 17. Inserting a line here shifts every later index.
     */
    public static final int LICENSE_IND = getNextIndex();
    public static final int REGISTRATION_IND = getNextIndex();
    public static final int INV_LOC_IND = getNextIndex();
    public static final int UNIX_GRP_IND = getNextIndex();
    public static final int INV_SETUP_IND = getNextIndex();
    public static final int SH_LOC_IND = getNextIndex();    //SH stands for ship-home
    public static final int VALIDATE_SHIPHOME_IND = getNextIndex();
    public static final int ACCESS_SETUP_IND = getNextIndex();
    public static final int PICK_SELMTHD_IND = getNextIndex();
    public static final int CLUSTER_SEL_IND = getNextIndex();
    public static final int NODE_SEL_IND = getNextIndex();
    public static final int STG_PICK_COMP_IND = getNextIndex();
    public static final int PUBINV_PICK_COMP_IND = getNextIndex();
    public static final int DEP_ENGINE_IND = getNextIndex();
    public static final int INSTALL_COMP_IND = getNextIndex();
    public static final int MORE_COMP_IND = getNextIndex();
    public static final int EXIT_SESSION_IND = getNextIndex();
    /**
     * Fixed outside the counted range 0 to 17, so getIterElements creates no slot for it and it
     * does not take part in the counter.
     */
    public static final int INST_SUMMARY_IND = 101;

    
    /**
     * Static, so every session in the same JVM shares it. ensureValidDisk prefers it over
     * FROM_LOCATION when choosing where to look for the next disk, and dispose resets it to null.
     */
    private static String s_LastDiskLocation  = null;

    // create a writer that will write out a response file
    OiiozResponseFileWriter m_ResponseFile = null;

    /**
     * Only stored and returned by setAccessFullPath and getAccessFullPath.
     */
    private String m_sAccessFilePath = null;
    /**
     * Only stored and returned by setReadmeInfo and getReadmeInfo.
     */
    private OiiiReleaseNotesInfo m_oReadmeInfo = null;

    /**
     * Stays null until addInstalledTLComp or resetInstalledTLComps runs. saveInventoryWithUpdate
     * passes each entry to installInvUpdate as an upgrade before the main linking pass, then
     * empties the vector.
     */
    private Vector m_vInstalledTLComps;
    
    /**
     * Reseeds the shared counter and post-increments it, so getNextIndex(0) returns 0 and leaves
     * the counter at 1 for the next no-argument call.
     */
    static int getNextIndex(int p_seed) {
        s_iNextIndex = p_seed;
        return s_iNextIndex++;
    }

    /**
     * Returns the current counter value and then increments it, so consecutive calls hand out
     * consecutive indices.
     */
    static int getNextIndex() {
        return s_iNextIndex++;
    }

    /**
     * Creates the writer lazily on first use, so record and other callers always get a writer even
     * if none was set.
     */
    public OiiozResponseFileWriter getResponseFile() {
        if (m_ResponseFile == null) {
            m_ResponseFile = new OiiozResponseFileWriter();
        }
        return m_ResponseFile;
    }

    /**
     * Passing null is allowed; the next getResponseFile call then creates a fresh writer.
     */
    public void setResponseFile(OiiozResponseFileWriter resFile) {
        m_ResponseFile = resFile;
    }

    /**
     * Records the wizard session into the response file.
     **/
    public void record() {
        // Goes through getResponseFile, so a writer exists even if setResponseFile was never
        // called.
        getResponseFile().generate(this);
    }

    /**
     * Both restores share one try block. If restoring System.out throws an IOException, the
     * System.err restore is not attempted, and the exception is dropped without logging.
     */
    public void resetStreams() {
        try {
            OiixTeePrintStream.restoreSystemOut();
            OiixTeePrintStream.restoreSystemErr();
        } catch (IOException e) {
            //nothing to do
        }
    }
    

    /**
     * This and the three accessors below only hold the values for other callers; none of this
     * class's logic depends on them.
     */
    public void setLargestFileGroupJarSize(long lSize){
        m_lLargestFileGroupJarSize = lSize;
    }
    
    public long getLargestFileGroupJarSize(){
        return m_lLargestFileGroupJarSize;
    }
    
    public void  setLibsSpaceRequired(long lSize){
        m_lLibsSpaceRequired = lSize;
    }
    
    public long getLibsSpaceRequired(){
        return m_lLibsSpaceRequired;
    }

    /**
     * An OiifbEndIterateException from the superclass's initialize is logged at finest level and
     * not rethrown, so the caller continues as if initialisation had finished.
     */
    public void initialize() {
        try {
            super.initialize();           
        } catch (OiifbEndIterateException ee) {
            _logger.finest(ee.getMessage());
        }
    }

    /**
     * Both arguments are ignored; construction goes straight to the no-argument constructor.
     */
    public OiicInstallSession(OiicInstaller install,
                              boolean silentMode) throws OiifbEndIterateException {
        this();
    }

    /**
     * The dependency engine and session context are bound to this session before setAreaControls
     * runs. With a null location, that method may still load an alternate inventory found by
     * checkInventoryLocation; if it finds none, it only logs and returns.
     */
    public OiicInstallSession() throws OiifbEndIterateException {
        m_depEngine = new OiiodDepEngine(this);
        m_sessionContext = new OiicSessionContext(this);
        setAreaControls(null);

        //  Setup the system property to notify silent variables that they SHOULD
        //  do their variable validation check (used only for silent mode dispatching)
        if (OiicPullSession.isSilentMode()) {
            // Set only in silent mode, and never cleared in this class, so it stays set for the
            // rest of the JVM.
            System.setProperty("oracle.installer.silentVariableValidation", "true");
        }

        // The HTTP retry count and interval from DefaultOraparamIni are copied into system
        // properties each time a session is constructed, overwriting earlier values.
        System.setProperty("oracle.installer.httpRetryCount",
                           DefaultOraparamIni.getHttpRetryCount());
        System.setProperty("oracle.installer.httpRetryInterval",
                          DefaultOraparamIni.getHttpRetryInterval());
    }

    /**
     * Delegates through the two-argument constructor, which in turn delegates to the no-argument
     * one, so all three constructors build the same state.
     */
    public OiicInstallSession(OiicInstaller install) throws OiifbEndIterateException {
        this(install, false);
    }

    /**
     * Cleans up the allocated datastructures.
     */
    public void dispose() {
        // The session's locks are released first, while the superclass still holds the target
        // area control that dispose drops.
        releaseLocks();
        // Runs after releaseLocks above and before the local cleanup, so the superclass's own
        // disposal completes first.
        super.dispose();
        // The table is emptied before the reference is dropped below, so other holders of the same
        // table also see it empty.
        if (m_namespaceTable != null) {
            m_namespaceTable.clear();
        }
        // The component-selection step disposes its three iterators and its session reference; the
        // field is then nulled so a second dispose skips it.
        if (m_selCompsInstall != null) {
            m_selCompsInstall.dispose();
            m_selCompsInstall = null;
        }
        m_namespaceTable = null;
        // Component help is cleared only outside silent mode.
        if (!OiixInstallUtil.isSilent()) {
            OiixHelp.clearCompHelp();
        }
        // Clearing the static last disk location makes the next session's ensureValidDisk fall
        // back to the parent directory of FROM_LOCATION.
        setLastDiskLocation(null);
    }

    /**
     * This is used to clear out the objects that are not used anymore
     */
    public void disposeUnusedUIObjects() {

        // Drops the pre-state-change pages and the iterator elements up to DEP_ENGINE_IND (14).
        if (m_selCompsInstall != null) {
            // Drops only the pre-state iterator and the interface manager's pre-state elements;
            // the actions and post-install iterators stay for the rest of the run.
            m_selCompsInstall.disposePreStateObjects();
        }
        // m_iter is inherited; it is null until the iterator is created, so this guard keeps the
        // call from failing early in the session.
        if (m_iter != null) {
            m_iter.clearIterElements(DEP_ENGINE_IND);
        }
    }


    /**
     * The install wizard, one step per index constant, run in order: the welcome page, the
     * inventory location and its set-up, the locations page (stage, home and home name), the check
     * of the home variables, the stage set-up (which also registers the home, so the check comes
     * first), the home set-up, the cluster node selection, at DEP_ENGINE_IND the component
     * selection with the summary and the actions phase, and the end-of-installation page. An
     * index without a step of its own passes on in the direction of travel, so the indices stay
     * valid.
     */
    public Vector<OiifbWizOperation> getIterElements() {
        // setElementAt only replaces existing positions, so the vector is first filled with 18
        // pass steps (indices 0 to 17). Otherwise every setElementAt below would be out of range.
        Vector<OiifbWizOperation> iterEls = new Vector<OiifbWizOperation>();
        // Inclusive bounds: WELCOME_IND is 0 and EXIT_SESSION_IND is 17, giving 18 slots. Slots 1,
        // 2, 4, 12, 13, 15 and 16 keep their pass steps.
        for (int i = WELCOME_IND; i <= EXIT_SESSION_IND; i++) {
            iterEls.addElement(new OiicPassStep());
        }
        // The welcome page gets its own index, a title resource key and the key of the setting
        // that governs whether it is shown.
        iterEls.setElementAt(new OiifwTextPageWCDE(m_sessionContext, WELCOME_IND, "S_WELCOME_TITLE", "SHOW_WELCOME_PAGE"), WELCOME_IND);
        // The inventory location page lands in slot 3, and the inventory set-up step below in slot
        // 5.
        iterEls.setElementAt(new OiifwInvLocWCCE(m_sessionContext, -1, -1), INV_LOC_IND);
        iterEls.setElementAt(new OiicInvSetupWCCE(m_sessionContext, -1), INV_SETUP_IND);
        // Slot 6 holds the locations page, which receives its own index SH_LOC_IND.
        iterEls.setElementAt(new OiifwLocationsWCDE(m_sessionContext, SH_LOC_IND), SH_LOC_IND);
        iterEls.setElementAt(new OiifwValidateOraHomeVarsWCCE(m_sessionContext, -1), VALIDATE_SHIPHOME_IND);
        // Stage set-up lands in slot 8 and home set-up in slot 9. Both sit after the home-variable
        // check in slot 7, as the class comment explains.
        iterEls.setElementAt(new OiicInstSHSetupWCCE(m_sessionContext, -1), ACCESS_SETUP_IND);
        iterEls.setElementAt(new OiicInstOHSetupWCCE(m_sessionContext, -1), PICK_SELMTHD_IND);
        // The cluster selector in slot 10 receives NODE_SEL_IND (11) and NODE_SEL_IND + 1 (12, the
        // STG_PICK_COMP_IND pass step) as its two target indices.
        iterEls.setElementAt(new OiifwClusterPageSelectorWCCE(m_sessionContext, NODE_SEL_IND, NODE_SEL_IND + 1),
                             CLUSTER_SEL_IND);
        iterEls.setElementAt(new OiicNodeSelStep(), NODE_SEL_IND);
        // Created here rather than in the constructor so that the field and the slot hold the same
        // instance; its next index is -1, which getNext returns.
        m_selCompsInstall = new OiicSelCompsInstall(this, -1);
        iterEls.setElementAt(m_selCompsInstall, DEP_ENGINE_IND);
        // The end-of-installation page takes the last slot, 17, with its own title key and show
        // setting.
        iterEls.setElementAt(new OiifwTextPageWCDE(m_sessionContext, EXIT_SESSION_IND, "S_END_OF_INSTALL_TITLE", "SHOW_END_OF_INSTALL_PAGE"),
                             EXIT_SESSION_IND);
        return iterEls;
    }

    /**
     * A wizard index without a step of its own: it passes on in the direction of travel.
     */
    private static class OiicPassStep implements OiifbWizOperation {
        /**
         * Stateless, so initialize and dispose have nothing to do.
         */
        public void initialize() {
        }

        /**
         * Returns 1 when travelling back and 0 when travelling forward, encoding only the
         * direction flag.
         */
        public int doOperation(boolean back) {
            return back ? 1 : 0;
        }

        /**
         * Holds no resources, so nothing is released.
         */
        public void dispose() {
        }
    }

    /**
     * The node selection of a cluster install: the nodes given in CLUSTER_NODES form the cluster of
     * this session, so the cluster session variable step sets the node variables and the home's
     * node list from them (the session wrapper clears the setting before a next session). A silent
     * session sent back to it (a node check failed) ends, as at a page.
     */
    private static class OiicNodeSelStep implements OiifbWizOperation {
        /**
         * Stateless; all of the step's effect comes from doOperation.
         */
        public void initialize() {
        }

        /**
         * Going back in silent mode ends the iteration with an exception. Going back interactively
         * returns 1, and going forward sets the cluster flag and returns 0.
         */
        public int doOperation(boolean back) throws OiifbEndIterateException {
            if (back && isSilentMode()) {
                throw new OiifbEndIterateException("");
            }
            if (!back) {
                // addPreStateChangeEls reads this with Boolean.getBoolean, which is true only for
                // the text "true" ignoring case. Only pre-state lists built after this step has
                // run forward include the cluster checks.
                System.setProperty("oracle.srvm.formCluster", "true");
            }
            return back ? 1 : 0;
        }

        public void dispose() {
        }
    }

    /**
     * The namespace table is rebuilt with a single empty inner table keyed by this session's
     * context. setVariables runs next, then the inventory location, the mode "Install" and the
     * UNIX group name are applied in that order.
     */
    public void initSession() throws OiifbEndIterateException {
        m_namespaceTable = new Hashtable<>();
        m_namespaceTable.put(m_sessionContext, new Hashtable<>());
        m_sessionContext.setVariables();

        // Copies the inventory location already held by getInvLoc into the session, so the two
        // stay the same.
        setInventoryLocation(getInvLoc());
        // The mode string "Install" is what later code in the session sees as the session mode.
        setSessionMode("Install");
        // Puts UNIX_GROUP_NAME into the Session Context:
        setUnixGroupName(m_sessionContext);
    }

    /**
     * This method will wait until the inventory has been setup.
     */
    public void waitOnLoadInv() {
        // Waits on the shared sync object until signalLoadInv signals it.
        m_invSetupSync.sync();
    }

    /**
     * This method will signal that the inventory has been setup.
     */
    public void signalLoadInv() {
        // Signalled by setAreaControls after the target area control is replaced, and by
        // onBackIntoLocations.
        m_invSetupSync.signal();
    }

    /**
     * This method is called when the user iterates back into the
     * inventory location page.
     * Any re-initialization needed should go here.
     */
    public void onBackIntoLocations() {
        // Signals first so that anything waiting on the inventory is released before the variables
        // and pools are reset.
        signalLoadInv();
        if (m_sessionContext != null) {
            // The ToplevelComp, DEP_MODE and SELECTED_LANGUAGES variables have their advice flag
            // cleared, so earlier choices are not offered again when the locations page is
            // revisited.
            OiisVariable var = m_sessionContext.getVariable("ToplevelComp");
            var.setAdvice(false);
            var = m_sessionContext.getVariable("DEP_MODE");
            var.setAdvice(false);
            var = m_sessionContext.getVariable("SELECTED_LANGUAGES");
            var.setAdvice(false);
        }
        // Runs after the local advice resets and before the component ID pool is cleared.
        super.onBackIntoLocations();
        // Clears the shared component ID pool after the superclass reset, so IDs from the previous
        // stage are dropped.
        OiiiCompIDPool.getInstance().clearPool();
        // must clear out the stuff from the component helps so that new stuff
        // appears correctly
        OiixHelp.clearCompHelp();
        // must clear out the listener info so that new listeners can be set
        OiicSessionInterfaceManager.getInterfaceManager().setProgressListener(null);

        // reset the PREREQ_CONFIG_LOCATION to default
        try {
        	// The system property and the PREREQ_CONFIG_LOCATION variable are both reset to empty.
        	// A cancel or a setting failure is only logged at info level, and the steps before it
        	// stay done.
        	System.setProperty("oracle.installer.prereqConfigLoc", "");
            OiisVariable oPrereqConfigVar = m_sessionContext.getVariable("PREREQ_CONFIG_LOCATION");
            oPrereqConfigVar.setValue("", true);
        } catch (OiifbCancelException e) {
        	_logger.info(e.getMessage());
        } catch (OiisVarSettingException e) {
        	_logger.info(e.getMessage());
		}
    }

    /**
     * Recursively deletes the scratch path unless
     * oracle.installer.nocleanUpOnExit is set.
     */
    public void cleanupScratchPath() {
        // Skipped when the option oracle.installer.nocleanUpOnExit is set; otherwise the directory
        // in oracle.installer.scratchPath is deleted recursively.
        if (!OiixInstallUtil.isOptionSet("oracle.installer.nocleanUpOnExit")) {
            // Reads the scratch path from the system property at call time, converts it to native
            // form and deletes it recursively.
            String compLoc =
                System.getProperty("oracle.installer.scratchPath");
            String cleanLoc = OiixPathOps.getNativeForm(compLoc);
            _logger.info("Recursively delete: " + cleanLoc);
            File cleanDir = new File(cleanLoc);
            OiixFileOps.recdelete(cleanDir);
        }
    }    
    

    /**
     * release the reader lock
     */
    public void releaseReaderLock() {
        // Without a target area control there is nothing to release. Any exception from the
        // release is logged as a warning and not passed on.
        OiiiTargetAreaControl tac = getTargetAreaControl();
        if (tac != null) {
            try {
                tac.releaseReaderLock();
            } catch (Exception e) {
                _logger.warning(e.toString());
            }
        }
    }

    /**
     * Only stored here; isInvChanged reports it back.
     */
    public void setInvChanged(boolean bChanged) {
        m_bInvChanged = bChanged;
    }

    public boolean isInvChanged() {
        return m_bInvChanged;
    }

    /**
     * This method should be called after the inventory location is known.
     * It loads the install area control for the given inventory location
     * and makes it the target area control.
     *
     * @param sInvLoc The inventory location string.
     */
    public void setAreaControls(String sInvLoc) throws OiifbEndIterateException {
        // Logs the requested location together with this session's identity at finest level before
        // the location is checked.
        _logger.finest("setAreaControls sInvLoc=" + sInvLoc +
                           " this=" + this);
        // if inventory location is not valid, use alternate one        
        sInvLoc = NextGenInventoryUtil.checkInventoryLocation(sInvLoc);
        // An empty result after the alternate-location check logs a warning with the current stack
        // and returns with the area control unchanged. The no-argument constructor depends on this
        // when no inventory is known yet.
        if (StringUtil.isNullOrEmpty(sInvLoc)) {
            _logger.warning("Central Inventory location not yet known");
            _logger.warning(StringUtil.getStackTrace(new Throwable()));
            return;
        }
        OiiiInstallAreaControl iac;
        try {
            // An IOException while loading the area control is logged and rethrown as
            // OiifbEndIterateException carrying the cause.
            iac = OiiiInstallAreaControl.getInstance(sInvLoc);
        } catch (IOException e) {
            _logger.warning(e.getMessage());
            throw new OiifbEndIterateException(e);
        }
        OiiiInstallInventory installInv = iac.getInstallInventory();

        // An area control without an install inventory stops the iteration, with the localized
        // S_NULL_INSTALL_INV message naming the location.
        if (installInv == null) {
            String msg =
                OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                             "S_NULL_INSTALL_INV",
                                             new String[] { sInvLoc });
            _logger.severe(msg);
            throw new OiifbEndIterateException(msg);
        }
        // just set it.
        OiiiInstallAreaControl oiac =
            (OiiiInstallAreaControl)getTargetAreaControl();
        // If the same instance is already the target, the method returns before setInvLoc, the
        // signal and the log set-up, so repeating the call does nothing.
        if (iac == oiac) {
            return;
        } else if (oiac != null) {
            // A different existing control is only logged; the method goes on and replaces it with
            // the new one.
            _logger.warning("@ncc: iac=" + sInvLoc +
                                " oiac=" + oiac.getAreaRoot());
        }
        // The location is recorded before the control is installed. The signal comes after both,
        // so a waiter on waitOnLoadInv sees a complete target area control.
        setInvLoc(sInvLoc);
        setTargetAreaControl(iac);
        // signal that the inv is completly loaded.
        signalLoadInv();

        // The log location is set up only after the new area control is in place.
        setupLogLoc();

        // Logs the localized installer-version prefix followed by the running installer's version.
        _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                   "S_TL_INSTVER") +
                         InstallerBase.getInstallerVersion().toString());
    }


    /**
     * Only delegates to the superclass; the override adds no behaviour.
     */
    protected void setTargetAreaControl(OiiiTargetAreaControl targetAreaControl) {
        super.setTargetAreaControl(targetAreaControl);
    } 

    /**
     * This method sets up the access objects.
     * @throws IOException
     */
    public void setupSHAccessObjects() throws IOException,
    			ClassNotFoundException, OiisCompLoadingException,
    			OiitTargetLockNotAvailableException {
        // Platform optimisation runs before the stage is opened.
        OiixPlatform.optimize();
        
        // Calls the superclass's setup directly, not this class's override, so the home is not
        // registered, no locks are released and setShiphomeProperties does not run here.
        super.setupAccessObjects();
        
        try {
            // Reads the disk label from the source root. A missing label file leaves the previous
            // disk in place, while any other IOException leaves the method.
            m_curDisk.readLabelFile(m_sourceAccess.getSourceRoot());
        }
        // A missing <sourceRoot>/cdlabel is ignored.
        catch (FileNotFoundException ie) {
        }
        // Disk variables are set after the label read, so they reflect the label just loaded, or
        // the earlier one when the file is missing.
        m_sessionContext.setDiskVariables();

        // If the stage inventory can't be loaded, it was a bad shiphome location.
        OiiiStageInventory stageInv = null;
        // Failures are held in this variable so that the progress listener's onDoneProgress is
        // called before the exception leaves the method.
        IOException ioe = null;
        try {
            // A failure here replaces the original message with the localized S_ERROR_FROMLOC
            // text, and the top-level preparation below is skipped.
            stageInv = m_sourceAccess.getStageInventory(true);
        } catch (IOException e) {
            String errMsg =
                OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                             "S_ERROR_FROMLOC");
            ioe = new IOException(errMsg);
        }
        if (ioe == null) {
                try {
                    // Runs only when the stage inventory loaded; its IOException is kept and
                    // rethrown after the progress listener has been told.
                    prepareSHTopLevelSels(stageInv);
                } catch (IOException e) {
                    ioe = e;
                }
            
        }
        // Called on both success and failure paths, so a progress display always ends.
        OiixProgressListener progListener = getProgressListener();
        if (progListener != null) {
            progListener.onDoneProgress();
        }
        if (ioe != null) {
            // Thrown last, after the listener has been notified.
            throw ioe;
        }
    }
    
    /**
     * This method sets up the access objects for installing into the selected
     * oracle home
     * @throws IOException
     */
    public void setupOHAccessObjects() throws IOException,
    			ClassNotFoundException, OiisCompLoadingException,
    			OiitTargetLockNotAvailableException {
        
        // Without a target area control nothing is locked or registered, and only the shiphome
        // properties are applied.
        if (getTargetAreaControl() != null) {
            // The locks are taken here before updateOracleHome, which takes the home's writer lock
            // and calls grabLocks again.
            grabLocks();
            // update the inventory with the selected homes
            updateInventoryWithHomes();
        }
        // Runs whether or not a home was registered above, applying the shiphome's platform ID and
        // properties to the current home.
        setShiphomeProperties();
        
    }
    
    /**
     * The stage inventory is loaded again. Its shiphome properties are read, then the current
     * home's platform ID and extra properties are updated before top-level selections are
     * prepared. Errors follow the same deferred pattern as setupSHAccessObjects.
     */
    private void setShiphomeProperties() throws IOException { 
        OiiiStageInventory stageInv = null;
        IOException ioe = null;
        
        try {
            // A load failure is replaced by the localized S_ERROR_FROMLOC IOException and skips
            // all home updates.
            stageInv = m_sourceAccess.getStageInventory(true);
        } catch (IOException e) {
            String errMsg =
               OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                            "S_ERROR_FROMLOC");
            ioe = new IOException(errMsg);
        }
        
        if (ioe == null){
            // update ohInv with shiphome properties
            // before we analyze the dependencies
            loadShiphomePropertiesXML(stageInv);
            // Null when the stage had no shiphome properties file, in which case only the current
            // platform's values are used.
            OiiiShipHomeInfo newHome = stageInv.getSHPropObj();
            OiiiInstallInventory installInv =
                getInstallInventory();
            OiiiOracleHomeInfo currentHome = null;
                    
            if (installInv == null){
                //shouldn't get here, we have already checked the home
                _logger.severe("installInv==null");
            } else if ((currentHome = installInv.getHomeInfo(getOHIndex())) == null){
                        _logger.severe("currentHome==null, getOHIndex()=" +
                        getOHIndex() + " size()=" +
                        installInv.getHomes().size());
            }else{
                // The new platform ID defaults to the running platform. A shiphome ID other than
                // 2000 replaces it along with its description. For example, with home ID 10 and
                // platform ID 20, a shiphome ID of 2000 gives 20 and the home is updated.
                int oldARUID = currentHome.getARUID();
                int newARUID = OiixPlatform.getCurrentPlatformARUId();
                String aruDesc = OiixPlatform.getCurrentPlatformARUDescription();
                Properties props = null;
                if (newHome != null) {
                    if (newHome.getARUID() != 2000) {
                        newARUID = newHome.getARUID();
                        aruDesc = newHome.getARUIDDescription();
                    }
                    props = newHome.getAdditionalOracleHomeProperties();
                }
                // update home info if differs
                if (newARUID != oldARUID) {
                    currentHome.setARUID(newARUID);
                    currentHome.setARUIDDescription(aruDesc);
                }
                // add new additional properties, update existing ones
                if (props != null) {
                    // Each shiphome property is added, or overwrites the home's value of the same
                    // key; home properties not named by the shiphome keep their values.
                    for (String key: props.stringPropertyNames()) {
                        String value = props.getProperty(key);
                        currentHome.setAdditionalOracleHomeProperty(key, 
                                value);
                    }
                }

                try {
                    // Only runs once the home was found and updated; its IOException is kept for
                    // the rethrow below.
                    prepareOHTopLevelSels();
                } catch (IOException e) {
                    ioe = e;
                }
            }
        }
        // Notified on every path, so progress always completes before any exception.
        OiixProgressListener progListener = getProgressListener();
        if (progListener != null) {
            progListener.onDoneProgress();
        }
        if (ioe != null) {
            throw ioe;
        }
    }


    /**
     * Only stored; getAccessFullPath returns it unchanged.
     */
    public void setAccessFullPath(String sAccessFileName) {
        m_sAccessFilePath = sAccessFileName;
    }

    public String getAccessFullPath() {
        return m_sAccessFilePath;
    }

    /**
     * Only stored; getReadmeInfo returns it unchanged.
     */
    public void setReadmeInfo(OiiiReleaseNotesInfo oReadmeInfo) {
        m_oReadmeInfo = oReadmeInfo;
    }

    public OiiiReleaseNotesInfo getReadmeInfo() {
        return m_oReadmeInfo;
    }


    public void setupAccessObjects() throws IOException,
    			ClassNotFoundException, OiisCompLoadingException,
    			OiitTargetLockNotAvailableException {
        // Delegates with a null installer.
        setupAccessObjects(null);
    }
    
    /**
     * When a target area control exists, the home is registered first and the locks released
     * before the stage is opened. The disk label, disk variables and shiphome properties follow,
     * and each of them reads m_sourceAccess only after the superclass set-up.
     */
    public void setupAccessObjects(Installer installer) throws IOException,
    			ClassNotFoundException, OiisCompLoadingException,
    			OiitTargetLockNotAvailableException {
        // Registering the home here takes the writer lock and the session locks. releaseLocks then
        // drops the session locks, while the home writer lock stays until saveInventoryWithUpdate.
        if (getTargetAreaControl() != null) {
            // update the inventory with the selected homes
            updateInventoryWithHomes();
            // done with initial inventory
            releaseLocks();
        }
        
        OiixPlatform.optimize();
        // The installer, possibly null, is passed to the superclass, which opens the stage that
        // the following steps read.
        super.setupAccessObjects(installer);
        
        try {
            // A missing label file is ignored, so the session keeps its current disk.
            m_curDisk.readLabelFile(m_sourceAccess.getSourceRoot());
        }
        // A missing <sourceRoot>/cdlabel is ignored.
        catch (FileNotFoundException ie) {
        }

        m_sessionContext.setDiskVariables();
        // Runs last, after the stage and disk variables exist, and applies the stage's platform ID
        // and properties to the current home.
        setShiphomeProperties();

    }


    /**
     * Loads the shiphome properties file of the stage, if any, into the
     * stage inventory.
     * @param stageInv
     */
    public void loadShiphomePropertiesXML(OiiiStageInventory stageInv) {
    
        // Logs each call at info level, even when no stage inventory is given.
        _logger.info("@ncc: loadShiphomePropertiesXML");
        // Without a stage inventory nothing is read and the stage's shiphome object is left as it
        // was.
        if(stageInv != null) {                        
            String sSHPropFilePath = stageInv.getSHPropLoc();                    
                    
            OiiiInstallInventory installInv =
                         getInstallInventory(); 
            // A missing install inventory is a state error here, because the current home's
            // location is needed for the shiphome object.
            if (installInv == null) {
                throw new IllegalStateException("installInv==null");
            } 
                         
            String sHomeLoc = installInv.getHomeLocation(getOHIndex());
            // A fresh shiphome object for the current home index and location is built on every
            // call; it only reaches the stage inventory if the file exists.
            OiiiShipHomeInfo oShipHomeInfo = new OiiiShipHomeInfo(getOHIndex(), sHomeLoc);    
                                                 
            if (sSHPropFilePath != null) {                               
                File oSHPropFile = new File(sSHPropFilePath);
                // A path that names no existing file leaves the stage's shiphome object unchanged
                // and logs nothing.
                if (oSHPropFile.exists()) {                    
                    _logger.info("Loading shiphomeproperties from " +  
                                 sSHPropFilePath);
                                                   
                    OiiiOracleHomeInfoXMLReader OHInfoReader =
                    OiiiOracleHomeInfoXMLReader.getOHInfoXMLReader();
                    // The reader fills the new object from the file. Storing it on the stage
                    // inventory is what lets setShiphomeProperties find it through getSHPropObj.
                    OHInfoReader.updateHomeProperties(oShipHomeInfo, sSHPropFilePath);                                                     
                    // Update the in-memory representation of the new shiphomeproperties.xml                 
                    stageInv.setSHPropObj(oShipHomeInfo);
                    
                }
                
            } else {
                // With no properties path, the OUI-6004 message is logged with FROM_LOCATION in
                // standard form, and nothing else changes.
                OiisVariable srcLocVar =
                    m_sessionContext.getVariable("FROM_LOCATION");
                String stageSource = (String)srcLocVar.getValue();
                stageSource = OiixPathOps.getStandardForm(stageSource);
                String sMsg = 
                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                 "OUI-6004",
                                                  new Object[] {stageSource});
                _logger.info(sMsg);
            }

        }    
    }

    /**
     * @param stageInv
     * @throws IOException
     */
    public void prepareSHTopLevelSels(OiiiStageInventory stageInv)
        throws IOException {


        // Builds the top-level list, optimises the stage inventory and fetches shiphome info
        // properties. Unlike prepareTopLevelSels it does not prefetch component jars.
        setupTopLevelList(true);
        stageInv.optimize();

        // fetch shiphome info properties
        m_sourceAccess.fetchSHInfoProps();   
    }
    
    /**
     * @throws IOException
     */
    public void prepareOHTopLevelSels()
        throws IOException {


        // Builds the top-level list and prefetches component jars, without optimising the stage or
        // fetching shiphome info.
        setupTopLevelList(true);

        prefetchComponentJars();    
    }

    /**
     * @param stageInv
     * @throws IOException
     */
    public void prepareTopLevelSels(OiiiStageInventory stageInv)
        throws IOException {

        // Combines both variants: builds the list, optimises the stage inventory, prefetches jars
        // and then fetches shiphome info properties.
        setupTopLevelList(true);
        stageInv.optimize();

        prefetchComponentJars();

        // fetch shiphome info properties
        m_sourceAccess.fetchSHInfoProps();
        
    }


    

    /**
     * Updates the inventory with the ORACLE_BASE (if enabled) and the
     * ORACLE_HOME of this session.
     */
    private void updateInventoryWithHomes() throws IOException {
        // ORACLE_BASE is handled only when the option oracle.installer.useORACLE_BASE is set, and
        // always before ORACLE_HOME.
        if (OiixInstallUtil.isOptionSet("oracle.installer.useORACLE_BASE")) {
            // Check if the specified ORACLE_BASE is a writable partition.
            updateOracleBase();
        }
        // Check if the provided ORACLE_HOME is a valid location.
        // It updates the Inventory with new oracleHome.
        updateOracleHome();
        if (DefaultOraparamIni.isApplTopStage()) {
            // Now APPL_TOP Feature is absent. 
        }
    }


    private void updateOracleHome() throws IOException {
        // Unlike the other failures in this method, a missing install inventory raises
        // IllegalStateException, with the area root in the localized message.
        OiiiInstallInventory installInv = getInstallInventory();
        if (installInv == null) {
            String msg =
                OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                             "S_NULL_INSTALL_INV",
                                             new String[] { getTargetAreaControl().getAreaRoot() });
            _logger.severe(msg);
            _logger.finest(StringUtil.getStackTrace(new Throwable()));
            throw new IllegalStateException(msg);
        }

        // get the ORACLE_HOME string - check if it is writable
        OiisVariable ohVar =
            m_sessionContext.getVariable("ORACLE_HOME");
        // With the option nohomepermissioncheck set, the path is only validated; otherwise it must
        // be writable. Either way the returned form replaces the variable's value for the steps
        // below.
        String ohLoc = (String)ohVar.getValue();
        try {
            if (!OiixInstallUtil.isOptionSet("oracle.installer.nohomepermissioncheck"))
               ohLoc = OiipgFileSystem.checkWritablePath(ohLoc);
            else
                ohLoc = OiipgFileSystem.validatePath(ohLoc);
        } catch (OiipgPathException pge) {
            // The path error is turned into an IOException whose text is the original message, a
            // line separator and the localized reason.
            String msg = pge.getMessage() + System.getProperty("line.separator") +
                        OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                     "S_ERROR_CREAT_TOLOC_REASON");
            throw new IOException(msg);
        }

        // validate destination
        validateDestination(ohLoc);

        // get writer lock.
        OracleHomeInventoryHelper.grabWriterLock(ohLoc);
        
        try{
            // Any failure while taking the session locks is wrapped in an IOException.
            grabLocks();
        }
        catch(Exception e){
            throw new IOException(e);
        }
        // If it is writable, update the ORACLE_HOME Variable in the session handler
        try {
            // Writes the checked path back, so later readers of ORACLE_HOME see the same form that
            // the inventory lookup below uses. Setting failures are only logged.
            ohVar.setValue(ohLoc, true);
        } catch (OiifbCancelException e) {
            _logger.warning(StringUtil.getStackTrace(e));
        } catch (OiisVarSettingException e) {
            _logger.warning(StringUtil.getStackTrace(e));
        }

        // old-style registry entries are not supported
        boolean bOldStyleRegEntries =
            DefaultOraparamIni.createOldStyleRegEntries();
        if (bOldStyleRegEntries) {
            _logger.warning("Old style registry entries are not supported");
        }

        OiisVariable ohNameVar =
                m_sessionContext.getVariable("ORACLE_HOME_NAME");

        String ohNameStr = (String)ohNameVar.getValue();
        // The home is looked up by its checked location; -1 marks a location not yet in the
        // inventory.
        OiiiOracleHomeInfo ohi = installInv.getHomeWithLocation(ohLoc);
        int ohIndex = ohi == null? -1 : ohi.getIndex();
        _logger.finest("OhIndex for " + ohLoc + " is " + ohIndex);
        if (ohIndex == -1) {
            // loc for oracle_home must not already exist.
            OiiiOracleHomeInfo newHome = null;
            // A new home is added, marked dirty and named from ORACLE_HOME_NAME, and its index is
            // used. If addHome returns null the index stays -1 and is set as is.
            newHome = installInv.addHome(ohNameStr, ohLoc, OiiiOracleHomeInfo.S_ORACLE_HOME);
            if (newHome != null) {
                newHome.setDirty(true);
                OiiiInstallInventory.updateOracleHomeName(newHome, ohNameVar);
                ohIndex = newHome.getIndex();

                _logger.finest("@ncc: created new HOME: " +
                                   newHome.getLocation() +
                                   " Name=" + newHome.getName() +
                                   " Index=" + ohIndex);
            } else {
                _logger.severe("newHome==null");
            }
        } else {
            // For an existing home only the name is refreshed from the variable; for example, a
            // home already at index 3 keeps index 3.
            OiiiInstallInventory.updateOracleHomeName(ohi, ohNameVar);
        }
        OiipgOracleHomes.setupRegEntriesAndContext(m_sessionContext,
                                                   bOldStyleRegEntries);

        // Update the OH index
        _logger.finest("Setting the Oracle Home Index to " + ohIndex);
        // The current home index set here is read later by setShiphomeProperties,
        // loadShiphomePropertiesXML and saveInventoryWithUpdate.
        setOHIndex(ohIndex);
        try {
        // The home list captured here is passed to saveInventoryDelayedNCC in
        // saveInventoryWithUpdate. Any failure here or in the early save becomes an IOException
        // with the S_INVENTORY_ERROR message followed by the cause's message.
        _savedHomes = installInv.getHomes();
        // Save the present inventory.
        installInv.saveInstallInventoryEarlyNCC();
        } catch (Exception e) {
            _logger.warning(StringUtil.getStackTrace(e));
            String msg=OiixResourceBundle.getString("S_INVENTORY_ERROR");
            if(e.getMessage()!=null) msg=msg+e.getMessage();
            throw new IOException(msg);
        }
    }

    private void updateOracleBase() throws IOException {

        try {
            //Try to read the value from the session context
            OiisVariable obVar =
                m_sessionContext.getVariable("ORACLE_BASE");
            // ORACLE_BASE is read from the session context and must pass the writable-path check
            // before it is validated and canonicalised.
            String oracleBasestring = (String)obVar.getValue();
            
            try {
                //check if oracle base is writable, otherwise will throw an
                //exception
                oracleBasestring = OiipgFileSystem.checkWritablePath(oracleBasestring);
            } catch (OiipgPathException pge) {
               
                // The path error becomes an IOException carrying the original message, a line
                // separator and the localized base-location reason.
                throw new IOException(pge.getMessage() +
                                      System.getProperty("line.separator") +
                                      OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_CREAT_BASELOC_REASON"));
            }
            
            try {
                
                //Check if the file is a file or dir, if it doesn't exist
                //it tries to create it

                validateOraBase(oracleBasestring);
                // The base is stored in unexpanded canonical form only after it exists as a
                // directory.
                oracleBasestring = OiixPathOps.getUnexpandedCanonicalPath(oracleBasestring);
                     
                try {
                    // Setting failures are only logged, so the method still succeeds with the
                    // variable unchanged.
                    obVar.setValue(oracleBasestring, true);
                } catch (OiifbCancelException e) {
                    _logger.warning(StringUtil.getStackTrace(e));
                } catch (OiisVarSettingException e) {
                    _logger.warning(StringUtil.getStackTrace(e));
                }

            } catch (NullPointerException npe) {
                // A NullPointerException in validation or canonicalisation is logged and reported
                // as the localized S_ERROR_OPEN_BASELOC IOException.
                _logger.warning(StringUtil.getStackTrace(npe));
                throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_OPEN_BASELOC"));
            }

        } catch (IOException e) {
            //this isn't a settable error but re-throw anyways
            throw e;
        }
    }

    /**
     * A missing base is created with all missing parents, and a failure to create it throws. An
     * existing path must be a directory.
     */
    private void validateOraBase(String oracleBasestring) throws IOException {

        File oracleBase = new File(oracleBasestring);

        //if it doesn't exist, then try to create it
        if (!oracleBase.exists()) {

            if (!OiixFileOps.mkdirs(oracleBase)) {

                throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_CREAT_BASELOC_REASON"));
            }

        } else {

            if (!oracleBase.isDirectory()) {
                throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_BASELOC_DIR"));
            }
        }

    }


    /**
     * Check if oracleHomeString is valid destination or not
     */
    private void validateDestination(String oracleHomeString) throws IOException {
        // The canonical form is used for both the existence check and the key stored in
        // m_oOhLocName.
        oracleHomeString = Util.getCanonicalPath(oracleHomeString);

        File oracleHome = new File(oracleHomeString);
        OiisVariable ohNameVar =
            m_sessionContext.getVariable("ORACLE_HOME_NAME");
        String oracleHomeNameStr = (String)ohNameVar.getValue();

        // Slot 1 holds the home name. Slot 0 holds the first directory that will be created, or an
        // empty string for a new home whose directory already exists.
        String[] ohInfo = new String[2];
        ohInfo[1] = oracleHomeNameStr;

        if (!oracleHome.exists()) {
            // For a missing home, the first directory to be created is computed and recorded
            // before mkdirs runs, so the entry is kept even if creation then fails.
            ohInfo[0] =
                    Util.getCanonicalPath(OiixFileOps.getFirstDirToBeCreated(oracleHomeString));
            m_oOhLocName.put(oracleHomeString, ohInfo);
            if (!OiixFileOps.mkdirs(oracleHome)) {
                throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_CREAT_TOLOC"));
            }
        } else {
            // An existing directory is recorded only when the session marks the home as new;
            // otherwise the map is not touched.
            if (m_bNewOraclHome) { // the hashmap only stores new created
                // oracle home and its ohName
                ohInfo[0] = "";
                m_oOhLocName.put(oracleHomeString, ohInfo);
            }

            // An existing path that is a file, not a directory, cannot be a home and raises the
            // localized S_ERROR_TOLOC_DIR error.
            if (!oracleHome.isDirectory()) {

                throw new IOException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_ERROR_TOLOC_DIR"));

            }
        }

    }
    
    /**
     * Copies bug-list data into <home>/buglist. When the property
     * oracle.installer.patchsetBugListFile is set, that one file is copied, if it exists;
     * otherwise the scratch path's buglist directory is copied, if it exists. Failures are logged,
     * not thrown.
     */
    public void saveBugListXML(String homeLoc){
        String psBugList = System.getProperty("oracle.installer.patchsetBugListFile");
        // The home location is narrowed to its buglist subdirectory, and both branches below copy
        // into it.
        homeLoc = OiixPathOps.concatPath(homeLoc,"buglist"); 
        if (psBugList != null){
            File path = new File (psBugList);
            String fileName = path.getName();
            try{
                if (path.exists()){
                    String dest = OiixPathOps.concatPath(homeLoc,fileName);
                    OiixFileOps.copyFile(psBugList, dest, true, true);
                }
            } catch(IOException ioe) {
                OiiolTextLogger.appendException(ioe);
            } catch(OiifbCancelException ce){
            	OiiolTextLogger.appendException(ce);
            }
        } else {
            // Used only when no patch-set bug-list file is named; the scratch path's buglist
            // subdirectory in native form is the source.
            String sTempLoc = System.getProperty("oracle.installer.scratchPath");
            sTempLoc = OiixPathOps.concatPath(sTempLoc, "buglist");
            sTempLoc = OiixPathOps.getNativeForm(sTempLoc);
            
            try{
                if (new File(sTempLoc).exists()){
                    OiixFileOps.copyDir(new File(sTempLoc), new File(homeLoc));
                }
            } catch(IOException ioe) {
                OiiolTextLogger.appendException(ioe); 
            }
        }
    }

    /**
     * Saves the inventory with the components installed in this session.
     */
    public void saveInventoryWithUpdate() throws IOException,
                                                    OiifbCancelException {
        // Logs the start of the inventory save at info level.
        _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                     "S_INIT_SAV_INV"));
        // The current home index chooses the home location, used both for the bug list and for
        // releasing the writer lock at the end.
        OiiiInstallAreaControl iac = getInstallAreaControl();
        OiiiInstallInventory instInv = iac.getInstallInventory();

        int idx = getOHIndex();
        String homeLoc = instInv.getHomeLocation(idx);            

        
        try{
            // Any failure while saving the bug list is logged and never stops the inventory save.
            saveBugListXML(homeLoc);
        }
        catch(Exception e){
            OiiolTextLogger.appendException(e);
        }   
        
        // fetch just the invEntries that have been fully installed
        Vector installIEs =
            m_sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_INSTALLED,
                                                 true);
        // In API mode the successful additions are fetched with PHASE_READY instead of PHASE_INSTALLED.
        if (OiixInstallUtil.isAPIMode()) {
            // In API mode the list above is replaced by the additions at PHASE_READY.
            installIEs =
                    m_sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_READY,
                                                         true);
        }
        int nIds = installIEs.size();
        // The first reverse pass adds every installed entry to the inventory before the linking
        // pass below. That way installInvUpdate can find, through getCompatCompEntry, components
        // installed in this same session.
        for (int i = nIds - 1; i >= 0; i--) {
            OiiiInstallCompInvEntry ie =
                (OiiiInstallCompInvEntry)installIEs.elementAt(i);
            OiiiCompInstallID id = ie.getCompInstallID();
            // Each component is stored under its own home index, which may differ from the
            // session's current home.
            int compOhIndex = getHomeIndex(id);
            instInv.addCompInvEntry(ie,
                                    compOhIndex);
            instInv.saveInstallData(ie, getCompInstall(id), compOhIndex);
            // Each entry is stamped with the running installer's version, then its resource files
            // are written by extractResources.
            ie.setInstallerVersion(OiicInstVersion.getInstallerVersion());
            //extract component resources
            extractResources(ie, compOhIndex);
            // Top-level components are marked and made their own referencer, so they count as
            // referenced in the component space.
            if (m_sessionPlan.isTopLevelComp(id)) {
                // mark ie & invEntry as top level, so we can fetch in comp space.
                ie.setTopLevel(true);
                ie.addReferencer(new OiiiCompIdOhPair(id,
                                                      compOhIndex));
            }
        }
        
        // Installed top-level components are linked as upgrades before the main pass. An exception
        // ends the loop without resetting the list and is not logged.
        if (m_vInstalledTLComps != null && m_vInstalledTLComps.size() > 0){
        	try{
        		for (int i =0; i<m_vInstalledTLComps.size();i++){                
					installInvUpdate(instInv, (OiiiInstallCompInvEntry)m_vInstalledTLComps.elementAt(i), true, false);		          		    		
	            }           
    		    resetInstalledTLComps();
			}catch(Exception uex){
			}
        }

        // CIDs of the dependency engine's additional components. Membership below is tested with
        // indexOf, so it relies on the IDs' equals.
        ArrayList addComps = m_depEngine.getaddComps();
        ArrayList cids = new ArrayList();
        for (int i=0; i<addComps.size(); ++i){
            OiiodAdditionalComps ac = (OiiodAdditionalComps)addComps.get(i);
            cids.add(ac.getCID());
        }
        
        // Each entry is linked to its referencers and dependees in reverse order, then marked
        // PHASE_SAVED. Entries listed as additional components also get the optional-dependency
        // handling.
        for (int i = nIds - 1; i >= 0; i--) {
            OiiiInstallCompInvEntry ie =
                (OiiiInstallCompInvEntry)installIEs.elementAt(i);
            OiiiCompInstallID cid = ie.getCompInstallID();
            if(cids.indexOf(cid) != -1){
                //for patches and additional tl/nohs to be added as additional dependents
                installInvUpdate(instInv, ie, false, true);       
            } else {
               installInvUpdate(instInv, ie, false, false);     
            }                
            m_sessionPlan.setAdditionPhase(ie.getCompInstallID(),
                                            OiicSessionPlan.PHASE_SAVED);
        }
        
        Vector installIPSEs = m_sessionPlan.getPatchSets();
        installIPSEs.size();

        // fetch top-level IDs
        OiiiCompInstallID[] topLevelIDs = m_sessionPlan.getSelectedComps();
        // collect all TLs
        Vector sessionIEs = new Vector();

        // Each selected top-level ID that is found in its home is marked top-level and made its
        // own referencer; IDs not found are skipped.
        if (topLevelIDs != null) {
            for (int i = 0; i < topLevelIDs.length; i++) {
                int compOhIndex = getHomeIndex(topLevelIDs[i]);
                // Find the session IE of the selected TL
                OiiiInstallCompInvEntry selCompIE =
                    instInv.getInstallCompInvEntry(topLevelIDs[i],
                                                   compOhIndex);
                if (selCompIE != null) {
                    sessionIEs.addElement(selCompIE);

                }
                if(selCompIE!=null){
                    selCompIE.setTopLevel(true);
                    selCompIE.addReferencer(new OiiiCompIdOhPair(topLevelIDs[i],
                                compOhIndex));
                }
            }
        }

        try {
            // The home snapshot saved in updateOracleHome is written back, then the writer lock
            // taken there is released. Any failure is logged and rethrown as an IOException.
            instInv.saveInventoryDelayedNCC(_savedHomes);
            OracleHomeInventoryHelper.releaseWriterLock(homeLoc);

        } catch (Exception e){  
            _logger.warning(e.getMessage());
            throw new IOException(e);
        }
    }

    /**
     * The localized component name and description are written as properties files for the
     * installed component. Pre-2.0 stage entries are copied from the stage jar into the
     * component's install location. Later entries are rebuilt from the component constants into
     * the home's XML inventory. IOExceptions are only logged.
     */
    private void extractResources(OiiiInstallCompInvEntry icie, int ohIndex) throws OiifbCancelException { 
        //this is needed here because sometimes the session's current inventory has not been updated yet
        int nHomeIndex = getHomeIndex(icie.getCompInstallID());
        
        // Without a stage inventory no resources are written.
        OiiiStageInventory stageInv = getStageInventory();
        if (stageInv != null) {
            OiiiInstallAreaControl iac = getInstallAreaControl();
            OiiiCompInstallID cid = icie.getCompInstallID();
            String prodJarLoc =  m_sourceAccess.getLocalStgInvLoc();
            _logger.finest("Local component jar at " + prodJarLoc);
            try {
                // Only the stage entry compatible with the current platform is used, and only when
                // it is a stage component entry.
                OiiiCompInvEntry stageEntry = stageInv.getCompatCompEntry(cid, 0, OiixPlatform.getCurrentPlatform());
                if (stageEntry != null && stageEntry instanceof OiiiStageCompInvEntry){          
                    OiiiStageCompInvEntry scie = (OiiiStageCompInvEntry)stageEntry;
                    String insLoc = iac.genLogLoc(icie.getLocation());               
                    // Backslashes are first turned into slashes and then into the platform
                    // separator, so the install location uses native separators on every platform.
                    insLoc = insLoc.replace('\\', '/');
                    insLoc = insLoc.replace('/', File.separatorChar);
                    // The resources directory sits under the home's inventory location at the
                    // entry's XML-inventory path, and is created before either branch writes.
                    String sXMLResourcesLoc = OiixPathOps.concatPath((iac.getInventoryLocForHome(nHomeIndex)), icie.getLocationInXMLInventory());
                    sXMLResourcesLoc = sXMLResourcesLoc.replace('\\','/');
                    sXMLResourcesLoc = OiixPathOps.getNativeForm(sXMLResourcesLoc);
                    String xmlResourceDir = OiixPathOps.concatPath(sXMLResourcesLoc, "resources");
                    File fXMLResDir = new File(xmlResourceDir);
                    OiixFileOps.mkdirs(fXMLResDir);
                    // For a default locale of fr_FR the localized name is
                    // resources/CompID_fr_FR.properties. For English it is the plain
                    // resources/CompID.properties, so only one file is produced.
                    Locale langCode = Locale.getDefault();
                    String fileName = "resources/CompID";
                    String ext = ".properties";
                    String sEnglishFileName = fileName+ext;
                    String sCurrLocaleFileName = fileName+"_"+ langCode.toString() + ext;
                    if (langCode.equals(OiixLanguage.ENGLISH)) {                        
                        sCurrLocaleFileName = sEnglishFileName;
                    }   
                    String sTargetEnglishFileName = insLoc+sEnglishFileName;
                    String sTargetCurrLocaleFileName = insLoc+sCurrLocaleFileName;
                    // Pre-2.0 entries are extracted from the local stage jar to the install
                    // location, concatenated directly with the file name. The localized file is
                    // extracted only for a non-English locale.
                    if(scie.isStageVersionPreX("2.0")){
                        OiixJarClassLoader jcl = OiixJarClassLoader.createLoader(prodJarLoc);
                        String compResLoc = stageEntry.getLocation();                   
                        _logger.finest("Extracting resources from " + compResLoc + " to " + insLoc);
                        jcl.extractFile(compResLoc + sEnglishFileName, sTargetEnglishFileName, false);
                        if (!langCode.equals(OiixLanguage.ENGLISH)) {
                            jcl.extractFile(compResLoc + sCurrLocaleFileName, sTargetCurrLocaleFileName, false);
                        }
                    } else {
                        // Later entries get the component constants for the default locale plus
                        // the description ID, Name and Description. They are written to the XML
                        // resources directory under the current-locale name.
                        String sDescID = OiisGenericConstant.formDefaultName(scie.getDescResourceId());                      
                        // Get it from Properties file
                         _logger.finest("Extracting resources from 2.x component to " + insLoc);
                         Properties oProps = getCompConstantsAsProperties(scie, Locale.getDefault());
                         String sDesc = scie.getDescription();
                         // Append Product Description ID into this properties file
                        oProps.put(sDescID, sDesc);
                        oProps.put("Name", scie.getName());
                        oProps.put("Description", sDesc);
                        String xmlCurrLocaleFileName = OiixPathOps.concatPath(sXMLResourcesLoc, sCurrLocaleFileName);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xmlCurrLocaleFileName));
                        oProps.store(bos,"");
                        bos.close();
                         // For a non-English locale a second, English file is written from
                         // DEFAULT_LOCALE constants and the English description.
                         if (!langCode.equals(OiixLanguage.ENGLISH)) {
                             oProps = getCompConstantsAsProperties(scie,OiixLanguage.DEFAULT_LOCALE);
                             sDesc = scie.getDescription(OiixLanguage.DEFAULT_LOCALE);
                            // Append Product Description ID into this properties file
                            oProps.put(sDescID, sDesc);
                           oProps.put("Name", scie.getName());
                           oProps.put("Description", sDesc);                           
                             String xmlEnglishFileName = OiixPathOps.concatPath(sXMLResourcesLoc, sEnglishFileName);
                             bos = new BufferedOutputStream(new FileOutputStream(xmlEnglishFileName));
                             oProps.store(bos,"");
                             bos.close();
                         }
                    }                    
                }    

            } catch (IOException ie) {
                _logger.warning(StringUtil.getStackTrace(ie));
            }
        }
    }
    
    /**
     * When the requested locale is the default one, the constants come without a bundle argument;
     * otherwise they are built from the stage entry's bundle for that locale.
     */
    private Properties getCompConstantsAsProperties(OiiiStageCompInvEntry scie, Locale l) {
        Properties oProps = new Properties();
        scie.getCompInstallID();

        OiisCompInstallation oCompInstall = getCompInstall(scie.getCompInstallID());
        OiisCompConstants oCompConstants = oCompInstall.getContext().getCompConstants();
        ResourceBundle rb = null;
        
        if (Locale.getDefault().equals(l)) {
            rb = scie.getResourceBundle();
            oProps = oCompConstants.getConstantsAsProperties();
        } else {
            rb = scie.getResourceBundle(l);
            oProps = oCompConstants.getConstantsAsProperties(rb);
        }
        
        return oProps;
    }
    
    /**
     * Links one installed entry into the inventory graph. It sets the entry's product home,
     * optionally adds top-level referencers, and adds this component as dependee of each
     * referencer found. It then adds itself as referencer of each dependee found and, for
     * upgrades, of each declared dependee. Missing counterparts are dropped.
     */
    private void installInvUpdate(OiiiInstallInventory instInv, 
                                 OiiiInstallCompInvEntry icie, boolean bUpgradeComp, boolean bAdditionalComp)
    {
        Vector TLs = new Vector ();
        OiiiCompInstallID cid = icie.getCompInstallID();
        // The component's own home index is used for every pair created below.
        int ohIndex = getHomeIndex(cid);
        
        //set prodHomeLoc 
        OiisCompInstallation ci = getCompInstall(cid);

        // The product home is copied from the component's installation context when one exists.
        if(ci != null){
            String sProdHome = ci.getContext().getProdHome();
            icie.setProdHomeLoc(sProdHome);
        }
       
        try {
            // For additional components, every top-level component of the home becomes a
            // referencer. When the inventory lists none, the session's selected top-level IDs are
            // used; for example, two selected IDs give two (id, home) referencers. Exceptions are
            // only logged.
            if (bAdditionalComp){
                TLs = instInv.getTopLevelComps(ohIndex);
                int iSize = (TLs == null) ? 0 : TLs.size();
                if (iSize == 0 && getSelTopLevelCompIDs() != null) {
                    iSize = getSelTopLevelCompIDs().length;
                    List list = Arrays.asList(getSelTopLevelCompIDs());
                    TLs = new Vector(list);
                }
                for (int i =0; i<iSize; i++){ 
                    OiiiCompInstallID cID = (OiiiCompInstallID)TLs.elementAt(i);
                    OiiiCompIdOhPair cIdOh = new OiiiCompIdOhPair(cID,ohIndex);
                    icie.addReferencer(cIdOh);        
                }                    
            }
        }
        catch (Exception e){
            OiiolTextLogger.appendException(e);
        }            
        Vector referencers = icie.getReferencers();
        // add saved changes.
        Vector savedRefs = m_sessionPlan.getRefs(cid);
        // Referencers already on the entry are merged with those saved in the session plan before
        // they are resolved.
        referencers = OiixVectorOps.union(referencers, savedRefs);
        _logger.finest("Setting referencers of " + cid +
                            " to " + referencers);
        // Each referencer is resolved in the inventory. A missing one is removed, and the i--
        // keeps the loop on the element that moved into its place.
        for(int i = 0; i < referencers.size(); i++){
            OiiiCompIdOhPair refIdOh =
                (OiiiCompIdOhPair)referencers.elementAt(i);
            OiiiInstallCompInvEntry rCie =
                (OiiiInstallCompInvEntry) instInv.getCompatCompEntry(refIdOh.getCompID(),
                                          refIdOh.getOHIndex());

            if(rCie != null){
                // A referencer with the same ID, compared including platform, is skipped, so a
                // component is not made its own dependee.
                if (!rCie.getCompInstallID().equalsWithPlatInt(cid)) {
                    OiiiCompIdOhPair cohpDep =
                        new OiiiCompIdOhPair(cid, ohIndex);
                    OiiiCompIdOhPair cohpRef = null;
                    // the referencer could be changed by a different dep group
                    int refIndex = referencers.indexOf(new OiiiCompIdOhPair(refIdOh.getCompID(),refIdOh.getOHIndex()));
                    if (refIndex != -1) {
                        cohpRef =
                                (OiiiCompIdOhPair)referencers.elementAt(refIndex);
                    }
                    if (cohpRef != null) {
                        cohpDep.setDepType(cohpRef.getDepType());
                        cohpDep.setDepGroup(cohpRef.getDepGroup());
                    }
                    rCie.addDependee(cohpDep);
                    //update public inventory of dependee components in reverse to add the id Op pair for optional dep rule       
                    if (bAdditionalComp && TLs != null && TLs.indexOf(rCie.getCompInstallID()) != -1){
                        // When an additional component is referenced by a top-level component, the
                        // dependee pair gets type 0 and the localized optional group. An optional
                        // rule naming this component is appended to the referencer's rules, but
                        // only when it already has a rules vector.
                        Vector deps = new Vector();
                        Vector depRules = new Vector();
                        String sOptional = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                        	    "S_OPTIONAL_DEPS");
                        cohpDep.setDepType(0);
                        cohpDep.setDepGroup(sOptional);
                        deps.addElement(cohpDep.getCompID());
                        depRules.addElement(new OiisDepRule(sOptional,0,sOptional,deps));
                        OiisDeps dep = rCie.getDeps();
                        if (dep!=null){ 
                            Vector rules = dep.getDepRules();
                            if (rules != null)
                                rules.addAll(depRules);
                            dep.setDepRules(rules);
                        }
                   }
                   _logger.finest("Adding " + cid + " as a dependee to " +
                            refIdOh.getCompID());
                }
            }else {
                // The referencer is not in the inventory; remove it from
                // the referencers list.
                referencers.removeElementAt(i);
                i--;
            }
        }                
        icie.setReferencers(referencers);
        // Each dependee listed on the entry gets this component as a referencer; dependees missing
        // from the inventory are removed.
        Vector dependees = icie.getDependees();
        _logger.finest("Setting Dependees of " + cid + " to " + dependees);
        for(int i = 0; i < dependees.size(); i++){
            OiiiCompIdOhPair depIdOh =
                (OiiiCompIdOhPair)dependees.elementAt(i);
            OiiiCompInstallID depID = depIdOh.getCompID();
            int depOhIndex = depIdOh.getOHIndex();
            OiiiInstallCompInvEntry dCie =
                (OiiiInstallCompInvEntry) instInv.getCompatCompEntry(depID, depOhIndex);

            if (dCie != null){
                _logger.finest("Adding " + cid + " as a referencer to " +
                                   depID);
                dCie.addReferencer(new OiiiCompIdOhPair(cid, ohIndex));
            }
            else{
                // The dependee is not in the inventory; remove it from
                // the dependees list.
                dependees.removeElement(depIdOh);
                // Steps back after the removal so that the element moved into this position is
                // still visited.
                i--;
            }
        }     
        if (bUpgradeComp){
            // For upgrades, every declared dependee is looked up in this component's home, with
            // the home-type fallback described below.
            Vector vAllDeps = icie.getDeps().getAllDependees();              
            for (int i=0;i<vAllDeps.size();i++){
                OiiiCompInstallID depID =(OiiiCompInstallID)vAllDeps.elementAt(i);
                OiiiInstallCompInvEntry dCie =(OiiiInstallCompInvEntry)instInv.getCompatCompEntry(depID, ohIndex);
                // A non-Oracle-home dependee that is missing from this home is looked up again
                // under an ID rebuilt with S_MULTIPLE_ORACLE_HOME as its home type; when that lookup finds an
                // entry, the rebuilt ID is the one recorded.
                if (dCie==null && depID.isNOHComp()){
                    //switch to NOH    
                    OiiiCompInstallID checkID = new OiiiCompInstallID (depID.getName(),
                                                                   depID.getVersion(),
                                                                   depID.getPlatforms(),                                                                       
                                                                   depID.getReplaceVersion(),
                                                                   depID.getCompType(),
                                                                   OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME,
                                                                   depID.getReleaseLevel(),
                                                                   false);
                    dCie =(OiiiInstallCompInvEntry)instInv.getCompatCompEntry(checkID, ohIndex);
                    depID = checkID;
                }
                if (dCie!=null) {
                    // A found dependee gets this component as referencer and is appended to the
                    // dependee list, using the rebuilt ID when the fallback matched.
                    dCie.addReferencer(new OiiiCompIdOhPair(cid, ohIndex));    
                    dependees.addElement(new OiiiCompIdOhPair(depID, ohIndex));
                }                     
            }      
        }
        // The updated dependee list is stored back on the entry after all removals and upgrade
        // additions.
        icie.setDependees(dependees);
        
        // Mark the modified homes dirty for the component's home and the
        // APPL_TOP home.
        getInstallInventory().setModifiedHomesDirty(icie,ohIndex);
        // The APPL_TOP home index is marked as well, in addition to the component's own home
        // above.
        getInstallInventory().setModifiedHomesDirty(icie,getAppltopIndex());
    }

    /**
     * Creates the vector on first use; saveInventoryWithUpdate later links these entries as
     * upgrades.
     */
    public void addInstalledTLComp(OiiiInstallCompInvEntry icie){
        if(m_vInstalledTLComps==null)
            m_vInstalledTLComps=new Vector();
        m_vInstalledTLComps.addElement(icie);
    }
    
    /**
     * Always leaves an empty, non-null vector.
     */
    public void resetInstalledTLComps(){
        if(m_vInstalledTLComps!=null)
            m_vInstalledTLComps.clear();
        else
            m_vInstalledTLComps = new Vector();
    }
    
    /**
     * May return null before any entry has been added or a reset has run.
     */
    public Vector getInstalledTLComps(){
        return m_vInstalledTLComps;
    }

    
    /**
     * Returns the library loader; if none is available yet, fetches the
     * library jar from the stage into the inventory of the given home.
     * @param cid   the component requesting the library.
     * @param lid   identifies the library.
     * @param libType   identifies whether this is an action, query, or dialog
     * jar.
     * @param homeIndex    index of the home the library is installed for.
     * @return the loader.
     * @throws IOException
     * @throws OiifbCancelException
     */
    public OiisLibraryLoader getLibLoader(OiiiCompInstallID cid,
                                          OiiiLibraryID lid, int libType, 
                                          int homeIndex) throws IOException,
                                                  OiifbCancelException {
        // When the superclass has no loader, a compatible library is looked up in the stage
        // inventory. It is fetched into the given home's inventory directory, recorded as copied
        // for that home, and added to the install inventory. Returns null when the stage has no
        // compatible library or libType is not S_ACTIONS, S_QUERIES or S_DIALOGS.
        OiiiInstallAreaControl installAreaControl = getInstallAreaControl();
        // The superclass is tried first; only when it has no loader is the library fetched from
        // the stage.
        OiisLibraryLoader lLoader = super.getLibLoader(cid, lid,
                                                       libType, homeIndex);
        if (lLoader == null) {
            OiiiVersion runInstVer = OiicInstVersion.getInstallerVersion();
            // The stage's library compatible with the running installer's version is chosen.
            OiiiLibInvEntry remoteLib =
                    getStageInventory().getCompatLibEntry(lid, libType,
                                                          runInstVer);

            if (remoteLib != null) {
                OiiiLibraryID fetchLID = remoteLib.getLibraryID();
                String remoteLoc = remoteLib.getLocation();
                // The relative location is the home's XML library directory for the fetched ID and
                // type, plus the remote file's name; the local path adds the home's inventory
                // location in front.
                String relativeFileLoc =
                    installAreaControl.getXMLLibRelativeLoc(fetchLID, libType,
                                                            homeIndex);
                relativeFileLoc =
                        OiixPathOps.concatPath(relativeFileLoc, OiixPathOps.getFileName(remoteLoc));
                String sInvLoc =
                    installAreaControl.getInventoryLocForHome(homeIndex);
                String localFileLoc =
                    OiixPathOps.concatPath(sInvLoc, relativeFileLoc);

                m_sourceAccess.fetchLibJar(cid, fetchLID, 
                                           localFileLoc, libType);
                // Local copies are tracked per home index, and the list for a home is created on
                // its first copied library.
                Vector oLibs = m_oCopiedLibs.get(new Integer(homeIndex));

                if (oLibs == null) {
                    oLibs = new Vector();
                    m_oCopiedLibs.put(new Integer(homeIndex), oLibs);
                }
                oLibs.add(localFileLoc);

                // Need to update the local inventory with the details of this
                //   new library.
                OiiiLibInvEntry localLib =
                    new OiiiLibInvEntry(fetchLID, relativeFileLoc);
                OiiiInstallInventory installInv =
                    getInstallInventory();
                if (installInv != null) {
                    installInv.addLibInvEntry(localLib, libType, homeIndex);
                }

                    // Avoid duplicate loading.
                lLoader = m_IDsToLibLoaders[libType].get(fetchLID);
                // The cache is keyed by the fetched library's ID, which may differ from the
                // requested one. An existing loader is returned without creating a new one.
                if(lLoader != null)
                    return lLoader;
                // S_ACTIONS gives an action loader, S_QUERIES a query loader and S_DIALOGS a dialog
                // loader. libType also indexes m_IDsToLibLoaders, so it must be within that array's bounds.
                switch (libType) {
                case OiiiLibType.S_ACTIONS:
                    lLoader = new OiisActionLibLoader(localFileLoc);
                    break;

                case OiiiLibType.S_QUERIES:
                    lLoader = new OiisQueryLibLoader(localFileLoc);
                    break;

                case OiiiLibType.S_DIALOGS:
                    lLoader = new OiisDialogLibLoader(localFileLoc);
                    break;
                }
                if (lLoader != null) {
                    // Only a newly created loader is cached, so an unknown libType adds nothing
                    // and null is returned.
                    m_IDsToLibLoaders[libType].put(fetchLID,
                                                    lLoader);
                }

            }
        }

        return lLoader;
    }

    /**
     * The ID lists every platform from OiixPlatform.getPlatforms, boxed into a vector, with name
     * "fileActions" and version 1.0.
     */
    public static OiiiLibraryID getFileLibraryID() {
        Vector plats = new Vector();
        int[] nPlats = OiixPlatform.getPlatforms();
        for (int i = 0; i < nPlats.length; i++) {
            plats.addElement(new Integer(nPlats[i]));
        }
        // Version 1.0 of the file OiisActionContext
        return new OiiiLibraryID("fileActions", new OiiiVersion("1.0"),
                                 plats, new OiiiVersion("0.0"));
    }

    public int getActionMode() {
        return 2;
    }

    /**
     * Returns null instead of failing when there is no session context.
     */
    public OiisVariable getSessionVariable(String varName) {
        if (m_sessionContext != null) {
            return m_sessionContext.getVariable(varName);

        } else {
            return null;
        }
    }  

    /**
     * @return the installer engine the stage was opened with, or null
     */
    public Installer getNextGenInstaller() {
        // Only a next-gen source access carries an installer; any other source access gives null.
        return (m_sourceAccess instanceof OiiNextGenSourceAccess)
               ? ((OiiNextGenSourceAccess) m_sourceAccess).getNextGenInstaller() : null;
    }

    public OiicInstallActionsPhase getActionsPhase() {
        // Wraps the current phase of the actions-phase page that addStateChangeEls registered on
        // this session.
        return new OiicInstallActionsPhase(
            getActionsPhaseWCDE().getCurrentPhase());
    }


    /**
     * ensureValidDisk calls this after reading the label of the located disk.
     */
    public void setCurrentDisk(OiiiCdLabel disk) {
        m_curDisk = disk;
    }


    /**
     * Reads the number from the current label; this and getDiskLabel assume m_curDisk is not null.
     */
    public int getCurrentDiskNumber() {
        return m_curDisk.getNumber();
    }


    public String getDiskLabel() {
        return m_curDisk.getLabel();
    }


    public static String getLastDiskLocation() {
        return s_LastDiskLocation ;
    }
       

    /**
     * Static, so the location is visible to every session in the JVM.
     */
    public static void setLastDiskLocation(String sLastDiskLocation) {        
        s_LastDiskLocation = sLastDiskLocation;
    }
    
/**
 * Makes sure the given disk is inserted and its cdlabel matches
 * @param sLabel
 * @param diskNumber
 * @return the new disk location, or null if the current disk already matches
 * @throws OiiiDiskNotFoundException
 * @throws IOException
 **/
    public String ensureValidDisk(String sLabel, int diskNumber) throws OiiiDiskNotFoundException, IOException {
       // A null current label never matches, so a lookup always follows.
       String sCurrentLabel = getDiskLabel();
        // No check is needed when the current disk already matches.
        if (sCurrentLabel != null && sCurrentLabel.equals(sLabel) &&
            getCurrentDiskNumber() == diskNumber) {

            // Returning null tells the caller that the current disk already matches and no
            // location changed.
            return null;
        }
                
        OiisVariable fromLocationVar = getSessionVariable("FROM_LOCATION");
        String sRoot = null;
        // A previously found disk location is preferred as the search root, in standard form.
        if (getLastDiskLocation() != null) {
            sRoot = getLastDiskLocation();
            sRoot = OiixPathOps.getStandardForm(sRoot);
        } else {
            // use the parent directory of FROM_LOCATION
            sRoot = (String)fromLocationVar.getValue();
            // Without one, the parent directory of FROM_LOCATION is searched.
            sRoot = OiixPathOps.getParentDir(OiixPathOps.getStandardForm(sRoot));
        }            

        OiisDiskLocator oDiskLocator = new OiisDiskLocator(getSessionContext());
        // The locator uses the session context to find the disk with the given label and number
        // under the root.
        String sNewLoc = oDiskLocator.getDiskLocation(sRoot, sLabel, diskNumber);
        OiiiCdLabel labelFile = new OiiiCdLabel();
        // A missing or unreadable label file at the new location leaves as an IOException before
        // any state changes.
        labelFile.readLabelFile(sNewLoc);
        setCurrentDisk(labelFile);
        // The new disk becomes current and its location is stored, so the next lookup starts from
        // it.
        setLastDiskLocation(sNewLoc);
        return sNewLoc;        
   }
    
    public void runOuica(boolean bCheckExitCondition) {
        // Only logs a warning; the argument is not used.
        _logger.warning("runOuica is not supported"); 
    }
    
    /**
     * The home counts as dirty when the inventory lists at least one component for the current
     * home index; a null or empty list means it is not dirty.
     */
    public boolean isCurrentInstallHomeDirty(){
         boolean bDirty = false;
         int curOH = getOHIndex();
                 
         OiiiInstallInventory instInv = getInstallInventory();
         Vector vComps = instInv.getAllCompsVect(curOH);
         if (vComps == null || vComps.size()==0)
             bDirty = false;
         else
             bDirty = true;
            
         return bDirty;
             
    }
      
     /**
      * The wizard step at DEP_ENGINE_IND. It runs the pre-state list (component wizard, cluster
      * variables, optional cluster checks, prerequisites, settings save, summary, disk space),
      * then the actions phase, then the root-script page, each in its own linear iterator.
      */
     private class OiicSelCompsInstall implements OiifbCondWizOperation {                    
        
            private OiicInstallSession m_instSession = null;   
            private OiifbLinearIterator m_preStateChangeIter = null;
            private OiifbLinearIterator m_stateChangeIter = null;
            private OiifbLinearIterator m_postInstallIter = null;
            /**
             * Set to -1 by getIterElements and returned unchanged by getNext.
             */
            private int m_nextInd = -1;
            
            public OiicSelCompsInstall(OiicInstallSession instSession, int nextInd) {
                m_instSession = instSession;
                 m_nextInd = nextInd;
            }
            
            public OiicInstallSession getInstSession() {
                return m_instSession;
            }
            
            /**
             * Only the pre-state iterator is filled here. The other two are filled in doOperation,
             * so their pages are built from the session state at that time.
             */
            public void initialize() throws OiifbEndIterateException {
                m_preStateChangeIter = new OiifbLinearIterator(false);
                m_stateChangeIter = new OiifbLinearIterator(true);
                m_postInstallIter = new OiifbLinearIterator(true);
                addPreStateChangeEls(m_preStateChangeIter);
            }
               
            public int doOperation(boolean back)
            throws OiifbEndIterateException {

                       
                // Going back into this step returns 0 at once, without running any of the
                // iterators.
                if (back == true) {
                    return 0;
                }
                // A result of 1 from the pre-state pages is passed up without installing;
                // otherwise that iterator is disposed before the actions phase.
                if (m_preStateChangeIter.iterate(
                                  back) == 1) {
                    return 1;
                }

                m_preStateChangeIter.dispose();
            
                if (OiicPullSession.isSilentMode()){
                    // The cast assumes the silent interface manager is the one installed in silent
                    // mode; variable details are logged only when showVariables is set.
                    OiicSilentInterfaceManager osim =
                        (OiicSilentInterfaceManager)OiicSessionInterfaceManager.getInterfaceManager();
                    if (OiixInstallUtil.isOptionSet("oracle.installer.showVariables")){
                        osim.logVarDetails();
                    }
                }
               
               // The actions phase runs before the end-of-install messages are saved and before
               // the root-script page is built.
               addStateChangeEls(m_stateChangeIter);
               m_stateChangeIter.iterate(back); 
               // Disposing of this here so that there are no issues if the session is restarted
               m_stateChangeIter.dispose();
               
               // Saved between the actions phase and the root-script page.
               getInstSession().saveEndOfInstallMessages();
          
                // Iterates to the next exit page
                addPostInstallEls(m_postInstallIter);
                // The post-install iterator's result is what this step returns.
                return m_postInstallIter.iterate(back);

            }
            
            private void addPreStateChangeEls(OiifbLinearIterator iter) {   
                OiicSessionContext sessionContext = m_instSession.getSessionContext();
                OiicCompsWizEngine compsEngine = new OiicCompsWizEngine(m_instSession);
                iter.addElement(compsEngine);

                // Cluster session variables
                OiifwClusterSessionVarWCCE clusterSessionVar = new OiifwClusterSessionVarWCCE(sessionContext);                  
                // Cluster variables are added before the cluster checks, which check the nodes
                // these variables set.
                iter.addElement(clusterSessionVar);        
                // The nodes it set are checked when the session forms a cluster; then the
                // prerequisite checks (on the remote nodes too)
                if (Boolean.getBoolean("oracle.srvm.formCluster")) {
                    iter.addElement(new OiifwClusterChecksWCCE(sessionContext, -1));
                }
                // The prerequisite checks, the settings save, the summary page and the disk-space
                // check follow in this order.
                iter.addElement(new OiifwPrereqWCDE(sessionContext));
        
                // Saves the recorded variables and settings
                OiicSessionSettingSaveWCCE savSettings =
                    new OiicSessionSettingSaveWCCE(sessionContext);
                iter.addElement(savSettings);
                // Creates an  summary page
                OiifwSummaryWCDE summary = new OiifwSummaryWCDE(sessionContext);
                iter.addElement(summary);
                //Disk space space
                OiifwValidateDiskSpaceWCCE vds = new OiifwValidateDiskSpaceWCCE(sessionContext);
                iter.addElement(vds);
                 
            }
            
            /**
             * The root script page (its notice in silent mode) names the scripts to run as root.
             */
            private void addPostInstallEls(OiifbLinearIterator iter) {
                // ROOTSH_LOCATION is read when this page is built, after the actions phase has
                // run.
                OiifwRootShWCDE rootSh = new OiifwRootShWCDE(
                    (String) m_instSession.getSessionVarValue("ROOTSH_LOCATION"), m_instSession);
                rootSh.setTitle(OiixResourceBundle.getString("S_RUN_ROOTSH_TITLE"));
                // Inventory set-up is requested before the page is added to the iterator.
                rootSh.setupInv();
                iter.addElement(rootSh);
            }

            private void addStateChangeEls(OiifbLinearIterator iter) {   
                OiifwActionsPhaseWCDE actionsPhase = 
                    new OiifwActionsPhaseWCDE(m_instSession);
                // Registering the page on the session lets getActionsPhase read its current phase.
                m_instSession.setActionsPhaseWCDE(actionsPhase);
                iter.addElement(actionsPhase);            
                
            }
                             
            /**dispose
            */
            public void dispose()  {
                // Each iterator is disposed at most once and nulled, so a second dispose call
                // finds nothing left to release.
                if (m_preStateChangeIter != null) {
                    m_preStateChangeIter.dispose();
                    m_preStateChangeIter = null;
                }
                
                if(m_stateChangeIter != null) {
                    m_stateChangeIter.dispose();
                    m_stateChangeIter = null;
                }
                if(m_postInstallIter != null) {

                    m_postInstallIter.dispose();
                    m_postInstallIter = null;
                }
                // Dropping the session reference makes getInstSession return null afterwards.
                m_instSession = null;
            }



            /**
             * Releases only the pre-state iterator and the interface manager's pre-state elements;
             * the actions and post-install iterators stay.
             */
            void disposePreStateObjects() {
                if (m_preStateChangeIter != null) {
                    m_preStateChangeIter.dispose();
                    m_preStateChangeIter = null;
                }
                OiicSessionInterfaceManager.getInterfaceManager().disposePreStateChangeElements();
            }
          
            
            public void finalize() {
                // Disposal also runs when the object is finalized; repeating it is harmless
                // because of the null checks.
                dispose();
            }
            public String getName() {
                // Reports the runtime class name as the step name.
                return getClass().getName();
            }

            public int getNext() {
                // Returns the index given at construction, -1 as created by getIterElements.
                return m_nextInd;
            }
        
      
            
    }
  
}
