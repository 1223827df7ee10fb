/*
 * Reports a failed SSH setup or test, and may carry two maps keyed by node name: one holds the
 * failed command text and the other the CommandException thrown there. The three simple
 * constructors leave both maps empty, so the lookups then return null or an empty array.
 */
package oracle.sysman.prov.ssh;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.prov.remoteinterfaces.exception.CommandException;

/**
 * SSHSetupException - Exception to report a problem that occurred during the SSH setup or test operation.
 * 
 */

public class SSHSetupException extends OiixException {
  private Map commandResults = new HashMap();
  private Map commandExceptions = new HashMap();
  

  /**
   * Constructor
   */
  public SSHSetupException(Throwable ee) {
    super(ee);
  }
  
  /**
   * Constructor
   */
  public SSHSetupException(String message) {
    super(message);
  }
  
  /**
   * Constructor
   */
  public SSHSetupException(String sID, String message) {
    super(sID, message);
  }
  
  /**
   * Do not want to pass a reference of the object, instead create a copy of
   * the original object
   */
  public SSHSetupException(String errorID, Map r_commandResults, Map r_commandExceptions) {
    super(errorID);
    // Copies each entry into this object's own maps, so later changes to the caller's maps do not
    // show here. Every value must be a non-null String, or the cast or new String throws.
    Iterator it = r_commandResults.keySet().iterator();
    while (it.hasNext()) {
      String key1 = (String)it.next();
      String tmpVal = (String)r_commandResults.get(key1);
      String val1 = new String(tmpVal);
      commandResults.put(key1, val1);
    }
    
    Iterator ite = r_commandExceptions.keySet().iterator();
    while (ite.hasNext()) {
      String key1 = (String)ite.next();
      // Exceptions are stored by reference, not copied; a value that is not a CommandException
      // fails the cast.
      CommandException cxe = (CommandException)r_commandExceptions.get(key1);
      commandExceptions.put(key1, cxe);
    }
  }
  

  /**
   * Returns null when nodeName is null or the node has no recorded exception.
   */
  public Throwable getExceptionOnNode(String nodeName) {
    Throwable cause = null;
    if (nodeName != null && commandExceptions != null) {
      CommandException ex = (CommandException)commandExceptions.get(nodeName);
      cause = ex;
    }
    return cause;
  }
  

  public String getFailedCommandForNode(String nodeName) {
 
    if (nodeName == null)
      return null;
    
    if (commandResults == null)
      return null;
    
    return (String)commandResults.get(nodeName);
  }
  

  public String[] getFailedNodes() {
    if (commandResults == null)
      return null;
    
    // The nodes are the keys of the command-results map only, so a node that has just an exception
    // entry is not listed.
    return (String[])commandResults.keySet().toArray(new String[0]);
  }

}
