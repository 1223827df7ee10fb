package oracle.sysman.oii.oiii;

/**
 * A component the inventory lists as dependee is missing.
 */
public class OiiiMissingDependeeException extends Exception
{
  public OiiiMissingDependeeException(String sMessage)
  {
    super(sMessage);
  }
}
