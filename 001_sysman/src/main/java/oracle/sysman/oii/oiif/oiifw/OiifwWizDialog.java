package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oracle.bali.ewt.util.WindowUtils;
import oracle.sysman.oii.oiic.OiicExitOps;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbSpawnReadme;
import oracle.sysman.oii.oiif.oiifb.OiifbSyncObject;
import oracle.sysman.oii.oiif.oiifj.OiifjInventoryDialog;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifm.OiifmCursorUtil;
import oracle.sysman.oii.oiif.oiifm.OiifmGraphicPageHandler;
import oracle.sysman.oii.oiif.oiifm.OiifmMainFrame;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixLanguage;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixSpawner;

/**
 * The Base class for Metadata Dialogs
 */
public class OiifwWizDialog
  extends    JComponent
  implements WindowListener, OiifrProgressActionListener
{
  private static final Logger _logger = Logger.getLogger(OiifwWizDialog.class.getName());

  /**
   * Additional buffer space around the progress display.
   */
  private static final int BUFFER_WIDTH = 50;
  private static final int BUFFER_HEIGHT = 5;

  private static final int PROGRESS_WIDTH_MARGIN = 10;
  /**
   * Field DLG_PROG_LEN_STR.
   * Sample text used to size the status label in the progress dialog.
   */
  public  static final String DLG_PROG_LEN_STR  = "8888888888888888888888888888888888888888888888888888";
  /**
   * Sample text used to size the status label in the north panel.
   */
  public  static final String PANEL_PROG_LEN_STR= "8888888888888888888888888888888888888888";

  /**
   * Return Codes from the Dialog are either of NEXT, BACK, or CANCEL. For CANCEL a cancel exception is usually thrown.
   */
  public static final int NONE = -1;
  public static final int HELP = 2;
  public static final int EXIT = 3;
  public static final int OPTIONS = 4;
  public static final int VIEW = 5;

  private static final int Alert_Button_Yes = 1;
  private static final int Alert_Button_No  = 2;

  public static final int NEXT   = 0;
  public static final int BACK   = 1;

  private boolean                 m_autoHide= false;
  private OiifbSyncObject         syncObj   = null;
  private OiifbCancelException    m_cancEx  = null;
  /**
   * First Panel is the panel being displayed when user first clicks on the
   * Next button. The main purpose of the panel is to return the user back to
   * the First visible panel when we back out.
   */
  private JComponent                       m_firstPanel        = null;
  private int                     m_buttonPressed    = NONE;
  private JComponent                       m_wizardPanel      = null;

  private boolean m_viewOnly = false;

  private OiifwNavigationPanel m_navPanel = null;
  private JComponent                     m_progressPanel = null;
  private JComponent                     m_placeHolderPanel = null;
  private JComponent                     m_wholePanel = null;
  private JComponent                     m_mainPanel = null;
  private JComponent                     m_northPanel = null;
  private JComponent                     m_dlgPanel = null;
  private OiifmMainFrame              m_frame = null;

  private JProgressBar               m_progressBar = null;
  private DefaultBoundedRangeModel   m_oRangemodel = null;
  private boolean                    m_bDlgProgressBar=false;

  private JLabel                     m_statusLabel   = null;
  private Color                      m_defColor = null;
  private boolean                    m_bProgPanelAdded = false;
  private JDialog                    m_progressDlg = null;

  private Thread                                            m_invTree            = null;
  private boolean                                           m_bFirstPop          = true;
  private boolean                                           m_bIsWindowClosing   = false;

  private static final int              HGAP             = 5;
  private static final int              VGAP             = 5;
  private static final int              INSET            = 5;
  private static final int              WIDTH         = 640;
  private static final int              HEIGHT        = 480;

  private Dimension                m_prefSize = null;
  private Cursor                   waitCursor = null, defCursor = null;
  private OiifwWizActionListener _listener = null;

  private OiifwExitEventListener m_exitActions = null;

  private boolean                             m_bDialogShown = false;
  private int                                 m_iCursorType = -1;
  private  int                                m_nPageCounter = 0;

  private boolean m_bNavigationBtnsDisabled = false;

  // Methods

  /**
   * Are Navigation buttons disabled?
   *
   * @return boolean
   */
  public boolean areNavigationBtnsDisabled() {
    return m_bNavigationBtnsDisabled;
  }

  /**
   * Set Navigation Buttons Disabled.
   *
   * @param disabled boolean
   */
  public void setNavigationBtnsDisabled(boolean disabled) {
    this.m_bNavigationBtnsDisabled = disabled;
  }

  /**
   * Creates new WizardDialog.
   *
   * @param f     OiifmMainFrame
   *                The OiifmMainFrame Frame that launches the WizardPanel
   */
  public OiifwWizDialog(OiifmMainFrame f)
  {
    m_frame = f;

    m_viewOnly = false;

    waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    defCursor  = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    m_prefSize = new Dimension(WIDTH, HEIGHT);

    setLayout(new BorderLayout(HGAP, VGAP));

    m_wholePanel = new JPanel();
    m_wholePanel.setLayout(new BorderLayout());

    add(m_wholePanel, BorderLayout.CENTER);

    m_mainPanel = new JPanel();
    m_mainPanel.setLayout(new BorderLayout(HGAP, VGAP));

    m_northPanel = new JPanel();
    m_northPanel.setLayout(new BorderLayout(HGAP, VGAP));
    m_mainPanel.add(m_northPanel, BorderLayout.NORTH);

    m_statusLabel = new JLabel(" ");
    m_statusLabel.setFocusable(true);

    Font plainFont = new Font("Dialog", Font.PLAIN, 10);
    m_statusLabel.setFont(plainFont); 

    m_defColor = m_statusLabel.getForeground();

    m_progressPanel = new JPanel();
    m_progressPanel.setLayout(new BorderLayout(HGAP, VGAP));

    m_progressPanel.add(m_statusLabel, BorderLayout.NORTH);
    m_progressBar = new JProgressBar();
    m_progressPanel.add(m_progressBar, BorderLayout.SOUTH);

    m_placeHolderPanel = new JPanel();
    m_northPanel.add(m_placeHolderPanel, BorderLayout.EAST);



    m_wizardPanel = new JPanel();
    // A null layout means pages added to the wizard panel must set their own bounds.
    m_wizardPanel.setLayout(null);
    m_mainPanel.add(m_wizardPanel, BorderLayout.CENTER);

    m_navPanel = new OiifwNavigationPanel(this);
    m_mainPanel.add(m_navPanel, BorderLayout.SOUTH);

    m_wholePanel.add(m_mainPanel, BorderLayout.CENTER);

    m_mainPanel.validate();

    syncObj = new OiifbSyncObject();

    this.m_autoHide = true;

    // The frame is given this dialog before the progress dialog, owned by the same frame, is
    // created.
    f.addWizardDialog(this);

    m_progressDlg = new JDialog(f);
    m_progressDlg.setLayout(new BorderLayout(HGAP,VGAP));
    m_dlgPanel = new JPanel();
    m_dlgPanel.setLayout(new BorderLayout(HGAP, VGAP));
    m_progressDlg.add(m_dlgPanel, BorderLayout.CENTER);
    m_bDlgProgressBar=false;

    m_buttonPressed = NONE;

  }

  /**
   * Creates new WizardDialog.
   *
   * @param f     OiifmMainFrame
   *                The OiifmMainFrame Frame that launches the WizardPanel.
   *
   * @param autoHide boolean
   *                  Flag to hide the Dialog from it's launched position
   *                  on onNext()/onBack();
   */
  public OiifwWizDialog(OiifmMainFrame f, boolean autoHide)
  {
    this(f);
    this.m_autoHide = autoHide;
  }

  /**
   * Getter for property wizardPanel.
   * @return Value of property wizardPanel.
   */
  public JComponent getWizardPanel()
  {
    // The cast holds because the constructor always creates a JPanel.
    return (JPanel)this.m_wizardPanel;
  }

  /**
   * onNext()- Notifies the listener of this manager that the next
   * button has been pressed. If it refuses or throws a cancel exception,
   * we do not allow the progress to continue.
   *
   * Implementation Steps
   *  1.) Sets the cursor to an hour glass
   *  2.) Notifies the registered listener of the event.
   *  3.) If the listener refuses or cancels make buttonPressed = NONE else make it
   *      equal to NEXT.
   */
  public void onNext() {
    boolean travel=false;
    setPanelCursor(waitCursor);

    if (_logger.isLoggable(Level.FINEST))
    {
      _logger.finest("In Modal Dialog on Next: will call listener");

      if (null!=_listener )
        _logger.finest("Listener is of type "+_listener.getClass()+".");
      else
        _logger.finest("Listener is of type 'null'.");
    }

    // A cancel still signals the sync object so that doModal wakes up and throws m_cancEx; without
    // the signal its caller would stay blocked.
    try {
       if (_listener!=null) travel=_listener.onNext();
    }

    catch (OiifbCancelException ce)
    {
      m_cancEx = ce;
      travel=false;
      syncObj.signal();
    }

    // Only an accepted move records NEXT and releases doModal. A refusal leaves NONE and restores
    // the cursor so the user can correct the page.
    if (travel) {

      if (m_autoHide) setVisible(false);

      m_buttonPressed = NEXT;
      // enable back.
      setNavButtonState(OiifwNavigationPanel.BACK, true);
      syncObj.signal();
    }
    else {
      m_buttonPressed=NONE;
      setPanelCursor(defCursor);
    }

  }

  /**
   * Like onNext, for the back button.
   */
  public void onBack() {

    setPanelCursor(waitCursor);

    _logger.finest("In Modal Dialog on back: will call listeners");

    // With no listener, Back never travels.
    boolean travel=(null!=_listener)?_listener.onBack():false;
    if (travel) {
      if (this.m_autoHide)
        setVisible(false);
      m_buttonPressed=BACK;

      // enable next.
      setNavButtonState(OiifwNavigationPanel.NEXT, true);

      syncObj.signal();
    }
  }

  public void onExit()
  {
    OiifmCursorUtil.setCursor(waitCursor,this);
    m_buttonPressed = EXIT;

    // check if user wants to exit?
    String message;
    String title;

    // Yes is the default. When no reboot handling applies and SHOW_EXIT_CONFIRMATION is off, the
    // installer exits without asking.
    int nResult = Alert_Button_Yes;

    title = OiixResourceBundle.getString("S_EXIT_TITLE");
    // Exit installer
    message = OiixResourceBundle.getString("S_EXIT_CONFIRM_PROMPT");
    OiifmCursorUtil.setCursor(defCursor, this);

      if (_listener !=null) _listener.onExit();


    // This cast requires the current interface manager to hold an OiicPullSession.
    OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
    OiicPullSession session =(OiicPullSession)osim.getSession();
    // after a successful installation that needs a reboot, the reboot operations decide
    if(session.isRebootInfoSet() && session.isSuccessfullInstallation())
    {
      // After a successful install that needs a reboot, the reboot operations return the Yes/No
      // result and the plain confirmation is skipped.
      nResult = osim.doRebootOperations();
    }
    else
    if (OiicSessionContext.isDlgToBeShown("SHOW_EXIT_CONFIRMATION"))
    {
      nResult = OiifmAlert.displayAlert(title, message, 30 ,3,1,OiifmAlert.SEVERITY_WARNING);
    }

    switch(nResult)
    {
      case Alert_Button_Yes://  Yes/OK
        if (this.m_autoHide)
          setVisible(false);
        m_buttonPressed = EXIT;
        setVisible(false);
        m_frame.setVisible(false);

        // Order matters here. The listener is told first, then the exit tools and the session's
        // runOuica run, and the sync object is signalled before the process exits, so a thread
        // blocked in doModal is released.
        if (null!=_listener)_listener.onExitConfirm();

        // Now run the configuration tools which have been added to be run on exiting the installer
        executeOnExitRebootConfigTools(session);

        //Let the session know that the dialog is about to exit
        if (session.isInstallMode())
        {
          ((OiicInstallSession)session).runOuica(true);
        }

        syncObj.signal();
        OiicExitOps.getExitOps().exit();
        break;

     case Alert_Button_No: // No
        if (_listener!=null) _listener.onExitCancel();
        break;

     default: break;
        // Ignore
    }

  }

   /**
   * Spawns the tools registered to run on exit, when the exit config location
   * property is set and the installation succeeded without needing a reboot.
   */
  private void  executeOnExitRebootConfigTools(OiicPullSession session)
  {
    // Exit tools run only when this property is non-empty and the install succeeded without
    // pending reboot information. In the reboot case, doRebootOperations handles that path
    // instead.
    String sExitToolsLoc = System.getProperty("oracle.installer.exit_config_loc");

    if (null!=sExitToolsLoc && 0<sExitToolsLoc.length())
    {
      if (!(session.isRebootInfoSet()) && session.isSuccessfullInstallation())
        {
          Vector vExitTools = session.getOnRebootExitTools();

          if (null!=vExitTools && 0<vExitTools.size())
          {
            // spawn each of the tools to run on exit
            int iSize = vExitTools.size();

            // One try block covers the whole loop, so the first tool that fails to spawn stops the
            // remaining tools. Only a warning is logged.
            try
            {
              for (int  i=0;i<iSize;i++)
              {
                    OiixSpawner oSpawner = new OiixSpawner();
                    oSpawner.beginExecute((String)vExitTools.elementAt(i));
              }
            } catch (Exception e) {
               _logger.warning("Exception in spawning the exit tools set to execute after reboot :"+e.getMessage());
            }
          }
        }
    } // end of the check of the property.
  }

  public void onView()
  {
    _logger.finest("In Modal Dialog on view");

    // If the tree thread from the first view is still running, a second request only clears
    // m_bFirstPop and returns. onViewPrivate sees the change and shows the dialog again in normal
    // mode. A third request waits for the thread to end.
    if (m_invTree != null && m_invTree.isAlive()) {
      if (m_bFirstPop)
      {
        m_bFirstPop = false;
        return;
      }
      else {
        try {
				  m_invTree.join();
			  } catch (InterruptedException e) {
          _logger.finest(StringUtil.getStackTrace(e));
			  }
      }
    }
    else
      m_invTree = null;

    // This guard stops a nested or concurrent onView from opening a second inventory dialog.
    // Because the first view runs on its own thread, the flag is cleared as soon as that thread
    // starts, not when the dialog closes.
    synchronized (this)
    {
      if (m_bDialogShown)
        return;

      m_bDialogShown = true;
    }

    OiifmCursorUtil.setCursor( waitCursor, this );

    // The first view builds the inventory tree on a background thread so the caller is not
    // blocked. Later views run inline.
    if (m_bFirstPop) {

      /**
      * PrepareInventoryTree - Instance of the runnable class which prepares
      * the inventory tree, and displays the inventory_details_dialog.
      */
      m_invTree = new Thread(new PrepareInventoryTree(this));
      m_invTree.setName("PrepareInvTreeThread");
      m_invTree.start();
    }
    else {
      onViewPrivate();
    }

    m_bDialogShown = false;
  }

  /**
   * Shows the inventory dialog and passes the chosen components to the listener.
   */
  private void onViewPrivate()
  {
    {
      OiifjInventoryDialog invDlg = new OiifjInventoryDialog(m_frame, m_viewOnly);
      boolean v_bFirstPop = this.m_bFirstPop;
      if (this._listener != null)
        _listener.onViewSetup();

      // The loop repeats only when m_bFirstPop changed while the dialog was open, which is the
      // second-request case in onView. The dialog is then shown again with the buttons disabled.
      while (true) {
        {
          //Disable the buttons before the inventory dialog is shown
          if ( v_bFirstPop != m_bFirstPop )
          {
            disableButtons();

          }

          v_bFirstPop = this.m_bFirstPop;

          //display the inventory dialog
          invDlg.doModal(!this.m_bFirstPop);

          //After the inventory dialog is closed.
          //Restore or enable the navigation buttons.
          restoreButtons();

          OiifmCursorUtil.setCursor(defCursor,this);

          if (this._listener != null) {
            OiifmGraphicPageHandler v_graphicPageHandler = null;
            // HELP is the focused button used if the listener is not asked. On the first view the
            // listener must be an OiifmGraphicPageHandler or the cast below fails.
            int  v_iFocusedButton = OiifwNavigationPanel.HELP;

            if ( m_bFirstPop )
            {
              v_graphicPageHandler = (OiifmGraphicPageHandler) this._listener;
              v_iFocusedButton = v_graphicPageHandler.getDefaultFocusBearingButton();

              // keep the installed products button from taking focus meanwhile
              this.setFocusableButtonState( OiifwNavigationPanel.VIEW, false );
            }

            _listener.onView(invDlg.getDeinstallComps());

            // The focus button read before onView is put back afterwards, so the listener's
            // callback cannot leave focus on a different button.
            if ( v_graphicPageHandler != null )
            {
              v_graphicPageHandler.setDefaultFocusBearingButton( v_iFocusedButton );
              setFocusToButton( v_iFocusedButton );

              this.setFocusableButtonState( OiifwNavigationPanel.VIEW, true );

            }
          }
          if (v_bFirstPop == m_bFirstPop)
          {
            break;
          }

        } //finished, go out of the while loop
      }

      // After any completed view, later calls to onView run inline and skip the background thread.
      m_bFirstPop = false;

      invDlg.dispose();
      invDlg = null;
    }
  }

    /**
     * onAbout- Does nothing.
     */
    public void onAbout(boolean bShowPeople) {
    }

    public void onLanguage()
    {
    	// This cast requires an install session whose context defines SELECTED_LANGUAGES with a
    	// String[] value.
    	OiicInstallSession instSession = (OiicInstallSession)OiicSessionInterfaceManager.getInterfaceManager().getSession();
    	OiicSessionContext sessionContext = instSession.getSessionContext();
    	OiisVariable oSelLangs = sessionContext.getVariable("SELECTED_LANGUAGES");
    	String[] strLang = (String[])oSelLangs.getValue();
    	Vector vLangs = OiixLanguage.getLangsVector(strLang);
    	instSession.setSelectedLanguages(vLangs);
    	
    }

    /**
     * onHelp - Notifies the listener of a help request
     */
    public void onHelp()
    {
      _logger.finest("In Modal Dialog on help");

      if (this._listener !=null)
       _listener.onHelp();

    }

    /** Displays the given access file */
    public void onAccess(String sAccessFileName)
    {
      OiicPullSession oSession = (OiicPullSession)(OiicSessionInterfaceManager.getInterfaceManager().getSession());

      if(null!=oSession)
      {
      OiifbSpawnReadme oSpwanAccessFile = new OiifbSpawnReadme();
      oSpwanAccessFile.displayFile(sAccessFileName);
      }
    }

    /**
     * doModal
     * <p/>
     *  1. Updates the page counter from the last button pressed, shows the
     *     dialog and waits until a navigation button releases it.
     *  @return int
     *     Semamtics as follows.
     *    OiifwWizDialog.BACK, OiifwWizDialog.NEXT,OiifwWizDialog.NONE
     */

    public int doModal() throws OiifbCancelException
    {
      // A cancel exception left over from an earlier page must not be rethrown for this one;
      // onNext stores a new one only if the listener cancels.
      m_cancEx = null;

      // The counter follows the button that released the previous doModal call, so it counts pages
      // shown. It is not floored here, but it is reset to zero whenever a first panel is recorded
      // below.
      if (m_buttonPressed == BACK)
      {
        m_nPageCounter--;
      }
      else
      if (m_buttonPressed == NEXT)
      {
        m_nPageCounter++;
      }

      if (!OiicPullSession.isSilentMode())
      {
          if(null!=m_frame)
          {
              // A hidden frame means this is the first page of the session. If the frame is
              // already up but setFirstPanel(null) cleared the first panel, the current page is
              // treated as the first page instead.
              if (!m_frame.isVisible())
              {//first panel
                hideSplashScr();
                m_frame.show();
                m_frame.repaint();
                m_firstPanel = this.m_wizardPanel;
                m_nPageCounter = 0;
              }
              else
              if ( null == m_firstPanel )
              {
                m_firstPanel = this.m_wizardPanel;
                m_nPageCounter = 0;
              }
          }

          // On the first page, Back is enabled only when the oracle.installer.exitonback system
          // property is true; canNavigateBack applies the same rule.
          if ( 0 == m_nPageCounter )
          {
            boolean bBack = Boolean.getBoolean("oracle.installer.exitonback");
            // back button state on the first page
            if( ! bBack )
            {
              setEnabledButton(OiifwNavigationPanel.BACK, false);
              setNavButtonState(OiifwNavigationPanel.BACK, false);
            }
            else
            {
              setEnabledButton(OiifwNavigationPanel.BACK, true);
              setNavButtonState(OiifwNavigationPanel.BACK, true);
            }
          }

          // setVisible returns at once. The caller's thread then blocks in sync() until onNext,
          // onBack or onExit calls signal(). A refused Next or Back does not signal, so the page
          // stays open.
          setVisible(true);
          _logger.finest("Modal Dialog show returned right away");

          syncObj.sync();

          _logger.finest("Modal Dialog Sync object wait released");
          setPanelCursor(waitCursor);
      } //End of if Silent Mode
      else // Silent Mode
      {
          // Silent mode shows nothing. The listener's onNext decides the result directly, so a
          // refusal returns NONE without blocking.
          onNext();
      }

      // The cancel exception is thrown on the thread that called doModal, not on the thread that
      // handled the button.
      if (m_cancEx !=null)
          throw  m_cancEx;

      return m_buttonPressed;
    }

    public void clearCancelException()
    {
      m_cancEx = null;
    }


  /**
   * Getter for property cancelException.
   * @return Value of property cancelException.
   */
  public OiifbCancelException getCancelException() {
    return this.m_cancEx;
  }

  /**
   * Getter for property buttonPressed.
   * @return Value of property buttonPressed.
   */
  public int getButtonPressed() {
    return this.m_buttonPressed;
  }

  /**
   * Does nothing.
   */
  @Deprecated
  public void hideSplashScr()
  {
  }

    /**
     * addWizardActionListener
     *  adds a single listener , the onNext,onBack and onExit actions
     */

   public void addWizardActionListener(OiifwWizActionListener lnr)
    {
      _listener = lnr;
    }

  public void setExitActions(OiifwExitEventListener exitActions) {
    this.m_exitActions = exitActions;
  }

  public void setStateImage(Image stateImage) {
  }

  public void incrementPageCount(){
        m_nPageCounter++;
  }

  public void decrementPageCount(){
        if(m_nPageCounter > 0)
            m_nPageCounter--;
  }

    /**
     * Set Enabled button
     * @param p_iButton
     * @param p_bEnabled
     * @return
     */
    public boolean setEnabledButton(int p_iButton, boolean p_bEnabled)
    {
        return m_navPanel.setEnabledButton(p_iButton, p_bEnabled);
    }

  /**
   * The argument is ignored; the panel cursor is always set to the wait cursor.
   */
  public void setBusy(
    boolean busy)
  {
      setPanelCursor(waitCursor);
  }

  public void setViewOnly(boolean viewOnly) {
    this.m_viewOnly = viewOnly;
  }

  public void updateExitLabel()
  {
   m_navPanel.updateExitLabel();
  }

  public void updateCancelLabel()
  {
   m_navPanel.updateCancelLabel();
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * Handles closing of the window as an exit request.
   */
  public  void windowClosing(WindowEvent e) {
    // While this flag is set, restoreButtons does nothing, so callbacks during onExit cannot
    // re-enable navigation. The buttons are restored once the flag is cleared.
    m_bIsWindowClosing = true;

    disableButtons();
    onExit();
    m_bIsWindowClosing = false;
    restoreButtons();
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
    m_navPanel.setFocusToButton(OiifwNavigationPanel.NEXT);
  }

  public void setFocusToButton(int p_iButton)
  {
    m_navPanel.setFocusToButton(p_iButton);
  }

  public void setFocusableButtonState(int p_iButton, boolean p_bFocusable)
  {
    m_navPanel.setFocusableButtonState(p_iButton, p_bFocusable);
  }

  public Dimension getPreferredSize()
  {
    return m_prefSize;
  }

  private long m_totalBytes=0;
  private long m_addedBytes=0;
  public void setTotalBytes(long bytes)
  {
    if(isProgressShown())
    {
      if(m_bDlgProgressBar)
      {
        m_bProgPanelAdded = true;
        // If the progress dialog is already up, only the counters and the bar are reset. The
        // dialog is not packed or re-centred again.
        if(m_progressDlg.isVisible())
        {
          m_addedBytes = 0;
          m_oRangemodel.setValue(0);
          m_totalBytes=bytes;
          return;
        }
        m_statusLabel.setForeground(m_defColor);

        // Packing with the long sample text sizes the dialog for wide messages; the real text is
        // put back afterwards. PANEL_PROG_LEN_STR does the same for the north panel.
        String sText = m_statusLabel.getText();
        m_statusLabel.setText(DLG_PROG_LEN_STR);
        m_dlgPanel.add(m_progressPanel, BorderLayout.CENTER);
        m_progressDlg.pack();
        m_statusLabel.setText( sText );
        m_progressDlg.setTitle(OiixResourceBundle.getString("S_STGINV_PROG_TITLE"));
        WindowUtils.centerWindow(m_progressDlg, m_frame);
        m_progressDlg.setVisible(true);
      }
      else
      {

        if(!m_bProgPanelAdded)
        {
          m_bProgPanelAdded = true;
          m_statusLabel.setForeground(m_defColor);

          // The panel is hidden while the placeholder is swapped for the progress panel, then
          // revalidated and shown, so the half-built layout is never painted.
          m_northPanel.setVisible(false);
          m_northPanel.remove(m_placeHolderPanel);
          String sText = m_statusLabel.getText();
          m_statusLabel.setText(PANEL_PROG_LEN_STR);
          m_northPanel.add(m_progressPanel, BorderLayout.WEST);
          m_northPanel.validate();
          m_statusLabel.setText( sText );
          m_northPanel.setVisible(true);
        }
      }
      m_addedBytes = 0;
      // The bar always runs 0 to 100 with extent 0. Byte counts are turned into a percentage
      // before they are set.
      m_oRangemodel = new DefaultBoundedRangeModel(0, 0, 0, 100);
      m_progressBar.setModel(m_oRangemodel);
      m_totalBytes=bytes;
    }
  }

  public void setStatus(
    String sMsg)
  {
     if(isProgressShown())
     {

        m_statusLabel.setText(sMsg);

      m_statusLabel.requestFocus();
     }

  }

  private boolean bDoneProg =false;
  public void onDoneProgress()
  {
    if(isProgressShown())
    {
     if(m_totalBytes>0)
     {
      m_oRangemodel.setValue(100);
     }

      if(m_bDlgProgressBar)
      {
          m_bProgPanelAdded = false;
          // In dialog mode the dialog is hidden at once if load progress is not requested.
          // Otherwise it stays up until the second completion. bDoneProg is never reset, so after
          // the first completion every later one hides the dialog.
          if(bDoneProg || !isProgPropSet())
          {
              m_progressDlg.setVisible(false);
              m_dlgPanel.remove(m_progressPanel);
          }
          bDoneProg =true;
      }
      else
      {
        if (m_bProgPanelAdded)
        {
          m_bProgPanelAdded = false;
          m_northPanel.setVisible(false);
          m_northPanel.remove(m_progressPanel);
          m_northPanel.add(m_placeHolderPanel, BorderLayout.EAST);
          m_northPanel.validate();
          m_northPanel.setVisible(true);
        }
      }

      m_totalBytes=0;
      m_addedBytes=0;
    }
  }

  public void removeBytes(int bytes)
  {
    if(isProgressShown())
    {
      // The bar is not redrawn here; the reduced count shows on the next addBytes. The count never
      // drops below zero.
      m_addedBytes -= bytes;
      if ( m_addedBytes < 0 )
        m_addedBytes = 0;

    }
  }

  public void addBytes(int bytes)
  {
    if(isProgressShown())
    {
      // This adds the progress panel to the north panel if setTotalBytes did not already do so. It
      // is skipped in dialog mode because setTotalBytes has already set the flag there.
      if (!m_bProgPanelAdded)
      {
        m_bProgPanelAdded = true;
        m_northPanel.setVisible(false);

        // sets the proper state of the progress bar
        if (m_totalBytes != 0 )
        {
          int percent = (int)((m_addedBytes*100) / m_totalBytes);
          m_oRangemodel.setValue(percent);
        }
        m_northPanel.remove(m_placeHolderPanel);
        String sText = m_statusLabel.getText();
        m_statusLabel.setText(PANEL_PROG_LEN_STR);
        m_northPanel.add(m_progressPanel, BorderLayout.WEST);
        m_northPanel.validate();
        m_statusLabel.setText( sText );
        m_northPanel.setVisible(true);
      }

      // With no total set, the added bytes are not counted. The long arithmetic keeps the
      // multiplication by 100 from overflowing. For example, 500 of 2000 bytes gives 25. A count
      // above the total is capped at 100 by the range model.
      if (m_totalBytes > 0 )
      {
        m_addedBytes += bytes;
        int percent = (int) ( ( m_addedBytes * 100 ) / m_totalBytes );
        m_oRangemodel.setValue( percent );

        OiipgBootstrap pgb = new OiipgBootstrap();
        if ( pgb.isRepaintRequired() )
        {
        }
      }
    }
  }

  /**
   * The wizard's own bar shows bytes only, so the start of a phase is just logged.
   */
  public void onStartPhase(int iPhase)
  {
    _logger.finest("Progress phase started: " + iPhase);
  }

  /**
   * The wizard's own bar shows bytes only, so the end of a phase is just logged.
   */
  public void onDonePhase(int iPhase)
  {
    _logger.finest("Progress phase done: " + iPhase);
  }

  /**
   * Logs the start of the deinstallation.
   */
  public void onStartDeinstall()
  {
    _logger.finest("Deinstallation started");
  }

  /**
   * Logs the end of the deinstallation.
   */
  public void onDoneDeinstall()
  {
    _logger.finest("Deinstallation done");
  }

  public void addPercentage(int percent)
  {
      // This turns a percentage of the total into bytes, for example 10 percent of 2000 gives 200
      // bytes. With a total of zero nothing is added.
      addBytes((int)((percent*m_totalBytes)/100));
  }

  public boolean isDialogProgressBar()
    {
        return m_bDlgProgressBar;
    }
    public void setDialogProgressBar(boolean bFlag)
    {
        m_bDlgProgressBar = bFlag;
    }

    public boolean isProgPropSet ()
    {
        // Both the system property and a response file are required.
        boolean bShowProp = Boolean.getBoolean("oracle.installer.showLoadProgress");
        boolean bRspSet = OiicSessionContext.isResponseFileUsed();
        return bShowProp && bRspSet;
    }

    public boolean isProgressShown()
    {
        boolean bShowProp = isProgPropSet();
        boolean bShown = false;
        // Progress appears only outside silent mode, when the frame is visible or load progress is
        // requested. This check also switches to dialog mode permanently when the property is set.
        if(!OiicPullSession.isSilentMode() && (m_frame.isVisible() || bShowProp))
        {
            bShown = true;
            if(bShowProp)
                setDialogProgressBar(true);
        }
        return bShown;
    }

  public void setFirstPanel(JPanel firstPanel)
  {
    m_firstPanel = firstPanel;
  }

  public boolean isAnyPanelVisible()
  {
    return (m_firstPanel!=null);
  }

  public void setTitle(String s)
  {
    if ( null != m_frame )
      m_frame.setTitle( ( null != s ) ? s : OiixResourceBundle.getString( "S_TITLE" ) );
  }

  public final String getTitle()
  {
    return ( null != m_frame ) ? m_frame.getTitle() : null;
  }

  /**
   * Disable Navigation buttons.
   */
  public void disableButtons()
  {
    // disable navigation buttons
    if(!m_bNavigationBtnsDisabled)
    {
      m_bNavigationBtnsDisabled = true;
      m_navPanel.disableButtons();
    }
  }

  /**
   * Restore buttons back /enable them.
   */
  public void restoreButtons()
  {
    // Only buttons that disableButtons actually disabled are restored, which keeps the two calls
    // paired. Nothing is restored during windowClosing.
    if(m_bNavigationBtnsDisabled && !m_bIsWindowClosing)
    {
      // enable navigation buttons
      m_navPanel.restoreButtons();
      m_bNavigationBtnsDisabled = false;
    }
  }

  public void setNavButtonState(int nButton, boolean bState)
  {
    m_navPanel.setNavButtonState(nButton, bState);
  }

  private void setPanelCursor(Cursor cursor)
  {
    int iType = cursor.getType();

      // The last cursor type is cached to avoid repeated calls. onExit sets its cursor directly on
      // this component, which does not update the cache.
      if(iType != m_iCursorType)
      {
          m_iCursorType = iType;

          OiifmCursorUtil.setCursor(cursor, m_wholePanel);
      }
  }

  public void setNewSessionProperties()
  {
      // Clearing the first panel makes the next doModal treat its page as page zero again.
      setFirstPanel(null);
      updateCancelLabel();

      setNavButtonState(OiifwNavigationPanel.NEXT,true);
      setNavButtonState(OiifwNavigationPanel.HELP,true);
      setNavButtonState(OiifwNavigationPanel.VIEW,true);
      setViewOnly(false);
  }

  private class PrepareInventoryTree implements Runnable
  {
      OiifwWizDialog m_wd = null;

      PrepareInventoryTree(OiifwWizDialog p_oiifwWizDialog)
      {
        m_wd = p_oiifwWizDialog;
      }

      public void  run()
      {
          m_wd.onViewPrivate();
      }
  }

    /**
   * Returns true if the Prepare Inventory Tree thread has been created
   */
  public final boolean isPrepareInventoryTreeThreadCreated()
  {
    return (null !=  m_invTree);
  }

  public final boolean isFirstPopDone()
  {
    return m_bFirstPop;
  }

  /**
   * returns if we can navigate back or not
   */
  public boolean canNavigateBack(){
    boolean bBack = Boolean.getBoolean("oracle.installer.exitonback");
    // Back is possible only on the first page, and only when the exitonback property is true.
    return  (m_nPageCounter==0 && bBack);
  }
}
