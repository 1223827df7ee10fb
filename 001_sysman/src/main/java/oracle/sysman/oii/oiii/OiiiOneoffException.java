/*
 * Checked exception carrying only a message, raised for one-off patch failures.
 */
package oracle.sysman.oii.oiii;

/**
 * A one-off patch is not in the inventory or cannot be read.
 */
public class OiiiOneoffException extends Exception
{
  /** @param sMessage the message */
  public OiiiOneoffException(String sMessage)
  {
    super(sMessage);
  }
}
