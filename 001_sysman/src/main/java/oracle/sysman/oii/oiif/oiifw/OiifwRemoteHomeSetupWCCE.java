/*
 * Runs as a wizard step going forward and walks every node listed in REMOTE_NODES. It checks each
 * node for the ORACLE_HOME path and creates that directory on any node where it is missing. A
 * failure on one node does not stop the loop, so the remaining nodes are still handled. The
 * session-wide remote-success flag is cleared on a failure, and the step still returns 0.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Makes sure the home directory exists on every remote node before the home is
 * copied there. A node where it cannot be made is reported; the remote operations are then
 * marked as failed and the install goes on locally.
 */
public class OiifwRemoteHomeSetupWCCE implements OiifbWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwRemoteHomeSetupWCCE.class.getName());

   /**
    * Set to null by dispose, so doOperation must not run after dispose.
    */
   private OiicSessionContext m_context;

   /**
    * @param context the session context (ORACLE_HOME, REMOTE_NODES)
    */
   public OiifwRemoteHomeSetupWCCE(OiicSessionContext context)
   {
      m_context = context;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Creates the home on the remote nodes that lack it.
    * @return 1 when going back, else 0
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      // Going back does no remote work and simply lets the wizard move back.
      if (isBack)
         return 1;
      Object oNodes = m_context.getVarValue("REMOTE_NODES");
      String sHome = (String)m_context.getVarValue("ORACLE_HOME");
      // If there is no node list or no home, there is nothing to set up, and the wizard moves on.
      if (!(oNodes instanceof String[]) || sHome == null)
         return 0;
      for (String sNode : (String[])oNodes)
      {
         try
         {
            // The directory is created only when the existence check says it is missing, so nodes
            // that already have it are left untouched.
            if (!OiipgClusterOps.fileExistsOnNode(sNode, sHome))
               OiipgClusterOps.createDirInNode(sNode, sHome);
         }
         catch (OiipgRemoteOpsException e)
         {
            _logger.warning("Cannot set up " + sHome + " on " + sNode + ": " + e.getErrorMessage());
            // This is a static, session-wide flag, so one failing node marks the remote operations
            // of the whole session as failed.
            OiicPullSession.setRemoteOperationSuccess(false);
            OiifmAlert.displayAlert(OiixResourceBundle.getString("S_WARNING"),
                  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERR_REMOTE_HOME_SETUP",
                                               new String[] { sHome, sNode, e.getErrorMessage() }),
                  10, 1, 1, OiifmAlert.SEVERITY_WARNING);
         }
      }
      // The step returns 0 even after node failures, so the wizard always moves forward from here.
      return 0;
   }

   /** Drops the context. */
   public void dispose()
   {
      m_context = null;
   }
}
