package oracle.sysman.oii.oiic;

import com.oracle.cie.common.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbLinearIterator;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixCipher;
import oracle.sysman.oii.oiix.OiixDebug;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oii.oiix.OiixTeePrintStream;
import oracle.sysman.oip.oipc.oipcc.OipccEndPrereqSessionException;
import oracle.sysman.oip.oipc.oipcc.OipccPreReqSession;

/** The OiicInstaller class is the entry point for this installer.
  * The main( String []args ) method uses this class.
 */
public class OiicInstaller extends OiicBaseApp
{
    /**
     * System Logger
     */
    private final static Logger _logger = Logger.getLogger(OiicInstaller.class.getName());
    
    /**
     * Session type names; processCommandLine only ever picks DeInstall, Clone, AddNode or Install.
     */
    public static final String STAGE_SESSION = "Stage";
    public static final String INSTALL_SESSION = "Install";
    public static final String DEINSTALL_SESSION = "DeInstall";
    public static final String CLONE_SESSION = "Clone";
    public static final String ADDNODE_SESSION = "AddNode";
    public static final String LANGADDON_SESSION = "LangAddon";
    public static final String UPGRADE_SESSION = "Upgrade";
    private static OiicSessionWrapper m_sessionWrapper;

    private OiicSessionInterfaceManager m_oSessionInterfaceManager = null;
    private static OiicInstaller s_oiicInstaller = null;
    private static final String appName = "oui";
    /** Parent of the installer's loggers, kept so the level set by -logLevel stays. */
    private static final Logger s_installerLogger = Logger.getLogger("oracle.sysman");

    OiifbLinearIterator iter;

    private OiicInstaller()
    {
        super(appName);    
    }

    /**
     * Create a new instance of OiicInstaller that will be used later
     * by our application
     * @return OiicInstaller instance of OiicInstaller
     */
    public static OiicInstaller getOiicInstallerInstance()
    {
        // Created on the first call; later calls return the same instance.
        if (s_oiicInstaller == null)
        {
            s_oiicInstaller = new OiicInstaller();
        } 
	
        return s_oiicInstaller;
    }

    /**
     * Return a handle to OiicInstaller instance
     * @return OiicInstaller instance of OiicInstaller
     */
    public static OiicInstaller getHandleToOiicInstaller()
    {
	// Returns null until getOiicInstallerInstance has been called.
	return s_oiicInstaller;
    }
    
    private void putCmdArgsIntoSystemProperty()
    {
      Properties props = this.getCmdProps();
      Properties defProps = this.getDefaultsOverriden(); 
      Properties sysProps = System.getProperties();
      // Each command-line property becomes a system property and is removed from the overridden
      // defaults.
      for( String propName : props.stringPropertyNames() )
      {
        sysProps.put( propName, props.get( propName ) );
        defProps.remove( propName );
      }        
    }
    
    public static void setDebugProps()
    {
        OiixDebug.PRINT_MEMORY = Boolean.getBoolean("oracle.installer.printmemory");
        OiixDebug.PRINT_DISKUSAGE = Boolean.getBoolean("oracle.installer.printdiskusage");
        OiixDebug.PRINT_VERBOSETIME = Boolean.getBoolean("oracle.installer.printtimeverbose");
        // Verbose timing also turns on plain timing.
        OiixDebug.PRINT_TIME = (Boolean.getBoolean("oracle.installer.printtime")
                                || Boolean.getBoolean("oracle.installer.printtimeverbose"));
    }
  
    /**
     * Get Interface Manager class
     * @return OiicSessionInterfaceManager returns the interface manager
     */
    public OiicSessionInterfaceManager getInterfaceManager()
    {
        if( m_oSessionInterfaceManager == null )
        {
            m_oSessionInterfaceManager = OiicSessionInterfaceManager.getInterfaceManager();
        }
        return m_oSessionInterfaceManager;
    }

    public void dispose()

    {
    	if( m_oSessionInterfaceManager != null )
    	    m_oSessionInterfaceManager.dispose();
    	if (m_sessionWrapper != null) 
    	{
    	    m_sessionWrapper.dispose();
    	}
    }

    /**
     * Initialize OiicInstaller class according to the attributes set by
     * processCommandLine method
     */

