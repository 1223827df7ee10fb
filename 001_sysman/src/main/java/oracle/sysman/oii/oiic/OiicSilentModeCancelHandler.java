/*
 * Answers a failure in silent mode without asking anyone. It logs the failure through the silent
 * interface manager, then picks stop-all or stop-only from the answers it was offered.
 */
package oracle.sysman.oii.oiic;

/**
 * The cancel handler of silent mode: nobody can answer, so the failure is logged and the first
 * offered answer of stop-all, stop-only is taken.
 */
public class OiicSilentModeCancelHandler extends OiicInstallCancelHandler
{
    private final OiicSilentInterfaceManager m_sim;
    private final int m_iFlags;
    private final String m_sMessage;
    private final int m_iShowInd;

    /**
     * @param sim the silent interface manager
     * @param iFlags the answers offered (1 stop all, 2 stop only)
     * @param sMessage the failure message
     * @param iShowInd 1 when the failure is a component's own, 0 for an action failure
     */
    public OiicSilentModeCancelHandler(OiicSilentInterfaceManager sim, int iFlags, String sMessage, int iShowInd)
    {
        m_sim = sim;
        m_iFlags = iFlags;
        m_sMessage = sMessage;
        m_iShowInd = iShowInd;
    }

    /**
     * Logs the failure and answers.
     * @param bShowError unused in silent mode
     * @return STOP_ALL when offered (or nothing is offered), else STOP_ONLY
     */
    @Override
    public int doCancelOperation(boolean bShowError)
    {
        m_sim.logMessage(getMessage());
        // Stop-all wins whenever it is offered, and also when neither flag is set. Stop-only is
        // returned only when it is the sole one of the two offered. For example, flags 0 gives
        // STOP_ALL.
        if ((m_iFlags & STOP_ALL) != 0 || (m_iFlags & STOP_ONLY) == 0)
        {
            return STOP_ALL;
        }
        return STOP_ONLY;
    }

    /**
     * @return the failure message
     */
    public String getMessage()
    {
        // A null message reads as empty, both here and in the log entry written by
        // doCancelOperation.
        return (m_sMessage == null) ? "" : m_sMessage;
    }

    /**
     * @return 1 when the failure is a component's own, 0 for an action failure
     */
    public int getShowInd()
    {
        return m_iShowInd;
    }
}
