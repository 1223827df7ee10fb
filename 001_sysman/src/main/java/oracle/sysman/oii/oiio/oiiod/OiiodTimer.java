/*
 * Accumulates elapsed wall-clock milliseconds across repeated start/stop pairs. A start value of
 * -1 marks that no measure is open, so a stop without a start adds nothing. A second start simply
 * restarts the open measure.
 */
package oracle.sysman.oii.oiio.oiiod;

/**
 * Sums the time spent in a step of the dependency engine over several start/stop pairs.
 */
public class OiiodTimer
{
  private long m_lStart = -1;
  private long m_lTotal;

  /** Starts a measure. */
  public void start()
  {
    m_lStart = System.currentTimeMillis();
  }

  /** Ends the current measure and adds it to the total. */
  public void stop()
  {
    if (m_lStart >= 0)
    {
      m_lTotal += System.currentTimeMillis() - m_lStart;
      m_lStart = -1;
    }
  }

  /** @return the total time measured, in milliseconds */
  public long getTotalTime()
  {
    return m_lTotal;
  }
}
