/*
 * Checked exception carrying only a message, for a dependee component that the inventory names but
 * cannot find.
 */
package oracle.sysman.oii.oiii;

/**
 * A component the inventory lists as dependee is missing.
 */
public class OiiiMissingDependeeException extends Exception
{
  /** @param sMessage the message */
  public OiiiMissingDependeeException(String sMessage)
  {
    super(sMessage);
  }
}
