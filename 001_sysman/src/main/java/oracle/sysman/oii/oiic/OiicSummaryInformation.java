package oracle.sysman.oii.oiic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiod.OiiodVolumeInfo;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixVectorOps;

/**
 * Class to hold all Summary Information
 *
 *
 */

public class OiicSummaryInformation
{

   /**
    * All fields are filled once by the constructor; accessors return the computed values as they
    * are.
    */
   private OiicInstallTimeSession m_instTimeSession = null;
   private OiicSessionPlan m_sessionPlan = null;
   private OiiodDepEngine m_depEngine = null;
   private OiicSessionContext oContext = null;
   private Vector installIEs;
   private Vector comps;
   private List vNewInstalls;
   private List vReinstalls;
   private List vUpgrades;
   private List vDowngrades;
   private String[] remoteNodes;
   private Map volumesLocal = new HashMap();
   private Map volumesRemote = new HashMap();
   private boolean bDisplayClusterSpace = false;
   private boolean bAllVolsShared = true;
   private Vector volumesOnCFS = new Vector();

   /**
    * Everything is computed eagerly here. The session must be non-null and provide a plan and a
    * context.
    */
   public OiicSummaryInformation(OiicInstallTimeSession instTimeSession)
   {
      m_instTimeSession = instTimeSession;
      m_sessionPlan = m_instTimeSession.getSessionPlan();
      oContext = m_instTimeSession.getSessionContext();
      initialize();
   }

   /*
    *Initialize
    *
    */
   protected void initialize()
   {
      // May be null when the session has no remote nodes.
      remoteNodes = (String[]) oContext.getVarValue("REMOTE_NODES");
      // Only an install session in install mode computes data. Otherwise the component lists stay
      // null and the maps stay empty.
      if (m_instTimeSession instanceof OiicInstallSession && m_instTimeSession.isInstallMode())
      {
         initializeInstallSession();
      }
      else if (m_instTimeSession instanceof OiicDeinstallSession && m_instTimeSession.isDeinstallMode())
      {
         initializeDeinstallSession();
      }
      else if (m_instTimeSession instanceof OiicPullSession && m_instTimeSession.isCloneMode())
      {
         initializeCloneSession();
      }
   }

   /**
    * Deals with Install Session stuff
    *
    */
   private void initializeInstallSession()
   {
      OiicInstallSession oSession = (OiicInstallSession) m_instTimeSession;
      // The dependency engine must be set before the compute methods, which both use it.
      m_depEngine = oSession.getDepEngine();

      computeProductsInfo();
      computeSpaceInfo();
   }

   /*
    * Dummy Method called when Deinstall
    * installation summary is about to be displayed
    */
   private void initializeDeinstallSession()
   {

   }

   /*
    * Dummy Method called when Clone/Pull
    * installation summary is about to be displayed
    */
   private void initializeCloneSession()
   {

   }

   /**
    *  Computes the Products and their corresponding operations for the products.
    */
   private void computeProductsInfo()
   {
      installIEs = m_sessionPlan.getSuccessfulAdditions(OiicSessionPlan.PHASE_READY);
      comps = m_depEngine.getCompsToInstallAsOhVector();

      // Only initial capacities; the lists grow as needed.
      vNewInstalls = new ArrayList(10);
      vReinstalls = new ArrayList(5);
      vUpgrades = new ArrayList(5);
      vDowngrades = new ArrayList(5);

      OiiiCompInstallID cid;

      int numElems = comps.size();
      for (int i = 0; i < numElems; i++)
      {
         OiiiCompIdOhPair coh = (OiiiCompIdOhPair) comps.elementAt(i);
         cid = coh.getCompID();

         // No point dealing with those components that
         // have not actually been installed
         if (OiixVectorOps.vectIndexOf(installIEs, cid) == -1)
         {
            continue;
         }

         // install types: 0 new, 1 upgrade, 2 reinstall, 3 downgrade
         switch (coh.getCompInstallType())
         {
         // Install types other than 0 to 3 are ignored.
         case 0:
            vNewInstalls.add(cid);
            break;
         case 1:
            vUpgrades.add(cid);
            break;
         case 2:
            /*
             Reinstalling a top level selected component: disable fast copy so that
             files are not copied from the requires area, and mark the session as a
             reinstall session.
             */
            if (m_depEngine.isTopLevelSelComp(cid))
            {
               // These options are set globally as a side effect of building the summary.
               OiixInstallUtil.setOption("oracle.installer.nofastcopy");
               OiixInstallUtil.setOption("oracle.installer.reinstallsession");
            }
            vReinstalls.add(cid);
            break;
         case 3:
            vDowngrades.add(cid);
            break;
         }
      }
   }

