/*
 * Asks the user how to go on after a failed action and returns one of the OiifbIRetry codes.
 * doModal builds the allowed choices from the flags in the order Retry, Ignore, Stop, shows them
 * in a modal option dialog on the event thread, and maps the clicked index to its code.
 * setExitOnCancel has to be called before doModal for Stop to mean the whole session.
 */
package oracle.sysman.oii.oiif.oiifj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Asks what to do after a failed action: Retry and Ignore when the caller allows them,
 * and Stop. Stop stops the whole session when the dialog is set to exit on cancel, else
 * only the current component.
 */
public class OiifjInstallErrorDlg implements OiifbIRetry
{
   private final OiifmGraphicInterfaceManager m_gim;
   private final String m_sTitle;
   private final String m_sMessage;
   private final int m_iFlags;
   private final int m_iErrorLevel;
   private final boolean m_bCancel;
   /**
    * False by default, so Stop and a closed dialog give STOP_ONLY unless setExitOnCancel(true) was
    * called.
    */
   private boolean m_bExitOnCancel = false;

   /**
    * @param gim the interface manager
    * @param sMessage the failure
    * @param iFlags choices allowed: 2 retry, 4 continue
    * @param iErrorLevel 0 error, else warning
    */
   public OiifjInstallErrorDlg(OiifmGraphicInterfaceManager gim, String sMessage, int iFlags, int iErrorLevel)
   {
      // The title key follows the error level: 0 gives the error title and any other level the
      // warning title; this form always offers Stop.
      this(gim, OiixResourceBundle.getString(iErrorLevel == 0 ? "S_ERROR" : "S_WARNING"), sMessage, iFlags,
           iErrorLevel, true);
   }

   /**
    * @param gim the interface manager
    * @param sTitle dialog title
    * @param sMessage the failure
    * @param iFlags choices allowed: 2 retry, 4 continue
    * @param iErrorLevel 0 error, else warning
    * @param bCancel true to offer Stop
    */
   public OiifjInstallErrorDlg(OiifmGraphicInterfaceManager gim, String sTitle, String sMessage, int iFlags,
                               int iErrorLevel, boolean bCancel)
   {
      m_gim = gim;
      m_sTitle = sTitle;
      m_sMessage = sMessage;
      m_iFlags = iFlags;
      m_iErrorLevel = iErrorLevel;
      m_bCancel = bCancel;
   }

   /**
    * @param bExitOnCancel true when Stop ends the whole session
    */
   public void setExitOnCancel(boolean bExitOnCancel)
   {
      m_bExitOnCancel = bExitOnCancel;
   }

   /**
    * Shows the dialog and waits.
    * @return RETRY, CONTINUE, STOP_ALL or STOP_ONLY
    */
   public int doModal()
   {
      final List<Integer> vCodes = new ArrayList<Integer>();
      final List<String> vLabels = new ArrayList<String>();
      // The code fixed here is used both for the Stop button and for a closed or failed dialog.
      int iStop = m_bExitOnCancel ? STOP_ALL : STOP_ONLY;
      if ((m_iFlags & RETRY) != 0)
      {
         vCodes.add(RETRY);
         vLabels.add(OiixResourceBundle.getString("S_RETRY"));
      }
      if ((m_iFlags & CONTINUE) != 0)
      {
         vCodes.add(CONTINUE);
         vLabels.add(OiixResourceBundle.getString("S_IGNORE"));
      }
      // Stop is added even when not asked for if no flag allowed Retry or Ignore, so the list is
      // never empty and the default label below exists.
      if (m_bCancel || vCodes.isEmpty())
      {
         vCodes.add(iStop);
         vLabels.add(OiixResourceBundle.getString("S_STOP"));
      }
      Integer oChoice = OiifjAlertHandler.runModal(new Callable<Integer>()
      {
         public Integer call()
         {
            // The first label is the default, which is Retry whenever Retry is allowed.
            return JOptionPane.showOptionDialog(m_gim.getMainFrame(), OiifjAlertHandler.messageComponent(m_sMessage, true),
                  m_sTitle, JOptionPane.DEFAULT_OPTION,
                  m_iErrorLevel == 0 ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE, null,
                  vLabels.toArray(), vLabels.get(0));
         }
      });
      int iChoice = (oChoice == null) ? -1 : oChoice.intValue();
      // With only CONTINUE allowed and m_bCancel true, the codes are [CONTINUE, stop], so index 1
      // and a closed dialog's -1 both give the stop code.
      int iResult = (iChoice >= 0 && iChoice < vCodes.size()) ? vCodes.get(iChoice) : iStop;
      return iResult;
   }
}
