package oracle.sysman.oii.oiii;

/**
 * The central inventory location is not known or does not exist.
 */
public class OiiiInventoryDoesNotExistException extends Exception
{
  public OiiiInventoryDoesNotExistException(String sMessage)
  {
    super(sMessage);
  }
}
