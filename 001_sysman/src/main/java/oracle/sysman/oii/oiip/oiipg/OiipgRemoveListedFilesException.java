/*
 * A checked exception that keeps the per-node details apart from the message, so a caller can show
 * either one.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Removing the listed files from cluster nodes failed on some nodes or could not be done.
 */
public class OiipgRemoveListedFilesException extends Exception
{
  /**
   * Fixed at construction and may be null, which getBriefMessage then returns as it is.
   */
  private final String m_sDetails;

  /**
   * @param sMessage what failed
   * @param sDetails the per-node results
   * @param oCause the cluster error behind it
   */
  public OiipgRemoveListedFilesException(String sMessage, String sDetails, Throwable oCause)
  {
    super(sMessage, oCause);
    m_sDetails = sDetails;
  }

  /**
   * @return what failed
   */
  public String getBasicMessage()
  {
    return getMessage();
  }

  /**
   * @return the per-node results
   */
  public String getBriefMessage()
  {
    // Despite the getter's name, this returns the per-node details, not a shortened message.
    return m_sDetails;
  }
}
