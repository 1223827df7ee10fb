/*
 * Exception type for jar edits made through OiixJarModifier, carrying an optional message to its
 * OiixException base.
 */
package oracle.sysman.oii.oiix;

/**
 * A jar edit through OiixJarModifier failed or was asked in the wrong state.
 */
public class OiixJarModifyException extends OiixException
{
  /** Without a message. */
  public OiixJarModifyException()
  {
    super();
  }

  /** @param sMessage the message */
  public OiixJarModifyException(String sMessage)
  {
    super(sMessage);
  }
}
