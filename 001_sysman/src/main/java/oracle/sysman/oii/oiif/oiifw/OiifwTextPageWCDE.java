/*
 * Builds a wizard page that has no fields of its own. It sets the page ID that selects its
 * handler, names the variable that decides whether the page is shown, and sets a localized title.
 */
package oracle.sysman.oii.oiif.oiifw;

import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * A wizard page without values of its own (the welcome page, the end-of-installation page): the
 * page handler registered for its page ID supplies the text and the buttons.
 */
public class OiifwTextPageWCDE extends OiifbWizChainDlgElem
{
   /**
    * @param vo the session's variable owner
    * @param iPageID the page ID, which picks the page handler
    * @param sTitleKey key of the page title in OiirRuntimeRes
    * @param sShowVar the boolean variable that decides whether the page is shown
    */
   public OiifwTextPageWCDE(OiisVariableOwner vo, int iPageID, String sTitleKey, String sShowVar)
   {
      super(vo);
      m_wizardPageID = iPageID;
      setDisplayControlVariable(sShowVar);
      // The title is resolved once, here, from the runtime resource bundle.
      setTitle(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", sTitleKey));
   }
}
