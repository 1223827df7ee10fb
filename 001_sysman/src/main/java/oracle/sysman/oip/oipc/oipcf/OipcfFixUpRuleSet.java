/*
 * Groups fix-up rules under a set name and the class holding their methods, and looks rules up by
 * exact, case-sensitive name, throwing rather than returning null when none matches.
 */
package oracle.sysman.oip.oipc.oipcf;

import java.util.Hashtable;

/**
 * A fix-up rule set: a name, the class holding the fix-up methods and its rules.
 */
public class OipcfFixUpRuleSet
{
  private final String m_sName;
  private final String m_sClassName;
  /**
   * Keyed by rule name; Hashtable refuses null keys, so addFixUpRule needs a rule whose getName()
   * is not null, and a second rule of the same name replaces the first.
   */
  private final Hashtable<String, OipcfFixUpRule> m_htRules = new Hashtable<String, OipcfFixUpRule>();

  /**
   * @param sName the set name
   * @param sClassName the class of the fix-up methods
   */
  public OipcfFixUpRuleSet(String sName, String sClassName)
  {
    m_sName = sName;
    m_sClassName = sClassName;
  }

  /** @return the set name */
  public String getName()
  {
    return m_sName;
  }

  /** @return the class of the fix-up methods */
  public String getClassName()
  {
    return m_sClassName;
  }

  /** @param oRule a rule of the set */
  public void addFixUpRule(OipcfFixUpRule oRule)
  {
    m_htRules.put(oRule.getName(), oRule);
  }

  /**
   * @param sName a rule name
   * @return the rule
   * @throws OipcfFixUpRuleNotFoundException if the set has no such rule
   */
  public OipcfFixUpRule getFixUpRule(String sName) throws OipcfFixUpRuleNotFoundException
  {
    // Testing for null first keeps Hashtable.get from throwing on a null name, so a null name ends
    // in the not-found exception like any unknown one.
    OipcfFixUpRule oRule = (sName == null) ? null : m_htRules.get(sName);
    if (oRule == null)
      throw new OipcfFixUpRuleNotFoundException(sName);
    return oRule;
  }
}
