package oracle.sysman.oip.oipc.oipcp;

/**
 * Receives the events of a prerequisite run.
 */
public interface OipcpIPrereqListener
{
  /**
   * @param oEvent the event
   */
  public void onPrereqEvent(OipcpPrereqEvent oEvent);
}
