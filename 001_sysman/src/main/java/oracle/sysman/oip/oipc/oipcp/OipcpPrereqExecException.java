/*
 * Signals that the prerequisite checks could not be run at all; getErrorMessage returns the same
 * text as getMessage.
 */
package oracle.sysman.oip.oipc.oipcp;

/**
 * The prerequisite checks could not be run.
 */
public class OipcpPrereqExecException extends Exception
{
  /** @param sMsg the message */
  public OipcpPrereqExecException(String sMsg)
  {
    super(sMsg);
  }

  /** @return the message */
  public String getErrorMessage()
  {
    return getMessage();
  }
}
