/*
 * Signals that the central inventory's location is unknown or that nothing exists there, carrying
 * only a message.
 */
package oracle.sysman.oii.oiii;

/**
 * The central inventory location is not known or does not exist.
 */
public class OiiiInventoryDoesNotExistException extends Exception
{
  /** @param sMessage the message */
  public OiiiInventoryDoesNotExistException(String sMessage)
  {
    super(sMessage);
  }
}
