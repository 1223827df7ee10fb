/*
 * Runs a wizard step that loads and executes installer prerequisite checks. initialize reads the
 * prerequisite directory and the USE_PREREQ_CHECKER flag from the session, then loads the
 * properties file and its java libraries. It builds a checker and attaches progress, logger,
 * result-writer and optional fix-up listeners to it, recording any failure in m_bInitializeError.
 * doOperation runs the checks for the session's entry point on a worker thread, joins it, rethrows
 * any exception the thread stored, and returns the progress object's navigation value; LogResults
 * prints per-node results after a remote run. initialize must precede doOperation, and dispose
 * releases the session and checker afterwards.
 */
package oracle.sysman.oii.oiif.oiifw;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionContext;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifm.OiifmAlert;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiis.OiisVariable;
import oracle.sysman.oii.oiis.OiisVariableOwner;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipcc.OipccEndPrereqSessionException;
import oracle.sysman.oip.oipc.oipcf.OipcfFixUpGenerator;
import oracle.sysman.oip.oipc.oipcl.OipclPrereqLogger;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqChecker;
import oracle.sysman.oip.oipc.oipcp.OipcpIPrereqResultsSummary;
import oracle.sysman.oip.oipc.oipcp.OipcpIProgressUIListener;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqCheckerFactory;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqExecException;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqProgress;
import oracle.sysman.oip.oipc.oipcp.OipcpPrereqWriter;
import oracle.sysman.oip.oipc.oipcp.OipcpPrerequisiteCheck;
import oracle.sysman.oip.oipc.oipcr.OipcrRulesEngineInitException;
import oracle.sysman.oip.oipc.oipcu.OipcuPrereqProps;
import oracle.sysman.oip.oipf.oipfc.OipfcSilentModePrereqException;

public class OiifwPrereqWCDE implements OiifbWizOperation {
    // Our logger.
    private static final Logger _logger = Logger.getLogger(OiifwPrereqWCDE.class
            .getName());
    // Member Attributes

    private OiicPullSession m_pullSession;

    /**
     * Help key returned by getHelpKey, set to the class name by the constructor; transient, so
     * Java serialization skips it.
     */
    protected transient String m_helpKey;

    /**
     * Checker built in initialize from the loaded properties; null before then, after a failed
     * properties load, and after dispose. The two accessors and startPrereqs dereference it
     * without a check.
     */
    private OipcpIPrereqChecker m_oPrereqChecker;

    /**
     * Progress object obtained from the session interface manager; it listens to the checker, and
     * its getNext value becomes doOperation's result. Stays null if initialization fails earlier.
     */
    private OipcpPrereqProgress m_oPrereqProgress;

    private OipcuPrereqProps m_oPrereqProps;

    /**
     * Worker thread started by startPrereqs and joined by waitForSessionEnd.
     */
    private Thread m_oPrereqThread;

    /**
     * Written by the worker thread when a run fails, then rethrown by waitForSessionEnd on the
     * wizard thread; the join happens first, so the write is visible there.
     */
    private OipcpPrereqExecException m_oPrereqException = null;

    // Name of the prerequisite properties file
    private static final String PREREQ_PROPS_FILENAME = "prerequisite.properties";

    private static final String PREREQ_RESULTS_DIR = "results";

    // internal state
    private boolean m_bInitializeError = false;

    /**
     * Starts from USE_PREREQ_CHECKER and is cleared when the prerequisite directory or properties
     * file is absent.
     */
    private boolean m_bExecPrereqs = true;

    private static final String S_INSTALL_MODE = "Install";

    private static final String S_LOCAL_CLUSTER_INSTALL_MODE = "LocalClusterInstall";

    private static final String S_LOCAL_ADD_NODE_MODE = "LocalAddNode";

    public OipcpIPrereqChecker oPrereqChecker = null;

    // internal variable
    private OiicSessionContext m_sessionContext = null;

    OiisVariable oPrereqRemoteNodes = null;

    /**
     * Remote host names from REMOTE_NODES, kept for the worker's remote run and LogResults; keeps
     * its earlier value when the variable is unset.
     */
    private String[] asRemoteNodes = null;


