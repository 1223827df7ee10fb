package oracle.sysman.oip.oipc.oipcr;

import java.util.List;

/**
 * The raw result of one rule: its status and the rows that explain it.
 */
public interface OipcrIResult
{
  /** The rule passed. */
  public static final int PASSED = 1;
  /** The rule failed. */
  public static final int FAILED = 2;
  /** The rule could not be run. */
  public static final int NOT_EXECUTED = 3;

  /**
   * @return PASSED, FAILED or NOT_EXECUTED
   */
  public int getStatus();

  /**
   * @return the detail rows (OipcrResultDetails), never null
   */
  public List getResultDetails();

  /**
   * @return why the rule was not executed, or null
   */
  public Exception getException();
}
