/*
 * Base for the object through which a session talks to the user, with one instance per run held in
 * a static field. getInterfaceManager picks the silent or graphical subclass once. setSession then
 * ties the manager to a session, whose context variables drive the restart and next-session
 * queries. Shared defaults cover inventory set-up, host-name warnings and clearing progress state,
 * while subclasses supply alerts, retries, progress displays and errors. dispose and
 * disposePreStateChangeElements clear per-session state but keep the instance.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwPrereqWCDE;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;

/**
 * How the session talks to the user: the silent manager logs and answers by itself, the graphical
 * one shows the wizard. {@link #getInterfaceManager()} creates the one that fits the run.
 */
public abstract class OiicSessionInterfaceManager
{
    private static final Logger _logger = Logger.getLogger(OiicSessionInterfaceManager.class.getName());

    /** Variable that asks for a restart of this machine after the install. */
    public static final String RESTART_VAR = "RESTART_SYSTEM";

    /** Variable that asks for a restart of the remote nodes after the install. */
    public static final String RESTART_REMOTE_VAR = "RESTART_REMOTE_SYSTEM";

    /**
     * Created lazily by getInterfaceManager and never reset in this class, so every session of the
     * run shares one manager.
     */
    private static OiicSessionInterfaceManager s_interfaceManager = null;

    /** Progress listener of the current phase. */
    protected OiixProgressListener m_progressListener = null;

    /** Prerequisite page whose progress is shown. */
    protected OiifwPrereqWCDE m_oPrereqWCDE = null;

    /**
     * Read by the variable queries and doInvSetupOperations; while it is null, they answer as if
     * no variables were set and no remote nodes exist.
     */
    private OiicPullSession m_session = null;

    /**
     * Returns the interface manager of this run, creating it on the first call: the silent one when
     * the installer runs silent, else the graphical one.
     * @return the interface manager
     * @throws OiicInterfaceManagerCreationError when the graphical one cannot reach a display
     */
    public static synchronized OiicSessionInterfaceManager getInterfaceManager()
    {
        // The method is synchronized so concurrent first calls cannot create two managers. The
        // silent check is made only once, so later changes to the silent setting do not switch
        // managers.
        if (s_interfaceManager == null)
        {
            if (OiixInstallUtil.isSilent())
            {
                s_interfaceManager = new OiicSilentInterfaceManager();
            }
            else
            {
                // If creating the graphical manager throws OiicInterfaceManagerCreationError, the
                // assignment never happens, s_interfaceManager stays null and the next call tries
                // again.
                s_interfaceManager = new OiifmGraphicInterfaceManager();
            }
        }
        return s_interfaceManager;
    }

    /**
     * @param session the session this manager serves
     */
    public void setSession(OiicPullSession session)
    {
        // Must be called before the variable queries or the inventory set-up can see the session.
        m_session = session;
    }

    /**
     * @return the session this manager serves
     */
    public OiicInstallTimeSession getSession()
    {
        return m_session;
    }

    /** Prepares the manager for the session set with {@link #setSession}. */
    public void initialize()
    {
    }

    /** Releases what the manager holds for the session; the manager itself stays the one of the run. */
    public void dispose()
    {
        m_progressListener = null;
        // Clears only the per-session references; s_interfaceManager still points at this object.
        m_oPrereqWCDE = null;
    }

    /** Drops what belongs to the session that is ending, before the next one starts. */
    public void disposePreStateChangeElements()
    {
        // Clears the same per-session fields as dispose.
        m_progressListener = null;
        m_oPrereqWCDE = null;
    }

    /** @return whether the user may go back a page */
    public boolean canNavigateBack()
    {
        return true;
    }

    /** Hides a splash screen; nothing to hide by default. */
    public void hideSplashScr()
    {
    }

    /** Tells the user that a chained session follows; nothing by default. */
    public void showNextSessionProgress()
    {
    }

    /**
     * @return whether the session asks for a chained session after it
     */
    public boolean isNextSessionSet()
    {
        // Only a Boolean TRUE counts here, so a String value 'true' gives false, unlike the
        // restart queries.
        return Boolean.TRUE.equals(getVarValue("NEXT_SESSION"));
    }

    /** @return whether the restart variable has a value */
    public boolean isRestartVariableSet()
    {
        // Any non-null value counts as set, including false, so callers can tell an explicit no
        // from no answer.
        return getVarValue(RESTART_VAR) != null;
    }

    /** @return the value of the restart variable */
    public boolean getRestartVarValue()
    {
        // Reads false when the variable is unset, since isTrue(null) is false.
        return isTrue(getVarValue(RESTART_VAR));
    }

    /** @return whether the remote restart variable has a value */
    public boolean isRestartRemoteVariableSet()
    {
        return getVarValue(RESTART_REMOTE_VAR) != null;
    }

    /** @return the value of the remote restart variable */
    public boolean getRestartRemoteVarValue()
    {
        return isTrue(getVarValue(RESTART_REMOTE_VAR));
    }

    private static boolean isTrue(Object oValue)
    {
        // Booleans are taken as they are; anything else goes through its string form, so 'TRUE'
        // gives true while null, 'yes' or the Integer 1 give false.
        return oValue instanceof Boolean ? ((Boolean) oValue).booleanValue() : Boolean.parseBoolean(String.valueOf(oValue));
    }

