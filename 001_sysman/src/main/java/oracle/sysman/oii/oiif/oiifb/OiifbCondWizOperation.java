package oracle.sysman.oii.oiif.oiifb;

/**
 * A wizard step that may name the step to run after it.
 */
public interface OiifbCondWizOperation extends OiifbWizOperation
{
   /**
    * @return index of the step to run next in the iterator, or -1 to go on in order
    */
   int getNext();

   /**
    * @return the name of the step
    */
   String getName();
}
