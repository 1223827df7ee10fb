/*
 * Runs the deinstall step of the installer wizard for one session. doOperation first checks the
 * homes to remove: it forces the removeallfiles option off and stops when a home is still
 * referenced by other homes. It then finds the inventory area control and groups the planned
 * removals by home index. For each home it applies the home's properties to System properties,
 * registers relink actions for the components the home keeps, and calls doComponentDeinstalls.
 * Afterwards it relinks if needed, updates the inventory links, removes one-offs and saves the
 * inventory, deferring a user cancel until the save is done. getInstallInvEntriesForDeinstall and
 * doComponentDeinstalls throw IllegalStateException here, so a run only reaches its per-home work
 * through a subclass that overrides both.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicDeinstallSession;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbProgressControl;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallLogManipulator;
import oracle.sysman.oii.oiii.OiiiInstallOneoffInvEntry;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiOneoffIdOhPair;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiil.OiilAction;
import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilDeinstallException;
import oracle.sysman.oii.oiil.OiilWinActionsDeinstall;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiol.OiiolActionLogEntry;
import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisCompActions;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisRelinkActions;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * A wizard operation whose initialize must run before doOperation, because initialize sets
 * m_progressListener and doOperation and deinstallUpdate call it without a null check.
 */
public class OiifwDeinstallPhaseWCCE implements OiifbWizOperation
{
  /**
   * Class-specific logger instance.
   */
  private static final Logger _logger = Logger.getLogger(OiifwDeinstallPhaseWCCE.class.getName());

  /**
   * Read once at construction. When set, doOperation shows an alert after the component deinstall,
   * after one-off removal and after the inventory save, so each stage can be checked before the
   * next.
   */
  private final boolean m_bPauseBetweenDeinstallPhases = OiixInstallUtil.isOptionSet("oracle.installer.pauseBetweenDeinstallPhases");

  /**
   * The install or deinstall session instance.
   */
  protected OiicInstallTimeSession m_instSession;

  /**
   * Taken from the session once. It supplies the planned component removals, the homes to remove
   * and the one-off removals, and it receives the references and dependencies noted by
   * deinstallUpdate.
   */
  private OiicSessionPlan m_sessionPlan;

  /**
   * Reference to the progress listener instance that receives progress callbacks.
   */
  protected OiifrProgressActionListener m_progressListener;

  /**
   * Reference to the progress control instance for the status dialog.
   */
  protected OiifbProgressControl m_progressControl;

  /**
   * The enclosing actions phase. It supplies the session and progress control, is told the current
   * phase is DEINSTALL, and decides through needLinkPhase whether a relink pass may run.
   */
  private OiifwActionsPhaseWCDE m_actionsPhase;

  /**
   * Source of the progress listener, which initialize reads.
   */
  private OiicSessionInterfaceManager m_interfaceManager;

  /**
   * Holds the number of planned removals counted at construction, unless setDeinstallProgressBytes
   * replaces it.
   */
  private long m_lDeinstallProgressBytes = 0;
  /**
   * Path of the current home's inventory/instantiate.xml. It is reset to null before each home and
   * stays null when the inventory has no location for that home.
   */
  private String m_sGenActionsLoc = null;

  /**
   * ctor - uses the install session
   */
  public OiifwDeinstallPhaseWCCE(OiifwActionsPhaseWCDE actionsPhase)
  {
    m_instSession = actionsPhase.getInstallSession();
    m_sessionPlan = m_instSession.getSessionPlan();

    m_progressControl = actionsPhase.getProgressControl();
    m_actionsPhase = actionsPhase;

    m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
    // The same getRemoves(10) call that doOperation makes, so the count here matches the list that
    // doOperation later walks.
    Vector vDeinstallList = m_sessionPlan.getRemoves(10);
    long lProgressBytes = vDeinstallList.size();
    setDeinstallProgressBytes(lProgressBytes);
  }

  /**
   * Fetches the listener and reports the start of the deinstall and of its phase. The cast assumes
   * the interface manager's listener is an OiifrProgressActionListener.
   */
  public void initialize()
  {
    // get the listener from the interface manager
    m_progressListener = (OiifrProgressActionListener) m_interfaceManager.getProgressListener();

    m_progressListener.onStartDeinstall();
    m_progressListener.onStartPhase(OiifrProgressPhases.DEINSTALL_PHASE);
  }

