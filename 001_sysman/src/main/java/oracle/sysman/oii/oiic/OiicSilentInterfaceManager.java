package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbConfigToolInfo;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbIRetry;
import oracle.sysman.oii.oiif.oiifb.OiifbSilentRetryAdapter;
import oracle.sysman.oii.oiif.oiifb.OiifbWizChainDlgElem;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiif.oiifw.OiifwActionsPhaseWCDE;
import oracle.sysman.oii.oiif.oiifw.OiifwPrereqWCDE;
import oracle.sysman.oii.oiii.OiiiDiskNotFoundException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteFileOperationException;
import oracle.sysman.oii.oiip.oiipg.OiipgRemoteOpsException;
import oracle.sysman.oii.oiip.osd.win32.OiipwClusterWindowsOps;
import oracle.sysman.oii.oiis.OiisDlgInOutElem;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixProgressListener;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixWorkNotifiable;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;
import oracle.sysman.oip.oipf.oipfc.OipfcSilentModeProgress;

/**
 *  Interface manager for Silent Mode
 */
public class OiicSilentInterfaceManager
     extends OiicSessionInterfaceManager
     implements OiixWorkNotifiable
{
   /**
    * Logger for silent-mode messages; console output goes separately through OiiolTextLogger.
    */
   private static final Logger _logger = Logger.getLogger(OiicSilentInterfaceManager.class.getName());
   /**
    * Value doWizardPageOperation returns to move on to the next page.
    */
   private static final int NEXT = 0;

   /**
    * Formatted variable lines collected by setVariablesToLog and printed by logVarDetails. Nothing
    * shown here clears it, so entries build up across pages.
    */
   private Vector<String> m_logVars     = null;
   private Vector<OiifbConfigToolInfo> m_pluginList = new Vector<OiifbConfigToolInfo>();

   /**
    * Constructor
    */
   public OiicSilentInterfaceManager()
   {
      super();
      m_logVars = new Vector<String>();
   }

   /*
    * Common method to initial all the variants in the wizard pages through default value set in each wizard
    * page
    *
    * @param    Wizard pages by iteration
    * @param    Value if going back
    *
    * @return   Calls next possible operation
    */
   public int doWizardPageOperation(OiifbWizChainDlgElem wizardElem, boolean isBack)
   throws OiifbEndIterateException
   {
      // Stays 0 unless PRINT_TIME is on, so the elapsed time at the end is read only in that case.
      long lTime = 0;
      if (OiixDebug.PRINT_TIME)
      {
         lTime = System.currentTimeMillis();
      }
      // Silent mode has no previous page, so a back request ends the wizard iteration with an
      // empty message.
      if (isBack)
      {
         throw new OiifbEndIterateException("");
      }
      OiisVariableOwner oVarOwner = wizardElem.getVarOwner();
      Vector vInOutElems = wizardElem.getInOutElems();
      Vector<OiisDlgInOutElem> vUnInitializedElems = wizardElem.getAllUnInitializedElems();

      // Any page variable without a value stops the install. The list is written to the console
      // before the throw so it is visible even if the exception message is not shown.
      if (!Util.isEmpty(vUnInitializedElems))
      {
         String sErrorMsg = formatErrorMessage(vUnInitializedElems);

         OiiolTextLogger.writeMessageToConsole(sErrorMsg);
         throw new OiifbEndIterateException(sErrorMsg);
      }
      try
      {
         // A cancel raised by page validation is converted to the end-of-iteration signal the
         // caller expects.
         wizardElem.validate();
      }
      catch (OiifbCancelException e)
      {
         throw new OiifbEndIterateException(e);
      }

      // Variables are recorded only after the page validated, and only when the showVariables
      // option is set.
      if (OiixInstallUtil.isOptionSet("oracle.installer.showVariables"))
      {
         setVariablesToLog(oVarOwner, vInOutElems);
      }

      if (OiixDebug.PRINT_TIME)
      {
         OiixDebug.printTimeMsg(wizardElem.getDisplayName(), System.currentTimeMillis() - lTime);
      }

      // Returns NEXT whenever it does not throw.
      return NEXT;
   }

   /**
    * Builds the error listing each element as name(property), separated by ",\n  " with nothing
    * after the last. For example, A(p) and B(q) give "A(p),\n  B(q)". An empty or null list puts
    * an empty string into the message.
    */
   private String formatErrorMessage(Vector<OiisDlgInOutElem> vUnInitializedElems)
   {

      StringBuffer sVarsList = new StringBuffer();

      if (!Util.isEmpty(vUnInitializedElems))
      {
         int i = 0;
         for (OiisDlgInOutElem elem : vUnInitializedElems)
         {
            sVarsList.append(elem.getVarName());
            sVarsList.append("("). append(elem.getProperty()). append(")");
            i++;
            if (i < vUnInitializedElems.size())
            {
               sVarsList.append(",\n  ");
            }
         }
      }

      String[] values = {sVarsList.toString()};
      String sMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
           "S_SILENT_VAR_NOT_SET", values );

      // Format the error message, add error classifier and append error msg
      StringBuffer sErrorMsg = new StringBuffer(
           OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                "S_LOG_ALERT_ERROR"));
      // The alert-error classifier comes before the localized message.
      sErrorMsg.append(sMsg);

      return sErrorMsg.toString();

   }

   /**
    *  Set up the variables and their attributes to log them in the log
    */
   public void setVariablesToLog(OiisVariableOwner oVarOwner, Vector<OiisDlgInOutElem> vInOutElems)
   {
      // Null or empty input records nothing.
      if (Util.isEmpty(vInOutElems))
      {
         return;
      }
      for (OiisDlgInOutElem elem : vInOutElems)
      {
         // The variable is looked up by the element's name and is dereferenced without a null
         // check, so every element must name an existing variable.
         OiisVariable v = oVarOwner.getVariable(elem.getVarName());

         //Nicely format the logged value.
         String sProperty = elem.getProperty();
         Object dispVal = v.getLogValue();
         // A String[] log value is flattened before formatting.
         if (dispVal instanceof String[])
         {
            dispVal = OiiolTextLogger.StringArrayToStringBuf(
                 (String[]) dispVal);
         }

         // Argument order must match the resource placeholders: property, name, value, value type.
         Object[] args = {sProperty, v.getName(), dispVal,
                          v.getValueTypeLogString()};

         m_logVars.addElement(OiixResourceBundle.getString(
              "oracle.sysman.oii.oiir.OiirRuntimeRes",
              "S_LOG_SETTING_VAR_VALUE_CONSOLE", args));
      }
   }

   /**
    * Prints the header and trailing blank line only when something was recorded. Entries are kept,
    * so a second call prints them again.
    */
   public void logVarDetails()
   {
      int iSize = m_logVars.size();
      if (iSize > 0)
      {
         OiiolTextLogger.writeMessageToConsole(
              OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                   "S_LOG_VAR_CONSOLE"));
      }
      for (int i = 0; i < iSize; i++)
      {
         OiiolTextLogger.writeMessageToConsole(m_logVars.elementAt(i).toString());
      }
      if (iSize > 0)
      {
         OiiolTextLogger.writeMessageToConsole("");
      }
   }

   /**
    * Logs the alert message instead of displaying it. For a critical error the
    * answer is picked from the given choices, otherwise the default choice is returned.
    *
    * @param title Title of the message box
    * @param msg Message string
    */
   public int displayAlert(String title, String msg,
        int alertType, int userChoices, int defaultChoice, int severity,
        boolean bSelectable)
   {
      // bSelectable has no effect in silent mode.
      return displayAlert(title, msg, alertType, userChoices, defaultChoice,
           severity);
   }


    /**
     * Logs the alert message instead of displaying it. For a critical error the
     * answer is picked from the given choices, otherwise the default choice is returned.
     *
     * @param title Title of the message box
     * @param msg Message string
     */
   public int displayAlert(String title, String msg,
        int alertType, int userChoices, int defaultChoice, int severity)

   {
      // Nobody can answer in silent mode. The default choice is returned unless severity is SEVERITY_ERROR.
      int result = defaultChoice;

      // alert is not seen on silent mode
      // just log the message

      String sMsg = OiifmAlert.formatAlertMessageForLog(severity, msg);
      OiiolTextLogger.writeMessageToConsole(sMsg);
      _logger.info(sMsg);

      // critical error
      if (severity == OiifmAlert.SEVERITY_ERROR)
      {

         // For an error, bit 4 is preferred over bit 2, and 1 is the fallback even when not
         // offered. For example, choices 6 give 4, choices 3 give 2, and choices 0 give 1.
         if ((userChoices & 4) == 4)
         {
            result = 4;
         }

         else if ((userChoices & 2) ==
                  2)
         {
            result = 2;
         }
         else
         {
            result = 1;
         }
      }
      return result;
   }

   /**
    * Returns the interface progress listener
    *
    * @return OiixProgressListener progress listener object
    */
   public OiixProgressListener getProgressListener()
   {
      // Created lazily once, in the install-verification phase. Later calls return the same
      // listener until setProgressListener replaces it.
      if (m_progressListener != null)
      {
         return m_progressListener;
      }

      OiicSilentInstallPhaseProgressListener l = new OiicSilentInstallPhaseProgressListener();

      l.setIvwPhase(true);
      m_progressListener = l;

      return m_progressListener;
   }

   /**
    * Set the given progress listener.
    *
    * @param listener the listener to set
    */
   public void setProgressListener(OiixProgressListener listener)
   {
      // Setting null makes the next getProgressListener build a fresh default.
      this.m_progressListener = listener;
   }

   /**
    * Retrieves the cancel handler
    */
   public OiicInstallCancelHandler getInstallCancelHandler(int flags,
        String sHeader, int showInd)
   {
      // A new handler is created on each call.
      return new OiicSilentModeCancelHandler(this, flags, sHeader,
           showInd);
   }

   /**
    * Retrieves the retry handler
    */
   public OiifbIRetry getRetryHandler(String sMessage, int optionFlags,
        int errorLevel)
   {
      return new OiifbSilentRetryAdapter(sMessage, optionFlags,
           errorLevel);
   }

   /**
    * Retrieves the retry handler
    */
   public OiifbIRetry getRetryHandler(String title,
        String sMessage,
        int optionFlags,
        int errorLevel, boolean bCancel)
   {
      // title and bCancel are ignored; the silent adapter uses only the message, flags and error level.
      return getRetryHandler(sMessage, optionFlags, errorLevel);
   }

   /**
    * Gets the message for the execution of root.sh
    *
    * @return String localized message
    */
   public String getRootSHMessage(Object[] args, boolean bCluster)
   {
      return OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
           (bCluster? "S_RUN_ROOTSH_CLUSTER_SILENT": "S_RUN_ROOTSH_PROMPT_SILENT"), args);

   }

   /**
    * Logs the message to the console
    *
    * @param sMessage
    */
   public void logMessage(String sMessage)
   {
      OiiolTextLogger.writeMessageToConsole(sMessage);
      _logger.info(sMessage);
   }

   /**
    * Do the tasks necessary for the inventory setup.
    *
    * @param sInvLoc Location of the inventory.
    * @param unixGroup Group that owns the inventory.
    *
    * @return int Values from OUIReturn.
    */
   public int doInvSetupOperations(String sInvLoc, String unixGroup)
   throws OiifbEndIterateException
   {
      // Any nonzero result ends the wizard with an empty message rather than returning an error
      // code.
      int retVal = super.doInvSetupOperations(sInvLoc, unixGroup);
      //check to be sure we successfully created inventory or the
      //inventory already was setup correctly.
      if (retVal == 0)
      {
         return retVal;
      }
      //otherwise skip to the end of the installer with an error
      else
      {
         throw new OiifbEndIterateException("");
      }
   }

   /**
    * Always say we need to invoke root.sh for inventory setup
    *
    * @param nodes the node names that we will be performing operations on.
    *
    * @return boolean true if we must perform root operations.
    */
   public boolean performInvSetupRootOperations(String[] nodes)
   throws IOException
   {
      //see if we have to set InstRootSHNeeded
      if (getSession() instanceof OiicPullSession)
      {
         // Only pull sessions record that root.sh is needed; the return value is true for every
         // session type.
         OiicPullSession oSession = (OiicPullSession) getSession();
         oSession.setInstRootSHNeeded(true);
      }
      return true;
   }

   /**
    * Displays generic message in the message window
    *
    * @param sMessage Message to be displayed
    */
   public void showMessage(String sMessage)
   {
      // The message goes to the base class and is also echoed to the console.
      super.showMessage(sMessage);
      OiiolTextLogger.writeMessageToConsole(sMessage);
   }

   /**
    * Reports that the disk could not be located and aborts the search
    *
    * @throws OiiiDiskNotFoundException always, with the localized message
    */
   public String getDiskLocation(String sDefaultLoc, String label, int nDiskNumber)
   throws OiiiDiskNotFoundException
   {
      // Silent mode cannot prompt for a disk, so this never returns. It logs a blank line and the
      // message, then throws.
      Object[] args = {label};
      String sMessage = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
           "S_USER_CANCEL_DISK_FIND", args);

      OiiolTextLogger.writeMessageToConsole("");
      OiiolTextLogger.writeMessageToConsole(sMessage);

      throw new OiiiDiskNotFoundException(sMessage);

   }

   /**
    * update the particular run output status information
    *
    */
   public void setStatus(String toolname,
        String oraHomeName,
        String toplevelName,
        String compName,
        String actionName,
        String stepIdx,
        String microStepIdx,
        int status,
        String sMsg)
   {

      // Only the first entry matching all six keys is updated. toplevelName is not part of the
      // match. All key arguments must be non-null.
      for (int row = 0; row < m_pluginList.size(); row++)
      {
         OiifbConfigToolInfo toolInfo = m_pluginList.elementAt(row);
         if ((toolname.equals(toolInfo.getToolName()) &&
              oraHomeName.equals(toolInfo.getOraHome()) &&
              compName.equals(toolInfo.getAggrName()) &&
              actionName.equals(toolInfo.getActionID()) &&
              stepIdx.equals(toolInfo.getStepIndex()) &&
              microStepIdx.equals(toolInfo.getMicroStepIndex())))
         {
            toolInfo.setToolStatus(status);
            toolInfo.setToolCommand(sMsg);
            m_pluginList.setElementAt(toolInfo, row);
            break;
         }
      }
   }

   /**
    * @see oracle.sysman.oii.oiix.OiixWorkNotifiable#workStarted(Object)
    */
    public void workStarted(Object action)
    {
    }

    /**
     * @see oracle.sysman.oii.oiix.OiixWorkNotifiable#workCompleted(Object)
     */
    public void workCompleted(Object action)
    {
    }

    /**
     * @see oracle.sysman.oii.oiic.OiicSessionInterfaceManager
     *        #setupInstallProgress(OiifwActionsPhaseWCDE, int, int)
     */
    public void setupInstallProgress(OiifwActionsPhaseWCDE oWCDE,
         int phases, int lastPhase)
    {
        // Replaces any cached listener, including one from getProgressListener.
        setProgressListener(new OiicSilentInstallPhaseProgressListener(
                                   true, phases, lastPhase));
    }

    /*
     * Do something about rebooting the machine.
     */
    public int doRebootOperations()
    {
        // Requires the session to be an OiicPullSession; any other type fails the cast.
        OiicPullSession oSession = (OiicPullSession)getSession();
        OiicInstallReboot oir= oSession.getRebootInfo();
        OiicSessionInterfaceManager interfaceMgr =
                OiicSessionInterfaceManager.getInterfaceManager();
        OiicInstallTimeSession instSession = interfaceMgr.getSession();
        String [] remoteNodes = (String [])instSession.getSessionContext().
                       getVarValue("REMOTE_NODES");
        String sMessage = oir.getMessage();
        // Cluster mode means REMOTE_NODES holds at least one node.
        boolean bClusterMode = (!Util.isEmpty(remoteNodes))?true:false;
        String remoteNodesStr = OiixFunctionOps.implodeList(remoteNodes, ",");
        String [] obj = {remoteNodesStr};
        // A message supplied by the reboot info takes precedence. A default is chosen only when it
        // is blank, picked by cluster mode and whether OUI is relaunched.
        if(StringUtil.isNullOrEmpty(sMessage, true) && instSession != null)
        {
             try
             {
                if (bClusterMode == true)
                {
                	if (oir.isLaunchOUI()) {
                		sMessage = OiixResourceBundle.getString(
                				"oracle.sysman.oii.oiir.OiirRuntimeRes", "S_REBOOT_SILENT_LAUNCHOUI_CLUSTER_MESSAGE", obj);
                	} else {
                		sMessage = OiixResourceBundle.getString(
                				"oracle.sysman.oii.oiir.OiirRuntimeRes",
                				"S_REBOOT_SILENT_CLUSTER_MESSAGE", obj);
                	}
                }
                else
                {
                	if (oir.isLaunchOUI()) {
                		sMessage = OiixResourceBundle.
                				getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                				"S_REBOOT_SILENT_LAUNCHOUI_MESSAGE");
                	} else {
                		sMessage = OiixResourceBundle.
                				getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                				"S_REBOOT_SILENT_MESSAGE");
                	}
                }
             }
             catch(Exception e)
                {
                    // A failed lookup is only logged; sMessage keeps its earlier value.
                    _logger.warning(StringUtil.getStackTrace(e));
                 }
        }       
        // When a next session is set, both reboot flags stay false. Otherwise each follows its
        // restart variable only when that variable is set.
        boolean bNextSession = isNextSessionSet();
      	boolean bRebootMode = false , bRebootRemoteMode = false;
      	if(!bNextSession) {
      		if (!isRestartVariableSet()) {
      			bRebootMode = false;
      		} else {
      			bRebootMode = getRestartVarValue();
      		}
      		if (!isRestartRemoteVariableSet()) {
      			bRebootRemoteMode = false;
      		} else {
      			bRebootRemoteMode = getRestartRemoteVarValue();
      		}
      	}
       
        if(bClusterMode)
        {
        	// Remote reboot failures are logged at info level and do not stop the local step
        	// below.
        	if(bRebootRemoteMode){
        		String srcLoc = (String)instSession.getSessionContext().getVarValue("ORACLE_HOME");
        		try{
        			String sProgressMessage = OiixResourceBundle.getString(
        					"oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35202");
        			OiiolTextLogger.writeToLogAndConsole(sProgressMessage);
        			OiipwClusterWindowsOps.rebootNode(remoteNodes, srcLoc);
        		}
        		catch (OiipgRemoteOpsException oce) { 
        			_logger.info(oce.getMessage()); 
        		} catch (OiipgRemoteFileOperationException oce) { 
        			_logger.info(oce.getMessage()); 
        		}
        	}
        	else {
        		// Without a remote reboot, a message listing the remote nodes is logged instead.
        		String sMessageRemote = OiixResourceBundle.getString(
        				"oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35204", obj);
        		OiiolTextLogger.writeToLogAndConsole(sMessageRemote);
        	}
        }
        try
        {
        	// The progress message is written before the reboot call.
        	if(bRebootMode)
        	{
        		String sProgressMessage = OiixResourceBundle.getString(
        				"oracle.sysman.oii.oiir.OiirRuntimeRes", "OUI-35203");
        		OiiolTextLogger.writeToLogAndConsole(sProgressMessage);
        	}
            oir.reboot(bRebootMode, bNextSession);
            //write the message only in non-reboot case
            if (!bRebootMode && !bNextSession){
                OiiolTextLogger.writeToLogAndConsole(sMessage);
           }
        }
       catch(Exception e)
        {
            // Any failure here is logged, and the method still returns normally.
            _logger.warning(StringUtil.getStackTrace(e));
        }
       
        // Always returns 1, whatever happened above.
        return 1;
    }
    
    /**
     * There is no dialog to show, so an error ends the wizard carrying the message.
     */
    public void showError(String sMsg)
      throws OiifbEndIterateException
   {
      // Abort the plugin
      throw new OiifbEndIterateException(sMsg);
   }
    
    /**
     * The warning is logged through the alert path. The alert's result is discarded and true is
     * always returned.
     */
    public boolean showWarning(String sMsg)
    {
        OiifmAlert.displayAlert(
                     OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "S_WARNING"),
                     sMsg,
                     10,
                     5,
                     4,
                     2);
        return true ;
    }
    //This function is run to make OiicSilentInterfaceManager consistent with UI
    public boolean showHostNameWarning(String sHostName,String sMsg)
    {
        //The value is not used in Silent Install
        DefaultOraparamIni.getShowHostNameValue();
        //Run canShowHostNameConditionally function to take decison
        boolean bOraparam = canShowHostNameConditionally(sHostName);
        //If bOraparam is true only display warning
        if(bOraparam)
        {
          return showWarning(sMsg);
        }
        // When no warning is shown, the result is still true.
        return true;
    }
    
    public OipcpPrereqProgress getPrereqProgress(OiifwPrereqWCDE prereqWCDE)
    {
       // The prereq page is kept for later use, and a new silent progress object is returned on
       // each call.
       m_oPrereqWCDE = prereqWCDE;

       return new OipfcSilentModeProgress();
    }
    
    public void setSkipAllConfigTools(boolean bSkipAllConfigTools)
    {
    // Nothing yet
    }
    
    @Override
    public void showNextSessionProgress()
    {

      // Only install sessions carry next-session progress text; a null value prints nothing.
      if (getSession() instanceof OiicInstallSession)
      {
          OiicInstallSession oSession = (OiicInstallSession)getSession();
          // Check if we need to show a progress message for the next session
          String sText = (String)oSession.getSessionContext().getVarValue(
           "NEXT_SESSION_PROGRESS_TEXT");

          if (sText != null)
          {
             OiiolTextLogger.writeToLogAndConsole(sText);
          }
      }

    }    
    
}
// End of source file - (OiicSilentInterfaceManager.java)
