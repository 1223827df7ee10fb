package oracle.sysman.oii.oiif.oiifw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.oii.oiic.OiicAttachHome;
import oracle.sysman.oii.oiic.OiicExitCode;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgCFSDriveCheck;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * OiifwClusterSaveInventoryWCCE
 *
 * This class saves the inventory on the remote cluster nodeList.
 */

public class OiifwClusterSaveInventoryWCCE implements OiifbWizOperation
{

  /**
   * Step index returned by getNext(). It is fixed at construction.
   */
  private int m_nextInd;
  private OiicSessionInterfaceManager m_interfaceManager = null;

  //For Cluster Task
  private OiicPullSession  m_session;


  /**
   * Constructor
   * 
   * @param oSession - the install session
   * @param nextInd - index to show the next step
   */

  public OiifwClusterSaveInventoryWCCE(OiicPullSession oSession, int nextInd)
  {
    m_interfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
    m_nextInd = nextInd;
    m_session = oSession;
  }


  /**
   * Nothing to initialize for this operation
   * 
   * @throws oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException
   */
  @Override
  public void initialize() throws OiifbEndIterateException 
  {
    // Empty implementation - nothing to do for this operation
  }


  /**
   * Invoked by the wizard. This method saves inventory
   * on the remote cluster nodes.
   * 
   * @param isBack - whether this is invoked during backward traversal or not.
   *                 It is not used by this operation.
   * @return always 0
   * @throws OiifbEndIterateException
   */
  @Override
  public int doOperation(boolean isBack) throws OiifbEndIterateException
  {
    OiicSessionContext sc = m_session.getSessionContext();
    String remoteList[]   = (String[])sc.getVarValue("REMOTE_NODES");
    String localNode      = (String)sc.getVarValue("LOCAL_NODE");
      
    // Runs only with at least one remote node and a local node name. Otherwise nothing is logged,
    // no progress phase opens, and 0 is still returned.
    if ((remoteList != null) && (remoteList.length > 0) && (localNode != null))
    {

      //Save Inventory on Cluster Nodes
      String progMessage = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_CLUSTER_SAVE_INV");
      OiiolTextLogger.appendText(progMessage);
      OiifrProgressActionListener progressListener = (OiifrProgressActionListener)
                        m_interfaceManager.getProgressListener();
      if (progressListener != null) {
        // The same phase id is passed to onDonePhase below. Keep the two values equal.
        progressListener.onStartPhase(OiifrProgressPhases.CLUSTER_SAVE_INVENTORY_PHASE);
        progressListener.setStatus(progMessage);
      }

      OiiiInstallAreaControl oAreaControl = (OiiiInstallAreaControl)OiiiInstallAreaControl.getInventoryAreaControl();
      OiipgCFSDriveCheck cfsDriveCheck;
      try
      {
        //check if sharing inventory across cluster nodes
        cfsDriveCheck = OiipgCFSDriveCheck.getCFSDriveChecker();
        // When the inventory root is on a cluster file system, every node already sees it, so the
        // per-node attach is skipped.
        boolean bCFS = cfsDriveCheck.isDriveOnCFS(oAreaControl.getAreaRoot());
        if (!bCFS)
        {
          OiicSessionInterfaceManager osim =
                  OiicSessionInterfaceManager.getInterfaceManager();
          if (osim != null)
          {
            addNodeAndSaveInventory(remoteList,localNode,oAreaControl,
                                    cfsDriveCheck);
          }
        }
        
      } catch (IOException e)
      {
        // Failures do not propagate. The exit code becomes -1 and the installation is marked
        // unsuccessful, but the wizard still moves on, since 0 is returned.
        OiicExitCode.setExitCode(-1);
        m_session.setSuccessfullInstallation(false);
        OiiolTextLogger.appendException(e);
      } catch (OiifbCancelException e)
      {
        OiicExitCode.setExitCode(-1);
        m_session.setSuccessfullInstallation(false);
        OiiolTextLogger.appendException(e);
      }
      
      // This also runs after a caught failure, so an opened phase is always closed.
      if (progressListener != null)
      {
        progressListener.addPercentage(1);
        progressListener.onDonePhase(OiifrProgressPhases.CLUSTER_SAVE_INVENTORY_PHASE);
      }
    }
    return 0;
  }

