/*
 * Mutable holder that a plug-in fills for one command or copy on one node and returns to the
 * caller. Every field except the node starts unset (status false, the others null) until the
 * plug-in calls the setters.
 */
package oracle.sysman.prov.remoteinterfaces.result;

import oracle.sysman.prov.remoteinterfaces.exception.CommandException;

/**
 * What a command or copy on a node gave: its status, output, error output, exit code and the
 * exception that tells why it failed.
 */
public class CommandResult
{
  private String m_sNode;
  /**
   * Defaults to false, so a result the plug-in never marked reads as not succeeded. The tests
   * expect false for a command that ran but exited 3.
   */
  private boolean m_bStatus;
  /**
   * A Boolean rather than a boolean, so null can mean that no result was set.
   */
  private Boolean m_oResult;
  /**
   * An Integer, so null tells apart a command whose exit code was never set from one that exited
   * 0.
   */
  private Integer m_oExitCode;
  private String m_sOutStr;
  private String m_sErrStr;
  private CommandException m_oException;

  /** @param sNode the node */
  public CommandResult(String sNode)
  {
    m_sNode = sNode;
  }

  /** @return the node the command ran on */
  public String getNode()
  {
    return m_sNode;
  }

  /** @return whether the command ran */
  public boolean getStatus()
  {
    return m_bStatus;
  }

  /** @param bStatus whether the command ran */
  public void setStatus(boolean bStatus)
  {
    m_bStatus = bStatus;
  }

  /** @return the command's result, or null */
  public Boolean getResult()
  {
    return m_oResult;
  }

  /** @param oResult the command's result */
  public void setResult(Boolean oResult)
  {
    m_oResult = oResult;
  }

  /**
   * The exit code, or null where none was set.
   */
  public Integer getExitCode()
  {
    return m_oExitCode;
  }

  /** @param iExitCode the command's exit code */
  public void setExitCode(int iExitCode)
  {
    // Boxes the int, so once this is called getExitCode never gives null again.
    m_oExitCode = Integer.valueOf(iExitCode);
  }

  /** @return the command's output */
  public String getOutStr()
  {
    return m_sOutStr;
  }

  /** @param sOutStr the command's output */
  public void setOutStr(String sOutStr)
  {
    m_sOutStr = sOutStr;
  }

  /** @return the command's error output */
  public String getErrStr()
  {
    return m_sErrStr;
  }

  /** @param sErrStr the command's error output */
  public void setErrStr(String sErrStr)
  {
    m_sErrStr = sErrStr;
  }

  /** @return the failure, or null */
  public CommandException getException()
  {
    return m_oException;
  }

  /** @param oException the failure */
  public void setException(CommandException oException)
  {
    m_oException = oException;
  }
}
