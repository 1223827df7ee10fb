/*
 * Runs a chain of installer sessions, one at a time. createNewSession builds an install, clone or
 * deinstall session from the system property oracle.installer.sessionType, and doOperation (or
 * doDeinstallOperation) runs it. When the finished session's context asks for another session, the
 * current one is disposed, system properties and the command-line table are reset, the next
 * session is built from NEXT_SESSION_RESPONSE and then initialized. Install-mode sessions read and
 * write a global context XML, which lets chained sessions share variables. Call order: the
 * constructor creates the first session, then initialize, then doOperation, then dispose at the
 * end.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbUserEndException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVarSettingException;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixUtilityOps;

public class OiicSessionWrapper implements OiifbWizOperation , OiicISessionProxy
{


  private static final Logger _logger = Logger.getLogger(OiicSessionWrapper.class.getName())
   ;


     /**
      * Stays true until some session returns 0. While it is true, an install session returning 1
      * is handed straight back to the caller instead of looping.
      */
     boolean firstRun = true;

     /* Constructor parameter variables */
     boolean m_repeat = true;

     /* Current pull session */
     OiicPullSession m_curSession = null;
     /**
      * Cached from m_curSession in createNewSession; the loop reads the NEXT_SESSION* and
      * ORACLE_HOME_NAME variables from it.
      */
     OiicSessionContext m_oCurSessionContext = null;

     /**
      * Passed only to the OiicInstallSession constructor.
      */
     OiicInstaller m_installer = null;

     /**
      * When non-null, doOperation delegates entirely to doDeinstallOperation.
      */
     OiicDeinstallSession m_curDeinstallSession = null;
     OiicSessionContext m_oDeinstallSessionContext = null;

   /**
    * Constructor for OiicSessionWrapper
    *
    * @param installer   installer that owns the sessions
    * @param bRepeat     whether further sessions may follow
    */
     public OiicSessionWrapper(OiicInstaller installer, boolean bRepeat)
       throws OiifbEndIterateException
     {
       m_installer = installer;
       m_repeat = bRepeat;

       // The first session is created here, so an unidentified platform or an unsupported session
       // type fails construction with OiifbEndIterateException.
       createNewSession(null);
     } // Constructor()

   /**
    * Returns current session.
    *
    * @return    OiicPullSession
    */
     public OiicPullSession getCurSession()
     {
       return (m_curSession);
     } // getCurSession()


   /**
    * Dispose the installer session.  Called before iterator is destroyed,
    * to clean up any local allocations (such as UI).
    *
    */
     public void dispose()
     {

       // Each field is nulled after disposal, so a second call does nothing; createNewSession
       // relies on this when it calls dispose before building the next session.
       if (m_curSession != null)
       {
         if (m_oCurSessionContext != null)
         {
            m_oCurSessionContext.unsetResponseFile();
         }
         m_curSession.dispose();
         m_curSession = null;
       }

       if (m_curDeinstallSession != null)
       {
         if (m_oDeinstallSessionContext != null)
         {
           m_oDeinstallSessionContext.unsetResponseFile();
         }
         m_curDeinstallSession.dispose();
         m_curDeinstallSession = null;
       }

     } // dispose()

   /**
    * Do installer session.  Does full session unless back is TRUE.
    * must be called after initialize
    *
    * @param back   Whether to go back.
    * @return int          What to do next (go back, back more, ok, etc.)
    * @exception OiifbEndIterateException    When the session ends with an error or is canceled
    */
     public int doOperation(boolean back) throws OiifbEndIterateException
     {

       // createNewSession sets at most one of the two session fields, so this check picks the
       // deinstall path.
       if (m_curDeinstallSession != null)
       {
         return doDeinstallOperation(back);
       }

       // Stays 0 when back is true, because nothing runs in that case.
       int retBack = 0;
       boolean bCancelSession = false;

       if (!back)
       {

       OiicGlobalContextReaderWriter oGCRW = null;
       OiicGlobalContext oGlobalContext = null;

       // The global context objects are fetched only in install mode; the success branch below
       // writes the context file through them.
       if (m_curSession.isInstallMode()) {
         /*
         * Read the global context if readXML is set. This is for the chain installation of the follow-up install session.
         */
         oGCRW = OiicGlobalContextReaderWriter.
                   getGlobalContextReaderWriter("oracle.sysman.oii.oiic.OiicGlobalContextXMLReaderWriter");
         oGlobalContext = OiicGlobalContext.getGlobalContext();
         // An empty first key means no earlier session filled the context, so it is loaded from
         // the path in oracle.installer.globalcontextxml if one is set; otherwise a stack trace is
         // recorded in the text log.
         if (oGlobalContext.getKey(0) == null) // If the oGlobalContext is not filled in previously.
         {
           String sReadXMLPath = System.getProperty("oracle.installer.globalcontextxml");
           if (sReadXMLPath != null)
           {
             oGCRW.readGlobalContextFile(oGlobalContext, sReadXMLPath);
           }
         }
         else {
           OiiolTextLogger.appendException(new Throwable());
         }
       }

         // Each pass runs one session; the loop continues only when a cancelled session restarts
         // or a next session is created.
         while (true) // Repeats Install Sessions as needed
         {

           boolean retValue = true;
           bCancelSession = false;
           try
           {
             // A return of 0 marks success; 1 on the first run is passed back unchanged so the
             // wizard can step back before any session has completed.
             retBack = m_curSession.doOperation(back);

             if ((retBack == 0) /* OK */)
             {
               firstRun = false;
               retValue = true;
             }
             else if ((retBack == 1) && firstRun)
             {
               return retBack;
             }
           }
           catch (OiifbEndIterateException e)
           {
             retValue = false;
             _logger.info(e.getMessage());

             Exception tmpE = e.getException();

             // Exit codes -2 to -5 end the chain. The session is returned to its locations, its
             // variables are unadvised and the interface manager is reinitialized. Errors during
             // this cleanup are only logged, so the original exception is the one rethrown.
             if (OiicExitCode.getExitCode() == -3 || OiicExitCode.getExitCode() == -2 ||
                 OiicExitCode.getExitCode() == -4 || OiicExitCode.getExitCode() == -5)
             {
               // Only silent mode with -2 prints the failure and the log file name to the console.
               if (OiicPullSession.isSilentMode() && OiicExitCode.getExitCode() == -2)
               {
                String[] objs = new String[1];
                objs[0] = OiiolTextLogger.getCurLogFileName();
                _logger.severe(OiixResourceBundle.getString("S_SILENT_INSTALL_FAILURE"));
                OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString("S_SILENT_INSTALL_FAILURE"));
                OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString("S_SILENT_INSTALL_DETAILS", objs));
               }

               try
               {
                  m_curSession.onBackIntoLocations();
                  unAdviceSessionVariables();
                  resetPropertiesOnNextInstall(false);
                  resetSession();
               }
               catch (Exception ex)
               {
                  _logger.info(ex.getMessage());
               }

               throw e;
             }

             // A missing cause, a user end, or any cause other than OiifbCancelException is
             // rethrown. A cancel is absorbed and falls through to the code after the catch.
             if (tmpE == null)
             {
               throw e;
             }
            else if (tmpE instanceof OiifbUserEndException)
            {
              throw e;
            }
            else
            {
              if (tmpE instanceof OiifbCancelException)
              {
                OiifbCancelException ce = (OiifbCancelException)tmpE;
                // A cancel that ends the session sets bCancelSession, which below restarts the
                // same session instead of starting the next one.
                if (ce.isCancelSession())
                {
                  bCancelSession = true;
                }

                // In silent mode a cancel ends the operation with 1 instead of looping, and the
                // installer with -1.
                if (OiicPullSession.isSilentMode())
                {
                  String[] objs = new String[1];
                  objs[0] = OiiolTextLogger.getCurLogFileName();
                  _logger.severe(OiixResourceBundle.getString("S_SILENT_INSTALL_FAILURE"));
                  OiiolTextLogger.writeMessageToConsole(OiixResourceBundle.getString("S_SILENT_INSTALL_DETAILS", objs));
                  OiicExitCode.setExitCode(-1);
                  return 1;
                }
              }
              else
              {
                throw e;
              }
            }

           }



           // The global context is written only after an install-mode session returns 0 and was
           // not cancelled.
           if (!bCancelSession)
           {
               if (m_curSession.isInstallMode())
               {
               /*
               * Write the global context hashtable into a file when an install session ends succeesfully.
               */
                 if (retBack == 0)
                 {
                   // The context entry is keyed by this session's Oracle home name and top-level
                   // component. The file is written under the ORACLE_HOME of the first stored
                   // entry (key 0), so every session in the chain updates the same file.
                   OiisVariable oOHNameVar = m_oCurSessionContext.getVariable("ORACLE_HOME_NAME");
                   String sOHName = (String)(oOHNameVar.getValue());
                   OiiiCompInstallID currComp = (OiiiCompInstallID)m_oCurSessionContext.getVarValue("ToplevelComp");
                   oGlobalContext.addLWVariableOwner(sOHName, currComp.getName(), m_oCurSessionContext);
                   String sFirstKey = oGlobalContext.getKey(0);
                   String sFirstOHLoc = oGlobalContext.getVariableValue(sFirstKey, "ORACLE_HOME");
                   oGCRW.writeGlobalContextFile(oGlobalContext, sFirstOHLoc);
                 }
               }
           }

           // If reboot is required and no next session is set, return from here.
           if (bCancelSession || m_curSession.getRebootInfo() == null ||
              OiicSessionInterfaceManager.getInterfaceManager().isNextSessionSet())
            {
                // Cancel path: the same session is rolled back and the manager reinitialized.
                // Success path: the next session replaces the current one. Both paths then
                // reinitialize and loop.
                if (bCancelSession || checkIfNextSession(retValue,  m_oCurSessionContext))
                {
                    String sNextRspFile = null;

                    if (bCancelSession)
                    {
                      m_curSession.onBackIntoLocations();
                      unAdviceSessionVariables();
                      resetPropertiesOnNextInstall(false);
                      resetSession();
                    }
                    else
                    {
                       Boolean showProgress = (Boolean) m_oCurSessionContext.getVariable("SHOW_NEXT_SESSION_PROGRESS").getValue();

                       if (showProgress.booleanValue())
                       {
                         OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();

                         osim.showNextSessionProgress();
                       }

                       // Read before createNewSession, because createNewSession replaces
                       // m_oCurSessionContext with the new session's context.
                       sNextRspFile = (String) m_oCurSessionContext.getVariable("NEXT_SESSION_RESPONSE").getValue();

                      resetPropertiesOnNextInstall(true);

                      // setupDuplicateStreams and setChainInstallProgress must run after this,
                      // since both act on the newly created m_curSession.
                      createNewSession(sNextRspFile);



                      setupDuplicateStreams();

                      setChainInstallProgress();
                    }

                    // noBack is true, so the rerun or next session starts without a way back into
                    // the previous one.
                    initialize(true);
               }
               else
               {
                   // No further session: install sessions clean their scratch path before the loop
                   // ends.
                   if (m_curSession instanceof OiicInstallSession)
                   {
                    /*
                    * Clean up the scratch path.
                    */
                     ((OiicInstallSession)m_curSession).cleanupScratchPath();
                   }

                   break;
               }
            }
            else
            {
              break;
            }
         } // while true

      } // if not back
      return (retBack);
   } // doOperation(boolean)


  /**
    * Method doDeinstallOperation.
    * @param back
    * @return int
    */
    public int doDeinstallOperation(boolean back)
        throws OiifbEndIterateException {

       int retBack = 0;

       if (!back)
       {

           while (true) // Repeats Deinstall Sessions as needed
           {
             boolean retValue = true;

             try
             {
               retBack = m_curDeinstallSession.doOperation(back);

               // Both 0 and 3 count as success and clear firstRun.
               if ((retBack == 0) /* OK */ || (retBack == 3))
               {
                 firstRun = false;
                 retValue = true;
               }
              }
              catch (OiifbEndIterateException e)
              {
                retValue = false;

                _logger.info(e.getMessage());

                Exception tmpE = e.getException();

                // Failures other than a user end count as unsuccessful: the installer ends with -1
                // and 1 is returned. Whether another session follows depends on NEXT_SESSION_ON_FAIL.
                if (tmpE != null && tmpE instanceof OiifbUserEndException)
                {
                  throw e;
                }
                // The failure is recorded as exit code -1 and return value 1, even when a next
                // session may still follow.
                OiicExitCode.setExitCode(-1);
                retBack = 1;

                if (OiicPullSession.isSilentMode())
                {
                  _logger.severe(OiixResourceBundle.getString("S_SILENT_DEINSTALL_FAILURE"));
                  return 1;
                }
              }

              // Without repeat, one deinstall session runs and its result is returned.
              if (!m_repeat)
              {
                return (retBack);
              }
             else
             {
               // For a deinstall context, checkIfNextSession returns true only when a next
               // response file is given.
               if (checkIfNextSession(retValue,  m_oDeinstallSessionContext))
               {
                 resetPropertiesOnNextInstall(true);

                 String sNextRspFile = (String) m_oDeinstallSessionContext.getVariable("NEXT_SESSION_RESPONSE").getValue();

                 createNewSession(sNextRspFile);


                 setupDuplicateStreams();

                 initialize(true);
               }
               else
               {
                 // Locks are released only when the chain ends here; the non-repeat return above
                 // leaves this call out.
                 m_curDeinstallSession.releaseLocks();
                 return (retBack);
               }
             }

          } // while true

      } // if not back
      return (retBack);
   } // doDeinstallOperation(boolean)

   /**
    * Prepares system properties for the next session. It sets a fresh timestamp, turns off the
    * welcome screen, language defaulting and cluster forming, and clears the installer's
    * command-line argument table. bResetLogs only logs a warning.
    */
   private void resetPropertiesOnNextInstall(boolean bResetLogs)
   {

      if(bResetLogs)
      {
        _logger.warning("bResetLogs not supported");
      }

      Properties props = System.getProperties();

      props.put("oracle.installer.timestamp",  OiixUtilityOps.getTimeStamp());
      props.put("oracle.installer.welcome", "false");
      props.put("oracle.installer.defaultifyLanguages", "false");
      props.put("oracle.srvm.formCluster", "false");

      OiicInstaller.getOiicInstallerInstance().resetCommandLineArgsTable();

   } // resetPropertiesOnNextInstall


    /**
     * Both null and the empty string count as no response file.
     */
    private boolean isResponseFileSpecified(String rspFile)
    {
      int iLen = (rspFile !=null) ? rspFile.length() : 0;

      return iLen > 0;
    }

    /**
     * Returns true only when NEXT_SESSION is true and the session succeeded or
     * NEXT_SESSION_ON_FAIL is true. Beyond that, a next response file must be set, or the run must
     * be interactive, not a suppressed source and not a deinstall. Example: NEXT_SESSION true,
     * bSuccess false, NEXT_SESSION_ON_FAIL true, empty response file, interactive install gives
     * true; the same in silent mode gives false.
     */
    private boolean checkIfNextSession(boolean bSuccess, OiicSessionContext ctx)
    {
      boolean moreSessions = false;
      // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
      boolean bSuppSrc = Boolean.getBoolean("oracle.installer.suppressedSource");
      boolean bSilent = OiicPullSession.isSilentMode();

      String sNextRspFile = (String) ctx.getVariable("NEXT_SESSION_RESPONSE").getValue();

      Boolean bNextSession = ( Boolean) ctx.getVariable("NEXT_SESSION").getValue();
      Boolean bContinueOnFailure = ( Boolean) ctx.getVariable("NEXT_SESSION_ON_FAIL").getValue();

      if (bNextSession != null && bNextSession.booleanValue())
      {
         if ( bSuccess || (bContinueOnFailure != null && bContinueOnFailure.booleanValue()))
         {

             if (isResponseFileSpecified(sNextRspFile))
             {
                moreSessions = true;
             }
             else
             {
                if (bSilent)
                {
                  moreSessions = false;
                }
                else if (bSuppSrc)
                {
                  moreSessions = false;
                }
                else if (m_curDeinstallSession != null)
                {
                  moreSessions = false;
                }
                else
                {
                  moreSessions = true;
                }
             }
         }
      }

      return moreSessions;
    } // checkIfNextSession

   /**
    * Called before the new session in sessionWrapper
    *
    * @exception OiifbEndIterateException    When the session cannot be initialized
    */
     public void initialize() throws OiifbEndIterateException
     {
        // Defaults noBack to false, so the first session may still go back.
        initialize(false);
     } // initialize()


   /**
    * Initializes the current install or deinstall session.
    *
    * @exception OiifbEndIterateException  When the session cannot be initialized
    */
    public void initialize(boolean noBack) throws OiifbEndIterateException
     {
       // Both fields are checked; after createNewSession at most one is set.
       if (m_curSession != null)
       {
         m_curSession.initialize(noBack);
       }
       if (m_curDeinstallSession != null)
       {
         m_curDeinstallSession.initialize(noBack);
       }
     }

   /**
    * setupDuplicateStreams() method is called to setup the Duplicate streams
    * for System.out and System.err
    *
    */
    public void setupDuplicateStreams() throws OiifbEndIterateException
     {
       if (m_curSession != null)
       {
         m_curSession.setupDuplicateStreams();
       }
       else if (m_curDeinstallSession != null)
       {
         m_curDeinstallSession.setupDuplicateStreams();
       }

     } // setupDuplicateStreams()


    /**
     * Reinitializes the shared interface manager for the session it already holds, without
     * creating a new session.
     */
    private void resetSession()
    {
       OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();

       osim.initialize();
    }

    private void createNewSession(String newResponseFile)
      throws OiifbEndIterateException
    {
       // Silent mode is read before any session exists and is passed to the new install session.
       boolean bSilent = OiicPullSession.isSilentMode();

       /*
        * Get the Platform value.
        */
       if (OiixPlatform.getCurrentPlatform() == 0)
       {
         // Platform value 0 is reported with the unidentified-platform message before anything is
         // disposed.
         throw new OiifbEndIterateException(OiixResourceBundle.getString("S_UNIDENTIFIED_PLATFORM_ERROR"));
       }


       // Disposes both current sessions first, so the old session is gone before the new one is
       // built.
       dispose();

       // The response-file property changes only for a non-empty name; otherwise the previous
       // value stays in place.
       if (isResponseFileSpecified(newResponseFile))
       {
           Properties sysProps = System.getProperties();
           sysProps.put("oracle.installer.responseFile",newResponseFile);
           System.setProperties(sysProps);
       }

       System.gc();
      /*
      * Instantiate either Install / Deinstall session depending upon the session type
       */
       String sessionType = System.getProperty("oracle.installer.sessionType");

      // Matching ignores case. AddNode and LangAddon always throw. Any other value leaves both
      // session fields null after dispose.
      if (sessionType.equalsIgnoreCase("Install"))
      {
        m_curSession = new OiicInstallSession(m_installer, bSilent);
      }
      else if (sessionType.equalsIgnoreCase("DeInstall"))
      {
        m_curDeinstallSession = new OiicDeinstallSession();
      }
      else if (sessionType.equalsIgnoreCase("Clone"))
      {
        m_curSession = new OiicCloneSession();
      }
      else if (sessionType.equalsIgnoreCase("AddNode"))
      {
        String msg ="-addNode not supported";

        _logger.severe(StringUtil.getStackTrace(new Throwable()));

        throw new OiifbEndIterateException(msg);
      }
      else if (sessionType.equalsIgnoreCase("LangAddon"))
      {
        String msg ="-addLangs not supported";

        _logger.severe(StringUtil.getStackTrace(new Throwable()));

        throw new OiifbEndIterateException(msg);
      }

      // Only install and clone sessions are registered with the interface manager and initialized
      // here; a deinstall session just has its context cached.
      if (m_curSession != null)
      {
        OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
        osim.setSession(m_curSession);
        osim.initialize();
        m_oCurSessionContext = m_curSession.getSessionContext();
      }
      else if (m_curDeinstallSession != null)
      {
         m_oDeinstallSessionContext = m_curDeinstallSession.getSessionContext();
      }
    } // createNewSession

    /** Returns current session.
     *
     * @return    OiicPullSession
     */
    public OiicISession getCurrentSession() {
        // Returns only the install or clone session, so it is null while a deinstall session is
        // current.
        return getCurSession();
    }

  /**
   * unAdviceSessionVariables method unadvices the whitelisted variables.
   *
   */
   private void unAdviceSessionVariables()
   {
       // The same three location and home variables are unadvised each time; names missing from
       // the context are skipped.
       OiicSessionContext ctx = m_curSession.getSessionContext();

       List oListOfSessionVarsToBeUnAdviced = new ArrayList();
       oListOfSessionVarsToBeUnAdviced.add("FROM_LOCATION");
       oListOfSessionVarsToBeUnAdviced.add("ORACLE_HOME_NAME");
       oListOfSessionVarsToBeUnAdviced.add("ORACLE_HOME");


       int iSize = oListOfSessionVarsToBeUnAdviced.size();
       for (int i = 0; i < iSize; i++)
       {
           OiisVariable oVar = ctx.getVariable((String)oListOfSessionVarsToBeUnAdviced.get(i));
           if (oVar != null)
           {
             oVar.setAdvice(false);
           }
       }
   }


   private void setChainInstallProgress()
   {
       // The previous session is the last global context entry (key getSize()-1). Its progress
       // settings, inventory location and Unix group are copied into the new session. A setting or
       // cancel exception silently stops the copy, so any variables not yet copied keep their
       // current values.
       try
       {
         OiicGlobalContext oGlobalContext = OiicGlobalContext.getGlobalContext();

         int numPrevSessions = oGlobalContext.getSize();

         if (numPrevSessions == 0)
         {
           // An empty global context means no earlier session, so nothing is copied.
           return;
         }

         String sKey = oGlobalContext.getKey(numPrevSessions-1);

         OiicSessionContext sCntxt = m_curSession.getSessionContext();


         // Get the show progress attributes from the previous session
         OiisVariable showProgress = sCntxt.getVariable("SHOW_NEXT_SESSION_PROGRESS");

         showProgress.setValue(oGlobalContext.getVarValue(sKey, "SHOW_NEXT_SESSION_PROGRESS"));

         OiisVariable title = sCntxt.getVariable("NEXT_SESSION_PROGRESS_TITLE");

         title.setValue(oGlobalContext.getVariableValue(sKey, "NEXT_SESSION_PROGRESS_TITLE"));

         OiisVariable text = sCntxt.getVariable("NEXT_SESSION_PROGRESS_TEXT");

         text.setValue(oGlobalContext.getVariableValue(sKey, "NEXT_SESSION_PROGRESS_TEXT"));

         OiisVariable oInvLocVar = sCntxt.getVariable("INVENTORY_LOCATION");
         oInvLocVar.setValue(oGlobalContext.getVariableValue(sKey, "INVENTORY_LOCATION"));

         OiisVariable oUnixGroupVar = sCntxt.getVariable("UNIX_GROUP_NAME");
         oUnixGroupVar.setValue(oGlobalContext.getVariableValue(sKey, "UNIX_GROUP_NAME"));

       }
       catch (OiisVarSettingException ovse)
       {
       }
       catch (OiifbCancelException oce)
       {
       }
   }

} // OiicSessionWrapper