  /**
   * Returns 1 when the remove-files warning is declined or a home to remove is still referenced,
   * and 0 when the run completes. Every other failure or cancel leaves as an
   * OiifbEndIterateException.
   */
  public int doOperation(boolean isBack) throws OiifbEndIterateException
  {
    Thread main = Thread.currentThread();
    int priority = main.getPriority();
    // The old priority is kept in priority and put back only on the path that returns 0.
    main.setPriority(Thread.MIN_PRIORITY);

    m_actionsPhase.setCurrentPhase(OiifwActionsPhaseWCDE.DEINSTALL);

    if (m_instSession.isDeinstallMode()) {
      _logger.finest("m_instSession: " + m_instSession.getClass().getName());
      if (m_instSession instanceof OiicDeinstallSession)
      {
        OiicDeinstallSession deinstallSession = (OiicDeinstallSession) m_instSession;

        // warnRemoveAllFiles gives false only for alert answer 4. The run then stops before the
        // inventory is touched.
        if (!warnRemoveAllFiles(deinstallSession))
          return 1;

        // With allDepHomes set, homes still referenced by other homes are not checked, and their
        // removal goes ahead.
        if (OiixInstallUtil.isOptionSet("oracle.installer.allDepHomes"))
        {
          /* Process all dependent Homes if set by caller */
        }
        else
        {
          // Gives false once any home to remove lists referencing homes. The error dialog has
          // already been shown by then.
          if (!warnHomesContainingReferences(deinstallSession))
          {
            return 1;

          }
        }
      }
    }
    else {
      _logger.warning("not deinstall mode");
    }

    OiiiInstallAreaControl iac = null;
    // The deinstall session's own target area control is preferred. The global instance is only a
    // fallback.
    if (m_instSession.isDeinstallMode()) {
      if (m_instSession instanceof OiicDeinstallSession) {
        iac = ((OiicDeinstallSession) m_instSession).getTargetAreaControl();
      }
    }

    if (iac == null)
    {
      _logger.warning("iac==null from session");
      // A failure to get the global instance is logged and swallowed, so the null check below
      // decides the outcome.
      try {
        iac = OiiiInstallAreaControl.getInstance();
      } catch (Exception e) {
        _logger.severe(StringUtil.getStackTrace(e));
      }
    }

    if (iac == null)
    {
      String msg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NULL_IAC");
      _logger.severe(msg);
      throw new OiifbEndIterateException(msg);
    }
    _logger.fine("Using central inventory: "+iac.getAreaRoot());

    // Positions in this list matter: deinstallUpdate pairs element i with icies[i], so the entries
    // fetched below must keep this order.
    Vector<OiiiCompIdOhPair> vDeinstallIdOhList = m_sessionPlan.getRemoves(10);
    // Each home's components are handled together. Within a home they keep the order of the plan
    // list, but no order is imposed across homes.
    Hashtable<Integer, Vector<OiiiCompIdOhPair>> hOHCompstable = getHomeVsComps(vDeinstallIdOhList);

    OiiiInstallCompInvEntry[] icies = null;
    try {
        // In this class this call throws IllegalStateException. The outer catch logs it and wraps
        // it in OiifbEndIterateException, so nothing after this point runs.
        icies = getInstallInvEntriesForDeinstall(vDeinstallIdOhList);
        // The config-tools status line is set only in an interactive deinstall, not in API mode.
        if (m_instSession.isDeinstallMode() && !OiixInstallUtil.isAPIMode())
        {
          String statusline = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_LOG_DEINSTALL_CONFIG_TOOLS_BEGIN");
          m_progressListener.setStatus(statusline);
        }

        // A cancel raised while processing homes is held here so the inventory update, lib-loader
        // cleanup and save below still run. It is rethrown after the save.
        OiifbCancelException exCancel = null;
        try {
        OiiiInstallInventory instInv = iac.getInstallInventory();

        Properties backUp = new Properties();
        // Set when any home keeps components after its removals. It gates the single relink pass
        // after the loop.
        boolean relink = false;
        for (Integer hIdx : hOHCompstable.keySet())
        {
          int iHomeIndex = hIdx;
          Vector<OiiiCompIdOhPair> vComps = hOHCompstable.get(hIdx);

          //Load WIN actions here
          OiilWinActionsDeinstall.readWinActions(instInv, iHomeIndex);


          // If the components being deinstalled from this Oracle Home imply
          // that it will have remaining components after deinstall then
          // relinking must occur.

          if (instInv.getAllCompsVect(iHomeIndex).size() > vComps.size())
          {
            // A single home that keeps some components after this deinstall is enough to trigger
            // one relink pass after the loop, and only when a link phase is needed. It reruns the
            // link-phase actions of the components each home keeps, registered here.
            relink = true;
            for (Object o : instInv.getAllCompsVect(iHomeIndex))
            {
              OiiiInstallCompInvEntry icie = (OiiiInstallCompInvEntry) o;
              OiiiCompIdOhPair idOh = new OiiiCompIdOhPair(icie.getCompInstallID(), iHomeIndex);
              // Components being removed from this home get no manipulators. This relies on
              // OiiiCompIdOhPair equality in contains. For example, if home 2 holds A, B and C and
              // only A is removed, the link-phase logs of B and C are registered for relink.
              Vector<OiiolLogManipulator> vLogs = vComps.contains(idOh) ? null
                : new OiiiInstallLogManipulator(icie, idOh, false).getInstallLogManipulator(OiifwActionsPhaseWCDE.PHASE_LINK);
              for (int i = 0; vLogs != null && i < vLogs.size(); i++)
              {
                OiisRelinkActions.addRelinkActions(iHomeIndex, vLogs.elementAt(i));
              }
            }
          }

          // Entries for this home only, passed with vComps to doComponentDeinstalls.
          OiiiInstallCompInvEntry[] homeIcies = getInstallInvEntriesForDeinstall(vComps);
          OiiiOracleHomeInfo ohInfo = instInv.getHomeInfo(iHomeIndex);
          Properties homeProps = ohInfo.getHomeProperties();
          // The home's own properties override System properties while this home's components are
          // deinstalled. backUp records the prior values for the restore after
          // doComponentDeinstalls.
          if (homeProps != null && homeProps.size() != 0)
          {
            loadHomeProperties(homeProps, backUp);
          }

          List<OiiiOracleHomeInfo> removeHomes = m_sessionPlan.getHomesToRemove();
          int nIndex = -1;
          if ((removeHomes != null) && (removeHomes.size() > 0)) {
            nIndex = OiixVectorOps.vectIndexOf(removeHomes, ohInfo);
          }
          // A home that is not in the homes-to-remove list has its removeallfiles option unset
          // before its components are handled.
          if (nIndex == -1)
          {
            OiixInstallUtil.unsetOption("oracle.installer.removeallfiles");
          }

          // Make the deinstall session available to the relink actions
          if (m_instSession instanceof OiicDeinstallSession)
          {
            OiisRelinkActions.setInstTimeSession(m_instSession);
          }

          // Cleared so a path from an earlier home does not carry over when this home has no
          // location.
          m_sGenActionsLoc = null;
          if (instInv.getHomeLocation(iHomeIndex) != null) {
            m_sGenActionsLoc = OiixPathOps.concatPath(instInv.getHomeLocation(iHomeIndex), "inventory");
            m_sGenActionsLoc = OiixPathOps.concatPath(m_sGenActionsLoc, "instantiate.xml");
          }

          doComponentDeinstalls(vComps, homeIcies, iac);

          // backUp is shared across homes. unloadHomeProperties empties it, so each home restores
          // only what it changed.
          if (backUp.size() != 0)
          {
            unloadHomeProperties(backUp);
          }

        }

        // A relink needs all three: a home that keeps components, a link phase required by the
        // actions phase, and deinstall mode.
        if (relink  &&
            m_actionsPhase.needLinkPhase() && m_instSession.isDeinstallMode()) {
          doRelink();
        }
        //now unset the deinstall session afterwards
        if (m_instSession instanceof OiicDeinstallSession) {
          // Reached only when the loop ends without an exception. On a cancel the session stays
          // set on OiisRelinkActions.
          OiisRelinkActions.setInstTimeSession(null);
        }
      }
      catch (OiifbCancelException cancelEx)
      {
        exCancel = cancelEx;
      }
      catch (Exception ex)
      {
        _logger.severe(StringUtil.getStackTrace(ex));
        throw new OiifbEndIterateException(ex);
      }

      // Relink registrations are dropped whether or not a cancel occurred, so later operations
      // start with none.
      OiisRelinkActions.removeAll();
      // Runs even after a cancel. Only the pairs marked as deinstalled are removed from the
      // inventory.
      deinstallUpdate(vDeinstallIdOhList, icies, iac);
      if (m_bPauseBetweenDeinstallPhases)
      {
        OiifmAlert.displayError("Deinstall of components on current node complete.");
      }

      // One-offs are left alone after a cancel.
      if (exCancel == null)
      {
        doOneoffDeinstalls(m_sessionPlan.getOneoffRemoves(), iac);
      }
      if (m_bPauseBetweenDeinstallPhases)
      {
        OiifmAlert.displayError("Homes removed.");
      }

      // The inventory is written only in deinstall mode. Lib loaders are cleared before the save.
      if (m_instSession.isDeinstallMode())
      {
        if (m_instSession instanceof OiicDeinstallSession)
        {
          OiicDeinstallSession deinstallSession = (OiicDeinstallSession) m_instSession;
          deinstallSession.clearAllLibLoaders();
        }

        saveInventory(iac);
      }

      if (m_bPauseBetweenDeinstallPhases)
      {
        OiifmAlert.displayError("Inventory saved on current node.");
      }

      /* if there was a cancel, rethrow it now that the
       * inventory has been saved
       */
      if (exCancel != null)
      {
        // The outer handler wraps this cancel in OiifbEndIterateException, so the done callbacks
        // below are not sent.
        throw exCancel;
      }

      // Releases the cached inventory info of home 0, the session's home and the session's appltop
      // index.
      disposeHomeInvInfo(iac);
      if (m_instSession instanceof OiicInstallSession)
      {
        OiicInstallSession installSession = (OiicInstallSession) m_instSession;
        OiiodDepEngine depEngine = installSession.getDepEngine();
        depEngine.dispose();
      }

      m_progressListener.onDoneDeinstall();
      m_progressListener.onDonePhase(OiifrProgressPhases.DEINSTALL_PHASE);
    }
    catch (OiifbEndIterateException endException)
    {
      throw endException;
    }
    catch (OiifbCancelException oce)
    {
      throw new OiifbEndIterateException(oce);
    }
    catch (Exception e)
    {
      _logger.warning(StringUtil.getStackTrace(e));
      throw new OiifbEndIterateException(e);
    }

    main.setPriority(priority);
    return 0;
  }

