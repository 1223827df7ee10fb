/*
 * Records one file transfer: the path in the stage, the local destination (which may start null
 * and be set later), a status code, and the failure that ended the transfer. A new request starts
 * in the waiting state. setFailure is the only place the cause is set, and it also moves the state
 * to failed; setStatus changes the state alone.
 */
package oracle.sysman.oii.oiio.oiiof;

import java.io.IOException;

/**
 * A request to fetch one file of a stage: where from, where to, its state and its failure.
 * States: 0 failed, 1 waiting, 2 in progress, 3 done.
 */
class OiFetchRequest
{
    private final String m_remoteLoc;
    private String m_localLoc;
    private int m_status = 1;
    private IOException m_exception;

    /**
     * @param sRemoteLoc the file in the stage
     * @param sLocalLoc where to put it; null for a new temporary file
     */
    OiFetchRequest(String sRemoteLoc, String sLocalLoc)
    {
        m_remoteLoc = sRemoteLoc;
        m_localLoc = sLocalLoc;
    }

    String getRemoteLoc()
    {
        return m_remoteLoc;
    }

    String getLocalLoc()
    {
        return m_localLoc;
    }

    void setLocalLoc(String sLocalLoc)
    {
        m_localLoc = sLocalLoc;
    }

    int getStatus()
    {
        return m_status;
    }

    void setStatus(int iStatus)
    {
        m_status = iStatus;
    }

    /** Marks the request failed (state 0) with the cause. */
    void setFailure(IOException e)
    {
        m_exception = e;
        m_status = 0;
    }

    IOException getException()
    {
        return m_exception;
    }
}