    /**
     * Delegates to the checker, so it throws NullPointerException if initialize has not built one
     * or dispose has cleared it.
     */
    public OipcpIProgressUIListener getProgressUIListener()   {
      return( m_oPrereqChecker.getProgressUIListener());
    }

    public OipcpIPrereqResultsSummary getPrereqResultsSummary()   {
      return( m_oPrereqChecker.getResultsSummary());
    }

    /**
     * True only when the system property oracle.installer.ouiApiMode equals "true", ignoring case,
     * as Boolean.getBoolean reads it.
     */
    public boolean isAPIMode() {
      return Boolean.getBoolean("oracle.installer.ouiApiMode");
    }


    public OiifwPrereqWCDE(OiisVariableOwner vo)
    {
      // The session is taken once from the variable owner; initialize later pulls the session
      // context from it.
      this.m_pullSession = vo.getSession();
      this.m_helpKey = "OiifwPrereqWCDE";
    }

    /**
     * initialize()
     *
     * @throws OiifbEndIterateException
     */
    public void initialize() throws OiifbEndIterateException
    {
      // Cached in a field because getEntryPoint and startPrereqs read further variables from it
      // after initialize returns.
      m_sessionContext = m_pullSession.getSessionContext();
      OiisVariable oPrereqConfigVar = m_sessionContext.getVariable("PREREQ_CONFIG_LOCATION");
      String sPrereqDir = (String) (oPrereqConfigVar.getValue());

      OiisVariable oUsePrereqChecker = m_sessionContext.getVariable("USE_PREREQ_CHECKER");
      // Unboxing requires USE_PREREQ_CHECKER to hold a non-null Boolean; when it is false nothing
      // below runs and the step stays inert.
      m_bExecPrereqs = ((Boolean) (oUsePrereqChecker.getValue())).booleanValue();

      if (m_bExecPrereqs)
      {
        // Check to see if the prereqs were specified
        if ((!StringUtil.isNullOrEmpty(sPrereqDir)) && (new File(OiixPathOps.concatPath(sPrereqDir, PREREQ_PROPS_FILENAME)).exists()))
        {
          // Log out page name. This page would have otherwise been hidden.
          logPageName();
          // Try to locate the prerequisite.properties file and create
          // the prerequatites objects....
          sPrereqDir = sPrereqDir.trim();
          // The path is rebuilt from the trimmed directory and used from here on, and the file is
          // tested again against that trimmed path.
          String sPrereqPropsFile = OiixPathOps
              .concatPath(sPrereqDir, PREREQ_PROPS_FILENAME);
          File oPrereqPropsFile = new File(sPrereqPropsFile);

          if (!oPrereqPropsFile.exists())
            m_bExecPrereqs = false;

          if (m_bExecPrereqs)
          {
            String sLogLoc = getPrereqLogLoc();
            String sPrereqResultsLoc = getPrereqResultsLoc(sLogLoc); // "c:\logs"+"results" =
                                                //"c:\logs\results"
            try
            {
              // Load the prereq property file.
              m_oPrereqProps = new OipcuPrereqProps(sPrereqPropsFile, sPrereqDir,sPrereqResultsLoc);
            } catch (OipccEndPrereqSessionException pe)
            {
              // A properties load failure shows alert OUI-25004 and leaves m_oPrereqProps null, so
              // the library loop and checker creation below are skipped.
              m_bInitializeError = true;

              String sNoPrereqMsg = OiixResourceBundle
                  .getString(
                      "oracle.sysman.oii.oiir.OiirRuntimeRes",
                      "OUI-25004");
              OiifmAlert.displayError(sNoPrereqMsg);
            }

            // First load all the javalibs.
            Iterator oJavaLibs = (m_oPrereqProps != null) ? m_oPrereqProps.getFilesListForProperty("javalibs") : null;
            // The iterator is null when the properties failed to load, so no jars are loaded in
            // that case.
            if (oJavaLibs != null)
            {
              while (oJavaLibs.hasNext())
              {
                // Each entry is resolved against the prerequisite directory, so an entry
                // "lib/a.jar" is loaded from that directory joined with "lib/a.jar".
                String sLibrary = (String) oJavaLibs.next();
                try
                {
                  // Create a new jar loader to load the class files form within the jar...
                  OiixJarClassLoader
                      .createLoader(OiixPathOps.concatPath(sPrereqDir, sLibrary),
                          true, true);
                } catch (IOException e)
                {
                  // Jar load failed, report the error and stop loading
                  OiifmAlert.displayError(e.getMessage());
                  // The first jar that fails stops the loop; jars loaded before it stay loaded,
                  // and no checker is created.
                  m_bInitializeError = true;
                  break;
                }
              }
            }

            if (!m_bInitializeError)
            {
              // Create the required prereq controller objects...
              m_oPrereqChecker = OipcpPrereqCheckerFactory.getPrereqChecker(m_oPrereqProps);
              // Initialize the checker (creates rules engine structures)...
              try
              {
                m_oPrereqChecker.initialize();
              } catch (OipcrRulesEngineInitException re)
              {
                // Rule engine failures are logged at finest with their stack trace and shown
                // through alert OUI-25005, which carries the exception message.
                _logger.finest(StringUtil.getStackTrace(re));
                m_bInitializeError = true;

                String sNoPrereqMsg = OiixResourceBundle
                    .getString(
                        "oracle.sysman.oii.oiir.OiirRuntimeRes",
                        "OUI-25005",
                        new Object[]
                        { re.getMessage() });
                OiifmAlert.displayError(sNoPrereqMsg);
              }

              if (!m_bInitializeError)
              {
                OiicSessionInterfaceManager interfaceManager = OiicSessionInterfaceManager
                .getInterfaceManager();

                // The progress object is bound to this operation and to the checker, then
                // registered as the first checker listener so it sees check events.
                m_oPrereqProgress = interfaceManager.getPrereqProgress(this);
                m_oPrereqProgress.setPrereqCheckerObj(m_oPrereqChecker);
                m_oPrereqProgress.setGUIMode(0);

                m_oPrereqChecker.addPrereqListener(m_oPrereqProgress);

                try {
                  // Initialize the singleton logger object
                  // will throw an exception if it has already been initialized (which is ok)
                  OipclPrereqLogger.initialize();
                } catch(Throwable t)
                {
                  // ignore exception.
                }

                // The shared prerequisite logger is fetched whether or not the call above
                // initialized it, then registered as the second listener.
                OipclPrereqLogger oLogger = OipclPrereqLogger.getLogger();
                m_oPrereqChecker.addPrereqListener(oLogger);

                //Create a prereq result writer...
                OipcpPrereqWriter oWriter = new OipcpPrereqWriter(m_oPrereqProps);
                // The result writer is a further listener built from the same properties as the
                // checker.
                m_oPrereqChecker.addPrereqListener(oWriter);

                // The progress object is initialized only after the progress, logger and writer
                // listeners are attached.
                m_oPrereqProgress.initialize(m_oPrereqProps);

                // If we are in fixup mode, we should create the fixup script generator
                if (OiixInstallUtil.isOptionSet("oracle.installer.fixUpEnable"))
                {
                    //Get the FixUp generator
                    OipcfFixUpGenerator oFixUpGenerator = OipcfFixUpGenerator.getFixUpGenerator();
                    //Add the FixUp generator as one of the listeners
                    m_oPrereqChecker.addPrereqListener(oFixUpGenerator);
                    //Set the checker object
                    oFixUpGenerator.registerChecker(m_oPrereqChecker);
                }
              }
            }
          }
        } else
        {
          // Since the prereqs are not present, do not run them...
          m_bExecPrereqs = false;

          // OUI-25006 is only logged; with no progress object, doOperation returns 0 going forward
          // and 1 going back.
          String sNoPrereqMsg = OiixResourceBundle.getString(
                  "oracle.sysman.oii.oiir.OiirRuntimeRes",
                  "OUI-25006");
          _logger.info(sNoPrereqMsg);
        }
      }

    }

    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        // Multiple jar loading is switched on while the checks run and switched off again just
        // before retVal is returned.
        OiixJarClassLoader.setEnableMultipleLoading(true);

