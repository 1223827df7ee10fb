/*
 * Exception for a single-home component found in several homes; getErrorMessage simply returns the
 * message given to the constructor.
 */
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiix.OiixException;

/**
 * A component that may live in a single home only is found in more than one home.
 */
public class OiiiMultipleSOHException extends OiixException
{
  /** @param sMessage the message */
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
