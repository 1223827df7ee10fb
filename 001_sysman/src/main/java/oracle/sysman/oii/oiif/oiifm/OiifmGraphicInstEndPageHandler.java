/*
 * Customises the last wizard page. setupButtons turns off the navigation that has nowhere to go,
 * and buildDefaultContent picks the page text from the state of the session's actions phase.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Handler of the end-of-installation page: nothing follows it, so Back and Next are off
 * and the cancel button turns into Exit.
 */
public class OiifmGraphicInstEndPageHandler extends OiifmGraphicPageHandler
{
   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmGraphicInstEndPageHandler(OiifmGraphicInterfaceManager gim)
   {
      super(gim);
   }

   @Override
   protected void setupButtons(OiifwWizDialog oDlg)
   {
      // Both Back and Next are disabled here, before the exit label is updated.
      oDlg.setNavButtonState(OiifwNavigationPanel.BACK, false);
      oDlg.setNavButtonState(OiifwNavigationPanel.NEXT, false);
      oDlg.updateExitLabel();
   }

   @Override
   protected Component buildDefaultContent(OiifbWizChainDlgElem wizElem)
   {
      // after a component was stopped on an action's error the page says why the install did not finish
      OiifwActionsPhaseWCDE oPhase = ((OiicPullSession)m_gim.getSession()).getActionsPhaseWCDE();
      // The failure text appears only when the phase exists, was interrupted and kept its
      // exception; otherwise, including when no actions phase ran, the normal end text is shown.
      // The exception's message fills the first argument of the resource string.
      if (oPhase != null && oPhase.isInstallInterrupted() && oPhase.getInterruptedException() != null)
         return textArea(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_INSTALL_CONTINUE_ERROR",
                                                      new String[] { oPhase.getInterruptedException().getMessage() }));
      return textArea(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_END_OF_INSTALL_TEXT"));
   }
}