   /**
    * Compute the disk space for the installation operation.
    */
   private void computeSpaceInfo()
   {
      List oVolumeInfo = null;
      oVolumeInfo = m_depEngine.getRequiredSpace(false);
      int nSize = oVolumeInfo.size();
      // One flag per volume. The invalidation is applied only after local and cluster checks
      // finish.
      boolean[] abInvalidateOnUse = new boolean[nSize];

      //To determine whether the cluster info has to display in SummaryFrame or not
      if (remoteNodes != null)
      {
         // Cluster space is shown only when at least one remote node exists.
         if (remoteNodes.length > 0)
         {
            bDisplayClusterSpace = true;
         }
      }

      for (int i = 0; i < nSize; i++)
      {
         OiiodVolumeInfo oVolInfo = (OiiodVolumeInfo) oVolumeInfo.get(i);
         String sVolume = oVolInfo.getVolumeName();
         // Local layout is required, temp, total, available. For example, total 700 against
         // available 600 flags the volume.
         long[] obj = new long[4];
         obj[0] = oVolInfo.getRequiredSpace();
         obj[1] = oVolInfo.getTempSpace();
         obj[2] = oVolInfo.getTotalRequiredSpace(true);
         obj[3] = oVolInfo.getAvailableSpace();

         if (obj[2] > obj[3])
         {
            //Adding Required Space and Temp Space give the Total Required Space. If this total required space is greater than the
            //available space . Message should be displayed in SummaryFrame
            abInvalidateOnUse[i] = true;
         }
         else
         {
            abInvalidateOnUse[i] = false;
         }
         // Keyed by volume name; a repeated name overwrites the earlier entry.
         volumesLocal.put(sVolume, obj);
      }

      //Computing Details for cluster
      if (bDisplayClusterSpace)
      {
         String[] sVolume = new String[nSize];
         long[] lReqSize = new long[nSize];
         String[] sReqSpace = new String[nSize];
         boolean[] bCFS = new boolean[nSize];
         OiiodVolumeInfo[] oVolInfo = new OiiodVolumeInfo[nSize];

         for (int i = 0; i < nSize; i++)
         {
            // While getting Required Space Information , do not take into account the request space in the tmp location
            oVolInfo[i] = (OiiodVolumeInfo) oVolumeInfo.get(i);
            sVolume[i] = oVolInfo[i].getVolumeName();
            // Temp space is excluded for the remote comparison.
            lReqSize[i] = oVolInfo[i].getTotalRequiredSpace(false);
            bCFS[i] = oVolInfo[i].isCFS();
            // A single non-CFS volume clears bAllVolsShared. With no volumes at all it stays true.
            if (bCFS[i] == false)
            {
               bAllVolsShared = false;
            }
            else
            {
               volumesOnCFS.add(sVolume[i]);
            }
         }

         // Remote nodes are checked only for volumes not on CFS.
         if (bAllVolsShared == false)
         {
            long lAvailSpaceCluster = 0;
            for (int j = 0; j < remoteNodes.length; j++)
            {
               Map nodeVolumeMap = new HashMap();
               for (int k = 0; k < nSize; k++)
               {
                  if (bCFS[k] == false)
                  {
                     lAvailSpaceCluster = oVolInfo[k].getAvailableSpace(remoteNodes[j]);
                     // Remote layout is available, required, the reverse order of the local array.
                     long[] obj = new long[2];
                     obj[0] = lAvailSpaceCluster;
                     obj[1] = lReqSize[k];
                     // A shortage on any node, local or remote, flags the volume; enough space
                     // on one node does not clear a shortage found on another.
                     if (lReqSize[k] > lAvailSpaceCluster)
                     {
                        abInvalidateOnUse[k] = true;
                     }
                     nodeVolumeMap.put(sVolume[k], obj);
                  }
               }
               // Per-node map keyed by node name, holding only non-CFS volumes.
               volumesRemote.put(remoteNodes[j], nodeVolumeMap);
            }
         }
      }
      for (int j = 0; j < nSize; j++)
      {
         OiiodVolumeInfo oVolInfo = (OiiodVolumeInfo) oVolumeInfo.get(j);
         if (abInvalidateOnUse[j])
         {
            oVolInfo.invalidateAvailableSpace();
         }
      }
   }

   /**
    * Accessor method for components which needs to be installed.
    */
   public List getComponentsForInstall()
   {
      return vNewInstalls;
   }

   /**
    * Accessor method for components which needs to be reinstalled.
    */
   public List getComponentsForReinstall()
   {
      return vReinstalls;
   }

   /**
    * Accessor method for components which needs to be upgraded.
    */
   public List getComponentsForUpgrade()
   {
      return vUpgrades;
   }

   /**
    * Accessor method for components which needs to be downgraded.
    */
   public List getComponentsForDowngrade()
   {
      return vDowngrades;
   }

   /**
    * Accessor method for remote node names.
    */
   public String[] getRemoteNodeNames()
   {
      return remoteNodes;
   }

   /**
    * Accessor method for local volume details.
    */
   public Map getVolumeDetailsLocal()
   {
      return volumesLocal;
   }

   /**
    * Accessor method for remote volume details.
    */
   public Map getVolumeDetailsRemote(String remoteNode)
   {
      // Returns null for an unknown node or when no remote details were computed.
      return (Map) volumesRemote.get(remoteNode);
   }

   /**
    * method to check whether cluster space has to be displayed.
    *
    */
   public boolean displayClusterSpace()
   {
      return bDisplayClusterSpace;
   }

   /**
    * method to check whether CFS is availale in all volumes or not.
    *
    */
   public boolean allVolsShared()
   {
      return bAllVolsShared;
   }

   /**
    * method to check whether CFS is availale in a given volume or not.
    *
    */
   public boolean isVolumeOnCFS(String volumeName)
   {
      // Exact, case-sensitive match against the recorded CFS volume names.
      int index = volumesOnCFS.indexOf(volumeName);
      if (index == -1)
      {
         return false;
      }
      return true;
   }
} // End of source file - (OiicSummaryInformation.java)
