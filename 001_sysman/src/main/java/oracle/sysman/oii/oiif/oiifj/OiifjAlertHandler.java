/*
 * Turns an alert request into a Swing option dialog and maps the user's click back to the alert's
 * button flags. displayAlert builds matching lists of answer codes and labels from the flags,
 * picks a message type and a message component, and runs the dialog on the event thread through
 * runModal. The index that JOptionPane returns is then looked up in the code list. runModal and
 * messageComponent are also used by the other install dialogs of this package.
 */
package oracle.sysman.oii.oiif.oiifj;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Shows alerts as modal dialogs over the installer's frame. Alert types: 10 warning,
 * 20 and 50 error, 30 question, 40 information. Buttons and answers are bit flags:
 * 1 Yes (OK when No is not offered), 2 No, 4 Cancel.
 */
public class OiifjAlertHandler
{
   private static final Logger _logger = Logger.getLogger(OiifjAlertHandler.class.getName());

   private final Component m_parent;

   /**
    * @param parent the window the alerts are shown over, may be null
    */
   public OiifjAlertHandler(Component parent)
   {
      m_parent = parent;
   }

   /**
    * Shows the alert and waits for the answer.
    * @param sTitle title
    * @param sMsg message
    * @param iType alert type
    * @param iButtons buttons offered
    * @param iDefault button chosen by default
    * @param iSeverity 10 warning, 20 critical
    * @param bSelectable true to let the user select (copy) the text
    * @return the button chosen; closing the dialog answers Cancel, else No, else the default
    */
   public int displayAlert(final String sTitle, final String sMsg, final int iType, int iButtons, int iDefault,
                           final int iSeverity, final boolean bSelectable)
   {
      // Only the low three bits count, and with none of them set the alert falls back to a single
      // OK button; for example, iButtons 8 gives iOffered 1.
      final int iOffered = (iButtons & 7) == 0 ? 1 : (iButtons & 7);
      final List<Integer> vCodes = new ArrayList<Integer>();
      final List<String> vLabels = new ArrayList<String>();
      if ((iOffered & 1) != 0)
      {
         vCodes.add(1);
         // Bit 1 reads Yes when No is also offered and OK otherwise, so 3 shows Yes and No, while
         // 5 shows OK and Cancel.
         vLabels.add(OiixResourceBundle.getString((iOffered & 2) != 0 ? "S_YES" : "S_OK"));
      }
      if ((iOffered & 2) != 0)
      {
         vCodes.add(2);
         vLabels.add(OiixResourceBundle.getString("S_NO"));
      }
      if ((iOffered & 4) != 0)
      {
         vCodes.add(4);
         vLabels.add(OiixResourceBundle.getString("S_CANCEL"));
      }
      // A default that is not among the offered codes gives indexOf -1, which is raised to 0, so
      // the first button becomes the default.
      final int iDefaultIndex = Math.max(0, vCodes.indexOf(iDefault));
      // This is the answer used when the dialog is closed or fails: Cancel if offered, else No,
      // else the default; for iButtons 1 and iDefault 1 it is 1.
      int iClosed = (iOffered & 4) != 0 ? 4 : ((iOffered & 2) != 0 ? 2 : vCodes.get(iDefaultIndex));

      Integer oChoice = runModal(new Callable<Integer>()
      {
         public Integer call()
         {
            return JOptionPane.showOptionDialog(m_parent, messageComponent(sMsg, bSelectable), sTitle,
                  JOptionPane.DEFAULT_OPTION, messageType(iType, iSeverity), null, vLabels.toArray(),
                  vLabels.get(iDefaultIndex));
         }
      });
      int iChoice = (oChoice == null) ? -1 : oChoice.intValue();
      // JOptionPane gives the index of the clicked label, or -1 when the dialog is closed, and a
      // failed dialog's null is also turned into -1; for example, codes [1, 2] with index 1 give
      // 2.
      return (iChoice >= 0 && iChoice < vCodes.size()) ? vCodes.get(iChoice) : iClosed;
   }

   /**
    * @return the JOptionPane message type for an alert type
    */
   static int messageType(int iType, int iSeverity)
   {
      switch (iType)
      {
         case 20:
         case 50:
            return JOptionPane.ERROR_MESSAGE;
         case 30:
            return JOptionPane.QUESTION_MESSAGE;
         case 40:
            return JOptionPane.INFORMATION_MESSAGE;
         // Type 10 and any unknown type follow the severity: critical severity shows the error
         // icon, and anything else shows the warning icon.
         default:
            return iSeverity == OiifmAlert.SEVERITY_ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE;
      }
   }

   /**
    * @return the message as a label, or as a selectable text area when asked or when long
    */
   static Component messageComponent(String sMsg, boolean bSelectable)
   {
      String sText = (sMsg == null) ? "" : sMsg;
      // A plain label is used only for short one-line text that need not be selectable; a message
      // of 300 characters, or one with a line break, gets the text area.
      if (!bSelectable && sText.length() < 300 && sText.indexOf('\n') < 0)
         return new JLabel(sText);
      JTextArea oArea = new JTextArea(sText);
      oArea.setEditable(false);
      oArea.setLineWrap(true);
      oArea.setWrapStyleWord(true);
      oArea.setColumns(60);
      oArea.setOpaque(false);
      JScrollPane oScroll = new JScrollPane(oArea);
      // The scroll pane is 520 pixels wide and as tall as the text plus 10, at most 320, so longer
      // text scrolls instead of growing the dialog.
      Dimension oSize = oArea.getPreferredSize();
      oScroll.setPreferredSize(new Dimension(520, Math.min(320, oSize.height + 10)));
      return oScroll;
   }

   /**
    * Runs a modal dialog on the event thread and waits for its result.
    */
   static <T> T runModal(final Callable<T> oDialog)
   {
      // Carries the dialog's result out of the Runnable, which cannot return a value; it stays
      // null when the dialog throws.
      final AtomicReference<T> oResult = new AtomicReference<T>();
      Runnable oRun = new Runnable()
      {
         public void run()
         {
            try
            {
               oResult.set(oDialog.call());
            }
            catch (Exception e)
            {
               _logger.warning("Dialog failed: " + e);
            }
         }
      };
      // On the event thread the dialog runs directly, because invokeAndWait may not be called from
      // that thread; from any other thread the caller blocks until the dialog is closed.
      if (SwingUtilities.isEventDispatchThread())
         oRun.run();
      else
      {
         try
         {
            SwingUtilities.invokeAndWait(oRun);
         }
         catch (Exception e)
         {
            // An interrupt or a failure while waiting is only logged, and the caller gets null.
            _logger.warning("Dialog failed: " + e);
         }
      }
      return oResult.get();
   }
}
