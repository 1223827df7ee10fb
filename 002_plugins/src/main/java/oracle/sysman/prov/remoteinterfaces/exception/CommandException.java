/*
 * Carries the node where a command failed, along with the message and optional cause that
 * Exception already holds. An optional message id and an error level can be added. The two
 * constructors without an id leave the id null, and the error level stays 0 until setErrLevel is
 * called.
 */
package oracle.sysman.prov.remoteinterfaces.exception;

/**
 * A command that failed on a node. The message id, where given, is the PROV-nnnnn id of the
 * message; the error level tells how bad the failure is (higher is worse).
 */
public class CommandException extends Exception
{
  private String m_sNode;
  /**
   * Null unless one of the constructors that take an id was used.
   */
  private String m_sID;
  /**
   * The level is set only through setErrLevel, never by a constructor.
   */
  private int m_iErrLevel;

  /** @param sNode the node @param sMessage the message */
  public CommandException(String sNode, String sMessage)
  {
    super(sMessage);
    m_sNode = sNode;
  }

  /** @param sNode the node @param sMessage the message @param oCause the cause */
  public CommandException(String sNode, String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
    m_sNode = sNode;
  }

  /** @param sNode the node @param sID the message id @param sMessage the message */
  public CommandException(String sNode, String sID, String sMessage)
  {
    super(sMessage);
    m_sNode = sNode;
    m_sID = sID;
  }

  /** @param sNode the node @param sID the message id @param sMessage the message @param oCause the cause */
  public CommandException(String sNode, String sID, String sMessage, Throwable oCause)
  {
    super(sMessage, oCause);
    m_sNode = sNode;
    m_sID = sID;
  }

  /**
   * The PROV-nnnnn id of the message, or null.
   */
  public String getID()
  {
    return m_sID;
  }

  /** @param iErrLevel the error level */
  public void setErrLevel(int iErrLevel)
  {
    m_iErrLevel = iErrLevel;
  }
}
