/*
 * A wizard step that calls setupOHAccessObjects on the session of its variable owner when the flow
 * moves forward, and decides how a failure ends. A silent run stops the iteration, while an
 * interactive run shows the message and reports 1. getNext always returns the index fixed at
 * construction.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * Sets up the access to the home of the session (locks, home registration, home stage),
 * once the home variables are known.
 */
public class OiicInstOHSetupWCCE implements OiifbCondWizOperation
{
    private final OiisVariableOwner m_vo;
    private final int m_iNext;

    /**
     * @param vo the session's variable owner
     * @param iNext index of the step to run next, -1 to go on in order
     */
    public OiicInstOHSetupWCCE(OiisVariableOwner vo, int iNext)
    {
        m_vo = vo;
        m_iNext = iNext;
    }

    /** Nothing to prepare. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Sets up the home access. When the home cannot be set up, an interactive run shows the
     * reason and goes back to the page where the home is given.
     * @return 1 when going back or when the set-up failed interactively, else 0
     * @throws OiifbEndIterateException when the home cannot be set up in a silent run
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        // Going back skips the set-up entirely, so it runs only on forward moves.
        if (isBack)
        {
            return 1;
        }
        try
        {
            m_vo.getSession().setupOHAccessObjects();
        }
        catch (Exception e)
        {
            // With no user to answer an alert, the failure is wrapped and rethrown to end the
            // iteration.
            if (OiicPullSession.isSilentMode())
            {
                throw new OiifbEndIterateException(e);
            }
            // String.valueOf turns a null message into the text null instead of failing.
            OiifmAlert.displayError(String.valueOf(e.getMessage()));
            return 1;
        }
        return 0;
    }

    /** @return the index of the step to run next */
    public int getNext()
    {
        return m_iNext;
    }

    /** @return the step's name */
    public String getName()
    {
        return getClass().getName();
    }

    /** Nothing to release. */
    public void dispose()
    {
    }
}
