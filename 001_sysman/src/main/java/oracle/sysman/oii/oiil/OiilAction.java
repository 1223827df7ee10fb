package oracle.sysman.oii.oiil;

import java.util.Vector;

/**
 * An action of an action library. The installer runs it at install time (and records its log
 * objects) and replays it with the recorded log objects at deinstall time.
 */
public interface OiilAction
{
  /**
   * Runs the action.
   * @param inputs the action inputs (OiilActionInputElement)
   * @param logObjects receives what the action wants recorded for its deinstall
   * @throws OiilActionException if the action fails
   */
  public void installAction(Vector inputs, Vector logObjects) throws OiilActionException;

  /**
   * Runs the action in rollback mode, saving what it overwrites.
   * @param inputs the action inputs
   * @param logObjects receives what the action wants recorded for its deinstall
   * @param backupObjects receives the backups of what the action changed
   * @throws OiilActionException if the action fails
   */
  public void saveAndInstallAction(Vector inputs, Vector logObjects, Vector backupObjects)
    throws OiilActionException;

  /**
   * Undoes the action with the objects recorded when it was installed.
   * @param inputs the recorded inputs, instantiated for the home
   * @param logObjects the recorded log objects
   * @throws OiilDeinstallException if the undo fails
   */
  public void deinstallAction(Vector inputs, Vector logObjects) throws OiilDeinstallException;

  /**
   * @param inputs the action inputs
   * @return a readable description of what the action would do with these inputs
   */
  public String getDescription(Vector inputs);
}
