/*
 * Indexes fix-up rule sets by name in a Hashtable. Adding a set under an existing name replaces
 * the old set, and a lookup by an unknown or null name throws instead of returning null.
 */
package oracle.sysman.oip.oipc.oipcf;

import java.util.Hashtable;

/**
 * The fix-up rule sets read from the fix-up map files.
 */
public class OipcfFixUpMap
{
  private final Hashtable<String, OipcfFixUpRuleSet> m_htSets = new Hashtable<String, OipcfFixUpRuleSet>();

  /** @param oSet a rule set; replaces one of the same name */
  public void addFixUpRuleSet(OipcfFixUpRuleSet oSet)
  {
    m_htSets.put(oSet.getName(), oSet);
  }

  /**
   * @param sName a set name
   * @return the set
   * @throws OipcfFixUpRuleSetNotFoundException if there is no such set
   */
  public OipcfFixUpRuleSet getFixUpRuleSet(String sName) throws OipcfFixUpRuleSetNotFoundException
  {
    // A null name is tested here because Hashtable.get throws NullPointerException for a null key.
    OipcfFixUpRuleSet oSet = (sName == null) ? null : m_htSets.get(sName);
    if (oSet == null)
      throw new OipcfFixUpRuleSetNotFoundException(sName);
    return oSet;
  }
}
