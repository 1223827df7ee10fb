/*
 * Parses an installer program's command line into two stores and applies defaults. Options (tokens
 * starting with '-') go both to this instance's properties and to the shared option store.
 * NAME=value tokens go to a per-instance variable table, which the response file reader later
 * layers over the response file values. Tokens that are neither, and valued options given without
 * a value, are collected as invalid. The usual order of calls is processCommandLine (initialize,
 * then setDefaultProperties), then setJREScratchDirectories, so the scratch path option exists
 * before it is used.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.nextgen.clone.CloneConstants;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.oiipg.OiipgClusterOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * Base of the installer programs: the command-line language.
 * <ul>
 * <li><code>-option</code> sets the option <code>&lt;prefix&gt;option=true</code>,
 * <code>-option value</code> sets it to the value. A token is the option's value when it does not
 * start with '-' and is not a <code>NAME=value</code> pair. Option names are matched without
 * regard to case against the options the installer knows, and keep their spelling otherwise.</li>
 * <li><code>NAME=value</code> goes into the command-line variable table.</li>
 * <li><code>-help</code> asks for the usage text.</li>
 * <li><code>-applyCloneArchive -archiveLoc &lt;jar&gt;</code> unpacks the home kept in the archive
 * into <code>ORACLE_HOME</code> and turns the session into a clone of that home.</li>
 * </ul>
 * Options are set in the one option store, {@link OiixInstallUtil}.
 */
public abstract class OiicBaseApp
{
    private static final Logger _logger = Logger.getLogger(OiicBaseApp.class.getName());

    /** Options that take a value; given last on the line they are an error. */
    private static final String[] s_aValueOptions =
    {
        "responseFile", "invPtrLoc", "archiveLoc", "destinationFile", "logFilePath", "timestamp",
        "invokingNodeName", "logLevel", "installprops", "scratchPath", "sourceLoc",
        "globalcontextxml", "jre_loc", "paramFile", "prereqConfigLoc", "prereqLogLoc",
        "entryPoint", "patchsetBugListFile", "oui_loc", "startup_location"
    };

    /** Flags and valued options whose spelling is normalised. */
    private static final String[] s_aKnownOptions =
    {
        "silent", "deinstall", "clone", "addNode", "attachHome", "detachHome", "updateNodeList",
        "help", "debug", "force", "forceClone", "local", "cfs", "noclusterEnabled", "norepeat",
        "nocleanUpOnExit", "oneclick", "remoteInvocation", "doNotUpdateNodeList",
        "ignoreSysPrereqs", "ignorePrereq", "ignorePreReq", "applyCloneArchive",
        "setCustomNodelist", "nogenerateGUID", "generateGUID", "showVariables",
        "removeallfiles", "nowarningonremovefiles", "suppressedSource", "executeRemotePrereqs", "executeSysPrereqs",
        "enableClusterSupport", "useORACLE_BASE", "nohomepermissioncheck", "exitOnVarValidationFailure",
        "ignoreLogMsg", "installAddOns", "copy", "nolink", "nocopy", "noSetup", "bootstrap",
        "printmemory", "printtime", "printtimeverbose", "printdiskusage"
    };

    /** Command-line spellings that name an option under another name. */
    private static final String[][] s_aAliases =
    {
        { "jreLoc", "jre_loc" },
        { "loglevel", "logLevel" },
        { "h", "help" },
        { "?", "help" },
        { "ignorePrereqs", "ignorePrereq" }
    };

    private final String m_sAppName;

    /**
     * Keys carry the option prefix, for example oracle.installer.silent.
     */
    private final Properties m_cmdProps = new Properties();

    /**
     * Hashtable accepts no null key or value, which is why addToCommandLineTable stores an empty
     * string for a null value.
     */
    private final Hashtable<String, String> m_htCmdLineArgs = new Hashtable<String, String>();

    /**
     * Tokens kept as typed, after unquoting, for the error report.
     */
    private final Vector<String> m_vInvalidArgs = new Vector<String>();

    private boolean m_bHelp = false;

    /** True when an installer properties file (-installprops) was loaded. */
    protected boolean altInstallProps = false;

    /**
     * @param sAppName the program name shown in the usage text
     */
    protected OiicBaseApp(String sAppName)
    {
        m_sAppName = sAppName;
    }

    /**
     * @return the prefix of the system properties that options become
     */
    protected String getSystemPropertyPrefix()
    {
        return "oracle.installer.";
    }

