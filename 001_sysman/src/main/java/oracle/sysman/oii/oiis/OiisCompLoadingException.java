/*
 * Checked exception signalling that a component definition could not be read out of its jar; it
 * carries only a message.
 */
package oracle.sysman.oii.oiis;

/**
 * Thrown when a component's definition cannot be loaded from its jar.
 */
public class OiisCompLoadingException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OiisCompLoadingException(String sMsg)
  {
    super(sMsg);
  }
}
