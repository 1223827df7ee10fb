package oracle.sysman.oii.oiip.oiipg;

import com.oracle.cie.common.util.StringUtil;
import com.oracle.cie.nextgen.common.utils.Util;
import com.oracle.glcm.installer.common.exec.UnixOps;
import com.oracle.glcm.installer.common.platform.PlatformHelper;
import com.oracle.glcm.installer.common.util.NativeException;
import com.oracle.glcm.installer.common.util.NativeUtils;
import com.oracle.glcm.installer.common.util.PathOps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.sysman.nextgen.utils.NextGenInventoryUtil;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixInstallUtil;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;

public class OiipgBootstrap {
    
    private static final Logger _logger =
    Logger.getLogger(OiipgBootstrap.class.getName());
    public static final String HKEY_LOCAL_MACHINE          = "HKEY_LOCAL_MACHINE";
    public static final String ORACLE_KEY                  = "SOFTWARE\\ORACLE";
    private static final String OUI_EXEC_UNIX                = "launch.sh";
    private static final String OUI_EXEC_WINDOWS             = "launch.cmd";
    public static String S_UNIX_ROOT_SCRIPT_FILENAME        = "orainstRoot.sh";
    // This is initialized in the synchronized method getCurrentGroupName()
    private static String _UnixGroup = null;
    /**
     * Both values are fixed at class load, and every platform switch in this class reads them.
     */
    private static final int s_curPlatformId = PlatformHelper.getCurrentPlatform();
    private static final int s_curPlatformGroup = PlatformHelper.getPlatGroup(s_curPlatformId);

    public static String getOUIExecLoc(String sOUILoc) {
        String sOUIExecLoc = null;
        // For "/opt/oui" on Unix this gives "/opt/oui/bin/launch.sh"; on Windows launch.cmd is
        // used instead.
        String sExecLoc = PathOps.concatPath(sOUILoc, "bin");
        if(s_curPlatformGroup == OiixPlatform.UNIX_GROUP) {
            sOUIExecLoc = PathOps.concatPath(sExecLoc, OUI_EXEC_UNIX);
        } else if(s_curPlatformGroup == OiixPlatform.WINDOWS_GROUP) {
            sOUIExecLoc = PathOps.concatPath(sExecLoc, OUI_EXEC_WINDOWS);
        }
        return PathOps.getNativeForm(sOUIExecLoc);
    }
    
