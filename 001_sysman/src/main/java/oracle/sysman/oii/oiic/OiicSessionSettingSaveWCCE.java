/*
 * A wizard step that writes the user's choices as a response file, and only when the session is in
 * record mode. Run forward, it asks the variable owner for the session and records it if that
 * session is an install session. Run backward, it does nothing.
 */
package oracle.sysman.oii.oiic;

import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * Saves the variables and settings the user chose, as a response file, when the session records
 * them (record mode).
 */
public class OiicSessionSettingSaveWCCE implements OiifbWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiicSessionSettingSaveWCCE.class.getName());

    private final OiisVariableOwner m_vo;

    /**
     * @param vo the session's variable owner
     */
    public OiicSessionSettingSaveWCCE(OiisVariableOwner vo)
    {
        m_vo = vo;
    }

    /** Nothing to prepare. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Writes the response file in record mode.
     * @return 1 when going back, else 0
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        // Going back records nothing; returning 1 lets the iterator step back to the operation
        // before this one.
        if (isBack)
        {
            return 1;
        }
        OiicPullSession session = m_vo.getSession();
        // Record mode is a static flag of OiicPullSession. Sessions that are not install sessions
        // are passed over.
        if (OiicPullSession.isRecordMode() && session instanceof OiicInstallSession)
        {
            try
            {
                ((OiicInstallSession) session).record();
            }
            catch (Exception e)
            {
                // A failed recording is only logged, so the wizard still goes on and 0 is
                // returned.
                _logger.warning("The session settings could not be recorded: " + e.getMessage());
            }
        }
        return 0;
    }

    /** Nothing to release. */
    public void dispose()
    {
    }
}
