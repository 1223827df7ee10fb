package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiip.oiipg.OiipgVendorClusterwareInfo;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Used when adding new nodes to an existing cluster home.
 * For a CRS home this computes the node numbers of the new nodes
 * and stores them in CLUSTER_NEW_NODE_NUMBERS; for any cluster home
 * it rejects new nodes which are already part of the cluster.
 */

public class OiifwClusterHostNameCheckWCCE implements OiifbCondWizOperation
{
  /**
   * Returns 1 when going back or when a check fails, and 0 when every check passes or ORACLE_HOME
   * is not in the inventory.
   */
  private static final Logger _logger = Logger.getLogger(OiifwClusterHostNameCheckWCCE.class.getName());
  private int m_nextInd;
  private OiisVariableOwner m_vo;
  private String[] m_nodeList;  // list of nodes
  private String m_oracleHome;
  private OiicSessionInterfaceManager m_interfaceManager;

  // Constructor
   
  public OiifwClusterHostNameCheckWCCE (OiisVariableOwner vo, int nextInd)
  {
    m_vo = vo;
    m_nextInd = nextInd;
  }

  public void initialize()
    throws OiifbEndIterateException
  {
      m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
      return;
  }

  public void dispose()
  {
  return ;
  }


  /**
   * Returns 1 on back and on any failed check, and 0 otherwise. For a home not yet in the
   * inventory, no check runs.
   */
  public int doOperation(boolean back)
    throws OiifbEndIterateException
  {
    if (back) {
       return 1;
    }

    OiisVariable oOhPath = m_vo.getVariable("ORACLE_HOME");
    m_oracleHome = (String) oOhPath.getValue();

    OiisVariable oOhName = m_vo.getVariable("ORACLE_HOME_NAME");
    String sOhName = (String) oOhName.getValue();

    // Get Installer instances.
    OiiiInstallAreaControl oAreaControl = OiiiInstallAreaControl.getInstallAreaControl();
    OiiiInstallInventory oInventory = oAreaControl.getInstallInventory();
    OiiiOracleHomeInfo oInfo = oInventory.getHomeWithLocation(m_oracleHome);

    // Do a null check for oInfo because it returns null if there is
    // no info available for the OH chosen (could be a new OH).
    if (oInfo != null) {
        // handle crs home
       if (oInfo.isCRSHome()) {
           Vector nodeList = oInfo.getNodeList();
           if ((nodeList != null) && (nodeList.size() > 0)) {
               m_nodeList = new String[nodeList.size()];
               // computeNewNodeNumbers reads m_nodeList, so it must be set and ordered before that
               // call. If the home has no node list, the field keeps whatever value it already
               // had.
               m_nodeList = OiixVectorOps.vect2StrArr(nodeList);
               // Now before sending the list to computeNewNodeNumbers
               // order it
               OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
               m_nodeList = detectCluster.orderNodes(m_nodeList);
           }
           // get the new nodes
           OiisVariable oNewNodeNumbers = m_vo.getVariable("CLUSTER_NEW_NODE_NUMBERS");
           OiisVariable oNewNodes = m_vo.getVariable("CLUSTER_NEW_NODES");
           String [] newNodes = (String[]) oNewNodes.getValue();
           String [] newHostNames = new String[newNodes.length];
           String [] newNodeNumbers;
           try {
               // An unresolvable new node name ends the step here with an error, before any node
               // number is computed or stored.
               newHostNames = OiipgClusterOps.getHostNamesEx(newNodes);
       	       newNodeNumbers = null;
           }
           catch (OiipgClusterException cie) {
               OiifmAlert.displayError(cie.getErrorMessage());
               return 1;
           }
           try {
               newNodeNumbers = new String[newNodes.length];
               // This can return null when the home or CLUSTER_NEW_NODES has no nodes, and that
               // null is then stored as the variable's value.
               newNodeNumbers = computeNewNodeNumbers(newNodes);
           }
           catch (OiifbEndIterateException eie) {
	       return 1;
           }
           try {
           	// A failure to store the numbers is only logged and does not stop the step.
           	oNewNodeNumbers.setValue(newNodeNumbers);
	   } catch (OiisVarSettingException vse) {
               _logger.warning(StringUtil.getStackTrace(vse));
           } catch (OiifbCancelException ce) {
               _logger.warning(StringUtil.getStackTrace(ce));
           }
       }

       // check if any of the CLUSTER_NEW_NODES passed is already in the cluster, gives an error message
       Vector nodeList = oInfo.getNodeList();
       // This check runs for every home with a node list, CRS or not, and after the CRS numbering
       // above.
       if ((nodeList != null) && (nodeList.size() > 0))
       {
           OiisVariable oNewNodes = m_vo.getVariable("CLUSTER_NEW_NODES");
           String [] newNodes = (String[]) oNewNodes.getValue();
           boolean newNodesCheck = true;
           String failedNewNodes = null;
           for (int i=0; i < newNodes.length; i++) {
               // Vector.indexOf compares with equals, so only an exact, case-sensitive name match
               // counts as a duplicate.
               if (nodeList.indexOf(newNodes[i]) > -1) {
                   if (newNodesCheck)
                   {
    	               failedNewNodes = newNodes[i];
    	               newNodesCheck = false;
                   }
                   else
                   {
    	               // All duplicates are gathered into one comma-separated list, for example
    	               // "n3,n5", so a single error names them all.
    	               failedNewNodes = failedNewNodes + "," + newNodes[i];
    	               newNodesCheck = false;
                   }
               }
            }
        

            if (!newNodesCheck)
            {
                String logMsg = null;
                logMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_VALIDATE_CLUSTER_NEW_NODES_ERROR", new String[]{failedNewNodes});
                _logger.info(logMsg);
                OiifmAlert.displayError(logMsg);
                return  1;
            }
        }
    }
     
      return 0;
    
  }

