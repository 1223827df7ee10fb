/*
 * On UNIX platforms, tells the user which root scripts to run after nodes are added to a home. It
 * reads ORACLE_HOME and the node list variables from the session context and looks up the home in
 * the install inventory. For a Clusterware home whose add-node script exists, it first issues a
 * message about that script, then a second message about root.sh. Each message is either only
 * logged or shown as an alert, depending on the SHOW_ROOTSH_CONFIRMATION dialog setting. On other
 * platforms nothing happens.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class OiipgAddNodeRootSh
{
  private static final Logger _logger = Logger.getLogger(OiipgAddNodeRootSh.class.getName());
  /**
   * Taken from OiipgAddNodeInstantiate.getAddNodeScript when the object is built, so it names the
   * same file that class writes: rootaddnode.sh on UNIX unless the
   * oracle.installer.rootaddnode.destn system property names another.
   */
  private String ADDNODE_SCRIPT = OiipgAddNodeInstantiate.getAddNodeScript();
  private String ROOT_SCRIPT = "root.sh";

  public OiipgAddNodeRootSh()
  {
  }

  public void displayRootSh(OiicPullSession session)
  {
    int platGroup = OiixPlatform.getPlatGroup(OiixPlatform.getCurrentPlatform());
    if (platGroup == OiixPlatform.UNIX_GROUP)
    {
      OiisVariable ohNameVar = session.getSessionContext().getVariable("ORACLE_HOME");
      String ohLoc = (String) ohNameVar.getValue();
      OiisVariable oNodeNames = session.getSessionContext().getVariable("CLUSTER_NODES");
      // CLUSTER_NODES feeds only the add-node message, and only its first entry is used.
      String[] clusterList = ((String[]) oNodeNames.getValue());

      boolean bCluster = false;
      OiicSessionInterfaceManager sim = OiicSessionInterfaceManager.getInterfaceManager();
      String sTitle = OiixResourceBundle.getString("S_RUN_ROOTSH_TITLE");
      Object[] args = null;
      String[] arr = new String[1];

      //check if it is Clusterware
      OiiiInstallAreaControl oAreaControl = OiiiInstallAreaControl.getInstallAreaControl();
      OiiiInstallInventory oInventory = oAreaControl.getInstallInventory();
      // Both messages require the inventory and a home registered at this exact location;
      // otherwise the method ends without any message.
      if (oInventory != null)
      {
        OiiiOracleHomeInfo oInfo = oInventory.getHomeWithLocation(ohLoc);
        if (oInfo != null)
        {
          // The add-node message applies only to Clusterware homes, but the root.sh message below
          // is issued for any home found in the inventory.
          if (oInfo.isCRSHome())
          {
            String sAddNodeRootShLocation = ohLoc.concat(File.separator);
            sAddNodeRootShLocation = sAddNodeRootShLocation.concat(ADDNODE_SCRIPT);
            File f = new File(sAddNodeRootShLocation);
            if (f.exists()) {
              arr[0] = sAddNodeRootShLocation;
              String message = null;
              if (clusterList != null)
              {
                if (clusterList.length > 0)
                {
                  // Only the first node goes into the message: for {"node1","node2"} the arguments
                  // are the script path and "node1".
                  String sNodeList = clusterList[0];
                  args = new Object[] {sAddNodeRootShLocation, sNodeList};
                  bCluster = true;
                  message = sim.getRootSHMessage(args, bCluster);

                  // With the dialog disabled the message only goes to the log; otherwise an alert
                  // is shown, and in silent mode the text is also written to the console.
                  if(!oracle.sysman.oii.oiic.OiicSessionContext.isDlgToBeShown("SHOW_ROOTSH_CONFIRMATION"))
                  {
                    _logger.info(message);
                  }
                  else
                  {
                    OiifmAlert.displayAlert(sTitle, message,
                                            40,
                                            1, 1,
                                            10, true);
                    if (oracle.sysman.oii.oiic.OiicPullSession.isSilentMode())
                      oracle.sysman.oii.oiio.oiiol.OiiolTextLogger.writeMessageToConsole(message);
                  }

                }
              }
            }
          }

                Object[] rootargs = null;
                String sRootShLocation = ohLoc.concat(File.separator);
                sRootShLocation = sRootShLocation.concat(ROOT_SCRIPT);

                File rootFile = new File(sRootShLocation);
                // A missing root.sh ends the method here, so only the add-node message, if any,
                // has been issued.
                if (!rootFile.exists())
                {
                        return;
                }

                //CLUSTER_NEW_NODES
                OiisVariable oNames = session.getSessionContext().getVariable("CLUSTER_NEW_NODES");
                String[] nodeList = ((String[]) oNames.getValue());

                // With new nodes, the message names root.sh and the comma-joined node list.
                // Without them, it names root.sh alone.
                if ( nodeList!=null  && nodeList.length>0 )
                {
                        // New nodes {"n3","n4"} become "n3,n4", and bCluster selects the cluster
                        // form of the message.
                        String sNodes = OiixFunctionOps.implodeList(nodeList, ",");
                        rootargs = new Object[] {sRootShLocation, sNodes};
                        bCluster = true;
                }
                else
                {
                        // bCluster is set in both branches, so the value left over from the
                        // add-node message never carries into this one.
                        rootargs = new Object[] {sRootShLocation};
                        bCluster = false;
                }

              String messageRoot = sim.getRootSHMessage(rootargs,bCluster);
              //specify to show the confirmation dialog
                if(!oracle.sysman.oii.oiic.OiicSessionContext.isDlgToBeShown("SHOW_ROOTSH_CONFIRMATION"))
        {
          _logger.info(messageRoot);
        }
        else
        {
          OiifmAlert.displayAlert(sTitle, messageRoot,
                                  40,
                                  1, 1,
                                  10, true);
          if (oracle.sysman.oii.oiic.OiicPullSession.isSilentMode())
              oracle.sysman.oii.oiio.oiiol.OiiolTextLogger.writeMessageToConsole(messageRoot);
        }
      }
    }
    }
    else if (platGroup == OiixPlatform.WINDOWS_GROUP)
    {
      //nothing to do on Windows
    }
  }
}
