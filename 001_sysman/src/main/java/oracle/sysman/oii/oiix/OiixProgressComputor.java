package oracle.sysman.oii.oiix;

/**
 * Paces a progress bar that has no real measure of the work (e.g. a remote copy): it tells how
 * long to wait before each next unit of progress.
 */
public interface OiixProgressComputor
{
  /** Sets the wait before the first unit, in milliseconds. */
  public void setInitialFrequency(long lMillis);

  /** The wait in milliseconds before unit iStep (from 0) of iRange units. */
  public long getNextInterval(int iStep, int iRange);
}
