/*
 * A checked exception that keeps a multi-line message and its cause, and gives back either the
 * whole text or only its first line.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * A file operation on cluster nodes failed on some of them. The message is a summary line followed
 * by one line for each failed node. It is unrelated to OiipgRemoteOpsException.
 */
public class OiipgRemoteFileOperationException extends Exception
{
  /**
   * @param sMessage the summary line and the per-node lines
   * @param oCause the cluster error behind it
   */
  public OiipgRemoteFileOperationException(String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
  }

  /**
   * @return the whole message, with the per-node lines
   */
  public String getErrorMessage()
  {
    return getMessage();
  }

  /**
   * @return the summary line only
   */
  public String getBriefMessage()
  {
    String sMessage = getMessage();
    int iEnd = (sMessage == null) ? -1 : sMessage.indexOf('\n');
    // Only the part before the first '\n' is kept, then trimmed, so "Copy failed \nnode1: denied"
    // gives "Copy failed"; a message with no newline, or a null one, is returned unchanged and
    // untrimmed.
    return (iEnd < 0) ? sMessage : sMessage.substring(0, iEnd).trim();
  }
}
