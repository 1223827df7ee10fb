/*
 * initialize reads the session variables, takes the inventory writer lock, points the text log
 * into the inventory, plans the removals, and builds an iterator that holds only the actions
 * phase. doOperation initializes on demand and then runs that iterator. The remaining methods
 * serve the actions phase: they load components from the home's own component list, find action
 * libraries in the home's inventory, save the inventory and release the locks. The lock is held
 * from initialize until releaseLocks, which dispose calls last, after the iterator, the libraries,
 * the source access and the plan are released.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.deinstallation.DeInstaller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.factory.LibLoaderFactory;
import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbLinearIterator;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiDeinstallObjects;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiLibInvEntry;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiSourceAccess;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngineHelper;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisCompInstallation;
import oracle.sysman.oii.oiis.OiisLibraryLoader;
import oracle.sysman.oii.oiis.OiisStagedCompHelper;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiio.oiiol.OiiolCopyLogInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * The deinstall session (<code>-deinstall</code>). It removes from the home given by
 * ORACLE_HOME the components named by DEINSTALL_LIST (name/version pairs), or, without a list,
 * every component and then the home itself. The removal runs as the actions phase: the deinstall
 * phase removes the components' files and inventory entries, the inventory is saved and the home
 * is taken out of the central inventory.
 */
