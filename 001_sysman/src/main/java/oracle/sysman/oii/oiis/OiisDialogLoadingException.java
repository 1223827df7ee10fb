/*
 * Checked exception for dialog-loading failures; the two-argument form keeps the underlying
 * failure as its cause, so that failure's stack trace survives the wrapping.
 */
package oracle.sysman.oii.oiis;

/**
 * Thrown when a dialog library or one of its dialogs cannot be loaded.
 */
public class OiisDialogLoadingException extends Exception
{
  /**
   * @param sMsg the message
   */
  public OiisDialogLoadingException(String sMsg)
  {
    super(sMsg);
  }

  /**
   * @param sMsg the message
   * @param cause the failure
   */
  public OiisDialogLoadingException(String sMsg, Throwable cause)
  {
    super(sMsg, cause);
  }
}