    void init(boolean bRepeat) throws OiifbEndIterateException
    {
    	OiicInstaller o_oiicInstaller = OiicInstaller.getOiicInstallerInstance();
        
        try
        {
		    if( o_oiicInstaller.anyInvalidArgsFound() )
		    {
		        // m_oSessionInterfaceManager must already exist; runInstaller calls
		        // getInterfaceManager before init.
		        m_oSessionInterfaceManager.hideSplashScr();
		        Object[] args = {o_oiicInstaller.getInvalidCommandLineArgsList()};
		        String sMessage = OiixResourceBundle.getString( "S_INVALID_COMMANDLINE_ARGS", args );
		        throw( new OiifbEndIterateException( sMessage ) );
			}
			
		    m_sessionWrapper = new OiicSessionWrapper( this, bRepeat );
			m_sessionWrapper.setupDuplicateStreams();
		    // The wrapper is registered as the session proxy only after its duplicate streams are
		    // set up.
		    OiicSessionProvider.setSessionProxy(m_sessionWrapper);
	    }
	    catch ( OiifbEndIterateException fe )
	    {
	        if( OiicPullSession.isSilentMode() )
	        {
	            OiiolTextLogger.writeMessageToConsole(fe.getMessage());
	        }
	        
	        // The alert is shown in every mode, and silent mode also writes to the console. The
	        // rethrow lets runInstaller set exit code -1.
	        OiifmAlert.displayError( fe.getMessage() );
	        throw fe;
        }
        
    }
    
    public static OiicSessionWrapper getSessionWrapper()
    {
        return m_sessionWrapper;
    }

    /**
     * Start the Installer. At this point, a
     * session object has been created
     */
    void run()
    {
    	try
        {
	        // Relies on init having set m_sessionWrapper.
	        m_sessionWrapper.initialize();
	        _logger.finest("The current session type is :" + System.getProperty("oracle.installer.sessionType"));
	        m_sessionWrapper.doOperation(false);
	    }
	    catch ( OiifbEndIterateException eie )
		{
	        // The session has ended. A silent session that ends this way has failed: its message
	        // is shown, and an exit code still at 0 becomes -1.
	        if (OiicPullSession.isSilentMode() && OiicExitCode.getExitCode() == 0)
	        {
	            OiicExitCode.setExitCode(-1);
	        }
	    }
    }

    /**
     * Prefix of the system properties used by the installer
     */

    protected String getSystemPropertyPrefix()
    {
        return "oracle.installer.";
    }

    /**
     * Read the command line args and set the corresponding Java system
     * variables. This sets up the Java System variables for this session
     * tree based on the large number of command line options that are
     * passed in.
     *
     * @param args command line arguments
     */
    public void processCommandLine(String args[])
    {
        try
        {
            initialize(args);
        }
        catch (NextGenInstallerException e)
        {
            // An initialize failure is shown once and fails the run; runInstaller starts no session.
            OiiolTextLogger.writeMessageToConsole(e.getMessage());
            OiicExitCode.setExitCode(-1);
        }

        // Order matters: command-line values become system properties first, then the installprops
        // file and defaults are applied, and the debug flags read the result.
        putCmdArgsIntoSystemProperty();

        String location = System.getProperty("oracle.installer.installprops");
        if (location != null)
        {
            location = location.trim();
            if (location.length() != 0)
            {
                if (loadInstallProperties(location))
                {
                    altInstallProps = true;
                }
            }
        }

        setDefaultProperties();

        setDebugProps();
        OiicPullSession.setRecordMode(Boolean.getBoolean("oracle.installer.record"));

        // -logLevel sets the level of the installer's loggers; an unknown level fails the run.
        String sLogLevel = System.getProperty("oracle.installer.logLevel");
        try
        {
            if (sLogLevel != null)
            {
                s_installerLogger.setLevel(Level.parse(sLogLevel.toUpperCase()));
            }
        }
        catch (IllegalArgumentException e)
        {
            OiiolTextLogger.writeMessageToConsole(e.getMessage());
            OiicExitCode.setExitCode(-1);
        }
        
        boolean bDeinstall = Boolean.getBoolean("oracle.installer.deinstall");
        boolean bClone = Boolean.getBoolean("oracle.installer.clone");
        boolean bAddNode = Boolean.getBoolean("oracle.installer.addNode");
        
        String sessionType;
        // Precedence is deinstall, then clone, then addNode; anything else is an install.
        if(bDeinstall)
    	{
    	    sessionType = DEINSTALL_SESSION;
    	}
    	else if(bClone)
        {
            sessionType = CLONE_SESSION;
        }
    	else if(bAddNode)
    	{
    	    sessionType = ADDNODE_SESSION;
    	}
        else 
    	{
    	    _logger.finest("Setting sessionType to Install");
    	    sessionType = INSTALL_SESSION;
    	}
        // run logs this property.
        System.setProperty("oracle.installer.sessionType",sessionType);
    
        boolean bOneClick = Boolean.getBoolean("oracle.installer.oneclick");
        if (bOneClick)
        {
            try
            {
                processOneclickPasswords();
            }
            catch(Throwable t)
            {
               // Any failure in one-click handling is only logged at FINEST.
               _logger.finest(StringUtil.getStackTrace(t));     
            }
        }
    }

