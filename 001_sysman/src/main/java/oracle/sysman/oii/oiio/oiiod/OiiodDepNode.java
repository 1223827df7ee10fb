/*
 * Represents one component in the dependency graph and answers whether it is chosen and what will
 * happen to it. Rules are kept in both directions: m_vRules to its dependees, m_vParentRules from
 * the nodes that name it. Selection is not a stored flag; isSelected walks back through selectors
 * to a top-level selector, and select turns on every rule selector. The status comes from the
 * versions unless setCompStatus overrides it, and resetAll clears this per-pass state before
 * selection is redone.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDepRuleProperty;

/**
 * A component in the dependency graph: a stage component (possibly with an installed version)
 * or a component found only in the install inventory. It holds its rules (to its dependees),
 * the rules that point at it, its install type and the selectors through which it is chosen.
 * <p>
 * Component status: 0 new install, 1 upgrade, 2 reinstall, 3 downgrade (the installed version
 * is kept), 5 already installed and kept. Until set, it follows the installed version.
 */
public class OiiodDepNode
{
  private final OiiiStageCompInvEntry m_stageEntry;
  private OiiiInstallCompInvEntry m_installEntry;
  /**
   * Set from outside with setNotInStage; when true the node counts as already installed (status 5)
   * and never participates.
   */
  private boolean m_bNotInStage;
  private final Vector<OiiodDepRuleNode> m_vRules = new Vector<OiiodDepRuleNode>();
  private final Vector<OiiodDepRuleNode> m_vParentRules = new Vector<OiiodDepRuleNode>();
  /**
   * Holds OiiodTopLevelSelector and OiiodRuleSelector objects mixed, hence the Object element
   * type; isSelected and select tell them apart with instanceof.
   */
  private final Vector<Object> m_vSelectors = new Vector<Object>();
  private OiisDepMode m_installType;
  /**
   * -1 means unset, so getCompStatus derives the status from the versions instead.
   */
  private int m_nCompStatus = -1;
  private boolean m_bSelectedAtDepModeApply;

  /**
   * A node for a stage component.
   * @param entry the stage entry
   */
  public OiiodDepNode(OiiiStageCompInvEntry entry)
  {
    m_stageEntry = entry;
  }

  /**
   * A node for a component of the install inventory.
   * @param entry the installed entry
   */
  public OiiodDepNode(OiiiInstallCompInvEntry entry)
  {
    m_stageEntry = null;
    m_installEntry = entry;
  }

  /** @return the ID of the stage component, or of the installed one for an inventory node */
  public OiiiCompInstallID getCompInstallID()
  {
    // For a stage node the ID is the staged one even after setInstalledVersion, so equals and
    // hashCode stay tied to the staged component.
    return (m_stageEntry != null) ? m_stageEntry.getCompInstallID() : m_installEntry.getCompInstallID();
  }

  /** @return the stage entry, null for an inventory node */
  public OiiiStageCompInvEntry getStageInvEntry()
  {
    return m_stageEntry;
  }

  /** @return the installed version's entry, null when not installed */
  public OiiiInstallCompInvEntry getInstallInvEntry()
  {
    return m_installEntry;
  }

  /** @param ie the entry of the installed version this node replaces or is */
  public void setInstalledVersion(OiiiInstallCompInvEntry ie)
  {
    m_installEntry = ie;
  }

  /** @param b whether the component is only in the install inventory */
  public void setNotInStage(boolean b)
  {
    m_bNotInStage = b;
  }

  /** @return whether the component is only in the install inventory */
  public boolean isNotInStage()
  {
    return m_bNotInStage;
  }

  /**
   * @return whether installing the stage version would replace a later installed version
   */
  public boolean isDownGrade()
  {
    // Without both a stage and an installed entry there is nothing to compare, so such nodes are
    // never downgrades.
    if (m_bNotInStage || m_stageEntry == null || m_installEntry == null)
    {
      return false;
    }
    OiiiVersion installed = m_installEntry.getCompInstallID().getVersion();
    OiiiVersion staged = getCompInstallID().getVersion();
    return installed.laterThan(staged) && !installed.equals(staged, true);
  }