    /**
     * @return the version of this installer
     */
    public static OiiiVersion getInstallerVersion()
    {
        return OiicInstVersion.getInstallerVersion();
    }

    /**
     * Reads the command line and applies the defaults.
     * @param args the command line
     */
    public void processCommandLine(String args[])
    {
        try
        {
            // A failure to apply a clone archive is only logged. The defaults below are still
            // applied and the options already parsed stay set.
            initialize(args);
        }
        catch (NextGenInstallerException e)
        {
            _logger.warning(e.getMessage());
        }
        setDefaultProperties();
    }

    /**
     * Parses the command line: options go to the option store and to {@link #getCmdProps()},
     * variables to the command-line table, stray tokens to the invalid list.
     * @param args the command line
     * @throws NextGenInstallerException when a clone archive cannot be applied
     */
    public void initialize(String args[]) throws NextGenInstallerException
    {
        // All state is reset, so a second call parses a fresh line instead of adding to the old
        // one.
        m_cmdProps.clear();
        m_htCmdLineArgs.clear();
        m_vInvalidArgs.clear();
        m_bHelp = false;
        int iNum = (args == null) ? 0 : args.length;
        for (int i = 0; i < iNum; i++)
        {
            if (args[i] == null || args[i].trim().length() == 0)
            {
                continue;
            }
            String sArg = unquote(args[i]);
            // A lone "-" is not an option. Having no '=', it lands in the invalid list.
            if (sArg.startsWith("-") && sArg.length() > 1)
            {
                String sName = canonicalOption(sArg.substring(1));
                String sValue = "true";
                boolean bNeedsValue = isValueOption(sName);
                // Any option, even a flag, takes the next token when that token is a plain value.
                // "-debug A=1" leaves debug=true with A a variable, but "-silent yes" sets silent
                // to "yes".
                if (i + 1 < iNum && isOptionValue(args[i + 1]))
                {
                    sValue = unquote(args[++i]);
                }
                else if (bNeedsValue)
                {
                    m_vInvalidArgs.addElement(sArg);
                    continue;
                }
                if ("help".equals(sName))
                {
                    m_bHelp = true;
                }
                setCmdOption(getSystemPropertyPrefix() + sName, sValue);
            }
            else
            {
                int iEq = sArg.indexOf('=');
                if (iEq > 0)
                {
                    addToCommandLineTable(sArg.substring(0, iEq).trim(), unquote(sArg.substring(iEq + 1)));
                }
                else
                {
                    m_vInvalidArgs.addElement(sArg);
                }
            }
        }
        // A value of "false" leaves the archive alone, and with -help nothing is unpacked.
        if (!m_bHelp && isCmdOptionTrue("applyCloneArchive"))
        {
            applyCloneArchive();
        }
    }

    private void setCmdOption(String sProp, String sValue)
    {
        // Both stores are written. m_cmdProps records what this line gave, and the shared store is
        // what the rest of the installer reads.
        m_cmdProps.setProperty(sProp, sValue);
        OiixInstallUtil.setOption(sProp, sValue);
    }

    private boolean isCmdOptionTrue(String sName)
    {
        String sValue = m_cmdProps.getProperty(getSystemPropertyPrefix() + sName);
        // Any value other than false (in any case) counts as set, since a bare flag is stored as
        // "true".
        return sValue != null && !"false".equalsIgnoreCase(sValue);
    }

