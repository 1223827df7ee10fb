package oracle.sysman.oii.oiic;

import java.io.IOException;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiis.OiisActionLibLoader;
import oracle.sysman.oii.oiis.OiisCompInstallation;

/**
 * A session that installs, clones or removes software: what the wizard steps, the dependency
 * engine and the actions phase ask of it.
 */
public interface OiicInstallTimeSession extends OiicISession
{
    /** @return the plan of additions and removals */
    OiicSessionPlan getSessionPlan();

    /** @param sessionPlan the new plan */
    void setSessionPlan(OiicSessionPlan sessionPlan);

    /** @return the main frame in graphical mode, else null */
    OiifmMainFrame getMainFrame();

    /** @return the wizard dialog in graphical mode, else null */
    OiifwWizDialog getWizardDialog();

    /** @return the session variables */
    OiicSessionContext getSessionContext();

    /**
     * @param cid a staged component
     * @return its display name
     */
    String getStgCompName(OiiiCompInstallID cid);

    /**
     * @param cid an installed component
     * @param ohIndex index of its home
     * @return its display name
     */
    String getInstCompName(OiiiCompInstallID cid, int ohIndex);

    /** @return whether this is a clone session */
    boolean isCloneMode();

    /** @return whether this is an install session */
    boolean isInstallMode();

    /** @return whether this session adds nodes */
    boolean isAddNodeMode();

    /** @return whether this session removes software */
    boolean isDeinstallMode();

    /** @return whether this session applies a patch */
    boolean isPatchMode();

    /** @return whether the session is rolling back */
    boolean inRollbackMode();

    /** @return inventory index of the session's home */
    int getOHIndex();

    /** @return inventory index of the APPL_TOP, or -1 */
    int getAppltopIndex();

    /**
     * @param cid a component
     * @return its loaded installation object, or null
     */
    OiisCompInstallation getCompInstall(OiiiCompInstallID cid);

    /**
     * @param lid the library
     * @param homeIndex the home it is installed in
     * @return its loader, or null
     * @throws IOException when the jar cannot be fetched
     * @throws OiifbCancelException when the user cancels
     */
    OiisActionLibLoader getActionLibLoader(OiiiLibraryID lid, int homeIndex)
        throws IOException, OiifbCancelException;

    /**
     * @param cid the component asking
     * @param lid the library
     * @param homeIndex the home it is installed in
     * @return its loader, or null
     * @throws IOException when the jar cannot be fetched
     * @throws OiifbCancelException when the user cancels
     */
    OiisActionLibLoader getActionLibLoader(OiiiCompInstallID cid, OiiiLibraryID lid, int homeIndex)
        throws IOException, OiifbCancelException;

    /** Releases what the session holds. */
    void dispose();
}
