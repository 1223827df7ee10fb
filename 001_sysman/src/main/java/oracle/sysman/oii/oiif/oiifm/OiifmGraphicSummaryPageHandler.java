/*
 * Summary page handler: an element that is a summary step first reads its summary file, so the
 * panel built afterwards can show that text. The focus then goes to Next.
 */
package oracle.sysman.oii.oiif.oiifm;

import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwSummaryWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;

/**
 * Handler of the summary page (ID 101). The shiphome summary file is read before the
 * summary panel is built, so the panel can show its text.
 */
public class OiifmGraphicSummaryPageHandler extends OiifmGraphicPageHandler
{
   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmGraphicSummaryPageHandler(OiifmGraphicInterfaceManager gim)
   {
      super(gim);
   }

   @Override
   protected javax.swing.JComponent buildPage(OiifbWizChainDlgElem wizElem)
   {
      // Other element types get the common page unchanged.
      if (wizElem instanceof OiifwSummaryWCDE)
         ((OiifwSummaryWCDE)wizElem).processSummaryFile();
      return super.buildPage(wizElem);
   }

   @Override
   protected void setupButtons(OiifwWizDialog oDlg)
   {
      super.setupButtons(oDlg);
      // This is set after the common setup, so processWizardPage, which reads the focus button
      // after setupButtons, focuses Next.
      setDefaultFocusBearingButton(OiifwNavigationPanel.NEXT);
   }
}
