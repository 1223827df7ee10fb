/*
 * Carries the result for one node's one-or-more rule, so the rule can be judged once every node
 * has been visited. The dependees are sorted by whether they are selected and whether they were
 * found in the stage or inventory, and messages are kept for those not found. The fields are
 * public and hold the passed vectors directly, with no copy or null check, so any holder of the
 * same vectors sees later changes.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.util.Vector;

/**
 * What one one-or-more rule of a node found while install types were applied; it is decided
 * after all nodes have been visited.
 */
public class OiiodOneorMoreDepNodeInfo
{
  /** The node whose rule this is. */
  public OiiodDepNode _node;
  /** Selected dependees found neither in the stage nor in the inventory. */
  public Vector _notInInvSelectedOneOrMoreComps;
  /** Selected dependees that were found. */
  public Vector _inInvSelectedOneOrMoreComps;
  /** Unselected dependees that were found. */
  public Vector _inInvNonSelectedOneOrMoreComps;
  /** Messages for the selected dependees not found. */
  public Vector _selectedOneOrMoreCompsMsgs;
  /** Messages for the unselected dependees not found. */
  public Vector _nonSelectedOneOrMoreCompMsgs;

  /**
   * @param node the node
   * @param notInInvSelected selected dependees not found
   * @param inInvSelected selected dependees found
   * @param inInvNonSelected unselected dependees found
   * @param selectedMsgs messages for the selected ones not found
   * @param nonSelectedMsgs messages for the unselected ones not found
   */
  public OiiodOneorMoreDepNodeInfo(OiiodDepNode node, Vector notInInvSelected, Vector inInvSelected,
                                   Vector inInvNonSelected, Vector selectedMsgs, Vector nonSelectedMsgs)
  {
    _node = node;
    _notInInvSelectedOneOrMoreComps = notInInvSelected;
    _inInvSelectedOneOrMoreComps = inInvSelected;
    _inInvNonSelectedOneOrMoreComps = inInvNonSelected;
    _selectedOneOrMoreCompsMsgs = selectedMsgs;
    _nonSelectedOneOrMoreCompMsgs = nonSelectedMsgs;
  }
}
