/*
 * Reads a text file as UTF-8 on the calling thread, then builds a read-only window for it on the
 * Swing event thread.
 */
package oracle.sysman.oii.oiif.oiifb;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows a text file (readme, accessibility notes) in its own window.
 */
public class OiifbSpawnReadme
{
   private static final Logger _logger = Logger.getLogger(OiifbSpawnReadme.class.getName());

   /**
    * Opens a read-only window with the file's text; a file that cannot be read is logged.
    * @param sFileName path of the file
    */
   public void displayFile(String sFileName)
   {
      final String sText;
      try
      {
         // RuntimeException is caught too, covering a path that Paths.get rejects or a null name.
         // Either way the failure is logged and no window opens.
         sText = new String(Files.readAllBytes(Paths.get(sFileName)), StandardCharsets.UTF_8);
      }
      catch (IOException | RuntimeException e)
      {
         _logger.warning("Cannot display " + sFileName + ": " + e);
         return;
      }
      // The window title is the file's last path part, not the full path.
      final String sTitle = Paths.get(sFileName).getFileName().toString();
      // Swing components must be built on the event dispatch thread, so the window is queued there
      // and displayFile returns at once.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            JFrame oFrame = new JFrame(sTitle);
            JTextArea oText = new JTextArea(sText);
            oText.setEditable(false);
            // Moves the caret to the top, so the view opens at the start of the text.
            oText.setCaretPosition(0);
            oFrame.getContentPane().add(new JScrollPane(oText), BorderLayout.CENTER);
            oFrame.setSize(new Dimension(600, 450));
            // Closing disposes only this window and leaves the installer running.
            oFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            oFrame.setLocationRelativeTo(null);
            oFrame.setVisible(true);
         }
      });
   }
}
