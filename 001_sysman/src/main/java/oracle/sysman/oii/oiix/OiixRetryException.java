/*
 * Exception for a value the user can correct and submit again; it adds only two constructors over
 * OiixException, one with a message and one without.
 */
package oracle.sysman.oii.oiix;

/**
 * A value cannot be accepted now and the user may try again (thrown by validation and calculation of context variables).
 */
public class OiixRetryException extends OiixException
{
  /** Without a message. */
  public OiixRetryException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiixRetryException(String sMessage)
  {
    super(sMessage);
  }
}
