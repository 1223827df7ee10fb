package oracle.sysman.oii.oiif.oiifm;

import com.oracle.cie.common.util.StringUtil;

import java.awt.AWTError;
import java.awt.HeadlessException;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import oracle.bali.ewt.olaf.OracleLookAndFeel;
import oracle.sysman.oii.oiic.OiicInstallCancelHandler;
import oracle.sysman.oii.oiic.OiicInstallReboot;
import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicInstallTimeSession;
import oracle.sysman.oii.oiic.OiicInterfaceManagerCreationError;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiic.OiicSilentInstallPhaseProgressListener;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifj.OiifjAlertHandler;
import oracle.sysman.oii.oiif.oiifj.OiifjInstallCancelDlg;
import oracle.sysman.oii.oiif.oiifj.OiifjInstallErrorDlg;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwPrereqWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwWizDialog;
import oracle.sysman.oii.oiif.oiifw.OiifwWizardPageHandler;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgEnvironment;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixHelp;
import oracle.sysman.oii.oiix.OiixProgressComputorFactory;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;

/**
 * OiifmGraphicInterfaceManager is the Graphical Interface Manager of OIIF
 */
public class OiifmGraphicInterfaceManager extends OiicSessionInterfaceManager
{
   private    OiifwWizDialog      m_oWizDialog       = null;
   private    OiifmMainFrame      m_oMainFrame       = null;
   /**
    * Keyed by wizard page ID. It is null until initialize() runs and is replaced on each call to
    * it.
    */
   private    Hashtable<Integer,OiifmGraphicPageHandler> m_IDsToWizHandlers = null;
   private    OiifwWizardPageHandler      m_oDefaultHandler  = null;
   /**
    * Returned by displayAlert when no alert is shown.
    */
   private    final int Alert_BUTTON_CANCEL             = 4;
   private OiifmKeyActionConverter m_keyActionConverter       = null;
   /**
    * Set Oracle Look&Feel
    */
   private void _useOracleLookAndFeel(){

	   // Only an unsupported look and feel is ignored, and the default stays in place. A display
	   // error reaches the constructor's handler.
	   try{
	      UIManager.setLookAndFeel ( new OracleLookAndFeel() );
	   }
	   //Ignore errors and continue
	   catch (UnsupportedLookAndFeelException ulafe) {}

   }

