/*
 * Reports a failed undo of SSH setup, with the same per-node maps of failed command text and
 * CommandException. It extends Exception directly, so the errorID becomes the plain message.
 */
package oracle.sysman.prov.ssh;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.sysman.prov.remoteinterfaces.exception.CommandException;

public class UndoSSHSetupException extends java.lang.Exception
{

  private Map commandResults = new HashMap();
  private Map commandExceptions = new HashMap();


  /**
   *
   * Constructs an <code>UndoSSHSetupException</code> wrapping the given exception.
   * @param ee the cause.
   */
  public UndoSSHSetupException( java.lang.Exception ee)
  {
    super(ee);
  }

  public UndoSSHSetupException(java.lang.String msg)
  {
    super(msg);
  }

  public UndoSSHSetupException(java.lang.String errorID, Map r_commandResults, Map r_commandExceptions)
  {
    super(errorID);
    // Takes a copy of each result string into this object's map; a null or non-String value throws
    // while the copy is made.
    Iterator it = r_commandResults.keySet().iterator();
    while (it.hasNext())
    {
      java.lang.String key1 = (java.lang.String) it.next();
      java.lang.String tmpVal = (java.lang.String) r_commandResults.get(key1);
      java.lang.String val1 = new java.lang.String(tmpVal);
      commandResults.put(key1,val1);
    }
    Iterator ite = r_commandExceptions.keySet().iterator();
    while (ite.hasNext())
    {
      java.lang.String key1 = (java.lang.String) ite.next();
      // The CommandException objects are shared with the caller's map, not cloned.
      CommandException cxe = (CommandException) r_commandExceptions.get(key1);
      commandExceptions.put(key1,cxe);
    }

  }

  public Throwable getExceptionOnNode(java.lang.String nodeName)
  {
    Throwable cause = null;
    if(nodeName != null && commandExceptions != null)
    {
      CommandException ex = (CommandException)commandExceptions.get(nodeName);
	   cause = ex;
    }
    return cause;
  }

  /**
   * Returns null for a null node name or for a node with no failed command.
   */
  public java.lang.String getFailedCommandForNode(java.lang.String nodeName)
  {
 
    if(nodeName == null)
    {
      return null;
    }

    return (java.lang.String)commandResults.get(nodeName);
  }

  public java.lang.String[] getFailedNodes()
  {
    // Returns an empty array when the exception was built from only a message or a cause.
    return (java.lang.String[]) commandResults.keySet().toArray(new java.lang.String[0]);
  }


}
//UndoSSHSetupException
