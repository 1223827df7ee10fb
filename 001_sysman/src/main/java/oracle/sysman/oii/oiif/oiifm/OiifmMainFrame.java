/*
 * Main installer window: a frame of at least 800 by 600 pixels that hosts the wizard dialog and
 * forwards its window events to it.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import oracle.bali.ewt.util.WindowUtils;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;

/**
 * The installer's main window. It holds the wizard dialog and passes window events (a
 * close request among them) to it.
 */
public class OiifmMainFrame extends JFrame
{
   private static final int WIDTH = 800;
   private static final int HEIGHT = 600;

   /**
    * @param sTitle window title
    */
   public OiifmMainFrame(String sTitle)
   {
      super(sTitle);
      // Closing the window does nothing by itself; the wizard dialog, registered as window
      // listener in addWizardDialog, decides what a close request does.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());
      setSize(WIDTH, HEIGHT);
   }

   /**
    * Puts the wizard dialog into the window; the dialog handles the window's events.
    * @param wizDialog the wizard dialog
    */
   public void addWizardDialog(OiifwWizDialog wizDialog)
   {
      getContentPane().add(wizDialog, BorderLayout.CENTER);
      addWindowListener(wizDialog);
      pack();
      // pack may make the window smaller than 800x600; each dimension is raised to at least that,
      // so a packed 700x650 becomes 800x650.
      if (getWidth() < WIDTH || getHeight() < HEIGHT)
         setSize(Math.max(getWidth(), WIDTH), Math.max(getHeight(), HEIGHT));
      WindowUtils.centerWindow(this, null);
   }
}
