/*
 * Applies a cursor to a component at once and, on the event thread, to the glass pane of its
 * window. The glass pane is shown for the wait cursor and hidden for any other cursor, so the wait
 * cursor spans the whole window.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Sets the mouse cursor (wait or default) over a component.
 */
public final class OiifmCursorUtil
{
   private OiifmCursorUtil()
   {
   }

   /**
    * Sets the cursor of the component; a window also gets it on its glass pane, which is
    * shown while the cursor is the wait cursor so that it covers the whole window.
    * @param cursor the cursor
    * @param comp the component
    */
   public static void setCursor(final Cursor cursor, final Component comp)
   {
      // A null cursor or a null component does nothing.
      if (comp == null || cursor == null)
         return;
      comp.setCursor(cursor);
      final Component oWindow = SwingUtilities.getWindowAncestor(comp);
      if (oWindow instanceof RootPaneContainer)
      {
         // The glass pane is changed later, on the event thread, so it can lag behind the
         // component's own cursor.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               Component oGlass = ((RootPaneContainer)oWindow).getGlassPane();
               oGlass.setCursor(cursor);
               oGlass.setVisible(cursor.getType() == Cursor.WAIT_CURSOR);
            }
         });
      }
   }
}
