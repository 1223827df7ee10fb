package oracle.sysman.oip.oipc.oipcp;

import oracle.sysman.oip.oipc.oipcr.OipcrRulesEngineInitException;

/**
 * Runs the prerequisite checks of an entry point and tells its listeners about them.
 */
public interface OipcpIPrereqChecker
{
  /**
   * Reads the rule maps, knowledge source definitions and prerequisite input.
   *
   * @throws OipcrRulesEngineInitException if they cannot be read
   */
  public void initialize() throws OipcrRulesEngineInitException;

  /** @param oListener receives the events of every later run */
  public void addPrereqListener(OipcpIPrereqListener oListener);

  /** @param asNodes the remote nodes of a cluster install */
  public void setRemoteNodes(String[] asNodes);

  /** @param bFlag whether executeRemotePrereqs is to run */
  public void setExecuteRemotePrereqs(boolean bFlag);

  /**
   * Runs the checks of the entry point (or of the entry points that the mode of that name lists
   * in prerequisite.properties) on this host.
   *
   * @param sEntryPoint the entry point or mode; empty for the entry_point property
   * @throws OipcpPrereqExecException if there are no checks to run
   */
  public void executePrereqs(String sEntryPoint) throws OipcpPrereqExecException;

  /**
   * Runs the checks on the remote nodes.
   *
   * @param sEntryPoint the entry point or mode
   * @throws OipcpPrereqExecException if they cannot be run
   */
  public void executeRemotePrereqs(String sEntryPoint) throws OipcpPrereqExecException;

  /**
   * @param sNode a node name
   * @return the results on that node, null if there are none
   */
  public OipcpIPrereqResultsSummary getPrereqResultObj(String sNode);

  /** @return the listener a progress display reports to */
  public OipcpIProgressUIListener getProgressUIListener();

  /** @return the results of the last local run */
  public OipcpIPrereqResultsSummary getResultsSummary();

  /** Drops the listeners and the knowledge gathered. */
  public void dispose();
}
