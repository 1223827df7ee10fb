/*
 * A checked exception carrying a message or a wrapped cause for a quick start that fails, so
 * callers of execute must handle it.
 */
package oracle.sysman.nextgen.quickstart;

/**
 * Raised when a configuration quick start cannot be set up or run.
 */
public class QuickStartException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param sMessage the reason
   */
  public QuickStartException(String sMessage)
  {
    super(sMessage);
  }

  /**
   * @param cause the underlying failure
   */
  public QuickStartException(Exception cause)
  {
    super(cause);
  }
}
