// Stand-in for outside code that no registry serves: window helpers of the oracle.bali.ewt
// toolkit, written here on plain AWT.
package oracle.bali.ewt.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Window placement helpers.
 */
public final class WindowUtils
{
   private WindowUtils()
   {
   }

   /**
    * Centres a window over another one, or on the screen when the other is null or hidden.
    * The window is kept on the screen.
    * @param window the window to move
    * @param over the window to centre over, may be null
    */
   public static void centerWindow(Window window, Window over)
   {
      Rectangle oScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      Rectangle oBase = (over != null && over.isShowing()) ? over.getBounds() : oScreen;
      Dimension oSize = window.getSize();
      int x = oBase.x + (oBase.width - oSize.width) / 2;
      int y = oBase.y + (oBase.height - oSize.height) / 2;
      x = Math.max(oScreen.x, Math.min(x, oScreen.x + oScreen.width - oSize.width));
      y = Math.max(oScreen.y, Math.min(y, oScreen.y + oScreen.height - oSize.height));
      window.setLocation(new Point(x, y));
   }

   /**
    * @param component any component
    * @return the frame that holds the component, or null
    */
   public static Frame parentFrame(Component component)
   {
      Component oComp = component;
      while (oComp != null && !(oComp instanceof Frame))
         oComp = oComp.getParent();
      return (Frame)oComp;
   }
}
