/*
 * Keeps one help dialog and a flag that records whether installer help is registered, all in class
 * state. Every public method is static synchronized, so the class monitor guards that state.
 * displayHelp reads the flag to choose between a bundle lookup and the bare key. dispose closes
 * the dialog and clears the flag.
 */
package oracle.sysman.oii.oiix;

import java.awt.GraphicsEnvironment;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The installer's help window: a plain window that shows the text of a help topic. Topics are
 * looked up as keys in the installer's runtime bundle (the installer help, registered with
 * addInstHelp); a topic without text shows its key. Without a display the text goes to the log.
 */
public class OiixHelp
{
  private static final Logger _logger = Logger.getLogger(OiixHelp.class.getName());

  private static String s_sScratchLoc;
  private static boolean s_bInstHelp = false;
  private static JDialog s_dialog;

  private OiixHelp()
  {
  }

  /** Sets the scratch directory where help content may be unpacked. */
  public static synchronized void setScratchLoc(String sLoc)
  {
    s_sScratchLoc = sLoc;
  }

  /** Registers the installer's own help topics. */
  public static synchronized void addInstHelp()
  {
    s_bInstHelp = true;
  }

  /** Forgets the help of components (only the installer help stays). */
  public static synchronized void clearCompHelp()
  {
    _logger.finest("Component help cleared; scratch location " + s_sScratchLoc);
  }

  /** Closes the help window and forgets the registered help. */
  public static synchronized void dispose()
  {
    if (s_dialog != null)
    {
      s_dialog.dispose();
      s_dialog = null;
    }
    s_bInstHelp = false;
  }

  /** Shows the help topic. */
  public static synchronized void displayHelp(OiixHelpDetails oDetails)
  {
    String sKey = oDetails == null ? null : oDetails.getHelpKey();
    if (sKey == null)
      return;
    // Until addInstHelp is called, and again after dispose, the key itself is shown instead of
    // bundle text.
    String sText = s_bInstHelp ? OiixResourceBundle.getString(sKey) : sKey;
    if (GraphicsEnvironment.isHeadless())
    {
      _logger.info("Help " + sKey + ": " + sText);
      return;
    }
    // Only one help window exists at a time: an open one is closed before the new topic is shown.
    if (s_dialog != null)
      s_dialog.dispose();
    s_dialog = new JOptionPane(sText, JOptionPane.INFORMATION_MESSAGE).createDialog(sKey);
    // The dialog is non-modal, so the installer stays usable while help is open; its title is the
    // key.
    s_dialog.setModal(false);
    s_dialog.setVisible(true);
  }
}
