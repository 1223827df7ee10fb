/*
 * Reads the home, home name and local node from the session context once. Then, for each remote
 * node in order, it builds a line of variable assignments and hands it to one shared
 * OiipgClusterRunCmd. Progress goes to the log and, when one is given, to the listener.
 * Remote-operation and remote-file failures are caught per node and recorded in the session-wide
 * remote success flag. The run command object is disposed after the last node.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Runs the install actions of a session on the remote nodes of a cluster: on each node the
 * installer is started for the session's home with that node as its local node (see
 * OiipgClusterRunCmd.runCmd). A node that fails is logged and marks the remote operations as
 * unsuccessful; the other nodes still run.
 */
public class OiipgClusterExecution
{
  private static final Logger _logger = Logger.getLogger(OiipgClusterExecution.class.getName());

  private final OiicInstallTimeSession m_oSession;
  private final OiifrProgressActionListener m_oListener;

  private OiipgClusterExecution(OiicInstallTimeSession oSession, OiifrProgressActionListener oListener)
  {
    m_oSession = oSession;
    m_oListener = oListener;
  }

  /**
   * @param oSession the session whose actions are run
   * @param oListener receives the status of each node, or null
   * @return the executor
   */
  public static OiipgClusterExecution getClusterExecutionObj(OiicInstallTimeSession oSession,
                                                             OiifrProgressActionListener oListener)
  {
    return new OiipgClusterExecution(oSession, oListener);
  }

  /**
   * Runs the actions on each node in turn.
   *
   * @param asNodes the remote nodes
   */
  public void executeClusterActions(String[] asNodes)
  {
    OiicSessionContext oContext = m_oSession.getSessionContext();
    // A missing variable gives null, which then appears as the text null in the command.
    String sHome = (String)oContext.getVarValue("ORACLE_HOME");
    String sHomeName = (String)oContext.getVarValue("ORACLE_HOME_NAME");
    String sLocalNode = (String)oContext.getVarValue("LOCAL_NODE");
    OiipgClusterRunCmd oRunCmd = new OiipgClusterRunCmd();
    // A null node array runs nothing but still reaches dispose.
    for (int i = 0; asNodes != null && i < asNodes.length; i++)
    {
      String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_START_REMOTE_OPERATIONS",
                                                 new String[] { asNodes[i] });
      _logger.info(sMsg);
      if (m_oListener != null)
      {
        m_oListener.setStatus(sMsg);
      }
      // For home /h, home name H and node n2 this gives "ORACLE_HOME=/h" "ORACLE_HOME_NAME=H"
      // LOCAL_NODE=n2; only the two home assignments are quoted.
      String sCmd = "\"ORACLE_HOME=" + sHome + "\" \"ORACLE_HOME_NAME=" + sHomeName + "\" LOCAL_NODE=" + asNodes[i];
      try
      {
        oRunCmd.runCmd(sCmd, new String[] { asNodes[i] }, sHomeName, sLocalNode);
      }
      catch (OiipgRemoteOpsException e)
      {
        _logger.warning(e.getErrorMessage());
        // The flag is only set to false here, so a later node's success does not clear an earlier
        // failure.
        OiicPullSession.setRemoteOperationSuccess(false);
      }
      catch (OiipgRemoteFileOperationException e)
      {
        _logger.warning(e.getErrorMessage());
        OiicPullSession.setRemoteOperationSuccess(false);
      }
    }
    // removes the installer copied to the nodes
    oRunCmd.dispose();
  }
}
