/*
 * Builds a dependency graph of installable components from a stage inventory and the installed
 * inventory, then works out which components to install, deinstall or keep, which one-offs to
 * remove and how much disk space each volume needs. depBuild, or setInventories and
 * setCurrentTLIDs followed by buildCompArray, creates one OiiodDepNode per reachable component,
 * places each node in an OiiodReplaceRangeComps and sorts the nodes. depModeApply(boolean) then
 * pushes install types down the rules, settles ONE_OR_MORE rules, checks prerequisites and
 * attaches top-level and rule selectors. calcCompsToInstall turns each range's selected node into
 * install, deinstall and already-installed lists, and derives dependent deinstalls and one-off
 * removals; getRequiredSpace and validateForMOH work from those lists. The instance fields
 * m_compNodes, m_compTable and m_replaceRangeComps carry the graph between these steps, while the
 * current platform and the error listener are static and shared by every engine.
 */
package oracle.sysman.oii.oiio.oiiod;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.inputs.helpers.InputHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicBaseApp;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiCompType;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallOneoffInvEntry;
import oracle.sysman.oii.oiii.OiiiOneoffIdOhPair;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiof.OiiofFileLoaderFactory;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgFileSystem;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisDepInfo;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDepRule;
import oracle.sysman.oii.oiis.OiisDepRuleComp;
import oracle.sysman.oii.oiis.OiisDepRuleProperty;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisFileSizeInfo;
import oracle.sysman.oii.oiis.OiisPreRequisiteVar;
import oracle.sysman.oii.oiis.OiisProdHomeVar;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiiodDepEngine {
    private static final Logger _logger = Logger.getLogger(OiiodDepEngine.class.getName());
    /**
     * Maps a component id to the OiiodReplaceRangeComps that holds its node; createComp and
     * createNotInStageComp fill it, and getSelectedComps and getDependeeInfo read it to reach the
     * range's selected node.
     */
    protected Hashtable m_compTable = null;
    /**
     * Maps each node to the vector of nodes it depends on directly or transitively; rebuilt only
     * on the pairwise path of sortCompNodes.
     */
    private Hashtable m_depsTable = null;
    /**
     * Each node belongs to exactly one range here: addToReplaceRangeComp joins the first range
     * whose isCompInRange accepts the node's id and opens a new range otherwise.
     */
    protected Vector m_replaceRangeComps = null;
    /**
     * m_instSession below is this same object cast to OiicInstallSession; it stays null until
     * initTopLevelCompsList runs, so the methods that read it need depBuild to have been called on
     * an install session.
     */
    protected OiicInstallTimeSession m_instTimeSession = null;
    private OiicInstallSession m_instSession = null;
    /**
     * Ids to install, filled by calcInstDeinstComps; undoAllDepModeApply and calcCompsToInstall
     * replace it with an empty vector.
     */
    protected Vector m_installCompIds = null;
    /**
     * Installed ids to remove; calcDeinstComps appends dependees to it while walking it, and
     * isReinstall and isUpgrade search it.
     */
    protected Vector m_deinstallCompIds = null;
    /**
     * One-off id/home pairs scheduled for removal, set by calcInstDeinstComps;
     * getOneoffsToDeinstall and getMiniPatchsetsToDeinstall split it by isOneoff.
     */
    protected Vector m_deinstallOneoffIdOhs = null;
    /**
     * Keys are one-off id/home pairs whose base components are partly being changed while others
     * are neither upgraded nor deinstalled; values list those untouched base component ids.
     */
    protected Map m_oConflictingOneOffIdMap = null;
    /**
     * When true, calcInstDeinstComps schedules every one-off in the current home for removal
     * instead of judging each with shouldRemoveOneOff.
     */
    private boolean m_bRemoveAllOneOffs = false;
    /**
     * Installed ids whose node status keeps them as they are; calcDeinstComps does not add an id
     * listed here as a dependent deinstall.
     */
    protected Vector m_alreadyInstalledIds = null;
    private Vector m_topLevelSelectors = null;
    /**
     * Starts at -1 and is zeroed by init; buildCompArray adds one per stage entry it resolves, and
     * depModeApply credits that count to the progress listener, which does not yet exist during
     * the build.
     */
    private int m_nCompsProcessed = -1;
    private OiixProgressListener m_progListener = null;
    private OiiiInstallInventory m_installInv = null;
    protected OiiiStageInventory m_stageInv = null;
    /**
     * All nodes of the graph, in creation order until sortCompNodes reorders them; getDepNode and
     * its variants scan it linearly and return the first match.
     */
    private Vector m_compNodes = null;
    private Vector m_selCompsVect = null;
    /**
     * OiiodAdditionalComps entries exposed through getaddComps; buildCompArray resolves each to a
     * stage id and builds its node, and depModeApply turns the eligible ones into extra top-level
     * selectors.
     */
    private ArrayList addComps = new ArrayList();
    /**
     * Ids of the components chosen at top level; each must resolve to a node through getDepNode
     * before depModeApply runs.
     */
    protected OiiiCompInstallID[] m_tlSelCompIDs = null;

    /**
     * Return values of shouldRemoveOneOff; only REMOVE adds the one-off to the deinstall list and
     * only CONFLICT adds it to the conflict map.
     */
    private static final int S_ONE_OFF_STATUS_NO_REMOVE = 0;
    private static final int S_ONE_OFF_STATUS_REMOVE    = 1;
    private static final int S_ONE_OFF_STATUS_CONFLICT  = 3;
    private boolean m_bMoreQs = false;
    /**
     * When false, checkPreReq returns 0 without reading any variable and checkSOHCompPresentInInv
     * reports nothing.
     */
    private boolean m_bExecutePreReq = true;
    /**
     * Static, so setCurrentPlatform on one engine changes the value every engine sees. The
     * platform filters below treat zero as matching any platform.
     */
    private static int m_nCurPlatform = OiixPlatform.getCurrentPlatform();
    /**
     * Bytes counted by computeRequiredSpace across all components, including non-install data but
     * not temporary space; -1 until the first computation.
     */
    private long m_totalReqBytes = -1;
    /**
     * Cached OiiodVolumeInfo list; getRequiredSpace(boolean) recomputes it when null or when
     * asked, and invalidateVolumeInfo clears it.
     */
    private List m_oVolumeSpaceInfo = null;
    /**
     * Static, so one listener serves every engine; processError and processWarning fall back to
     * return codes and logging while it is null.
     */
    private static OiiodIDepEngErrListener s_oErrListener;
    /**
     * Copied from the session context at the start of depModeApply and forced to true in
     * applySelection when DEPENDENCY_LIST was given on the command line.
     */
    private boolean m_bResponseFileUsed;
    /**
     * Read once from the ini settings by the constructor and passed to the compatibility lookups
     * and equality tests that take a build flag.
     */
    private boolean m_bIgnoreBuild = false;

    /**
     * In read-only mode the engine leaves dependency rule components untouched:
     * selectCompsFromRule keeps their ids, and processOneOrMoreDeps records the node it would have
     * selected in m_vReadOnlySelectedCompNodes.
     */
    private boolean m_bReadOnly = false;
    /**
     * Created only in read-only mode; getParticipatingCompsWithDependees appends these nodes after
     * the participating ones.
     */
    private Vector m_vReadOnlySelectedCompNodes = null;
    /**
     * When set before buildCompArray, the first stage entry named S_OUI_NAME becomes an extra root
     * and later an extra top-level selector.
     */
    public boolean m_bAutoOUI = false;
    /**
     * When true, calcInstDeinstComps gives every component accepted by isOUIComp status 0, the
     * status that puts it on the install list.
     */
    private boolean m_bVersionEqual = false;
    public static final String S_OUI_NAME = "oracle.swd.oui";
    /**
     * Slot positions in the four-element array that sortCompNodes(Hashtable) fills by name; the
     * slots are appended in index order, so S_OUI_NAME goes first, then S_OUI_OPATCH_NAME,
     * S_OUI_CORE_NAME and S_OUI_CORE_MIN_NAME.
     */
    public static final int OUI_INDEX = 0;
    public static final String S_OUI_CORE_NAME = "oracle.swd.oui.core";
    public static final String S_OUI_CORE_MIN_NAME = "oracle.swd.oui.core.min";
    public static final int OUI_CORE_INDEX = 2;
    public static final int OUI_CORE_MIN_INDEX = 3;
    public static final String S_OUI_OPATCH_NAME = "oracle.swd.opatch";
    public static final int OUI_OPATCH_INDEX = 1;
    /**
     * Matches the number of slots given by the index constants above.
     */
    public static final int S_OUI_COMPS_COUNT = 4;
    /**
     * Stage id chosen for S_OUI_NAME in buildCompArray; depModeApply looks its node up again by
     * this id.
     */
    private OiiiCompInstallID m_autopatchCID;
    public static final String S_JRE_NAME = "oracle.swd.jre";
    /**
     * Size of addComps taken during buildCompArray; the loops in depModeApply use this stored
     * count, not the current size of the list.
     */
    private int addComps_size = 0;
    public static final String S_JDK_NAME = "oracle.jdk";
    public static final String JDK_JRE_NAME = "oracle.jre";
    public static final String S_JDK_J2EE_CORE_NAME = "oracle.java.j2ee.core";
    public static final String S_JROCKIT_NAME = "oracle.jrockit";
    /**
     * Deferred ONE_OR_MORE rule results, recreated by each depModeApply run, filled by
     * selectCompsFromRule and drained by processOneOrMoreDeps once every node has been visited.
     */
    private ArrayList m_aOneOrMoreDepNodesToProcess; 

    /**
     * Must be created by depModeApply(boolean) before depModeApply(OiiodDepNode) is called, since
     * the latter starts and stops it.
     */
    private OiiodTimer depModeTimer;
    /**
     * checkPreReq creates this one on demand when it is still null.
     */
    private OiiodTimer applySelectionTimer;

    /**
     * Delegates to the two-argument constructor in read-write mode; the session is kept as
     * m_instTimeSession, and m_instSession is filled only later by depBuild.
     */
    public OiiodDepEngine(OiicInstallSession instSession) {
        this(instSession, false);
    }

    public OiiodDepEngine(OiicInstallTimeSession instSession) {
        this(instSession, false);
    }

    /**
     * Called by the constructor and again at the start of buildCompArray(), so each rebuild starts
     * with an empty node list, id table and range list and a zero processed count; m_depsTable and
     * the selection lists are not touched.
     */
    private void init() {
        m_compTable = new Hashtable();
        m_compNodes = new Vector(5, 10);
        m_replaceRangeComps = new Vector(5, 5);
        m_nCompsProcessed = 0;
    }

    /**
     * The ignore-build setting is read once here, so later changes to it do not reach this engine.
     */
    public OiiodDepEngine(OiicInstallTimeSession instSession, boolean bReadOnly) {
        init();
        m_instTimeSession = instSession;
        m_installInv = null;
        m_bIgnoreBuild = DefaultOraparamIni.canIgnoreBuildNumber();
        m_bReadOnly = bReadOnly;

        if (m_bReadOnly) {
            m_vReadOnlySelectedCompNodes = new Vector(5, 5);
        }
    }

    /**
     * Drops the engine's references; getters that read these fields afterwards see null.
     */
    public void dispose() {
        m_installInv = null;
        m_compTable = null;
        m_selCompsVect = null;
        m_deinstallCompIds = null;
        m_stageInv = null;
        m_compNodes = null;
        m_tlSelCompIDs = null;
        m_deinstallOneoffIdOhs = null;
        m_oConflictingOneOffIdMap = null;
    }

    /**
     * For sessions other than OiicInstallSession, this and setCurrentTLIDs supply what
     * initTopLevelCompsList fills in for install sessions.
     */
    public void setInventories(OiiiStageInventory oStage, OiiiInstallInventory oInstall) {
        m_stageInv = oStage;
        m_installInv = oInstall;
    }

    /**
     * Writes the static field, so it affects every engine, including ones already built.
     */
    public void setCurrentPlatform(int plat) {
        m_nCurPlatform = plat;
    }

    public void setCurrentTLIDs(OiiiCompInstallID[] ids) {
        m_tlSelCompIDs = ids;
    }

    public void setExecutePreReq(boolean bExecute) {
        m_bExecutePreReq = bExecute;
    }

    public Vector getReplaceRangeComps() {
        return m_replaceRangeComps;
    }

    public Vector getDepNodes() {
        return m_compNodes;
    }

    public void setDepNodes(Vector depNodes) {
        m_compNodes = depNodes;
    }

    public OiiiCompInstallID[] getCurrentTLIDs() {
        return m_tlSelCompIDs;
    }

    /**
     * Linear scan using equals; a null top-level array counts as empty and gives false.
     */
    public boolean isTopLevelSelComp(OiiiCompInstallID cid) {
        boolean retVal = false;

        int numTLComps = 0;
        if (m_tlSelCompIDs != null) {
            numTLComps = m_tlSelCompIDs.length;
        }

        for (int i = 0; i < numTLComps; i++) {
            if (cid.equals(m_tlSelCompIDs[i])) {
                retVal = true;

                break;
            }
        }

        return retVal;
    }

    /**
     * Returns, as Integer, the positions in newCompList whose dep mode differs, case ignored, from
     * the mode of the first equal id in oldCompList; ids absent from the old list are not
     * reported. Example: old [A, B] with [Typical, Custom] and new [B, A] with [custom, Minimal]
     * gives [1], since B matches ignoring case and A changed.
     */
    public static Vector getChangedDepModes(OiiiCompInstallID[] oldCompList, String[] oldDepModeList,
                                            OiiiCompInstallID[] newCompList, String[] newDepModeList) {
        Vector retVect = new Vector();
        int numChkComps = newCompList.length;

        for (int i = 0; i < numChkComps; i++) {
            int numOldComps = oldCompList.length;
            int j = 0;
            while (j < numOldComps) {
                if (newCompList[i] == null || !newCompList[i].equals(oldCompList[j])) {
                    j++;
                    continue;
                }

                // A null new mode counts as a change; the break stops at the first matching old id
                // whether or not the mode changed.
                if (newDepModeList[i] == null || !newDepModeList[i].equalsIgnoreCase(oldDepModeList[j])) {
                    retVect.addElement(new Integer(i));
                }
                break;

            }
        }

        return retVect;
    }

    /**
     * Builds the whole graph from the top-level ids, then sorts it. Needs m_tlSelCompIDs and
     * m_stageInv set, through depBuild or through setCurrentTLIDs and setInventories; install
     * sessions also need m_instSession. Returns true whenever it completes; failures arrive as
     * OiiodDepException.
     */
    public boolean buildCompArray() throws OiiodDepException {

        String[] ac = null;
        // For install sessions this waits until the install area is loaded, then takes the
        // installed inventory from it, replacing whatever setInventories gave.
        if (m_instTimeSession instanceof OiicInstallSession) {
            while (m_instSession.getInstallAreaControl() == null) {
                m_instSession.waitOnLoadInv();
            }

            m_installInv = m_instSession.getInstallAreaControl().getInstallInventory();
        }

        int nTlComps = m_tlSelCompIDs.length;
        boolean bLookForAvailPatches = false;
        // Reset after the top-level count is read, so a second call discards the previous graph
        // before rebuilding.
        init();
        for (int i = 0; i < nTlComps; i++) {
            OiiiCompInstallID cid = m_tlSelCompIDs[i];
            // Both ways of naming additional components are only logged as unsupported; the list
            // processed below comes from addComps.
            String addComp = System.getProperty("oracle.installer.installAdditionalComponents", null);
            if (addComp != null) {
                _logger.severe("oracle.installer.installAdditionalComponents is not supported");
            } else {
                ac = DefaultOraparamIni.getOraparamProfileStringList("Oracle", "ADDITIONAL_COMPONENTS", null);
            }
            if (ac != null)
                _logger.severe("oraparam.ini property ADDITIONAL_COMPONENTS is not supported");

            if (cid.getCompType() == OiiiCompType.S_COMPONENT) {
                bLookForAvailPatches = true;
            }

            _logger.finer("m_bRemoveAllOneOffs is set to:" + m_bRemoveAllOneOffs);
            // A root already reached as a dependency of an earlier root is not built again.
            OiiodDepNode newDepNode = getDepNode(cid);
            if (newDepNode == null) {
                buildCompArray(cid, null, cid.getCompType(), true);
            }

            addComps_size = addComps.size();

            // This block runs once per top-level id, so each additional component is resolved
            // again on every pass; the getDepNode check keeps a second node from being created.
            try
            {
                for (int j = 0; j<addComps_size; j++)
                {
                    OiiodAdditionalComps obj = ((OiiodAdditionalComps) (addComps.get(j)));
                    final String cName = obj.getInternalName();
                    final String version = obj.getVersion();
                    OiiiCompInstallID ci = null;

                    // Without a version, the stage entry of type S_COMPONENT is preferred. With no type S_COMPONENT
                    // entry, the last entry listed is used.
                    if (version == null || version.length() <= 0) {
                        final Vector cIEs = m_stageInv.getCompInvEntries(cName, 0);
                        for (int index = 0; index < cIEs.size(); index++) {
                            ci = ((OiiiCompInvEntry) cIEs.elementAt(index)).getCompInstallID();
                            if (ci.getCompType() == OiiiCompType.S_COMPONENT) {
                                break;
                            }
                        }
                    }

                    else {
                        // With a version, the first stage entry of that name and exact version is
                        // used.
                        ci = ((OiiiCompInvEntry)m_stageInv.getCompInvEntries(cName, new OiiiVersion(version), 0).elementAt(0)).getCompInstallID();
                    }

                    if (ci != null) {
                        obj.setCID(ci);
                    }
                    else {
                        _logger.info("No Additional Component found for"+obj.getInternalName());
                    }
                    _logger.info("Building Comp Array For"+ci);
                    if (getDepNode(ci) == null) {
                        buildCompArray(ci, null, ci.getCompType(), true);
                    }
                }
            }

            catch (Exception e) {
            }

            // Adds the first stage entry named S_OUI_NAME as an extra root; its id is kept in
            // m_autopatchCID so depModeApply can find the node.
            if (m_bAutoOUI) {
                final OiiiCompInstallID ci = ((OiiiCompInvEntry)m_stageInv.getCompInvEntries(S_OUI_NAME, 0).elementAt(0)).getCompInstallID();
                m_autopatchCID = ci;
                _logger.info("Building Comp Array For"+ci);
                if (getDepNode(ci) == null) {
                    buildCompArray(ci, null, ci.getCompType(), true);
                }
            }

            // Pull sessions are told whether the automatic entry and any additional components
            // were added.
            if (m_instTimeSession instanceof OiicPullSession) {
                ((OiicPullSession)m_instTimeSession).setAutoOUI(m_bAutoOUI);
                boolean addComps = (addComps_size > 0) ? true : false;
                ((OiicPullSession)m_instTimeSession).setAdditionalComps(addComps);
            }

        }

        // Sorting runs once, after every root and its dependencies have nodes.
        sortCompNodes();
        return true;
    }

    public ArrayList getaddComps() {
        return addComps;
    }

    /**
     * Same as the four-argument form with compatible matching turned on.
     */
    public void buildCompArray(OiiiCompInstallID comp, OiiodDepRuleNode oParentRule, int nExpectedType) throws OiiodDepException {
        buildCompArray(comp, oParentRule, nExpectedType, true);
    }

    /**
     * Resolves comp against the stage inventory first and, if absent there, against the installed
     * inventory. A stage hit of type S_COMPONENT becomes a fully expanded node through createComp;
     * an installed-only hit becomes a leaf through createNotInStageComp and is linked under
     * oParentRule. When neither inventory has it, nothing is created and the parent rule gets no
     * child for it.
     */
    public void buildCompArray(OiiiCompInstallID comp, OiiodDepRuleNode oParentRule, int nExpectedType,
                               boolean bCompatible) throws OiiodDepException {
        int ohIndex = m_instTimeSession.getOHIndex();
        int appltopIndex = m_instTimeSession.getAppltopIndex();
        if (comp.isAppltopComponent()) { // Appltop component, use appltop home index
            ohIndex = appltopIndex;
        }
        OiiiStageCompInvEntry oEntry = null;
        // Compatible matching lets a compatible stage entry stand in for the requested id; the
        // exact form needs the very id.
        if (bCompatible) {
            oEntry = (OiiiStageCompInvEntry)m_stageInv.getCompatCompEntry(comp, 0, m_nCurPlatform, m_bIgnoreBuild);
        } else {
            oEntry = m_stageInv.getStageCompInvEntry(comp);
        }

        // A stage entry of a different type than expected counts as absent, so the installed
        // inventory is searched instead.
        if ((oEntry != null) && (nExpectedType != oEntry.getCompInstallID().getCompType())) {
            oEntry = null;
        }

        OiiodDepNode newDepNode = null;
        if (oEntry == null) {
            OiiiInstallCompInvEntry ie = (OiiiInstallCompInvEntry)m_installInv.getCompatCompEntry(comp, ohIndex, // Appltop/OH index
                                                                                                  m_nCurPlatform, m_bIgnoreBuild);

            // A home-independent component may be installed under another home type. The lookup is
            // retried with S_MULTIPLE_ORACLE_HOME, then, for appltop stages, with S_APPLTOP in the appltop home.
            if ((ie == null) && comp.isNOHComp()) { // Upgrading a NOH Comp. Might have new type
                OiiiCompInstallID checkID = null;
                checkID = new OiiiCompInstallID(comp.getName(), comp.getVersion(), comp.getPlatforms(),
                                                comp.getReplaceVersion(), comp.getCompType(),
                                                OiiiCompInstallID.S_MULTIPLE_ORACLE_HOME, comp.getReleaseLevel(), false);

                ie = (OiiiInstallCompInvEntry)m_installInv.getCompatCompEntry(checkID, ohIndex, m_nCurPlatform,
                                                                              m_bIgnoreBuild);
                if ((ie == null) && DefaultOraparamIni.isApplTopStage()) {
                    checkID.setHomeType(OiiiCompInstallID.S_APPLTOP);
                    ie = (OiiiInstallCompInvEntry)m_installInv.getCompatCompEntry(checkID, appltopIndex,
                                                                                  m_nCurPlatform, m_bIgnoreBuild);
                }
            }

            if (ie != null) { // Should add a node for this
                newDepNode = createNotInStageComp(ie);
                if (oParentRule != null) {
                    oParentRule.addDepNode(newDepNode);
                    newDepNode.addParentRule(oParentRule);
                }

            }
        } else {
            // Each stage entry resolved adds one unit of progress when a listener is present and
            // is counted in m_nCompsProcessed either way.
            if (m_progListener != null) {
                m_progListener.addBytes(1);
            }

            m_nCompsProcessed++;
            // From here comp is the stage entry's own id, which differs from the requested one
            // when compatible matching picked another version.
            comp = oEntry.getCompInstallID();
            // Only type S_COMPONENT stage entries become nodes.
            switch (comp.getCompType()) {
                case OiiiCompType.S_COMPONENT:
                    newDepNode = createComp(oEntry, oParentRule);
                    break;

                default:
                    break;

            } // Switch End
        } // else end
    }

    /**
     * Creates the node for a stage entry, registers it in its replace range, m_compTable and
     * m_compNodes, then walks each dependency rule of the entry and links or builds a node for
     * every dependency id, recursing through buildCompArray. Returns the new node after linking it
     * under oParentRule when one is given.
     */
    public OiiodDepNode createComp(OiiiStageCompInvEntry oEntry, OiiodDepRuleNode oParentRule) throws OiiodDepException {
        boolean bExtDep = false;
        OiiiCompInstallID comp = oEntry.getCompInstallID();                                             // Get the id
        OiiodDepNode newDepNode = new OiiodDepNode(oEntry); // Create a new Node
        OiiodReplaceRangeComps oRepComp = addToReplaceRangeComp(newDepNode);
        // Registration happens before the rules are walked, so a dependency that leads back to
        // this component finds the node in m_compNodes instead of building it again.
        m_compTable.put(comp, oRepComp); // Add it to map
        m_compNodes.addElement(newDepNode); // Add it to list of nodes

        // Downgrade nodes join the parent rule's children without taking the parent as a parent
        // rule, and their own rules are never expanded.
        if ((newDepNode.isDownGrade()) && (oParentRule != null)) { // Downgrade nodes are not expanded
            oParentRule.addDepNode(newDepNode);

            return newDepNode;
        }

        OiisDeps deps = null;
        // When the stage entry carries no dependency info yet, it is taken from the session's
        // installation definition and stored on the entry with setDeps, so later reads of the
        // entry find it.
        if (oEntry.getDepInfo() == null) {
            OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(comp);
            if (oCompInstall == null) {
                Object[] args = { oEntry.getFullDisplayName() };
                throw new OiiodDepException(0,
                                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                         "S_NO_INSTALL_DEFN_CREATED", args)); // Exception
            }
            deps = oCompInstall.getDepInfo().getDeps();
            oEntry.setDeps(deps);
        } else {
            deps = oEntry.getDepInfo().getDeps();
        }

        Vector depRules = deps.getDepRules(); // Get the rules
        int nDepRuleSize = depRules.size();
        for (int i = 0; i < nDepRuleSize; i++) // Process each rule
        {
            OiisDepRule depRule = (OiisDepRule)depRules.elementAt(i);
            OiiodDepRuleNode oRuleNode = new OiiodDepRuleNode(newDepNode, depRule);

            Vector depComps = depRule.getDepCompIds(); // Get the dependency
                                                       // vector
            Enumeration compsEn = depComps.elements(); // Get its iterator
            while (compsEn.hasMoreElements()) {
                OiiiCompInstallID depComp = (OiiiCompInstallID)compsEn.nextElement(); // Get
                                                                                      // ID
                OiiiCompInvEntry oDepEntry = m_stageInv.getCompatCompEntry(depComp, 0, m_nCurPlatform);
                bExtDep = false;
                if (oDepEntry != null) {
                    OiiiCompInstallID newdepComp = oDepEntry.getCompInstallID();

                    if (depComp.isExtDep()) { // Its external dep. Add
                                              // installer's version.
                        String sDepHomeLoc = depComp.getDepHome(); // Get
                                                                   // its
                                                                   // home
                        depComp = newdepComp;
                        depComp.setExtDep(true); // Set it as an external
                        depComp.setDepHome(sDepHomeLoc); // Set the home
                        bExtDep = true;
                    } else { // Find the compatible one from given
                             // compatibles
                        depComp = oDepEntry.getCompInstallID();
                        bExtDep = false;
                    }
                }

                // Java groups this as (platform set and missing from the dependency's platforms)
                // or external, so every external dependency is skipped here, as is any dependency
                // not built for a non-zero current platform.
                if ((m_nCurPlatform != 0) &&
                        (OiixVectorOps.vectIndexOf(depComp.getPlatforms(), new
                                                   Integer(m_nCurPlatform)) == -1) || bExtDep) {
                    continue;
                }

                // Looks for an existing node matching depComp; only a missing one triggers
                // recursion, which keeps a shared dependency to a single node.
                int nIndex = OiixVectorOps.vectIndexOf(m_compNodes, depComp); // Check
                                                                              // if
                                                                              // node
                                                                              // exits
                if (nIndex == -1) // Node does not
                                  // exits
                {
                    // The new node links itself under oRuleNode inside createComp or
                    // buildCompArray.
                    buildCompArray(depComp, oRuleNode, depComp.getCompType(), true); // Create
                                                                                    // it
                } else // Node exits
                {
                    // An existing node is linked both ways: as a child of this rule and with this
                    // rule as one of its parents.
                    OiiodDepNode oNode = (OiiodDepNode)m_compNodes.elementAt(nIndex);
                    oRuleNode.addDepNode(oNode); // Add it as a child
                    oNode.addParentRule(oRuleNode); // Add self as a
                                                    // parent for
                                                    // that node
                }
            } // for end

            // The rule node joins the parent node only after all its dependency nodes are linked.
            newDepNode.addRule(oRuleNode); // Add the Rule Node to Current Node

        } // for end

        if (oParentRule != null) { // Add self to parent
            oParentRule.addDepNode(newDepNode);
            newDepNode.addParentRule(oParentRule);
        }

        return newDepNode;
    }

    /**
     * Builds a leaf node for a component found only in the installed inventory: it keeps the
     * installed entry, is flagged not-in-stage and gets no rules, so depModeApply(OiiodDepNode)
     * later skips it.
     */
    private OiiodDepNode createNotInStageComp(OiiiInstallCompInvEntry ie) {
        OiiiCompInstallID comp = ie.getCompInstallID();

        OiiodDepNode newDepNode = new OiiodDepNode(ie);
        newDepNode.setInstalledVersion(ie);
        newDepNode.setNotInStage(true);
        m_compNodes.addElement(newDepNode); // Add it to list of nodes
        OiiodReplaceRangeComps oRepComp = addToReplaceRangeComp(newDepNode);
        m_compTable.put(comp, oRepComp); // Add it to map
        return newDepNode;
    }

    /**
     * Orders m_compNodes for later processing; fewer than two nodes need no work. Install sessions
     * whose stage lists components in order reuse that order; otherwise a dependency-based sort is
     * used.
     */
    public void sortCompNodes() throws OiiodDepException {
        int nSize = m_compNodes.size();
        if (nSize < 2) {
            return;
        }

        if ((m_instTimeSession instanceof OiicInstallSession) &&
            m_stageInv.getCompsOrdered()) { // This is a faster way of sorting
                                            // nodes
            matchStageInvOrder();
        } else {
            // Every node gets an entry in m_depsTable here, which the pairwise sort needs because
            // it looks up the list of each node it compares.
            m_depsTable = new Hashtable(nSize); // Build the Depdency hashTable
            for (int i = 0; i < nSize; i++) {
                OiiodDepNode oNode = (OiiodDepNode)m_compNodes.elementAt(i);
                getAllRecursiveDependeeNodes(oNode, m_depsTable);
           }
            m_compNodes = sortCompNodes(m_depsTable);
        }

    }

    // Orders the nodes to follow the order of the components in the stage inventory.
    private void matchStageInvOrder() {
        // Walks the nodes and the stage entries with two cursors. Example: nodes [B, X, A] with X
        // not in stage and stage order [A, B]: B is not A, so A is pulled from further on and the
        // stage cursor moves; B then matches; the stage list is exhausted, and X is appended at
        // the end, giving [A, B, X].
        Vector vOrderedCompNodes = new Vector(m_compNodes.size());
        // A copy is worked on so taken nodes can be set to null without changing m_compNodes until
        // the end.
        Vector vCompNodes = (Vector)m_compNodes.clone();
        Vector vInvEntries = m_stageInv.getAllCompsVect(0);
        int stgIdx = 0, depIdx = 0;
        while ((depIdx < vCompNodes.size()) && (stgIdx < vInvEntries.size())) {
            OiiodDepNode depNode = (OiiodDepNode)vCompNodes.elementAt(depIdx);
            if (depNode == null) {
                ++depIdx;
                continue;
            }
            // Not-in-stage nodes have no stage entry to match, so they are taken in the order the
            // node cursor reaches them.
            if (depNode.isNotInStage()) {
                vOrderedCompNodes.addElement(depNode);
                vCompNodes.setElementAt(null, depIdx);
                ++depIdx;
                continue;
            }
            OiiiCompInstallID cid = depNode.getCompInstallID();
            OiiiStageCompInvEntry invEntry = (OiiiStageCompInvEntry)vInvEntries.elementAt(stgIdx);
            // Compared with the ignore-build flag, so ids differing only by build still match.
            if (cid.equals(invEntry.getCompInstallID(), m_bIgnoreBuild)) {
                vOrderedCompNodes.addElement(depNode);
                vCompNodes.setElementAt(null, depIdx);
                ++stgIdx;
                ++depIdx;
            } else { // Find the node which is next in order from the stage
                OiiiCompInstallID stageCompID = invEntry.getCompInstallID();
                // Searches from depIdx onward only; positions before it are already taken.
                int idx = OiixVectorOps.vectIndexOf(vCompNodes, stageCompID, depIdx);
                if (idx != -1) { // Found
                    OiiodDepNode stageDepNode = (OiiodDepNode)vCompNodes.elementAt(idx);
                    vOrderedCompNodes.addElement(stageDepNode);
                    vCompNodes.setElementAt(null, idx);
                }
                // The stage cursor advances whether or not a node was found, so stage entries
                // without a node are passed over.
                ++stgIdx;
            }
        }
        // Once either list runs out, every node not yet taken (still non-null) is appended in its
        // current order.
        if (vOrderedCompNodes.size() < vCompNodes.size()) {
            for (int j = 0; j < vCompNodes.size(); j++) {
                OiiodDepNode depNode = (OiiodDepNode)vCompNodes.elementAt(j);
                if (depNode != null) {
                    vOrderedCompNodes.addElement(vCompNodes.elementAt(j));
                }
            }
        }

        m_compNodes = vOrderedCompNodes;

    }

    /**
     * Pairwise sort over a copy of m_compNodes: whenever a later node b lists an earlier node a
     * among its transitive dependees, compared by compatibility, the two are swapped so b moves
     * ahead of a. If a also lists b, the pair depend on each other and OiiodDepException code 2 is
     * raised. The result is then regrouped by component name.
     */
    private Vector sortCompNodes(Hashtable depsVals) throws OiiodDepException {
        int i, j, vectSize = m_compNodes.size();

        Vector retLst = (Vector)m_compNodes.clone();

        for (i = 0; i < vectSize - 1; i++) {
            for (j = i + 1; j < vectSize; j++) {
                // Both nodes are reread on every step because a swap changes what sits at position
                // i.
                OiiodDepNode aNode = (OiiodDepNode)retLst.elementAt(i);
                OiiodDepNode bNode = (OiiodDepNode)retLst.elementAt(j);

                Vector deps = (Vector)depsVals.get(bNode);
                if (isCompatibleNodeInList(deps, aNode)) {
                    retLst.setElementAt(bNode, i);
                    retLst.setElementAt(aNode, j);
                    deps = (Vector)depsVals.get(aNode);
                    // After a swap, a finding b among its own dependees as well means a cycle; the
                    // message names a.
                    if (isCompatibleNodeInList(deps, bNode)) {
                        String sErr = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_CIRCULAR_DEP");
                        final String[] sArr = new String[1];
                        sArr[0] = aNode.toString();
                        throw new OiiodDepException(2, MessageFormat.format(sErr, sArr));
                    }
                }
            }
        }

        // Regrouping keeps the sorted order for ordinary nodes and moves the named groups to the
        // end in a fixed order.
        final Vector vNodes = new Vector(retLst.size());
        final Vector vJDK = new Vector();
        final Vector vJRE = new Vector();
        final Vector vJrockit = new Vector();
        // One slot per S_OUI_* name, at the positions given by the *_INDEX constants.
        OiiodDepNode[] oOUICompNodes = new OiiodDepNode[4];
        for (i = 0; i < retLst.size(); i++) {
            final OiiodDepNode depNode = (OiiodDepNode)retLst.elementAt(i);
            final OiiiCompInstallID cid = depNode.getCompInstallID();
            // Names are lowercased before comparing and the constants are lowercase, so matching
            // ignores case.
            if (cid.getName().toLowerCase().equals(S_OUI_NAME)) {
                oOUICompNodes[OUI_INDEX] = depNode;
            } else if (cid.getName().toLowerCase().equals(S_OUI_OPATCH_NAME)) {
                oOUICompNodes[OUI_OPATCH_INDEX] = depNode;
            }
            else if (cid.getName().toLowerCase().equals(S_OUI_CORE_NAME)) {
                oOUICompNodes[OUI_CORE_INDEX] = depNode;
            }
            else if (cid.getName().toLowerCase().equals(S_OUI_CORE_MIN_NAME)) {
                oOUICompNodes[OUI_CORE_MIN_INDEX] = depNode;
            }
            else if (cid.getName().toLowerCase().equals(S_JRE_NAME)) {
                vJRE.add(depNode);
            } else if (cid.getName().toLowerCase().equals(S_JROCKIT_NAME)) {
                vJrockit.add(depNode);
            } else {
                String compname = cid.getName().toLowerCase();
                // The JDK group is built by position: S_JDK_NAME goes to the front, JDK_JRE_NAME
                // to position min(1, size) and S_JDK_J2EE_CORE_NAME to the end. Example: reaching
                // the JRE, then the j2ee core, then the JDK gives [jre], then [jre, j2ee core],
                // then [jdk, jre, j2ee core].
                if (S_JDK_NAME.equals(compname))
                    vJDK.insertElementAt(depNode, 0);
                else if(JDK_JRE_NAME.equals(compname))
                    vJDK.insertElementAt(depNode, Math.min(1, vJDK.size()));
                else if (S_JDK_J2EE_CORE_NAME.equals(compname))
                    vJDK.addElement(depNode);
                else
                    vNodes.addElement(depNode);
            }
        }
        // Final order: ordinary nodes, the filled S_OUI_* slots in index order, then the
        // S_JRE_NAME nodes, the S_JROCKIT_NAME nodes and the JDK group.
        for (i=0; i<oOUICompNodes.length; i++)
            if (oOUICompNodes[i] != null)
                vNodes.addElement(oOUICompNodes[i]);

        if (vJRE.size() > 0)
        {
            vNodes.addAll(vJRE);
        }
        if (vJrockit.size() > 0) {
           vNodes.addAll(vJrockit);
        }
        for (int ii=0; ii<vJDK.size(); ii++)
        {
            vNodes.addElement(vJDK.elementAt(ii));
        }
        return vNodes;
    }

    /**
     * Returns the nodes oNode depends on, directly or transitively, memoizing each node's list in
     * depsTable. The list is stored before it is filled, so a cycle reaching oNode again gets the
     * partial list instead of recursing forever.
     */
    private Vector getAllRecursiveDependeeNodes(OiiodDepNode oNode, Hashtable depsTable) {
        Vector recDepsHere = (Vector)depsTable.get(oNode);
        if (recDepsHere == null) {
            recDepsHere = new Vector();
            depsTable.put(oNode, recDepsHere); // We put it here, irrespective of
                                               // whether the computation is
                                               // over. This is to prevent
                                               // infinite recursion.
            Vector depsHere = oNode.getCurrentDeps();
            int numDeps = depsHere.size();
            for (int i = 0; i < numDeps; i++) {
                OiiodDepNode depNode = (OiiodDepNode)depsHere.elementAt(i);
                // Each direct dependee is added once and its own transitive list merged with
                // unionInPlace; a dependee still being computed higher up the call stack
                // contributes only what it has so far.
                if (!recDepsHere.contains(depNode)) {
                    recDepsHere.addElement(depNode);
                    Vector depRecDeps = (Vector)depsTable.get(depNode);
                    if (depRecDeps == null) {
                        depRecDeps = getAllRecursiveDependeeNodes(depNode, depsTable);
                    }

                    OiixVectorOps.unionInPlace(recDepsHere, depRecDeps);
                }

            }

        }

        return recDepsHere;

    }

    /**
     * True when any node in vList has an id compatible with the search node's id in either
     * direction, so a versioned dependency still orders against the node staged for it.
     */
    private boolean isCompatibleNodeInList(Vector vList, OiiodDepNode oSearchNode) {
        boolean bFound = false;
        int nSize = vList.size();
        for (int i = 0; i < nSize; i++) {
            OiiodDepNode oNode = (OiiodDepNode)vList.elementAt(i);
            OiiiCompInstallID oSearchID = oSearchNode.getCompInstallID();
            OiiiCompInstallID oNodeID = oNode.getCompInstallID();
            if (oNodeID.isCompatible(oSearchID) || (oSearchID.isCompatible(oNodeID))) { // check
                                                                                        // forward
                                                                                        // &
                                                                                        // reverse
                bFound = true;

                break;
            }
        }

        return bFound;
    }

    /**
     * Ids of the nodes in the current order of m_compNodes, so after sortCompNodes this is the
     * sorted order.
     */
    public Vector getOrderedComps() {
        Vector vCompIds = new Vector();
        Vector v = getDepNodes();
        int nSize = v.size();
        for (int i = 0; i < nSize; i++) {
            OiiodDepNode oNode = (OiiodDepNode)v.elementAt(i);
            vCompIds.addElement(oNode.getCompInstallID());
        }

        return vCompIds;
    }

    /**
     * Returns the first node equal to id under the given build flag, or null; nodes are scanned in
     * m_compNodes order.
     */
    public OiiodDepNode getDepNode(OiiiCompInstallID id, boolean bIgnoreBuild) {
        OiiodDepNode oDepNode = null;
        final int iCompNodes = m_compNodes.size();
        for (int i = 0; i < iCompNodes; i++)
        {
            oDepNode = (OiiodDepNode)m_compNodes.elementAt(i);

            if (oDepNode.equals(id, bIgnoreBuild)) {
                return oDepNode;
            }
        }

        return null;
    }

    /**
     * Returns the first node whose installed id or stage id equals id, the installed id checked
     * first; null when none does.
     */
    public OiiodDepNode getDepCompatNode(OiiiCompInstallID id) {
        OiiodDepNode oDepNode = null;
        final int iCompNodes = m_compNodes.size();
        for (int i = 0; i < iCompNodes; i++)
        {
            oDepNode = (OiiodDepNode)m_compNodes.elementAt(i);
            OiiiCompInstallID oid = null;
            final OiiiCompInstallID oIDInstall = null;
            OiiiStageCompInvEntry osEntry = oDepNode.getStageInvEntry();
            OiiiInstallCompInvEntry oiEntry = oDepNode.getInstallInvEntry();
            if (oiEntry != null) {
                oid = oiEntry.getCompInstallID();
            }

            if ((oid != null) && (oid.equals(id))) {
                return oDepNode;
            }

            if (osEntry != null) {
                oid = osEntry.getCompInstallID();
            }

            if ((oid != null) && (oid.equals(id))) {
                return oDepNode;
            }
        }

        return null;
    }

    /**
     * Returns the first node whose installed or stage id is compatible with id and older than ver.
     * Example: with ver 2.0, a node whose installed id is compatible and at 1.5 is returned.
     */
    private OiiodDepNode getDepCompatReplaceNode(OiiiCompInstallID id, OiiiVersion ver) {
        OiiodDepNode oDepNode = null;
        final int iCompNodes = m_compNodes.size();
        for (int i = 0; i < iCompNodes; i++)
        {
            oDepNode = (OiiodDepNode)m_compNodes.elementAt(i);
            OiiiCompInstallID oid = null;
            final OiiiCompInstallID oIDInstall = null;
            OiiiStageCompInvEntry osEntry = oDepNode.getStageInvEntry();
            OiiiInstallCompInvEntry oiEntry = oDepNode.getInstallInvEntry();
            if (oiEntry != null) {
                oid = oiEntry.getCompInstallID();
            }

            if ((oid != null) && (oid.isCompatible(id)) && (ver.laterThan(oid.getVersion()))) {
                return oDepNode;
            }

            if (osEntry != null) {
                oid = osEntry.getCompInstallID();
            }

            if ((oid != null) && (oid.isCompatible(id)) && (ver.laterThan(oid.getVersion()))) {
                return oDepNode;
            }
        }

        return null;
    }

    /**
     * Build numbers are ignored.
     */
    public OiiodDepNode getDepNode(OiiiCompInstallID id) {
        return getDepNode(id,true);
    }

    /**
     * Clears the effects of a previous depModeApply: stage nodes are reset, not-in-stage nodes
     * keep their state, and the install, deinstall and one-off collections start empty.
     */
    public void undoAllDepModeApply() {
        int nSize = m_compNodes.size();

        for (int i = 0; i < nSize; i++) // Process each Node
        {
            OiiodDepNode depNode = (OiiodDepNode)m_compNodes.elementAt(i);
            if (depNode.isNotInStage() == false) {
                depNode.resetAll();
            }
        }

       m_installCompIds = new Vector();
       m_deinstallCompIds = new Vector();
       m_deinstallOneoffIdOhs = new Vector();
       m_oConflictingOneOffIdMap = new HashMap();

               }

    /**
     * Marks every installation definition in the session for fresh prerequisite evaluation; needs
     * m_instSession, so depModeApply calls it only when that is set.
     */
    public void resetAllPreReqFlag() {
         final Vector vComps = m_instSession.getCompInstallVector();
        int nSize = vComps.size();

        for (int i = 0; i < nSize; i++) {
              final OiisCompInstallation ci = (OiisCompInstallation)vComps.elementAt(i);
            ci.setComputePreReq(true);
        }

    }

    /**
     * Runs one full resolution pass. After undoing any earlier pass, it gives each root its
     * install type, lets every node push install types to its dependees, settles ONE_OR_MORE
     * rules, checks prerequisites of the roots, creates top-level selectors and finally builds
     * rule selectors on every node. A prerequisite result of 1 throws unless the session ignores
     * prerequisite checks.
     */
    public void depModeApply(boolean bConfirm) throws OiiodDepException, OiifbCancelException {
        long lTime = 0;
        if (OiixDebug.PRINT_TIME) {
            lTime = System.currentTimeMillis();
        }

        if (m_instTimeSession.getSessionContext() != null) {
            m_bResponseFileUsed = m_instTimeSession.getSessionContext().isResponseFileUsed();
        }

        // Initialize progress bar
        m_progListener = null;
        // Initialize array list to hold nodes and rules to process later
        m_aOneOrMoreDepNodesToProcess = new ArrayList();
        // The bar spans six units per stage component. Example: 10 stage components give 60 units;
        // m_nCompsProcessed units are credited at once for the build that ran before the listener
        // existed, and each node adds one more unit in each of the two node loops below.
        if (m_instSession != null) {
            int nComps = m_stageInv.getAllCompsVect(0).size();
            OiixProgressListener progListener = m_instSession.getProgressListener();
            if (progListener != null) {
                progListener.setTotalBytes(nComps * 6);
                String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_DEP_PROG_MSG");
                progListener.setStatus(sMsg);
                progListener.setTitle(sMsg);
                progListener.addBytes(m_nCompsProcessed);
                m_progListener = progListener;
            }
        }

        if (OiixDebug.PRINT_TIME) {
            OiixDebug.printTimeMsg("OiiodDepEngine, Build Comp Tree ", System.currentTimeMillis() - lTime);
        }

        if (m_progListener != null) {
            String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_DEP_IT_PROG_MSG");
            m_progListener.setStatus(sMsg);
        }

        // Failsafe Measure
        undoAllDepModeApply();
        // Resetting first lets the method run repeatedly without selections, install types or
        // result lists leaking from an earlier pass; prerequisite flags are reset only when
        // m_instSession is set, since resetAllPreReqFlag reads it.
        if (m_instSession != null) {
            resetAllPreReqFlag();
        }

        int numTLComps = m_tlSelCompIDs.length;

        OiiodDepNode[] depNodes = new OiiodDepNode[numTLComps];
        OiiodDepNode depNodesAutoPatch = null;
        OiiodDepNode depNodesAutoPatch_ac = null;

        OiisCompInstallation autoCompInstall = null;
        OiisCompInstallation autoCompInstall_ac = null;
        OiisDepInfo autoDepInfo = null;
        OiisDepInfo autoDepInfo_ac = null;
        OiiodTopLevelSelector autopatchTopSelector = null;
        OiiodTopLevelSelector autopatchTopSelector_ac = null;

        // Each root takes the dep mode of its installation definition; a root with no definition
        // aborts the pass.
        for (int i = 0; i < numTLComps; i++) {
            OiiiCompInstallID cid = m_tlSelCompIDs[i];
            depNodes[i] = getDepNode(cid);
            final OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(depNodes[i].getCompInstallID());
            if (oCompInstall == null) {
                Object[] args =
                { depNodes[i].getDisplayName() };
                throw new OiiodDepException(0,
                                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                         "S_NO_INSTALL_DEFN_CREATED", args)); // Exception
            }
            final OiisDepInfo depInfo = oCompInstall.getDepInfo();
            depNodes[i].setInstallType(depInfo.getDepMode());
        }

        // Additional components get the same treatment; their nodes are stored back on each entry
        // for the loops below.
        for (int i = 0; i<addComps_size; i++)
        {
            OiiodAdditionalComps obj = ((OiiodAdditionalComps) (addComps.get(i)));
            final OiiiCompInstallID CID = obj.getCID();

            depNodesAutoPatch_ac = getDepNode(CID);

            obj.setDepNode(depNodesAutoPatch_ac);
            if (depNodesAutoPatch_ac != null)
            {
                autoCompInstall_ac = m_instTimeSession.getCompInstall(depNodesAutoPatch_ac.getCompInstallID());
            }
            if (autoCompInstall_ac == null) {
                Object[] args =
                { depNodesAutoPatch_ac.getDisplayName() };
                throw new OiiodDepException(0,
                                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                         "S_NO_INSTALL_DEFN_CREATED", args)); // Exception
            }
             autoDepInfo_ac = autoCompInstall_ac.getDepInfo();
            if (autoDepInfo_ac != null)
            {
                depNodesAutoPatch_ac.setInstallType(autoDepInfo_ac.getDepMode());
            }
        }

        // The automatic entry found in buildCompArray gets its install type the same way.
        if (m_bAutoOUI) {
            depNodesAutoPatch = getDepNode(m_autopatchCID);
            if (depNodesAutoPatch != null)
            {
                autoCompInstall = m_instTimeSession.getCompInstall(depNodesAutoPatch.getCompInstallID());
            }
            if (autoCompInstall == null) {
                Object[] args =
                { depNodesAutoPatch.getDisplayName() };
                throw new OiiodDepException(0,
                                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                         "S_NO_INSTALL_DEFN_CREATED", args)); // Exception
            }
             autoDepInfo = autoCompInstall.getDepInfo();
            if (autoDepInfo != null)
            {
                depNodesAutoPatch.setInstallType(autoDepInfo.getDepMode());
            }
        }

        // depModeTimer must exist before depModeApply(OiiodDepNode) runs, since that method starts
        // and stops it.
        depModeTimer = new OiiodTimer();
        int nSize = m_compNodes.size();

        if (OiixDebug.PRINT_TIME) {
            lTime = System.currentTimeMillis();
        }

        // Additional components count as chosen, which processOneOrMoreDeps takes into account
        // when deciding whether a ONE_OR_MORE rule already has a choice.
        for (int i = 0; i<addComps_size; i++)
        {
            final OiiodAdditionalComps obj = ((OiiodAdditionalComps) (addComps.get(i)));
            final OiiodDepNode oNode = obj.getDepNode();

            oNode.setSelectedAtDepModeApply(true);
        }

        // Nodes run in m_compNodes order; a node's install type is read when the node is reached,
        // so a type pushed to a dependee only takes effect if the dependee comes later in this
        // list.
        for (int i = 0; i < nSize; i++) // Process each Node
        {

            OiiodDepNode oNode = (OiiodDepNode)m_compNodes.elementAt(i);
            if (m_progListener != null) {
                m_progListener.addBytes(1);
            }

           depModeApply(oNode);
        }

        // Deferred until every node has run, so selections made anywhere in the graph are known
        // before each ONE_OR_MORE rule is judged.
        processOneOrMoreDeps();

        if (OiixDebug.PRINT_TIME) {
            OiixDebug.printTimeMsg("DepEngine DepModeApply ", System.currentTimeMillis() - lTime);
        }

        // Reset here and raised by applySelection when a visible rule has visible children;
        // moreQuestions reports it.
        m_bMoreQs = false;
        applySelectionTimer = new OiiodTimer();
        for (int i = 0; i < numTLComps; i++) // Process each node.
        {
            OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(m_tlSelCompIDs[i]);
            // Only result 1 is handled for roots: it throws the message from getPreReqErrorMessage
            // unless the session ignores prerequisite checks, in which case it is just logged.
            // Other results leave the root selected.
            int nPreReq = checkPreReq(oCompInstall);
            switch (nPreReq) {
                case 1:
                    String sMsg = getPreReqErrorMessage(m_tlSelCompIDs[i]);
                    if (m_instTimeSession.getSessionContext().ignorePreReqCheck()) {
                        logText(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                             "S_IGNORE_PREREQ_FAIL"));
                    } else {
                        m_progListener = null;
                        throw new OiiodDepException(0, sMsg); // Exception
                    }
                    break;
            }

        }

        if (m_progListener != null) {
            String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_PREREQ_PROG_MSG");
            m_progListener.setStatus(sMsg);
        }

        m_selCompsVect = new Vector();
        m_topLevelSelectors = new Vector();
        // The install session's record of installed top-level components is cleared before new
        // selectors are made.
        if (m_instTimeSession instanceof OiicInstallSession) {
            final OiicInstallSession oSession = (OiicInstallSession)m_instTimeSession;
            oSession.resetInstalledTLComps();
        }

        // Every root gets a top-level selector over its rules; a root that isDowngrade reports
        // gets status 5, any other status 0.
        for (int i = 0; i < numTLComps; i++) // Process each node.
        {
            OiiodDepNode parent  = depNodes[i];
            OiiodTopLevelSelector oTopSelector = new OiiodTopLevelSelector(parent, null);
            parent.addSelector(oTopSelector);
            if	(isDowngrade(parent)) {
                parent.setCompStatus(5);
            }
            else {
                parent.setCompStatus(0);
            }
            m_selCompsVect.addElement(parent);
            m_topLevelSelectors.addElement(oTopSelector);
            final Vector depRules = parent.getRules();
            oTopSelector.setRuleNodes(depRules);
        }

        // An additional component becomes a top-level selection only when its prerequisite result
        // is not 1, 2 or 3; results 2 and 3 leave it out silently, and 1 throws or logs as for a
        // root.
        for (int i = 0; i < addComps_size; i++) // Process each node.
        {
            final OiiodAdditionalComps obj = ((OiiodAdditionalComps) (addComps.get(i)));
            depNodesAutoPatch_ac = obj.getDepNode();
            autopatchTopSelector_ac = new OiiodTopLevelSelector(depNodesAutoPatch_ac, null);
            if (autopatchTopSelector_ac != null && depNodesAutoPatch_ac != null)
            {
          final OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(obj.getCID());
          final int nPreReq = checkPreReq(oCompInstall);
            switch (nPreReq) {
                case 1:
                    String sMsg = getPreReqErrorMessage(obj.getCID());
                    if (m_instTimeSession.getSessionContext().ignorePreReqCheck()) {
                        logText(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                             "S_IGNORE_PREREQ_FAIL"));
                    } else {
                        m_progListener = null;
                        throw new OiiodDepException(0, sMsg); // Exception
                    }
                    break;

                case 2:
                case 3:

                    break;

                default:
                    depNodesAutoPatch_ac.addSelector(autopatchTopSelector_ac);
                    depNodesAutoPatch_ac.setCompStatus(0);
                    m_selCompsVect.addElement(depNodesAutoPatch_ac);
                    m_topLevelSelectors.addElement(autopatchTopSelector_ac);
                    final Vector autodepRules = depNodesAutoPatch_ac.getRules();
                    autopatchTopSelector_ac.setRuleNodes(autodepRules);

                    break;
            }
            }
        }

        // The automatic entry becomes a top-level selection with status 0 without a prerequisite
        // check.
        if (m_bAutoOUI) {
            autopatchTopSelector = new OiiodTopLevelSelector(depNodesAutoPatch, null);
            if (autopatchTopSelector != null && depNodesAutoPatch != null)
            {
            depNodesAutoPatch.addSelector(autopatchTopSelector);
            depNodesAutoPatch.setCompStatus(0);
            m_selCompsVect.addElement(depNodesAutoPatch);
            m_topLevelSelectors.addElement(autopatchTopSelector);
            final Vector autodepRules = depNodesAutoPatch.getRules();
            autopatchTopSelector.setRuleNodes(autodepRules);
            }
        }

        if (OiixDebug.PRINT_TIME) {
            lTime = System.currentTimeMillis();
        }

        // Builds the rule selectors of every node once all top-level selectors exist.
        for (int i = 0; i < nSize; i++) // Process each Node
        {
            OiiodDepNode oNode = (OiiodDepNode)m_compNodes.elementAt(i);
            if (m_progListener != null) {
                m_progListener.addBytes(1);
            }

           applySelection(oNode);

        }

        if (OiixDebug.PRINT_TIME) {
            OiixDebug.printTimeMsg("DepEngine ApplySelection ", System.currentTimeMillis() - lTime);
        }

        // The listener is told the work is done only outside silent mode, and it is dropped at the
        // end either way.
        if ((m_progListener != null) && (OiicInstallSession.isSilentMode() == false)) {
            m_progListener.onDoneProgress();
        }

        m_progListener = null;
    }

    // Dep rules work on components in stage only
    public void depModeApply(OiiodDepNode depNode) throws OiiodDepException
    {
        // Pushes this node's install type into its dependees. Downgrade and not-in-stage nodes,
        // and nodes without an install type, are left alone. The mode name is saved on the stage
        // entry, then every rule property of the mode is handed to selectCompsFromRule.
        _logger.finest("In depModeApply for \"" + depNode);
        if ((depNode.isDownGrade()) || (depNode.isNotInStage())) {
            return;
        }
        OiisDepMode oDepMode = depNode.getInstallType(); // Get the Install Type
        if (oDepMode == null) {
            return; // No deps
        }
        OiiiStageCompInvEntry oNodeEntry = depNode.getStageInvEntry(); // Get the Node Object

        OiisDepMode depMode = oDepMode;

        oNodeEntry.getDeps();
        oNodeEntry.setDepModeName(depMode.getInternalName()); // Save the depMode name
        depModeTimer.start();
        String[] args = new String[2];

        args[0] = oNodeEntry.getFullDisplayName();
        args[1] = depMode.getName();
        String sLogMsg =
            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_LOG_COMP_INSTALL_TYPE");
        sLogMsg = java.text.MessageFormat.format(sLogMsg, args);
        logText(sLogMsg);
        depModeTimer.stop();
        Vector depRuleProps = oDepMode.getDepRuleProps(); // Get the rule properties
        Enumeration depPropEn = depRuleProps.elements();
        while (depPropEn.hasMoreElements()) // Process each property
        {
            OiisDepRuleProperty depRuleProp = (OiisDepRuleProperty)depPropEn.nextElement();


            Vector depRuleComps = depRuleProp.getDepRuleComps();
            selectCompsFromRule(depRuleComps, depNode, oNodeEntry, depRuleProp);

        }
    }

    /**
     * Resolves each component listed for one rule property to a node, through the stage first and
     * the installed inventory second. A missing component produces a warning or error depending on
     * the rule type, whether the user is asked and whether it is preselected; a found stage node
     * takes an install type from the rule. For ONE_OR_MORE rules the results are sorted into the
     * five vectors and saved for processOneOrMoreDeps.
     */
    private void selectCompsFromRule(Vector depRuleComps, OiiodDepNode depNode, OiiiStageCompInvEntry oNodeEntry,
                                     OiisDepRuleProperty depRuleProp) throws OiiodDepException {
        Vector notInInvSelectedOneOrMoreComps = null; // Vector contains
                                                      // OiisDepRuleComp objects
                                                      // of One Or More component
                                                      // not found on system BUT
                                                      // selected
        Vector inInvSelectedOneOrMoreComps = null; // Vector contains
                                                   // OiisDepRuleComp objects of
                                                   // One Or More component
                                                   // found on system BUT
                                                   // selected.
        Vector inInvNonSelectedOneOrMoreComps = null; // Vector contains
                                                        // OiisDepRuleComp
                                                        // objects of One Or More
                                                        // components that are
                                                        // found but not
                                                        // selected.
        Vector selectedOneOrMoreCompsMsgs = null; // Vector to hold error or
                                                  // warning messages concerning
                                                  // if the comp that is not
                                                  // found in the Inventory is
                                                  // SELECTED.
        Vector nonSelectedOneOrMoreCompMsgs = null; // Vector to hold error or
                                                 // warning messages concerning
                                                 // if the comp that is not
                                                 // found in the inventory is
                                                 // NOT selected.

        OiisDeps deps = oNodeEntry.getDeps();
        // The one-or-more collections exist only for ONE_OR_MORE rules and are handed on for
        // processing after all nodes.
        OiisDepRule propRule = deps.getDepRule(depRuleProp.getRuleName());
        // The rule type comes from the entry's dependency rule with the same name as the property.
        int propRuleType = propRule.getType();

        // The five vectors exist only for ONE_OR_MORE rules, and the code below touches them only
        // when the type is ONE_OR_MORE.
        if (propRuleType == OiisDepRule.ONE_OR_MORE) {
            notInInvSelectedOneOrMoreComps = new Vector();
            inInvSelectedOneOrMoreComps = new Vector();
            inInvNonSelectedOneOrMoreComps = new Vector();
            selectedOneOrMoreCompsMsgs = new Vector();
            nonSelectedOneOrMoreCompMsgs = new Vector();
        }


        Enumeration depCompEn = depRuleComps.elements();

        int ohIndex = 0; // invalid Index
        while (depCompEn.hasMoreElements()) // Process each rule component
        {
            OiisDepRuleComp depRuleComp = (OiisDepRuleComp)depCompEn.nextElement();
            OiiiCompInstallID dependee = depRuleComp.getComp(); // Dependee
            // Without a node entry only the first platform test applies: a non-zero current
            // platform missing from the dependee's platforms skips it.
            if (canSkipDependeeBasedOnPlats(dependee, null)) {
                continue;
            }

            OiiiCompInvEntry oDepEntry = m_stageInv.getCompatCompEntry(dependee, 0, m_nCurPlatform);
            // A second stage lookup with two extra flags set is tried before falling back to the
            // installed inventory.
            if (oDepEntry == null) {
                oDepEntry = m_stageInv.getCompatCompEntry(dependee, 0, m_nCurPlatform, //Curr Platform
                                                          true,
                                                          true);
            }

            if (oDepEntry != null) {
                dependee = oDepEntry.getCompInstallID(); //Set it
                // Outside read-only mode the rule component is rewritten to the matched id, so
                // applySelection later looks up the same node.
                if (!m_bReadOnly) {
                    depRuleComp.setComp(dependee); //Match the ID's.
                }
            }

            if (oDepEntry == null) { // Dependee not in stage, check the
                                     // inventory
                ohIndex = m_instTimeSession.getOHIndex();
                // Install sessions pick the dependee's own home index; other sessions use the
                // session's home index.
                if (m_instTimeSession instanceof OiicInstallSession) {
                    ohIndex = ((OiicInstallSession)m_instTimeSession).getHomeIndex(dependee);
                }

                oDepEntry = m_installInv.getCompatCompEntry(dependee, ohIndex, // OH
                                                                                                            // index
                                                            m_nCurPlatform);
                if (oDepEntry != null) {
                    dependee = oDepEntry.getCompInstallID();
                    if (!m_bReadOnly) {
                        depRuleComp.setComp(dependee);
                    } //Match the ID's.
                }
            }// If Entry = Null Ends Here


            OiiodDepNode deeNode = getDepNode(dependee);

            if (deeNode == null) // Not in stage nor inventory. Not Found.
            {
                // With the node's own platforms at hand, platform zero now also skips a dependee
                // that shares no platform with this node instead of reporting it.
                if (canSkipDependeeBasedOnPlats(dependee, oNodeEntry)) {
                    continue;
                }

                String sMsg = null;
                String[] objs =
                { depNode.toString(), dependee.getName() + " " + dependee.getVersion() };
                
                sMsg = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                         "S_DEP_NOT_FOUND"), objs);


                // Not-found handling: OPTIONAL rules only warn; ONE_OR_MORE rules store the
                // message for later; other rules warn when the user is not asked and the component
                // is not preselected, and report an error otherwise.
                if (propRuleType != OiisDepRule.OPTIONAL) { // Not optional
                    if (propRuleType == OiisDepRule.ONE_OR_MORE) {
                        if (depRuleComp.getSelected()) {
                            notInInvSelectedOneOrMoreComps.addElement(depRuleComp);
                            sMsg = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                                     "S_DEP_SELECTED_ONE_OR_MORE_NOT_FOUND"), objs);
                            selectedOneOrMoreCompsMsgs.addElement(sMsg);
                        }
                        else {
                            sMsg = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                                     "S_DEP_NONSELECTED_ONE_OR_MORE_NOT_FOUND"), objs);
                            nonSelectedOneOrMoreCompMsgs.addElement(sMsg);
                        }
                    }
                    else if ((depRuleProp.shouldAsk() == false) && (depRuleComp.getSelected() == false)) { // Not
                                                                                                          // asked
                                                                                                          // & not selected,
                                                                                                          // give
                                                                                                          // warning
                        processWarning(sMsg);
                    } else { // Asked or default. Give appropriate error
                        // processError returns -1 when no error listener is set, and then the
                        // missing dependency aborts with an exception.
                        if (processError(sMsg) == -1) {
                            throw new OiiodDepException(0, sMsg); // Exception
                        }
                    } // else
                } // != OPTIONAL
                else { // Optional Case.

                    processWarning(sMsg);
                }


                // A missing component never reaches the ONE_OR_MORE sorting below.
                continue;
            } else { // Node found.
                // Install types are pushed only into stage nodes, and only when the rule asks the
                // user or preselects the component.
                if (!deeNode.isNotInStage() && ((depRuleProp.shouldAsk()) || (depRuleComp.getSelected()))) {
                    if (depRuleComp.getSelected()) {
                        deeNode.setSelectedAtDepModeApply(true);
                    }

                    OiiiStageCompInvEntry oDepInvEntry = deeNode.getStageInvEntry();
                    OiisDepInfo dInfo = oDepInvEntry.getDepInfo();
                    // The mode named on the rule component is looked up in the dependee's own
                    // dependency info; when that name is unknown there, its mode named "Custom" is
                    // used.
                    OiisDepMode deeDepMode = dInfo.getDepMode(depRuleComp.getDepModeName());
                    if (deeDepMode == null) { // Use custom mode for the node
                        deeDepMode = dInfo.getDepMode("Custom");
                    }
                    deeNode.setInstallType(deeDepMode);
                }
            } // end node found

            // Found components, whether staged or installed only, are sorted by their preselection
            // flag.
            if (propRuleType == OiisDepRule.ONE_OR_MORE) {
                if (depRuleComp.getSelected()) {
                    inInvSelectedOneOrMoreComps.addElement(depRuleComp);
                }
                else {
                    inInvNonSelectedOneOrMoreComps.addElement(depRuleComp);
                }
            }


        }
        if (propRuleType == OiisDepRule.ONE_OR_MORE) {
            addToUnProcessedOneOrMoreDepNodeInfo(depNode,
                                                 notInInvSelectedOneOrMoreComps,
                                                 inInvSelectedOneOrMoreComps,
                                                 inInvNonSelectedOneOrMoreComps,
                                                 selectedOneOrMoreCompsMsgs,
                                                 nonSelectedOneOrMoreCompMsgs);
        }
    }

    /**
     * Packs the node and its five vectors into one record appended to
     * m_aOneOrMoreDepNodesToProcess.
     */
    private void addToUnProcessedOneOrMoreDepNodeInfo(OiiodDepNode oNode,
                                                      Vector notInInvSelectedOneOrMoreComps,
                                                      Vector inInvSelectedOneOrMoreComps,
                                                      Vector inInvNonSelectedOneOrMoreComps,
                                                      Vector selectedOneOrMoreCompsMsgs,
                                                      Vector nonSelectedOneOrMoreCompMsgs) {
        OiiodOneorMoreDepNodeInfo oInfo =
            new OiiodOneorMoreDepNodeInfo(oNode, notInInvSelectedOneOrMoreComps, inInvSelectedOneOrMoreComps,
                                          inInvNonSelectedOneOrMoreComps, selectedOneOrMoreCompsMsgs,
                                          nonSelectedOneOrMoreCompMsgs);
        m_aOneOrMoreDepNodesToProcess.add(oInfo);
    }

    /**
     * Records are judged in the order their rules were met during the node loop.
     */
    private void processOneOrMoreDeps() throws OiiodDepException {
        int iSize = m_aOneOrMoreDepNodesToProcess.size();
        if (iSize > 0) {
            for (int i = 0; i < iSize; i++) {
                OiiodOneorMoreDepNodeInfo oInfo = (OiiodOneorMoreDepNodeInfo)m_aOneOrMoreDepNodesToProcess.get(i);
                processOneOrMoreDeps(oInfo);
            }
        }

    }

    /**
     * Judges one ONE_OR_MORE rule once all nodes have run. A preselected component that was found
     * settles the rule, and missing ones only warn. If only preselected components are missing and
     * none were found unselected, each missing one is an error. If unselected components were
     * found and none is chosen yet, the first is selected. Example: A preselected but missing, B
     * and C found unselected: the third branch selects B unless B or C is already chosen, and A
     * gives a warning.
     */
    private void processOneOrMoreDeps(OiiodOneorMoreDepNodeInfo oInfo) throws OiiodDepException {
        Vector notInInvSelectedOneOrMoreComps = oInfo._notInInvSelectedOneOrMoreComps;
        Vector inInvSelectedOneOrMoreComps = oInfo._inInvSelectedOneOrMoreComps;
        Vector inInvNonSelectedOneOrMoreComps = oInfo._inInvNonSelectedOneOrMoreComps;
        Vector selectedOneOrMoreCompsMsgs = oInfo._selectedOneOrMoreCompsMsgs;
        Vector nonSelectedOneOrMoreCompMsgs = oInfo._nonSelectedOneOrMoreCompMsgs;

        int nSelectedNotInInv = notInInvSelectedOneOrMoreComps.size();
        int nSelectedInInv = inInvSelectedOneOrMoreComps.size();
        int nNonSelected = inInvNonSelectedOneOrMoreComps.size();

        String sWarning = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                       "S_DEP_SELECTED_ONE_OR_MORE_NOT_FOUND_WARNING");

        String sError = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                     "S_DEP_SELECTED_ONE_OR_MORE_NOT_FOUND_ERROR");

        if ((nSelectedInInv > 0)) { // At least one selected component was found, so only warnings
            for (int j = 0; j < selectedOneOrMoreCompsMsgs.size(); j++) { // list notInInv selected ones
                String sMsg = (String)selectedOneOrMoreCompsMsgs.elementAt(j);
                processWarning(sMsg + sWarning);
            }
            for (int k = 0; k < nonSelectedOneOrMoreCompMsgs.size(); k++) { // list those not found which were not selected

                String sMsg = (String)nonSelectedOneOrMoreCompMsgs.elementAt(k);
                processWarning(sMsg);
            }
        } else if ((nSelectedNotInInv > 0) && (nNonSelected == 0)) { // if Error
            // give error messages for all
            for (int j = 0; j < selectedOneOrMoreCompsMsgs.size(); j++) {
                String sMsg = (String)selectedOneOrMoreCompsMsgs.elementAt(j) + sError;
                // As elsewhere, -1 means no listener, so the first error throws.
                if (processError(sMsg) == -1) {
                    throw new OiiodDepException(0, sMsg); // Exception
                }
            }
        } else if (nNonSelected > 0) { // Check if atleast one is checked.
            boolean bChecked = false;
            int nCheckedIndex = -1;
            for (int l = 0; l < nNonSelected; l++) { // find if any are checked
                OiisDepRuleComp oDepRuleComp = (OiisDepRuleComp)inInvNonSelectedOneOrMoreComps.elementAt(l);
                OiiodDepNode oDepNode = getDepNode(oDepRuleComp.getComp());
                // A component counts as chosen when its rule flag is set, when its node is
                // selected, or when an earlier rule selected it during depModeApply.
                if ((oDepRuleComp.getSelected()) ||
                    (oDepNode != null &&
                     (oDepNode.isSelected() || oDepNode.isSelectedAtDepModeApply()))) {
                    bChecked = true;
                    nCheckedIndex = l;
                    break;
                }
            }
            if (!bChecked) { // if not then check the first one.
                OiisDepRuleComp oDepRuleComp = (OiisDepRuleComp)inInvNonSelectedOneOrMoreComps.elementAt(0);
                // Read-only engines record the node instead of changing the rule; a component
                // without a node only produces a warning.
                if (!m_bReadOnly) {
                    oDepRuleComp.setSelected(true);
                } else {
                    OiiodDepNode odn = getDepNode(oDepRuleComp.getComp());
                    if (odn != null) {
                        m_vReadOnlySelectedCompNodes.addElement(odn);
                    }
                    else {
                        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                   "S_NULL_DEPNODE");
                        String[] args =
                        { oDepRuleComp.getComp().getName() };
                        sMsg = java.text.MessageFormat.format(sMsg, args);
                        processWarning(sMsg);
                    }
                }

            }

            // Always give a warning message.
            for (int j = 0; j < selectedOneOrMoreCompsMsgs.size(); j++) {
                String sMsg = (String)selectedOneOrMoreCompsMsgs.elementAt(j);
                processWarning(sMsg);
            }
            for (int k = 0; k < nonSelectedOneOrMoreCompMsgs.size(); k++) {
                if (k != nCheckedIndex) { // Except for cases when one of the ones not selected was checked.
                    String sMsg = (String)nonSelectedOneOrMoreCompMsgs.elementAt(k);
                    processWarning(sMsg);
                }
            }
        }
    }

    /**
     * True when a dependee cannot apply on this platform. With a non-zero current platform the
     * dependee must list it. With platform zero and a node entry given, the dependee and the node
     * must share at least one platform; with no entry, platform zero never skips.
     */
    private boolean canSkipDependeeBasedOnPlats(OiiiCompInstallID dependee, OiiiStageCompInvEntry oNodeEntry) {
        if ((m_nCurPlatform != 0) &&
            (!OiixPlatform.platInVector(dependee.getPlatforms(), m_nCurPlatform))) {
            // If the current platform is something different
            // from "ANY" and the dependency plats vector doesn't contain
            // this platform, then move on.
            return true;
        } // If the current platform is not ANY and does not exist in dependees platform's list then END
        else if ((oNodeEntry != null) && (m_nCurPlatform == 0)) { // If ANY and no overlapping
                                                                  // plats then skip
            if (!OiixVectorOps.checkIntersection(dependee.getPlatforms(), oNodeEntry.getPlatforms())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a rule selector for every dependee that the user is asked about or that is
     * preselected, links it to the dependee node and to the rule, and decides its selected state
     * from prerequisites, the response file and status 5. Nodes with no install type get no
     * selectors.
     */
    public void applySelection(OiiodDepNode oNode) throws OiiodDepException, OiifbCancelException {
        OiisDepMode depMode = oNode.getInstallType(); // Get the Install Type
        if (depMode == null) {
            return; // No deps
        }

        Vector depRules = oNode.getRules();

        int nRules = depRules.size();
        for (int i = 0; i < nRules; i++) { // Process each rule
            OiiodDepRuleNode oRule = (OiiodDepRuleNode)depRules.elementAt(i); //Get Current Rule
            OiisDepRuleProperty depRuleProp = oNode.getDepRuleProperty(oRule.getInternalName());
            // Display settings of the rule come from the rule property of the node's current mode,
            // looked up by the rule's internal name.
            oRule.setExpandedByDefault(depRuleProp.isOpen());
            boolean bShouldAsk = depRuleProp.shouldAsk();
            oRule.setToBeAsked(bShouldAsk);
            boolean bRequired = (oRule.getRuleType() == OiisDepRule.REQUIRED); // Required
                                                            // rule
                                                            // or
                                                            // not
            Vector vComps = depRuleProp.getDepRuleComps(); // Get its components
                                                            // (Dependencies)
            int nCompsSize = vComps.size();
            for (int j = 0; j < nCompsSize; j++) { //Process each component(Dependency) in the rule
                OiisDepRuleComp depRuleComp = (OiisDepRuleComp)vComps.elementAt(j); // Current
                                                                                    // Element
                OiiiCompInstallID dependee = depRuleComp.getComp(); // Get
                                                                    // Dependee
                // If the current platform is not ANY and does not exist in
                // dependees platform's list then
                // move on.
                if ((m_nCurPlatform != 0) &&
                    (!OiixPlatform.platInVector(dependee.getPlatforms(), m_nCurPlatform))) {
                    continue; // for j
                } // If the current platform is not ANY and does not exist in
                  // dependees platform's list then END
                OiiodDepNode compDepNode = getDepNode(dependee); //Get DepNode
                boolean bDefaultSelection = depRuleComp.getSelected(); //Get Selection Flag
                // Dependees that are neither asked about nor preselected get no selector at all.
                if ((bShouldAsk) || (bDefaultSelection)) { // Process only if there is some user interation or default
                                                           // indicates selection..
                    if (compDepNode == null) // Forward Compatible Case
                    {
                        // When no node matches the rule's id, a compatible stage entry is looked
                        // up and its node used.
                        OiiiCompInvEntry cie = m_stageInv.getCompatCompEntry(dependee, // Look up in stage.
                                                                             0, // OH
                                                                             // not
                                                                             // important
                                                                             m_nCurPlatform);
                        if (cie == null) { // Entry found ?
                            continue; // No, then ignore.
                        }

                        dependee = cie.getCompInstallID(); // Set it
                        compDepNode = getDepNode(dependee); // Get DepNode,
                                                            // assume it now
                                                            // exists in the
                                                            // Node Array
                        if (compDepNode == null) {
                            System.err.println("This is actually erroneous. Should not occur");
                            new Throwable().printStackTrace();
                            continue;
                        }
                    } // Forward Compatible Existent Case Ends Here

                    // The selector starts from the rule's preselection and ask flag; the state set
                    // further down overrides the selection.
                    OiiodRuleSelector oRuleSel = new OiiodRuleSelector(compDepNode, oRule); // Create
                                                                                            // RuleSelector
                                                                                            // in
                                                                                            // Rule
                                                                                            // of
                                                                                            // current
                                                                                            // Dependee
                    oRuleSel.setDefaultSelection(bDefaultSelection); // Set Default Selection
                    oRuleSel.setAskUser(bShouldAsk);
                    boolean bPreReq = true;
                    // Prerequisites are checked only for stage nodes whose entry does not opt out.
                    // Result 1 throws or logs as for roots; 2 on a non-required rule keeps the
                    // selector but forbids its selection; 2 on a required rule and 3 on any rule
                    // skip the dependee, since continue inside the switch continues the component
                    // loop.
                    if (compDepNode.isNotInStage() == false) {
                        OiiiStageCompInvEntry oEntry = compDepNode.getStageInvEntry();
                        if (oEntry.isNoPreReq() == false) {
                            int nPreReq = 2;
                            OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(dependee);
                            if (oCompInstall == null) {
                                Object[] args =
                                { oEntry.getFullDisplayName() };
                                throw new OiiodDepException(0,
                                                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                                         "S_NO_INSTALL_DEFN_CREATED", args)); // Exception
                            }

                            nPreReq = checkPreReq(oCompInstall);
                            switch (nPreReq) {
                                case 1:
                                    String sMsg = getPreReqErrorMessage(dependee);
                                    if (m_instTimeSession.getSessionContext().ignorePreReqCheck()) {
                                        logText(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                             "S_IGNORE_PREREQ_FAIL"));
                                    } else {
                                        m_progListener = null;
                                        throw new OiiodDepException(0, sMsg); // Exception
                                    }
                                    break;

                                case 2:
                                    if (oRule.getRuleType() != OiisDepRule.REQUIRED) {
                                        bPreReq = false;
                                        break;
                                    }

                                    continue;

                                case 3:
                                    continue;
                            }

                        } // if NoPrereqs End Here
                    }

                    // Optional rule on a component kept in another home (S_SINGLE_ORACLE_HOME). If every
                    // parent rule of that dependee is optional and the component already sits in
                    // another home, a warning replaces the selector.
                    if ((oRule.getRuleType() == OiisDepRule.OPTIONAL) && (dependee.getHomeType() == OiiiCompInstallID.S_SINGLE_ORACLE_HOME)) {
                        // When every parent rule of the dependee is optional and a copy sits in
                        // another home, the message from checkSOHCompPresentInInv is shown as a
                        // warning and no selector is created; that check still throws for a
                        // top-level copy.
                        Vector vRules = compDepNode.getParentRules();
                        boolean bAllOptional = true;
                        int nDepRules = vRules.size();
                        for (int k = 0; k < nDepRules; k++) { // Shared SOH case. Dont throw error in particular
                            OiiodDepRuleNode oRuleNode = (OiiodDepRuleNode)vRules.elementAt(k);
                            if (oRuleNode.getRuleType() != OiisDepRule.OPTIONAL) {
                                bAllOptional = false;

                                break;
                            }

                        }
                        if (bAllOptional) { // Give warning rather than an error.
                            Vector v = new Vector(1, 1);
                            if (checkSOHCompPresentInInv(dependee, v)) {
                                processWarning((String)v.elementAt(0));
                                continue;
                            }
                        }
                    }

                    boolean bSelected = false;
                    int nStatus = compDepNode.getCompStatus();
                    // A DEPENDENCY_LIST given on the command line makes the response-file branches
                    // apply even without a response file.
                    boolean bSpecifiedInCmdLine = InputHandler.getInputs().passedAsCmdLine("DEPENDENCY_LIST");
                    if (bSpecifiedInCmdLine){
                        m_bResponseFileUsed = true;
                    }
                    // For asked, non-required rules in response-file mode, the response alone
                    // decides the selection and prerequisite results are not applied; a selected
                    // dependee with status 5 is switched to status 0.
                    if (!bRequired && bShouldAsk && m_bResponseFileUsed) {
                        boolean bNewFormat = true;
                        if ((bNewFormat == false)) {
                            bNewFormat = m_instTimeSession.getSessionContext().getResponseFileManager().isVersion221();
                        }
                        bSelected = isSelectedInResponse(dependee, oNode.getCompInstallID(), bNewFormat);
                        if (nStatus == 5 &&
                            bSelected) {
                            compDepNode.setCompStatus(0);
                        }
                        oRuleSel.setSelected(bSelected);
                    } else {
                        // Otherwise the preselection decides, combined with the prerequisite flag.
                        // A node with status 5 gets an explicit state only when the response lists
                        // it; if not, its selector keeps the default from setDefaultSelection.
                        bSelected = depRuleComp.getSelected();
                        boolean isSelectedResponse = false;
                        if (m_bResponseFileUsed) {
                            isSelectedResponse = isSelectedInResponse(dependee, oNode.getCompInstallID(), true);
                        }
                        if (isSelectedResponse) {
                            if (nStatus == 5 && bSelected) {
                            compDepNode.setCompStatus(0);
                            }
                            oRuleSel.setSelected(bSelected && bPreReq);
                        } else if ( nStatus != 5){ 
                            oRuleSel.setSelected(bSelected && bPreReq);
                        }
                    }

                    // The selector is linked to the node, the rule and the node's own rules,
                    // forming the selector tree reachable from the top-level selectors.
                    compDepNode.addSelector(oRuleSel); //Add RuleSelector for the current Selection.
                    oRule.addRuleSelector(oRuleSel);
                    oRuleSel.setRuleNodes(compDepNode.getRules());
                } // should Ask Ends Here
            } //Process each component(Dependency) in the rule End
            // If getCurrentSelections throws OiiodDepCountException for a ONE_OR_MORE rule, the
            // node of the rule's first child selector is selected directly.
            if (oRule.getRuleType() == OiisDepRule.ONE_OR_MORE) {
                try {
                    oRule.getCurrentSelections(); // Calling this sets the
                                                  // default selection if None
                                                  // is selected currently
                } catch (OiiodDepCountException ie) {
                    Vector v = oRule.getChildren();
                    if (v.size() > 0) {
                        OiiodRuleSelector oRuleSel = (OiiodRuleSelector)v.elementAt(0);
                        oRuleSel.getCompNode().select();
                    }
                }
            }
            // Any visible rule with visible children means the user has more to answer.
            if ((oRule.isVisible()) && (oRule.getVisibleChildren().size() > 0)) {
                m_bMoreQs = true;
            }
        } // for ends.. Process each rule ENDS HERE
    }

    public Vector getTopLevelSelectors() {
        return m_topLevelSelectors;
    }

    /**
     * Top-level selectors that have at least one visible child, in their stored order.
     */
    public Vector getVisibleTopLevelSelectors() {
        Vector v = new Vector();
        int nSize = m_topLevelSelectors.size();
        for (int i = 0; i < nSize; i++) {
            OiiodTopLevelSelector oSel = (OiiodTopLevelSelector)m_topLevelSelectors.elementAt(i);
            if (oSel.getVisibleChildren().size() > 0) {
                v.addElement(oSel);
            }
        }

        return v;
    }

    /**
     * Returns the same vector as getTopLevelSelectors, visible or not.
     */
    public Vector getTreeToShow() {
        return m_topLevelSelectors;
    }

    
    /**
     * True for any of the four S_OUI_* names, ignoring case.
     */
    public boolean isOUIComp(OiiiCompInstallID cid)
    {
        String compName = cid.getName();
        if (! (compName.equalsIgnoreCase(S_OUI_NAME) || compName.equalsIgnoreCase(S_OUI_CORE_NAME) || compName.equalsIgnoreCase(S_OUI_CORE_MIN_NAME) || compName.equalsIgnoreCase(S_OUI_OPATCH_NAME))) {
            return false;
        }
        return true;
    }
    
    /**
     * True when an additional component has the same name, ignoring case, and its flag is exactly
     * ALWAYS_IF_NEW_OR_VERSION_GTE, case included.
     */
    public boolean isAdditionalCompForReinstall(OiiiCompInstallID cid)
    {
        final String compName = cid.getName();
        ArrayList listOfAddComps = getaddComps();
        int size = (listOfAddComps != null) ? listOfAddComps.size() : 0;
        for (int k=0; k<size; k++)
        {
            OiiodAdditionalComps ad = (OiiodAdditionalComps) listOfAddComps.get(k);
            if (compName.equalsIgnoreCase(ad.getInternalName()) && ad.getFlag().equals("ALWAYS_IF_NEW_OR_VERSION_GTE")) {
                return true;
            }
        }
        return false;
    }

    public boolean isPatchSetReinstall() {
        return false;
    }

    public boolean isPatchSetInstall() {
        return false;
    }

    public boolean isPatchSetUpgrade() {
        return false;
    }

    /**
     * isPatchSetReinstall returns false here, so this reports the m_bMoreQs value left by the last
     * depModeApply.
     */
    public boolean moreQuestions() {
        if (isPatchSetReinstall()) {
            m_bMoreQs = true;
        }
        return m_bMoreQs;
    }

    /**
     * Looks up the compatible installed entry in the component's home; null when there is no
     * inventory or no entry. Needs m_instSession.
     */
    public String getInstallDisplayString(OiiiCompInstallID cid) {
        String displayString = null;
        OiiiCompInvEntry instEntry = null;
        int ohIndex = m_instSession.getHomeIndex(cid);
        if (m_installInv != null) {
            instEntry = m_installInv.getCompatCompEntry(cid, ohIndex, m_nCurPlatform);
        }

        if (instEntry != null) {
            displayString = instEntry.getFullDisplayName();
        }

        return displayString;
    }

    public void checkTreeCorrectness(Vector vError) {
    }

    /**
     * Turns the current selection into the install, deinstall and already-installed lists. Run it
     * after depModeApply; it resets those lists first because calcInstDeinstComps appends to them
     * and calcDeinstComps reads the already-installed list.
     */
    public Vector calcCompsToInstall() throws OiiodDepException {
        m_installCompIds = new Vector();
        m_deinstallCompIds = new Vector();
        m_alreadyInstalledIds = new Vector();
        calcInstDeinstComps();
        _logger.finest("Install comps :" + m_installCompIds);

        return m_installCompIds;
    }

    public Vector getCompsToInstall() {
        return m_installCompIds;
    }

    public Vector getCompsToDeinstall() {
        return m_deinstallCompIds;
    }

    /**
     * @return All the oneoffs that are going to get de-installed. Notice that all the mini patchsets are ignored.
     **/
    public Vector getOneoffsToDeinstall() {
        // Needs m_deinstallOneoffIdOhs to be set, which undoAllDepModeApply or calcInstDeinstComps
        // does.
        Vector vRetVect = new Vector();
        int iSize = m_deinstallOneoffIdOhs.size();
        for (int i = 0; i < iSize; i++) {
            OiiiOneoffIdOhPair oPair = (OiiiOneoffIdOhPair)m_deinstallOneoffIdOhs.get(i);
            if (oPair.isOneoff()) {
                vRetVect.add(oPair.getOneoffID());
            }
        }
        return vRetVect;
    }
    public Vector getMiniPatchsetsToDeinstall() {
        Vector vRetVect = new Vector();
        int iSize = m_deinstallOneoffIdOhs.size();
        for (int i = 0; i < iSize; i++) {
            OiiiOneoffIdOhPair oPair = (OiiiOneoffIdOhPair)m_deinstallOneoffIdOhs.get(i);
            if (!oPair.isOneoff()) {
                vRetVect.add(oPair.getOneoffID());
            }
        }
        return vRetVect;
    }

    public Vector getOneoffIdOhsToDeinstall() {
        return m_deinstallOneoffIdOhs;
    }

    public Map getConflictingOneoffs() {
        return m_oConflictingOneOffIdMap;
    }

    /**
     * Builds id/home pairs for removal: appltop components use the appltop home index and the rest
     * the session's home index. The rule and type vectors hold one entry, 3 and 4, per deinstall
     * id and are shared by both groups. The merged pairs are then ordered by
     * OiiodDepEngineHelper.sortCompOhsList against the installed inventory.
     */
    public Vector getCompsToRemove() {
        final Vector vRuleType = new Vector();
        final Vector vCompType = new Vector();
        Vector vAppltopComps = new Vector();
        Vector vOhComps = new Vector();
        for (int i = 0; i < m_deinstallCompIds.size(); i++) {
            OiiiCompInstallID cid = (OiiiCompInstallID)m_deinstallCompIds.elementAt(i);
            if (cid.isAppltopComponent())
                vAppltopComps.addElement(cid);
            else
                vOhComps.addElement(cid);
            vCompType.addElement(new Integer(4));
            vRuleType.addElement(new Integer(3));
        }
        Vector appltopCompIdOhPairs = OiiiCompIdOhPair.createCompIdOhVector(vAppltopComps, vRuleType, vCompType,
                m_instTimeSession.getAppltopIndex());
        Vector deinstallCompIdOhPairs = OiiiCompIdOhPair.createCompIdOhVector(vOhComps, vRuleType, vCompType,
                m_instTimeSession.getOHIndex());
        OiixVectorOps.unionInPlace(deinstallCompIdOhPairs, appltopCompIdOhPairs);

        return OiiodDepEngineHelper.sortCompOhsList(m_installInv, deinstallCompIdOhPairs);
    }

    /**
     * Pairs each install id with rule type 3 and, as its component type, the status of its node;
     * every id here was taken from a node, so getDepNode finds one.
     */
    public Vector getCompsToInstallAsOhVector() {
        int nSize = m_installCompIds.size();
        final Vector vRuleType = new Vector();
        final Vector vCompType = new Vector();
        for (int i = 0; i < nSize; i++) {
            OiiiCompInstallID cid = (OiiiCompInstallID)m_installCompIds.elementAt(i);
            vRuleType.addElement(new Integer(3));
            OiiodDepNode oDepNode = getDepNode(cid);
            int nStatus = oDepNode.getCompStatus();
            vCompType.addElement(new Integer(nStatus)); // Maps nicely
        }

        int ohIndex = m_instTimeSession.getOHIndex();
        return OiiiCompIdOhPair.createCompIdOhVector(m_installCompIds, vRuleType, vCompType, ohIndex);
    }

    /**
     * All already-installed ids get rule type 3 and component type 5, at the install session's
     * home index.
     */
    public Vector getAlreadyIntalledCompsAsOhVector() {
        int nSize = m_alreadyInstalledIds.size();
        final Vector vRuleType = new Vector();
        final Vector vCompType = new Vector();
        for (int i = 0; i < nSize; i++) {
            OiiiCompInstallID cid = (OiiiCompInstallID)m_alreadyInstalledIds.elementAt(i);
            vRuleType.addElement(new Integer(3));
            vCompType.addElement(new Integer(5));
        }

        int ohIndex = m_instSession.getOHIndex();
        return OiiiCompIdOhPair.createCompIdOhVector(m_alreadyInstalledIds, vRuleType, vCompType, ohIndex);
    }


    /**
     * Orders the replace ranges like the nodes, then files each range's selected node by status: 0
     * installs; 1 installs and removes the installed entry plus the range's replace entries; 2
     * installs and removes the installed entry; 3 and 5 are kept as installed; other statuses do
     * nothing. Dependent deinstalls and one-off removals follow. Expects the lists reset by
     * calcCompsToInstall.
     */
    protected void calcInstDeinstComps() throws OiiodDepException {

        int nSize = m_compNodes.size();

        //Special case when there are no nodes
        final int nHashSize = (nSize > 0) ? nSize : 1;
        // Node position in the sorted m_compNodes, used to order the ranges.
        Hashtable indexTable = new Hashtable(nHashSize);
        for (int i = 0; i < nSize; i++) {
            indexTable.put(m_compNodes.elementAt(i), new Integer(i));
        }
        nSize = m_replaceRangeComps.size();
        // Exchange sort over the ranges by the position of each range's first node; a node missing
        // from the table counts as -1 and moves forward. Example: R1 starting with the node at
        // position 4 and R2 with the node at position 1 are swapped to [R2, R1].
        for (int i = 0; i < nSize - 1; i++) {
            for (int j = i + 1; j < nSize; j++) {
                OiiodReplaceRangeComps oRepComp1 = (OiiodReplaceRangeComps)m_replaceRangeComps.elementAt(i);
                OiiodReplaceRangeComps oRepComp2 = (OiiodReplaceRangeComps)m_replaceRangeComps.elementAt(j);
                Vector vComps1 = oRepComp1.getAllComps();
                Vector vComps2 = oRepComp2.getAllComps();
                // get the index of first component in each of the two
                // replace/merge range arrays
                OiiodDepNode oNode1 = (OiiodDepNode)vComps1.elementAt(0);
                OiiodDepNode oNode2 = (OiiodDepNode)vComps2.elementAt(0);

                Integer oIndex = (Integer)indexTable.get(oNode1);
                int nIndex1 = -1;
                if (oIndex != null)
                    nIndex1 = oIndex.intValue();
                oIndex = (Integer)indexTable.get(oNode2);
                int nIndex2 = -1;
                if (oIndex != null)
                    nIndex2 = oIndex.intValue();

                // if index of node2 is less than index of node1 then swap, so the
                // ranges follow the order of the sorted nodes

                if (nIndex2 < nIndex1) {
                    m_replaceRangeComps.setElementAt(oRepComp2, i);
                    m_replaceRangeComps.setElementAt(oRepComp1, j);
                }
            }
        }

        for (int i = 0; i < nSize; i++)
        {
            OiiodReplaceRangeComps oRangComp = (OiiodReplaceRangeComps)m_replaceRangeComps.elementAt(i);
            // A range with no selected node contributes nothing.
            OiiodDepNode iterNode = oRangComp.getSelectedNode();
            if (iterNode != null) {
                // Throws when the stage entry needs a later installer than the one running,
                // stopping the whole calculation.
                checkInstallerVersion(iterNode);
                OiiiCompInstallID selID = iterNode.getCompInstallID();
                if (isOUIComp(selID) && m_bVersionEqual) {
                    iterNode.setCompStatus(0);
                }
                // Additional components flagged for reinstall go back on the install list even
                // when already installed.
                if (isAdditionalCompForReinstall(selID)) {
                    iterNode.setCompStatus(0);
                }

                OiiiInstallCompInvEntry invEntry;
                 switch (iterNode.getCompStatus()) {

                case 0:
                    m_installCompIds.addElement(selID);
                    break;
                case 1:
                    m_installCompIds.addElement(selID);
                    //add oldSelId
                    invEntry = iterNode.getInstallInvEntry();
                    m_deinstallCompIds.addElement(invEntry.getCompInstallID());

                    addToDeinstallVect(oRangComp.getReplaceComps(), m_deinstallCompIds);
                    break;
                case 2:
                    m_installCompIds.addElement(selID);
                    //add oldSelId
                    invEntry = iterNode.getInstallInvEntry();
                    m_deinstallCompIds.addElement(invEntry.getCompInstallID());

                    break;

                case 3:
                    invEntry = iterNode.getInstallInvEntry();
                    m_alreadyInstalledIds.addElement(invEntry.getCompInstallID());

                    break;
                case 5:
                    invEntry = iterNode.getInstallInvEntry();
                    m_alreadyInstalledIds.addElement(invEntry.getCompInstallID());
                    break;
                default:
                    break;
                } //End Switch

            } //end if null

        } //end of for

        // Calc Dependent Deinstalles items

        calcDeinstComps(m_deinstallCompIds);

        // Deinstall the One Offs

        if (m_bRemoveAllOneOffs) {
            _logger.finer("m_bRemoveAllOneOffs is set to: " + m_bRemoveAllOneOffs);
            _logger.finer("Creating a complete list of oneoffs to deinstall");
            m_deinstallOneoffIdOhs = getAllOneOffsToDeinstall();
        }
        else {
            // Otherwise each one-off is judged against the install and deinstall lists just built.
            m_deinstallOneoffIdOhs = new Vector();
            m_oConflictingOneOffIdMap = new HashMap();
            calcDeinstOneOffs(m_deinstallOneoffIdOhs,m_oConflictingOneOffIdMap);
        }
    }

    /**
     * Every one-off in the current home becomes a removal; null when the inventory returns no
     * list.
     */
    private Vector getAllOneOffsToDeinstall() {
        final int nOHIdx = m_instTimeSession.getOHIndex();
        final List oOneOffs = m_installInv.getAllOneoffInvEntries(nOHIdx, false);
        Vector oDeinstallOneOffIdOhs = null;
        if (oOneOffs != null) {
            final int nCnt = oOneOffs.size();
            oDeinstallOneOffIdOhs = new Vector();
            for (int i = 0; i < nCnt; i++) {
                final OiiiInstallOneoffInvEntry ooEntry = (OiiiInstallOneoffInvEntry)oOneOffs.get(i);
                oDeinstallOneOffIdOhs.add(ooEntry.getOneoffIdOhPair());
            }
        }
        return oDeinstallOneOffIdOhs;
        }

    /**
     * Classifies each one-off of the current home with shouldRemoveOneOff, which fills the two
     * outputs; nothing is added when the inventory has no one-off list.
     */
    private void calcDeinstOneOffs(List oDeinstOneOffs,Map oConflictingOneOffs) {

        final int nOHIdx = m_instTimeSession.getOHIndex();
        final List oOneOffs = m_installInv.getAllOneoffInvEntries(nOHIdx, false);
        List oDeinstallOneOffIdOhs = null;
        if (oOneOffs != null) {
            final List oCompsToInstall = getCompsToInstall();
            final List oCompsToDeinstall = getCompsToDeinstall();
            final Map oCompsToInstallMap = getCompsMap(oCompsToInstall);
            final Map oCompsToDeinstallMap = getCompsMap(oCompsToDeinstall);

            final int nCnt = oOneOffs.size();
            for (int i = 0; i < nCnt; i++) {
                final OiiiInstallOneoffInvEntry ooEntry = (OiiiInstallOneoffInvEntry)oOneOffs.get(i);
                shouldRemoveOneOff(ooEntry, oCompsToInstallMap, oCompsToDeinstallMap,oDeinstOneOffs,oConflictingOneOffs);
        }
    }
        return;
    }

    /**
     * Maps a component name to a one-element list holding its id; with duplicate names the later
     * id replaces the earlier.
     */
    private Map getCompsMap(List oCompsList) {
        Map oCompsMap = new HashMap();
        if (oCompsList != null) {
            final int nComps = oCompsList.size();
            for (int i = 0; i < nComps; i++) {
                OiiiCompInstallID cid = (OiiiCompInstallID)oCompsList.get(i);
                List oCidList = new ArrayList(2);
                oCidList.add(cid);
                oCompsMap.put(cid.getName(), oCidList);
            }
        }
        return oCompsMap;
    }

    /**
     * Decides the fate of one one-off from its base components. A base component counts as
     * upgraded when an id being installed under its name can replace it, as deinstalled when it
     * equals an id being removed, and as rogue when it is neither being installed nor present in
     * the current home. All rogue, including none at all, removes the one-off; none upgraded or
     * deinstalled keeps it; every one upgraded or deinstalled removes it; otherwise it is recorded
     * as a conflict.
     */
    private int shouldRemoveOneOff(OiiiInstallOneoffInvEntry ooEntry, Map oCompsToInstallMap, Map oCompsToDeinstallMap,List oDeinstOneOffs,Map oConflictingOneOffs) {
        _logger.info("Checking if one off:"+ooEntry.getID()+" should be removed or not.");
        int iOneOffStatus =  S_ONE_OFF_STATUS_NO_REMOVE;
        final List oConflictingComps = new ArrayList();
        final List oBaseComps = ooEntry.getBaseComps();
        boolean bCompUpgraded = false;
        int nCompsUpgraded = 0;
        boolean bCompDeinstalled = false;
        int nCompsDeinstalled = 0;
        int nRogueComps = 0;
        final int nBaseComps = oBaseComps == null ? 0 : oBaseComps.size();
        for (int i = 0; i < nBaseComps; i++) {
            bCompUpgraded = false;
            bCompDeinstalled = false;
            OiiiCompIdOhPair oPair = (OiiiCompIdOhPair)oBaseComps.get(i);
            OiiiCompInstallID oID = oPair.getCompID();
            String sCompName = oID.getName();
            // Example: base components A and B, where A is replaced by an id being installed and B
            // is installed and untouched: B is conflicting, nothing is rogue and one is upgraded,
            // so the one-off goes to the conflict map with [B].
            List oCompsInstalled = (List) oCompsToInstallMap.get(sCompName);
            if (oCompsInstalled != null) {
                for (int j = 0; ! bCompUpgraded && j < oCompsInstalled.size(); j++) {
                    final OiiiCompInstallID cid = (OiiiCompInstallID) oCompsInstalled.get(j);
                    // check if the component to install, replaces the components part
                    // of base component list of the one off patch being processed.
                    if (cid.canReplace(oID, OiixPlatform.getCurrentPlatform())) {
                        bCompUpgraded = true;
                        nCompsUpgraded++;
                    }
                }
            } else {
                // The comp is not being installed. If it is not installed either,
                // count it as a base comp that doesn't exist.
                if (m_installInv.getInstalledInvEntry(sCompName,  oID.getVersion(), oID.getVersion(), true, m_instTimeSession.getOHIndex() ) == null) {
                    nRogueComps++;
                }
            }
            if (!bCompUpgraded) {
                List oCompsDeinstalled = (List) oCompsToDeinstallMap.get(sCompName);
                if (oCompsDeinstalled != null) {
                    for (int j = 0; !bCompDeinstalled && j < oCompsDeinstalled.size(); j++) {
                        final OiiiCompInstallID cid = (OiiiCompInstallID) oCompsDeinstalled.get(j);
                        if (cid.equals(oID,m_bIgnoreBuild)) {
                            bCompDeinstalled = true;
                            nCompsDeinstalled++;
                        }
                    }
                }
            }
            if (!bCompUpgraded && !bCompDeinstalled) {
                oConflictingComps.add(oID);
                _logger.info(oID+": this is a conflicting component");
            }
        }

        final int nConflictingComps = oConflictingComps.size();
        // Checked in this order, so a one-off whose base components are all rogue is removed
        // before the no-change test could keep it.
        if( nRogueComps == nBaseComps ) {
            _logger.info("None of the base components of the one off patch exist. The one off should be removed.");
            iOneOffStatus = S_ONE_OFF_STATUS_REMOVE;
            oDeinstOneOffs.add(ooEntry.getOneoffIdOhPair());
        } else if ( nCompsUpgraded == 0 && nCompsDeinstalled == 0) {
            _logger.info("None of the base components of the one off patch are getting deinstalled / upgraded. The one off will not be removed.");
            iOneOffStatus = S_ONE_OFF_STATUS_NO_REMOVE;
        } else if (nConflictingComps == 0) {
            _logger.info("All comps of the one off are getting deinstalled / upgraded. The one off will be removed.");
            iOneOffStatus = S_ONE_OFF_STATUS_REMOVE;
            oDeinstOneOffs.add(ooEntry.getOneoffIdOhPair());
        } else {
            _logger.info("Atleast one comps of the one off is getting deinstalled / upgraded and there is atleast one conflict. The one off will be marked as a conflict.");
            iOneOffStatus = S_ONE_OFF_STATUS_CONFLICT;
            oConflictingOneOffs.put(ooEntry.getOneoffIdOhPair(), oConflictingComps);
        }
        return iOneOffStatus;
            }

            /**
             * Maps each pair's component id to the selected node of its replace range through
             * m_compTable; pairs whose range has no selected node are left out.
             */
            private List getSelectedComps(List oComps) {
        final List oSelectedComps = new ArrayList();
        final int nCompSize = oComps.size();
        for (int j = 0; j < nCompSize; j++) {
            OiiiCompIdOhPair oPair = (OiiiCompIdOhPair)oComps.get(j);
            OiiiCompInstallID oID = oPair.getCompID();
            final OiiiCompInstallID oCompatBaseID = oID;
            OiiodDepNode oSelNode = null;
            OiiodReplaceRangeComps oRepComp = (OiiodReplaceRangeComps)(m_compTable.get(oCompatBaseID));
            oSelNode = oRepComp.getSelectedNode();
            if (oSelNode != null) {
                oSelectedComps.add(oSelNode);
            }
        }
        return oSelectedComps;
    }

    // Adds to the deinstall list the installed dependees that are no longer
    // referenced once the listed components are deinstalled.
    private void calcDeinstComps(Vector deinstallIds) {

        // The size is reread on each turn, so ids appended below are processed too and removals
        // cascade down the dependency chain. Example: X is being removed, depends on D, and D has
        // only X as a referencer. D stays only if some id being installed can replace X and its
        // staged dependencies include one that D can replace; otherwise D is appended and its own
        // dependees are examined later.
        for (int i = 0; i < deinstallIds.size(); i++) { // Process each element
                                                        // in the Deinstall
                                                        // array.
            OiiiCompInstallID deinstallId = (OiiiCompInstallID)deinstallIds.elementAt(i); // Current
                                                                                          // ID
            int nOhIndex = m_instTimeSession.getOHIndex();
            if (deinstallId.isAppltopComponent()) {
                nOhIndex = m_instTimeSession.getAppltopIndex(); // Appltop
                                                                // component,
                                                                // use appltop
                                                                // home index
            }
            // The installed entry is looked up in the appltop home for appltop components and in
            // the session home otherwise.
            OiiiInstallCompInvEntry oEntry = (OiiiInstallCompInvEntry)m_installInv.getCompInvEntry(deinstallId,
                                                                                                   nOhIndex); // OHIndex
            Vector compInvEntries = m_installInv.getCompInvEntries(deinstallId.getName(), nOhIndex);
            if (compInvEntries != null) {
                for (int idx = 0; idx < compInvEntries.size(); idx++) {
                    OiiiCompInvEntry cie = (OiiiCompInvEntry)compInvEntries.elementAt(idx);
                    cie.getCompInstallID();
                }
            }

            Vector vDeps = oEntry.getDependees(); // Get Dependees
            if (vDeps != null) {
                int nDeps = vDeps.size();
                for (int j = 0; j < nDeps; j++) { // Loop thru all Deps, Get the
                                                  // References and decide if it
                                                  // is to deleted.
                    OiiiCompIdOhPair ohPair = (OiiiCompIdOhPair)vDeps.elementAt(j);
                    OiiiCompInstallID oDependee = ohPair.getCompID();
                    int nDepOhIndex = m_instTimeSession.getOHIndex();
                    if (oDependee.isAppltopComponent()) {
                        nDepOhIndex = m_instTimeSession.getAppltopIndex();
                    }
                    // Dependees already on the list are not examined again.
                    if (deinstallIds.indexOf(oDependee) == - // Search in the deleted ID's
                            1) {
                        OiiodDepNode oDepNode = getDepNode(oDependee);
                        OiiiInstallCompInvEntry oDepEntry =
                            (OiiiInstallCompInvEntry)m_installInv.getCompInvEntry(oDependee, nDepOhIndex);
                        // Only dependees outside the current graph that are installed are
                        // considered; nodes in the graph are handled through their own status.
                        if ((oDepNode == null) && (oDepEntry != null)) { // comp not in selection, but in install INV

                            oDependee = oDepEntry.getCompInstallID(); // Get
                                                                      // installed
                                                                      // ID
                            int idx = OiixVectorOps.vectIndexOf(m_alreadyInstalledIds, oDependee);
                            // Ids kept as already installed are not added here.
                            if (idx == -1) {

                            boolean bValidRef = false;
                            Vector vRefs = oDepEntry.getReferencers(); // Get Current references
                            int nRefs = vRefs.size();
                            // With several referencers, the dependee stays if any referencer is
                            // not being removed.
                            if (nRefs > 1) {

                                for (int k = 0; k < nRefs; k++) {
                                    OiiiCompIdOhPair ohRefPair = (OiiiCompIdOhPair)vRefs.elementAt(k);
                                    OiiiCompInstallID oRef = ohRefPair.getCompID();
                                    if (deinstallIds.indexOf(oRef) == - // If a referencer
                                                                        // is not being
                                                                        // deinstalled
                                            1) {
                                        bValidRef = true;
                                        break;
                                    }
                                }
                            }

                            else // There is only one reference.
                            {
                                // With a single referencer, the dependee stays only when a
                                // replacement on the install list still needs something it can
                                // replace; an exception during one install id's check is caught
                                // and the search goes on with the next id.
                                int nInstallSize = m_installCompIds.size();
                                for (int m = 0; m < nInstallSize; m++) { // For each install component, check if the
                                                                         // dependee is compatible
                                    OiiiCompInstallID installId = (OiiiCompInstallID)m_installCompIds.get(m);
                                    if (installId.canReplace(deinstallId, m_nCurPlatform)) // The new installed Id could replace the deinstall ID
                                    {
                                        try {
                                        OiiodDepNode oRefNode = getDepNode(installId); // Get its dep node
                                        Vector vNewDeps = oRefNode.getStageInvEntry().getDeps().getAllDependees(); // Get its new deps
                                        for (int n = 0; n < vNewDeps.size(); n++) {
                                            OiiiCompInstallID newDepId = (OiiiCompInstallID)vNewDeps.get(n);
                                            if (oDependee.canReplace(newDepId, m_nCurPlatform)) { // check if the New Dependee Id is Compatible with this dependee id
                                                bValidRef = true;
                                                break;
                                            }
                                        }
                                        }
                                        catch (Throwable th) {}
                                        if (bValidRef) {
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!bValidRef) {
                                deinstallIds.addElement(oDependee); // Add it to list of Deleted
                            } // NOt Valid Ref Ends here                       // items

                            }
                        } // if end here.
                    } // Should deinstall Component Ends here.
                } // deps for Comp ends here
            } // If dependees not null ends here.
        }

        return;
    } // Method Ends here

    /**
     * Adds each entry's id to deinstallIds unless already present.
     */
    private void addToDeinstallVect(Vector vInvEntries, Vector deinstallIds) {
        int nSize = vInvEntries.size();
        for (int i = 0; i < nSize; i++) {
            OiiiInstallCompInvEntry oEntry = (OiiiInstallCompInvEntry)vInvEntries.elementAt(i);
            if (deinstallIds.indexOf(oEntry.getCompInstallID()) == -1) {
                deinstallIds.addElement(oEntry.getCompInstallID());
            }
        }
    }


    /**
     * Lists the selected dependees of a node as id/home pairs tagged with rule type, install type
     * and rule name. For each child of each rule, the child's replace range supplies the selected
     * node. A downgraded or status-5 selection is reported by its installed id and home with
     * install type 5; otherwise the selected id is reported with the session home index and the
     * child's status.
     */
    public Vector getDependeeInfo(OiiiCompInstallID oCompId, int ohIndex) {
        Vector vDependees = new Vector(); //A vector of OiiiCompIdOhPair
        OiiodDepNode oNode = getDepNode(oCompId);
        final Vector vRules = oNode.getRules();
        final int nSize = vRules.size();
        for (int i = 0; i < nSize; i++) {
            OiiodDepRuleNode oPropNode = (OiiodDepRuleNode)vRules.elementAt(i);
            Vector vComps = oPropNode.getDepNodes();
            final int nCompSize = vComps.size();
            for (int j = 0; j < nCompSize; j++) {
                OiiodDepNode oCompNode = (OiiodDepNode)vComps.elementAt(j);
                OiiodReplaceRangeComps oRepComp =
                    (OiiodReplaceRangeComps)m_compTable.get(oCompNode.getCompInstallID());
                OiiodDepNode oSelNode = oRepComp.getSelectedNode();
                if (oSelNode != null) {
                    OiiiCompInstallID depId = oSelNode.getCompInstallID();
                    if ((oSelNode.isDownGrade()) || (oSelNode.getInstallStatus() == 5)) {
                        OiiiInstallCompInvEntry invEntry = oSelNode.getInstallInvEntry();
                        depId = invEntry.getCompInstallID();
                        final int depHomeIndex = invEntry.getOHIndex();
                        // An entry is added only when indexOf on the result finds no match for
                        // depId; ids for which isNOHComp holds get home index 0.
                        if (vDependees.indexOf(depId) == -1) { // If not
                                                               // already
                                                               // present
                            OiiiCompIdOhPair oCompIDPair =
                                new OiiiCompIdOhPair(depId, depId.isNOHComp() ? 0 :
                                                     depHomeIndex);
                            oCompIDPair.setDepType(oPropNode.getRuleType());
                            oCompIDPair.setCompInstallType(5);
                            oCompIDPair.setDepGroup(oPropNode.getInternalName());
                            vDependees.addElement(oCompIDPair);
                        }

                    } else {
                        if (vDependees.indexOf(depId) == -1) { // Checking if the component is already present
                            final int depHomeIndex = m_instSession.getHomeIndex(depId);
                            OiiiCompIdOhPair oCompIDPair =
                                new OiiiCompIdOhPair(depId, depId.isNOHComp() ? 0 :
                                                     depHomeIndex);
                            oCompIDPair.setDepType(oPropNode.getRuleType());
                            oCompIDPair.setCompInstallType(oCompNode.getCompStatus());
                            oCompIDPair.setDepGroup(oPropNode.getInternalName());
                            vDependees.addElement(oCompIDPair);
                        }
                    }
                }
            }
        }

        return vDependees;
    }

    /**
     * Install ids for which isNOHComp holds and whose installation definition has an editable
     * product home variable; ids without a definition are left out.
     */
    public Vector getEditableCompsToInstall() {
        final Vector edComps = new Vector();
        final Vector comps = getCompsToInstall();
        final int numElems = comps.size();
        for (int i = 0; i < numElems; i++) {
            final OiiiCompInstallID cid = (OiiiCompInstallID)comps.elementAt(i);
            if (cid.isNOHComp() == true) {
                final OiisCompInstallation compInstall = m_instSession.getCompInstall(cid); // Get
                                                                                            // Installation
                                                                                            // definition
                if (compInstall != null) { // Non-null
                    final OiisProdHomeVar oVar = compInstall.getProdHome();
                    if (oVar.isEditable()) // If prod home editable
                    {
                        edComps.addElement(cid);
                    }


                }
            }
        }

        return edComps;
    }

    /**
     * Returns 0 unless prerequisites are enabled and the component's PRE_REQUISITE variable holds
     * Boolean false; then it warns and returns the variable's failure id. Callers treat 1 as a
     * hard failure and, in applySelection, 2 and 3 as reasons to deselect or skip. A missing
     * variable or null value counts as passed.
     */
    public int checkPreReq(OiisCompInstallation oCompInstall) throws OiifbCancelException
    {
        if (null == applySelectionTimer) {
            applySelectionTimer =  new OiiodTimer();
        }
        applySelectionTimer.start();
        int nResult = 0;
        if (m_bExecutePreReq) {
            OiisCompContext oContext = oCompInstall.getContext(true);

            OiisPreRequisiteVar pVar = (OiisPreRequisiteVar)oContext.getVariable("PRE_REQUISITE");
            if (pVar != null) {
                Boolean bVal = (Boolean)pVar.getValue();
                if (bVal != null) { // Prerequisites present
                    boolean bReq = bVal.booleanValue();
                    if (bReq == false) {
                        OiiiCompInstallID compId = oCompInstall.getCompInstallID();
                        String sMsg =
                            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_FAIL_PREREQ");
                        if (m_instTimeSession instanceof OiicPullSession) {
                            String[] msgArr = new String[] {((OiicPullSession)m_instTimeSession).getStgCompDisplayName(compId) };
                            sMsg = java.text.MessageFormat.format(sMsg, msgArr);
                        }

                        processWarning(sMsg);
                        nResult = pVar.getFailureID();
                    }
                }
            }
        }//if bExecutePreReq
        applySelectionTimer.stop();
        return nResult;
    }

    /**
     * Returns the variable's own failure message when the variable exists, has a value and the
     * message is non-empty; otherwise the generic message, formatted with the staged display name
     * for pull sessions.
     */
    public String getPreReqErrorMessage(OiiiCompInstallID compId) {
        final OiisCompInstallation oCompInstall = m_instTimeSession.getCompInstall(compId);
        OiisPreRequisiteVar pVar = oCompInstall.getPreRequisite();
        String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INVALID_PREREQ");
        if (m_instTimeSession instanceof OiicPullSession) {
            String[] msgArr = new String[] {((OiicPullSession)m_instTimeSession).getStgCompDisplayName(compId) };
            sMsg = java.text.MessageFormat.format(sMsg, msgArr);
        }

        if (pVar == null) {
            return sMsg;
        }

        Boolean bVal = (Boolean)pVar.getValue();
        if (bVal == null) {
            return sMsg;
        }

        String sMsg1 = pVar.getFailureMessage();
        if ((sMsg1 == null) || (sMsg1.length() == 0)) {
            return sMsg;
        }

        return sMsg1;
    }

    protected String getProdHome(OiisCompInstallation oContext) {
        final OiisVariable pVar = oContext.getProdHome();
        return (String)pVar.getValue();
    }

    /**
     * True when the child, at home index 0 if isNOHComp holds and ohIndex otherwise, appears in
     * the dependee list of the installed parent entry.
     */
    protected boolean isPresentInInv(OiiiCompInstallID childId, OiiiCompInstallID parentID, int ohIndex) {
        if (m_installInv != null) {
            final OiiiCompInvEntry parentEntry =
                m_installInv.getCompatCompEntry(parentID, ohIndex, m_nCurPlatform); //OH
                                                                                                     // index
            if (parentEntry != null) { // Entry found ?
                final Vector vDeps = parentEntry.getDependees(); // Get its dependency list

                final int childOhIndex = (childId.isNOHComp() ? 0 : ohIndex);
                OiiiCompIdOhPair childOh = new OiiiCompIdOhPair(childId, childOhIndex);
                if (vDeps.indexOf(childOh) != -1) { //This Id occur in the dep list
                    return true;
                }
            } // if entry/group
        } // OiiInstallInventory End Here

        return false;
    }


    /**
     * Reads DEPENDENCY_LIST through a fresh OiisVariable on the session context; any exception
     * leaves the result null.
     */
    public String[] getDepsFromVar(OiiiCompInstallID id) {
        String[] depsList = null;
        OiisVariable oVar = new OiisVariable(m_instSession.getSessionContext(),
                                                         "DEPENDENCY_LIST");
        try
        {
            oVar.setVariable();
            depsList = (String[])oVar.getValue(); // Get its set of strings (List)
            // Fall back to the value passed on the command line
            if((null == depsList) && ((InputHandler.getInputs().passedAsCmdLine("DEPENDENCY_LIST"))) && (null != oVar.getValue())){
                depsList = (String[])oVar.getValue(); // Get its set of strings (List)

            }
        }
        catch(Exception e)
        {
            ;
        }


        _logger.info("The Dependency List from the variable / from the command line specified is : " + depsList);

        return depsList;
    }

    /**
     * Tells whether the response lists childId as a dependency. In the new format each entry is
     * name:version, optionally wrapped in double quotes, or a bare name; in the old format entries
     * come in name, version pairs and the list must have a non-zero even length. A missing
     * version, or one OiiiVersion.validate rejects, is replaced by the child's version before the
     * session builds an id and compares it with equalsWithPlatInt.
     */
    protected boolean isSelectedInResponse(OiiiCompInstallID childId, OiiiCompInstallID parentID, boolean bNewFormat) {
        if (m_instSession == null) {
            return false;
        }

        String[] depComps = getDepsFromVar(parentID); // Get its set of strings (List)
        if (depComps != null) {
            if ((bNewFormat == true) || ((bNewFormat == false) && ((depComps.length != 0) && ((depComps.length % 2) ==
                                                                                                  0)))) {
                String[] comps = new String[2];
                int append = (bNewFormat) ? 1 : 2;
                for (int i = 0; i < depComps.length; i = i + append) {
                    // Example: "comp.a:1.2" in quotes gives [comp.a, 1.2], and a bare comp.b gives
                    // [comp.b, null]; quotes are stripped only when a colon is present.
                    if (bNewFormat) { // Entries of the form name:version, optionally quoted
                        String strDepList = depComps[i];
                        if (depComps[i].indexOf(":") != -1) {
                            if ((depComps[i].startsWith("\"") == true) && (depComps[i].endsWith("\"") == true)) {
                                strDepList =
                                        strDepList.substring(strDepList.indexOf("\"") + 1, strDepList.lastIndexOf("\""));
                            } //if
                            comps[0] = strDepList.substring(0, strDepList.indexOf(":"));
                            comps[1] = strDepList.substring(strDepList.indexOf(":") + 1, strDepList.length());
                        } else {
                            comps[0] = depComps[i];
                            comps[1] = null;

                        } //else
                    }
                    else {
                        comps[0] = depComps[i];
                        comps[1] = depComps[i+1];
                    }

                    // Use the child's version when none or an invalid one is given
                    if ((comps[1] == null) || ((OiiiVersion.validate(comps[1]) == false))) {
                        comps[1] = childId.getVersion().toString();
                    }
                    final OiiiCompInstallID id = m_instSession.getCompIDValue(comps);

                    if (id != null && id.equalsWithPlatInt(childId)) {
                        return true;
                    }

                } // for
            }
        }

        return false;
    }


    /**
     * Size of one installation for the selected languages and the volume it lands on: the product
     * home's volume when isOracleHomeComp is false and a product home is set, else the ORACLE_HOME
     * volume. Returns [volumes, sizes], each empty when compInstall is null.
     */
    public Vector[] getRequiredSpace(OiisCompInstallation compInstall) {
        OiicSessionContext oContext = m_instSession.getSessionContext();

        OiisVariable oLangs = oContext.getVariable("SELECTED_LANGUAGES");
        String[] strArrLang = (String[])oLangs.getValue(); // Get its set of strings (List)
        Vector sLangs = OiixLanguage.getLangsVector(strArrLang);
        Vector sizeV = new Vector();

        Vector volV = new Vector();
        OiipgFileSystem system = new OiipgFileSystem();

        String sOracleHome = (String)oContext.getVariable("ORACLE_HOME").getValue();
        String sOracleHomeDrive = system.getVolumeName(sOracleHome);
        if (compInstall != null) {
            Long size = new Long(compInstall.getSize(sLangs));
            sizeV.addElement(size);
            OiiiCompInstallID id = compInstall.getCompInstallID();
            String phome = null;
            String vol = "";
            if (!id.isOracleHomeComp())
            {
                phome = getProdHome(compInstall);
            }
            if ((phome == null) || (phome.length() == 0)) {
                vol = sOracleHomeDrive;
            } else {
                vol = system.getVolumeName(phome);
            }
            volV.addElement(vol);
        }

        Vector[] retValue =
        { volV, sizeV };
        return retValue;
    }

    public void invalidateVolumeInfo() {
        m_oVolumeSpaceInfo = null;
    }

    /**
     * Cached per engine; without an install session the result is an empty list.
     */
    public List getRequiredSpace(boolean bCalculate) {
        if (m_oVolumeSpaceInfo == null || bCalculate) {
            if (m_instSession != null) {
                computeRequiredSpace();
            } else {
                m_oVolumeSpaceInfo = new ArrayList();
            }
        }
        return m_oVolumeSpaceInfo;
    }

    /**
     * Sums space needs per volume for every S_COMPONENT to install. Each staged size table gives
     * required, temporary and non-install bytes per destination path, which updateVolumeSizes adds
     * to that path's volume; components without size info add their whole size to the total only.
     * Library space is added once per home kind, temporary space for network copies goes to the
     * temp volume, and space freed by deinstalls is subtracted per volume at the end.
     */
    private List computeRequiredSpace() {
        m_totalReqBytes = 0;
        Vector vPlat = OiixPlatform.getCurrentPlatformVector();
        OiicSessionContext oSessContext = m_instSession.getSessionContext();
        OiisVariable oLangs = oSessContext.getVariable("SELECTED_LANGUAGES");
        final String[] strLangsList = (String[])oLangs.getValue(); // Get its set of strings (List)
        final Vector sLangs = OiixLanguage.getLangsVector(strLangsList);

        Vector v = getCompsToInstall(); // Gets component to be installed.
        m_oVolumeSpaceInfo = new ArrayList();
        OiipgFileSystem system = new OiipgFileSystem();

        final String sOracleHome = (String)oSessContext.getVariable("ORACLE_HOME").getValue();
        final String sOracleHomeDrive = system.getVolumeName(sOracleHome);
        // central inventory
        final String sInvLocation = (String)oSessContext.getVariable("INVENTORY_LOCATION").getValue();
        final String sCentralInvDrive = system.getVolumeName(sInvLocation);

        String sAppltopDrive = null;

        long lLargestFileGroupJar = 0; // Largest file group jar that needs to be copied over a
                                       //  network. Only in network install

        // Adding space required for libraries to the corresponding volume/Oracle home.
        final long lLibSizes = m_instSession.getLibsSpaceRequired(); // Get required space for the libraries.
        // isNetworkSource is asked about an empty path; only when it answers true does the largest
        // file group jar count.
        final boolean bNetworkMode = OiiofFileLoaderFactory.isNetworkSource("");

        final String sAppltopLocation;
        if (com.oracle.cie.nextgen.common.ini.DefaultOraparamIni.isApplTopStage()) {
            sAppltopLocation = (String)oSessContext.getVariable("APPLTOP").getValue();
            sAppltopDrive = system.getVolumeName(sAppltopLocation);
        } else {
            sAppltopLocation = null;
        }
        final String sTempDir = OiipgFileSystem.getTempLoc();
        final String sTempVol = system.getVolumeName(sTempDir);
        _logger.finer("ComputeDiskInfo Temp Dir :" + sTempDir);
        _logger.finer("ComputeDiskInfo Temp Vol :" + sTempVol);

        int nSize = v.size(); // Get Size
        long lLibSpaceNOH = 0;
        long lLibSpaceOH = 0;
        long lLibSpaceAppltop = 0;

        for (int i = 0; i < nSize; i++) { // Loop through and pick each item
            OiiiCompInstallID id = (OiiiCompInstallID)v.elementAt(i);
            OiiodDepNode oNode = null;
            // Only type S_COMPONENT components that have a node and a stage entry are sized.
            if (id.getCompType() == OiiiCompType.S_COMPONENT) {
                oNode = getDepNode(id);
            }

            if (oNode != null) {
                OiiiStageCompInvEntry oEntry = oNode.getStageInvEntry(); // Get Stage Entry
                if (oEntry != null) {
                    if (id.isNOHComp()) {
                        // Library space is charged once per home kind however many components
                        // share it: to the inventory volume for isNOHComp components, to
                        // ORACLE_HOME for home components and to the appltop volume for appltop
                        // components.
                        if (lLibSpaceNOH == 0) {
                            lLibSpaceNOH = lLibSizes; // only one copy of the libraries is counted
                    }
                    }
                    else if (id.isOracleHomeComp()) {
                        if (lLibSpaceOH == 0) {
                            lLibSpaceOH = lLibSizes;
                        }
                    }

                    if (id.isAppltopComponent()) {
                        if (lLibSpaceAppltop == 0) {
                            lLibSpaceAppltop = lLibSizes;
                        }
                    }

                    _logger.finer("ComputeDiskInfo Computing for :" + id);
                    long nFileSize = 0; // Size in Bytes
                    OiisFileSizeInfo oSize = oEntry.getFileSizeInfoEx();
                    // Without detailed size info the installation's total size is added to the
                    // overall count but to no volume.
                    if (oSize == null) {
                        final OiisCompInstallation oInstall = m_instSession.getCompInstall(id);
                        if (oInstall != null) {
                            nFileSize = oInstall.getSize(sLangs);
                            m_totalReqBytes = m_totalReqBytes + nFileSize;
                            _logger.finer("ComputeDiskInfo FILESIZES for Comp #" + id.getName() + "#" + "Size" + "#" +
                                              Long.toString(nFileSize));

                        }

                    }

                    if (oSize != null) {
                    // Tables 1, 2 and 4 feed the required, temporary and non-install amounts,
                    // keyed by destination path; the keys come from the first table only.
                    final Hashtable htSizes = oSize.getSizesTable(sLangs, vPlat, oSessContext, 1);
                    final Enumeration e = htSizes.keys(); // Enumerate all the values
                    final Hashtable htTempSizes = oSize.getSizesTable(sLangs, vPlat, oSessContext, 2);
                    final Hashtable htNonInstallSizes =
                        oSize.getSizesTable(sLangs, vPlat, oSessContext, 4);

                    while (e.hasMoreElements()) { // Process all
                        String sKey = (String)e.nextElement();
                        long lRequiredSize = 0;
                        long lTempSize = 0;
                        long lNonInstallSize = 0;
                        Long lSize = null;
                        lSize = (Long)htSizes.get(sKey);
                        if (lSize != null) {
                            lRequiredSize = lSize.longValue();
                        }

                        lSize = (Long)htTempSizes.get(sKey);
                        if (lSize != null) {
                            lTempSize = lSize.longValue();
                        }

                        lSize = (Long)htNonInstallSizes.get(sKey);
                        if (lSize != null) {
                            lNonInstallSize = lSize.longValue();
                        }
                        final String sVol = system.getVolumeName(sKey);


                        // An empty key is logged and kept out of the volume list, but its sizes
                        // still count toward the total.
                        if ((sKey == null) || (sKey.length() == 0))
                        {
                            OiiolTextLogger.appendText("ComputeDiskInfo Key is NULL, discarding");
                        } else {
                            updateVolumeSizes(sKey, sVol, m_oVolumeSpaceInfo, // Volume info
                                              lRequiredSize, lTempSize, lNonInstallSize);
                        }

                        // Add up all the sizes, This includes also
                        // non-install data

                        m_totalReqBytes = m_totalReqBytes + lRequiredSize;
                        m_totalReqBytes = m_totalReqBytes + lNonInstallSize;

                        _logger.finer("ComputeDiskInfo VolumeName for key:" + sKey + " :" + sVol);
                        _logger.finer("ComputeDiskInfo SIZE/VOL #" + sVol + "#" + "Comp " + id.getName() + "#" +
                                          "RequiredSize " + "#" +
                                          Long.toString(lRequiredSize) + "#" + "NonInstallSize" + "#" +
                                          Long.toString(lNonInstallSize));

                    } // while end here

                    // Update the Largest file group jar size.

                    long lLargestFGJarTemp = oSize.getLargestFileGroupJar(m_nCurPlatform);
                    // If network mode and the largest filegroup jar is more than the current largest.

                    if (bNetworkMode && (lLargestFileGroupJar < lLargestFGJarTemp)) {
                        lLargestFileGroupJar = lLargestFGJarTemp;
                    }
                    }

                } //if end
            }
        } //for i end here

        // The temporary area needs the largest jar plus half the library size. Example: a 40 MB
        // jar and 10 MB of libraries give 45 MB on the temp volume.
        long lTempTotal = lLargestFileGroupJar + (lLibSizes / 2);
        // Set the changed largest largest file group jar size.
        m_instSession.setLargestFileGroupJarSize(lLargestFileGroupJar);
        updateVolumeSizes(sTempDir, sTempVol, m_oVolumeSpaceInfo, 0, // Volume info
                          lTempTotal, // Temp Space kept away in Temp Area
                          0);


        if (lLibSpaceNOH != 0) {
            updateVolumeSizes(sInvLocation, sCentralInvDrive, m_oVolumeSpaceInfo, // Volume info
                              lLibSpaceNOH, 0,
                              0);
        }

        if (lLibSpaceOH != 0) {
            updateVolumeSizes(sOracleHome, sOracleHomeDrive, m_oVolumeSpaceInfo, // Volume info
                              lLibSpaceOH, 0,
                              0);
            _logger.finer("ComputeDiskInfo AddingLibSize #" + lLibSpaceOH);
        }
        if (lLibSpaceAppltop != 0) {// Updating the appltop
            // Check if appltop is null
            if (sAppltopDrive != null) {
            updateVolumeSizes(sAppltopLocation, sAppltopDrive, m_oVolumeSpaceInfo, // Volume info
                              lLibSpaceAppltop, 0,
                              0);
            } else {
                System.err.println("Appltop install without setting appltop home");
            }
        }

        // Space freed by deinstalls is subtracted per volume from required space only;
        // m_totalReqBytes is left as summed.
        final Hashtable htVolumesToCorrect = getSpaceFreedUpByDeinstall(sLangs, vPlat);

        // Correct the calculation based on deinstalls.
        final int nTotalVolumes = m_oVolumeSpaceInfo.size();
        for (int i = 0; i < nTotalVolumes; i++) {
            final OiiodVolumeInfo oVolInfo = (OiiodVolumeInfo)m_oVolumeSpaceInfo.get(i);
            final String sVol = oVolInfo.getVolumeName();
            final Long olSizeCorrection = (Long)htVolumesToCorrect.get(sVol);
            if (olSizeCorrection != null) {
                final long lOriginalSize = oVolInfo.getRequiredSpace();
                // Example: 500 MB required and 700 MB freed on one volume gives 0, not -200.
                long lCorrectedSize = lOriginalSize - olSizeCorrection.longValue();
                // Never report a negative requirement
                if (lCorrectedSize < 0) {
                    lCorrectedSize = 0;

                }

                oVolInfo.setRequiredSpace(lCorrectedSize);
            }

        }
        return m_oVolumeSpaceInfo;
    }

    /**
     * Adds the three amounts to the entry for sDrive, creating it on first use; the CFS check runs
     * only then, against the path that first introduced the volume, and is skipped when the ini
     * says to ignore clusters.
     */
    private void updateVolumeSizes(String sPath, String sDrive, List oVolumeInfo, long lValue, long lTempValue,
                                   long lNIValue) {
        final OiiodVolumeInfo vi = new OiiodVolumeInfo(sDrive);
        int nIndex = OiixVectorOps.vectIndexOf(oVolumeInfo, vi);
        OiiodVolumeInfo oVolInfo = null;
        boolean bCFS = false;
        if (nIndex == -1) {
            // Special handling of CFS Drive
            if (!DefaultOraparamIni.isIgnoreCluster()) {
            OiipgCFSDriveCheck cfsDriveCheck = OiipgCFSDriveCheck.getCFSDriveChecker();
            bCFS = cfsDriveCheck.isDriveOnCFS(sPath); // Path is the key here
            }
            oVolInfo = new OiiodVolumeInfo(sDrive, bCFS);
            oVolumeInfo.add(oVolInfo);
        } else {
            oVolInfo = (OiiodVolumeInfo)oVolumeInfo.get(nIndex);
        }

        // Add the required size

        oVolInfo.addRequiredSpace(lValue);
        oVolInfo.addTempSpace(lTempValue);
        oVolInfo.addPostInstallSpace(lNIValue);
    }

    /**
     * For each id being removed, takes its installed size info, binds it to a context rebuilt from
     * the installed inventory, and adds its destination sizes to a per-volume total. An id whose
     * context cannot be created is passed over.
     */
    private Hashtable getSpaceFreedUpByDeinstall(Vector vLangs, Vector vPlats) {
        Hashtable htDestinationSizes = new Hashtable(); //Aggregates the volume sizes freed by de-install
        OiiiInstallCompInvEntry oInstCompInvEntry = null;
        OiipgFileSystem system = new OiipgFileSystem();

        final int iCompsInDeinstall = m_deinstallCompIds.size();
        for (int i = 0; i < iCompsInDeinstall; i++) {
            boolean bFound = false;
            oInstCompInvEntry = null;
            final OiiiCompInstallID oId = (OiiiCompInstallID)(m_deinstallCompIds.elementAt(i));
            final int ohIndex = m_instSession.getHomeIndex(oId); // Use the session.

            oInstCompInvEntry = m_installInv.getInstallCompInvEntry(oId, ohIndex);
           

                if (oInstCompInvEntry != null) {
                    OiisFileSizeInfo oSize = oInstCompInvEntry.getFileSizeInfoEx();
                    if (oSize != null) {

                        //set fileSizeinfo to comp context prior to getting size info
                        OiisCompContext oCompContext = null;
                        try {
                            oCompContext = OiisCompContext.createContextFromInstallInv(oInstCompInvEntry, ohIndex);
                        } catch (Exception ex) {
                        }

                        if (oCompContext != null) {
                            oSize.setCompContext(oCompContext);
                            final Hashtable htDestinationSizesTemp =
                                oSize.getDestinationSizesTable(vLangs, vPlats);

                            final Enumeration e = htDestinationSizesTemp.keys(); // Enumerate all the values
                            while (e.hasMoreElements()) { // Process all
                                final String sDest = (String)(e.nextElement());
                                final String sDestVolume = system.getVolumeName(sDest);
                                final long lVolSize = ((Long)htDestinationSizesTemp.get(sDest)).longValue();
                                OiiodVolumeInfo oVolInfo = new OiiodVolumeInfo(sDestVolume);
                                OiisFileSizeInfo.updateSizesTable(oVolInfo.getVolumeName(), lVolSize,
                                                                  htDestinationSizes);
                }
            }

        }
    }
        }//for i

        return htDestinationSizes;
    } // getSpace method end here

    /**
     * Valid after computeRequiredSpace; -1 before.
     */
    public long getTotalRequiredSpace() {
        return m_totalReqBytes;
    }

    /**
     * Runs only for home type S_SINGLE_ORACLE_HOME and only when prerequisites run. A compatible copy in another
     * registered home, neither the current one nor index 0, is reported. A top-level copy throws;
     * any other copy adds its message to vError once and returns true.
     */
    private boolean checkSOHCompPresentInInv(OiiiCompInstallID id, Vector vError) throws OiiodDepException {
        boolean bPresent = false;
        boolean bThrowSOHException = false;
        if (!m_bExecutePreReq) {
            return bPresent;
        }
        if (id.getHomeType() == OiiiCompInstallID.S_SINGLE_ORACLE_HOME) { // Component in Other Home
            OiiiCompIdOhPair oOhId = m_installInv.getCompatCompInvEntryInAnyHome(id, m_nCurPlatform);
            if (oOhId != null) { // Component is present in the system
                int nOhIndex = oOhId.getOHIndex();
                final int iCurrIdx = m_instSession.getOHIndex();
                // Copies in the current home or at index 0 are not reported.
                if (nOhIndex != iCurrIdx && nOhIndex != 0) {
                    OiiiCompInvEntry cie = m_installInv.getCompatCompEntry(oOhId.getCompID(), nOhIndex);
                    String sError = null;
                    final List oArgs = new ArrayList();
               if (cie.isTopLevel()) {
                        sError = "OIIO1000";
                        bThrowSOHException = true;
               } else {
                        sError = "S_DEP_SINGLE_HOME";
                    }
                    String sName = m_instSession.getInstCompName(oOhId.getCompID(), nOhIndex);
               if (sName != null) {
                        oArgs.add(sName);
                    } else {
                        oArgs.add(oOhId.getCompID().toString());
                }
                if (id.isOracleHomeComp()) {
                        String sOHLocation = m_installInv.getHomeLocation(nOhIndex);
                    if (sOHLocation != null) {
                            oArgs.add(sOHLocation);
                        } else {
                            oArgs.add(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_UNKNOWN"));

                        }
                }
               if (bThrowSOHException)
                    {
                        String sCurrOHLocation = m_installInv.getHomeLocation(iCurrIdx);
                        // For the exception the current home is inserted at position 1, so the
                        // arguments become name, current home, then the other home when
                        // isOracleHomeComp holds.
                        oArgs.add(1,sCurrOHLocation);
                    }
                    String[] obj = OiixVectorOps.list2StrArr(oArgs);
                    sError = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", sError, obj);
               if (bThrowSOHException) {// Throw an exception
                        throw new OiiodDepException(0, sError);
                    } else {
                        // Identical messages are added only once.
                        if (vError.indexOf(sError) == -1) {
                            vError.add(sError);
                        }
                bPresent = true;
            }
        }
            } //oOhId
        }
        return bPresent;
    }

    /**
     * Checks every id to install; the first top-level copy in another home throws at once, while
     * other copies are collected and reported together in one exception.
     */
    public void validateForMOH() throws OiiodDepException {
        final Vector v = getCompsToInstall(); // Gets component to be installed.
        final Vector vError = new Vector();
        for (int i = 0; i < v.size(); i++) {
            final OiiiCompInstallID id = (OiiiCompInstallID)v.elementAt(i);
            checkSOHCompPresentInInv(id, vError);
        }
        if (vError.size() > 0) {
            String[] msgArr = new String[] {vError.toString() };
            String sError = MessageFormat.format(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                              "S_INSTALL_CONTINUE_ERROR"), msgArr);
            sError = sError + " " + OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                                 "S_DEP_SINGLE_HOME_DIAGNOSTIC");
            throw new OiiodDepException(0, sError);
        }
    }


    // Static listener for a Dep Engine
    public void setErrListener(OiiodIDepEngErrListener l) {
        // Assigns the static field, so the listener also reaches engines created earlier or later.
        s_oErrListener = l;
    }
    public OiiodIDepEngErrListener getListener() {
        return s_oErrListener;
    }

    /**
     * Returns 0 after handing the message to the listener, or -1 when none is set; callers throw
     * on -1.
     */
    public int processError(String sMsg) {
        if (s_oErrListener != null) {
            s_oErrListener.processError(sMsg, null);
            return 0;
        }

        return -1;
    }

    /**
     * Returns the listener's answer, or logs the message and returns -1 when no listener is set.
     */
    public int processWarning(String sMsg) {
        if (s_oErrListener != null) {
            return s_oErrListener.processWarning(sMsg, null);
        }
        _logger.warning(sMsg);
        return -1;

    }

    /**
     * Logs only when no listener is set; with a listener the text is dropped.
     */
    public static void logText(String text) {
        if (s_oErrListener == null) {
            _logger.info(text);
        }
    }

    /**
     * Throws when the stage entry asks for a later installer than OiicBaseApp.getInstallerVersion;
     * not-in-stage nodes pass.
     */
    private void checkInstallerVersion(OiiodDepNode oNode) throws OiiodDepException {
        final OiiiStageCompInvEntry oEntry = oNode.getStageInvEntry();
        if (oEntry != null) {
            final OiiiVersion oInstVer = OiicBaseApp.getInstallerVersion();
            final OiiiVersion oVersion = oEntry.getInstallerVersion(m_nCurPlatform, oInstVer);
            if (oVersion.laterThan(oInstVer)) {
                final String sErr = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INSTVER_ERR");

                String[] sArr = new String[1];
                sArr[0] = oVersion.toString();
                throw new OiiodDepException(0, MessageFormat.format(sErr, sArr));
        }
        }
    }

    /**
     * For install sessions, takes the install session, its top-level ids and the stage inventory;
     * for other sessions the fields stay as set through setCurrentTLIDs and setInventories.
     */
    private void initTopLevelCompsList() {
        if (m_instTimeSession instanceof OiicInstallSession) {
            m_instSession = (OiicInstallSession)m_instTimeSession;
            m_tlSelCompIDs = m_instSession.getSelTopLevelCompIDs();
            m_stageInv = m_instSession.getSourceAccess().getStageInventory();
        }
    }


    /**
     * Adds a node to the first range whose isCompInRange accepts its id, or opens a range seeded
     * with the compatible installed entry. Failing that, the first installed entry the id can
     * replace is used, retried with home type 2 for isNOHComp ids; the seed stays null when
     * nothing matches.
     */
    private OiiodReplaceRangeComps addToReplaceRangeComp(OiiodDepNode oNode) {
        OiiiCompInstallID id = oNode.getCompInstallID();
        OiiodReplaceRangeComps oRepComp = null;
        int nSize = m_replaceRangeComps.size();
        for (int i = 0; i < nSize; i++) {
            OiiodReplaceRangeComps oReplaceRange = (OiiodReplaceRangeComps)m_replaceRangeComps.elementAt(i);
            if (oReplaceRange.isCompInRange(id)) { //Add to the current Range Node
                oRepComp = oReplaceRange;
                break;
            }
        }
        if (oRepComp == null) // First Entry for this Replace Range.
        {
            int ohIndex = m_instTimeSession.getOHIndex();
            if (id.isAppltopComponent()) { // Appltop component, use appltop home index
                ohIndex = m_instTimeSession.getAppltopIndex();
            }
            OiiiInstallCompInvEntry ie =
                (OiiiInstallCompInvEntry)m_installInv.getCompatCompEntry(id, ohIndex, m_nCurPlatform);

            //if null, the component can be a 'replacing' installed alias
            Vector v = null;
            if (ie == null) {
                v = m_installInv.getReplaceCompEntries(id, ohIndex, m_nCurPlatform);
                if ((v.size() == 0) && (id.isNOHComp())) // Upgrading a NOH Comp. Might have new type
                {
                    OiiiCompInstallID checkID = null;
                    checkID = new OiiiCompInstallID(id.getName(), id.getVersion(), id.getPlatforms(),
                                                    id.getReplaceVersion(), id.getCompType(),
                                                    2, id.getReleaseLevel(), false);
                    v = m_installInv.getReplaceCompEntries(checkID, ohIndex, m_nCurPlatform);
                }

                if (v.size() > 0) { // start v size
                    ie = (OiiiInstallCompInvEntry)v.elementAt(0); // take the 1st element as the default
                }//start v size end here
            }

            oRepComp = new OiiodReplaceRangeComps(ie);
            // The replace entries are stored only when found by the fallback search; with a direct
            // hit v stays null.
            oRepComp.setReplaceComps(v);
            m_replaceRangeComps.addElement(oRepComp);
        }

        oRepComp.addDepNode(oNode);
        return oRepComp;
    }

    /**
     * Entry point for install sessions: fills the session-derived fields, then builds and sorts
     * the graph.
     */
    public void depBuild() throws OiiodDepException {
        initTopLevelCompsList();
        buildCompArray();
    }

    public void waitForPreLoadProdHomeComps() {
    }

    public void waitForPreLoadComps() {
    }

    /**
     * Get the list of nodes that are participating directly. Return a flat vector
     * containing pairs of Objects, where first in pair is the OiiodDepNode and
     * the second is the dependees of that node
     **/
    public Vector getParticipatingCompsWithDependees() {
        // Read-only selections from processOneOrMoreDeps are appended after the participating
        // nodes whether or not they participate.
        final Vector vParticipationInfo = new Vector(5, 5);
        Object[] aoCompInfo = null;
        if (m_compNodes != null) {
            final int nCompNodes = m_compNodes.size();
            for (int i = 0; i < nCompNodes; i++) {
                final OiiodDepNode oDepNode = (OiiodDepNode)m_compNodes.elementAt(i);
                if (oDepNode.canParticipate()) {
                    aoCompInfo = new Object[2];
                    aoCompInfo[0] = oDepNode;
                    aoCompInfo[1] = oDepNode.getSelectedVisibleDependees();
                    vParticipationInfo.addElement(aoCompInfo);
                }
            }
        }

        if (m_bReadOnly) {
            final int nReadOnly = m_vReadOnlySelectedCompNodes.size();
            for (int k = 0; k < nReadOnly; k++) {
                final OiiodDepNode oDepNode = (OiiodDepNode)m_vReadOnlySelectedCompNodes.elementAt(k);
                aoCompInfo = new Object[2];
                aoCompInfo[0] = oDepNode;
                aoCompInfo[1] = oDepNode.getSelectedVisibleDependees();
                vParticipationInfo.addElement(aoCompInfo);
            }
        }
        return vParticipationInfo;
    }

    /**
     * True when an id equal to cid, under the build flag, is on the deinstall list; valid after
     * calcCompsToInstall.
     */
    public boolean isReinstall(OiiiCompInstallID cid) {
        final int nCnt = m_deinstallCompIds.size();
        for (int i = 0; i < nCnt; i++) {
            final OiiiCompInstallID id = (OiiiCompInstallID)m_deinstallCompIds.elementAt(i);
            if (id.equals(cid,m_bIgnoreBuild)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the deinstall list for an id with cid's name, starting at each position; true once
     * a compatible one has a different version, false as soon as no further name matches. Example:
     * deinstall list [A 1.0] and cid A 2.0 compatible with it gives true.
     */
    public boolean isUpgrade(OiiiCompInstallID cid) {
        for (int i = 0; i < m_deinstallCompIds.size(); i++) {
            int idx = OiixVectorOps.vectIndexOf(m_deinstallCompIds, cid.getName(), i);
            if (idx == - 1) {
                return false;
            }
            if (cid.isCompatible((OiiiCompInstallID)m_deinstallCompIds.elementAt(idx),m_bIgnoreBuild)) {
                OiiiCompInstallID installedCompID = (OiiiCompInstallID)(m_deinstallCompIds.elementAt(idx));
                if (!(cid.getVersion()).equals(installedCompID.getVersion(),m_bIgnoreBuild)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the first installed and first stage entries of the name, for a type S_COMPONENT cid only. A
     * newer stage version gives true. An equal version with ALWAYS_IF_NEW_OR_VERSION_GTE gives
     * true. A stage entry with no installed one and ALWAYS or that flag gives true. Flags are
     * compared ignoring case. Example: stage 2.0 against installed 1.0 gives true.
     */
    public boolean buildAdditionalComponents(OiiiCompInstallID cid, OiiodAdditionalComps obj)
    {
        OiiiVersion verInstInv = null;
        OiiiVersion verStageInv = null;
        OiiiCompInstallID stageCid = null;
        OiiiCompInstallID installCid = null;

        String cName = obj.getInternalName();

        if (cid.getCompType() == OiiiCompType.S_COMPONENT)
        {
            Vector ohCompInvEntries = m_installInv.getCompInvEntries(cName, m_instTimeSession.getOHIndex());

            if (ohCompInvEntries.size() > 0)
            {
                installCid = ((OiiiInstallCompInvEntry)ohCompInvEntries.elementAt(0)).getCompInstallID();
            }
            if (installCid != null)
            {
                verInstInv = installCid.getVersion();
            }

            Vector varCompInvEntries = m_stageInv.getCompInvEntries(cName, 0);
            if (varCompInvEntries.size() > 0)
            {
                stageCid = ((OiiiStageCompInvEntry)varCompInvEntries.elementAt(0)).getCompInstallID();
            }

            if (stageCid != null)
            {
                verStageInv = stageCid.getVersion();
            }
            else {
                // A name absent from the stage only logs FROM_LOCATION, and the version checks
                // below then all fail, giving false.
                OiisVariable oFromLoc = m_instSession.getSessionContext().getVariable("FROM_LOCATION");
                final String sFromLoc = (oFromLoc != null ? (String)oFromLoc.getValue() : null);
                _logger.info("   Additional Component"+obj.getDepNode()+"not present in stage"+sFromLoc);
            }

            if (cid.getCompType() == OiiiCompType.S_COMPONENT) {
                if (verStageInv != null && verInstInv != null && verStageInv.laterThan(verInstInv)) {
                    return true;
                }
                if (verStageInv != null && verInstInv != null && verStageInv.equals(verInstInv)
                    && obj.getFlag().equalsIgnoreCase("ALWAYS_IF_NEW_OR_VERSION_GTE")) {
                    return true;
                }
                if (verStageInv != null && verInstInv == null
                    && (obj.getFlag().equalsIgnoreCase("ALWAYS") || obj.getFlag().equalsIgnoreCase("ALWAYS_IF_NEW_OR_VERSION_GTE"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A downgrade means a compatible installed entry in the component's home has a later version
     * than the node's and the two do not compare equal under the ini's build setting. Only install
     * sessions and S_COMPONENT ids are checked. Example: installed 2.0 against node 1.5 gives
     * true.
     */
    private boolean isDowngrade(OiiodDepNode oNode) {
        final OiiiCompInstallID id = oNode.getCompInstallID();
        if (! (m_instTimeSession instanceof OiicInstallSession)) {
            return false;
        }
        if (id.getCompType() != OiiiCompType.S_COMPONENT) {
          return false;
        }
        final OiicInstallSession oSession = (OiicInstallSession)m_instTimeSession;
        final OiiiInstallInventory installInv = oSession.getInstallAreaControl().getInstallInventory();
        final boolean bIgnoreBuildNumber = DefaultOraparamIni.canIgnoreBuildNumber();
        // Check if there is a downgrade.
        final OiiiCompInvEntry ie = installInv .getCompatCompEntry(id,oSession.getHomeIndex(id),
                                                                   OiixPlatform.getCurrentPlatform(),
                                                                   bIgnoreBuildNumber);
        if (ie==null) {
            return false;
        }
        // A downgrade: the compatible installed version is later than the one being installed.
        final OiiiVersion oInstVer = ie.getCompInstallID().getVersion();
        return oInstVer.laterThan(id.getVersion()) && !oInstVer.equals(id.getVersion(), bIgnoreBuildNumber);
    }
}