    private static boolean isOptionValue(String sToken)
    {
        if (sToken == null)
        {
            return false;
        }
        sToken = unquote(sToken);
        if (sToken.startsWith("-"))
        {
            return false;
        }
        // For example, "x=1" is a variable and not a value, while "=x" or "/a=b" still count as
        // values because the text before '=' is not a word name.
        int iEq = sToken.indexOf('=');
        // NAME=value: a name made of word characters before the '=' marks a variable
        return iEq <= 0 || !sToken.substring(0, iEq).matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

    private static String unquote(String sValue)
    {
        String s = sValue.trim();
        // Only a matching pair at both ends is removed, once. A lone quote character of length 1
        // stays as it is.
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'"))))
        {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static String canonicalOption(String sName)
    {
        for (String[] alias : s_aAliases)
        {
            if (alias[0].equalsIgnoreCase(sName))
            {
                return alias[1];
            }
        }
        for (String sKnown : s_aKnownOptions)
        {
            if (sKnown.equalsIgnoreCase(sName))
            {
                return sKnown;
            }
        }
        for (String sKnown : s_aValueOptions)
        {
            if (sKnown.equalsIgnoreCase(sName))
            {
                return sKnown;
            }
        }
        // Unknown names keep the case they were typed in.
        return sName;
    }

    private static boolean isValueOption(String sName)
    {
        for (String sKnown : s_aValueOptions)
        {
            if (sKnown.equals(sName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Unpacks the home kept under <code>oracleHome/</code> in the archive named by
     * <code>-archiveLoc</code> into the <code>ORACLE_HOME</code> given on the line, takes the home
     * name from the archive's cloning properties when none is given, and selects a clone session.
     */
    private void applyCloneArchive() throws NextGenInstallerException
    {
        String sArchive = m_cmdProps.getProperty(getSystemPropertyPrefix() + "archiveLoc");
        String sHome = getFromCommandLineTable("ORACLE_HOME");
        // Both the archive and a non-empty ORACLE_HOME on the line are needed before anything is
        // written.
        if (sArchive == null || sHome == null || sHome.length() == 0)
        {
            throw new NextGenInstallerException("-applyCloneArchive needs -archiveLoc <archive> and ORACLE_HOME=<location>");
        }
        File fHome = new File(sHome);
        String sPrefix = CloneConstants.ORACLE_HOME_PACK + "/";
        try (JarFile jar = new JarFile(sArchive))
        {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements())
            {
                JarEntry entry = entries.nextElement();
                String sName = entry.getName();
                // Only entries below the prefix are unpacked, and the prefix's own directory entry
                // is skipped.
                if (!sName.startsWith(sPrefix) || sName.length() == sPrefix.length())
                {
                    continue;
                }
                File fOut = new File(fHome, sName.substring(sPrefix.length()));
                // An entry whose canonical path falls outside the home, for example one using
                // "../", ends the whole apply with an error. Files unpacked before it remain.
                if (!fOut.getCanonicalPath().startsWith(fHome.getCanonicalPath() + File.separator))
                {
                    throw new IOException("Archive entry outside the home: " + sName);
                }
                if (entry.isDirectory())
                {
                    fOut.mkdirs();
                    continue;
                }
                // Parent directories are created first, because an archive may list a file before
                // its directories.
                fOut.getParentFile().mkdirs();
                try (InputStream in = jar.getInputStream(entry))
                {
                    java.nio.file.Files.copy(in, fOut.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                // Files under a bin directory and shell scripts are made executable for all users
                // (ownerOnly false), since a jar entry carries no file modes.
                if (sName.contains("/bin/") || sName.endsWith(".sh"))
                {
                    fOut.setExecutable(true, false);
                }
            }
            JarEntry props = jar.getJarEntry(CloneConstants.CLONING_PROPERTIES);
            // A home name given on the command line is kept over the one in the archive's cloning
            // properties.
            if (props != null && !isVarInCommandLineTable(CloneConstants.ORACLE_HOME_NAME))
            {
                Properties cloneProps = new Properties();
                try (InputStream in = jar.getInputStream(props))
                {
                    cloneProps.load(in);
                }
                String sHomeName = cloneProps.getProperty(CloneConstants.ORACLE_HOME_NAME);
                if (sHomeName != null && sHomeName.length() > 0)
                {
                    addToCommandLineTable(CloneConstants.ORACLE_HOME_NAME, sHomeName);
                }
            }
        }
        catch (IOException e)
        {
            // A read or write failure becomes a NextGenInstallerException, and the clone option is
            // not set.
            throw new NextGenInstallerException("Cannot apply the clone archive " + sArchive, e);
        }
        // Set only after a complete unpack, so a failed apply never turns the session into a
        // clone.
        setCmdOption(getSystemPropertyPrefix() + "clone", "true");
        _logger.info("Clone archive " + sArchive + " unpacked into " + sHome);
    }

    /**
     * @return the options given on the command line, by property name
     */
    public Properties getCmdProps()
    {
        return m_cmdProps;
    }

    /**
     * @return the settings that override the defaults (the option store's shared set, filled from
     *         an installer properties file)
     */
    public Properties getDefaultsOverriden()
    {
        // The store is shared through OiixInstallUtil and is not per instance.
        return OiixInstallUtil.getDefaultsOverriddenProps();
    }

    /**
     * @return whether the command line held tokens that are neither options nor variables
     */
    public boolean anyInvalidArgsFound()
    {
        return !m_vInvalidArgs.isEmpty();
    }

    /**
     * @return the invalid tokens, separated by blanks
     */
    public Object getInvalidCommandLineArgsList()
    {
        StringBuilder sb = new StringBuilder();
        for (String s : m_vInvalidArgs)
        {
            sb.append(sb.length() == 0 ? "" : " ").append(s);
        }
        return sb.toString();
    }

    /**
     * Loads an installer properties file. Names without the option prefix get it; settings also
     * given on the command line are skipped.
     * @param sLocation the file
     * @return whether the file was read
     */
    public boolean loadInstallProperties(String sLocation)
    {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(sLocation))
        {
            props.load(in);
        }
        catch (IOException e)
        {
            _logger.warning("Cannot read the installer properties " + sLocation + ": " + e.getMessage());
            return false;
        }
        for (String sKey : props.stringPropertyNames())
        {
            // Keys are taken either way, so "silent=true" and "oracle.installer.silent=true" set
            // the same option.
            String sProp = sKey.startsWith(getSystemPropertyPrefix()) ? sKey : getSystemPropertyPrefix() + sKey;
            // An option given on the command line is not overridden by the file. The value is
            // trimmed because Properties keeps trailing blanks.
            if (!m_cmdProps.containsKey(sProp))
            {
                getDefaultsOverriden().setProperty(sProp, props.getProperty(sKey).trim());
            }
        }
        return true;
    }

    /**
     * Applies the installer properties file, then the built-in defaults of the session time stamp
     * and the scratch directory, to the options not yet set.
     */
    public void setDefaultProperties()
    {
        for (String sProp : getDefaultsOverriden().stringPropertyNames())
        {
            // A file value is applied only when neither the command line nor a system property
            // already sets the option.
            if (getOption(sProp) == null)
            {
                OiixInstallUtil.setOption(sProp, getDefaultsOverriden().getProperty(sProp));
            }
        }
        String sPrefix = getSystemPropertyPrefix();
        // The session time stamp is taken from the option, or taken now and kept in it.
        String sTimeStamp = OiixUtilityOps.getSessionTimeStamp();
        // When no -scratchPath is given, the default is <java.io.tmpdir>/OraInstall<timestamp>, so
        // each session gets its own directory.
        if (getOption(sPrefix + "scratchPath") == null)
        {
            File fScratch = new File(System.getProperty("java.io.tmpdir"), "OraInstall" + sTimeStamp);
            OiixInstallUtil.setOption(sPrefix + "scratchPath", fScratch.getAbsolutePath());
        }
    }

    /**
     * @param sProp an option name with its prefix
     * @return its value from the command line, else from the system properties, or null
     */
    private String getOption(String sProp)
    {
        String sValue = m_cmdProps.getProperty(sProp);
        return sValue != null ? sValue : System.getProperty(sProp);
    }

    /**
     * Creates the scratch directory and makes it the JRE's temporary directory and home, so the
     * files the JRE and the installer leave go where they are cleaned up.
     */
    public void setJREScratchDirectories()
    {
        // Looked up on the command line, then in the system properties. When neither has a value,
        // the JRE settings are left unchanged.
        String sScratch = getOption(getSystemPropertyPrefix() + "scratchPath");
        if (sScratch == null || sScratch.length() == 0)
        {
            return;
        }
        File fScratch = new File(sScratch);
        // If the directory can be neither found nor created, the JRE keeps its own settings.
        if (!fScratch.isDirectory() && !fScratch.mkdirs())
        {
            _logger.warning("Cannot create the scratch directory " + sScratch);
            return;
        }
        // Both properties change for the whole JVM. Code that read them before this call keeps the
        // earlier paths.
        System.setProperty("java.io.tmpdir", fScratch.getAbsolutePath());
        System.setProperty("user.home", fScratch.getAbsolutePath());
    }

    /**
     * Prints the program name and version.
     */
    public void displayBanner()
    {
        String sBanner = m_sAppName + " " + OiicInstVersion.getVersionString();
        _logger.info(sBanner);
        // In silent mode the banner goes only to the log.
        if (!OiixInstallUtil.isSilent())
        {
            System.out.println(sBanner);
        }
    }

    /**
     * @return whether -help was given
     */
    public boolean isHelpOptionSpecified()
    {
        return m_bHelp;
    }

    /**
     * Prints the usage text.
     */
    public void displayHelp()
    {
        PrintStream out = System.out;
        out.println("Usage: " + m_sAppName + " [-option [value]]... [NAME=value]...");
        out.println("  -help                      print this text");
        out.println("  -silent                    run without a graphical interface");
        out.println("  -responseFile <file>       read variable values from <file>");
        out.println("  -deinstall | -clone        remove software, or clone a home");
        out.println("  -attachHome ORACLE_HOME=<dir> ORACLE_HOME_NAME=<name> [CLUSTER_NODES=<n1,n2>]  register a home in the central inventory");
        out.println("  -applyCloneArchive -archiveLoc <archive>  unpack and clone an archived home");
        out.println("  -invPtrLoc <file>          use this inventory pointer file");
        out.println("  -installprops <file>       read option defaults from <file>");
        out.println("  -scratchPath <dir>         use <dir> for temporary files");
        out.println("  -debug, -logLevel <level>  more logging");
        out.println("  -executeSysPrereqs -prereqConfigLoc <dir> [-entryPoint <name>]  only check the prerequisites");
        out.println("  NAME=value                 set the session variable NAME");
        out.println("In silent mode a response file or the variables on the command line are needed.");
    }

    /**
     * @return whether the session needs a response file: a silent session that got no variables
     *         on the command line
     */
    public boolean isResponseFileRequired()
    {
        // For example, a silent run with A=1 on the line needs no response file, while a silent
        // run with only options does.
        return OiixInstallUtil.isSilent() && m_htCmdLineArgs.isEmpty();
    }

    /**
     * @return whether a response file other than NONE was given
     */
    public boolean isResponseFileSpecified()
    {
        String sRsp = getOption(getSystemPropertyPrefix() + "responseFile");
        // The value is trimmed before the NONE comparison, so " NONE " also counts as no file.
        return sRsp != null && sRsp.trim().length() > 0 && !"NONE".equals(sRsp.trim());
    }

    /**
     * @return the variables given as NAME=value
     */
    public Hashtable<String, String> getCommandLineArgsTable()
    {
        // The table itself is returned, so later additions, such as the home name from a clone
        // archive, are seen by callers.
        return m_htCmdLineArgs;
    }

    /**
     * Forgets the variables given on the command line, so a chained session does not take them.
     */
    public void resetCommandLineArgsTable()
    {
        m_htCmdLineArgs.clear();
    }

    /**
     * @param sName a variable name
     * @return whether it was given on the command line
     */
    public boolean isVarInCommandLineTable(String sName)
    {
        return sName != null && m_htCmdLineArgs.containsKey(sName);
    }

    /**
     * @param sName a variable name
     * @return its command-line value, or null
     */
    public String getFromCommandLineTable(String sName)
    {
        return sName == null ? null : m_htCmdLineArgs.get(sName);
    }

    /**
     * @param sName a variable name
     * @param sValue its value
     */
    public void addToCommandLineTable(String sName, String sValue)
    {
        // Stores an empty string for a null value, because the Hashtable would reject null. A
        // repeated name replaces the earlier value.
        m_htCmdLineArgs.put(sName, sValue == null ? "" : sValue);
    }

    /**
     * When this run was started on a remote node by another installer, copies the log of this run
     * to the log directory of the calling node.
     * @param sLocalNode the name of this node
     */
    public void copyLogsToCallingNode(String sLocalNode)
    {
        String sPrefix = getSystemPropertyPrefix();
        String sCaller = getOption(sPrefix + "invokingNodeName");
        String sLogDir = getOption(sPrefix + "logFilePath");
        String sLog = OiiolTextLogger.getCurLogFileName();
        // Skipped when this run was not started remotely, when the caller, log directory or log is
        // unknown, or when the caller is this node (compared ignoring case). A null local node
        // compares as the text "null".
        if (!OiixInstallUtil.isOptionSet(sPrefix + "remoteInvocation") || sCaller == null || sLogDir == null
            || sLog == null || sCaller.toLowerCase(Locale.ROOT).equals(String.valueOf(sLocalNode).toLowerCase(Locale.ROOT)))
        {
            return;
        }
        try
        {
            // Any failure is only logged, so copying the log never makes the run fail.
            OiipgClusterOps.transferFileToNodes(new String[] { sCaller }, sLog, sLogDir);
        }
        catch (Exception e)
        {
            _logger.warning("Cannot copy " + sLog + " to " + sCaller + ": " + e.getMessage());
        }
    }
}
