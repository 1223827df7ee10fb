/*
 * Welcome page handler: only the fallback content is replaced, so an element with its own panel or
 * a buildable panel class keeps it.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;

import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Handler of the welcome page: an element without a panel of its own gets the welcome
 * text. Back on this page follows the first-page rule of the wizard dialog.
 */
public class OiifmGraphicWelcomePageHandler extends OiifmGraphicPageHandler
{
   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmGraphicWelcomePageHandler(OiifmGraphicInterfaceManager gim)
   {
      super(gim);
   }

   @Override
   protected Component buildDefaultContent(OiifbWizChainDlgElem wizElem)
   {
      // The element's values are ignored; the text comes from the runtime resource bundle under
      // S_WELCOME_TEXT.
      return textArea(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_WELCOME_TEXT"));
   }
}
