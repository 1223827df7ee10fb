/*
 * Immutable holder of a phase number fixed at construction; the class applies no range or meaning
 * checks to it.
 */
package oracle.sysman.oii.oiic;

/**
 * The phase the actions phase of an install session is in.
 */
public class OiicInstallActionsPhase
{
    private final int m_iPhase;

    /**
     * @param iPhase the current phase
     */
    public OiicInstallActionsPhase(int iPhase)
    {
        m_iPhase = iPhase;
    }

    /**
     * @return the current phase
     */
    public int getPhase()
    {
        return m_iPhase;
    }
}
