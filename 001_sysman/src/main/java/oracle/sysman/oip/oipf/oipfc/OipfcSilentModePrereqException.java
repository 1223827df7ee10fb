/*
 * Thrown by the text progress after a run without a user when at least one check failed;
 * getErrorMessage returns the message.
 */
package oracle.sysman.oip.oipf.oipfc;

/**
 * Prerequisite checks failed in a run without a user to decide.
 */
public class OipfcSilentModePrereqException extends Exception
{
  /** @param sMsg the message */
  public OipfcSilentModePrereqException(String sMsg)
  {
    super(sMsg);
  }

  /** @return the message */
  public String getErrorMessage()
  {
    return getMessage();
  }
}
