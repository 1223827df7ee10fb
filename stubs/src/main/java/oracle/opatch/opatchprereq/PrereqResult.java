/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch.opatchprereq;

/**
 * The outcome of a prerequisite check with its details.
 */
public class PrereqResult
{
  /** Outcome of a check. */
  public enum ExecuteStatus
  {
    /** The check passed. */
    PASSED,
    /** The check failed. */
    FAILED
  }

  private final String m_sCheck;
  private final ExecuteStatus m_result;
  private final String m_sDetails;

  /**
   * @param sCheck the check's name
   * @param result its outcome
   * @param sDetails what failed, or ""
   */
  public PrereqResult(String sCheck, ExecuteStatus result, String sDetails)
  {
    m_sCheck = sCheck;
    m_result = result;
    m_sDetails = sDetails;
  }

  /** @return the outcome */
  public ExecuteStatus getResult()
  {
    return m_result;
  }

  /** @return what failed, or "" */
  public String getResultDetails()
  {
    return m_sDetails;
  }

  @Override
  public String toString()
  {
    return m_sCheck + ": " + m_result + (m_sDetails.isEmpty() ? "" : " (" + m_sDetails + ")");
  }
}
