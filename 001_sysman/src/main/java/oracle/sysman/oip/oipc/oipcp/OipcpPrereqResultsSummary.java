/*
 * Collects the checks of one run in the order they are added. It counts them by result each time a
 * count is asked for, so the counts follow any result set on a check after it was added.
 */
package oracle.sysman.oip.oipc.oipcp;

import java.util.Vector;

/**
 * The checks of one run and their counts.
 */
public class OipcpPrereqResultsSummary implements OipcpIPrereqResultsSummary
{
  private final Vector<OipcpPrerequisiteCheck> m_vChecks = new Vector<OipcpPrerequisiteCheck>();

  /** @param oCheck a check that ran */
  public void addCheck(OipcpPrerequisiteCheck oCheck)
  {
    m_vChecks.add(oCheck);
  }

  /** {@inheritDoc} */
  public int getFailedCount()
  {
    // FAILED is passed twice because count matches either of two results and only one is wanted
    // here.
    return count(OipcpPrerequisiteResult.FAILED, OipcpPrerequisiteResult.FAILED);
  }

  /** {@inheritDoc} */
  public int getWarningsCount()
  {
    // Warnings include checks that were not executed. For results FAILED, WARNING, NOT_EXECUTED
    // and PASSED this gives 1 failed and 2 warnings.
    return count(OipcpPrerequisiteResult.WARNING, OipcpPrerequisiteResult.NOT_EXECUTED);
  }

  /** {@inheritDoc} */
  public Vector getAllPrereqChecks()
  {
    return m_vChecks;
  }

  private int count(int iA, int iB)
  {
    int n = 0;
    for (OipcpPrerequisiteCheck oCheck : m_vChecks)
    {
      // A check that has no result yet counts as NOT_EXECUTED, and so it adds to the warnings.
      int iRes = (oCheck.getResult() == null) ? OipcpPrerequisiteResult.NOT_EXECUTED : oCheck.getResult().getResult();
      if (iRes == iA || iRes == iB)
        n++;
    }
    return n;
  }
}
