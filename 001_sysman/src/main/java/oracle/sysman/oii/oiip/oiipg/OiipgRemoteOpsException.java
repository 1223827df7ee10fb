/*
 * A checked exception holding a formatted message and an optional cause; getErrorMessage appends
 * the cause's text unless the message already contains it.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * A remote (cluster node) operation could not be carried out. It is unrelated to
 * OiipgRemoteFileOperationException, which reports per-node results of a file operation.
 */
public class OiipgRemoteOpsException extends Exception
{
  /**
   * @param sMessage the message
   */
  public OiipgRemoteOpsException(String sMessage)
  {
    // Delegates with no id and no cause, so getErrorMessage returns just the message.
    this(null, sMessage, null);
  }

  /**
   * @param sID the message id (such as OUI-25014), already part of the message
   * @param sMessage the message, already formatted
   * @param oCause the cluster error behind it, or null
   */
  public OiipgRemoteOpsException(String sID, String sMessage, Throwable oCause)
  {
    // sID is not kept; only the message and the cause reach Exception.
    super(sMessage, oCause);
  }

  /**
   * @return the message alone
   */
  public String getBasicMessage()
  {
    return getMessage();
  }

  /**
   * @return the message followed by the cluster error behind it, if any
   */
  public String getErrorMessage()
  {
    Throwable cause = getCause();
    // The contains test keeps the cause's text from appearing twice: message "Copy failed: disk
    // full" with cause "disk full" gives the message alone, while cause "timeout" gives the
    // message, a line break, then "timeout".
    if (cause == null || cause.getMessage() == null || getMessage().contains(cause.getMessage()))
    {
      return getMessage();
    }
    // The break is the platform's line.separator, or '\n' when that property is unset.
    return getMessage() + System.getProperty("line.separator", "\n") + cause.getMessage();
  }
}
