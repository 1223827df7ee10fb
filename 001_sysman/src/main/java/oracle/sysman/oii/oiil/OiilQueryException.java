/*
 * Reports a failed query with three separate facts: a library-declared exception name used to
 * match a handler, the exception text kept as the standard Throwable message, and an integer
 * severity.
 */
package oracle.sysman.oii.oiil;

/**
 * Thrown when a query failed. It carries the library's exception name (matched against the
 * exception handlers), its text and a severity (-1 when none is set).
 */
public class OiilQueryException extends Exception
{
  private final String m_sName;
  private final int m_iSeverity;

  /**
   * @param sName the exception name declared by the library
   * @param sMsg the exception text
   */
  public OiilQueryException(String sName, String sMsg)
  {
    // Passes -1 so an unset severity stays distinct from any level a library supplies.
    this(sName, sMsg, -1);
  }

  /**
   * @param sName the exception name declared by the library
   * @param sMsg the exception text
   * @param iSeverity the severity, -1 when none
   */
  public OiilQueryException(String sName, String sMsg, int iSeverity)
  {
    super(sMsg);
    m_sName = sName;
    m_iSeverity = iSeverity;
  }

  /** @return the exception name declared by the library */
  public String getExceptionName()
  {
    return m_sName;
  }

  /** @return the exception text */
  public String getExceptionString()
  {
    // Returns the same text as getMessage, under the name the exception handlers read.
    return getMessage();
  }

  /** @return the severity, -1 when none */
  public int getExceptionSeverity()
  {
    return m_iSeverity;
  }
}
