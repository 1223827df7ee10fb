package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/*
 * This class does the instantiation of the add-node root script for a component during addNode
 **/
public class OiipgAddNodeInstantiate {
    
  private static final Logger _logger = Logger.getLogger(OiipgAddNodeInstantiate.class.getName());
  /**
   * Default delimiter; the property oracle.installer.rootaddnode.delimiter overrides it.
   */
  private String INSTANTIATE_DELIMITER = "%";
  private String NEW_NODES = "%slNewNodes%";
  private String PRIVATE_NODES = "%slPrivateNodes%";
  private String ORACLE_HOME_VAR = "%sOracleHome%";
  private String DELETED_NODES = "%slDelNodes%";
  private String HOST_NAMES = "%slHostNames%";
  private static String ADDNODE_UNIX_SCRIPT = "rootaddnode.sh";
  private String ADDNODE_UNIX_INSTANTIATE_SCRIPT = "install/rootaddnode.sbs";
  private String ADDNODE_WIN_INSTANTIATE_SCRIPT = "install/crssetup.add.sbs";
  private static String ADDNODE_WIN_SCRIPT = "crssetup.add.bat";
  /**
   * Value variables pair with the search strings by index: by default CLUSTER_NEW_NODES fills
   * %slNewNodes% and ORACLE_HOME fills %sOracleHome%.
   */
  private String[] S_ASVALUE_VARS = {"CLUSTER_NEW_NODES", // table lsNewNodes
                                    "ORACLE_HOME" // string
                                   };

  /**
   * Platform group -1 is Unix and -3 is Windows. Any other group yields null unless the destn
   * property is set.
   */
  public static String getAddNodeScript() {
    
    int platGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());
    String destScript = null;
    if (platGroup == OiixPlatform.UNIX_GROUP)
       destScript = ADDNODE_UNIX_SCRIPT;
    else if (platGroup == OiixPlatform.WINDOWS_GROUP)
            destScript = ADDNODE_WIN_SCRIPT;

