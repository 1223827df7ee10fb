/*
 * Builds and drives the install progress page. setupInstallProgress builds the page, adds one
 * label per planned phase and locks the navigation, and only then registers the handler as
 * progress listener, so the callbacks always find the page in place. The callbacks may come from
 * another thread: the counters are kept under the object's lock, and every widget change is posted
 * to the event thread. The Stop button asks for confirmation before marking the actions phase
 * cancelled.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The install progress page: one line per phase with its state, the current status, a
 * progress bar and a Stop button. While the actions phase runs it is the interface
 * manager's progress listener.
 */
public class OiifmGraphicInstallPageHandler extends OiifmGraphicPageHandler implements OiifrProgressActionListener
{
   private static final String RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";

   /**
    * Set by setupInstallProgress; while it is null, the Stop button asks but changes nothing.
    */
   private OiifwActionsPhaseWCDE m_actionsPhase;
   /**
    * Maps each phase code to its label; insertion order matches the row order in the panel, and a
    * phase is in the map at most once.
    */
   private final Map<Integer, JLabel> m_phaseLabels = new LinkedHashMap<Integer, JLabel>();
   private JPanel m_phasePanel;
   private JLabel m_title;
   private JLabel m_status;
   private JProgressBar m_bar;
   /**
    * Work counters read by setBar; every write happens inside a synchronized method, under the
    * object's lock.
    */
   private long m_lTotalBytes = 0;
   private long m_lAddedBytes = 0;

   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmGraphicInstallPageHandler(OiifmGraphicInterfaceManager gim)
   {
      super(gim);
   }

   /**
    * Shows the progress page and makes this handler the progress listener.
    * @param actionsPhase the actions phase whose progress is shown
    * @param iPhases the phases it runs (flags of OiifwActionsPhaseWCDE)
    */
   public void setupInstallProgress(OiifwActionsPhaseWCDE actionsPhase, int iPhases)
   {
      m_actionsPhase = actionsPhase;
      OiifwWizDialog oDlg = m_gim.getWizardDialog();
      // The page has to exist before addPhase, whose posted task adds rows to m_phasePanel.
      showPage(oDlg, buildProgressPage());
      // Rows follow install order: deinstall, copy, link, setup, scripts, inventory save, remote
      // copy. PHASE_2 brings both the copy and the setup rows, so with PHASE_2 and PHASE_POSTLINK
      // the link row sits between them.
      if ((iPhases & OiifwActionsPhaseWCDE.PHASE_1) != 0)
         addPhase(OiifrProgressPhases.DEINSTALL_PHASE);
      if ((iPhases & OiifwActionsPhaseWCDE.PHASE_2) != 0)
         addPhase(OiifrProgressPhases.COPY_PHASE);
      if ((iPhases & OiifwActionsPhaseWCDE.PHASE_POSTLINK) != 0)
         addPhase(OiifrProgressPhases.LINK_PHASE);
      if ((iPhases & OiifwActionsPhaseWCDE.PHASE_2) != 0)
         addPhase(OiifrProgressPhases.SETUP_PHASE);
      if ((iPhases & OiifwActionsPhaseWCDE.STRINGSUBS) != 0)
         addPhase(OiifrProgressPhases.POST_INSTALL_SCRIPTS_PHASE);
      // The inventory save row is always shown, whatever the flags.
      addPhase(OiifrProgressPhases.SAVE_INVENTORY_PHASE);
      if ((iPhases & OiifwActionsPhaseWCDE.FASTCOPY_DEINSTALLS) != 0)
         addPhase(OiifrProgressPhases.REMOTE_COPY_PHASE);
      oDlg.setNavButtonState(OiifwNavigationPanel.BACK, false);
      oDlg.setNavButtonState(OiifwNavigationPanel.NEXT, false);
      oDlg.disableButtons();
      if (!m_gim.getMainFrame().isVisible())
         m_gim.getMainFrame().setVisible(true);
      // Registered last, so no callback arrives before the page and its rows are in place.
      m_gim.setProgressListener(this);
   }