  /**
   * Builds a table from home index to the pairs planned for that home, keeping plan order within
   * each home. For example, (A,1), (B,2), (C,1) gives {1:[A,C], 2:[B]}. An empty list gives an
   * empty table, and then no home is processed.
   */
  private Hashtable<Integer, Vector<OiiiCompIdOhPair>> getHomeVsComps(Vector<OiiiCompIdOhPair> vDeinstallIdOhList) {
    Hashtable<Integer, Vector<OiiiCompIdOhPair>> hOHCompstable = new Hashtable();

    for (OiiiCompIdOhPair deinstallIdOh : vDeinstallIdOhList) {
      int iHomeIdx = deinstallIdOh.getOHIndex();
      Vector<OiiiCompIdOhPair> vComps = (Vector) hOHCompstable.get(new Integer(iHomeIdx));
      if (vComps == null) {
        vComps = new Vector();
        hOHCompstable.put(new Integer(iHomeIdx), vComps);
      }

      vComps.add(deinstallIdOh);
    }

    return hOHCompstable;
  }

  /**
   * Decides, home by home, whether files are to be removed, and asks the user when warnings are
   * due. Returns false only when the user answers 4.
   */
  private boolean warnRemoveAllFiles(OiicDeinstallSession deinstallSession)
  {
    List<OiiiOracleHomeInfo> removeHomes = m_sessionPlan.getHomesToRemove();

    int nHomes = removeHomes == null ? 0 : removeHomes.size();
    List<String> homesToDelete = new ArrayList<String>();
    List<String> warnDeletion = new ArrayList<String>();
    int result;
    String[] sArgs = { "" };

    // When the defaults-overridden properties contain a key, each home's own value for that key
    // replaces the global option.
    boolean setRmFiles = OiixInstallUtil.isDefaultsOverriddenPropSet("oracle.installer.removeallfiles");
    boolean setWarnRmFiles = !OiixInstallUtil.isDefaultsOverriddenPropSet("oracle.installer.nowarningonremovefiles");

    boolean rmFiles = OiixInstallUtil.isOptionSet("oracle.installer.removeallfiles");
    boolean warnRmfiles = !OiixInstallUtil.isOptionSet("oracle.installer.nowarningonremovefiles");

    for (int i = 0; i < nHomes; i++)
    {
      OiiiOracleHomeInfo oInfo = removeHomes.get(i);
      String location = oInfo.getLocation();

      if (setRmFiles)
      {
        rmFiles = oInfo.getBoolPropertyValue("oracle.installer.removeallfiles");
      }

      // A removeallfiles value of true is reset here and written back as "false" to the System
      // property, so later readers of the option see false.
      if (rmFiles)
      {
        _logger.warning("Property oracle.installer.removeallfiles is not supported; resetting to false");
        rmFiles = false;
        System.setProperty("oracle.installer.removeallfiles", "false");
      }

      if (setWarnRmFiles)
      {
        warnRmfiles = !oInfo.getBoolPropertyValue("oracle.installer.nowarningonremovefiles");
      }

      // Locations to warn about are joined with ", ", for example "/u01/a, /u01/b", into the
      // single argument of the message.
      if (rmFiles && warnRmfiles)
      {
        if (warnDeletion.size() == 0) {
          sArgs[0] = location;
        } else {
          sArgs[0] = (sArgs[0] + ", " + location);
        }

        warnDeletion.add(location);
      }
    }
    int nWarnDelHomes = warnDeletion.size();

    if (nWarnDelHomes > 0) {
      result = displayWarningMsg(sArgs, nWarnDelHomes);

      // Answer 4 aborts the operation. Answer 2 continues with no homes set for deletion. Any
      // other answer falls through to the collected list.
      if (result == 4) {
        deinstallSession.setHomesToDelete(null);
        return false;
      }
      if (result == 2) {
        deinstallSession.setHomesToDelete(null);
        return true;
      }
    }

    deinstallSession.setHomesToDelete(homesToDelete);

    return true;
  }

