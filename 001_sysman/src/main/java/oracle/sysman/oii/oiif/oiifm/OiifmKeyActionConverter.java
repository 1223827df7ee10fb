/*
 * Key listener that turns the Enter key into a click on a button.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;

/**
 * Turns the Enter key into a press of the button that has the keyboard focus (Swing
 * buttons react to the space bar only).
 */
public class OiifmKeyActionConverter implements KeyListener
{
   /**
    * Presses the focused button on Enter.
    */
   public void keyPressed(KeyEvent e)
   {
      // Other keys, and Enter events already consumed by an earlier listener, are ignored.
      if (e.getKeyCode() != KeyEvent.VK_ENTER || e.isConsumed())
         return;
      Component oComp = e.getComponent();
      // When the event source is not a button, the component that holds keyboard focus is tried
      // instead; disabled buttons are not clicked, and the event is consumed only when a click
      // happened.
      if (!(oComp instanceof AbstractButton))
         oComp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      if (oComp instanceof AbstractButton && oComp.isEnabled())
      {
         ((AbstractButton)oComp).doClick();
         e.consume();
      }
   }

   /** Not used. */
   public void keyReleased(KeyEvent e)
   {
   }

   /** Not used. */
   public void keyTyped(KeyEvent e)
   {
   }
}
