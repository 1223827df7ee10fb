/*
 * Pairs a rule name with the name of the static method that performs it; OipcfFixUpRuleSet stores
 * these keyed by the rule name.
 */
package oracle.sysman.oip.oipc.oipcf;

/**
 * A fix-up rule: a name and the static method of its rule set's class that carries it out.
 */
public class OipcfFixUpRule
{
  private final String m_sName;
  /**
   * Only the method name is held; the class to look it up in comes from
   * OipcfFixUpRuleSet.getClassName().
   */
  private final String m_sMethodName;

  /**
   * @param sName the rule name
   * @param sMethodName the method name
   */
  public OipcfFixUpRule(String sName, String sMethodName)
  {
    m_sName = sName;
    m_sMethodName = sMethodName;
  }

  /** @return the rule name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the method name */
  public String getMethodName()
  {
    return m_sMethodName;
  }
}
