/*
 * Checked exception carrying only a message, for a component missing from the stage inventory.
 */
package oracle.sysman.oii.oiii;

/**
 * A component that the stage inventory should hold is not in it.
 */
public class OiiiStageInvEntryNotFoundException extends Exception
{
  /** @param sMessage the message */
  public OiiiStageInvEntryNotFoundException(String sMessage)
  {
    super(sMessage);
  }
}
