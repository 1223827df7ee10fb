/*
 * Presents an install failure with one or two stop choices and returns the chosen code. The
 * offered codes and their labels are built in matching lists. The dialog runs on the event thread
 * over the interface manager's main frame through OiifjAlertHandler.runModal, and the clicked
 * index is mapped back to its code.
 */
package oracle.sysman.oii.oiif.oiifj;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import oracle.sysman.oii.oiic.OiicInstallCancelHandler;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicInterfaceManager;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Tells the user that an install step failed and asks whether to stop the whole install
 * (answer 1) or only the current component (answer 2), as the flags allow. Closing the
 * dialog answers 8.
 */
public class OiifjInstallCancelDlg extends OiicInstallCancelHandler
{
   /** Answer: stop the whole install. */
   public static final int STOP_ALL = 1;
   /** Answer: stop only the current component. */
   public static final int STOP_ONLY = 2;
   /** Answer: the dialog was closed. */
   public static final int CLOSED = 8;

   private final OiifmGraphicInterfaceManager m_gim;
   private final int m_iFlags;
   private final String m_sHeader;
   private final int m_iShowInd;

   /**
    * @param gim the interface manager
    * @param iFlags choices offered: 1 stop all, 2 stop only
    * @param sHeader the failure message
    * @param iShowInd 1 when the failure is a component's own (shown as a warning), 0 for an action failure
    */
   public OiifjInstallCancelDlg(OiifmGraphicInterfaceManager gim, int iFlags, String sHeader, int iShowInd)
   {
      m_gim = gim;
      m_iFlags = iFlags;
      m_sHeader = sHeader;
      m_iShowInd = iShowInd;
   }

   /**
    * Asks and waits.
    * @return STOP_ALL, STOP_ONLY or CLOSED
    */
   public int doCancelOperation()
   {
      return doCancelOperation(true);
   }

   /**
    * Asks and waits.
    * @param bShowError true to show the failure as an error, false as a warning
    * @return STOP_ALL, STOP_ONLY or CLOSED
    */
   public int doCancelOperation(final boolean bShowError)
   {
      final List<Integer> vCodes = new ArrayList<Integer>();
      final List<String> vLabels = new ArrayList<String>();
      // With neither bit 1 nor bit 2 set, only Stop all is offered, so the dialog always has a
      // button; any other bits are ignored by the tests below.
      int iFlags = (m_iFlags & 3) == 0 ? STOP_ALL : m_iFlags;
      if ((iFlags & STOP_ALL) != 0)
      {
         vCodes.add(STOP_ALL);
         vLabels.add(OiixResourceBundle.getString("S_STOP_ALL"));
      }
      if ((iFlags & STOP_ONLY) != 0)
      {
         vCodes.add(STOP_ONLY);
         vLabels.add(OiixResourceBundle.getString("S_STOP_ONLY"));
      }
      // An error icon needs both an error request and a failure that is not the component's own,
      // so with m_iShowInd 1 the dialog is always a warning; the title key follows the same
      // choice.
      final int iType = (bShowError && m_iShowInd == 0) ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE;
      Integer oChoice = OiifjAlertHandler.runModal(new Callable<Integer>()
      {
         public Integer call()
         {
            // The message always appears in a selectable text area, and the first label (Stop all
            // when offered) is the default.
            return JOptionPane.showOptionDialog(m_gim.getMainFrame(), OiifjAlertHandler.messageComponent(m_sHeader, true),
                  OiixResourceBundle.getString(iType == JOptionPane.ERROR_MESSAGE ? "S_ERROR" : "S_WARNING"),
                  JOptionPane.DEFAULT_OPTION, iType, null, vLabels.toArray(), vLabels.get(0));
         }
      });
      int iChoice = (oChoice == null) ? -1 : oChoice.intValue();
      // A closed or failed dialog gives CLOSED; with flags 3, index 0 gives STOP_ALL and index 1
      // gives STOP_ONLY.
      return (iChoice >= 0 && iChoice < vCodes.size()) ? vCodes.get(iChoice) : CLOSED;
   }
}
