/*
 * Checked OiixException subclass for a value outside an enumeration's allowed values, created with
 * or without a message.
 */
package oracle.sysman.oii.oiix;

/**
 * A value is not one of the values of an enumeration (e.g. a release level).
 */
public class OiixEnumException extends OiixException
{
  /** Without a message. */
  public OiixEnumException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiixEnumException(String sMessage)
  {
    super(sMessage);
  }
}
