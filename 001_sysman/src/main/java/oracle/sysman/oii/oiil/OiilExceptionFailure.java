/*
 * Describes a handler that ends the installation for a named exception, holding the message to
 * show; the message is set once and, when null, the exception's own text is used instead.
 */
package oracle.sysman.oii.oiil;

/**
 * Handler that stops the installation with a message.
 */
public class OiilExceptionFailure extends OiilExceptionHandler
{
  private static final long serialVersionUID = 1L;

  private final String m_sFailMsg;

  /**
   * @param sIntlName the internal name of the exception
   * @param sFailMsg the message shown to the user, null for the exception's own text
   */
  public OiilExceptionFailure(String sIntlName, String sFailMsg)
  {
    super(sIntlName);
    m_sFailMsg = sFailMsg;
  }

  /** @return the message shown to the user, may be null */
  public String getFailMsg()
  {
    return m_sFailMsg;
  }
}