  /**
   * @param remoteList
   * @param localNode
   * @param oAreaControl
   * @param cfsDriveCheck
   * @throws OiifbCancelException
   * @throws IOException
   */
  private void addNodeAndSaveInventory(String[] remoteList, String localNode,
                               OiiiInstallAreaControl oAreaControl,
                               OiipgCFSDriveCheck cfsDriveCheck) throws OiifbCancelException, IOException
  {
    // [INVENTORY_LOCATION] and [ORACLE_HOME_NAME] are read from the session context
    OiicSessionContext sc = m_session.getSessionContext();
    String sOracleHome   = (String) sc.getVarValue("ORACLE_HOME");
    String sOracleHomeName = (String) sc.getVarValue("ORACLE_HOME_NAME");
    boolean bCRSHome=false;
    OiiiInstallInventory oInventory = oAreaControl.getInstallInventory();
    OiiiOracleHomeInfo oInfo =oInventory.getHomeWithLocation(sOracleHome);
    // Whether the home is a CRS home is passed on to the attach command.
    if (oInfo.isCRSHome())
    {
      bCRSHome=true;
    }
    
    //Get REMOTE_CLEAN_MACHINES
    String sCustomInvPtrLoc = setupRemoteCleanMachine(sc);

    OiicAttachHome oAttachHome = OiicAttachHome.getOiicAttachHomeInstance();
    
    boolean bSharedHome = cfsDriveCheck.isDriveOnCFS(sOracleHome);

    // True only when the system property reads "true", ignoring case. An unset property means
    // false.
    boolean bGenerateGUID = Boolean.getBoolean("oracle.installer.generateGUID");

    String clusterList[] = (String[]) sc.getVarValue ("CLUSTER_NODES");
    String invLoc = (String) sc.getVarValue("INVENTORY_LOCATION");

    // Only in install mode, for a home created in this session
    if (m_session.isInstallMode() && oInfo.wasCreatedInThisSession())
    {
      // No GUID registration when the Oracle home is on a shared area
      if(bSharedHome)
      {
        // A shared home never generates a GUID, whatever the property says.
        bGenerateGUID = false;
      }
      oAttachHome.clsCmdAttachHome (clusterList, remoteList, sOracleHome,
                                    sOracleHomeName, bCRSHome, localNode, invLoc,
                                    sCustomInvPtrLoc, bSharedHome, bGenerateGUID);
    }
  }

  /**
   * @param sc
   * @return the custom inventory pointer location, or null
   * @throws OiifbCancelException
   */
  private String setupRemoteCleanMachine(OiicSessionContext sc) throws OiifbCancelException
  {
    OiisVariable oRemoteCleanMachines =
            sc.getVariable("REMOTE_CLEAN_MACHINES");
    String[] rcm = (String[])oRemoteCleanMachines.getValue();
    String sCustomInvPtrLoc = null;
    if (rcm != null && rcm.length > 0)
    {
      // Returns null when there are no clean machines. Returns "" when there are clean machines
      // but the property is unset.
      sCustomInvPtrLoc = System.getProperty("oracle.installer.invPtrLoc", "");
      if (sCustomInvPtrLoc != null && sCustomInvPtrLoc.trim().length() > 0) 
      {
        // From here rcm holds only the nodes where the copy failed. For example, with 3 nodes and
        // one failure, rcm is that single node.
        rcm = setupRemoteInvPtrLoc(rcm,sCustomInvPtrLoc);
        try
        {
          // In add-node mode the variable keeps its original list.
          if (!m_session.isAddNodeMode())
          {
            oRemoteCleanMachines.setValue(rcm,true);
          }
            
        } catch (OiisVarSettingException e)
        {
          // A setting failure is only logged. The custom path is still returned.
          OiiolTextLogger.appendException(e);
        }
      }
    }
    return sCustomInvPtrLoc;
  }

  /**
   * Invoked by the Wizard after the operation. Empty Implementation
   */
  @Override
  public void dispose()
  {
    // Empty implementation - nothing to do for this operation

  }
  
  public int  getNext()
  {
	  return m_nextInd;
  }
  
  /**
   * Copies the inventory pointer file to the same location on each
   * of the given nodes.
   *
   * @param asNodes Cluster nodeList.
   * @param sLoc location of the inventory pointer file
   * @return String[] nodes on which the file transfer failed.
   */
  private String[] setupRemoteInvPtrLoc(String[] asNodes,String sLoc) 
  {                
    List oCleanNodes = new ArrayList();
    
    for (int i = 0; i < asNodes.length; i++) 
    {
      try 
      {
        // The file goes to the same path on the remote node as on the local one.
        OiipgClusterOps.transferFileToNode(sLoc, asNodes[i],sLoc);
      } catch (OiipgRemoteOpsException e) 
      {
        OiiolTextLogger.appendText(e.getErrorMessage());
        // A node is kept only when its copy failed, so successful nodes drop out of the result.
        oCleanNodes.add(asNodes[i]);
      }
    }
    // Empty array when every copy succeeded.
    return OiixVectorOps.list2StrArr(oCleanNodes);
  }

}
