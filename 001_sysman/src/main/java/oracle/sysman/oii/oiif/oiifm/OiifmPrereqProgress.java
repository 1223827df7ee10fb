/*
 * Graphical variant of the prerequisite progress: rather than tracking checks while they run, it
 * waits until asked and then shows a page listing each check from the checker's results summary
 * with its formatted result. It then loops on the wizard dialog's modal wait. A private handler
 * subclass with no element serves as the dialog's listener, so Next and Back always pass and Help
 * shows the prerequisite step's help. The choice is stored for getNext; without a checker set
 * through setPrereqCheckerObj, the page shows only the no-results message.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwPrereqWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiix.OiixHelp;
import oracle.sysman.oii.oiix.OiixHelpDetails;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqChecker;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;

/**
 * Graphical prerequisite progress: once the checks have run, their results are shown as a
 * wizard page and the user goes on (Next) or back (Back).
 */
public class OiifmPrereqProgress extends OipcpPrereqProgress
{
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";
   private static final String LS = System.getProperty("line.separator");

   private final OiifmGraphicInterfaceManager m_gim;
   private final OiifwPrereqWCDE m_prereqWCDE;
   private OipcpIPrereqChecker m_checker = null;
   /**
    * Stays 0 until a results page has been left; set by showResults.
    */
   private int m_iNext = 0;

   /**
    * @param gim the interface manager
    * @param prereqWCDE the prerequisite step
    */
   public OiifmPrereqProgress(OiifmGraphicInterfaceManager gim, OiifwPrereqWCDE prereqWCDE)
   {
      m_gim = gim;
      m_prereqWCDE = prereqWCDE;
   }

   /**
    * @param checker the checker whose results are shown
    */
   public void setPrereqCheckerObj(OipcpIPrereqChecker checker)
   {
      m_checker = checker;
   }

   /**
    * Shows the results of the finished checks and waits for Next or Back.
    */
   public void waitForSessionEnd()
   {
      showResults();
   }

   /**
    * Shows the results again when the step is reached, in either direction.
    * @param isBack true when reached going back
    */
   public void waitForSessionEnd(boolean isBack)
   {
      // The direction is not used; the page is rebuilt from the current results either way.
      showResults();
   }

   /**
    * Remote results are part of the results summary; they show when the page comes up.
    */
   public void callPaintRemoteUI()
   {
   }

   /**
    * @return 0 to go on, 1 to go back, as chosen on the results page
    */
   public int getNext()
   {
      return m_iNext;
   }

   private void showResults()
   {
      OiifwWizDialog oDlg = m_gim.getWizardDialog();
      OiifmGraphicPageHandler.showPage(oDlg, buildPage());
      // A new listener is registered on each showing; it has no element, so its onNext and onBack
      // always return true and disable the buttons.
      oDlg.addWizardActionListener(new ResultsListener());
      oDlg.setNavButtonState(OiifwNavigationPanel.BACK, true);
      oDlg.setNavButtonState(OiifwNavigationPanel.NEXT, true);
      oDlg.restoreButtons();
      int iResult = OiifwWizDialog.NONE;
      try
      {
         // NONE results are waited through as in the page handler; a cancel thrown from the wait
         // is taken as Back instead of ending the installation.
         do
         {
            iResult = oDlg.doModal();
         }
         while (iResult == OiifwWizDialog.NONE);
      }
      catch (OiifbCancelException e)
      {
         iResult = OiifwWizDialog.BACK;
      }
      // Back maps to 1; Next, Exit or any other result maps to 0.
      m_iNext = (iResult == OiifwWizDialog.BACK) ? 1 : 0;
   }

   private JComponent buildPage()
   {
      JPanel oPage = new JPanel(new BorderLayout(5, 10));
      oPage.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
      JLabel oTitle = new JLabel(m_prereqWCDE.getDisplayName());
      oTitle.setFont(oTitle.getFont().deriveFont(Font.BOLD, oTitle.getFont().getSize2D() + 4f));
      oPage.add(oTitle, BorderLayout.NORTH);
      StringBuilder sb = new StringBuilder();
      // A missing checker, a missing summary and an empty check list all lead to the single
      // no-results message.
      Vector vChecks = (m_checker == null || m_checker.getResultsSummary() == null) ? null
                       : m_checker.getResultsSummary().getAllPrereqChecks();
      if (vChecks == null || vChecks.isEmpty())
         sb.append(OiixResourceBundle.getString(RES, "S_PREREQ_NO_RESULTS"));
      else
      {
         for (Object oObj : vChecks)
         {
            OipcpPrerequisiteCheck oCheck = (OipcpPrerequisiteCheck)oObj;
            // Each check gives its name and description, then an indented result line when it has
            // a result, then a blank line.
            sb.append(oCheck.getName()).append(" - ").append(oCheck.getDescription()).append(LS);
            if (oCheck.getResult() != null)
               sb.append("   ").append(oCheck.getResult().getFormattedResultText()).append(LS);
            sb.append(LS);
         }
      }
      oPage.add(OiifmGraphicPageHandler.textArea(sb.toString()), BorderLayout.CENTER);
      return oPage;
   }

   /**
    * Listener of the results page: Next and Back are always allowed; Help shows the help of
    * the prerequisite step.
    */
   private class ResultsListener extends OiifmGraphicPageHandler
   {
      ResultsListener()
      {
         // The qualified this reaches the outer instance's m_gim, which the superclass constructor
         // needs.
         super(OiifmPrereqProgress.this.m_gim);
      }

      @Override
      public void onHelp()
      {
         // Help details are built from the step's help key directly, since this listener has no
         // element of its own.
         if (m_prereqWCDE.getHelpKey() != null)
            OiixHelp.displayHelp(new OiixHelpDetails(m_prereqWCDE.getHelpKey()));
      }
   }
}
