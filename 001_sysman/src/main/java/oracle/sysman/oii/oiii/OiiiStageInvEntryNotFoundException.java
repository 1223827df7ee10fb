package oracle.sysman.oii.oiii;

/**
 * A component that the stage inventory should hold is not in it.
 */
public class OiiiStageInvEntryNotFoundException extends Exception
{
  public OiiiStageInvEntryNotFoundException(String sMessage)
  {
    super(sMessage);
  }
}
