package oracle.sysman.oii.oiio.oiiod;

/**
 * Receives the errors and warnings of the dependency engine instead of the log.
 */
public interface OiiodIDepEngErrListener
{
  /**
   * @param sMsg the error message
   * @param oInfo extra information, may be null
   */
  public void processError(String sMsg, Object oInfo);

  /**
   * @param sMsg the warning message
   * @param oInfo extra information, may be null
   * @return the listener's answer (0 to go on)
   */
  public int processWarning(String sMsg, Object oInfo);
}