  /**
   * Picks the plural message key when more than one home is named, and returns the answer code
   * from the alert unchanged.
   */
  private static int displayWarningMsg(Object[] sArgs, int nWarnDelHomes)
  {
    String sWarningTitle = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_WARNING");

    String warnKey = nWarnDelHomes > 1 ? "OIIFW1018" : "OIIFW1017";
    String warningMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", warnKey, sArgs);
    return OiifmAlert.displayAlert(
        sWarningTitle,
        warningMsg,
        6 | 0x18 | 0, 7,
        1,

        OiifmAlert.SEVERITY_WARNING);
  }

  /**
   * Sorts the homes to remove into those with no referencing homes and those with some. One error
   * dialog lists the referenced homes and every referencing home. Returns true only when no home
   * to remove has references; it also returns true when the list is null.
   */
  private boolean warnHomesContainingReferences(OiicDeinstallSession deinstallSession)
  {
    List<OiiiOracleHomeInfo> removeHomes = m_sessionPlan.getHomesToRemove();

    int nHomes = removeHomes == null ? 0 : removeHomes.size();
    List<String> homesToDelete = new ArrayList<String>();
    List<String> warnDeletion = new ArrayList<String>();
    String[] sArgs = { "", "" };
    String allRefHomes = null;
    for (int i = 0; i < nHomes; i++)
    {
      OiiiOracleHomeInfo oInfo = removeHomes.get(i);
      String location = oInfo.getLocation();
      Vector refList = oInfo.getRefHomeList();

      if ((refList == null) || (refList.size() <= 0))
      {
        homesToDelete.add(location);
      }
      else
      {
        // Accumulates the referencing homes across all homes. For example, /y referenced by [/r1]
        // and /z by [/r2] gives "/r1, /r2".
        allRefHomes = getRefHomesName(refList, allRefHomes);

        if (warnDeletion.size() == 0)
        {
          sArgs[0] = location;
        }
        else
        {
          sArgs[0] = (sArgs[0] + ", " + location);
        }
        warnDeletion.add(location);
      }

    }

    int nWarnDelHomes = warnDeletion.size();

    if (nWarnDelHomes > 0)
    {
      sArgs[1] = allRefHomes;
      displayErrorMsg(sArgs, nWarnDelHomes);
    }

    // Any home with references makes homesToDelete shorter than removeHomes, and so yields false.
    if (removeHomes != null && homesToDelete.size() < removeHomes.size()) {
      return false;
    }
    return true;
  }

  private static void displayErrorMsg(Object[] sArgs, int nWarnDelHomes)
  {
    String sErrorTitle = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERROR");

    String msgKey = nWarnDelHomes > 1 ? "S_ERR_HOME_HAS_REFERENCES2" : "S_ERR_HOME_HAS_REFERENCES1";
    String sErrorMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", msgKey, sArgs);
    OiifmAlert.displayError(sErrorMsg, sErrorTitle);
  }

  /**
   * Appends the list's entries to the trimmed base, separated by ", ". For example, base "/r1" and
   * list [/r2, /r3] give "/r1, /r2, /r3". A null or empty base starts from the first entry.
   */
  private static String getRefHomesName(Vector<String> refList, String baseString)
  {
    String retVal = "";
    if (!StringUtil.isNullOrEmpty(baseString)) retVal = baseString.trim();

    int numElems = refList.size();
    for (int i = 0; i < numElems; i++)
    {
      String str = refList.elementAt(i);
      if (retVal.length() > 0) {
        retVal += ", " + str;
      } else {
        retVal = str;
      }
    }

    return retVal;
  }