   private JComponent buildProgressPage()
   {
      JPanel oPage = new JPanel(new BorderLayout(5, 10));
      oPage.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
      m_title = new JLabel(OiixResourceBundle.getString(RES, "S_INSTALL_PROGRESS_TITLE"));
      // The title is 4 points larger than the label's default font.
      m_title.setFont(m_title.getFont().deriveFont(m_title.getFont().getSize2D() + 4f));
      oPage.add(m_title, BorderLayout.NORTH);
      // One column with as many rows as there are phases, 4 pixels apart; the outer BorderLayout
      // keeps the rows at the top instead of stretching them.
      m_phasePanel = new JPanel(new GridLayout(0, 1, 0, 4));
      JPanel oTop = new JPanel(new BorderLayout());
      oTop.add(m_phasePanel, BorderLayout.NORTH);
      oPage.add(oTop, BorderLayout.CENTER);
      JPanel oBottom = new JPanel(new BorderLayout(5, 5));
      m_status = new JLabel(" ");
      m_bar = new JProgressBar(0, 100);
      m_bar.setStringPainted(true);
      JButton oStop = new JButton(OiixResourceBundle.getString("S_STOP"));
      oStop.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            onStop();
         }
      });
      JPanel oStopPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      oStopPanel.add(oStop);
      oBottom.add(m_status, BorderLayout.NORTH);
      oBottom.add(m_bar, BorderLayout.CENTER);
      oBottom.add(oStopPanel, BorderLayout.SOUTH);
      oPage.add(oBottom, BorderLayout.SOUTH);
      return oPage;
   }

   /**
    * Asks whether to stop the install; a yes makes the actions stop at their next check.
    */
   private void onStop()
   {
      int iAnswer = JOptionPane.showConfirmDialog(m_gim.getMainFrame(),
            OiixResourceBundle.getString(RES, "S_STOP_INSTALL_PROMPT"),
            OiixResourceBundle.getString(RES, "S_WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      // Runs on the event thread as the button handler; both the session and the progress control
      // are told to stop, and nothing happens on No or before setup.
      if (iAnswer == JOptionPane.YES_OPTION && m_actionsPhase != null)
      {
         m_actionsPhase.setSessionCancelled(true);
         m_actionsPhase.getProgressControl().stop(true);
      }
   }

   private void addPhase(final int iPhase)
   {
      // A phase is added only once; later calls for it change only its text, through markPhase.
      if (m_phaseLabels.containsKey(Integer.valueOf(iPhase)))
         return;
      final JLabel oLabel = new JLabel(phaseName(iPhase));
      // The map is filled at once on the calling thread, so markPhase can find the label before
      // the posted task has put it on the panel.
      m_phaseLabels.put(Integer.valueOf(iPhase), oLabel);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            m_phasePanel.add(oLabel);
            m_phasePanel.revalidate();
         }
      });
   }

   private static String phaseName(int iPhase)
   {
      return OiixResourceBundle.getString(RES, "S_PROGRESS_PHASE_" + iPhase);
   }

   private void markPhase(int iPhase, String sStateKey)
   {
      // A phase that was not planned at setup still gets a row here the first time it reports.
      addPhase(iPhase);
      final JLabel oLabel = m_phaseLabels.get(Integer.valueOf(iPhase));
      // The text is the phase name, three spaces, then the state text.
      final String sText = phaseName(iPhase) + "   " + OiixResourceBundle.getString(RES, sStateKey);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            oLabel.setText(sText);
         }
      });
   }

   private void setBar()
   {
      // Percentage of work done, capped at 100 and 0 while no total is known: with a total of
      // 2000, 500 done gives 25, and 2600 done still gives 100. It is computed here under the
      // caller's lock, and only the bar update is posted.
      final int iPercent = (m_lTotalBytes <= 0) ? 0 : (int)Math.min(100, (m_lAddedBytes * 100) / m_lTotalBytes);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            m_bar.setValue(iPercent);
         }
      });
   }

   /** Marks the phase in progress. */
   public void onStartPhase(int iPhase)
   {
      markPhase(iPhase, "S_PHASE_IN_PROGRESS");
   }

   /** Marks the phase done. */
   public void onDonePhase(int iPhase)
   {
      markPhase(iPhase, "S_PHASE_DONE");
   }

   /** Marks the deinstallation in progress. */
   public void onStartDeinstall()
   {
      onStartPhase(OiifrProgressPhases.DEINSTALL_PHASE);
   }

   /** Marks the deinstallation done. */
   public void onDoneDeinstall()
   {
      onDonePhase(OiifrProgressPhases.DEINSTALL_PHASE);
   }

   /** Starts the bar over for the given amount of work. */
   public synchronized void setTotalBytes(long lBytes)
   {
      m_lTotalBytes = lBytes;
      // A new total starts the count over at zero.
      m_lAddedBytes = 0;
      setBar();
   }

   /** Adds done work. */
   public synchronized void addBytes(int iBytes)
   {
      m_lAddedBytes += iBytes;
      setBar();
   }

   /** Takes back work counted as done; never below zero. */
   public synchronized void removeBytes(int iBytes)
   {
      // For example, with 300 done and 500 taken back, the count stays at 0.
      m_lAddedBytes = Math.max(0, m_lAddedBytes - iBytes);
      setBar();
   }

   /** Adds a share of the total as done work. */
   public synchronized void addPercentage(int iPercent)
   {
      // Turns a share of the total into bytes, so 10 percent of 2000 adds 200; the product is
      // computed as a long and then passed on as an int.
      addBytes((int)((iPercent * m_lTotalBytes) / 100));
   }

   /** Shows the current step. */
   public void setStatus(final String sMsg)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // A null message shows a single space, like the initial text, so the label is never
            // empty.
            m_status.setText(sMsg == null ? " " : sMsg);
         }
      });
   }

   /** Shows a new page title. */
   public void setTitle(final String sTitle)
   {
      // A null title keeps the current one.
      if (sTitle == null)
         return;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            m_title.setText(sTitle);
         }
      });
   }

   /** Fills the bar: the work is done. */
   public synchronized void onDoneProgress()
   {
      // The count is set to the total only when a total is known, which gives 100; with no total
      // the bar stays at 0.
      if (m_lTotalBytes > 0)
         m_lAddedBytes = m_lTotalBytes;
      setBar();
   }
}
