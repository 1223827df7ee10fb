/*
 * Returns the wait before each progress step: the initial wait plus a share of it that grows
 * linearly with the step.
 */
package oracle.sysman.oii.oiix;

/**
 * The default progress pacing: the waits grow in an arithmetic progression from the initial
 * wait to twice that wait at the last unit, so the bar slows down as it nears its end instead of
 * reaching it before the work is done.
 */
public class OiixArithmaticProgressionProgress implements OiixProgressComputor
{
  private long m_lInit = 1000;

  /** {@inheritDoc} */
  public void setInitialFrequency(long lMillis)
  {
    m_lInit = Math.max(1, lMillis);
  }

  /** {@inheritDoc} */
  public long getNextInterval(int iStep, int iRange)
  {
    if (iRange <= 1)
      return m_lInit;
    // With 1000 ms and iRange 11, step 0 waits 1000, step 5 waits 1000 + 5000 / 10 = 1500, and
    // step 10 waits 2000. A range of one or less returns the initial wait and avoids dividing by
    // zero.
    return m_lInit + (m_lInit * iStep) / (iRange - 1);
  }
}