  /**
   * Applies a home's properties as System properties and records each prior value in backUp, so
   * unloadHomeProperties can undo the change.
   */
  private void loadHomeProperties(Properties homeProps, Properties backUp)
  {
    Properties sysProps = System.getProperties();
    Properties dProps = OiixInstallUtil.getDefaultsOverriddenProps();
    // The previous value is taken from the System properties or the defaults-overridden
    // properties, the System value taking precedence; an absent property is saved as empty.
    for (String propName : homeProps.stringPropertyNames()) {
      String sysPropVal = sysProps.getProperty(propName);
      if (sysPropVal == null)
      {
        if ((dProps != null) && (dProps.getProperty(propName) != null)) {
          String propVal = dProps.getProperty(propName);
          if (propVal == null) {
            propVal = "";
          }
          backUp.put(propName, propVal);
        }
        else {
          // An empty string marks a property that had no prior value. unloadHomeProperties relies
          // on this marker.
          backUp.put(propName, "");
        }
      }
      else {
        backUp.put(propName, sysPropVal);
      }

      // stringPropertyNames yields only keys whose value is a String, so propVal is not null here
      // and setProperty will not reject it.
      String propVal = homeProps.getProperty(propName);
      System.setProperty(propName, propVal);
      _logger.finer("Set " + propName + " to " + propVal);
    }
  }

  /**
   * Reverses loadHomeProperties. An empty saved value with no defaults-overridden entry means the
   * property did not exist, so it is removed. Any other saved value is put back.
   */
  private void unloadHomeProperties(Properties backUp)
  {
    Properties sysProps = System.getProperties();
    Properties dProps = OiixInstallUtil.getDefaultsOverriddenProps();
    for (String propName : backUp.stringPropertyNames()) {
      String propVal = backUp.getProperty(propName);
      if (("".equals(propVal)) && 
        ((dProps == null) || 
         (dProps.getProperty(propName) == null))) {
        sysProps.remove(propName);
        _logger.finer("Remove " + propName + " from System");
      }
      else {
        sysProps.put(propName, propVal);
        _logger.finer("Set " + propName + " to " + propVal);
      }
    }

    // Emptied so the next home begins with no saved values.
    backUp.clear();
  }

  public void dispose()
  {
  }

  private void disposeHomeInvInfo(OiiiInstallAreaControl iac)
  {
    OiiiInstallInventory inv = iac.getInstallInventory();
    // Index 0 is always included along with the session's home and appltop indices.
    int[] idx = { 0, m_instSession.getOHIndex(), m_instSession.getAppltopIndex() };
    inv.disposeHomeInvInfo(idx);
  }

  /**
   * Relinks the registered components home by home, reporting to the progress listener. Only a
   * session-wide cancel ends the operation; any other cancel is swallowed, and the deinstall
   * carries on.
   */
  private void doRelink() throws OiifbEndIterateException
  {
    try
    {
      OiisRelinkActions oRelinkActions = new OiisRelinkActions();
      oRelinkActions.init(m_instSession);
      oRelinkActions.setCallBack(m_progressListener);
      oRelinkActions.doReLinkGroupByOH();
    } catch (OiifbCancelException cancelEx) {
      if (cancelEx.isCancelSession()) {
        throw new OiifbEndIterateException(cancelEx.getMessage());
      }
    }
  }

  /**
   * The steps run in a fixed order. In deinstall mode, removing the planned homes before the save
   * keeps them out of the written inventory. The writer lock is released after the save.
   */
  private void saveInventory(OiiiInstallAreaControl iac)
    throws OiifbEndIterateException
  {
    try
    {
      iac.setDeinstallMode(true);
      removeHomes(iac);

      iac.saveInstallInventory();

      if (!m_instSession.isDeinstallMode()) {
        _logger.warning("m_instSession.isDeinstallMode() is false");
      }
      iac.releaseWriterLock();
      _logger.info("Released the writer lock in deinstall mode");
      iac.setDeinstallMode(false);
    }
    catch (IOException ioe) {
      throw new OiifbEndIterateException(ioe.getMessage());
    }
    catch (OiifbCancelException cancelException) {
      throw new OiifbEndIterateException(cancelException.getMessage());
    }
  }

