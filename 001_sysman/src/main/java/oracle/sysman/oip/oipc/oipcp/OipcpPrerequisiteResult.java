/*
 * Turns a rule's raw status into the check's outcome by applying the check's severity: a failed
 * rule becomes WARNING when the check only warns. It also renders that outcome as a name, and as a
 * multi-line text of the rule's rows that the results writer and the text progress print.
 */
package oracle.sysman.oip.oipc.oipcp;

import java.util.Iterator;

import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

/**
 * The result of a check: the rule's raw result weighed by the check's severity.
 */
public class OipcpPrerequisiteResult
{
  /** The check passed. */
  public static final int PASSED = 1;
  /** The check failed. */
  public static final int FAILED = 2;
  /** The check could not be run. */
  public static final int NOT_EXECUTED = 3;
  /** The check failed, but only a warning is asked for. */
  public static final int WARNING = 4;

  private static final String LS = System.getProperty("line.separator");

  private final OipcrIResult m_oRaw;
  private final int m_iResult;

  /**
   * @param oRaw the rule result
   * @param bWarningOnly whether a failure only warns
   */
  public OipcpPrerequisiteResult(OipcrIResult oRaw, boolean bWarningOnly)
  {
    m_oRaw = oRaw;
    // A missing raw result is treated like a rule that did not run.
    int iStatus = (oRaw == null) ? OipcrIResult.NOT_EXECUTED : oRaw.getStatus();
    // The status is compared with OipcrIResult's constants explicitly, so the mapping does not
    // depend on the two sets of values matching. Any status other than PASSED or FAILED gives
    // NOT_EXECUTED. Example: a raw FAILED with bWarningOnly true gives WARNING, which is 4.
    if (iStatus == OipcrIResult.PASSED)
      m_iResult = PASSED;
    else if (iStatus == OipcrIResult.FAILED)
      m_iResult = bWarningOnly ? WARNING : FAILED;
    else
      m_iResult = NOT_EXECUTED;
  }

  /** @return PASSED, FAILED, NOT_EXECUTED or WARNING */
  public int getResult()
  {
    return m_iResult;
  }

  /** @return the rule result */
  public OipcrIResult getRawResult()
  {
    return m_oRaw;
  }

  /** @return "Passed", "Failed", "Not executed" or "Warning" */
  public String getResultName()
  {
    switch (m_iResult)
    {
      case PASSED:
        return "Passed";
      case FAILED:
        return "Failed";
      case WARNING:
        return "Warning";
      default:
        return "Not executed";
    }
  }

  /**
   * @return the rows (expected, actual, outcome), the reason a check was not executed, and the
   *         overall result, one per line
   */
  public String getFormattedResultText()
  {
    StringBuilder sb = new StringBuilder();
    if (m_oRaw != null)
    {
      for (Iterator it = m_oRaw.getResultDetails().iterator(); it.hasNext();)
      {
        OipcrResultDetails oRow = (OipcrResultDetails) it.next();
        // A row without its own result prints as Not executed. Example line: Expected: 2048
        // Actual: 1024   Failed.
        int iRow = (oRow.getResult() == null) ? OipcrIResult.NOT_EXECUTED : oRow.getResult().getStatus();
        sb.append("Expected: ").append(oRow.getExpected()).append("   Actual: ").append(oRow.getActual())
          .append("   ").append(iRow == OipcrIResult.PASSED ? "Passed" : (iRow == OipcrIResult.FAILED ? "Failed" : "Not executed"))
          .append(LS);
      }
      if (m_oRaw.getException() != null && m_oRaw.getException().getMessage() != null)
        sb.append(m_oRaw.getException().getMessage()).append(LS);
    }
    // This last line is always written, so a check with no raw result still yields "Result of the
    // check: Not executed".
    sb.append("Result of the check: ").append(getResultName());
    return sb.toString();
  }
}