        int retVal;

        if (!isBack)
        {
            // Spawn a thread to execute the prereqs...
            if (m_bExecPrereqs && !m_bInitializeError)
            {
                // Start the thread
                try
                {
                      // A null entry point becomes OipcpPrereqExecException, caught below, which
                      // marks an error so the method returns 0.
                      String sEntryPoint = getEntryPoint();
                      if (sEntryPoint == null)
                      {
                          _logger.warning("No checks to execute for entry points. Please check input files");
                          throw new OipcpPrereqExecException("No checks found");
                      }

                      // Log out entry point
                      _logger.info("Entry point:" + sEntryPoint);

                      // The worker runs the checks while waitForSessionEnd blocks this thread
                      // until both the worker and the progress object finish.
                      m_oPrereqThread = startPrereqs(sEntryPoint);

                    // Wait for the prereq thread and the progress object to finish.
                    waitForSessionEnd();
                } catch (OipfcSilentModePrereqException e)
                {
                    // A silent-mode prerequisite failure ends the wizard iteration unless the
                    // session asks to ignore prerequisite checks; when ignored, the method goes on
                    // and returns the progress object's getNext value.
                    if (!m_pullSession.getSessionContext().ignorePreReqCheck())
                        throw new OiifbEndIterateException(e.getErrorMessage());
                } catch (OipcpPrereqExecException pe)
                {
                    // Execution failures, whether a missing entry point or an exception stored by
                    // the worker, are only logged; the flag forces a return value of 0.
                    _logger.info(pe.getErrorMessage());
                    m_bInitializeError = true;
                }
            }

            if (m_oPrereqProgress != null && !m_bInitializeError)
            {
                // Return the value from the Prerequisite Execution UI.
                retVal = m_oPrereqProgress.getNext();
            }
            else
            {
                // 0 is returned when checks were disabled or when initialization or execution
                // failed.
                retVal = 0;
            }
        }
        else
        {
            if (m_oPrereqProgress != null)
            {
                // Going back reruns nothing; the progress object is waited on with the back flag
                // and its getNext value returned, or 1 when no progress object exists.
                m_oPrereqProgress.waitForSessionEnd(isBack);

                // Return the value from the PrerequisiteProgress UI.
                retVal = m_oPrereqProgress.getNext();
            }

            else
            {
                retVal = 1;
            }
        }
        OiixJarClassLoader.setEnableMultipleLoading(false);
        return retVal;
    }

    private String getEntryPoint() throws OipcpPrereqExecException
    {
        String sEntryPoint;

        // Entry point is read from the session variable
        {
            // The value is cast to String unchecked; a null value makes doOperation raise
            // OipcpPrereqExecException.
            OiisVariable oPrereqEntryPoint = m_sessionContext.getVariable("PREREQ_ENTRY_POINT");
            sEntryPoint = (String) (oPrereqEntryPoint.getValue());
        }

        return sEntryPoint;
    }

    public String getDisplayName()
    {
      // Text from resource key OIIX2000; logPageName also embeds it in the page log message.
      return OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes", "OIIX2000");
    }

    public void dispose()
    {
        // dispel the session.
        m_pullSession = null;
        // Both session references are dropped, so this instance cannot run again afterwards; the
        // checker is disposed before its field is cleared.
        m_sessionContext = null;

        if (m_oPrereqChecker != null)
        {
          //Dispose of the prereq controller
          m_oPrereqChecker.dispose();
        }

        m_oPrereqChecker = null;
    }

    private Thread startPrereqs(final String sEntryPoint)
    {
        // Only when REMOTE_NODES is set are the nodes stored in asRemoteNodes and handed to the
        // checker.
        if (m_sessionContext.getVarValue("REMOTE_NODES") != null)
        {
            asRemoteNodes = (String[]) m_sessionContext.getVarValue("REMOTE_NODES");
            m_oPrereqChecker.setRemoteNodes(asRemoteNodes);
        }
        // Remote checks need both the executeRemotePrereqs option and at least one node: with the
        // option set and REMOTE_NODES {"n1","n2"} the flag is true; with an empty or absent node
        // list it is false and the info line below is logged.
        final boolean remotePrereqFlag =
            OiixInstallUtil.isOptionSet("oracle.installer.executeRemotePrereqs")
                && !Util.isEmpty(asRemoteNodes);

        if (!remotePrereqFlag)
        {
            _logger.info("executeRemotePrereqs is not set or no remote nodes, not executing prereqsession");
        }
        m_oPrereqChecker.setExecuteRemotePrereqs(remotePrereqFlag);
        // Pass the inventory location on to OiixInstallUtil
        if (m_sessionContext.getVarValue("INVENTORY_LOCATION") != null)
        {
            // A non-null INVENTORY_LOCATION is copied into the installer option
            // oracle.installer.inventory_location before the worker starts, so it is set while the
            // checks run.
            String invLoc = (String) m_sessionContext.getVarValue("INVENTORY_LOCATION");

            // Set the inventory location in OiixInstallUtil
            if (null != invLoc)
            {
                OiixInstallUtil.setOption("oracle.installer.inventory_location", invLoc);
            }
        }
        // Start the ExecutePrereqs method off in its own thread...
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Local checks run first; remote checks follow only when the flag above holds,
                    // the noclusterEnabled option is unset and nodes exist.
                    m_oPrereqChecker.executePrereqs(sEntryPoint);

                if (remotePrereqFlag
                    && !OiixInstallUtil.isOptionSet("oracle.installer.noclusterEnabled")
                    && !Util.isEmpty(asRemoteNodes)) 
                  {
                    m_oPrereqChecker.executeRemotePrereqs(sEntryPoint);
                    // The remote results view is repainted only outside silent mode; LogResults
                    // then prints the results node by node.
                    if (!OiixInstallUtil.isSilent())
                    m_oPrereqProgress.callPaintRemoteUI();
                    LogResults(m_oPrereqChecker, asRemoteNodes);
                  }
                }

                catch(OipcpPrereqExecException e)
                {
                    // A checked exception cannot leave run, so it is parked in a field for
                    // waitForSessionEnd to rethrow after the join; other exception types are not
                    // caught here.
                    m_oPrereqException = e;
                    _logger.finest(StringUtil.getStackTrace(e));
                }
            }
        };
        // Started at once; the caller keeps the returned reference in m_oPrereqThread so it can be
        // joined.
        Thread prereqThread = new Thread(runnable);
        prereqThread.start();

        return prereqThread;
    }

    private void waitForSessionEnd() throws OipcpPrereqExecException, OipfcSilentModePrereqException
    {
        // Only a live thread is joined; an interrupt is logged as a warning and waiting stops,
        // going on to the stored exception check.
        if(m_oPrereqThread.isAlive())
        {
            // Wait for the prereq processing to complete
            try {
                m_oPrereqThread.join();
            } catch (InterruptedException e) {
                _logger.warning(StringUtil.getStackTrace(e));
            }
        }

        if(m_oPrereqException != null)
        {
            // A stored worker failure is rethrown before the progress object is waited on, so
            // doOperation treats it as an execution failure.
            throw m_oPrereqException;
        }

        // We need to wait for progress object to be done after
        // if needed paints remote prereq results
        m_oPrereqProgress.waitForSessionEnd();
    }

    /**
     * @return String helpKey
     */
    public String getHelpKey() {
        return m_helpKey;
    }

    private void logPageName()
    {
        // The display name fills the single argument of the S_LOG_PAGE message.
        String[] arr = {this.getDisplayName()};
        String sLogMsg = OiixResourceBundle.getString("oracle.sysman.oii.oiir.OiirRuntimeRes",
                                                      "S_LOG_PAGE",
                                                      arr);

        _logger.info(sLogMsg);
    }

    /**
     * getPrereqResultsLoc builds the results location on top of this directory.
     */
    private String getPrereqLogLoc()
    {
        // Use the text logger's log directory
        return OiiolTextLogger.getLogDir();
    }

    private String getPrereqResultsLoc(String sLogLoc)
    {
        // Results are stored in a sub directory of the log dir
        return OiixPathOps.concatPath(sLogLoc,PREREQ_RESULTS_DIR);
    }

    public OiicPullSession getInstallSession() {
      return m_pullSession;
    }

    // Get the WCDE scratch path
    private String getScratchPath() {
      // Returns null when the system property is not set.
      String scratchPath = System.getProperty("oracle.installer.scratchPath");
      return scratchPath;
    }

    // Printing remote hosts prereq results.
    /*
     *   Name         :  LogResults 
     *   Task         :  Prints the pre-req results for remote nodes.
     *   Param1       :  OipcpIPrereqChecker oPrereqChecker 
     *   Param2       :  String[] nodeNames
     *   Returns      :  void 
     */

    public void LogResults(OipcpIPrereqChecker oPrereqChecker, String[] nodeNames)
    {
       // Creating variables for version and Timestamp
        String[] args;
        // args and sMsg are reused for each message below, and every formatted message comes from
        // the OipclRuntimeRes bundle.
        String sMsg;
        // Empty string written after each check in silent mode as a blank separator line.
        String S_LINE = "";
        //FIXME: Add error message in resource bundle for translation
        String S_ERR_MSG = "Prerequisite Execution Failed.";

        // nodeNames must be non-null; the worker passes only a non-empty node list.
        int nodeNameLen = nodeNames.length;

        for(int i = 0; i < nodeNameLen; i++)
        {
            String nodeName = nodeNames[i];
            // A node without a result object gets just its header and the fixed failure text from
            // the else branch.
            if (oPrereqChecker.getPrereqResultObj(nodeName) != null)
            {
                // Getting prereq result object for remote nodes
                OipcpIPrereqResultsSummary resObj = oPrereqChecker.getPrereqResultObj(nodeName);

                // Creating and logging the version and timestamp details        
                args = new String[1];
                // Message 13002 takes the current time and precedes both the node header and each
                // check.
                args[0] = new Date().toString();
                sMsg = OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
                                                                        "13002", args);
                // Silent mode writes to the log and console through the text logger; otherwise
                // messages go to the class logger at info level.
                if(OiixInstallUtil.isSilent())
                {
                    OiiolTextLogger.writeToLogAndConsole(sMsg);
                    OiiolTextLogger.writeToLogAndConsole("Prerequisite Checks for Remote Node " + nodeName);
                }
                else
                {
                    _logger.info(sMsg);
                    _logger.info("Prerequisite Checks for Remote Node " + nodeName);
                }
                // Getting all prereqs for current nodeName
                Vector vList = resObj.getAllPrereqChecks();

                //Iterating over each prereqs for given node.
                int lengthofVector = vList.size();
                // For each check: a timestamp line, message 13004 built from its name and
                // description, then its formatted result text.
                for(int j = 0; j < lengthofVector; j++)
                {
                    args = new String[1];
                    args[0] = new Date().toString();
                    sMsg = OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
                                                                        "13002", args);
                    //Logging timestamp 
                    if(OiixInstallUtil.isSilent())
                    {
                        OiiolTextLogger.writeToLogAndConsole(sMsg);
                    }
                    else
                    {
                        _logger.info(sMsg);
                    }

                    args = new String[2];
                    args[0] = ((OipcpPrerequisiteCheck) vList.get(j)).getName();
                    args[1] = ((OipcpPrerequisiteCheck) vList.get(j)).getDescription();

                    // Logging all prereqs for given node 
                    sMsg = OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes",
                                                                        "13004", args);
                    if(OiixInstallUtil.isSilent())
                    {
                        OiiolTextLogger.writeToLogAndConsole(sMsg);
                        OiiolTextLogger.writeToLogAndConsole(((OipcpPrerequisiteCheck)vList.get(j)).getResult().getFormattedResultText());
                        OiiolTextLogger.writeToLogAndConsole(S_LINE);
                    }
                    else
                    {
                        _logger.info(sMsg);
                        _logger.info(((OipcpPrerequisiteCheck)vList.get(j)).getResult().getFormattedResultText());
                    }
                }
                // Creating and logging the final version and timestamp details
                args = new String[1];
                args[0] = new Date().toString();
                // Message 13003 closes the node's section with a final timestamp.
                sMsg = OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcl.resources.OipclRuntimeRes", "13003",
                                                    args);
                if(OiixInstallUtil.isSilent())
                {
                    OiiolTextLogger.writeToLogAndConsole(sMsg);
                }
                else
                {
                    _logger.info(sMsg);
                }
            }
            else
            {
                // Log error msg if no prereq result is found.
                if(OiixInstallUtil.isSilent())
                {
                    OiiolTextLogger.writeToLogAndConsole("Prerequisite Checks for Remote Node " + nodeName);
                    OiiolTextLogger.writeToLogAndConsole(S_ERR_MSG);
                }
                else
                {
                    _logger.info("Prerequisite Checks for Remote Node " + nodeName);
                    _logger.info(S_ERR_MSG);
                }
            }
          }
    }
} // End of OiifwPrereqWCDE class
