/*
 * Reports a dependency error as a message plus an integer kind, fixed at construction, so one
 * exception type covers every kind and callers branch on getErrorCode.
 */
package oracle.sysman.oii.oiio.oiiod;

/**
 * A dependency error: 0 a missing dependee or definition, 1 a selection error, 2 a circular
 * dependency.
 */
public class OiiodDepException extends Exception
{
  private final int m_iErrorCode;

  /**
   * @param iErrorCode the kind of error
   * @param sMsg the message
   */
  public OiiodDepException(int iErrorCode, String sMsg)
  {
    super(sMsg);
    m_iErrorCode = iErrorCode;
  }

  /** @return the kind of error */
  public int getErrorCode()
  {
    return m_iErrorCode;
  }
}