  /** @param rule a rule of this node */
  public void addRule(OiiodDepRuleNode rule)
  {
    m_vRules.addElement(rule);
  }

  /** @return the rules of this node */
  public Vector getRules()
  {
    return m_vRules;
  }

  /** @param rule a rule that has this node as dependee */
  public void addParentRule(OiiodDepRuleNode rule)
  {
    // Duplicates, as judged by the rule's equals, are skipped here but not in addRule.
    if (!m_vParentRules.contains(rule))
    {
      m_vParentRules.addElement(rule);
    }
  }

  /** @return the rules that have this node as dependee */
  public Vector getParentRules()
  {
    return m_vParentRules;
  }

  /** @return the dependee nodes of all rules */
  public Vector getCurrentDeps()
  {
    // A node reached through several rules appears once, in the order first met; contains here
    // goes through OiiodDepNode.equals, which for two nodes is identity.
    Vector<OiiodDepNode> v = new Vector<OiiodDepNode>();
    for (OiiodDepRuleNode rule : m_vRules)
    {
      for (Object o : rule.getDepNodes())
      {
        if (!v.contains(o))
        {
          v.addElement((OiiodDepNode) o);
        }
      }
    }
    return v;
  }

  /** @param mode the install type chosen for this component */
  public void setInstallType(OiisDepMode mode)
  {
    m_installType = mode;
  }

  /** @return the install type, null when none was chosen */
  public OiisDepMode getInstallType()
  {
    return m_installType;
  }

  /**
   * @param sRuleName a rule name
   * @return the property of that rule in the chosen install type, or null
   */
  public OiisDepRuleProperty getDepRuleProperty(String sRuleName)
  {
    return (m_installType == null) ? null : m_installType.getDepRuleProperty(sRuleName);
  }

  /** @param sel the selector of this node as a top-level component */
  public void addSelector(OiiodTopLevelSelector sel)
  {
    m_vSelectors.addElement(sel);
  }

  /** @param sel a selector of this node in a rule of another node */
  public void addSelector(OiiodRuleSelector sel)
  {
    m_vSelectors.addElement(sel);
  }

  /** @param nStatus the component status (see the class comment) */
  public void setCompStatus(int nStatus)
  {
    m_nCompStatus = nStatus;
  }

  /** @return the component status set, else the status that follows from the installed version */
  public int getCompStatus()
  {
    return (m_nCompStatus >= 0) ? m_nCompStatus : getInstallStatus();
  }

  /**
   * @return the status that follows from the installed version: 0 not installed, 1 an older
   *         version is installed, 3 a later one is, 5 this version is installed
   */
  public int getInstallStatus()
  {
    if (m_bNotInStage || m_stageEntry == null)
    {
      return 5;
    }
    if (m_installEntry == null)
    {
      return 0;
    }
    OiiiVersion installed = m_installEntry.getCompInstallID().getVersion();
    OiiiVersion staged = getCompInstallID().getVersion();
    if (installed.equals(staged, true))
    {
      return 5;
    }
    // Once equal versions are ruled out, a staged version later than the installed one gives 1,
    // and every other case gives 3.
    return staged.laterThan(installed) ? 1 : 3;
  }

  /**
   * @return whether the node is chosen: it is a selected top-level component, or a selected
   *         dependee of a rule of a chosen node
   */
  public boolean isSelected()
  {
    return isSelected(new HashSet<OiiodDepNode>());
  }

  boolean isSelected(Set<OiiodDepNode> visited)
  {
    // Set.add returns false for a node already on this walk, which ends a cycle such as A
    // selecting B selecting A instead of recursing without end; that path then counts as not
    // selected.
    if (!visited.add(this))
    {
      return false;
    }
    for (Object sel : m_vSelectors)
    {
      if (sel instanceof OiiodTopLevelSelector)
      {
        return true;
      }
      OiiodRuleSelector rs = (OiiodRuleSelector) sel;
      OiiodDepRuleNode rule = rs.getRuleNode();
      // A rule selector counts only when it is selected, is still one of its rule's children, and
      // the rule's owner is itself chosen, found by recursing with the same visited set; e.g. a
      // dependee selected by a rule of an unchosen node stays unchosen.
      if (rs.isSelected() && rule.getChildren().contains(rs) && rule.getOwner().isSelected(visited))
      {
        return true;
      }
    }
    return false;
  }