  /**
   * For each planned removal marked as deinstalled, this deletes its leftover directories and
   * unlinks it from its referencers and dependees. It also records those links in the session plan
   * and drops its inventory entry. icies must be index-aligned with the list.
   */
  private void deinstallUpdate(Vector<OiiiCompIdOhPair> vDeinstallIdOhList,
      OiiiInstallCompInvEntry[] icies, OiiiInstallAreaControl iac) {
    OiiiInstallInventory instInv = iac.getInstallInventory();

    m_progressListener.setStatus(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_REMOVING_DI_ENTRY"));

    int numDeinstalls = vDeinstallIdOhList.size();
    for (int i = 0; i < numDeinstalls; i++) {
      OiiiCompIdOhPair deinstallIdOh = vDeinstallIdOhList.elementAt(i);
      if (deinstallIdOh.isDeinstalled())
      {
        cleanCompDir(icies[i], deinstallIdOh.getOHIndex(), iac);
        OiiiCompInstallID deinstallID = deinstallIdOh.getCompID();
        int deinstOhIndex = deinstallIdOh.getOHIndex();

        Vector<OiiiCompIdOhPair> referencers = icies[i].getReferencers();
        // Runs before the referencers are cleared, because removeDependee copies dependency type
        // and group onto the referencer records that are passed to noteRefs next.
        removeDependee(icies[i], instInv, deinstallID, deinstOhIndex, referencers);

        referencers = icies[i].getReferencers();
        // The entry's referencer list is replaced by an empty one. The old list, minus the
        // component itself, goes to the plan.
        icies[i].setReferencers(new Vector());
        referencers.removeElement(deinstallIdOh);
        m_sessionPlan.noteRefs(deinstallID, referencers);

        // Removed top-level components are recorded in the plan's top-level list.
        if (icies[i].isTopLevel())
        {
          m_sessionPlan.addToTopLevelList(deinstallID);
        }

        Vector<OiiiCompIdOhPair> dependees = icies[i].getDependees();
        removeReferencer(instInv, deinstallID, deinstOhIndex, dependees);
        instInv.removeCompInvEntry(deinstallID, deinstOhIndex);
      }
    }
  }

  /**
   * Notes the dependees in the plan, then removes this component from each dependee's referencer
   * list. Dependees with no compatible entry in the inventory are skipped.
   */
  private void removeReferencer(OiiiInstallInventory instInv, OiiiCompInstallID deinstallID, int deinstOhIndex, Vector<OiiiCompIdOhPair> dependees)
  {
    m_sessionPlan.noteDeps(deinstallID, dependees);
    for (OiiiCompIdOhPair depIdOh : dependees)
    {
      OiiiCompInstallID depID = depIdOh.getCompID();
      int depOhIndex = depIdOh.getOHIndex();

      OiiiCompInvEntry dCie = instInv.getCompatCompEntry(depID, depOhIndex);
      if (dCie != null) {
        dCie.removeReferencer(new OiiiCompIdOhPair(deinstallID, deinstOhIndex));
      }
    }
  }

  /**
   * For each component that references the removed one, removes the removed component from that
   * component's dependees. When both sides are found, the dependency type and group are first
   * copied onto the removed entry's referencer record.
   */
  private void removeDependee(OiiiInstallCompInvEntry icie, OiiiInstallInventory instInv, OiiiCompInstallID deinstallID, int deinstOhIndex, Vector<OiiiCompIdOhPair> referencers)
  {
    for (OiiiCompIdOhPair depIdOh : referencers)
    {
      OiiiCompInstallID depID = depIdOh.getCompID();
      int depOhIndex = depIdOh.getOHIndex();
      OiiiCompInvEntry dCie = instInv.getCompatCompEntry(depID, depOhIndex);
      if (dCie != null) {
        OiiiCompIdOhPair cohpDep = new OiiiCompIdOhPair(deinstallID, deinstOhIndex);
        cohpDep = dCie.getDependee(cohpDep);

        OiiiCompIdOhPair cohpRef = icie.getReferencer(new OiiiCompIdOhPair(depID, depOhIndex));
        if ((cohpDep != null) && (cohpRef != null)) {
          cohpRef.setDepType(cohpDep.getDepType());
          cohpRef.setDepGroup(cohpDep.getDepGroup());
          dCie.removeDependee(cohpDep);
        } else {
          dCie.removeDependee(new OiiiCompIdOhPair(depID, depOhIndex));
        }
      }
    }
  }

  /**
   * Always deletes the resources directory under the component's log location. The XML-inventory
   * log files and resources directory are deleted only when CLUSTER_NODES is null or empty, that
   * is, in a local-node deinstall.
   */
  private void cleanCompDir(OiiiInstallCompInvEntry icie, int homeIndex, OiiiInstallAreaControl iac)
  {
    String compLoc = iac.genLogLoc(icie.getLocation());
    String[] delFileNames = new String[0];
    String[] delDirNames = { "resources" };

    cleanDir(compLoc, delFileNames, delDirNames);

    compLoc = icie.getLocationInXMLInventory();
    String sInvDir = iac.getInventoryLocForHome(homeIndex);
    compLoc = OiixPathOps.concatPath(sInvDir, compLoc);
    delFileNames = new String[] { 
        "installlog.xml", "installIP1Log.xml", 
        "installIP2Log.xml", "installLinkLog.xml", "context.xml", "configlog.xml" };

    OiicSessionContext oContext = m_instSession.getSessionContext();
    OiisVariable oNodeNames = oContext.getVariable("CLUSTER_NODES");
    // The CLUSTER_NODES variable is expected to hold a String array.
    String[] nodeMsgArr = (String[])oNodeNames.getValue();

    if (_logger.isLoggable(Level.FINER)) {
      _logger.finer("node list:" + nodeMsgArr);
      if (nodeMsgArr != null) {
        _logger.finer("node list:" + 
          OiixFunctionOps.implodeList(nodeMsgArr, ","));
      }
    }
    if ((nodeMsgArr == null) || (nodeMsgArr.length <= 0)) {
      _logger.finer("Local node deinstall: Component logs deleted");
      cleanDir(compLoc, delFileNames, delDirNames);
    } else {
      _logger.finer("Component logs not deleted");
    }
  }

  /**
   * Deletes the named subdirectories recursively and then the named files under the base
   * directory, then climbs upward deleting each parent. At least one name must be given, because
   * the climb starts from the last File created.
   */
  private void cleanDir(String sBaseDir, String[] delFiles, String[] delDirs)
  {
    sBaseDir = OiixPathOps.getNativeForm(sBaseDir);
    File delFile = null;
    String parPath;
    for (int i = 0; i < delDirs.length; i++) {
      delFile = new File(sBaseDir, delDirs[i]);
      OiixFileOps.recdelete(delFile);
    }

    for (int i = 0; i < delFiles.length; i++) {
      delFile = new File(sBaseDir, delFiles[i]);
      delFile.delete();
    }

    // remove parent directories for as long as they are empty
    do
    {
      // File.delete removes only empty directories, so the climb stops at the first parent that
      // still has content or cannot be deleted. For example, after /inv/x/resources is removed,
      // /inv/x goes if it is now empty, then /inv if it is empty too.
      parPath = delFile.getParent();
      delFile = new File(parPath);
    }while (delFile.delete());
  }

  /**
   * An override must return one entry per pair, in the same order, because deinstallUpdate indexes
   * the result alongside the plan list.
   */
  protected OiiiInstallCompInvEntry[] getInstallInvEntriesForDeinstall(Vector<OiiiCompIdOhPair> deinstallIdOhs)
    throws IOException
  {
    throw new IllegalStateException("OiifwDeinstallPhaseWCCE.getInstallInvEntriesForDeinstall() not supported");
  }

  /**
   * Elements must be CompIDOHPair instances, or the cast fails. The result keeps the input's
   * order, one inventory lookup per element.
   */
  public OiiiInstallCompInvEntry[] getCompInvEntriesForDeinstall(Vector vDeinstCompIDOHPairListPerHome, OiiiInstallAreaControl iac)
  {
    OiiiInstallCompInvEntry[] vCompEntries = new OiiiInstallCompInvEntry[vDeinstCompIDOHPairListPerHome.size()];

    OiiiInstallInventory instInv = iac.getInstallInventory();
    for (int i = 0; i < vDeinstCompIDOHPairListPerHome.size(); i++) {
      CompIDOHPair cidohp = (CompIDOHPair)vDeinstCompIDOHPairListPerHome.elementAt(i);
      OiiiCompInstallID cid = cidohp.getCompID();

      OiiiInstallCompInvEntry icie = instInv.getInstallCompInvEntry(cid, cidohp.getOHIndex());
      vCompEntries[i] = icie;
    }

    return vCompEntries;
  }

  /**
   * For each pair, the inventory entry is removed only for a true one-off, but the pair's
   * directory under the home's inventory is deleted in every case. A failure is logged and the
   * next pair is still processed.
   */
  public void doOneoffDeinstalls(Vector<OiiiOneoffIdOhPair> vDeinstallIdOhList, OiiiInstallAreaControl iac)
  {
    OiiiInstallInventory instInv = iac.getInstallInventory();

    for (OiiiOneoffIdOhPair oPair : vDeinstallIdOhList) {
      try {
        if (oPair.isOneoff()) {
          OiiiInstallOneoffInvEntry oEntry = instInv.getOneoffInvEntry(oPair.getOneoffID().getID(), oPair.getHomeIndex());

          instInv.removeOneoffInvEntry(oEntry);
        }
        String inventoryLocation = iac.getInventoryLocForHome(oPair.getHomeIndex());
        String oneoffLocation = iac.getXMLOneoffFullLoc(oPair.getOneoffID(), oPair.getHomeIndex());
        File oneoffDir = new File(OiixPathOps.concatPath(inventoryLocation, oneoffLocation));
        OiixFileOps.recdelete(oneoffDir);
        // Deletes the directory itself if recdelete left it behind and it is empty.
        oneoffDir.delete();
      }
      catch (Exception e) {
        _logger.warning("Error in oneoff deinstalls :" + e.getMessage());
      }
    }
  }

  protected void doComponentDeinstalls(Vector<OiiiCompIdOhPair> vDeinstallIdOhList, OiiiInstallCompInvEntry[] icies, OiiiInstallAreaControl iac)
    throws IOException, OiifbCancelException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    throw new IllegalStateException("OiifwDeinstallPhaseWCCE.doComponentDeinstalls() not supported");
  }

