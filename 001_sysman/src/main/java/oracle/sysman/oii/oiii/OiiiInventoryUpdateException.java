/*
 * Reports that a change to the inventory could not be made, carrying only a message.
 */
package oracle.sysman.oii.oiii;

/**
 * The inventory could not be updated.
 */
public class OiiiInventoryUpdateException extends Exception
{
  /** @param sMessage the message */
  public OiiiInventoryUpdateException(String sMessage)
  {
    super(sMessage);
  }
}
