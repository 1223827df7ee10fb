/*
 * Holds a rule's raw result: a status, the detail rows and, when the rule did not run, the
 * exception. The status is either derived once from the rows or fixed through the private
 * constructor behind the shared constants and getNotExecutedResult.
 */
package oracle.sysman.oip.oipc.oipcr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rule result. Built from detail rows, it fails when any row failed, is not executed when a row
 * was not executed and none failed, and passes otherwise (an empty list passes).
 */
public class OipcrResult implements OipcrIResult
{
  /** A plain "not executed" result. */
  public static final OipcrIResult NOT_EXECUTED_RESULT = new OipcrResult(NOT_EXECUTED, null, null);
  /** A plain "passed" result. */
  public static final OipcrIResult PASSED_RESULT = new OipcrResult(PASSED, null, null);
  /** A plain "failed" result. */
  public static final OipcrIResult FAILED_RESULT = new OipcrResult(FAILED, null, null);

  private final int m_iStatus;
  private final List m_vDetails;
  private final Exception m_oException;

  private OipcrResult(int iStatus, List vDetails, Exception oException)
  {
    m_iStatus = iStatus;
    m_vDetails = (vDetails == null) ? new ArrayList() : vDetails;
    m_oException = oException;
  }

  /**
   * @param vDetails the rows (OipcrResultDetails) of the check
   */
  public OipcrResult(List vDetails)
  {
    // The rows are kept as given, not copied, and rows added later do not change the status
    // computed here.
    this(statusOf(vDetails), vDetails, null);
  }

  /**
   * @param oException why the rule could not run
   * @return a "not executed" result that carries the exception
   */
  public static OipcrIResult getNotExecutedResult(Exception oException)
  {
    return new OipcrResult(NOT_EXECUTED, null, oException);
  }

  private static int statusOf(List vDetails)
  {
    int iStatus = PASSED;
    if (vDetails != null)
    {
      for (Iterator it = vDetails.iterator(); it.hasNext();)
      {
        OipcrIResult oRes = ((OipcrResultDetails) it.next()).getResult();
        int iRow = (oRes == null) ? NOT_EXECUTED : oRes.getStatus();
        // The first failed row decides at once. A not executed row, or one with no result, only
        // marks the status while the loop keeps looking. Example: passed, not executed, passed
        // gives NOT_EXECUTED; not executed then failed gives FAILED.
        if (iRow == FAILED)
          return FAILED;
        if (iRow == NOT_EXECUTED)
          iStatus = NOT_EXECUTED;
      }
    }
    return iStatus;
  }

  /** {@inheritDoc} */
  public int getStatus()
  {
    return m_iStatus;
  }

  /** {@inheritDoc} */
  public List getResultDetails()
  {
    return m_vDetails;
  }

  /** {@inheritDoc} */
  public Exception getException()
  {
    return m_oException;
  }
}