    private Object getVarValue(String sName)
    {
        // No session or no context yields null, which the callers read as unset or false.
        if (m_session == null || m_session.getSessionContext() == null)
        {
            return null;
        }
        OiisVariable var = m_session.getSessionContext().getVariable(sName);
        return var == null ? null : var.getValue();
    }

    /**
     * Decides from oraparam.ini whether the host-name warning is shown: not when the setting is
     * "false" or there is no host name.
     * @param sHostName the host name
     * @return whether to show the warning
     */
    public boolean canShowHostNameConditionally(String sHostName)
    {
        // String.valueOf turns a null setting into 'null', so trim cannot fail. Only 'false' in
        // any case, such as ' False ', hides the warning, and an empty or null host name hides it
        // too.
        String sShow = String.valueOf(DefaultOraparamIni.getShowHostNameValue());
        return sHostName != null && sHostName.length() > 0 && !"false".equalsIgnoreCase(sShow.trim());
    }

    /**
     * Points the machine at the central inventory: writes the inventory pointer and the root
     * script, leaving root work to {@link #performInvSetupRootOperations}.
     * @param sInvLoc the inventory location
     * @param unixGroup the group owning the inventory
     * @return 0 on success, 1 on failure
     * @throws OiifbEndIterateException in subclasses that end the wizard on failure
     */
    public int doInvSetupOperations(String sInvLoc, String unixGroup) throws OiifbEndIterateException
    {
        try
        {
            // Remote node names come from the session; without a session, a null array is passed.
            String[] aNodes = (m_session == null) ? null : m_session.getAllRemoteNodes();
            new OiipgBootstrap().writeInvLoc(this, sInvLoc, unixGroup, aNodes);
            return 0;
        }
        catch (IOException | RuntimeException e)
        {
            _logger.warning("Inventory set-up failed: " + e.getMessage());
            logMessage(e.getMessage());
            // OiicInvSetupWCCE turns this 1 into an ended wizard.
            return 1;
        }
    }

    /**
     * Shows a message; the base logs it.
     * @param sMessage the message
     */
    public void showMessage(String sMessage)
    {
        // The base only writes the message to the log at info level.
        _logger.info(sMessage);
    }

    /**
     * Updates the status of a configuration tool; nothing by default.
     */
    public void setStatus(String toolname, String oraHomeName, String toplevelName, String compName,
                          String actionName, String stepIdx, String microStepIdx, int status, String sMsg)
    {
    }

    /**
     * Shows a host-name warning when oraparam.ini asks for it.
     * @param sHostName the host name
     * @param sMsg the warning
     * @return whether to go on
     */
    public boolean showHostNameWarning(String sHostName, String sMsg)
    {
        // Short-circuits: when the warning should not show, it returns true without calling
        // showWarning. Otherwise the user's answer decides, so a 'false' setting in oraparam.ini
        // means going on without asking.
        return !canShowHostNameConditionally(sHostName) || showWarning(sMsg);
    }

    /**
     * Runs one wizard page.
     * @param wizardElem the page
     * @param isBack whether the user came back to it
     * @return what to do next
     * @throws OiifbEndIterateException when the session ends
     */
    public abstract int doWizardPageOperation(OiifbWizChainDlgElem wizardElem, boolean isBack)
        throws OiifbEndIterateException;

    /** Shows an alert and returns the chosen answer. */
    public abstract int displayAlert(String title, String msg, int alertType, int userChoices,
                                     int defaultChoice, int severity, boolean bSelectable);

    /** Shows an alert and returns the chosen answer. */
    public abstract int displayAlert(String title, String msg, int alertType, int userChoices,
                                     int defaultChoice, int severity);

    /** @return the root.sh message */
    public abstract String getRootSHMessage(Object[] args, boolean bCluster);

    /** @return the progress listener of the current phase */
    public abstract OiixProgressListener getProgressListener();

    /** @param listener the progress listener of the current phase */
    public abstract void setProgressListener(OiixProgressListener listener);

    /** @return the handler asked when an action fails */
    public abstract OiicInstallCancelHandler getInstallCancelHandler(int flags, String sHeader, int showInd);

    /** @return the handler asked whether to retry */
    public abstract OiifbIRetry getRetryHandler(String sMessage, int flags, int errorLevel);

    /** @return the handler asked whether to retry */
    public abstract OiifbIRetry getRetryHandler(String sTitle, String sMessage, int flags, int errorLevel,
                                                boolean bCancel);

    /** @param sMessage a message for the user */
    public abstract void logMessage(String sMessage);

    /** @return whether root must run the inventory set-up script */
    public abstract boolean performInvSetupRootOperations(String[] nodes) throws IOException;

    /** @return where the given disk is */
    public abstract String getDiskLocation(String sDefaultLoc, String label, int nDiskNumber)
        throws OiiiDiskNotFoundException;

    /** @return what to do after the reboot questions */
    public abstract int doRebootOperations();

    /** Prepares the progress display of the actions phase. */
    public abstract void setupInstallProgress(OiifwActionsPhaseWCDE oWCDE, int phases, int lastPhase);

    /** Shows an error that ends the run. */
    public abstract void showError(String sMsg) throws OiifbEndIterateException;

    /** @return whether to go on after the warning */
    public abstract boolean showWarning(String sMsg);

    /** @return the progress display of the prerequisite checks */
    public abstract OipcpPrereqProgress getPrereqProgress(OiifwPrereqWCDE prereqWCDE);

    /** @param bSkipAllConfigTools whether the configuration tools are skipped */
    public abstract void setSkipAllConfigTools(boolean bSkipAllConfigTools);
}
