/*
 * Describes a handler that puts a named exception to the user, recording which of Retry and
 * Continue the prompt offers and an optional replacement message; the three values are fixed at
 * construction and only read back.
 */
package oracle.sysman.oii.oiil;

/**
 * Handler that asks the user, offering retry and/or continue.
 */
public class OiilExceptionDlg extends OiilExceptionHandler
{
  private static final long serialVersionUID = 1L;

  private final boolean m_bRetry;
  private final boolean m_bContinue;
  /**
   * Null means the exception's own text is shown instead of a fixed message.
   */
  private final String m_sErrMsg;

  /**
   * @param sIntlName the internal name of the exception
   * @param bRetry whether Retry is offered
   * @param bContinue whether Continue is offered
   * @param sErrMsg the message shown, null for the exception's own text
   */
  public OiilExceptionDlg(String sIntlName, boolean bRetry, boolean bContinue, String sErrMsg)
  {
    super(sIntlName);
    m_bRetry = bRetry;
    m_bContinue = bContinue;
    m_sErrMsg = sErrMsg;
  }

  /** @return whether Retry is offered */
  public boolean getRetry()
  {
    return m_bRetry;
  }

  /** @return whether Continue is offered */
  public boolean getContinue()
  {
    return m_bContinue;
  }

  /** @return the message shown, may be null */
  public String getErrMsg()
  {
    return m_sErrMsg;
  }
}
