/*
 * Swing button bar that turns presses into OiifwWizDialog calls and lets the wizard change button
 * states from any thread. Each press is handled on its own thread behind a busy flag, so only one
 * press runs at a time, and every change to a button is queued onto the event thread. Enabled
 * state has two layers: a navigation state per button, and a global disable that overrides it
 * until restoreButtons puts the navigation states back.
 */
package oracle.sysman.oii.oiif.oiifw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * The button bar of the wizard: Help and Installed Products on the left; Back, Next and
 * Cancel (Exit on the last page) on the right. Buttons are named by IDs: 1 installed
 * products, 2 back, 4 next, 8 help. Each button has a navigation state (what the page
 * allows) and may be disabled for a while by {@link #disableButtons()}.
 */
public class OiifwNavigationPanel extends JComponent implements ActionListener
{
   /** ID of the installed products button. */
   public static final int VIEW = 1;
   /** ID of the back button. */
   public static final int BACK = 2;
   /** ID of the next button. */
   public static final int NEXT = 4;
   /** ID of the help button. */
   public static final int HELP = 8;

   private final OiifwWizDialog m_wizDialog;
   /**
    * Insertion order is help, installed products, back, next. The exit button is not in this map,
    * so no ID reaches it and it has no navigation state.
    */
   private final Map<Integer, JButton> m_buttons = new LinkedHashMap<Integer, JButton>();
   /**
    * Same keys as m_buttons. restoreButtons reads every entry, so each button needs one, which
    * addButton ensures.
    */
   private final Map<Integer, Boolean> m_navStates = new LinkedHashMap<Integer, Boolean>();
   private final JButton m_exitButton;
   /**
    * True between disableButtons and restoreButtons. While it is set, setNavButtonState records a
    * state without applying it.
    */
   private boolean m_bDisabled = false;
   /**
    * Set when a press starts its handler and cleared when the handler finishes.
    */
   private final AtomicBoolean m_busy = new AtomicBoolean(false);

   /**
    * @param wizDialog the dialog that gets the button actions
    */
   public OiifwNavigationPanel(OiifwWizDialog wizDialog)
   {
      m_wizDialog = wizDialog;
      setLayout(new BorderLayout());
      JPanel oLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel oRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      oLeft.add(addButton(HELP, "S_HELP"));
      oLeft.add(addButton(VIEW, "S_INSTALLED_PRODUCTS"));
      oRight.add(addButton(BACK, "S_BACK"));
      oRight.add(addButton(NEXT, "S_NEXT"));
      // The label starts as Cancel; updateExitLabel and updateCancelLabel switch it.
      m_exitButton = new JButton(OiixResourceBundle.getString("S_CANCEL"));
      m_exitButton.addActionListener(this);
      oRight.add(m_exitButton);
      add(oLeft, BorderLayout.WEST);
      add(oRight, BorderLayout.EAST);
   }

   private JButton addButton(int iID, String sKey)
   {
      JButton oButton = new JButton(OiixResourceBundle.getString(sKey));
      oButton.addActionListener(this);
      m_buttons.put(Integer.valueOf(iID), oButton);
      // Every button starts as allowed by the page.
      m_navStates.put(Integer.valueOf(iID), Boolean.TRUE);
      return oButton;
   }

   /**
    * Passes a button press to the wizard dialog, off the event thread so the dialog's
    * listeners may show their own modal dialogs. Presses that come while an earlier one is
    * still handled are dropped.
    */
   public void actionPerformed(ActionEvent e)
   {
      final Object oSource = e.getSource();
      // compareAndSet lets only one press through. A click on any button while the dialog still
      // handles the first press returns here and is lost.
      if (!m_busy.compareAndSet(false, true))
         return;
      Thread oThread = new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               dispatch(oSource);
            }
            finally
            {
               // Cleared in finally, so an exception from the dialog does not block all later
               // presses.
               m_busy.set(false);
            }
         }
      }, "WizardNavigation");
      oThread.start();
   }

   private void dispatch(Object oSource)
   {
      // Sources are matched by identity. The exit button is checked first because it is held
      // outside the map.
      if (oSource == m_exitButton)
         m_wizDialog.onExit();
      else if (oSource == m_buttons.get(Integer.valueOf(NEXT)))
         m_wizDialog.onNext();
      else if (oSource == m_buttons.get(Integer.valueOf(BACK)))
         m_wizDialog.onBack();
      else if (oSource == m_buttons.get(Integer.valueOf(HELP)))
         m_wizDialog.onHelp();
      else if (oSource == m_buttons.get(Integer.valueOf(VIEW)))
         m_wizDialog.onView();
   }

   /**
    * Enables or disables a button now, leaving its navigation state alone.
    * @return the enabled state the button had, false for an unknown ID
    */
   public boolean setEnabledButton(int iButton, boolean bEnabled)
   {
      final JButton oButton = m_buttons.get(Integer.valueOf(iButton));
      if (oButton == null)
         return false;
      // The navigation state is left alone, so restoreButtons later brings back what the page
      // allows rather than this value.
      boolean bOld = oButton.isEnabled();
      setEnabled(oButton, bEnabled);
      return bOld;
   }

   /**
    * Sets what the page allows for a button; the button follows unless all buttons are
    * disabled for the moment.
    */
   public void setNavButtonState(int iButton, boolean bState)
   {
      JButton oButton = m_buttons.get(Integer.valueOf(iButton));
      if (oButton == null)
         return;
      m_navStates.put(Integer.valueOf(iButton), Boolean.valueOf(bState));
      // Example: after disableButtons, setNavButtonState(NEXT, false) only records false, and
      // restoreButtons then leaves next disabled.
      if (!m_bDisabled)
         setEnabled(oButton, bState);
   }

   /**
    * Moves the keyboard focus to a button.
    */
   public void setFocusToButton(int iButton)
   {
      final JButton oButton = m_buttons.get(Integer.valueOf(iButton));
      if (oButton != null)
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               oButton.requestFocusInWindow();
            }
         });
   }

   /**
    * Lets a button take the keyboard focus or not.
    */
   public void setFocusableButtonState(int iButton, boolean bFocusable)
   {
      JButton oButton = m_buttons.get(Integer.valueOf(iButton));
      if (oButton != null)
         oButton.setFocusable(bFocusable);
   }

   /**
    * Disables every button, the exit button too, until {@link #restoreButtons()}.
    */
   public void disableButtons()
   {
      m_bDisabled = true;
      for (JButton oButton : m_buttons.values())
         setEnabled(oButton, false);
      setEnabled(m_exitButton, false);
   }

   /**
    * Gives every button back its navigation state.
    */
   public void restoreButtons()
   {
      m_bDisabled = false;
      for (Map.Entry<Integer, JButton> oEntry : m_buttons.entrySet())
         setEnabled(oEntry.getValue(), m_navStates.get(oEntry.getKey()).booleanValue());
      // The exit button is enabled here whatever state it had before disableButtons.
      setEnabled(m_exitButton, true);
   }

   /**
    * Labels the exit button "Exit" (after the install).
    */
   public void updateExitLabel()
   {
      setLabel(m_exitButton, OiixResourceBundle.getString("S_EXIT"));
   }

   /**
    * Labels the exit button "Cancel" (during a session).
    */
   public void updateCancelLabel()
   {
      setLabel(m_exitButton, OiixResourceBundle.getString("S_CANCEL"));
   }

   private static void setEnabled(final JButton oButton, final boolean bEnabled)
   {
      // Queued with invokeLater because callers include the navigation thread started in
      // actionPerformed. The change happens later on the event thread, in call order.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            oButton.setEnabled(bEnabled);
         }
      });
   }

   private static void setLabel(final JButton oButton, final String sLabel)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            oButton.setText(sLabel);
         }
      });
   }
}
