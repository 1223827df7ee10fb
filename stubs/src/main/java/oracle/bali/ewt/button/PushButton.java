// Stand-in for outside code that no registry serves: the push button of the oracle.bali.ewt
// toolkit, written here on plain Swing.
package oracle.bali.ewt.button;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A push button. In a row of buttons the outer ones (leftmost, rightmost) get a wider
 * margin on their outer side.
 */
public class PushButton extends JButton
{
   private static final int EDGE = 6;
   private boolean m_bLeftmost = false;
   private boolean m_bRightmost = false;

   /**
    * @param sLabel the button's text
    */
   public PushButton(String sLabel)
   {
      super(sLabel);
   }

   /**
    * @param bLeftmost true when the button opens a row of buttons
    */
   public void setLeftmost(boolean bLeftmost)
   {
      m_bLeftmost = bLeftmost;
      updateMargin();
   }

   /**
    * @param bRightmost true when the button closes a row of buttons
    */
   public void setRightmost(boolean bRightmost)
   {
      m_bRightmost = bRightmost;
      updateMargin();
   }

   private void updateMargin()
   {
      Insets oBase = getMargin();
      if (oBase == null)
         oBase = new Insets(2, 14, 2, 14);
      setMargin(new Insets(oBase.top, 14 + (m_bLeftmost ? EDGE : 0), oBase.bottom, 14 + (m_bRightmost ? EDGE : 0)));
   }
}
