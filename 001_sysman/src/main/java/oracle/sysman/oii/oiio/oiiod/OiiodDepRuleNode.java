/*
 * Holds one dependency rule of an owning node, the dependee nodes the rule names, and the
 * selectors built for those dependees on each selection pass. Dependees and selectors are kept in
 * insertion order. addDepNode ignores duplicates but addRuleSelector does not, so resetSelections
 * must run before selectors are rebuilt for a new pass. getCurrentSelections reads the selectors'
 * selected flags, and for a one-or-more rule it may also set them by falling back to defaults, so
 * calling it can change selector state.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.Vector;

import oracle.sysman.oii.oiis.OiisDepRule;

/**
 * A dependency rule of a node: its dependee nodes, and the selectors through which the
 * dependees are chosen. Rule types: 0 optional, 1 one or more, 3 required.
 */
public class OiiodDepRuleNode
{
  private final OiiodDepNode m_owner;
  private final OiisDepRule m_rule;
  /**
   * Dependee nodes in the order first added; contains() compares with equals, so a node equal to
   * one already held is dropped.
   */
  private final Vector<OiiodDepNode> m_vDepNodes = new Vector<OiiodDepNode>();
  private final Vector<OiiodRuleSelector> m_vSelectors = new Vector<OiiodRuleSelector>();
  private boolean m_bExpanded;
  private boolean m_bToBeAsked;

  /**
   * @param owner the node the rule belongs to
   * @param rule the rule
   */
  public OiiodDepRuleNode(OiiodDepNode owner, OiisDepRule rule)
  {
    m_owner = owner;
    m_rule = rule;
  }

  /** @return the node the rule belongs to */
  public OiiodDepNode getOwner()
  {
    return m_owner;
  }

  /** @param node a dependee node */
  public void addDepNode(OiiodDepNode node)
  {
    if (!m_vDepNodes.contains(node))
    {
      m_vDepNodes.addElement(node);
    }
  }

  /** @return the dependee nodes */
  public Vector getDepNodes()
  {
    // Returns the live vector, not a copy, so a caller that modifies it changes the rule's
    // dependees.
    return m_vDepNodes;
  }

  /** @return the rule type */
  public int getRuleType()
  {
    return m_rule.getType();
  }

  /** @return the rule's internal name */
  public String getInternalName()
  {
    return m_rule.getName();
  }

  /** @param b whether the rule is shown expanded */
  public void setExpandedByDefault(boolean b)
  {
    m_bExpanded = b;
  }

  /** @return whether the rule is shown expanded */
  public boolean isExpandedByDefault()
  {
    return m_bExpanded;
  }

  /** @param b whether the user is asked about the rule */
  public void setToBeAsked(boolean b)
  {
    m_bToBeAsked = b;
  }

  /** @param sel the selector of a dependee */
  public void addRuleSelector(OiiodRuleSelector sel)
  {
    m_vSelectors.addElement(sel);
  }

  /** @return the selectors of the dependees */
  public Vector getChildren()
  {
    return m_vSelectors;
  }

  /** Drops the selectors of a previous pass. */
  void resetSelections()
  {
    // Only the per-pass selectors are cleared; the dependee nodes stay.
    m_vSelectors.removeAllElements();
  }

  /** @return whether the user is asked about this rule */
  public boolean isVisible()
  {
    return m_bToBeAsked;
  }

  /** @return the selectors the user is asked about */
  public Vector getVisibleChildren()
  {
    // Filters on each selector's own ask-user flag, independent of whether the rule itself is
    // visible.
    Vector<OiiodRuleSelector> v = new Vector<OiiodRuleSelector>();
    for (OiiodRuleSelector sel : m_vSelectors)
    {
      if (sel.isVisible())
      {
        v.addElement(sel);
      }
    }
    return v;
  }

  /**
   * The selected dependees. A one-or-more rule with none selected gets its default selections;
   * with no default either it fails.
   * @return the selected selectors
   * @throws OiiodDepCountException if a one-or-more rule ends up with no selection
   */
  public Vector getCurrentSelections() throws OiiodDepCountException
  {
    // Example: a one-or-more rule has selectors A (default) and B, and neither is selected; A gets
    // marked selected and [A] is returned. If no selector has a default, the second scan is still
    // empty and the exception names the owner and the rule.
    Vector<OiiodRuleSelector> v = selected();
    // Optional and required rules return an empty result as it is; only a one-or-more rule must
    // end with at least one selection.
    if (v.isEmpty() && getRuleType() == OiisDepRule.ONE_OR_MORE)
    {
      for (OiiodRuleSelector sel : m_vSelectors)
      {
        if (sel.getDefaultSelection())
        {
          // Defaults are written into the selectors, so a later call sees them as real selections
          // and skips this fallback.
          sel.setSelected(true);
        }
      }
      v = selected();
      if (v.isEmpty())
      {
        throw new OiiodDepCountException(m_owner + ": " + getInternalName());
      }
    }
    return v;
  }

  /**
   * Collects the selected selectors into a fresh vector, in insertion order.
   */
  private Vector<OiiodRuleSelector> selected()
  {
    Vector<OiiodRuleSelector> v = new Vector<OiiodRuleSelector>();
    for (OiiodRuleSelector sel : m_vSelectors)
    {
      if (sel.isSelected())
      {
        v.addElement(sel);
      }
    }
    return v;
  }
}
