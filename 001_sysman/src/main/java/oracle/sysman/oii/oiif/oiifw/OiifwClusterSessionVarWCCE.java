/*
 * Fills the cluster session variables from the oracle.installer.clusterlist system property, or
 * from CLUSTER_NODES when that property is unset. The first node becomes LOCAL_NODE and the rest
 * become the remote nodes. On backward traversal it only clears these variables, and only while
 * forming a cluster. Going forward it runs only when forming a cluster or when cloning through the
 * API. It records the node list in the shared OiicClusterInstallInfo and in the home's inventory
 * entry, may warn about a shared inventory, fills REMOTE_CLEAN_MACHINES, and logs a per-node
 * status report built by getNodeStatus.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.InvalidNodeListException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.sysman.oii.oiic.OiicClusterInstallInfo;
import oracle.sysman.oii.oiic.OiicIClusterNode;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterInvSetup;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * OiifwClusterSessionVarWCCE
 * 
 * This class sets cluster specific session variables (CLUSTER_NODES,
 * LOCAL_NODE, REMOTE_NODES, REMOTE_CLEAN_MACHINES) from the cluster list
 * property or from the CLUSTER_NODES session variable.
 */

public class OiifwClusterSessionVarWCCE implements OiifbWizOperation
{
  private static final Logger _logger=
          Logger.getLogger(OiifwClusterSessionVarWCCE.class.getName());
  private OiisVariableOwner m_vo;
  private OiicSessionInterfaceManager m_interfaceManager = null;
  /**
   * Falls back to "\n" when the property is missing; it separates the lines of the status report
   * that is logged.
   */
  private final String m_sLineSeparator = 
    System.getProperty("line.separator", "\n");
 
  /**
   * Constructor
   *
   * @param vo - Variable owner (to invoke methods on)
   */
  public OiifwClusterSessionVarWCCE(OiisVariableOwner vo)
  {
    // Every session variable this operation reads or writes is looked up through this owner.
    m_vo = vo;
  }

  @Override
  public void initialize()
  {
    // Fetched at initialize rather than at construction, so it reflects the manager current when
    // the wizard starts the step.
    m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
  }

