// Stand-in for outside code that no registry serves: the lightweight container of the
// oracle.bali.ewt toolkit, written here on plain Swing.
package oracle.bali.ewt;

import javax.swing.JComponent;

/**
 * A lightweight container; give it a layout and add children.
 */
public class LWComponent extends JComponent
{
   /**
    * Creates an empty, transparent container.
    */
   public LWComponent()
   {
      setOpaque(false);
   }
}