   /**
    * constructor
    */
   public OiifmGraphicInterfaceManager()
   {
      // Register Oracle look and feel
      try{
         _useOracleLookAndFeel();
         m_oMainFrame  = new OiifmMainFrame(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","S_TITLE"));
      } catch (InternalError | HeadlessException | AWTError e) {
         System.out.println(e.getMessage());
         String sDisplay = OiipgEnvironment.getEnv("DISPLAY");
         System.out.println(OiipgEnvironment.getEnv("DISPLAY"));
         System.out.println(OiipuUnixOps.getenv("DISPLAY"));
         if(null == sDisplay) {
           throw new OiicInterfaceManagerCreationError(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERR_DISPLAY_NULL"));
         } else {
            String sArgs[] = { e.getMessage(), OiipgEnvironment.getDisplayErrorDetails() };
            throw new OiicInterfaceManagerCreationError(OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_ERR_DISPLAY_INCORRECT",sArgs));
         }
      }
      // set scratch base location into help
      OiixHelp.setScratchLoc(System.getProperty("oracle.installer.scratchPath"));

      m_keyActionConverter = new OiifmKeyActionConverter() ;

      // The converter listens on the main frame, and getKeyActionConverter hands out the same
      // instance.
      m_oMainFrame.addKeyListener(m_keyActionConverter);

      // The wizard dialog is owned by the main frame, so the frame must exist before this line.
      m_oWizDialog      = new OiifwWizDialog(m_oMainFrame, false);

      OiixHelp.addInstHelp();
   }





   /**
    * @return the key action converter associated with the main frame
    */
   public OiifmKeyActionConverter getKeyActionConverter()
   {
      return m_keyActionConverter;
   }


   /**
    * @return a reference to the frame
    */
   public OiifmMainFrame getMainFrame()
   {
      return m_oMainFrame;
   }

   /**
    * @return a reference to the wizard dialog
    */
   public OiifwWizDialog getWizardDialog()
   {
      return m_oWizDialog;
   }


   /**
    * initialize the Graphical Interface Manager
    */
   @Override
   public void initialize()
   {

      // initialize the hashtable that holds ID's for the different page handlers
      m_IDsToWizHandlers = new Hashtable<Integer, OiifmGraphicPageHandler>(5, (float)5.0);
      m_IDsToWizHandlers.clear();
      // create the welcome page handler
      OiifmGraphicWelcomePageHandler oWelcomeHandler = new OiifmGraphicWelcomePageHandler(this);
      m_IDsToWizHandlers.put(new Integer(OiicInstallSession.WELCOME_IND), oWelcomeHandler);

      // create the summary page handler
      OiifmGraphicSummaryPageHandler oSummaryHandler = new OiifmGraphicSummaryPageHandler(this);
      // Key 101 must match the key removed in disposePreStateChangeElements, or this handler is
      // not disposed between sessions.
      m_IDsToWizHandlers.put(new Integer(101), oSummaryHandler);

      // create the installation finished page handler
      OiifmGraphicInstEndPageHandler oInstEndHandler = new OiifmGraphicInstEndPageHandler(this);
      m_IDsToWizHandlers.put(new Integer(OiicInstallSession.EXIT_SESSION_IND), oInstEndHandler);

      // create the default page handler
      m_oDefaultHandler = new OiifmGraphicPageHandler(this);

      m_oWizDialog.setNewSessionProperties();
   }


   /**
    * do the operations for the page with the specified wizElem
    * @param wizElem the wizard dialog element that defines the page
    * @param isBack if true then the back button was clicked
    * @return action to be done (back, next...)
    */
   @Override
   public int doWizardPageOperation(OiifbWizChainDlgElem wizElem, boolean isBack)
   throws OiifbEndIterateException
   {
      OiifwWizardPageHandler oPageHandler = null;
      // wizElem must not be null. Unknown page IDs fall through to the default handler.
      oPageHandler = getPageHandler(wizElem.getWizardPageID());

      return oPageHandler.processWizardPage(wizElem, isBack);
   }

   /**
    *  Return PageHandler
    * @param iWizardPageID Page ID
    */
   private OiifwWizardPageHandler getPageHandler(int iWizardPageID)
   {
      OiifwWizardPageHandler oPageHandler;
      Integer nWizardPageID = new Integer(iWizardPageID);
      // Check if a page handler has been created for this dlg ID
      if (m_IDsToWizHandlers.containsKey(nWizardPageID))
         oPageHandler = m_IDsToWizHandlers.get(nWizardPageID);
      // Check if it is the root page handler.
      else if (iWizardPageID == 111)
         oPageHandler = new OiifmRootShPageHandler(this);
      // default it to the default handler
      else
         oPageHandler = m_oDefaultHandler;

      return oPageHandler;
   }


   /**
    * Ask the user to make a decision by displaying an Alert (YES/NO)
    * @param title title of message box
    * @param msg message body
    * @param messageBoxType Alert type
    * @param userChoices number of buttons to display
    * @param defaultChoice default value
    * @return value representing the user's choice
    */
   @Override
   public int displayAlert(String title, String msg,
                           int messageBoxType,
                   int    userChoices,
                   int    defaultChoice,
                   int    severity
                  )
   {
     return displayAlert(title, msg, messageBoxType, userChoices,
            defaultChoice, severity, false);
   }

   /**
     * Ask the user to make a decision by displaying an Alert (YES/NO)
     * @param title title of message box
     * @param msg message body
     * @param messageBoxType Alert type
     * @param userChoices number of buttons to display
     * @param defaultChoice default value
     * @return value representing the user's choice
     */

    @Override
    public int displayAlert(String title, String msg,
                           int messageBoxType,
                            int    userChoices,
                            int    defaultChoice,
                            int    severity,
                            boolean bSelectable
                            )
    {
       // With a null message no alert is shown and the caller gets Alert_BUTTON_CANCEL (4). The
       // wizard buttons are still restored either way.
       int result = Alert_BUTTON_CANCEL;
       if (null != msg)
       {
      OiifmMainFrame f = getMainFrame();
      OiifjAlertHandler oAlertHandler = new OiifjAlertHandler(f);
      result = oAlertHandler.displayAlert(title, msg, messageBoxType, userChoices, defaultChoice, severity, bSelectable);
       }
       m_oWizDialog.restoreButtons() ;
       return result;
    }

   /**
    * No licence dialog is shown by the graphical interface manager.
    * @return always true
    * @throw OiifbEndIterateException never thrown here
    */
   public boolean processLicenceDialog()
   throws OiifbEndIterateException
   {
     return true;
   }


   /**
    * Get root SH message from messagebundle
    * @param args arguments
    * @param bCluster for cluster
    * @return root SH message
    */
  @Override
  public String getRootSHMessage(Object [] args, boolean bCluster)
  {
   // Cluster installs use the cluster wording; args fill the placeholders of the chosen message.
   String v_sKey =   bCluster ? "S_RUN_ROOTSH_CLUSTER": "S_RUN_ROOTSH_PROMPT";
   return   OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", v_sKey, args);
  }

   /**
    * return a ProgressListener from inherited class
    * @return ProgressListener progress observer
    */
   @Override
   public OiixProgressListener getProgressListener()
   {
      // Falls back to the wizard dialog when no listener was set. Passing null to
      // setProgressListener restores this fallback.
      OiixProgressListener oProgressListener = m_progressListener;
      if (null == oProgressListener)
         oProgressListener = m_oWizDialog;

      return oProgressListener;
   }

   /**
    * set the Progress listener to the specified listener
    * @param listener the progress listener to be set
    */
   @Override
   public void setProgressListener(OiixProgressListener listener)
   {
      m_progressListener = listener;
   }


   /**
    * destory the interface manager
    */
   @Override
   public void dispose() {
     // The frame is hidden before the superclass disposal runs.
     m_oMainFrame.setVisible(false);
     super.dispose();
   }

   /**
    * disposes interface manager elements associated with a singular session
    * just before the next session is put into play. At initialize() time
    * these elements may be recreated.
    */
   @Override
   public void disposePreStateChangeElements(){
    // Only the welcome, 101 and default handlers are disposed here. The EXIT_SESSION_IND handler
    // stays in the table until initialize() builds a new one.
    OiifmGraphicPageHandler handler = m_IDsToWizHandlers.remove(new Integer(OiicInstallSession.WELCOME_IND));
    if(handler != null)
           handler.dispose();
    handler = m_IDsToWizHandlers.remove(new Integer(101));
    if(handler != null)
           handler.dispose();
    // default handler
    if((m_oDefaultHandler != null) && (m_oDefaultHandler instanceof OiifmGraphicPageHandler)){
        ((OiifmGraphicPageHandler)m_oDefaultHandler).dispose();
        m_oDefaultHandler = null;
    }
    // The local handlers are disposed before the superclass releases its own session elements.
    super.disposePreStateChangeElements();
   }

   /**
    * return an InstallCancelHandler from inherited class
    * @param flags          flag define attributes of OiicInstallCancelHandler
    * @param sHeader        topic for the dialog
    * @param showInd        show only for non manageable action
    * @return OiicInstallCancelHandler
    */
   @Override
   public OiicInstallCancelHandler getInstallCancelHandler(int flags, String sHeader, int showInd)
   {
      return new OiifjInstallCancelDlg(this, flags, sHeader, showInd);
   }

   /**
    * return an RetryHandler
    * @sMessage    String message contain error result
    * @flag        flag define attributes of RetryHandler
    * @errorLevel  error level
    * @return OiifbRetry
    */
   @Override
   public OiifbIRetry getRetryHandler(String sMessage, int flags, int errorLevel)
   {
      return new OiifjInstallErrorDlg(this, sMessage, flags, errorLevel);
   }

   /**
    * return an RetryHandler
    * @sMessage    String message contain error result
    * @flag        flag define attributes of RetryHandler
    * @errorLevel  error level
    * @return OiifbRetry
    */
   @Override
   public OiifbIRetry getRetryHandler(String sTitle, String sMessage, int flags, int errorLevel, boolean bCancel)
   {
      return new OiifjInstallErrorDlg(this, sTitle, sMessage, flags, errorLevel, bCancel);
   }


   /**
    * append the specified message to the text log
    * @param sMessage message to be appended
    */
   @Override
   public void logMessage(String sMessage)
   {
       OiiolTextLogger.appendText(sMessage);
   }


   /**
    * marks the session as needing the inventory root script to be run
    * @param nodeList Cluster node list
    */
   @Override
   public boolean performInvSetupRootOperations(String nodeList[]) throws IOException {
       // The session must be an OiicPullSession, or the cast throws. The node list is not used,
       // and the result is always true.
       OiicPullSession oSession = (OiicPullSession)getSession();
       oSession.setInstRootSHNeeded(true);
       return true;
   }


   /**
    * returns the default location as the installer disk location
    *
    * @param sDefaultLoc    software location
    * @param label          disk label value
    * @param nDiskNumber    disk number
    * @return disk location
    * @exception            OiiiDiskNotFoundException
    */
   @Override
   public String getDiskLocation(String sDefaultLoc, String label, int nDiskNumber)
       throws OiiiDiskNotFoundException
   {
        // The label and disk number are ignored; the given default location is always returned.
        return sDefaultLoc;
   }

   /**
    * this method performs reboot operation based on the reboot info
    * of the current session
    */
   @Override
   public int doRebootOperations()
   {
        // Creating a reboot session and performing the required operation.
        OiicInstallSession installSession = (OiicInstallSession)getSession();
        OiicInstallReboot rebootInfo = installSession.getRebootInfo();

        String sMessage = rebootInfo.getMessage();
        OiicSessionInterfaceManager interfaceMgr = OiicSessionInterfaceManager.getInterfaceManager();
        OiicInstallTimeSession instSession = interfaceMgr.getSession();

       String remoteNodes[] = (String [])instSession.getSessionContext().getVarValue("REMOTE_NODES");

        boolean bClusterMode = false;
        // Cluster mode means at least one remote node; a null or empty REMOTE_NODES array means
        // local only.
        if(remoteNodes!=null && remoteNodes.length >0)
           bClusterMode = true;

        // A non-empty message from the reboot info is kept. Otherwise one is built from the
        // runtime resources. If building it throws, the trace is printed and the message stays as
        // it was.
        if( (!StringUtil.isNullOrEmpty(sMessage, true)) || (null == instSession))
        {
        }
        else
        {
           boolean v_bIsLaunchOUI = rebootInfo.isLaunchOUI();
      try
      {
         if(bClusterMode)
               {
               // Remote node names become one argument joined by commas, e.g. {"n1","n2"} gives
               // "n1,n2".
               String remoteNodesStr = OiixFunctionOps.implodeList(remoteNodes, ",");
               String[] messageArgs = { remoteNodesStr };
               String v_sKey = (v_bIsLaunchOUI ? "S_REBOOT_GUI_LAUNCHOUI_CLUSTER_MESSAGE" :  "S_REBOOT_GUI_CLUSTER_MESSAGE");
         sMessage =
            OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
               v_sKey,
               messageArgs);
               }
         else
               {
               String v_sKey = (v_bIsLaunchOUI ? "S_REBOOT_GUI_LAUNCHOUI_MESSAGE":"S_REBOOT_GUI_MESSAGE");
                  sMessage =
               OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",v_sKey);
               }
      }
      //Ignore exception and continue
      catch(Exception e)
      {
             e.printStackTrace();
      }
      }

        boolean bNextSession = isNextSessionSet();

        boolean bRebootMode = false;
        boolean bRebootRemoteMode = false;

        // Restart flags are read only when no next session is set. With a next session queued,
        // both reboot modes stay false. Remote reboot also needs the restart variable itself to be
        // set.
        if(!bNextSession && isRestartVariableSet())
        {
           bRebootMode = getRestartVarValue();
           if(isRestartRemoteVariableSet())
            bRebootRemoteMode = getRestartRemoteVarValue();
        }

         // A remote reboot happens only in cluster mode with the remote flag on. Its failures are
         // shown as an alert and do not stop the local reboot call below.
         if(bClusterMode && bRebootRemoteMode)
         {
             String srcLoc = (String )instSession.getSessionContext().getVarValue("ORACLE_HOME");
             try
             {
                 OiipwClusterWindowsOps.rebootNode(remoteNodes, srcLoc);
             }
             catch (OiipgRemoteOpsException oce)
             {
                String sTitle = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFD1010");
                String[] args  = { oce.getErrorMessage() };
                String sAdviseMessage =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35201", args);
                OiifmAlert.displayAlert(sTitle, sAdviseMessage ,
                                        10 ,   5, 4 , OiifmAlert.SEVERITY_WARNING);
             }
             catch (OiipgRemoteFileOperationException oce)
             {
                String sTitle = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes","OIIFD1010");
                String[] args  = { oce.getErrorMessage() };
                String sAdviseMessage =  OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35201", args);
                OiifmAlert.displayAlert(sTitle, sAdviseMessage ,
                                        10 ,   5, 4 , OiifmAlert.SEVERITY_WARNING);
             }
         }

        try
        {
            // Any exception from the reboot is printed and swallowed, so the caller always gets 1.
            rebootInfo.reboot(bRebootMode, bNextSession);
        }
        //Ignore exception and continue
        catch (Exception e)
        {
           e.printStackTrace();
        }

        return 1;


   }

   /**
    * setup page handler for install progress page
    * @param actionsPhase the actions phase
    * @param phases the phases it runs (flags of OiifwActionsPhaseWCDE)
    */
   @Override
   public void setupInstallProgress(OiifwActionsPhaseWCDE actionsPhase, int phases, int lastPhase)
   {
      // Only pull sessions set up install progress; other sessions leave the progress listener
      // unchanged.
      if(actionsPhase.getInstallSession() instanceof OiicPullSession)
      {
         boolean bShowProgress = OiicSessionContext.isDlgToBeShown("SHOW_INSTALL_PROGRESS_PAGE");
         if(bShowProgress)
         {
            OiifmGraphicInstallPageHandler oInstallPageHandler = new OiifmGraphicInstallPageHandler(this);
            oInstallPageHandler.setupInstallProgress(actionsPhase, phases);
         }
         else
         {
            // When the progress page is hidden, a silent listener replaces m_progressListener.
            // From then on getProgressListener returns it instead of the wizard dialog.
            OiicSilentInstallPhaseProgressListener listener = new OiicSilentInstallPhaseProgressListener();
        listener.setIvwPhase(true);
            m_progressListener = listener;
         }
      }
   }


   /**
    * Show Error message
    *@param sMsg error message
    */
   @Override
   public void showError(String sMsg)
   throws OiifbEndIterateException
   {
         OiifmAlert.displayError(sMsg);
   }
   /**
    * Show Warning message
    */
   @Override
   public boolean showWarning(String sMsg)
   {
      int result = OiifmAlert.displayAlert(
                        OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                           "S_WARNING"),
                        sMsg,
                        10,
                        5,
                        4,
                        2);
      // True only when the alert returns 1; any other choice counts as declined.
      return result == 1;
   }


   public static void main(String[] argv)
   {
   }

   /**
    * return a a PrereqProgress
    */
   @Override
   public OipcpPrereqProgress getPrereqProgress(OiifwPrereqWCDE prereqWCDE)
   {
      // The prereq element is kept in the inherited field before the progress object is built from
      // it.
      m_oPrereqWCDE = prereqWCDE;
      return new OiifmPrereqProgress(this, prereqWCDE);
   }


   /** [Interface]:
    * Does nothing for the graphical interface manager.
    * @param bSkipAllConfigTools Skip All Config Tools flg
    */
   @Override
   public void setSkipAllConfigTools(boolean bSkipAllConfigTools)
   {
   }
   
   @Override
   public void showNextSessionProgress()
   {
	   	OiicInstallSession instSession = (OiicInstallSession)getSession();
	    long lInitFrequency = 50;
	    // The progress computor class can be overridden with the system property
	    // oracle.installer.progress.progressComputorClass and is started with frequency 50.
	    OiixProgressComputorFactory.getProgressComputor(System.getProperty("oracle.installer.progress.progressComputorClass","oracle.sysman.oii.oiix.OiixArithmaticProgressionProgress"), lInitFrequency);
	    
   }
   
   	@Override
   	public boolean canNavigateBack()
	{
		// Back navigation is decided by the wizard dialog alone.
		return getWizardDialog().canNavigateBack();
	}

   /**
    * [Interface]:
    * Does nothing for GUI InterfaceManager.
    */
   @Override
   @Deprecated
  public void hideSplashScr()
  {
  }
}