    return System.getProperty("oracle.installer.rootaddnode.destn", destScript);
  }

  /**
   * 
   * @param session the session associated with the current install.
   */
  public void instantiate(OiicPullSession session){
    
    int platGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());
    String sourceScript = null;
    String destScript = null;
    if (platGroup == OiixPlatform.UNIX_GROUP){
       sourceScript = ADDNODE_UNIX_INSTANTIATE_SCRIPT;
       destScript = ADDNODE_UNIX_SCRIPT;
    }
    else if (platGroup == OiixPlatform.WINDOWS_GROUP) {
       sourceScript = ADDNODE_WIN_INSTANTIATE_SCRIPT;
       destScript = ADDNODE_WIN_SCRIPT;
    }

    // System properties override both the template and the output script name.
    sourceScript = System.getProperty("oracle.installer.rootaddnode.source", sourceScript);
    destScript = System.getProperty("oracle.installer.rootaddnode.destn", destScript);

    OiisVariable oOhLoc = session.getSessionContext().getVariable("ORACLE_HOME");
    String sOhLoc = (String) oOhLoc.getValue();
   
    // Both paths are relative to ORACLE_HOME.
    String sInstSource = OiixPathOps.concatPath(sOhLoc, sourceScript);
    String sInstDest = OiixPathOps.concatPath(sOhLoc, destScript);

    File addNodeRootFile = new File(sInstSource);
    // If the template is missing, only an info message is logged and no script is written.
    if (addNodeRootFile.exists()){
      String [] asVars = { NEW_NODES, ORACLE_HOME_VAR };
      String[] asValueVars = S_ASVALUE_VARS;

      String sValueVars = System.getProperty("oracle.installer.rootaddnode.value_vars");
      if( sValueVars  != null )
      asValueVars = OiixFunctionOps.explodeString(sValueVars ,",");

      String sVarsToReplace = System.getProperty("oracle.installer.rootaddnode.vars");
      if( sVarsToReplace  != null )
      asVars = OiixFunctionOps.explodeString(sVarsToReplace  ,",");
    
      String[] asValues = getValuesForVars( session.getSessionContext(),asValueVars);
      HashMap searchReplaceMap = getSearchReplaceMap(asVars, asValues);
      String sDelimiter = System.getProperty("oracle.installer.rootaddnode.delimiter", INSTANTIATE_DELIMITER);
      try {
        // Read or write failures are only logged at info level and not rethrown, so the caller
        // cannot see them.
        OiixFileOps.instantiateFile(sInstSource, sInstDest, searchReplaceMap, sDelimiter);
        // Permissions are set only on Unix; 0755 gives the owner rwx and everyone else r-x.
        if (platGroup == OiixPlatform.UNIX_GROUP) {
          //approximately equivalent to chmod 755
          OiixFileOps.changePermissions(sInstDest,"0755");
        }
      }
      catch (FileNotFoundException fe) {
        _logger.info(fe.getMessage());
      }
      catch (IOException ioex) {
        _logger.info(ioex.getMessage());
      }
    }
    else{
       String sMsg = sInstSource + " does not exist."+
                     " Instantiation is skipped.";
       _logger.info(sMsg);
    }
  }

  /**
  * creates search replace map
  *
  * @param asVarsToReplace Variables string to be replaced
  * @param asValues Value string to replace the above variable string
  * @return returns the search replace map
  */
  private HashMap getSearchReplaceMap(String[] asVarsToReplace, String[] asValues) {
    // asValues must be at least as long as asVarsToReplace.
    HashMap oSearchReplaceMap = new HashMap();
    for (int i = 0; i < asVarsToReplace.length; i++) {
      // Keys are lowercased, e.g. "%slNewNodes%" becomes "%slnewnodes%"; two names that differ
      // only in case share one entry, and the later one wins.
      oSearchReplaceMap.put(asVarsToReplace[i].toLowerCase(), asValues[i]);
    }
    return oSearchReplaceMap;
  }

  /**
   * returns variable values
   *
   * @param vo Variable owner
   * @param asValueVars Value variables to return the values for
   * @return Variable Value String
   */
  private String[] getValuesForVars(OiisVariableOwner vo, String[] asValueVars) {
    String[] asValues = new String[asValueVars.length];
    // CLUSTER_NEW_NODE_NUMBERS is read on every call, even when CLUSTER_NEW_NODES is not
    // requested.
    OiisVariable oClusterNewNodeNumbers = vo.getVariable("CLUSTER_NEW_NODE_NUMBERS");//Get from the session context
    String[] asClusterNodeNumbers = (String[])oClusterNewNodeNumbers.getValue();
    for (int i = 0; i < asValueVars.length; i++) {
      OiisVariable oVar = vo.getVariable(asValueVars[i]);
      Object o = oVar.getValue();
      // A variable with no value is replaced by an empty string.
      if (o == null) {
        asValues[i] = "";
      }
      else if (oVar.getType() == OiisVariable.STRINGLIST) {
        String[] asVal = (String[])o;

        String sVarName = oVar.getName();
        // Node names are interleaved with their numbers, e.g. {"n3","n4"} with {"3","4"} gives
        // "n3,3,n4,4".
        if (sVarName.equals("CLUSTER_NEW_NODES")){
        //A comma separated list of new nodes, each followed by its node number
        	asValues[i] = OiixFunctionOps.implodeList(getVariableWithNumbers(asVal, asClusterNodeNumbers), ",");
        }
        else{
        //A comma separated list of the values
        	asValues[i] = OiixFunctionOps.implodeList(asVal, ",");
        }
      }
      else {
        asValues[i] = o.toString();
      }
    }
    return asValues;
  }

  /**
  * Adds node numbers to nodes and returns the result as an array of alternating node, node number entries
  *
  * @param varString Node names
  * @param numString Node numbers
  * @return An array of result nodes with the corresponding node numbers attached
  */
  private String[] getVariableWithNumbers(String[] varString, String[] numString) {
    // Null is returned unless both arrays are non-empty and equal in length.
    String[] combinedArray = null;

    // both arrays should have non-null values and the sizes of the arrays should be equal
    if (varString != null && varString.length > 0 && numString != null && numString.length > 0 &&
        numString.length == varString.length) {
      // For each new node, add the corresponding node number
      int combinedArrayLength = 2 * varString.length;
      combinedArray = new String[combinedArrayLength];


      // Each step writes two slots, so for 2 nodes j ends at 4, which is the array length.
      for (int i = 0, j = 0; (i < varString.length) && (j < combinedArrayLength); i++) {
        combinedArray[j++] = varString[i];
        combinedArray[j++] = numString[i];
      }
    }

    return combinedArray;
  }
}
