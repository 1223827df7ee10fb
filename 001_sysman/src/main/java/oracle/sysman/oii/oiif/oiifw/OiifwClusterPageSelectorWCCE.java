package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiip.oiipg.OiipgDetectCluster;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Chooses between the node selection page and the default next page. All the decision work happens
 * in getNext.
 */
public class OiifwClusterPageSelectorWCCE implements OiifbCondWizOperation
{
  // Logger
   private static final Logger   _logger = Logger.getLogger(OiifwClusterPageSelectorWCCE.class
   .getName());
   
  private OiisVariableOwner m_vo;
  private int m_nextInd;
  private int m_nodeSelection;

  // Constructors
   
   public OiifwClusterPageSelectorWCCE (OiisVariableOwner vo, int nodeSelection, int nextInd)
  {
    m_vo = vo;
    m_nextInd = nextInd;
    m_nodeSelection  = nodeSelection;
  }

   public void initialize()
  {
      return;
  }

   /**
    * Performs no work. Going back returns 1, going forward returns 0.
    */
   public int doOperation(boolean isBack)
    throws OiifbEndIterateException
  {
    if (isBack) {
       return 1;
    }

    return 0;

  }

   public void dispose()
  {
  return ;
  }

  public int getNext()
  {
    int iNextIndex = m_nextInd;
      
    // If the flag is set to ignore showing the cluster screen always don't do any cluster processing and
    // let it go the default next page
    if(DefaultOraparamIni.isIgnoreCluster())
    {
    	// This shortcut is taken before any inventory or variable lookup, so those are never
    	// consulted when the cluster is ignored.
    	return iNextIndex;
    }
    
    // Step 1: Use the OiipgDetectCluster class to detect if its a clustered system
    OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
    
    // get oracleHome OiiiOracleHomeInfo
    OiiiInstallAreaControl oAreaControl = OiiiInstallAreaControl.getInstallAreaControl();
    OiiiInstallInventory oInventory = oAreaControl.getInstallInventory();

    OiisVariable oOhName = m_vo.getVariable("ORACLE_HOME");
    String sOhName = (String) oOhName.getValue();
    // oInfo is used below without a null check, so the home at ORACLE_HOME must already be in the
    // inventory.
    OiiiOracleHomeInfo oInfo = oInventory.getHomeWithLocation(sOhName);


    boolean bClusterSystem = false;
        
    // check if cluster nodes are set by the user
    OiisVariable oClusterNodes = m_vo.getVariable("CLUSTER_NODES");
    // A non-empty, user-set CLUSTER_NODES marks the system as a cluster without detection. An
    // empty user value still falls through to detection.
    if (oClusterNodes.isValueSetByUser()){
        // if they are set check if we have non zero nodes in the list
        // to consider it a cluster system
        String [] asClusterNodes = (String [])oClusterNodes.getValue(); 
        bClusterSystem = (asClusterNodes != null && 
                          asClusterNodes.length > 0);
        if (bClusterSystem)
            _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1100"));
    }
    
    // if cluster nodes were not set by the user, detect whether the system is a cluster
    if (!bClusterSystem){
        bClusterSystem = detectCluster.isCluster();
    }

    if(bClusterSystem)
    	_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1101"));
    else
    	_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1102"));
    
	
    // Boolean.getBoolean is true only when the system property equals "true" ignoring case. An
    // absent property gives false.
    boolean bCRSInstall = Boolean.getBoolean("oracle.srvm.formCluster");
    boolean bNewHome = oInfo.wasCreatedInThisSession();
    List oHomeNodeList = oInfo.getNodeList();
    // A home created in this session never counts as a cluster home, even if it has a node list.
    boolean bClusterHome = (!bNewHome && 
                            (oHomeNodeList != null) && 
                            (oHomeNodeList.size() > 0));
    boolean bAlwaysShowNodeSelPageOnClusterSystems = Boolean.getBoolean("oracle.installer.alwaysShowNodeSelPageOnClusterSystems");
    boolean bIsLocal = Boolean.getBoolean("oracle.installer.local");
    
    // If the installation is not in local mode show the cluster node selection pane
    if(!bIsLocal)
    {
    	// The branches are tried in order. A new home never reaches the old-home branches, and a
    	// CRS install never shows the page for a new home.
    	if(bNewHome && !bCRSInstall && bClusterSystem)
        {
    		// Unlike the getBoolean flags above, this property defaults to true when it is absent.
    		boolean clusterSupportEnabled = Boolean.parseBoolean(System
					.getProperty("oracle.installer.enableClusterSupport", "true"));
    	
    		if (clusterSupportEnabled)
    		{
                // Step 3: We have a New home, its not a CRS install and its a cluster system - Then decide to show
	    		_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1103"));
	            iNextIndex = m_nodeSelection;
    		}
    		else
    		{
    			_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1107"));
    			// Clearing a user-set CLUSTER_NODES to an empty array keeps the node list out of
    			// this install. Failures to set it are ignored, and the default next page is kept.
    			if( oClusterNodes.isValueSetByUser() ){
    				try {
						oClusterNodes.setValue(new String[0]);
					} catch (OiifbCancelException e) {
						//skip
					} catch (OiisVarSettingException e) {
						//skip
					}
    			}
    		}
        }
        else if(!bNewHome && bClusterHome)
        {
        	// Step 4: We have a old home and its a cluster system - Then decide to show or not the screen
      	  _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1104"));
          iNextIndex = m_nodeSelection;
        }
        else if (!bNewHome && bAlwaysShowNodeSelPageOnClusterSystems && bClusterSystem){
            // Step 5: We have an old home and we have been forced to show the node selection page on
            // cluster systems
            _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1105"));
            iNextIndex = m_nodeSelection;
        }
        else
        {
            // Step 6: Just return the next index
           _logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1106"));
           iNextIndex = m_nextInd;
        }
    }
    else
    {
    	// Local mode always skips the node selection page, whatever the cluster state.
    	_logger.info(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIFW1106"));
    	iNextIndex = m_nextInd;
    }
     
    return iNextIndex;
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

  }
