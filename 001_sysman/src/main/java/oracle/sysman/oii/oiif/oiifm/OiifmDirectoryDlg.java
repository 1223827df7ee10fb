/*
 * Wraps a directory-only file chooser in a modal dialog. chooseDirectory resets the result and
 * shows the dialog, which blocks until the chooser's Approve or Cancel action, or the window's
 * close, hides it. It then returns whatever the action listener stored.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import oracle.bali.ewt.util.WindowUtils;

/**
 * A modal dialog for choosing a directory; OK or Cancel closes it.
 */
public class OiifmDirectoryDlg extends JDialog
{
   private final JFileChooser m_chooser = new JFileChooser();
   private File m_oDir = null;

   /**
    * @param owner the frame that owns the dialog
    * @param sTitle the dialog title
    */
   public OiifmDirectoryDlg(Frame owner, String sTitle)
   {
      super(owner, sTitle, true);
      m_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      m_chooser.setMultiSelectionEnabled(false);
      m_chooser.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The chooser fires this for both buttons; only the approve command keeps the
            // selection, and Cancel stores null.
            m_oDir = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) ? m_chooser.getSelectedFile() : null;
            setVisible(false);
         }
      });
      getContentPane().add(m_chooser, BorderLayout.CENTER);
      pack();
      WindowUtils.centerWindow(this, owner);
   }

   /**
    * Shows the dialog at a directory and waits until it is closed.
    * @param oStartDir the directory the dialog shows first
    * @return the chosen directory, or null when the dialog was cancelled or closed
    */
   public File chooseDirectory(File oStartDir)
   {
      m_chooser.setCurrentDirectory(oStartDir);
      // Reset before showing, so closing the window without pressing a button gives null rather
      // than the previous choice.
      m_oDir = null;
      setVisible(true);
      return m_oDir;
   }
}
