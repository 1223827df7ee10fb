/*
 * Roots a selection tree at one node and exposes only those rules of the node that have questions
 * to ask. visibleRules is shared with OiiodRuleSelector, so both levels filter rules in the same
 * way.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.Vector;

/**
 * The root of the selection tree for a selected top-level component; it is always selected.
 * Its children are the component's rules.
 */
public class OiiodTopLevelSelector
{
  private final OiiodDepNode m_compNode;
  private Vector m_vRuleNodes = new Vector();

  /**
   * @param compNode the top-level node
   * @param parentRule the rule it was reached through, null for a selected top-level component
   */
  public OiiodTopLevelSelector(OiiodDepNode compNode, OiiodDepRuleNode parentRule)
  {
    m_compNode = compNode;
  }

  /** @return the top-level node */
  public OiiodDepNode getCompNode()
  {
    return m_compNode;
  }

  /** @param v the node's rules */
  public void setRuleNodes(Vector v)
  {
    m_vRuleNodes = (v == null) ? new Vector() : v;
  }

  /** @return the node's rules that have questions for the user */
  public Vector getVisibleChildren()
  {
    return visibleRules(m_vRuleNodes);
  }

  /**
   * Keeps a rule only if it is marked to be asked and at least one of its selectors is visible;
   * every element must be an OiiodDepRuleNode for the cast to succeed.
   */
  static Vector visibleRules(Vector vRules)
  {
    Vector v = new Vector();
    for (Object o : vRules)
    {
      OiiodDepRuleNode rule = (OiiodDepRuleNode) o;
      if (rule.isVisible() && rule.getVisibleChildren().size() > 0)
      {
        v.addElement(rule);
      }
    }
    return v;
  }

  /** @return the display name of the node */
  public String toString()
  {
    // String.valueOf returns the text null instead of failing when the node is null.
    return String.valueOf(m_compNode);
  }
}