  /** Selects the node in every rule that offers it. */
  public void select()
  {
    // Top-level selectors are skipped, so select only affects rules that offer this node; a node
    // with no rule selectors is left as it was.
    for (Object sel : m_vSelectors)
    {
      if (sel instanceof OiiodRuleSelector)
      {
        ((OiiodRuleSelector) sel).setSelected(true);
      }
    }
  }

  /** @param b whether a rule selected this node while install types were applied */
  public void setSelectedAtDepModeApply(boolean b)
  {
    m_bSelectedAtDepModeApply = b;
  }

  /** @return whether a rule selected this node while install types were applied */
  public boolean isSelectedAtDepModeApply()
  {
    return m_bSelectedAtDepModeApply;
  }

  /** Forgets the install type, selections and status of a previous pass. */
  public void resetAll()
  {
    // Clearing the selectors as well means addSelector must be called again for the next pass, or
    // isSelected returns false.
    m_installType = null;
    m_nCompStatus = -1;
    m_bSelectedAtDepModeApply = false;
    m_vSelectors.removeAllElements();
    for (OiiodDepRuleNode rule : m_vRules)
    {
      // Each rule's own selections are cleared too, so no stale choice from the last pass remains
      // in the rule nodes.
      rule.resetSelections();
    }
  }

  /** @return whether the node takes part in the installation: chosen and to be installed */
  public boolean canParticipate()
  {
    int nStatus = getCompStatus();
    // Statuses 3 and 5 keep the installed version, so they never participate; the status test runs
    // before isSelected, which walks the graph.
    return !m_bNotInStage && (nStatus == 0 || nStatus == 1 || nStatus == 2) && isSelected();
  }

  /** @return the selected dependees that the user is asked about, as nodes */
  public Vector getSelectedVisibleDependees()
  {
    Vector<OiiodDepNode> v = new Vector<OiiodDepNode>();
    for (OiiodDepRuleNode rule : m_vRules)
    {
      for (Object o : rule.getChildren())
      {
        OiiodRuleSelector rs = (OiiodRuleSelector) o;
        if (rs.isSelected() && rs.isVisible() && !v.contains(rs.getCompNode()))
        {
          v.addElement(rs.getCompNode());
        }
      }
    }
    return v;
  }

  /** @return the display name of the component with its version */
  public String getDisplayName()
  {
    // Prefers the stage entry, so a stage node shows its staged version; inventory-only nodes fall
    // back to the installed entry.
    OiiiCompInvEntry entry = (m_stageEntry != null) ? m_stageEntry : m_installEntry;
    return entry.getFullDisplayName();
  }

  /**
   * @param id a component ID
   * @param bIgnoreBuild whether build numbers are ignored
   * @return whether the node is that component
   */
  public boolean equals(OiiiCompInstallID id, boolean bIgnoreBuild)
  {
    return getCompInstallID().equals(id, bIgnoreBuild);
  }

  /**
   * A node equals its component ID (so a list of nodes can be searched by ID) and itself.
   * @param obj a component ID or a node
   * @return whether they match
   */
  public boolean equals(Object obj)
  {
    // Comparing with an ID uses the ID's exact equals, while two nodes are equal only when they
    // are the same object.
    if (obj instanceof OiiiCompInstallID)
    {
      return getCompInstallID().equals((OiiiCompInstallID) obj);
    }
    return obj == this;
  }

  /** @return the hash of the component ID */
  public int hashCode()
  {
    return getCompInstallID().hashCode();
  }

  /** @return the display name */
  public String toString()
  {
    return getDisplayName();
  }
}
