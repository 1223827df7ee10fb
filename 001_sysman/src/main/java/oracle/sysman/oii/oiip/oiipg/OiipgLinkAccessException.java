/*
 * Signals that the native check of a symbolic link failed; linkExists puts the link and the native
 * error text in the message.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Thrown when a symbolic link cannot be examined.
 */
public class OiipgLinkAccessException extends Exception
{
  /** @param sMessage the message */
  public OiipgLinkAccessException(String sMessage)
  {
    super(sMessage);
  }
}
