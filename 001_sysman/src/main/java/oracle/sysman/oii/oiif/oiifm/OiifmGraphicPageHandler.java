/*
 * Drives one wizard page at a time: processWizardPage records the element in m_elem and builds a
 * page. The page shows the title over the element's own panel, or over a panel made by reflection
 * from its class name, or over a text listing of its values. It puts the page into the dialog's
 * wizard panel, registers itself as the dialog's action listener and loops on the dialog's modal
 * wait. While the wait runs, the dialog calls onNext, onBack and the exit, view and help methods,
 * which forward to m_elem. An end-iterate exception raised in onNext is parked in m_endEx and
 * rethrown once the wait returns. Panels built from class names are cached per element until
 * dispose clears them.
 */
package oracle.sysman.oii.oiif.oiifm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifw.OiifwNavigationPanel;
import oracle.sysman.oii.oiif.oiifw.OiifwWizActionListener;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiif.oiifw.OiifwWizardPageHandler;
import oracle.sysman.oii.oiis.OiisDlgInElem;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixHelp;

/**
 * Shows a wizard page in the wizard dialog and waits for the user. The page is the
 * element's own panel, or one built from the class the element names, or else a page
 * listing the element's values. The handler is the dialog's action listener while its page
 * is up: it passes Next, Back, Exit and the view callbacks on to the element and shows the
 * element's help.
 */
public class OiifmGraphicPageHandler implements OiifwWizardPageHandler, OiifwWizActionListener
{
   private static final Logger _logger = Logger.getLogger(OiifmGraphicPageHandler.class.getName());
   /**
    * Client-property key that marks a wizard panel which already has the resize listener from
    * showPage, so each holder gets exactly one listener however many pages are shown.
    */
   private static final String RESIZE_KEY = "OiifmPageResizer";

   /** The interface manager that owns this handler. */
   protected OiifmGraphicInterfaceManager m_gim;
   /** The element whose page is up, null between pages. */
   protected OiifbWizChainDlgElem m_elem = null;
   /**
    * Index of the button that gets focus when a page comes up; processWizardPage reads it after
    * setupButtons, so a subclass that changes it in setupButtons affects the same page.
    */
   private int m_iDefaultFocusButton = OiifwNavigationPanel.NEXT;
   /**
    * Holds an end-iterate exception caught in onNext during the modal wait; it is cleared at the
    * start of each page and rethrown by processWizardPage after the wait ends, since the listener
    * callback cannot throw it itself.
    */
   private OiifbEndIterateException m_endEx = null;
   /**
    * Keyed by element identity rather than equals, so returning to a page reuses the panel built
    * for it instead of constructing a new one.
    */
   private Map<OiifbWizChainDlgElem, Component> m_builtPanels = new IdentityHashMap<OiifbWizChainDlgElem, Component>();

   /**
    * @param gim the interface manager that owns this handler
    */
   public OiifmGraphicPageHandler(OiifmGraphicInterfaceManager gim)
   {
      m_gim = gim;
   }

   /**
    * Shows the element's page and waits for Next or Back.
    * @return 0 for next, 1 for back
    */
   public int processWizardPage(OiifbWizChainDlgElem wizElem, boolean isBack) throws OiifbEndIterateException
   {
      OiifwWizDialog oDlg = m_gim.getWizardDialog();
      // The element and the parked exception are reset before the dialog can call back, so
      // callbacks see this page's element and no exception left over from an earlier page.
      m_elem = wizElem;
      m_endEx = null;
      showPage(oDlg, buildPage(wizElem));
      oDlg.addWizardActionListener(this);
      setupButtons(oDlg);
      oDlg.restoreButtons();
      oDlg.setFocusToButton(m_iDefaultFocusButton);

      int iResult;
      try
      {
         do
         {
            // doModal is repeated while it returns NONE, so only a real result ends the page; a
            // cancel thrown from the wait becomes an end-iterate exception wrapping it.
            iResult = oDlg.doModal();
         }
         while (iResult == OiifwWizDialog.NONE);
      }
      catch (OiifbCancelException ce)
      {
         throw new OiifbEndIterateException(ce);
      }
      // An exception parked by onNext takes precedence over the dialog's result, so an element can
      // end the iteration even though the dialog reported Next.
      if (m_endEx != null)
         throw m_endEx;
      if (iResult == OiifwWizDialog.EXIT)
         throw new OiifbEndIterateException("Exit");
      // Any result other than Back (or Exit, handled above) counts as Next: NEXT gives 0, BACK
      // gives 1.
      return (iResult == OiifwWizDialog.BACK) ? 1 : 0;
   }

   /**
    * Sets the buttons for the page: Next enabled; Back follows the wizard's own rule for the
    * first page.
    */
   protected void setupButtons(OiifwWizDialog oDlg)
   {
      // Every page here gets both Next and Back enabled; subclasses override this method to change
      // either button, as the root script page does for Back.
      oDlg.setNavButtonState(OiifwNavigationPanel.NEXT, true);
      oDlg.setNavButtonState(OiifwNavigationPanel.BACK, true);
      oDlg.updateCancelLabel();
   }

