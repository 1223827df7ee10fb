package oracle.sysman.oii.oiif.oiifb;

/**
 * One step of a wizard chain: a page or a non-visual operation run by an iterator.
 * The result of {@link #doOperation(boolean)} gives the direction: 0 goes on, 1 goes back.
 */
public interface OiifbWizOperation
{
   /**
    * Prepares the step before it runs.
    * @throws OiifbEndIterateException to end the whole iteration
    */
   void initialize() throws OiifbEndIterateException;

   /**
    * Runs the step.
    * @param isBack true when the wizard arrives at this step going back
    * @return 0 to go on, 1 to go back
    * @throws OiifbEndIterateException to end the whole iteration
    */
   int doOperation(boolean isBack) throws OiifbEndIterateException;

   /**
    * Releases what the step holds.
    */
   void dispose();
}