  /**
   * Return the current class name
   *
   * @return      class name
   */
   public String getName()
   {
     return getClass().getName();
   }

  public int getNext()
  {
      return m_nextInd;
  }
 
  /*
   * Computes the node numbers of the new nodes.
   * Throws OiifbEndIterateException if they cannot be obtained.
   */
  private String[] computeNewNodeNumbers(String [] newNodes) 
     throws  OiifbEndIterateException
  {
     // Vendor clusterware supplies fixed numbers per node name. Otherwise numbering continues
     // after the highest existing number, so existing 1, 2, 4 plus two new nodes gives 5 and 6.
     String[] newNodeNumbers = null;
     // if m_nodeList or newNodes is null or empty then
     // null is returned
     if ((m_nodeList != null) && (m_nodeList.length > 0) && 
         (newNodes != null) && (newNodes.length > 0))
     {
    	newNodeNumbers = new String[newNodes.length];
        ClusterInfo oVendorClusterInfo = null;
        Map vndrClusterNodeMap = null;
        boolean bVendorCluster = false;
        
        try
        {
      	  // Vendor clusterware counts as present only when this lookup does not throw
      	  // ClusterInfoException.
      	  oVendorClusterInfo = OiipgVendorClusterwareInfo.getClusterInfo();
      	  vndrClusterNodeMap = oVendorClusterInfo.getClusterNodeMap();
      	  bVendorCluster = true;
      	  _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIPG1108"));
        } 
        catch (ClusterInfoException e)
        {
	      // no vendor clusterware information available
	   	  bVendorCluster = false;
   	      _logger.info(e.getMessage());
   	      _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIPG1107"));
        }
   	    
   	    if (bVendorCluster)
   	    {
   	       StringBuffer sMsgBuf = new StringBuffer("");
   	       boolean bError = false;
   	       
   	       for (int i =0 ; i < newNodes.length; i++)
   	       {
   		      // A new node missing from the vendor map gets null. All missing nodes are collected
   		      // first, so one error lists every one of them.
   		      newNodeNumbers[i] = (String)vndrClusterNodeMap.get(newNodes[i]);
   		      _logger.info("Assigning node number '"+newNodeNumbers[i]+"' to node '"+newNodes[i]+"'");
   		      if (newNodeNumbers[i] == null)
   		      {
   		         bError = true;
   		         String sExp = "The node number cannot be obtained.";
   		         sMsgBuf.append(MessageFormat.format("{0}: {1}\n", new String [] {newNodes[i], sExp}));
   		      }
   		   }
   		   
   		   if (bError)
   		   {
   		      String sMsg = "Unable to get node number for the following nodes:\n"+
   		    		  sMsgBuf.toString()+"\n. "+
   		    		  "The nodes should be added to the underlying vendor clusterware before adding them to the CRS clusterware.";
   		      OiifmAlert.displayError(sMsg);
   		      // The error is shown before throwing. The caller catches this exception and returns
   		      // 1.
   		      throw new OiifbEndIterateException(sMsg);
   		   }
   		}
   	    else
   	    {
   	       //For non-vendor clusterware, new node numbers are given incremental values	
   	       //get the cluster's existing node numbers
   	       String[] existingNodeNumbers = new String[m_nodeList.length];
   	       try
           {
	           ClusterInfo clInfo = new ClusterInfo(m_oracleHome);
	           for (int i=0; i<m_nodeList.length; i++)
	           {
                  // A failure on any single existing node aborts numbering for all new nodes.
                  existingNodeNumbers[i] = clInfo.getNodeNumber(m_nodeList[i]); 
	           }
	       } 
	       catch (ClusterInfoException cie)
	       {
	   		   // This could happen if for some reason we couldn't obtain information
	   		   // from the cluster manager for that CRS home
           	   _logger.warning(StringUtil.getStackTrace(cie));
	   	       // Terminate the session saying that installer was unable to retrieve node numbers.
	   	       // One would have to ensure that cluster manager works.
	   	       String sErr = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_NODE_NUMBER_RETRIEVAL_ERROR");
	   	       m_interfaceManager.logMessage(sErr);
	   	       OiifmAlert.displayError(sErr);
	   	       throw new OiifbEndIterateException(sErr);
	       }
   	       int highestNodeNumber = getHighestNodeNumber(existingNodeNumbers);
   	      
           //new node numbers are incremental
           for (int i =0 ; i < newNodes.length; i++)
           {
              highestNodeNumber++;
              newNodeNumbers[i] = Integer.toString(highestNodeNumber);
              _logger.info("Assigning node number '"+newNodeNumbers[i]+"' to node '"+newNodes[i]+"'");
      	   }
   	    }
     }
     return newNodeNumbers;
  }
  
  private int getHighestNodeNumber(String[] nodeNumbers)
  { 
	 // Returns 0 for a null or empty array, so the first new node gets number 1. A null or
	 // non-numeric entry makes parseInt throw NumberFormatException, which is not caught here.
	 int highest = 0;
     if (nodeNumbers != null && nodeNumbers.length > 0)
     {
        // Starting from the first entry rather than 0 keeps the result right when every number is
        // negative.
        highest = Integer.parseInt(nodeNumbers[0]);
       
        for (int i =0; i< nodeNumbers.length; i++)
        {
    	   if (Integer.parseInt(nodeNumbers[i])  > highest)
    	   {
    	      highest = Integer.parseInt(nodeNumbers[i]);
    	   }
        }
     }
     
     return highest;
  }
}
