/*
 * Dependency step of a clone. It treats the home's own component list as the stage, copies each
 * component's dependency data from its install jar onto that list, and feeds both inventories and
 * the top-level components to the session's dependency engine. It then selects every component
 * found in the stage, so the engine computes all of them to be set up again. Going back skips the
 * work, and any failure ends the wizard iteration.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.util.Vector;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiStageCompInvEntry;
import oracle.sysman.oii.oiii.OiiiStageInventory;
import oracle.sysman.oii.oiio.oiiod.OiiodDepEngine;
import oracle.sysman.oii.oiio.oiiod.OiiodDepNode;
import oracle.sysman.oii.oiis.OiisDepInfo;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Clone step: builds the dependency tree of the home's components and works out, in
 * dependency order, the components the clone sets up again.
 */
public class OiifwCloneDepCalcWCCE implements OiifbCondWizOperation
{
   /**
    * Set in the constructor and cleared by dispose. doOperation reads it outside the try block, so
    * doOperation must not run after dispose.
    */
   private OiisVariableOwner m_vo;
   private final int m_iNext;

   /**
    * @param vo the session's variable owner
    * @param iNext index of the step to run next, -1 to go on in order
    */
   public OiifwCloneDepCalcWCCE(OiisVariableOwner vo, int iNext)
   {
      m_vo = vo;
      m_iNext = iNext;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Computes the components to set up.
    * @return 1 when going back, else 0
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      OiicPullSession oSession = m_vo.getSession();
      OiiodDepEngine oEngine = oSession.getDepEngine();
      // Without an engine nothing can be computed, so the iteration ends before the stage is read.
      if (oEngine == null)
         throw new OiifbEndIterateException("No dependency engine in the clone session");
      try
      {
         // The home's own component list is the stage; its top-level components are the selection.
         OiiiStageInventory oStage = oSession.getSourceAccess().getStageInventory();
         int iPlat = OiixPlatform.getCurrentPlatform();
         Vector<OiiiCompInstallID> vTL = oStage.getTopLevelComps(0, iPlat);
         // The same top-level set becomes the session's chosen components and, below, the engine's
         // current top-level IDs.
         oSession.setChosenTLComps(vTL);
         // the home's list keeps no dependency groups: each entry takes those of its install jar
         for (Object oEntry : oStage.getAllCompsVect(0))
         {
            OiiiStageCompInvEntry scie = (OiiiStageCompInvEntry)oEntry;
            OiisDepInfo oInfo = oSession.getCompInstall(scie).getDepInfo();
            scie.setDeps(oInfo.getDeps());
            scie.setDepInfo(oInfo);
         }
         // The engine gets its inputs first. getDepNodes below returns the nodes made by
         // buildCompArray, so the selection has to follow that call, and calcCompsToInstall runs
         // last so it sees those selections.
         oEngine.setInventories(oStage, oSession.getInstallAreaControl().getInstallInventory());
         oEngine.setCurrentPlatform(iPlat);
         oEngine.setCurrentTLIDs(vTL.toArray(new OiiiCompInstallID[0]));
         oEngine.buildCompArray();
         oEngine.sortCompNodes();
         oEngine.depModeApply(false);
         // the home's components are installed already, so no rule selects them: the clone
         // selects each of them and sets it up again
         for (Object oNode : oEngine.getDepNodes())
         {
            // Nodes marked as not in the stage keep whatever status and selection the engine gave
            // them.
            if (!((OiiodDepNode)oNode).isNotInStage())
            {
               ((OiiodDepNode)oNode).setCompStatus(0);
               ((OiiodDepNode)oNode).select();
            }
         }
         oEngine.calcCompsToInstall();
      }
      catch (Exception e)
      {
         // Any exception in these steps, a failed cast included, ends the iteration with the cause
         // wrapped.
         throw new OiifbEndIterateException(e);
      }
      return 0;
   }

   /** @return index of the step to run next, -1 to go on in order */
   public int getNext()
   {
      return m_iNext;
   }

   /** @return the class name */
   public String getName()
   {
      return getClass().getName();
   }

   /** Drops the variable owner. */
   public void dispose()
   {
      m_vo = null;
   }
}