  @Override
  public int doOperation(boolean isBack) throws OiifbEndIterateException
  {
    // Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
    // case; when true, the shared-inventory warning below is skipped.
    boolean ignoreSharedInventory =  Boolean.getBoolean("oracle.installer.ignoreSharedInventory");
    // With null as the default, a missing profile entry leaves the warning with only its first
    // description paragraph.
    String metalink_loc = DefaultOraparamIni.getOraparamProfileString("METALINK_NOTE_FOR_SHARED_INVENTORY",null);

    if (isBack)
    {
      // Backward traversal clears the cluster variables and the cluster info only when forming a
      // cluster, so the next forward pass starts from no nodes.
      if ( Boolean.getBoolean("oracle.srvm.formCluster") )
      {
        try
        {
          String[] oEmptyArray = new String[0];
          OiisVariable oNodeNames = m_vo.getVariable("CLUSTER_NODES");
          oNodeNames.setValue(oEmptyArray);
          OiicClusterInstallInfo clusterInfo = OiicClusterInstallInfo.getClusterInstallInfo();
          clusterInfo.setClusterNodes(oEmptyArray);

          OiisVariable oLocalNodeVar = m_vo.getVariable("LOCAL_NODE");
          // LOCAL_NODE holds a single name, so it is reset to an empty string while the other
          // variables get empty arrays.
          oLocalNodeVar.setValue("");

          OiisVariable oRemoteNodesVar = m_vo.getVariable("REMOTE_NODES");
          oRemoteNodesVar.setValue(oEmptyArray);

          OiisVariable  oRemoteCleanMachinesVar = m_vo.getVariable("REMOTE_CLEAN_MACHINES");
          oRemoteCleanMachinesVar.setValue(oEmptyArray);            
        }
        catch(OiisVarSettingException oOvse)
        {
          // Failures while clearing are only logged; the method still returns 1 below.
          _logger.warning(StringUtil.getStackTrace(oOvse));
        }
        catch(OiifbCancelException oOce)
        {
          _logger.warning(StringUtil.getStackTrace(oOce));
        }
      }

      // Backward traversal returns 1 whether or not anything was cleared.
      return 1;
    }

    boolean bIsClone = OiixFunctionOps.isCloneMode();
    boolean isAPI = Boolean.getBoolean("oracle.installer.ouiApiMode");
    boolean bFormCluster = Boolean.getBoolean("oracle.srvm.formCluster");

    _logger.info("oracle.srvm.formCluster:" +bFormCluster);

    //Run only when forming a cluster, or in Clone mode through the
    // API
    if ( !bFormCluster && !(bIsClone && isAPI) ) {
      // Example: formCluster false, clone true, API mode false gives an immediate 0 with no
      // variable touched.
      return 0;
    }

    //retrieve the CLUSTER_NODES
    try
    {
      OiisVariable oNodeNames = m_vo.getVariable("CLUSTER_NODES");
      // The system property takes precedence; CLUSTER_NODES is only read when the property is
      // unset.
      String clusterNodes = System.getProperty("oracle.installer.clusterlist");
      if (clusterNodes == null && oNodeNames != null && oNodeNames.getValue() != null)
      {
        String[] cNodes = (String[])oNodeNames.getValue();
        // Example: {"n1","n2"} becomes "n1|n2".
        clusterNodes = OiixFunctionOps.implodeList(cNodes, "|");
        if (cNodes.length > 0)
        {
          // Written back only for a non-empty array, so later runs read the list from the
          // property; an empty array gives an empty string that fails the check below.
          System.setProperty("oracle.installer.clusterlist", clusterNodes);
        }
      }
      if (!StringUtil.isNullOrEmpty(clusterNodes, true))
      {
        /*
         * There is a clusterlist. Set the Nodelist, with
         * the localnode as the first element in the list.
         */
        _logger.finest("clusterlist = "+ clusterNodes + "\n");
        String clusterNodesArr[] =
                OiixFunctionOps.explodeString(clusterNodes, "|");
        // The exploded array replaces CLUSTER_NODES in the same order, so its first element stays
        // the local node.
        oNodeNames.setValue(clusterNodesArr );

        //Set the localNode on the DetectCluster object.
        OiipgDetectCluster detectCluster =
                OiipgDetectCluster.getDetectCluster();

        // The first element of the list is taken as the local node
        detectCluster.setLocalNodeName(clusterNodesArr[0]);

        //Get the Session Variables.
        OiisVariable oLocalNodeVar = m_vo.getVariable("LOCAL_NODE");
        // Example: "n1|n2|n3" sets LOCAL_NODE to n1, and asRemoteNodes is computed by subtracting
        // n1 from the list.
        oLocalNodeVar.setValue(clusterNodesArr[0], true );
        String allNodes[] = clusterNodesArr;
        String asRemoteNodes[] = OiixFunctionOps.subtractStr(clusterNodesArr,
                     clusterNodesArr[0], false);

        //In Clone mode REMOTE_NODES is set to an empty array.
        OiisVariable oRemoteNodesVar = m_vo.getVariable("REMOTE_NODES");
        // In clone mode REMOTE_NODES is left empty even when asRemoteNodes is not.
        if (!bIsClone)
        {
          oRemoteNodesVar.setValue(asRemoteNodes, true);
        } else {
          String[] oEmptyArray = new String[0];
          oRemoteNodesVar.setValue(oEmptyArray);
        }

        //Get INVENTORY_LOCATION
        String sInvLoc = (String)m_vo.getVariable("INVENTORY_LOCATION").getValue();

        //We set the OiicClusterInstallInfo object.
        OiicClusterInstallInfo clusterInfo = OiicClusterInstallInfo.getClusterInstallInfo();
        // The shared cluster info holds the full list; getNodeStatus and getNodesWithErrors later
        // look nodes up there.
        clusterInfo.setClusterNodes(clusterNodesArr);

        OiisVariable ohNameVar = m_vo.getVariable ("ORACLE_HOME");
        String sOhPath = (String) ohNameVar.getValue();

        //Without an inventory location, read it from the INVPTR location file.
        if ((sInvLoc == null || sInvLoc.equalsIgnoreCase(""))
            && (System.getProperty("oracle.installer.invPtrLoc") != null)) {
          // Reached only when INVENTORY_LOCATION is null or empty and the pointer-file property is
          // set; a read failure is logged and sInvLoc keeps its old value, which skips the shared
          // check.
          String sInvPtrLoc = System.getProperty("oracle.installer.invPtrLoc");
          new OiipgPropertyLoader();
          try
          {
            sInvLoc = OiipgPropertyLoader.getLocationFileLoc(sInvPtrLoc);          
          } catch(IOException e)
          {_logger.warning(e.getMessage());
          }
        }

        /*
         * Warn when the inventory is on a shared path.
         * This check is skipped if the ignoreSharedInventory flag is set
         */
        if (!ignoreSharedInventory &&
            allNodes.length > 1
            &&  (sInvLoc != null && !sInvLoc.equalsIgnoreCase("")))
        {
          // The shared check needs at least two nodes and a non-empty inventory location; allNodes
          // is the same array as clusterNodesArr.
          try
          {
            String sLocalNode =    (String)oLocalNodeVar.getValue();          
            // SharedDeviceException or InvalidNodeListException from this check is logged, and
            // processing continues as if the path were not shared.
            boolean isShared = Cluster.isSharedPath(sInvLoc,allNodes,sLocalNode);            
            if (isShared)
            {
              String sTitle = OiixResourceBundle.getString("OIIFW1002");
              String[] args1 = new String[2];
              args1[0] = sInvLoc;
              String[] args2 = new String[1];
              args1[0] = sInvLoc;
              if (metalink_loc != null)
              {
                args2[0]=metalink_loc;
              }
              StringBuffer sb = new StringBuffer("");
              // The message is the description, then a second paragraph only when metalink_loc is
              // set, then a continue prompt only outside silent mode.
              sb.append(OiixResourceBundle.getString("S_INVENTORY_SHARED_ERROR_DESCRIPTION",args1));              
              if (metalink_loc != null)
              {
                sb.append(OiixResourceBundle.getString("S_INVENTORY_SHARED_ERROR_DESCRIPTION2",args2));
              }
              if ( !OiicPullSession.isSilentMode() )
              {
                sb.append(OiixResourceBundle.getString("S_CONTINUE"));
              }              
              
              int result  = OiifmAlert.displayAlert( sTitle, sb.toString(), 30, 3, 2, OiifmAlert.SEVERITY_WARNING ) ;
              _logger.info(sb.toString());
              // A result of 2 ends the operation with 1, keeping the variables already set above.
              if (result == 2 )
              {
                return 1;
              }
            }
          }
          catch(SharedDeviceException e)
          {
            _logger.warning(StringUtil.getStackTrace(e));            
          }
          catch (InvalidNodeListException e) {
            _logger.warning(StringUtil.getStackTrace(e));
          }
        }
        
        //Setting the Oracle Home in the CLUSTER table.
        if (sOhPath != null)
        {
          OiipgCFSDriveCheck oCFSDriveCheck = OiipgCFSDriveCheck.getCFSDriveChecker();
          boolean bOHOnCFS =false;

          // Clone mode takes the CFS answer from the oracle.installer.cfs property; otherwise the
          // Oracle home path is probed.
          if (bIsClone )
          {
            //In Clone mode the oracle.installer.cfs property decides.
            if (Boolean.getBoolean("oracle.installer.cfs"))
            {
              bOHOnCFS =true;
            }
          } else {
            //Otherwise check whether the Oracle Home is on a CFS drive.
            bOHOnCFS = oCFSDriveCheck.isDriveOnCFS(sOhPath);
          }

          OiiiInstallAreaControl oAreaControl =
                  OiiiInstallAreaControl.getInstallAreaControl();
          OiiiInstallInventory oInventory = oAreaControl.getInstallInventory();
          if (oInventory != null)
          {
            OiiiOracleHomeInfo oInfo =oInventory.getHomeWithLocation(sOhPath);
            // The inventory entry always gets the full node list, but a local node is recorded
            // only when the home is not on CFS.
            oInfo.setNodeList(clusterNodesArr);
            if (!bOHOnCFS)
            {
              oInfo.setLocalNode(clusterNodesArr[0]);
            }
          }
        }

        // Clean machines are derived from asRemoteNodes, so they are computed even in clone mode,
        // where REMOTE_NODES was emptied.
        String[] asCleanMachines =  OiipgClusterInvSetup.
                   getCleanMachines(asRemoteNodes);

        try {
          //REMOTE_CLEAN_MACHINES
          //In case of a clone scenario. the value should be empty.
          OiisVariable  oRemoteCleanMachinesVar = 
                  m_vo.getVariable("REMOTE_CLEAN_MACHINES");
          
          // REMOTE_CLEAN_MACHINES receives the clean machines as an advised value only outside
          // clone mode; every other case stores an empty array.
          if (asCleanMachines != null &&
              asCleanMachines.length > 0) {
            if (!bIsClone) {
              oRemoteCleanMachinesVar.setValue(new OiisAdvisedValue(asCleanMachines, true));
            } else {
              String[] oEmptyArray = new String[0];
              oRemoteCleanMachinesVar.setValue(oEmptyArray);              
            }
          } else {
            //No clean machines, set an empty array.
            String[] oEmptyArray = new String[0];
            oRemoteCleanMachinesVar.setValue(oEmptyArray);          
          }          
        }catch(OiifbCancelException oOce)
        {
          // Failures here are logged and do not stop the status check below.
          _logger.warning(StringUtil.getStackTrace(oOce));          
        }catch(OiisVarSettingException oOvse)
        {
          _logger.warning(StringUtil.getStackTrace(oOvse));
        }


        // Uses asRemoteNodes rather than REMOTE_NODES, so the report and error check also run in
        // clone mode.
        if (asRemoteNodes.length > 0)
        {
          //Print it, so you can check the status, if it in the debug log
          StringBuffer sb = new StringBuffer(
                  OiixResourceBundle.getString(
                          "oracle.sysman.oii.oiir.OiirRuntimeRes",
                          "OIIFW1014"));
          sb.append(m_sLineSeparator);
          sb.append(this.getNodeStatus(clusterInfo, asRemoteNodes));
          sb.append(m_sLineSeparator);
          sb.append(
                  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1013"));
          sb.append(m_sLineSeparator);
          _logger.info(sb.toString());

          /*
           * Check for any nodeList with errors.
           */
          String[] asNodesWithErrors = clusterInfo.getNodesWithErrors(asRemoteNodes);
          // Any remote node with errors triggers an alert listing them comma-separated, and the
          // method returns 1.
          if (asNodesWithErrors != null && asNodesWithErrors.length > 0)
          {
            String[] args = {OiixFunctionOps.implodeList(asNodesWithErrors, ",")};
            String sNodesErrorMsg =
                    OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                 "S_CLUSTER_NODES_INV_CHECK_DESC", args);
            int iAlertType = 20;
            int iButtons = 1;
            int iDefaultBtn = 1;
            String sTitle = 
              OiixResourceBundle.getString("OIIFW1002");
            
            OiifmAlert.displayAlert(sTitle, sNodesErrorMsg, iAlertType, 
                                iButtons, iDefaultBtn);

            /*
             * Nodes with errors are reported to the user.
             */
            return 1;
          }
        }
      }        
    }catch(OiisVarSettingException ve)
    {
      // Variable-setting failures and cancellation return 0 without logging, leaving any variables
      // already set in place.
      return 0;
    }catch(OiifbCancelException ce)
    {
      return 0;
    }
    return 0;
  }

