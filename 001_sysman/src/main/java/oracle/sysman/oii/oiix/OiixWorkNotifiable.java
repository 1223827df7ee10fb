package oracle.sysman.oii.oiix;

/**
 * Told when a unit of work (an action, a phase) starts and ends.
 */
public interface OiixWorkNotifiable
{
  /** The work oWork starts. */
  public void workStarted(Object oWork);

  /** The work oWork is done. */
  public void workCompleted(Object oWork);
}
