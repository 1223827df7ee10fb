package oracle.sysman.oii.oiii;

/**
 * A component that may live in a single Oracle home only is found in more than one home.
 */
public class OiiiMultipleSOHException extends Exception
{
  public OiiiMultipleSOHException(String sMessage)
  {
    super(sMessage);
  }

  /** The message to show. */
  public String getErrorMessage()
  {
    return getMessage();
  }
}
