package oracle.sysman.oip.oipc.oipcp;

/**
 * What a progress display may ask of the checker while the checks run.
 */
public interface OipcpIProgressUIListener
{
  /**
   * Stops the run after the check that is running; the checks not yet run get no result.
   */
  public void cancelPrereqs();
}