  /**
   * Builds the inputs from the log entry, adds the component pair and context as implicit inputs,
   * and adds remoteNodes when any are given. It then logs the call and runs the action's deinstall
   * with the entry's log objects.
   */
  private static void processDeinstallAction(String[] remoteNodes, OiiiCompIdOhPair deinstallIdOh, OiisCompContext compContext, OiiolActionLogEntry ale, String actionName, OiilAction action)
    throws InterruptedException, InvocationTargetException, OiilDeinstallException
  {
    Vector<OiilActionInputElement> inputs = ale.getInputsForDeinstall(compContext);

    OiilActionInputElement aie = new OiilActionInputElement("compIdOhPair", deinstallIdOh);
    aie.setImplicit(true);

    inputs.addElement(aie);

    aie = new OiilActionInputElement("compContext", compContext);
    aie.setImplicit(true);

    inputs.addElement(aie);

    // Forces the removeallfiles property back to false before any action can read it.
    if (Boolean.getBoolean("oracle.installer.removeallfiles")) {
      _logger.warning("Property oracle.installer.removeallfiles is not supported; resetting to false");

      System.setProperty("oracle.installer.removeallfiles", "false");
    }

    if (!Util.isEmpty(remoteNodes)) {
      inputs = OiilActionInputElement.addImplicitArg(inputs, remoteNodes, "remoteNodes");
    }

    Vector logObjects = ale.getLogObjectsForDeinstall(compContext);
    OiisCompActions.toLog(ale.getLibraryID(), actionName, inputs);

    action.deinstallAction(inputs, logObjects);
  }

  public void setDeinstallProgressBytes(long lProgressBytes)
  {
    m_lDeinstallProgressBytes = lProgressBytes;
  }

  public long getDeinstallProgressBytes()
  {
    return m_lDeinstallProgressBytes;
  }

