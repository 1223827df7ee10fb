/*
 * Checked exception for a failed load of a query library or query, with a message and an optional
 * cause.
 */
package oracle.sysman.oii.oiis;

/**
 * Thrown when a query library or one of its querys cannot be loaded.
 */
public class OiisQueryLoadingException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OiisQueryLoadingException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param cause the failure
   */
  public OiisQueryLoadingException(String sMsg, Throwable cause)
  {
    super(sMsg, cause);
  }
}