    /**
     * Computes the location of the root script that should be written during the 
     * install session. Falls back to the Oracle home and then to java.io.tmpdir
     * when no inventory location is given.
     * @return the location where this install session will write the script
     * @param invLocation the central inventory location
     */
    public static String getRootScriptLoc(String invLocation) {
    	String invLoc = invLocation;
    	// Fallback order: the given location, then the Oracle home property, then java.io.tmpdir.
    	// With "/u01/oraInventory" the result is "/u01/oraInventory/orainstRoot.sh".
    	if(StringUtil.isNullOrEmpty(invLoc)) {
    		invLoc = System.getProperty("oracle.installer.ORACLE_HOME");
    	}

    	//if oracle.installer.ORACLE_HOME is not set, fall back to java.io.tmpdir
        if (StringUtil.isNullOrEmpty(invLoc))
        {
            invLoc = System.getProperty("java.io.tmpdir");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(invLoc);
        sb.append(File.separator);
        sb.append(S_UNIX_ROOT_SCRIPT_FILENAME);
        return sb.toString();
    }
    
    /**
     * sets the central Inventory location.
     */
    public void setInventoryLoc(String invLoc) throws IOException {
        // On Unix the nulls make modifyUnixInstallFile use the default pointer file location and
        // the current group. Platform groups other than Unix and Windows are left untouched.
        switch(s_curPlatformGroup) {
        case OiixPlatform.UNIX_GROUP:
            {
                modifyUnixInstallFile(invLoc, null, null);
                break;
            }
        case OiixPlatform.WINDOWS_GROUP:
            {
                setInstallerKey(invLoc);
                break;
            }
        default:
        }
    }
    /***
     * Updates the system-wide inventory location (Windows registry or oraInst.loc)
     * if it differs from the given one.
     *   
     * @throws IOException
     */
    public void updateInventoryLoc(
    	OiicSessionInterfaceManager osim, 
    	String invLoc, 
    	String sUnixGroup) throws IOException {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // any other value lets updates go ahead.
        boolean bDisableInvLocUpdates = Boolean.getBoolean(DISABLE_INV_LOC_UPDATES);
        
        if(bDisableInvLocUpdates) {
            _logger.fine("Omitting update of system-wide oraInst.loc or Windows registry because " +
                         DISABLE_INV_LOC_UPDATES + " is set");
            return;
        }
        if(StringUtil.isNullOrEmpty(invLoc)) {
            _logger.warning("Central Inventory location is not known so updating oraInst.loc or Windows registry" +
                            " or generating orainstRoot.sh is not appropriate");
            throw new IllegalArgumentException("Central Inventory location is null or empty");
        }
        switch(s_curPlatformGroup) {
        case OiixPlatform.WINDOWS_GROUP:
        {
            try
            {
                // The stored value is compared ignoring case. A registry read failure is treated
                // like a missing value and the key is written.
                String dest = OiipwWin32NativeCalls.RegGetValue(HKEY_LOCAL_MACHINE, ORACLE_KEY,
                                                   "inst_loc");
                if(!dest.equalsIgnoreCase(invLoc)) {
                    setInstallerKey(invLoc);
                }
            }
            catch(OiilNativeException e)
            {
                setInstallerKey(invLoc);
            }
            
            break;
        }
        case OiixPlatform.UNIX_GROUP:
        {
            // The pointer file is rewritten, and the root script generated, only when its location
            // or group differs from the requested ones.
            String invPtrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
            if(!checkInvPtrFile(invLoc, sUnixGroup, invPtrLoc)) {
                writeInvLoc(osim, invLoc, sUnixGroup, null);
            }
            break;
        }
        default:
        }
    }
    /**
     * determine if this is a clean machine without PARCS inventory
     * @return true if clean machine
     */
    public boolean isCleanMachine() {
        boolean bRet;
        try {
            String invLoc = OiipgPropertyLoader.getLocationFileLoc();
            bRet =
                    StringUtil.isNullOrEmpty(invLoc, true); // If PARCS inventory doesn't exist, then this is a clean machine
        } catch (IOException e) {
            // An unreadable location file counts as a clean machine, the same as an empty
            // location.
            bRet = true;
        }
        _logger.finest("isCleanMachine: " + bRet);
        return bRet;
    }
    /**
     * This method works for Windows only. Registry errors are logged.
     * @param invLoc
     * @throws IOException
     */
    private static void setInstallerKey(String invLoc) throws IOException {
    	// Registry failures are logged and swallowed, so callers see no error when the key could
    	// not be set.
    	try {
            OiipwWin32NativeCalls.RegSetValue(HKEY_LOCAL_MACHINE, ORACLE_KEY, "inst_loc",
                    invLoc);
        } catch (OiilNativeException e) {            
            _logger.warning("Error accessing the registry" + e);
        }
    }
    
    /**
     * Modify the inventory pointer file (oraInst.loc).
     * if any of the locations and group arguments are 
     *  null, default values are substituted
     * @param invLoc
     * @param unixPtrLoc
     * @param group
     * @throws IOException
     */
    public void modifyUnixInstallFile(String invLoc, String unixPtrLoc, String group)
            throws IOException {
        // Null or empty paths are replaced by defaults, but only a null group is; an empty group
        // is kept and written as empty.
        if (StringUtil.isNullOrEmpty(unixPtrLoc)) {
            unixPtrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
        }
        if (StringUtil.isNullOrEmpty(invLoc)) {
            invLoc = getDefaultLocationFileLoc();
        }
        if (group == null) {
            group = getCurrentGroupName();
        }
        modifyOraInstLoc(invLoc, unixPtrLoc, group);
    }

    /**
     *  Check contents of the inventory pointer file against what should be there.
     *  Returns false if either location is null or empty.
     * @return true if the pointer file matches the given location and group
     * @param invLoc
     * @param group
     * @param invPtrLoc
     */
    public static boolean checkInvPtrFile(
        String invLoc,
        String group,
        String invPtrLoc) {
        _logger.finest(
            "invLoc=" + invLoc + " group=" + group + " invPtrLoc=" + invPtrLoc);
        // Any read failure, or a missing location on either side, yields false.
        boolean bRet = false;
        try {
            java.util.Properties props = OiipgPropertyLoader.getUnixProps(invPtrLoc);
            //Get the values from the properties
            String oInvLoc = props.getProperty("inventory_loc");
            String oGroup = props.getProperty("inst_group");
            if(!StringUtil.isNullOrEmpty(oInvLoc) && !StringUtil.isNullOrEmpty(invLoc)) {
                // Paths are compared in canonical form, so different spellings of the same
                // directory match. A group that is null, empty or blank on both sides counts as
                // equal, and surrounding spaces are ignored.
                if(Util.getCanonicalPath(oInvLoc).equals(Util.getCanonicalPath(invLoc))) {
                    bRet = true;
                    group = (group == null)? "": group.trim();
                    oGroup = (oGroup == null)? "" : oGroup.trim();
                    if(StringUtil.isNullOrEmpty(group) && StringUtil.isNullOrEmpty(oGroup)) {
                        //Leave bRet as is
                    } else if(group.equals(oGroup)) { //Leave bRet as is
                    } else {
                        bRet = false;
                    }
                }
            }
            _logger.finest(
                "oInvLoc=" + oInvLoc + " oGroup=" + oGroup + " bRet=" + bRet);
        } catch (IOException e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Returns the default location of the installer location file. Caller should check if the file exists.
     *
     * @return The location of the installer location file.
     */
    public String getDefaultLocationFileLoc() {
        String invLoc = NextGenInventoryUtil.getDefaultInventoryLocation();
        _logger.finest("default inventory location: " + invLoc);
        return invLoc;
    }

    /**
     * The group is looked up once and cached under the class lock. The active group is tried first
     * and the user's group second; the result is trimmed and null becomes "". An empty cached
     * value is retried through the user's group on each call.
     */
    public static synchronized String getCurrentGroupName() {
        if (_UnixGroup == null) {
            _UnixGroup = getCurrentActiveUserGroupName();
        }
        if(StringUtil.isNullOrEmpty(_UnixGroup)) {
           _UnixGroup = getCurrentUserGroupName(); 
        }

        // Remove surrounding white space
        _UnixGroup = (_UnixGroup != null)? _UnixGroup.trim() : "";
        return _UnixGroup;
    }


    public static String getCurrentUserGroupName()
    {
        String v_strUser = System.getProperty("user.name");
        return OiixEnvironmentOps.ssgetCurrentGroupOfUserux(v_strUser);
    }
    
    public static String getCurrentActiveUserGroupName()
    {
        String v_strUser = System.getProperty("user.name");
        return OiixEnvironmentOps.ssgetCurrentActiveUserGroupux(v_strUser);
    }

    public static String getNativeLibraryExt() {
        return NativeUtils.getNativeLibraryExt();
    }

    /**
     * Write the inventory location information to the pointer file.
     * And launch install script.
     * @param nodeList 
     *
     * @throws IOException
     */
    public void writeInvLoc(OiicSessionInterfaceManager osim, 
                            String invLoc, String sUnixGroup, String[] nodeList)
                            throws IOException {
        if (StringUtil.isNullOrEmpty(invLoc)) {
            _logger.warning("invLoc is null or empty");
            throw new IllegalArgumentException(
                "Central Inventory location is null or empty");
        }
        switch (s_curPlatformGroup) {
        case OiixPlatform.WINDOWS_GROUP:
            break;
        case OiixPlatform.UNIX_GROUP:
            {
            	// A blank group is replaced by the current user's group before the script and
            	// pointer file are written.
            	if(StringUtil.isNullOrEmpty(sUnixGroup, true)) {
            		sUnixGroup = getCurrentGroupName();
            	}
                String unixPtrLoc = OiipgPropertyLoader.getUnixPtrFileLoc();
                boolean chggrp = false;    //Specifies whether to change group of central inventory or not
                if(Util.isFileExists(invLoc)) {
                }
                // Even when the pointer file and inventory can be written directly, the root
                // script is still generated; the pointer file is then written by this process and
                // set to 644. A non-empty node list always takes the root path.
                if (hasWritePermissions(unixPtrLoc) &&
                    hasWritePermissions(invLoc) && 
                    (nodeList == null || nodeList.length <= 0)) { //Check write perms before ask for root.sh
                	if(!chggrp) {
                		try {
                			writeRootScript(unixPtrLoc, invLoc, sUnixGroup);
                		} catch (IOException ioe) {
                			String args[] = {getRootScriptLoc(invLoc)};
                			String errmsg = 
                				OiixResourceBundle.getString("S_UNIX_SCRIPT_ERR", args);
                			OiiolTextLogger.writeMessageToConsole(errmsg);
                			throw new IOException(errmsg);
                		}
                	}
                	modifyUnixInstallFile(invLoc, unixPtrLoc, sUnixGroup);
                	// 420 decimal is 0644 octal (6*64 + 4*8 + 4).
                	setUnixPermissions(unixPtrLoc, 420); // Last parameter is decimal for 644 oct
                	break; // Can just write file
                } else {
                // Without direct write access, or with cluster nodes, the script has to run as
                // root; the session manager performs that step and a false result fails with an
                // empty message.
                String scrLoc;
                try {
                	scrLoc = writeRootScript(unixPtrLoc, invLoc, sUnixGroup);
                } catch(IOException ioe) {
                	String[] args = { getRootScriptLoc(invLoc) };
                	String errmsg =  OiixResourceBundle.getString("S_UNIX_SCRIPT_ERR", args);
                	OiiolTextLogger.writeMessageToConsole(errmsg);
                	throw new IOException(errmsg);
                }

                if(osim != null) {
                	if(!osim.performInvSetupRootOperations(nodeList)) {
                	   throw new IOException("");
                	}
                } else {
                	// Without a session manager nothing can run the script, so the error names its
                	// location for the user.
                	String[] args = {scrLoc};
                	throw new IOException(
                    		OiixResourceBundle.getString("S_INV_SETUP_API_ERR", args)
                    );
                }
            }
            }
            break;
        default:
            break;
        
        }
        
    }

    public boolean isUnixGroupNeeded() {
        return s_curPlatformGroup == OiixPlatform.UNIX_GROUP && !OiixInstallUtil.isSilent();
    }

    public boolean isRepaintRequired() {
        return s_curPlatformGroup == OiixPlatform.UNIX_GROUP;
    }

    public String writeRootScript(String invPtrLoc, String invLoc)
        throws IOException {
        return writeRootScript(invPtrLoc, invLoc, null);
    }

    /**
     * Writes orainstRoot.sh, and the copy of the pointer file in the inventory, for the given
     * group; a blank group means the current group.
     */
    public String writeRootScript(String invPtrLoc, String invLoc, String sGroup)
        throws IOException {
        _logger.finest(
            "writeRootScript invPtrLoc=" +
            invPtrLoc +
            " invLoc=" +
            invLoc);
        String group = StringUtil.isNullOrEmpty(sGroup, true) ? getCurrentGroupName() : sGroup.trim();

        String[] scriptLines =
            {
                "#!/bin/sh", // 0   shell
                "INVPTR=", // 1   pointer location
                "INVLOC=", // 2   inventory location
                "GRP=", // 3   group name
                "PTRDIR=\"`dirname \"$INVPTR\"`\";",
                OiixResourceBundle.getString (
                        "S_ROOTSH_INV_LOC_COM"), // comment: writing oraInst.loc
                "if [ ! -d \"$PTRDIR\" ]; then",
                " $MKDIR -p \"$PTRDIR\";",
                "fi",
                "$ECHO \"" +
                OiixResourceBundle.getString (
                        "S_ROOTSH_INV_LOC") +
                "($INVPTR)\";",
                "$ECHO    inventory_loc=\"$INVLOC\" > \"$INVPTR\"",
                "$ECHO    inst_group=\"$GRP\" >> \"$INVPTR\"",
                "$CHMOD 644 \"$INVPTR\"",
                OiixResourceBundle.getString (
                        "S_ROOTSH_INV_DIR_COM"), // comment: creating the inventory directory if needed
                "if [ ! -d \"$INVLOC\" ];then",
                " $ECHO \"" +
                OiixResourceBundle.getString (
                        "S_ROOTSH_INV_DIR") +
                "($INVLOC)\";",
                " $MKDIR -p \"$INVLOC\";",
                "fi"
            };

        String rootScriptLoc = getRootScriptLoc(invLoc);
        // Create the subdirectories if necessary
        File f = new File(rootScriptLoc);
        // The script's parent directories are created before the writer opens the file.
        f = new File(f.getParent());
        OiixFileOps.mkdirs(f);
        BufferedWriter scriptFile =
            new BufferedWriter(new FileWriter(rootScriptLoc));
        String line = scriptLines[0] + "\n";
        // Write out first line
        scriptFile.write(line, 0, line.length());
        // Write the command definitions
        line = "AWK=/bin/awk\n"; // Used in following line
        scriptFile.write(line, 0, line.length());
        line = "CHMOD=/bin/chmod\n"; // Used to set permissions
        scriptFile.write(line, 0, line.length());
        line = "CHGRP=/bin/chgrp\n"; // Used to change the group
        scriptFile.write(line, 0, line.length());
        line = "CP=/bin/cp\n"; // Used to copy pointer file
        scriptFile.write(line, 0, line.length());
        line = "ECHO=/bin/echo\n"; // Used all over
        scriptFile.write(line, 0, line.length());
        line = "MKDIR=/bin/mkdir\n"; // Used to create directories
        scriptFile.write(line, 0, line.length());
        // This is a check to see if actually running as root
        line =
                "RUID=`/usr/bin/id|$AWK -F\\( '{print $1}'|$AWK -F\\= '{print $2}'`\n";
        scriptFile.write(line, 0, line.length());
        line = "if [ ${RUID} != \"0\" ];then\n";
        scriptFile.write(line, 0, line.length());
        line =
                "   $ECHO \"" + OiixResourceBundle.getString("S_ROOTSH_ISROOT") + "\"\n";
        scriptFile.write(line, 0, line.length());
        line = "   exit 1\n";
        scriptFile.write(line, 0, line.length());
        line = "fi\n";
        scriptFile.write(line, 0, line.length());

        // we need the directory where invPtrLoc lives; it may not exist yet
        line = invPtrLoc;
        int indexInvLoc = line.lastIndexOf("/");
        if(indexInvLoc == -1) {
            throw new IOException("unusable invPtrLoc: " + invPtrLoc);
        }
        line = line.substring(0, indexInvLoc);
        String line1 = "if [ -d " + quoteForShell(line) + " ]; then\n";
        scriptFile.write(line1, 0, line1.length());
        line1 = "$CHMOD 755 " + quoteForShell(line) + ";\n";
        scriptFile.write(line1, 0, line1.length());
        line1 = "else\n";
        scriptFile.write(line1, 0, line1.length());
        line1 = "$MKDIR -p " + quoteForShell(line) + ";\n";
        scriptFile.write(line1, 0, line1.length());
        line1 = "fi\n";
        scriptFile.write(line1, 0, line1.length());
        int beginInd = invPtrLoc.lastIndexOf("/");
        int lengthInvPtr = invPtrLoc.length();
        // The pointer file's name is appended to the inventory: "/etc/oraInst.loc" with
        // "/u01/oraInventory" gives "/u01/oraInventory/oraInst.loc". This copy is written at the
        // end of this method and is what the script's copy test looks for.
        String invPtrFileLoc = invLoc + invPtrLoc.substring(beginInd, lengthInvPtr);

        // The ten entries are written in two parts: indices 0 to 3 (the copy test, cp, chmod 644
        // and "else") go out before the variable assignments, and indices 4 to 9 come after the
        // pointer-writing block. So INVPTR, INVLOC, GRP and the oraInst.loc writing sit in the
        // else branch and run only when the inventory holds no pointer file copy. The split relies
        // on exactly six entries following "else".
        String[] scriptLines3 =
            {
                "if [ -f " + quoteForShell(invPtrFileLoc) + " ]; then",
                "$CP " + quoteForShell(invPtrFileLoc) + " " + quoteForShell(invPtrLoc) + ";",
                "$CHMOD 644 " + quoteForShell(invPtrLoc),
                "else",
                "fi",
                "$ECHO \"" + OiixResourceBundle.getString ("S_ROOTSH_CHMOD") +
                escapeForDoubleQuotes(invLoc) + ".\n" + OiixResourceBundle.getString("S_ROOTSH_CHMOD_ADDING") +
                OiixResourceBundle.getString("S_ROOTSH_CHMOD_REMOVING") + "\";",
                "$CHMOD -R g+rw,o-rwx " + quoteForShell(invLoc) + ";",
                "if [ $? != 0 ]; then",
                " $ECHO \"" +
                OiixResourceBundle.getString("S_ROOTSH_CHMOD_ERR") +
                escapeForDoubleQuotes(invLoc) + "\n" +
                OiixResourceBundle.getString("S_ROOTSH_CHMOD_ADDING") + "," +
                OiixResourceBundle.getString("S_ROOTSH_CHMOD_REMOVING") +
                OiixResourceBundle.getString("S_ROOTSH_FAILED") +
                "\";",
                "fi"
            };


        String[] scriptLines2 =
            {
                "$ECHO \"" + OiixResourceBundle.getString("S_ROOTSH_CHGRP") +
                escapeForDoubleQuotes(invLoc) + OiixResourceBundle.getString("S_ROOTSH_TO") +
                escapeForDoubleQuotes(group) + ".\";",
                "$CHGRP -R " + quoteForShell(group) + " " + quoteForShell(invLoc) + ";",
                "if [ $? != 0 ]; then",
                " $ECHO \"" +
                OiixResourceBundle.getString("S_ROOTSH_CHGRP_ERR") +
                escapeForDoubleQuotes(invLoc) +
                OiixResourceBundle.getString("S_ROOTSH_TO") +
                escapeForDoubleQuotes(group) + OiixResourceBundle.getString("S_ROOTSH_FAILED") +
                "\";",
                "fi"
            };

        // Write the arrays into the file
        // The chmod lines are written before the chgrp lines

        for (int i = 0; i < scriptLines3.length - 6; i++) {
            line = scriptLines3[i] + "\n";
            scriptFile.write(line, 0, line.length());
        }

        //Now append/print the values to the file
        line = scriptLines[1] + quoteForShell(invPtrLoc) + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines[2] + quoteForShell(invLoc) + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines[3] + quoteForShell(group) + "\n";
        scriptFile.write(line, 0, line.length());

        for (int i = 4; i < scriptLines.length; i++) {
            line = scriptLines[i] + "\n";
            scriptFile.write(line, 0, line.length());
        }
        // Write chmod stuff here

        line = scriptLines3[scriptLines3.length - 6] + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines3[scriptLines3.length - 5] + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines3[scriptLines3.length - 4] + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines3[scriptLines3.length - 3] + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines3[scriptLines3.length - 2] + "\n";
        scriptFile.write(line, 0, line.length());
        line = scriptLines3[scriptLines3.length - 1] + "\n";
        scriptFile.write(line, 0, line.length());


        // With an empty group the recursive chgrp block is left out and the inventory keeps its
        // current group.
        if (group.length() > 0) {
            for (int i = 0; i < scriptLines2.length; i++) {
                line = scriptLines2[i] + "\n";
                scriptFile.write(line, 0, line.length());
            }
        }
        // Write the final message to user
        line =
                "$ECHO \"" + OiixResourceBundle.getString("S_ROOTSH_COMPLETE") + "\"" +
                "\n";
        scriptFile.write(line, 0, line.length());
        scriptFile.flush();
        scriptFile.close();
        // File must be executable. Last parameter is decimal for 770 octal
        setUnixPermissions(rootScriptLoc, 504);

        // Write the pointer file here
        BufferedWriter invPtrFile =
            new BufferedWriter(new FileWriter(invPtrFileLoc));
        line = "inventory_loc=" + invLoc + "\n";
        invPtrFile.write(line, 0, line.length());
        line = "inst_group=" + group + "\n";
        invPtrFile.write(line, 0, line.length());
        invPtrFile.flush();
        invPtrFile.close();
        // 432 decimal is 0660 octal (6*64 + 6*8).
        setUnixPermissions(invPtrFileLoc, 432); // 660 octal
        return rootScriptLoc;
    } // writeRootScript()

    /**
     * Wraps a value in single quotes so that the shell takes it literally.
     */
    private static String quoteForShell(String value) {
        // Each embedded single quote becomes '\'' so it closes the quoted run, adds a literal
        // quote and reopens: it's becomes 'it'\''s'. A null value becomes 'null' through
        // String.valueOf.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Escapes the characters that keep a special meaning inside double quotes.
     */
    private static String escapeForDoubleQuotes(String value) {
        // Only backslash, '$', backquote and '"' are escaped, so a$b becomes a\$b; the caller
        // supplies the surrounding double quotes. Null becomes "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '$' || c == '`' || c == '"') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Walks up to the nearest existing ancestor: for a missing "/u01/app/oraInventory" under a
     * writable "/u01/app" the answer is true. An existing path that is not writable gives false
     * without looking at its parent.
     */
    public static boolean hasWritePermissions(String fileName) {
        File file = new File(fileName);
        if(file.exists()) {
          if(file.canWrite()) return true;
        }
        else {
          String parent = file.getParent();
          if(parent != null) {
            return hasWritePermissions(parent);
          }
        }
        return false;
    }
    
    
    public static boolean changeGroup(String fname)  
    {
      return changeGroup(fname, getCurrentGroupName());
    }
    
    /**
     * Give the file to the specified group
     * @return false if the group change failed
     */
    private static boolean changeGroup(String fname, String group)
    {
      // An empty group means nothing to change and counts as success; a nonzero errno from chgrp
      // gives false.
      if(!StringUtil.isNullOrEmpty(group)) {
    	  int errno = UnixOps.chgrp(fname, group);
    	  if(errno != 0)
    	  {
    		  return false;
    	  } 
      }
      return true;
    }
    
  /**
   * Set the file permissions
   * @param destFile
   * @param fmode (3 digit octal number converted to decimal!)
   */
  public static void setUnixPermissions(String destFile, int fmode)
  {
    // The mode is the decimal value of a three-digit octal, for example 420 for 644. Failures,
    // including NativeException, are only logged and never reach the caller.
    boolean bError = true;
    String sErr = null;
    try {
      bError = UnixOps.chmod(destFile, fmode) != 0;
    }
    catch (NativeException e) {
      Object[] args = {destFile, Integer.toOctalString(fmode), e.getMessage()};
      sErr = OiixResourceBundle.getString("S_PERMISSIONS_NOT_SET", args);
    }
    if (bError) {
      if (sErr != null) {
          _logger.warning(sErr);
      } else {
        _logger.warning("Warning: Can't chmod " + destFile + " to " +
                      Integer.toOctalString(fmode));
      }
    }
  }

  /**
   * Returns the appropriate message to be displayed when the root.sh script
   * in the oraInventory directory needs to be run as root after certain inventory operations.
   * @param rootScriptLoc
   * @return
   */
  public static String getInstRootSHNeededMsg(String rootScriptLoc) {
    String sMsg = null;

    OiipgDetectCluster detectCluster = OiipgDetectCluster.getDetectCluster();
    if (detectCluster.isClusterMode()) {
        sMsg =
                OiixResourceBundle.getString ("S_ROOTSH_NEEDED_CLUSTER",
                    new Object[]{rootScriptLoc});
    } else {
        sMsg =
                OiixResourceBundle.getString ("S_ROOTSH_NEEDED",
                    new Object[]{rootScriptLoc});
    }

    return sMsg;
  }

    // System property that disables updates of the system-wide inventory location
    public static final String DISABLE_INV_LOC_UPDATES = "disable.inventory.loc.updates";
    /**
     * Writes the inventory pointer file with the given inventory location
     * and group. A null group is written as an empty group.
     * @param invLoc The inventory location.
     * @param oraInstLoc The oraInst.loc file location
     * @param group The group name
     * @throws IOException
     */

    public static void modifyOraInstLoc(String invLoc, String oraInstLoc, String group) throws IOException {
        if (StringUtil.isNullOrEmpty(invLoc)) {
            throw new IllegalArgumentException("invLoc is null or empty");
        }
        if (StringUtil.isNullOrEmpty(oraInstLoc)) {
            throw new IllegalArgumentException("oraInstLoc is null or empty");
        }
        
        if (group == null) {
            group = "";
        }
        // Properties.store escapes special characters and writes a timestamp comment first; key
        // order in the file is not fixed, so readers must look values up by key.
        java.util.Properties props = new java.util.Properties();
        props.put("inventory_loc", invLoc);
        props.put("inst_group", group);
        FileOutputStream dout = null;

        try {
            // The parent directory is created first so a pointer file in a directory that does not
            // exist yet can still be written.
            String sDir = PathOps.getParentDir(oraInstLoc);
            // Create the destination directory if it does not exist
            OiixFileOps.mkdirs(new File(sDir));
            dout = new FileOutputStream(oraInstLoc);
            props.store(dout, "Oracle Installer Location File Location");
            _logger.finest("Saved the inventory pointer file at " +
                         oraInstLoc);
        } catch (IOException ie) {
            _logger.warning("Save of inventory pointer file at " +
                         oraInstLoc + " failed: " + ie.toString());
            // Failures are logged and rethrown; the stream is closed in the finally block either
            // way.
            throw ie;
        } finally {
            if (dout != null) {
              dout.close();
            }
        }
    }
}
