/*
 * Wizard step that fills INVENTORY_LOCATION from the root of the current install area when the
 * variable is empty, and otherwise leaves it alone. Its outcome picks the next step:
 * m_bLocationKnown carries the result from doOperation to getNext, so getNext must be read after
 * doOperation.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbCondWizOperation;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;

/**
 * Fills INVENTORY_LOCATION, when the user gave none, with the root of the central
 * inventory in use. When no inventory is known either, the iteration goes to the inventory
 * setup step.
 */
public class OiifwInvLocWCCE implements OiifbCondWizOperation
{
   private static final Logger _logger = Logger.getLogger(OiifwInvLocWCCE.class.getName());

   private OiisVariableOwner m_vo;
   private final int m_iNext;
   private final int m_iInvSetupIndex;
   /**
    * Starts true, so getNext before any doOperation gives the normal next step. Going back leaves
    * the flag as the last run set it.
    */
   private boolean m_bLocationKnown = true;

   /**
    * @param vo the session's variable owner
    * @param iNext index of the step to run next, -1 to go on in order
    * @param iInvSetupIndex index of the inventory setup step, run when no location is known
    */
   public OiifwInvLocWCCE(OiisVariableOwner vo, int iNext, int iInvSetupIndex)
   {
      m_vo = vo;
      m_iNext = iNext;
      m_iInvSetupIndex = iInvSetupIndex;
   }

   /** Nothing to prepare. */
   public void initialize() throws OiifbEndIterateException
   {
   }

   /**
    * Fills the inventory location.
    * @return 1 when going back, else 0
    */
   public int doOperation(boolean isBack) throws OiifbEndIterateException
   {
      if (isBack)
         return 1;
      OiisVariable oVar = m_vo.getVariable("INVENTORY_LOCATION");
      Object oValue = (oVar == null) ? null : oVar.getValue();
      // Only a non-empty String counts. When the variable does not exist, the flag stays false and
      // 0 is returned, so getNext sends the iteration to the inventory setup step.
      m_bLocationKnown = (oValue instanceof String) && ((String)oValue).length() > 0;
      if (m_bLocationKnown || oVar == null)
         return 0;
      OiiiInstallAreaControl iac = OiiiInstallAreaControl.getInstallAreaControl();
      String sRoot = (iac == null) ? null : iac.getAreaRoot();
      // A null area control or an empty root also leaves the flag false, with the same result.
      if (sRoot == null || sRoot.length() == 0)
         return 0;
      try
      {
         oVar.setValue(sRoot);
         oVar.setAdvice(true);
         // The flag turns true only after the value is accepted; a failed set ends the iteration
         // instead.
         m_bLocationKnown = true;
         _logger.info("INVENTORY_LOCATION set to " + sRoot);
      }
      catch (OiisVarSettingException | OiifbCancelException e)
      {
         throw new OiifbEndIterateException(e);
      }
      return 0;
   }

   /** @return the inventory setup step when no location is known, else the next step */
   public int getNext()
   {
      return m_bLocationKnown ? m_iNext : m_iInvSetupIndex;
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
