package oracle.sysman.prov.remoteinterfaces.result;

import oracle.sysman.prov.remoteinterfaces.exception.CommandException;

/**
 * What a command or copy on a node gave: its status, output, error output, exit code and the
 * exception that tells why it failed.
 */
public class CommandResult
{
  private String m_sNode;
  private boolean m_bStatus;
  private Boolean m_oResult;
  private Integer m_oExitCode;
  private String m_sOutStr;
  private String m_sErrStr;
  private CommandException m_oException;

  public CommandResult(String sNode)
  {
    m_sNode = sNode;
  }

  public String getNode()
  {
    return m_sNode;
  }

  public boolean getStatus()
  {
    return m_bStatus;
  }

  public void setStatus(boolean bStatus)
  {
    m_bStatus = bStatus;
  }

  public Boolean getResult()
  {
    return m_oResult;
  }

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

  public void setExitCode(int iExitCode)
  {
    m_oExitCode = Integer.valueOf(iExitCode);
  }

  public String getOutStr()
  {
    return m_sOutStr;
  }

  public void setOutStr(String sOutStr)
  {
    m_sOutStr = sOutStr;
  }

  public String getErrStr()
  {
    return m_sErrStr;
  }

  public void setErrStr(String sErrStr)
  {
    m_sErrStr = sErrStr;
  }

  public CommandException getException()
  {
    return m_oException;
  }

  public void setException(CommandException oException)
  {
    m_oException = oException;
  }
}