   /**
    * Builds the content of the page, with the element's title on top.
    */
   protected JComponent buildPage(OiifbWizChainDlgElem wizElem)
   {
      JPanel oPage = new JPanel(new BorderLayout(5, 10));
      oPage.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
      JLabel oTitle = new JLabel(wizElem.getDisplayName());
      // The title uses the label's default font, bold and 4 points larger; a 12 pt default becomes
      // 16 pt bold.
      oTitle.setFont(oTitle.getFont().deriveFont(Font.BOLD, oTitle.getFont().getSize2D() + 4f));
      oPage.add(oTitle, BorderLayout.NORTH);
      Component oContent = getPanel(wizElem);
      // When getPanel finds no panel, the centre holds the fallback content, which subclasses
      // replace by overriding buildDefaultContent.
      oPage.add(oContent != null ? oContent : buildDefaultContent(wizElem), BorderLayout.CENTER);
      return oPage;
   }

   /**
    * @return the element's own panel, or one made from the class it names, or null
    */
   protected Component getPanel(OiifbWizChainDlgElem wizElem)
   {
      // setWizPanel runs first so the element can supply its panel; a panel it supplies as a
      // Component is used as is and never cached here.
      wizElem.setWizPanel();
      Object oPanel = wizElem.getWizPanel();
      if (oPanel instanceof Component)
         return (Component)oPanel;
      // The cache is checked before the class name is used, so a panel is built once; a failed
      // build stores nothing and is attempted again on the next visit.
      Component oBuilt = m_builtPanels.get(wizElem);
      String sClass = wizElem.getWizPanelClassName();
      if (oBuilt == null && sClass != null)
      {
         oBuilt = createPanel(sClass, wizElem);
         if (oBuilt != null)
            m_builtPanels.put(wizElem, oBuilt);
      }
      return oBuilt;
   }

   /**
    * Makes a panel from its class name: the constructor taking the element is preferred,
    * else the constructor without arguments.
    */
   private static Component createPanel(String sClass, OiifbWizChainDlgElem wizElem)
   {
      try
      {
         Class<?> oClass = Class.forName(sClass);
         // Only public constructors are scanned; the first one-argument constructor whose
         // parameter type accepts this element (its class, a superclass or an interface it
         // implements) is used.
         for (Constructor<?> oCtor : oClass.getConstructors())
         {
            Class<?>[] aParams = oCtor.getParameterTypes();
            if (aParams.length == 1 && aParams[0].isInstance(wizElem))
               return (Component)oCtor.newInstance(wizElem);
         }
         // Without such a constructor, the public no-argument one is required; if it is missing,
         // or the class is not a Component, the exception lands in the catch below.
         return (Component)oClass.getConstructor().newInstance();
      }
      catch (Exception | LinkageError e)
      {
         _logger.warning("Cannot create page panel " + sClass + ": " + e);
         return null;
      }
   }

   /**
    * A page for an element without a panel: the values of its dialog elements.
    */
   protected Component buildDefaultContent(OiifbWizChainDlgElem wizElem)
   {
      StringBuilder sb = new StringBuilder();
      Vector vElems = wizElem.getInElems();
      if (vElems != null)
      {
         for (Enumeration e = vElems.elements(); e.hasMoreElements(); )
         {
            OiisDlgInElem oElem = (OiisDlgInElem)e.nextElement();
            // Entries with property TitleLabel are skipped, since the title already shows above
            // the content.
            if ("TitleLabel".equals(oElem.getProperty()))
               continue;
            Object oVal;
            // Entries bound to a variable read its current display value from the element's
            // variable owner; a missing variable shows as null.
            if (oElem.isVarProp())
            {
               OiisVariable oVar = wizElem.getVarOwner().getVariable(oElem.getVarName());
               oVal = (oVar == null) ? null : oVar.getValueForDisplay();
            }
            else
               oVal = oElem.getObject();
            // Secure entries are masked whatever their value; string arrays are joined, so
            // {"a","b"} shows as "a, b".
            if (oElem.isSecure())
               oVal = "********";
            else if (oVal instanceof String[])
               oVal = String.join(", ", (String[])oVal);
            sb.append(oElem.getProperty()).append(": ").append(oVal).append('\n');
         }
      }
      return textArea(sb.toString());
   }

   /**
    * @return a read-only, wrapping text area in a scroll pane
    */
   protected static JComponent textArea(String sText)
   {
      JTextArea oText = new JTextArea(sText);
      oText.setEditable(false);
      oText.setLineWrap(true);
      oText.setWrapStyleWord(true);
      // Non-opaque so the page background shows through; putting the caret at 0 keeps the scroll
      // pane at the top of long text.
      oText.setOpaque(false);
      oText.setCaretPosition(0);
      JScrollPane oScroll = new JScrollPane(oText);
      oScroll.setBorder(BorderFactory.createEmptyBorder());
      return oScroll;
   }

