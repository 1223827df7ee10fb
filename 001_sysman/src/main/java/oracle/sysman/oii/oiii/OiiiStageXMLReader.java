/*
 * Maps a stage directory to the paths of the files kept beside its component list. The constants
 * give the bare file names, and each static method joins the given directory with one of them
 * through OiixPathOps.concatPath. Nothing here reads or checks the files, so a returned path may
 * name a file that does not exist. The class holds no state and cannot be created, so callers use
 * the methods, or the constants when only the name inside the stage is wanted.
 */
package oracle.sysman.oii.oiii;

import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Names of the side files that a stage keeps beside products.xml. Each method takes the stage
 * directory and returns the file's path in it.
 */
public class OiiiStageXMLReader
{
    /** Release notes. */
    public static final String RELEASE_NOTES = "releasenotes.xml";
    /** Properties naming the user-action files of the top-level components. */
    public static final String TOP_LEVEL_USER_ACTIONS = "useractions.properties";
    /** Configuration of the stage. */
    public static final String CONFIG = "config.xml";
    /** The libraries of the stage. */
    public static final String LIBS = "libs.xml";
    /** Installer configuration variables. */
    public static final String OUI_CONFIG_VARS = "OuiConfigVariables.xml";
    /** Ship-home properties (the home the stage installs). */
    public static final String SH_PROPS = "shiphomeproperties.xml";
    /** Ship-home information: copy scripts to run around the copy. */
    public static final String SH_INFO_PROPS = "shiphomeinfo.properties";

    /**
     * Private, so the class is never instantiated; every member is static.
     */
    private OiiiStageXMLReader()
    {
    }

    /** @return the release notes file of the stage */
    public static String getReleaseNotesFileName(String sStageDir)
    {
        // A stage directory D gives D joined with releasenotes.xml; each other getter follows the
        // same pattern with its own constant.
        return OiixPathOps.concatPath(sStageDir, RELEASE_NOTES);
    }

    /** @return the top-level user actions properties file of the stage */
    public static String getTopLevelUserActionsPropsName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, TOP_LEVEL_USER_ACTIONS);
    }

    /** @return the configuration file of the stage */
    public static String getConfigFileName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, CONFIG);
    }

    /** @return the libraries file of the stage */
    public static String getLibsFileName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, LIBS);
    }

    /** @return the installer configuration variables file of the stage */
    public static String getOUIConfigVarFileName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, OUI_CONFIG_VARS);
    }

    /** @return the ship-home properties file of the stage */
    public static String getSHPropsFileName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, SH_PROPS);
    }

    /** @return the ship-home information properties file of the stage */
    public static String getShipHomeInfoPropertiesFileName(String sStageDir)
    {
        return OiixPathOps.concatPath(sStageDir, SH_INFO_PROPS);
    }
}
