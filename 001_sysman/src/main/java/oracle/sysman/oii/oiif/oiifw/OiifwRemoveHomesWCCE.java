/*
 * Runs as a conditional wizard step that takes the homes listed by the session plan and
 * force-removes each one from the install inventory. Homes already flagged as removed are skipped.
 * The inventory is saved once, and only if at least one removal was attempted. A failure to remove
 * a home is logged, and is also written to the console in silent mode, while the loop goes on. A
 * failure to save ends the run.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicDelSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Removes from the central inventory the homes the session plan gives up that are still in it,
 * then saves the inventory. A home that cannot be removed is reported and the others are still
 * removed.
 */
public class OiifwRemoveHomesWCCE implements OiifbCondWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwRemoveHomesWCCE.class.getName());

   private OiicDelSession m_session;
   /**
    * Fixed at construction and handed back unchanged by getNext.
    */
   private final int m_iNext;

   /**
    * @param session the deinstall session
    * @param iNext index of the step to run next, -1 to go on in order
    */
   public OiifwRemoveHomesWCCE(OiicDelSession session, int iNext)
   {
      m_session = session;
      m_iNext = iNext;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Removes the homes.
    * @return 1 when going back, else 0
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      // The session must also be an OiicInstallTimeSession, or this cast fails.
      List<OiiiOracleHomeInfo> vHomes = ((OiicInstallTimeSession)m_session).getSessionPlan().getHomesToRemove();
      // An empty or absent list returns at once, without touching or saving the inventory.
      if (vHomes == null || vHomes.isEmpty())
         return 0;
      OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstallAreaControl();
      OiiiInstallInventory instInv = iac.getInstallInventory();
      boolean bRemoved = false;
      for (OiiiOracleHomeInfo oHome : vHomes)
      {
         // the deinstall phase removes the homes when it saves the inventory and gives up its lock
         if (oHome.isRemoved())
            continue;
         // This is set before the attempt, so a home whose removal throws still causes the
         // inventory to be saved.
         bRemoved = true;
         try
         {
            instInv.removeHomeForce(oHome, true);
         }
         catch (Exception e)
         {
            // The message names the home's location.
            String sMsg = OiixResourceBundle.getString("S_ERR_REMOVE_HOME", new String[] { oHome.getLocation() });
            _logger.warning(sMsg + ": " + e);
            // Silent runs have no dialog, so the message also goes to the console there.
            if (OiicPullSession.isSilentMode())
               OiiolTextLogger.writeMessageToConsole(sMsg);
         }
      }
      // When every listed home was already removed, no save is needed.
      if (!bRemoved)
         return 0;
      try
      {
         iac.saveInstallInventory();
      }
      catch (Exception e)
      {
         // A failed save ends the wizard run instead of going on with an inventory that was not
         // written.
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

   /** Drops the session. */
   public void dispose()
   {
      m_session = null;
   }
}