  /**
   * @param sInvLoc
   * @param clusterInfo
   * @param asNodes
   * @throws OiipgRemoteOpsException
   */
  private void checkInventoryPermissions(String sInvLoc,
                                         OiicClusterInstallInfo clusterInfo,
                                         String[] asNodes)
                                         throws OiipgRemoteOpsException
  {
    /*
      * Do the inventory permissions test here
      */
    String sLogMsg = OiixResourceBundle.getString(
            "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1010");
    _logger.info(sLogMsg);
     // Logs the start message first; an OiipgRemoteOpsException from the permission test
     // propagates to the caller.
     OiipgClusterInvSetup.performInventoryPermissionsTestOnNodes(sInvLoc,clusterInfo,asNodes);
  }

  /**
   * Builds one block per node: a header line, then either each availability error on its own line
   * or the available message. Null or empty input gives "". Example: node n2 unavailable with two
   * errors yields three lines.
   */
  private String getNodeStatus(OiicClusterInstallInfo clusterInfo,
                               String[] nodes)
  {
    StringBuffer sb = new StringBuffer("");
    if (nodes != null && nodes.length > 0)
    {
      for (int i = 0; i < nodes.length; i++)
      {
        sb.append(
                OiixResourceBundle.getString(
                        "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1011",
                        new String[] {nodes[i]}));
        sb.append(m_sLineSeparator);
        // Relies on clusterInfo holding an entry for each name passed, as set by setClusterNodes
        // in doOperation.
        OiicIClusterNode oNode = clusterInfo.getNode(nodes[i]);
        if (!oNode.isAvailable())
        {
          List oErrList = oNode.getAvailabilityErrorList();
          int iSize = oErrList.size();
          for (int j = 0; j < iSize; j++)
          {
            sb.append(oErrList.get(j));
            sb.append(m_sLineSeparator);

          }
        } else {
          sb.append(
                  OiixResourceBundle.getString(
                          "oracle.sysman.oii.oiir.OiirRuntimeRes",
                          "OIIFW1012"));
          sb.append(m_sLineSeparator);
        }
      }
    }
    return sb.toString();
  }

  @Override
  public void dispose()
  {

  }
}
