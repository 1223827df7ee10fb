/*
 * The actions-phase wizard step that saves the inventory of the running install session, framed by
 * start and done events of the save-inventory progress phase. The session comes from the actions
 * phase at run time, not from the constructor's context, which is kept only for getSessionContext.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * The actions-phase step that saves the inventory: the homes and components the session installed
 * or removed are written to the central and home inventories.
 */
public class OiicInstSaveInvWCCE implements OiifbWizOperation
{
    private final OiicSessionContext m_ctx;
    private final OiifwActionsPhaseWCDE m_actionsPhase;

    /**
     * @param ctx the session's variables
     * @param actionsPhase the actions phase running this step
     */
    public OiicInstSaveInvWCCE(OiicSessionContext ctx, OiifwActionsPhaseWCDE actionsPhase)
    {
        m_ctx = ctx;
        m_actionsPhase = actionsPhase;
    }

    /** Nothing to prepare. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Saves the inventory.
     * @return 1 when going back, else 0
     * @throws OiifbEndIterateException when the inventory cannot be saved
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        if (isBack)
        {
            return 1;
        }
        OiixProgressListener listener = OiicSessionInterfaceManager.getInterfaceManager().getProgressListener();
        // Only a progress listener that is an OiifrProgressActionListener hears about phases; any
        // other listener, or none, gets no phase events.
        OiifrProgressActionListener phaseListener = (listener instanceof OiifrProgressActionListener)
                                                    ? (OiifrProgressActionListener) listener : null;
        if (phaseListener != null)
        {
            phaseListener.onStartPhase(OiifrProgressPhases.SAVE_INVENTORY_PHASE);
        }
        OiicInstallTimeSession session = m_actionsPhase.getInstallSession();
        try
        {
            // A pull session saves with update and a deinstall session saves plainly. Any other
            // session type saves nothing, yet the phase is still reported as started and done.
            if (session instanceof OiicPullSession)
            {
                ((OiicPullSession) session).saveInventoryWithUpdate();
            }
            else if (session instanceof OiicDeinstallSession)
            {
                ((OiicDeinstallSession) session).saveInventory();
            }
        }
        catch (Exception e)
        {
            // Any failure ends the iteration, and onDonePhase is then not called, so the phase is
            // left started.
            throw new OiifbEndIterateException(e);
        }
        if (phaseListener != null)
        {
            phaseListener.onDonePhase(OiifrProgressPhases.SAVE_INVENTORY_PHASE);
        }
        return 0;
    }

    /**
     * @return the session's variables
     */
    public OiicSessionContext getSessionContext()
    {
        return m_ctx;
    }

    /** Nothing to release. */
    public void dispose()
    {
    }
}
