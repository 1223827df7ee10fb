package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * An action that can also run when an installed home is cloned.
 */
public interface OiilActionCloneCapable
{
  /**
   * Runs the action in clone mode.
   * @param inputs the action inputs
   * @param logObjects receives what the action wants recorded
   * @throws OiilActionException if the action fails
   */
  public void cloneAction(Vector inputs, Vector logObjects) throws OiilActionException;
}
