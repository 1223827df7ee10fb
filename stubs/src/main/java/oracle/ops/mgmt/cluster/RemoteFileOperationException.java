/*
 * Stand-in for the clusterware API that no registry serves: only the members the project calls,
 * written from their callers. The cluster it presents is this machine alone.
 */
package oracle.ops.mgmt.cluster;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multi-node operation failed on some nodes: it holds a status for each node of the call,
 * 0 when the node succeeded, 1 with an error message, 2 with an exception.
 */
public class RemoteFileOperationException extends Exception
{
  private final Map<String, Object[]> m_results = new LinkedHashMap<String, Object[]>();

  /** @param sMessage the message */
  public RemoteFileOperationException(String sMessage)
  {
    super(sMessage);
  }

  /** Records the outcome on a node (status 0, 1 or 2 with its message or exception). */
  void setResult(String sNode, int iStatus, String sError, Exception oException)
  {
    m_results.put(sNode, new Object[] { Integer.valueOf(iStatus), sError, oException });
  }

  private Object[] getResult(String sNode) throws NoSuchNodeException
  {
    Object[] result = m_results.get(sNode);
    if (result == null)
    {
      throw new NoSuchNodeException("Node " + sNode + " was not part of this operation");
    }
    return result;
  }

  /** 0 when the operation succeeded on the node, 1 for an error message, 2 for an exception. */
  public int getStatus(String sNode) throws NoSuchNodeException
  {
    return ((Integer)getResult(sNode)[0]).intValue();
  }

  /** The error message of a node with status 1 (null otherwise). */
  public String getErrorMessage(String sNode) throws NoSuchNodeException
  {
    return (String)getResult(sNode)[1];
  }

  /** The exception of a node with status 2 (null otherwise). */
  public Exception getException(String sNode) throws NoSuchNodeException
  {
    return (Exception)getResult(sNode)[2];
  }
}
