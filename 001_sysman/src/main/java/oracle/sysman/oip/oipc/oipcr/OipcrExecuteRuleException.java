/*
 * Reports that a rule could not be run. It carries an optional message id alongside the message
 * and, in the second form, the cause.
 */
package oracle.sysman.oip.oipc.oipcr;

/**
 * A rule could not be executed.
 */
public class OipcrExecuteRuleException extends Exception
{
  /**
   * May be null; the rules engine shown here passes null for every failure it reports.
   */
  private final String m_sID;

  /**
   * @param sID the message id
   * @param sMsg the message
   */
  public OipcrExecuteRuleException(String sID, String sMsg)
  {
    super(sMsg);
    m_sID = sID;
  }

  /**
   * @param sID the message id
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipcrExecuteRuleException(String sID, String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
    m_sID = sID;
  }

  /** @return the message id */
  public String getID()
  {
    return m_sID;
  }
}