  /**
   * Instance form that uses this operation's session and progress control.
   */
  protected void doManipulators(OiiiInstallCompInvEntry icie, OiiiCompIdOhPair deinstallIdOh, int phase, String[] remoteNodes, OiisCompContext compContext)
    throws IOException, OiifbCancelException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    doManipulators(icie, deinstallIdOh, phase, remoteNodes, compContext, m_instSession, m_progressControl);
  }

  /**
   * Replays, for one phase, the log entries a component recorded at install time, running each
   * one's deinstall action. Cancel is checked before and after each action. A session cancel
   * throws, and any other cancel leaves the current log; each later log then stops at its first
   * entry that reaches the check.
   */
  protected static void doManipulators(OiiiInstallCompInvEntry icie, OiiiCompIdOhPair deinstallIdOh, int phase, String[] remoteNodes, OiisCompContext compContext, OiicInstallTimeSession installTimeSession, OiifbProgressControl progressControl)
    throws IOException, OiifbCancelException, ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    OiiiInstallLogManipulator installLogManip = new OiiiInstallLogManipulator(icie, deinstallIdOh, false);

    Vector<OiiolLogManipulator> installLogManips = installLogManip.getInstallLogManipulator(phase);
    // With no manipulators for the phase, the component is logged as having an invalid install log
    // and nothing runs.
    if ((installLogManips == null) || (installLogManips.isEmpty()))
    {
      String logText = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_TL_DEINSTALLING") + " " + icie.getFullDisplayName() + OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_LOG_INVALID_INSTALL_LOG");

      _logger.info(logText);

      return;
    }

    int curPlatform = OiixPlatform.getCurrentPlatform();

    for (OiiolLogManipulator oLog : installLogManips)
    {
      Enumeration en = oLog.getEntriesForDeinstall();

      while (en.hasMoreElements())
      {
        OiiolActionLogEntry ale = (OiiolActionLogEntry)en.nextElement();

        OiiiLibraryID lid = ale.getLibraryID();
        OiisActionLibLoader lLoader;
        String actionName;
        try {
          lLoader = installTimeSession.getActionLibLoader(lid, deinstallIdOh.getOHIndex());

          actionName = ale.getActionName();
        }
        catch (IOException ie)
        {
          // An entry whose action library cannot be loaded is skipped quietly.
          _logger.finest(StringUtil.getStackTrace(ie));
          continue;
        }

        // finalClusterSetup from the fileActions library is never replayed on deinstall.
        if ((actionName.equalsIgnoreCase("finalClusterSetup")) && (lid.getName().equalsIgnoreCase("fileActions")))
        {
          continue;
        }

        boolean deinstallFlag = ale.getDeinstallFlag();

        OiilAction action = lLoader.getAction(actionName, curPlatform);

        if (!progressControl.canContinue())
        {
          boolean cancelSession = ((Boolean)progressControl.getCancelCondition()).booleanValue();
          if (cancelSession)
          {

            throw new OiifbCancelException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_USER_CANCEL"), true);
          }

          break;
        }
        try
        {
          // Entries with the deinstall flag off run nothing, but they still reach markCurrentEntry
          // below.
          if (deinstallFlag) {
            processDeinstallAction(remoteNodes, deinstallIdOh, compContext, ale, actionName, action);
          }
        }
        catch (OiilDeinstallException de)
        {
          String severity = String.valueOf(de.getExceptionSeverity());
          String[] exargs = new String[4];

          exargs[0] = actionName;
          exargs[1] = de.getExceptionName();
          exargs[2] = de.getExceptionString();
          exargs[3] = severity;

          _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35900", exargs));

          _logger.finest(StringUtil.getStackTrace(de));
          continue;
        }
        catch (InterruptedException ie)
        {
          String[] exargs = new String[1];

          exargs[0] = actionName;

          _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35901", exargs));

          _logger.finest(StringUtil.getStackTrace(ie));
          continue;
        }
        catch (InvocationTargetException ie)
        {
          String[] exargs = new String[1];

          exargs[0] = actionName;

          _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35901", exargs));

          _logger.finest(StringUtil.getStackTrace(ie));
          continue;
        }
        catch (Exception ie)
        {
          String[] exargs = new String[1];

          exargs[0] = actionName;

          _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35901", exargs));

          _logger.finest(StringUtil.getStackTrace(ie));
          continue;
        }

        // Reached only when the action ran or was not flagged to run.
        oLog.markCurrentEntry();

        if (!progressControl.canContinue())
        {
          boolean cancelSession = ((Boolean)progressControl.getCancelCondition()).booleanValue();
          if (cancelSession)
          {

            throw new OiifbCancelException(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_USER_CANCEL"), true);
          }

          break;
        }
      }
    }
  }

  /**
   * Holds a component ID, its home index and the original pair, for getCompInvEntriesForDeinstall.
   */
  private class CompIDOHPair
    implements Comparable
  {
    private OiiiCompInstallID cid;
    private int nOHIndex;
    private OiiiCompIdOhPair cidohpair;

    public CompIDOHPair(OiiiCompIdOhPair cidohp)
    {
      cid = cidohp.getCompID();
      nOHIndex = cidohp.getOHIndex();
      cidohpair = cidohp;
    }

    public int compareTo(Object cidohp) {
      CompIDOHPair cidohpair = (CompIDOHPair)cidohp;
      return nOHIndex <= cidohpair.getOHIndex() ? nOHIndex : cidohpair.getOHIndex();
    }

    public int getOHIndex() {
      return nOHIndex;
    }

    public OiiiCompInstallID getCompID() {
      return cid;
    }

    public OiiiCompIdOhPair getCompIDOhPair() {
      return cidohpair;
    }
  }

  /**
   * Force-removes each planned home from the inventory. A failure for one home is logged, and
   * echoed to the console in silent mode, and the next home is still tried. A null plan list only
   * logs a warning.
   */
  private void removeHomes(OiiiInstallAreaControl iac)
  {
    List<OiiiOracleHomeInfo> removeHomes = m_sessionPlan.getHomesToRemove();
    if (removeHomes == null) {
      _logger.warning("removeHomes==null");
      return;
    }
    OiiiInstallInventory instInv = iac.getInstallInventory();

    for (OiiiOracleHomeInfo info : removeHomes) {
      try {
        instInv.removeHomeForce(info, true);
      }
      catch (Throwable th)
      {
        _logger.warning(StringUtil.getStackTrace(th));
        String[] arr = new String[1];
        arr[0] = info.getLocation();
        String msg = OiixResourceBundle.getString("S_ERR_REMOVE_HOME", arr);
        _logger.info(msg);
        if (OiicPullSession.isSilentMode())
          OiiolTextLogger.writeMessageToConsole(msg);
      }
    }
  }
}