   /**
    * Puts the page into the wizard panel (which has no layout manager), sized to fill it.
    */
   protected static void showPage(OiifwWizDialog oDlg, final JComponent oPage)
   {
      // The wizard panel has no layout manager, so the page has to be given its bounds explicitly
      // here.
      final JComponent oHolder = oDlg.getWizardPanel();
      Runnable oShow = new Runnable()
      {
         public void run()
         {
            // The resize listener is added only the first time a holder is seen; it stretches
            // every child to the holder's full size whenever the holder is resized.
            if (oHolder.getClientProperty(RESIZE_KEY) == null)
            {
               oHolder.putClientProperty(RESIZE_KEY, Boolean.TRUE);
               oHolder.addComponentListener(new ComponentAdapter()
               {
                  @Override
                  public void componentResized(ComponentEvent e)
                  {
                     for (Component oChild : oHolder.getComponents())
                        oChild.setBounds(0, 0, oHolder.getWidth(), oHolder.getHeight());
                  }
               });
            }
            // The previous page is removed first, so only one page sits in the holder; its bounds
            // come from the holder's current size because no layout manager would size it.
            oHolder.removeAll();
            oPage.setBounds(0, 0, oHolder.getWidth(), oHolder.getHeight());
            oHolder.add(oPage);
            oHolder.revalidate();
            oHolder.repaint();
         }
      };
      // The Swing changes run directly when already on the event thread; otherwise invokeAndWait
      // blocks until they are done, and a failure there is only logged, so the page may stay
      // unshown.
      if (SwingUtilities.isEventDispatchThread())
         oShow.run();
      else
      {
         try
         {
            SwingUtilities.invokeAndWait(oShow);
         }
         catch (Exception e)
         {
            _logger.warning("Cannot show page: " + e);
         }
      }
   }

   /**
    * Validates the page and lets the element take its values.
    * @return true to move on
    */
   public boolean onNext() throws OiifbCancelException
   {
      // With no element, Next is always allowed.
      boolean bNext = true;
      try
      {
         // The element's onNext runs only after validate succeeds, because && stops at the first
         // false.
         if (m_elem != null)
            bNext = m_elem.validate() && m_elem.onNext();
      }
      catch (OiifbEndIterateException e)
      {
         // bNext keeps its initial true when the throw interrupts the assignment, so the buttons
         // are disabled and the wait ends, letting processWizardPage rethrow the parked exception.
         m_endEx = e;
      }
      // Disabling the buttons once the page is being left means no further clicks reach it until
      // the next page calls restoreButtons.
      if (bNext)
         m_gim.getWizardDialog().disableButtons();
      return bNext;
   }

   /**
    * @return true to move back
    */
   public boolean onBack()
   {
      // With no element, Back is always allowed; otherwise the element decides, and
      // doBackOperations runs only after it agrees.
      boolean bBack = (m_elem == null) || m_elem.onBack();
      if (bBack)
      {
         if (m_elem != null)
            m_elem.doBackOperations();
         m_gim.getWizardDialog().disableButtons();
      }
      return bBack;
   }

   /** Tells the element about the exit request. */
   public void onExit()
   {
      if (m_elem != null)
         m_elem.onExit();
   }

   /** Tells the element the exit was confirmed. */
   public void onExitConfirm()
   {
      if (m_elem != null)
         m_elem.onExitConfirm();
   }

   /** Tells the element the exit was withdrawn. */
   public void onExitCancel()
   {
      if (m_elem != null)
         m_elem.onExitCancel();
   }

   /** Passes the components chosen in the installed products view to the element. */
   public void onView(Vector vCompsList)
   {
      if (m_elem != null)
         m_elem.onView(vCompsList);
   }

   /** Lets the element prepare the installed products view. */
   public void onViewSetup()
   {
      if (m_elem != null)
         m_elem.onViewSetup();
   }

   /** Shows the help topic of the page. */
   public void onHelp()
   {
      // Help shows only when the element has a help key; the details passed come from
      // getHelpDetails.
      if (m_elem != null && m_elem.getHelpKey() != null)
         OiixHelp.displayHelp(m_elem.getHelpDetails());
   }

   /**
    * @return the button that gets the focus when the page comes up
    */
   public int getDefaultFocusBearingButton()
   {
      return m_iDefaultFocusButton;
   }

   /**
    * @param iButton the button that gets the focus when the page comes up
    */
   public void setDefaultFocusBearingButton(int iButton)
   {
      m_iDefaultFocusButton = iButton;
   }

   /**
    * Drops the page state and the panels built for elements.
    */
   public void dispose()
   {
      m_elem = null;
      // With the cache cleared, the next visit to any page constructs its panel anew from the
      // class name.
      m_builtPanels.clear();
   }
}
