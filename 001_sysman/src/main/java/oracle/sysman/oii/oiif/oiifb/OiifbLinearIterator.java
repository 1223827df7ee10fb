/*
 * The same walk as OiifbCondIterator, but every step goes on to the next index. Its chain starts
 * empty and is filled through addElement.
 */
package oracle.sysman.oii.oiif.oiifb;

import java.util.Vector;

/**
 * Runs wizard operations strictly in the order they were added (jumps named by
 * getNext() are not followed); going back works as in {@link OiifbCondIterator}.
 */
public class OiifbLinearIterator extends OiifbCondIterator
{
   /**
    * @param bNoBack true when the chain cannot be walked back: a step returning 1 ends it
    */
   public OiifbLinearIterator(boolean bNoBack)
   {
      super(new Vector<OiifbWizOperation>(), bNoBack);
   }

   /**
    * Ignoring getNext means a conditional step never jumps; back travel still follows the history.
    */
   @Override
   protected int getNextIndex(OiifbWizOperation oElem, int iIndex)
   {
      return iIndex + 1;
   }
}
