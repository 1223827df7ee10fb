/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch.opatchprereq;

import oracle.opatch.OneOffEntry;

/**
 * The outcome of the conflict check: the patches that can be applied now, and what holds the
 * others back.
 */
public class ConflictOutput extends PrereqResult
{
  private final OneOffEntry[] m_canGoNow;

  /**
   * @param canGoNow the patches without conflicts
   * @param sDetails the conflicts found, or "" (the outcome is FAILED when there are any)
   */
  public ConflictOutput(OneOffEntry[] canGoNow, String sDetails)
  {
    super("checkConflictAgainstOH", sDetails.isEmpty() ? ExecuteStatus.PASSED : ExecuteStatus.FAILED, sDetails);
    m_canGoNow = canGoNow;
  }

  /** @return the patches that can be applied now */
  public OneOffEntry[] getListOfPatchesThatCanGoNow()
  {
    return m_canGoNow.clone();
  }
}
