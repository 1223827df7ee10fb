/*
 * Runs the install actions of the components in the actions phase's shared install list and
 * reports progress to the interface manager's listener. initialize must run first, because it
 * fetches the listener that runPhase and loadActions use. doOperation loads every component's
 * actions up front, then runs the copy, link and setup phases over all of them in that order, each
 * inside onStartPhase and onDonePhase. Afterwards the components still present are marked
 * installed. computeInstallProgressBytes sizes the progress weight of the same work separately.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSessionPlan;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallLogManipulator;
import oracle.sysman.oii.oiio.oiiol.OiiolLogManipulator;
import oracle.sysman.oii.oiis.OiisCompActions;
import oracle.sysman.oii.oiis.OiisCompContext;
import oracle.sysman.oii.oiis.OiisCompInstallation;

/**
 * The install phase: runs the actions of every component being added, phase by phase over
 * all components: first install phase (file groups copied into the home), link (when
 * needed) and second install phase (setup). A component whose actions are stopped by the
 * user is left out of the later phases; a stop of the session ends the iteration.
 */
public class OiifwInstallPhaseWCCE implements OiifbWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwInstallPhaseWCCE.class.getName());

   /** Share of the local work added for the copy to remote nodes, in percent. */
   private static final int CLUSTER_SHARE = 30;

   private final OiifwActionsPhaseWCDE m_actionsPhase;
   private final OiicInstallTimeSession m_instSession;
   /**
    * Null until initialize and again after dispose; it is handed to every component's actions as
    * their callback.
    */
   private OiifrProgressActionListener m_listener = null;
   private long m_lInstallProgressBytes = 0;
   private int m_iClusterRange = 0;

   /**
    * @param actionsPhase the actions phase this step belongs to
    */
   public OiifwInstallPhaseWCCE(OiifwActionsPhaseWCDE actionsPhase)
   {
      m_actionsPhase = actionsPhase;
      m_instSession = actionsPhase.getInstallSession();
   }

   /**
    * Computes the progress weight of the install: the number of flow actions of each
    * component in the phases that will run, times the action size; with remote nodes a
    * further share is kept for the remote copy (see {@link #getClusterRange()}).
    * @param installList inventory entries of the components being added
    * @param bCluster true when the home is also copied to remote nodes
    */
   public void computeInstallProgressBytes(Vector installList, boolean bCluster)
   {
      long lActions = 0;
      for (Object oObj : installList)
      {
         OiisCompContext oContext = getContext(((OiiiCompInvEntry)oObj).getCompInstallID());
         // Components whose installation is not loaded add no actions.
         if (oContext == null)
            continue;
         lActions += oContext.getIP1FlowCount() + oContext.getIP2FlowCount();
         if (m_actionsPhase.needLinkPhase())
            lActions += oContext.getLKPFlowCount();
      }
      long lLocal = lActions * OiifwActionsPhaseWCDE.getActionSize();
      // Example: two components with 3 first-phase and 2 second-phase actions each, plus 1 link
      // action each when linking, give 12 actions. With an action size of 100 that is 1200 local,
      // a cluster range of 360 (30 percent) and 1560 in all. The cluster share is clamped to the
      // int range.
      m_iClusterRange = bCluster ? (int)Math.min(Integer.MAX_VALUE, (lLocal * CLUSTER_SHARE) / 100) : 0;
      m_lInstallProgressBytes = lLocal + m_iClusterRange;
   }

   /**
    * @return the progress weight computed by computeInstallProgressBytes
    */
   public long getInstallProgressBytes()
   {
      return m_lInstallProgressBytes;
   }

   /**
    * @return the progress weight kept for the copy to remote nodes, 0 without them
    */
   public int getClusterRange()
   {
      return m_iClusterRange;
   }

   /**
    * Takes the progress listener of the interface manager.
    */
   public void initialize() throws OiifbEndIterateException
   {
      m_listener = (OiifrProgressActionListener)OiicSessionInterfaceManager.getInterfaceManager().getProgressListener();
   }

   /**
    * Runs the phases; going back passes on back.
    * @return 1 when going back, else 0
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      // The list is a static of the actions phase and shared with it. A null or empty list returns
      // without starting any phase or calling the listener.
      Vector vComps = OiifwActionsPhaseWCDE.s_installList;
      if (vComps == null || vComps.isEmpty())
         return 0;
      int iSize = vComps.size();
      // All actions are loaded before any phase, so a load failure ends the iteration before
      // anything is copied. A component whose installation is missing gets a null slot and is
      // skipped by every phase and by the marking below.
      OiisCompActions[] aActions = new OiisCompActions[iSize];
      for (int i = 0; i < iSize; i++)
         aActions[i] = loadActions(((OiiiCompInvEntry)vComps.elementAt(i)).getCompInstallID());

      // Each phase runs over all components: every component finishes copying before any component
      // links, and linking finishes before setup.
      runPhase(OiifrProgressPhases.COPY_PHASE, OiifwActionsPhaseWCDE.PHASE_1, aActions);
      if (m_actionsPhase.needLinkPhase())
         runPhase(OiifrProgressPhases.LINK_PHASE, OiifwActionsPhaseWCDE.PHASE_LINK, aActions);
      if (m_actionsPhase.isSetupPhaseNeeded())
         runPhase(OiifrProgressPhases.SETUP_PHASE, OiifwActionsPhaseWCDE.PHASE_2, aActions);

      // Slots still set belong to components that were not stopped; stopped ones were cleared and
      // already marked failed in runPhase.
      for (int i = 0; i < iSize; i++)
      {
         if (aActions[i] != null)
            m_instSession.getSessionPlan().setAdditionPhase(((OiiiCompInvEntry)vComps.elementAt(i)).getCompInstallID(), OiicSessionPlan.PHASE_INSTALLED);
      }
      return 0;
   }

   /**
    * Runs one phase over every component still in the install; outside clone mode the log of
    * the actions each component ran is kept in the home as the install log of the phase.
    * @param iPhase the progress phase
    * @param iLogPhase the install phase the log is kept for (1, 2 or 8)
    */
   private void runPhase(int iPhase, int iLogPhase, OiisCompActions[] aActions) throws OiifbEndIterateException
   {
      m_actionsPhase.setCurrentPhase(iPhase);
      m_listener.onStartPhase(iPhase);
      for (int i = 0; i < aActions.length; i++)
      {
         OiisCompActions oActions = aActions[i];
         if (oActions == null)
            continue;
         // the actions log each action they run into the component's log of this phase
         OiiolLogManipulator oLog = new OiiolLogManipulator();
         // The log is set on the actions phase before the actions run, and saveLog later writes
         // that same object, so each saved log holds one component's actions of one phase.
         m_actionsPhase.setDeinstallLog(oLog);
         try
         {
            switch (iPhase)
            {
               case OiifrProgressPhases.COPY_PHASE:
                  oActions.preStateChangeActions();
                  oActions.stateChangeActions();
                  oActions.postStateChangeActions();
                  break;
               case OiifrProgressPhases.LINK_PHASE:
                  oActions.preStateChangePhaseLinkActions();
                  oActions.stateChangePhaseLinkActions();
                  oActions.postStateChangePhaseLinkActions();
                  break;
               // default covers the setup phase, the only other value doOperation passes.
               default:
                  oActions.preStateChangePhase2Actions();
                  oActions.stateChangePhase2Actions();
                  oActions.postStateChangePhase2Actions();
                  break;
            }
            // The instanceof check guards the cast in saveLog. An IOException from saving falls to
            // the generic handler below and ends the iteration.
            if (!m_instSession.isCloneMode() && m_instSession instanceof OiicPullSession)
               saveLog(oActions.getCompInstall().getCompInstallID(), iLogPhase, oLog);
         }
         catch (OiifbCancelException ce)
         {
            m_actionsPhase.setInstallInterrupted(true);
            // A stop of the whole session records the state on the actions phase and ends the
            // iteration; onDonePhase is then not called for this phase.
            if (ce.isCancelSession())
            {
               m_actionsPhase.setSessionCancelled(true);
               OiifbEndIterateException oEnd = new OiifbEndIterateException(ce);
               m_actionsPhase.setInterruptedException(oEnd);
               throw oEnd;
            }
            _logger.warning("Component stopped: " + oActions.getCompInstall().getCompInstallID() + ": " + ce.getMessage());
            m_actionsPhase.setInterruptedException(new OiifbEndIterateException(ce));
            m_instSession.getSessionPlan().setAdditionPhase(oActions.getCompInstall().getCompInstallID(), OiicSessionPlan.PHASE_FAILED);
            // Only this component stops. Clearing its slot drops it from the later phases and from
            // the installed marking, and the loop goes on with the next component.
            aActions[i] = null;
         }
         catch (Exception e)
         {
            m_actionsPhase.setInstallInterrupted(true);
            OiifbEndIterateException oEnd = new OiifbEndIterateException(e);
            m_actionsPhase.setInterruptedException(oEnd);
            throw oEnd;
         }
      }
      m_listener.onDonePhase(iPhase);
   }

   private void saveLog(OiiiCompInstallID cid, int iLogPhase, OiiolLogManipulator oLog) throws IOException
   {
      OiicPullSession oSession = (OiicPullSession)m_instSession;
      OiiiInstallLogManipulator.saveInstallLog(oLog, oSession.getInstallAreaControl(), oSession.getHomeIndex(cid),
                                               cid, iLogPhase);
   }

   /**
    * @return the actions of the component, set up for this session, or null when the
    *         component cannot be loaded (it is then left out)
    */
   private OiisCompActions loadActions(OiiiCompInstallID cid) throws OiifbEndIterateException
   {
      OiisCompInstallation oInst = m_instSession.getCompInstall(cid);
      if (oInst == null)
      {
         _logger.warning("Component not loaded, not installed: " + cid);
         return null;
      }
      try
      {
         OiisCompActions oActions = oInst.getCompJarLoader().loadCompActions();
         // A pull session gets the two-argument init with the installation; other sessions get
         // only the session.
         if (m_instSession instanceof OiicPullSession)
            oActions.init((OiicPullSession)m_instSession, oInst);
         else
            oActions.init(m_instSession);
         // This relies on initialize having set the listener already.
         oActions.setCallBack(m_listener);
         return oActions;
      }
      catch (Exception e)
      {
         throw new OiifbEndIterateException(e);
      }
   }

   private OiisCompContext getContext(OiiiCompInstallID cid)
   {
      OiisCompInstallation oInst = m_instSession.getCompInstall(cid);
      return (oInst == null) ? null : oInst.getContext();
   }

   /**
    * Nothing is held between runs.
    */
   public void dispose()
   {
      // After this, initialize has to run again before doOperation.
      m_listener = null;
   }
}
