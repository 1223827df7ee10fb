/*
 * Runs the cluster availability checks that must pass before a multi-node install goes on, as one
 * step of a conditional wizard. doOperation reads CLUSTER_NODES, LOCAL_NODE, REMOTE_NODES,
 * EXISTING_REMOTE_NODES and INVENTORY_LOCATION from the session context. It first stops with an
 * alert if the inventory path is shared across nodes. It then checks that the node variables agree
 * and filters each node list through validateNodes, which records per-node results in the shared
 * OiicClusterInstallInfo. Those results feed the logged summary from getNodeStatus and the alert
 * from processFailures, and the surviving lists are written back to EXISTING_REMOTE_NODES and
 * REMOTE_CLEAN_MACHINES.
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
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterChecks;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterException;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterInvSetup;
import oracle.sysman.oii.oiip.oiipg.OiipgOracleHomes;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiis.OiisAdvisedValue;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class OiifwClusterChecksWCCE implements OiifbCondWizOperation
{

  private static final Logger _logger                          =
    Logger.getLogger(OiifwClusterChecksWCCE.class.getName());

  // number of checks performed on the cluster variables
  private static final int    NUM_VARIABLE_TESTS               = 3;
  /**
   * Used to join lines in the logged node summary and in the combined failure alert text.
   */
  private final String        m_sLineSeparator                 =
    System.getProperty("line.separator", "\n");

  // total no. of tests counted for each node that
  // exists on the node list
  private static final int NUM_EXISTING_NODES_TESTS              = 3;

  // total no. of tests counted for each remote node
  private static final int NUM_REMOTE_NODES_TESTS                = 5;

  // timeout value for pinging nodes on the public interface
  // timeout value for pinging nodes on the private interface
  // default to 30 seconds.
  private final int         m_iPublicNodeTimeOut                 =
    Integer.getInteger("oracle.installer.timeout.publicnode", 30);
  private final int         m_iPrivateNodeTimeOut                =
    Integer.getInteger("oracle.installer.timeout.privatenode", 30);
  // Default timeOut value for the VirtualHost = 3 Sec
  private final int m_iVirtualHostTimeOut =
    Integer.getInteger("oracle.installer.timeout.virtualhostname", 3);

  /**
   * Index handed back unchanged by getNext.
   */
  private int                 m_nextInd;
  /**
   * Source of every cluster variable read and written here; it must be non-null, because the
   * constructor calls it straight away.
   */
  private OiicSessionContext  m_vo;

  /**
   * Taken from the context once at construction and used only to get the progress listener.
   */
  private OiicPullSession     m_instSession;


  public OiifwClusterChecksWCCE(OiicSessionContext vo, int nextInd)
  {
    m_vo = vo;
    m_instSession = vo.getSession();
    m_nextInd = nextInd;
  }


  @Override
  public void initialize() throws OiifbEndIterateException
  {
    // no initialization needed
  }


  @Override
  public void dispose()
  {
    // no cleanup work needed
  }


  /**
   * Makes the 9i/8i style Oracle Home registry entry on the local node,
   * unless the 10g style registry setup is required for this Oracle Home.
   */
  private void setupOldStyleRegEntries()
  {
    // Both variables are assumed to exist and hold Strings; a missing variable would throw
    // NullPointerException before the registry check.
    OiisVariable oOhPath = m_vo.getVariable("ORACLE_HOME");
    String sOhPath = (String) oOhPath.getValue();

    OiisVariable oOhName = m_vo.getVariable("ORACLE_HOME_NAME");
    String sOhName = (String) oOhName.getValue();

    // The old-style entry is created only when the 10g-style setup is not required for this home
    // name.
    if (!OiipgOracleHomes.is10gRegistrySetupRequired(sOhName))
    {
      OiipgOracleHomes.createOracleHomeEntry(sOhPath, sOhName);
    }

  }


  /**
   * Returns 0 to carry on and 1 to stop. The back check and the empty-node case return before any
   * check is made or any state changes.
   */
  @Override
  public int doOperation(boolean back) throws OiifbEndIterateException
  {
    // default return success
    int retVal = 0;
    // Only the value "true", in any case, turns the shared-inventory check off; any other value
    // leaves it on.
    boolean ignoreSharedInventory = false;
    
    if(System.getProperty("oracle.installer.ignoreSharedInventory")  !=null)
    {
    	String boolVal = System.getProperty("oracle.installer.ignoreSharedInventory");
    	if(boolVal.equalsIgnoreCase("true"))
    		ignoreSharedInventory = true;
    }
    
    // METALINK_NOTE_FOR_SHARED_INVENTORY can be specified in oraparam.ini
    String metalink_loc = DefaultOraparamIni.getOraparamProfileString("METALINK_NOTE_FOR_SHARED_INVENTORY", null);
    
    // the back check
    if (back)
    {
      // Going back skips every check, including the registry entry.
      return 1;
    }

    // All opertions are done as forward operations.
    String[] allNodes = (String[]) m_vo
      .getVarValue("CLUSTER_NODES");
    // Without cluster nodes there is nothing to check, so no registry entry is made and no
    // progress is reported.
    if (allNodes == null || allNodes.length == 0)
    {
      return 0;
    }

    // make the 9i/8i style of registry entry in the local node
    setupOldStyleRegEntries();

    String sLocalNode = null;
    String[] obj = new String[1];
    sLocalNode = (String) m_vo.getVarValue("LOCAL_NODE");
    // Lists every node except the local one, so if CLUSTER_NODES is {n1,n2,n3} and LOCAL_NODE is
    // n1, obj[0] becomes "n2,n3".
    obj[0] = OiixFunctionOps.implodeList(OiixFunctionOps.subtractStr(allNodes,
      sLocalNode), ",");

    _logger.info(OiixResourceBundle.getString(
      "S_PERFORMING_AVAILABILITY_CHECKS", obj));
    String[] asRemoteNodes = null;
    String[] asExistingNodes = null;

    asRemoteNodes = (String[]) m_vo
      .getVarValue("REMOTE_NODES");
    asExistingNodes = (String[]) m_vo
      .getVarValue("EXISTING_REMOTE_NODES");

    String sInvLoc = (String) m_vo.getVarValue("INVENTORY_LOCATION");
    // A missing node list counts as zero, so the progress total below stays valid.
    int nRemoteNodes = (asRemoteNodes == null) ? 0 : asRemoteNodes.length;
    int nExistingNodes = (asExistingNodes == null) ? 0 : asExistingNodes.length;
    
    // Read inventory pointer from oraInst.loc if the
    // inventory location is not set.
    if ((sInvLoc == null || sInvLoc.equalsIgnoreCase("")) && (System.getProperty("oracle.installer.invPtrLoc") != null))
    {
      // Used only when INVENTORY_LOCATION is empty and an inventory pointer file was given as a
      // system property.
      String sInvPtrLoc = System.getProperty("oracle.installer.invPtrLoc");
      new OiipgPropertyLoader();
      try
      {
        sInvLoc = OiipgPropertyLoader.getLocationFileLoc(sInvPtrLoc);  
      }
      catch (IOException e)
      {
        // On a read failure sInvLoc keeps its empty or null value, which makes the
        // shared-inventory check below skip itself.
        _logger.warning(e.getMessage());
      }
     
    }
    // The shared check needs more than one node and a non-empty location, since a path can only be
    // shared between nodes.
    if(!ignoreSharedInventory && allNodes.length > 1 && (sInvLoc !=null && !sInvLoc.equalsIgnoreCase("")))
    {
      try
      {
        if (Cluster.isSharedPath(sInvLoc, allNodes, sLocalNode))
        {
          String sTitle = OiixResourceBundle.getString("OIIFW1002");
          String[] args1 = new String[1];
          String[] args2 = new String[1];
          args1[0] = sInvLoc;
          // args2 is filled, and its message appended, only when oraparam.ini names a note.
          if(metalink_loc!=null)
            args2[0] = metalink_loc;
          StringBuffer sb = new StringBuffer("");
          sb.append(OiixResourceBundle.getString(
              "S_INVENTORY_SHARED_ERROR_DESCRIPTION",args1));
          if(metalink_loc!=null)
            sb.append(OiixResourceBundle.getString(
                "S_INVENTORY_SHARED_ERROR_DESCRIPTION2",args2));
          // The continue prompt is left out in silent mode, where no one can answer it.
          if(!OiicPullSession.isSilentMode())
            sb.append(OiixResourceBundle.getString(
              "S_CONTINUE"));
            
          int result = OiifmAlert.displayAlert(sTitle, sb.toString(),
                                               30,
                                               3,
                                               2,
                                               OiifmAlert.SEVERITY_WARNING);
          
          // A result of 2 gives 1 and any other result gives the default 0. Either way the method
          // returns next, so the availability checks below do not run.
          if (result ==  2)
            retVal = 1;
          _logger.info(sb.toString());
          return retVal;
        }
      }
      catch(SharedDeviceException e)
      {
        // Both failures are only logged, and control falls through to the availability checks as
        // if the path were not shared.
        _logger.warning(StringUtil.getStackTrace(e));
      }
      catch(InvalidNodeListException e)
      {
        _logger.warning(StringUtil.getStackTrace(e));
      }
      
    }
    
    OiicClusterInstallInfo clusterInfo = OiicClusterInstallInfo
      .getClusterInstallInfo();
    // Reset before validateNodes records into this shared object, so getNodeStatus and
    // getNodesWithErrors read only this run's results.
    clusterInfo.resetAvailability();

    OiixProgressListener progressListener = m_instSession
      .getProgressListener();
    progressListener.setStatus(OiixResourceBundle.getString(
      "S_PERFORMING_AVAILABILITY_CHECKS", obj));
    // Sets the progress total. For example, 2 existing and 3 remote nodes give 3 + 3*2 + 5*3 = 24
    // units.
    progressListener.setTitle(OiixResourceBundle.getString(
      "S_PERFORMING_AVAILABILITY_CHECKS", obj));
    // total number of checks: variable checks + checks for existing nodes
    // + checks for remote nodes
    progressListener.setTotalBytes(NUM_VARIABLE_TESTS + (NUM_EXISTING_NODES_TESTS * nExistingNodes) + (NUM_REMOTE_NODES_TESTS * nRemoteNodes));

    // The lists start as the input lists, so an empty or null input stays unchanged when its check
    // is skipped.
    String[] asActualExistingNodes = asExistingNodes;
    String[] asActualRemoteNodes = asRemoteNodes;
    String[] asExistingDownNodes = null;
    String[] asRemoteDownNodes = null;
    String[] asCleanMachines = null;

    try
    {
      // begin with sanity check on the value of REMOTE_NODES and
      // CLUSTER_NODES since both of them can be set via response file. An
      // exception is thrown if REMOTE_NODES is not a subset of CLUSTER_NODES
      // so that the installer can exit gracefully.
      validateClusterVariables(sLocalNode, asRemoteNodes, allNodes);
      // Reached only if validateClusterVariables did not throw; a throw jumps to the error alerts
      // below.
      progressListener.addBytes(NUM_VARIABLE_TESTS);

      // If there are existing nodes found, make sure each one of them is
      // availabe
      if (asExistingNodes != null && asExistingNodes.length > 0)
      {
        asActualExistingNodes = validateNodes(sLocalNode, asExistingNodes, sInvLoc, clusterInfo, progressListener);
        // Down existing nodes are worked out only when validation dropped some. Otherwise the
        // variable stays null and processFailures sees no existing-node failure.
        if (asActualExistingNodes.length < asExistingNodes.length)
          // get the list of down nodes
          asExistingDownNodes = OiixFunctionOps.subtract(
            asExistingNodes, asActualExistingNodes);
      }

      // If there are remote nodes found, make sure each one of them is
      // availabe
      if (asRemoteNodes != null && asRemoteNodes.length > 0)
      {
        // Remote failures are not worked out by subtraction here. They are read later from
        // clusterInfo.getNodesWithErrors.
        asActualRemoteNodes = validateNodes(sLocalNode, asRemoteNodes, sInvLoc, clusterInfo, progressListener);
      }

      // get the clean nodes
      if (asActualRemoteNodes != null && asActualRemoteNodes.length > 0)
      {
        String sLogMsg = OiixResourceBundle.getString(
          "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1009");
        _logger.info(sLogMsg);
        progressListener.setStatus(sLogMsg);
        // Clean machines are looked for only among remote nodes that passed validation.
        asCleanMachines = OiipgClusterInvSetup.getCleanMachines(asActualRemoteNodes);
      }
      progressListener.addBytes(nRemoteNodes);

      // The status summary is logged only for multi-node installs. Existing nodes are listed
      // first, then remote nodes.
      if (allNodes.length > 1)
      {
        StringBuffer sb = new StringBuffer(OiixResourceBundle.getString(
          "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1014"));
        sb.append(m_sLineSeparator);

        if (nExistingNodes > 0)
        {
          // dump all the node info
          sb.append(getNodeStatus(clusterInfo, asExistingNodes));

          sb.append(m_sLineSeparator);
        }

        // getNodeStatus returns an empty string for a null or empty array, so a missing
        // REMOTE_NODES adds only the separator.
        sb.append(getNodeStatus(clusterInfo, asRemoteNodes));

        sb.append(m_sLineSeparator);
        sb.append(OiixResourceBundle.getString(
          "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1013"));
        sb.append(m_sLineSeparator);
        _logger.info(sb.toString());
      }

      // The alert result decides the return value; the variable updates below still run whatever
      // it is.
      retVal = processFailures(asExistingDownNodes, clusterInfo
        .getNodesWithErrors(asRemoteNodes));

      try
      {
        // reset the existing remote nodes to the ones that are available
        if (asExistingDownNodes != null && asExistingDownNodes.length > 0)
        {
          // EXISTING_REMOTE_NODES is rewritten only when some existing node was dropped, and then
          // holds just the nodes that survived.
          OiisVariable oExistingNodesVar = m_vo
            .getVariable("EXISTING_REMOTE_NODES");
          oExistingNodesVar.setValue(new OiisAdvisedValue(asActualExistingNodes, true));
        }

        if (asCleanMachines != null && asCleanMachines.length > 0)
        {
          OiisVariable oRemoteCleanMachinesVar = m_vo
            .getVariable("REMOTE_CLEAN_MACHINES");
          oRemoteCleanMachinesVar.setValue(new OiisAdvisedValue(asCleanMachines, true));
        }

      }
      catch (OiifbCancelException e)
      {
        // A cancel or a setting failure is logged but does not change retVal.
        _logger.warning(StringUtil.getStackTrace(e));
      }
      catch (OiisVarSettingException se)
      {
        _logger.warning(StringUtil.getStackTrace(se));
      }
    }
    catch (OiipgRemoteOpsException exp)
    {

      String sTitle = OiixResourceBundle.getString("OIIFW1002");
      // Both exception types come from validateClusterVariables or validateNodes. Each shows its
      // message in an error dialog and stops the step with 1.
      OiifmAlert.displayError(exp.getErrorMessage(), sTitle);
      retVal = 1;
    }
    catch (OiipgClusterException e)
    {

      String sTitle = OiixResourceBundle.getString("OIIFW1002");
      OiifmAlert.displayError(e.getErrorMessage(), sTitle);
      retVal = 1;
    }

    // Reached on every path that got the progress listener; the earlier returns happen before it
    // was fetched.
    progressListener.onDoneProgress();
    return retVal;
  }


  /**
   * Builds one block per node: a header line naming the node, then either each availability error
   * on its own line or one available line. A node unknown to clusterInfo gets only its header.
   */
  private String getNodeStatus(OiicClusterInstallInfo clusterInfo, String[] nodes)
  {
    StringBuffer sb = new StringBuffer("");

    if (nodes != null && nodes.length > 0)
    {
      for (int i = 0; i < nodes.length; i++)
      {

        sb.append(OiixResourceBundle.getString(
          "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1011", new String[] { nodes[i] }));
        sb.append(m_sLineSeparator);

        // Looked up by name from the results that validateNodes recorded earlier.
        OiicIClusterNode oNode = clusterInfo.getNode(nodes[i]);

        if (oNode != null)
        {
          if (!oNode.isAvailable())
          {
            List oErrList = oNode.getAvailabilityErrorList();
            int iSize = oErrList.size();

            for (int j = 0; j < iSize; j++)
            {
              sb.append(oErrList.get(j));
              sb.append(m_sLineSeparator);
            }

          }
          else
          {

            sb.append(OiixResourceBundle.getString(
              "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1012"));
            sb.append(m_sLineSeparator);
          }
        }

      }
    }

    return sb.toString();
  }


  /**
   * Filters asNodes in two stages and returns the nodes that pass both. Results are also recorded
   * in clusterInfo, and progress grows by three units per input node.
   */
  private String[] validateNodes(String sLocalNode, String[] asNodes,
                                 String sInvLoc, OiicClusterInstallInfo clusterInfo,
                                 OiixProgressListener progressListener)
    throws OiipgClusterException, OiipgRemoteOpsException
  {
    String[] asActualNodes = asNodes;

    String sNodes = OiixFunctionOps.implodeList(asNodes, ",");

    String sLogMsg = OiixResourceBundle.getString(
      "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1005",
      new String[] { sNodes });
    _logger.info(sLogMsg);
    progressListener.setStatus(sLogMsg);

    sLogMsg = OiixResourceBundle.getString(
      "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1006");
    _logger.info(sLogMsg);
    progressListener.setStatus(sLogMsg);

    // keep only the nodes that respond on the public interface
    asActualNodes = OiipgClusterChecks.getAliveNodes(asActualNodes, m_iPublicNodeTimeOut,
      clusterInfo, null);

    // The three addBytes calls of asNodes.length each add up to NUM_EXISTING_NODES_TESTS units per
    // node.
    progressListener.addBytes(asNodes.length);

    // now check if user equivalence exists for the remote nodes
    sLogMsg = OiixResourceBundle.getString(
      "oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1007");
    _logger.info(sLogMsg);
    progressListener.setStatus(sLogMsg);
    // The local node is added so user equivalence is tested between it and the live nodes, then
    // removed again below. For example, if n3 is down among {n2,n3} with local n1, {n1,n2} is
    // tested and {n2} is returned if both pass.
    String[] asNodesToTest = OiixFunctionOps.unionStr(sLocalNode,
      asActualNodes);

    asNodesToTest = OiipgClusterChecks.checkUserEquivalence(
      asNodesToTest, clusterInfo);
    
    // Removes the local node so the result holds only nodes from the input list.
    asActualNodes = OiixFunctionOps.subtractStr(asNodesToTest, sLocalNode);
    
    progressListener.addBytes(asNodes.length);

    progressListener.addBytes(asNodes.length);
    return asActualNodes;
  }


  /**
   * validate the cluster variables in the response file are consistent
   * 
   * @param sLocalNode
   * @param asRemoteNodes
   * @param asClusterNodes
   * @return boolean true if cluster vars are valid, otherwise throw exception
   */
  private boolean validateClusterVariables(String sLocalNode,
                                           String[] asRemoteNodes,
                                           String[] asClusterNodes)
    throws OiipgClusterException
  {

    // ---------------------
    // verify that REMOTE_NODES is a subset of
    // CLUSTER_NODES

    List oRemoteNodes = OiixVectorOps.strArr2Vect(asRemoteNodes);
    // Both arrays are turned into lists for the subset test; a node in REMOTE_NODES that is not in
    // CLUSTER_NODES throws OUI-25022 naming both lists.
    List oClusterNodes = OiixVectorOps.strArr2Vect(asClusterNodes);

    if (!OiixVectorOps.vectorSubset(oRemoteNodes, oClusterNodes, false))
    {
      String sRemoteNodes = OiixFunctionOps.implodeList(asRemoteNodes,
        ",");
      String sClusterNodes = OiixFunctionOps.implodeList(asClusterNodes,
        ",");

      String[] args = new String[] { sRemoteNodes, sClusterNodes };
      throw new OiipgClusterException("OUI-25022", OiixResourceBundle
        .getString("OUI-25022", args));
    }

    // --------------------
    // verify that CLUSTER_NODES includes local node
    boolean found = true;

    // A null or empty CLUSTER_NODES leaves found true, so the missing-local-node error is raised
    // only for a non-empty list. Names are compared without regard to case.
    if (asClusterNodes != null && asClusterNodes.length > 0)
    {
      found = false;

      for (int i = 0; i < asClusterNodes.length; i++)
      {
        if (asClusterNodes[i].equalsIgnoreCase(sLocalNode))
        {
          found = true;
          break;
        }
      }

    }

    if (!found)
    {
      throw new OiipgClusterException("OUI-25023", OiixResourceBundle
        .getString("OUI-25023"));
    }

    // -------------------
    // verify local node is not part of the REMOTE_NODES
    boolean foundLocalNode = false;
    // The search ignores case, so "NODE1" in REMOTE_NODES matches a local node named node1 and
    // throws OUI-25024.
    if (asRemoteNodes != null && asRemoteNodes.length > 0)
    {
      foundLocalNode = false;
      for (int i = 0; i < asRemoteNodes.length; i++)
      {
        if (asRemoteNodes[i].equalsIgnoreCase(sLocalNode))
        {
          foundLocalNode = true;
          break;
        }
      }
     
    }
   
    // check to see if the local node was found or not
    if (foundLocalNode)
    {
      String sRemoteNodes = OiixFunctionOps.implodeList(
        asRemoteNodes, ",");
      String[] args = new String[] { sLocalNode, sRemoteNodes };
      throw new OiipgClusterException("OUI-25024", OiixResourceBundle
        .getString("OUI-25024", args));
    }

    // Every failure throws instead, and doOperation ignores this value.
    return true;
  }


  /**
   * Builds one alert from both failure lists and maps the reply to 0 (go on) or 1 (stop). With no
   * failures, no alert is shown and 0 is returned.
   */
  private int processFailures(String[] asExistingDownNodes,
                              String[] asRemoteDownNodes)
  {

    // prepare a message for the user
    String sNodesDownMsg = "";
    int iAlertType = 10;
    int iButtons = 3;
    int iDefaultBtn = 1;
    int iUserChoice = 1;
    boolean bShowAlert = false;
    int retVal = 0;

    // A null or empty array counts as no failures.
    boolean bExistingNodesDown = (asExistingDownNodes != null && asExistingDownNodes.length > 0);
    boolean bRemoteNodesDown = (asRemoteDownNodes != null && asRemoteDownNodes.length > 0);

    if (bExistingNodesDown)
    {
      // print existing nodes errors
      String[] args = { OiixFunctionOps.implodeList(asExistingDownNodes,
        ",") };
      String sExistingNodesDownMsg = OiixResourceBundle.getString(
        "OUI-25021", args);
     
      // Existing-node failures alone use alert type 10 with three buttons, and the user's choice
      // decides the result.
      sNodesDownMsg = sExistingNodesDownMsg;
      iAlertType = 10;
      iButtons = 3;
      iDefaultBtn = 1;
      bShowAlert = true;
    }

    if (bRemoteNodesDown)
    {
      // print remote nodes errors
      String[] args = { OiixFunctionOps.implodeList(asRemoteDownNodes,
        ",") };
      String sRemoteNodesDownMsg = OiixResourceBundle.getString(
        "OUI-25020", args);
      
      if (bExistingNodesDown)
      {
        // When both lists have failures, the two messages go on separate lines of one alert.
        sNodesDownMsg += m_sLineSeparator; // put the 2 pieces of message in 2
                                           // lines
      }

      sNodesDownMsg += sRemoteNodesDownMsg;

      // we do not give the user choice to cancel or ignore the
      // install on remote nodes
      iAlertType = 20;
      iButtons = 1;
      iDefaultBtn = 1;
      bShowAlert = true;
    }

    if (bShowAlert)
    {
      String sTitle = OiixResourceBundle.getString("OIIFW1002");
      iUserChoice = OiifmAlert.displayAlert(sTitle, sNodesDownMsg, iAlertType,
        iButtons, iDefaultBtn);

      // Type 20 always returns 1 whatever button was pressed. For type 10, choice 1 returns 0 and
      // any other choice returns 1.
      if (iAlertType == 20)
      {
        retVal = 1;
      }
      else if (iUserChoice == 1)
      {
        retVal = 0;
      }
      else
      {
        retVal = 1;
      }
    }
    else
    {
      retVal = 0;
    }

    return retVal;
  }


  @Override
  public String getName()
  {
    // The runtime class name, so a subclass would report its own name.
    return this.getClass().getName();
  }


  @Override
  public int getNext()
  {
    // Returns the index given to the constructor, whatever the checks decided.
    return m_nextInd;
  }

}