    /**
     * Post exit Processing ( Useful for Windows )
     * Needed here to define machine dependent code
     */

    public void exitSession()
    {

        if (OiixPlatform.isPlatInGroup(OiixPlatform.UNIX_GROUP,
                                       OiixPlatform.getCurrentPlatform()))
        {
            System.exit(OiicExitCode.getExitCode());
        }

        System.exit(OiicExitCode.getExitCode());
    }

    /**
     * This starts the installer to run in Update Home Mode.
     */

    public static int updateHome(
        HashMap<String, String> hmCloneVars,
        boolean bSilent)
        throws OiifbEndIterateException
    {
        return OiicExitCode.getExitCode();       
    }
    
    public static void main(
        /* INPUT */ String[] args)
    {
    	OiicInstaller o_oiicInstaller = OiicInstaller.getOiicInstallerInstance();

		try
		{
	        o_oiicInstaller.runInstaller(args);
	        // Reached only when runInstaller returns; exitSession ends the JVM with the recorded
	        // exit code.
	        o_oiicInstaller.exitSession();
		}
		catch (Exception e)
		{
            _logger.finest(StringUtil.getStackTrace(e));
		}
	
	}

    public int runInstaller(String args[])
    {
      try
        {
            // Process command line and set the system properties and load OUI messages
            // that are needed for all the sessions(install,uninstall,stage,etc.).
            // This method overrides any properties set in the default properties file.
            processCommandLine(args);

            // Set java.io.tmpdir and user.home with scratch dir.
            setJREScratchDirectories();

            String sTempLoc = System.getProperty("oracle.installer.scratchPath");

            if (sTempLoc != null
                && sTempLoc.equals("") == false)
            {
                String sCleanLoc = OiixPathOps.getNativeForm(sTempLoc);
                // The scratch directory is registered for deletion at exit.
                OiicExitOps.getExitOps().addDelDir(sCleanLoc);
            }

            // Display the welcome banner
            displayBanner();

            // Display help and exit if -help specified irrespective of whether or
            // not this session requires a response file
            if (isHelpOptionSpecified())
            {
                displayHelp();
            }
            // -executeSysPrereqs runs the stand-alone prerequisite session and exits with its
            // result; the scratch directory is kept only when its results go there.
            else if (OiixInstallUtil.isOptionSet("oracle.installer.executeSysPrereqs"))
            {
                boolean bResultsInScratch = System.getProperty("oracle.installer.prereqLogLoc") == null;
                if (bResultsInScratch)
                {
                    OiixInstallUtil.setOption("oracle.installer.prereqLogLoc", System.getProperty("oracle.installer.scratchPath"));
                }
                try
                {
                    OiicExitCode.setExitCode(new OipccPreReqSession(getCommandLineArgsTable()).executePrereqs());
                }
                catch (OipccEndPrereqSessionException ex)
                {
                    OiiolTextLogger.writeToLogAndConsole(ex.getMessage());
                    OiicExitCode.setExitCode(1);
                }
                if (bResultsInScratch)
                {
                    return OiicExitCode.getExitCode();
                }
            }
            
            //In Silent or Response file enabled mode exit gracefully if no response file is specified
            //(a command line that already failed has said why)
            else if (OiicExitCode.getExitCode() == 0 && isResponseFileRequired()  && !isResponseFileSpecified())
            {
                OiiolTextLogger.writeToLogAndConsole(OiixResourceBundle.getString("S_RSP_FILE_NOT_SPECIFIED"));
                // No session is started; the exit code becomes -1 and cleanup still runs.
                OiicExitCode.setExitCode(-1);
            }
            // A command line that already failed starts no session.
            else if (OiicExitCode.getExitCode() == 0)
            {
                // Repeat is on unless the norepeat option is set.
                boolean bRepeat = !(OiixInstallUtil.isOptionSet("oracle.installer.norepeat"));
    
    			//create the interface manager used for session clean-up.
        		getInterfaceManager();
    
                // Initialize the installer and start the installer session
                // (session object construction & running it after initializing it)
                init(bRepeat);
                run();
            }
        }
        catch(OiicInterfaceManagerCreationError ex)
        {
            OiiolTextLogger.writeToLogAndConsole(ex.getMessage());
            OiicExitCode.setExitCode(-1);
        }
        catch(OiifbEndIterateException ex) 
        {
            // init has already shown the message.
            OiicExitCode.setExitCode(-1);
        }
        catch(Throwable e)
        {
            System.err.println("Exception " + e + " occurred..");
            _logger.warning(StringUtil.getStackTrace(e));
            OiicExitCode.setExitCode(-1);        

            String sUnknown = OiixResourceBundle.getString("S_LOG_UNKNOWN");

            String sLogLoc = OiiolTextLogger.getCurLogFileName();
            // A null or empty location is reported with the "unknown" text, as are the two below.
            sLogLoc        = ((sLogLoc != null && sLogLoc.equals("") == false) ? sLogLoc : sUnknown);

            String sErrLoc = OiixTeePrintStream.getErrFileLoc();
            sErrLoc        = ((sErrLoc != null && sErrLoc.equals("") == false) ? sErrLoc : sUnknown);

            String sOutLoc = OiixTeePrintStream.getOutFileLoc();
            sOutLoc        = ((sOutLoc != null && sOutLoc.equals("") == false) ? sOutLoc : sUnknown);
                        
            String sMsg =
                OiixResourceBundle.getString("S_CALL_SUPPORT");
            sMsg = MessageFormat.format(sMsg, sLogLoc, sErrLoc, sOutLoc);

            sMsg = OiixResourceBundle.getString("S_ABNORMAL_TERMINATION_MSG") + " " + sMsg;

            OiifmAlert.displayError( sMsg, OiixResourceBundle.getString("S_ABNORMAL_TERMINATION_TITLE"));
        }
        finally
        {
            if (OiicInstaller.getOiicInstallerInstance() != null)
            {
                //dispose interface manager and sessionWrapper
                this.dispose();
            }
        }

        // The log is closed and copied where the sessions registered it before the temp files go.
        OiiolTextLogger.closeLog();

        //cleanup all temp files and dirs
        if(OiixInstallUtil.isOptionSet("oracle.installer.nocleanUpOnExit") == false)
        {
            // Cleanup is skipped only when nocleanUpOnExit is set.
            OiicExitOps exitOps = OiicExitOps.getExitOps();
            exitOps.doExitOperations();
        }

        return OiicExitCode.getExitCode();
    }
    
 
 