public class OiicDeinstallSession
    implements OiicInstallTimeSession, OiicDelSession, OiicNextGenDeinstallAPISession
{
    private static final Logger _logger = Logger.getLogger(OiicDeinstallSession.class.getName());

    /**
     * Bundle of the messages that stop the session.
     */
    private static final String RUNTIME_RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

    /** Library type of action libraries. */
    private static final int ACTION_LIB = 0;

    /**
     * planRemovals first fills this with the listed components and then replaces them with the
     * full set from the inventory's dependency lists. The same Vector is handed to the plan and
     * returned by getDeinstallList.
     */
    private final Vector<OiiiCompIdOhPair> m_vDeinstallList = new Vector<OiiiCompIdOhPair>();
    private final OiicSessionContext m_sessionContext;
    private OiicSessionPlan m_sessionPlan = new OiicSessionPlan();
    /**
     * Null until initialize opens the inventory, so the getters check it before use.
     */
    private OiiiInstallAreaControl m_iac = null;
    /**
     * Stays -1 until planRemovals finds the home.
     */
    private int m_iOHIndex = -1;
    /**
     * Set only from outside through setHomesToDelete; nothing in this class fills it.
     */
    private List m_homesToDelete = null;
    private OiifbLinearIterator m_iter = null;
    /**
     * Opened by the first getCompInstall and reused for every later call.
     */
    private OiiiSourceAccess m_sourceAccess = null;
    /**
     * One loader per library ID, shared by all components; clearAllLibLoaders unloads them.
     */
    private final Hashtable<OiiiLibraryID, OiisActionLibLoader> m_libLoaders = new Hashtable<OiiiLibraryID, OiisActionLibLoader>();

    /**
     * Creates the session and its variables.
     */
    public OiicDeinstallSession()
    {
        m_sessionContext = new OiicSessionContext(this);
    }

    /**
     * @return the components chosen for removal, with their homes
     */
    public Vector<OiiiCompIdOhPair> getDeinstallList()
    {
        return m_vDeinstallList;
    }

    /**
     * Reads the variables, takes the inventory writer lock and works out what to remove.
     * @param noBack whether the user may not go back
     * @throws OiifbEndIterateException when the inventory or the home cannot be used
     */
    public void initialize(boolean noBack) throws OiifbEndIterateException
    {
        // Variables are set first, because every later step reads them.
        m_sessionContext.setVariables();
        setVar("SESSION_MODE", OiicInstaller.DEINSTALL_SESSION);
        String sInvLoc = NextGenInventoryUtil.checkInventoryLocation((String) m_sessionContext.getVarValue("INVENTORY_LOCATION"));
        // A null or empty location stops the session before any lock is taken.
        if (sInvLoc == null || sInvLoc.length() == 0)
        {
            throw stop(OiixResourceBundle.getString(RUNTIME_RES, "S_NULL_INV_LOC"));
        }
        try
        {
            m_iac = OiiiInstallAreaControl.getInstance(sInvLoc);
            // The lock is taken before the reload and held until releaseLocks.
            m_iac.grabWriterLock();
            m_iac.getInstallInventory().reloadInstallInventory();
        }
        catch (Exception e)
        {
            // Catches every exception from opening, locking or reloading, so all of these failures
            // end the session the same way, with the cause's message appended.
            throw stop(OiixResourceBundle.getString(RUNTIME_RES, "S_INVENTORY_ERROR") + e.getMessage());
        }
        // The checked location replaces the given one, so later reads of INVENTORY_LOCATION get
        // it.
        setVar("INVENTORY_LOCATION", sInvLoc);
        // The log is kept in the inventory's logs, and copied into the home if it is still there.
        OiiolTextLogger.setLogDir(OiixPathOps.concatPath(sInvLoc, OiiiInstallAreaControl.LOGS_DIR));
        // planRemovals uses m_iac, so it must come after the inventory is opened above.
        planRemovals();
        OiiolTextLogger.registerCopyLogInfo(new OiiolCopyLogInfo(sInvLoc, (String) m_sessionContext.getVarValue("ORACLE_HOME"),
                                                                 OiixUtilityOps.getSessionTimeStamp()));
        // The iterator holds only the actions phase, and noBack is passed through to it unchanged.
        m_iter = new OiifbLinearIterator(noBack);
        m_iter.addElement(new OiifwActionsPhaseWCDE(this));
    }

    private void setVar(String sName, Object oValue)
    {
        // A failure is only logged, and the session continues without that variable.
        try
        {
            m_sessionContext.setVarValue(sName, oValue);
        }
        catch (Exception e)
        {
            _logger.warning(sName + " not set: " + e.getMessage());
        }
    }

    /**
     * Fills the plan: the listed components of the home, or all of them and the home itself.
     */
    private void planRemovals() throws OiifbEndIterateException
    {
        String sHome = (String) m_sessionContext.getVarValue("ORACLE_HOME");
        OiiiInstallInventory inv = m_iac.getInstallInventory();
        // The lookup is skipped for a null location. An empty location is looked up but then
        // stopped by the next check.
        OiiiOracleHomeInfo home = (sHome == null) ? null : inv.getHomeWithLocation(sHome);
        if (sHome == null || sHome.length() == 0)
        {
            throw stop(OiixResourceBundle.getString(RUNTIME_RES, "OUI-22006"));
        }
        if (home == null)
        {
            // The home must already be recorded in the inventory, and the message names the
            // location that was given.
            throw stop(OiixResourceBundle.getString(RUNTIME_RES, "OUI-25016", new String[] { sHome }));
        }
        // Index used for every inventory query this session makes.
        m_iOHIndex = home.getIndex();
        // The product variables of the home's components take part in the removal.
        m_sessionContext.setupGlobalVars(m_iOHIndex);
        // Pairs are flat: name, version, name, version.
        String[] aList = (String[]) m_sessionContext.getVarValue("DEINSTALL_LIST");
        // No list, or an empty list, means the whole home, which also puts the home itself on the
        // removal list below.
        boolean bWholeHome = (aList == null || aList.length == 0);
        m_vDeinstallList.clear();
        for (Object o : inv.getAllCompsVect(m_iOHIndex))
        {
            OiiiCompInstallID cid = ((OiiiCompInvEntry) o).getCompInstallID();
            // For example, the list [a, 1.0] matches component A version 1.0, because names are
            // compared ignoring case, but it does not match a version 1.0.1, because versions must
            // be equal.
            if (bWholeHome || isListed(aList, cid))
            {
                // Each match is paired with the session's home index.
                m_vDeinstallList.addElement(new OiiiCompIdOhPair(cid, m_iOHIndex));
            }
        }
        // Fewer matches than listed pairs means some pairs named nothing installed: four strings
        // make two pairs, and a single match gives the warning. This only warns, and the removal
        // goes on with what matched.
        if (!bWholeHome && m_vDeinstallList.size() < aList.length / 2)
        {
            _logger.warning("Some components of DEINSTALL_LIST are not installed in " + sHome);
        }
        // The inventory's dependee and referencer lists add the components that depend on the
        // listed ones and the dependees nothing else references.
        OiiiDeinstallObjects odo = OiiodDepEngineHelper.getDeinstallObjects(inv, m_vDeinstallList, new Vector());
        // The same Vector is refilled with the complete set and then given to the plan.
        m_vDeinstallList.clear();
        m_vDeinstallList.addAll(odo.getComps());
        m_sessionPlan.setRemoves(m_vDeinstallList);
        m_sessionPlan.setOneoffRemoves(odo.getOneoffs());
        List<OiiiOracleHomeInfo> homes = new ArrayList<OiiiOracleHomeInfo>();
        // Only a whole-home removal lists the home; otherwise the plan gets an empty list.
        if (bWholeHome)
        {
            homes.add(home);
        }
        m_sessionPlan.setHomesToRemove(homes);
        _logger.info("Components to remove from " + sHome + ": " + m_vDeinstallList);
    }

    /**
     * Writes why the deinstall cannot go on to the console and the log.
     * @return the exception that ends the session with the message
     */
    private static OiifbEndIterateException stop(String sMsg)
    {
        // The reason is written to the console and the log before the exception that ends the
        // session is built.
        OiiolTextLogger.writeToLogAndConsole(sMsg, Level.SEVERE);
        return new OiifbEndIterateException(sMsg);
    }

    private static boolean isListed(String[] aList, OiiiCompInstallID cid)
    {
        // The condition i + 1 < length skips a trailing name with no version, so an odd-length
        // list is never read past its end.
        for (int i = 0; i + 1 < aList.length; i += 2)
        {
            if (aList[i].equalsIgnoreCase(cid.getName()) && aList[i + 1].equals(cid.getVersion().getVerString()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the removal.
     * @param back whether the user came back
     * @return 0 when done, 1 when left going back
     * @throws OiifbEndIterateException when the removal fails
     */
    public int doOperation(boolean back) throws OiifbEndIterateException
    {
        // A session that was run without initialize is initialized here with noBack false.
        if (m_iter == null)
        {
            initialize(false);
        }
        return m_iter.iterate(back);
    }

    /**
     * Sends a copy of stdout and stderr to the log directory.
     * @throws OiifbEndIterateException when the copies cannot be made
     */
    public void setupDuplicateStreams() throws OiifbEndIterateException
    {
        // Before initialize there is no inventory area, so null is passed.
        OiicPullSession.createDuplicateStreams(m_iac == null ? null : m_iac.getAreaRoot());
    }

    /**
     * Saves the central inventory while this session still holds its writer lock.
     * @throws IOException when the inventory cannot be written
     * @throws OiifbCancelException when the user cancels the save
     */
    public void saveInventory() throws IOException, OiifbCancelException
    {
        // Saves only while the lock is held, so this does nothing before initialize or after
        // releaseLocks.
        if (m_iac != null && m_iac.isLocked())
        {
            m_iac.saveInstallInventory();
        }
    }

    /**
     * Releases the inventory locks of the session.
     */
    public void releaseLocks()
    {
        if (m_iac != null)
        {
            m_iac.releaseWriterLock();
            m_iac.releaseReaderLock();
        }
    }

    /**
     * Releases everything the session holds, its locks last.
     */
    public void dispose()
    {
        // Order matters: the iterator goes first, then the libraries, the source access and the
        // plan, and the locks last, as the method's contract states.
        if (m_iter != null)
        {
            m_iter.dispose();
            m_iter = null;
        }
        clearAllLibLoaders();
        if (m_sourceAccess != null)
        {
            m_sourceAccess.dispose();
            m_sourceAccess = null;
        }
        if (m_sessionPlan != null)
        {
            m_sessionPlan.dispose();
        }
        releaseLocks();
    }

    /** Unloads every action library the session loaded. */
    public void clearAllLibLoaders()
    {
        for (OiisActionLibLoader loader : m_libLoaders.values())
        {
            loader.unload();
        }
        // Clearing after unloading makes a later getActionLibLoader load the library afresh.
        m_libLoaders.clear();
    }

    /** @return the inventory area of the session */
    public OiiiInstallAreaControl getTargetAreaControl()
    {
        return m_iac;
    }

    /** @return the home locations whose files are deleted, or null for none */
    public List getHomesToDelete()
    {
        return m_homesToDelete;
    }

    /**
     * @param homes the home locations whose files are deleted, or null for none
     */
    public void setHomesToDelete(List homes)
    {
        m_homesToDelete = homes;
    }

    /**
     * @return the remover of the home's components, or null when the home cannot be opened
     */
    public DeInstaller getDeinstaller()
    {
        // A new DeInstaller is built on each call, and none is kept.
        String sHome = (String) m_sessionContext.getVarValue("ORACLE_HOME");
        try
        {
            // Any failure to open the home gives null instead of an exception, so callers must
            // check the result.
            return (sHome == null) ? null : new DeInstaller(Home.getHome(new File(sHome)));
        }
        catch (Exception e)
        {
            _logger.warning("The home " + sHome + " cannot be opened: " + e.getMessage());
            return null;
        }
    }

    /** @return the plan of the removals */
    public OiicSessionPlan getSessionPlan()
    {
        return m_sessionPlan;
    }

    /** @param sessionPlan the plan of the removals */
    public void setSessionPlan(OiicSessionPlan sessionPlan)
    {
        m_sessionPlan = sessionPlan;
    }

    /** @return the main window of the graphical interface, or null in silent mode */
    public OiifmMainFrame getMainFrame()
    {
        OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
        // Only the graphical manager has windows; any other manager gives null.
        return (osim instanceof OiifmGraphicInterfaceManager) ? ((OiifmGraphicInterfaceManager) osim).getMainFrame() : null;
    }

    /** @return the wizard dialog of the graphical interface, or null in silent mode */
    public OiifwWizDialog getWizardDialog()
    {
        OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
        return (osim instanceof OiifmGraphicInterfaceManager) ? ((OiifmGraphicInterfaceManager) osim).getWizardDialog() : null;
    }

    /** @return the session context */
    public OiicSessionContext getSessionContext()
    {
        return m_sessionContext;
    }

    /** @return the session context, which owns the session's variables */
    public OiisVariableOwner getContext()
    {
        return m_sessionContext;
    }

    /** @return the install inventory, or null before the inventory is opened */
    public OiiiInstallInventory getInstallInventory()
    {
        return (m_iac == null) ? null : m_iac.getInstallInventory();
    }

    /** @return the name of the component as the session's home records it */
    public String getStgCompName(OiiiCompInstallID cid)
    {
        // Uses the session's home, whose index is -1 until planRemovals runs.
        return getInstCompName(cid, m_iOHIndex);
    }

    /** @return the name of the component as home ohIndex records it (its ID's name if not recorded) */
    public String getInstCompName(OiiiCompInstallID cid, int ohIndex)
    {
        OiiiInstallInventory inv = getInstallInventory();
        OiiiCompInvEntry ie = (inv == null) ? null : inv.getInstallCompInvEntry(cid, ohIndex);
        // Falls back to the ID's name when the inventory or the entry is missing.
        return (ie == null) ? cid.getName() : ie.getName();
    }

    /** @return false: a deinstall session */
    public boolean isCloneMode()
    {
        // The mode queries return constants, so callers can branch on the kind of session without
        // checking its class.
        return false;
    }

    /** @return false: a deinstall session */
    public boolean isInstallMode()
    {
        return false;
    }

    /** @return false: a deinstall session */
    public boolean isAddNodeMode()
    {
        return false;
    }

    /** @return true: a deinstall session */
    public boolean isDeinstallMode()
    {
        return true;
    }

    /** @return false: a deinstall session */
    public boolean isPatchMode()
    {
        return false;
    }

    /** @return false: a deinstall session */
    public boolean inRollbackMode()
    {
        return false;
    }

    /** @return the inventory index of the home being deinstalled */
    public int getOHIndex()
    {
        return m_iOHIndex;
    }

    /** @return -1: a deinstall session has no appltop */
    public int getAppltopIndex()
    {
        // A fixed -1 that callers take as having no appltop.
        return -1;
    }

    /**
     * Loads the component from the home being deinstalled as a clone session loads a home's
     * components: the home's component list is the stage and its kept install jar the
     * component's; its context takes the session's variables (ORACLE_HOME...) from the session
     * context.
     * @return the component, or null when the home cannot give it
     */
    public OiisCompInstallation getCompInstall(OiiiCompInstallID cid)
    {
        try
        {
            if (m_sourceAccess == null)
            {
                String sHome = (String) m_sessionContext.getVarValue("ORACLE_HOME");
                // If the constructor fails, the field stays null, so the next call tries again.
                m_sourceAccess = new OiiiSourceAccess(OiiiInstallAreaControl.getXMLCompsFileLoc(sHome),
                                                      System.getProperty("oracle.installer.scratchPath"), true, null, true,
                                                      false, true);
                m_sourceAccess.setHomeStageMode(true);
            }
            // A component absent from the home's list gives null without an exception.
            OiiiStageCompInvEntry scie = m_sourceAccess.getStageInventory(true).getStageCompInvEntry(cid);
            OiisCompInstallation ci = (scie == null) ? null
                : OiisStagedCompHelper.createCompInstall(scie, m_sourceAccess, m_sessionContext);
            if (ci != null)
            {
                // the context learns its component, as a pull session binding it would
                ci.initContext();
            }
            return ci;
        }
        catch (Exception e)
        {
            // Every failure, a cancel included, becomes null with a warning.
            _logger.warning("The component " + cid + " cannot be loaded from its home: " + e.getMessage());
            return null;
        }
    }

    /** @return the loader of the action library as home homeIndex keeps it */
    public OiisActionLibLoader getActionLibLoader(OiiiLibraryID lid, int homeIndex)
        throws IOException, OiifbCancelException
    {
        // Delegates with no component.
        return getActionLibLoader(null, lid, homeIndex);
    }

    /**
     * Loads an action library installed in the home's inventory.
     * @return its loader, or null when the home has no compatible library
     */
    public OiisActionLibLoader getActionLibLoader(OiiiCompInstallID cid, OiiiLibraryID lid, int homeIndex)
        throws IOException, OiifbCancelException
    {
        OiiiInstallInventory inv = getInstallInventory();
        // Looks for a compatible action library in the home's inventory; with no inventory or no
        // match, the result is null.
        OiiiLibInvEntry lie = (inv == null) ? null : inv.getCompatLibInvEntry(lid, ACTION_LIB, homeIndex);
        if (lie == null)
        {
            return null;
        }
        // Keyed by the found entry's ID rather than the requested lid, so requests that resolve to
        // the same entry share one loader.
        OiisActionLibLoader loader = m_libLoaders.get(lie.getLibraryID());
        if (loader == null)
        {
            // The path is the entry's location under the home's inventory directory.
            String sLoc = OiixPathOps.concatPath(m_iac.getInventoryLocForHome(homeIndex), lie.getLocation());
            OiisLibraryLoader created = LibLoaderFactory.getLibLoader(ACTION_LIB, sLoc);
            // The factory's loader is cast to an action loader, because ACTION_LIB was requested.
            loader = (OiisActionLibLoader) created;
            // Stored before returning, so the next request for this library reuses the loader.
            m_libLoaders.put(lie.getLibraryID(), loader);
        }
        return loader;
    }
}
