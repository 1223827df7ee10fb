/*
 * An inventory creation failure that carries an integer code next to its message, which callers
 * read back with getErrorCode to tell the failures apart.
 */
package oracle.sysman.oii.oiii;

/**
 * The central inventory cannot be created: code 1 when the machine already has one, code 2 when
 * the location is not writable.
 */
public class OiiiInventoryException extends Exception
{
  public static final int S_NOT_CLEAN_MACHINE = 1;
  public static final int S_NOT_WRITABLE = 2;

  /**
   * Fixed at construction; any int is accepted, not only the two constants above.
   */
  private final int m_iCode;

  /** @param sMessage the message @param iCode the error code */
  public OiiiInventoryException(String sMessage, int iCode)
  {
    super(sMessage);
    m_iCode = iCode;
  }

  /** The error code. */
  public int getErrorCode()
  {
    return m_iCode;
  }
}
