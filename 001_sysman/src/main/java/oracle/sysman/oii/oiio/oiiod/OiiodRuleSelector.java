/*
 * Ties one dependee node to the rule that offers it and holds three flags for that choice:
 * default, ask-user and selected. The setters are plain, with no checks between the flags;
 * OiiodDepRuleNode reads the selected and default flags when it builds its current selections.
 * Rules of the dependee can be attached, so a selection tree can be walked from a top-level
 * selector down through alternating rules and selectors.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;

/**
 * The choice of one dependee in a rule: whether it is selected, whether that is its default and
 * whether the user is asked. Its children are the dependee's own rules.
 */
public class OiiodRuleSelector
{
  private final OiiodDepNode m_compNode;
  private final OiiodDepRuleNode m_rule;
  private boolean m_bDefault;
  private boolean m_bAskUser;
  private boolean m_bSelected;
  /**
   * Starts empty, and setRuleNodes turns null into an empty vector, so getVisibleChildren never
   * iterates over null.
   */
  private Vector m_vRuleNodes = new Vector();

  /**
   * @param compNode the dependee
   * @param rule the rule offering it
   */
  public OiiodRuleSelector(OiiodDepNode compNode, OiiodDepRuleNode rule)
  {
    m_compNode = compNode;
    m_rule = rule;
  }

  /** @return the dependee node */
  public OiiodDepNode getCompNode()
  {
    return m_compNode;
  }

  /** @return the rule offering the dependee */
  public OiiodDepRuleNode getRuleNode()
  {
    return m_rule;
  }

  /** @return the dependee's component ID */
  public OiiiCompInstallID getCompInstallID()
  {
    return m_compNode.getCompInstallID();
  }

  /** @return the dependee's display name */
  public String getName()
  {
    return m_compNode.getDisplayName();
  }

  /** @param b whether the dependee is selected by default */
  public void setDefaultSelection(boolean b)
  {
    m_bDefault = b;
  }

  /** @return whether the dependee is selected by default */
  public boolean getDefaultSelection()
  {
    return m_bDefault;
  }

  /** @param b whether the user is asked */
  public void setAskUser(boolean b)
  {
    m_bAskUser = b;
  }

  /** @return whether the user is asked about this dependee */
  public boolean isVisible()
  {
    return m_bAskUser;
  }

  /** @param b whether the dependee is selected */
  public void setSelected(boolean b)
  {
    m_bSelected = b;
  }

  /** @return whether the dependee is selected */
  public boolean isSelected()
  {
    return m_bSelected;
  }

  /** @param v the dependee's rules */
  public void setRuleNodes(Vector v)
  {
    m_vRuleNodes = (v == null) ? new Vector() : v;
  }

  /** @return the dependee's rules that have questions for the user */
  public Vector getVisibleChildren()
  {
    // Uses the same filter as the top-level selector: a rule appears only if it is asked about and
    // has at least one visible selector.
    return OiiodTopLevelSelector.visibleRules(m_vRuleNodes);
  }

  /** @return the display name */
  public String toString()
  {
    return getName();
  }
}
