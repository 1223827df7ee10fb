package oracle.sysman.nextgen.quickstart;

/**
 * A configuration quick start offered after an install.
 */
public interface QuickStart
{
  /**
   * @return true when the quick start applies to feature sets of the latest install session
   */
  boolean isSelectable();

  /**
   * Runs the quick start.
   * @throws QuickStartException when it fails
   */
  void execute() throws QuickStartException;
}
