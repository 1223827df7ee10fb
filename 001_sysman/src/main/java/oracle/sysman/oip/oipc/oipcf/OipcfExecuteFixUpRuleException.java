/*
 * Checked exception for a fix-up rule that could not run, optionally carrying a message id next to
 * the message; only the three-argument constructor sets the id, and the others leave it null.
 */
package oracle.sysman.oip.oipc.oipcf;

/**
 * A fix-up rule could not be run.
 */
public class OipcfExecuteFixUpRuleException extends Exception
{
  private final String m_sID;

  /** @param sMsg the message */
  public OipcfExecuteFixUpRuleException(String sMsg)
  {
    super(sMsg);
    m_sID = null;
  }

  /**
   * @param sID the message id
   * @param sMsg the message
   * @param oCause the cause
   */
  public OipcfExecuteFixUpRuleException(String sID, String sMsg, Throwable oCause)
  {
    super(sMsg, oCause);
    m_sID = sID;
  }

  /** @param oCause the cause */
  public OipcfExecuteFixUpRuleException(Throwable oCause)
  {
    super(oCause);
    m_sID = null;
  }

  /** @return the message id, null if none */
  public String getID()
  {
    return m_sID;
  }
}
