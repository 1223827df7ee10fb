/*
 * Holds installer update helpers. The two static getters report a response-file path and a stage
 * location built from static fields. Other methods copy one INI value between files, search an
 * updates tree for a Disk1 directory, and copy an OPatch directory from the scratch path into an
 * Oracle home. Both restartOUI overloads only log that restarting is not supported and return
 * false.
 */
package oracle.sysman.oii.oiim;

import com.oracle.cie.nextgen.common.ini.IniFile;
import com.oracle.cie.nextgen.common.ini.IniPair;
import com.oracle.cie.nextgen.common.ini.IniParsingException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiApplyUpdates;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPathOps;

public class OiimUpdatesRestart {
    private static final Logger _logger = Logger.getLogger(OiimUpdatesRestart.class
            .getName());

    private final static String temp_INI = "temp.ini";
    private static boolean debug = Boolean.getBoolean("oracle.installer.debug");

    private static final String ouiexec_unix = "runInstaller";

    private static final String ouiexec_windows = "setup";

    private static final String unzip = "unzip";

    private static String m_ResponseDir = "";

    private static final String RESPONSE = "Response";

    private static final String PRODUCTS_XML = "products.xml";

    private static String m_FromLocation = "";

    private static final String COMPLETE = "oracle.swd.Complete.rsp";

    /**
     * Joins m_ResponseDir with the fixed response file name. While m_ResponseDir is still empty,
     * the result is the separator plus the name, e.g. "/oracle.swd.Complete.rsp" on Unix.
     */
    public static String getOUIResponseFileLocation() {
        return m_ResponseDir + File.separator + COMPLETE;
    }

    public static String getOUIStageLocation() {
        return m_FromLocation;
    }

    private static final String STAGE = "stage";

    private static final String OPATCH_DIR = "OPatch";

    private boolean m_ouiUpdate = false;

    public static final String RESTART = "-restart";

    public static final String OUIFROMLOCATION = "-ouifromLocation";

    public static final String OUIRESPONSEFILE = "-ouiResponseFile";

    public static final String OPATCHUPDATE = "-oPatchUpdate ";

    /**
     * Copies each line of the given stream to standard output until end of stream. A read error
     * ends the copy silently.
     */
    private class StreamGobbler extends Thread {
        InputStream is;

        StreamGobbler(InputStream is) {
            this.is = is;
        }

        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null)
                    System.out.println(line);
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Copies the value of section/name from inNew into inOld, replacing the old value if one
     * exists and adding the pair otherwise. A missing new value becomes an empty string, so the
     * key is still written to inOld. Parsing errors are logged only when the
     * oracle.installer.debug property is true.
     */
    private void checkAndAddToINI(IniFile inOld, IniFile inNew, String section,
            String name) {
        String valOld = null;
        String valNew = null;
        IniPair ipOld = inOld.getPair(section, name);
        if (ipOld != null) {
            valOld = ipOld.getValue();
        }
        IniPair ipNew = inNew.getPair(section, name);
        if (ipNew != null) {
            valNew = ipNew.getValue();
        }
        if (valNew == null) {
            valNew = new String();
        }
        try {
            // A non-null valOld implies ipOld was found, so setValue is reached only when ipOld is
            // non-null.
            if (valOld != null) {
                ipOld.setValue(valNew);
            } else {
                inOld.addPair(section, name, valNew);
            }
        } catch (IniParsingException e) {
            if (debug)
                OiiolTextLogger.appendException(e);
        }

    }

    /**
     * Searches the directory tree depth-first and returns the absolute path of the first directory
     * named Disk1, compared case-insensitively. Each child directory is checked by name before it
     * is searched. Plain files are skipped. The result is null when the directory cannot be listed
     * or no match exists.
     */
    public static String getFileListing(File aStartingDir)
            throws FileNotFoundException {
        File[] filesAndDirs = aStartingDir.listFiles();
        if (filesAndDirs == null) {
            return null;
        }
        List filesDirs = Arrays.asList(filesAndDirs);
        File file;
        String result = null;
        String name;
        Iterator filesIter = filesDirs.iterator();
        while (filesIter.hasNext()) {
            file = (File) filesIter.next();

            if (file.isDirectory()) {
                name = file.getName().trim();
                if (name.equalsIgnoreCase("Disk1")) {
                    return file.getAbsolutePath();
                }
                result = getFileListing(file);
                // A deeper result is accepted only when its path ends in the separator followed by
                // "Disk1". Otherwise the loop continues with the next sibling.
                if (result != null && result.endsWith(File.separator + "Disk1")) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Builds the search root as the latest Shiphome updates location under destDir plus the id.
     * For id 123 that is ".../123". The result is that root's Disk1 path, or null.
     */
    public String findOUIDiskInStage(String destDir, int id) {
        String s = null;
        String ouiBugID = Integer.toString(id);
        String UPDATES_LOCATION = "Shiphome";
        String loc = OiiiApplyUpdates.getLatestUpdatesLoc(destDir,
                UPDATES_LOCATION);
        loc = loc + File.separator + ouiBugID;
        File dir = new File(loc);
        try {
            s = getFileListing(dir);
        } catch (FileNotFoundException e) {
        }
        return s;
    }

    public boolean isOUIUpdate() {
        return m_ouiUpdate;
    }

    /**
     * Copies scratchPath/OPatch onto ohome/OPatch. Returns true on success; any exception is
     * logged and false is returned.
     */
    public static boolean updateOPatch(String ohome) {
        String scratchPath = System
                .getProperty("oracle.installer.scratchPath");
        try {
            String src = OiixPathOps.concatPath(scratchPath, OPATCH_DIR);
            String dest = OiixPathOps.concatPath(ohome, OPATCH_DIR);
            OiixFileOps.copyDir(new File(src), new File(dest));
            return true;
        } catch (IOException e) {
            OiiolTextLogger.appendException(e);
        } catch (Exception e) {
            OiiolTextLogger.appendException(e);
        }
        return false;
    }

    /**
     * No restart takes place: this overload logs a severe message and returns false.
     */
    public boolean restartOUI(String[] args, String downloadLoc,
            String paramFile, int ouiBugID, int OPatchBugID) {
        _logger.severe("restartOUI is not supported");
        return false;
    }

    /**
     * Same as the overload above; VMArgs is ignored.
     */
    public boolean restartOUI(String[] args, String downloadLoc,
            String paramFile, int ouiBugID, int OPatchBugID,
            ArrayList<String> VMArgs) {
        _logger.severe("restartOUI is not supported");
        return false;
    }
}
