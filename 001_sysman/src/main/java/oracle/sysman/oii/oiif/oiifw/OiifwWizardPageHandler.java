package oracle.sysman.oii.oiif.oiifw;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;

/**
 * Shows one wizard page and returns the user's move.
 */
public interface OiifwWizardPageHandler
{
   /**
    * Shows the page of the element and waits for the user.
    * @param wizElem the element that defines the page
    * @param isBack true when the page is reached going back
    * @return 0 for next, 1 for back
    * @throws OiifbEndIterateException when the run is to end
    */
   int processWizardPage(OiifbWizChainDlgElem wizElem, boolean isBack) throws OiifbEndIterateException;
}