    private void processOneclickPasswords()
    {
        Hashtable<String,String> hArgs = this.getCommandLineArgsTable();

        String sStrPwdVars     = hArgs.get("OCSTRPVARS");
        String sStrListPwdVars = hArgs.get("OCSTRLISTPVARS");
        String sObfsPwdVal     = hArgs.get("OCPWDVAL");

        // Nothing changes when OCPWDVAL is missing or empty.
        if (sObfsPwdVal == null || sObfsPwdVal.length() == 0)
        {
            return;
        }

        OiixCipher oCipher = new OiixCipher(sObfsPwdVal);
        String sPwd = oCipher.decode().toString();

        // Names are separated by braces and commas, so "{A,B}" yields A and B. Each name is mapped
        // to the decoded value.
        StringTokenizer strTok = new StringTokenizer(sStrPwdVars == null ? "" : sStrPwdVars, "{,}");
        while (strTok.hasMoreTokens())
        {
            String sVar = strTok.nextToken();
            hArgs.put(sVar, sPwd);
        }

        StringTokenizer strlistTok = new StringTokenizer(sStrListPwdVars == null ? "" : sStrListPwdVars,"{,}");
        while (strlistTok.hasMoreTokens())
        {
           String sVar = strlistTok.nextToken();
           // List variables get the decoded value wrapped in braces, as "{value}".
           hArgs.put(sVar,"{"+sPwd+"}");
        }
    }
}
