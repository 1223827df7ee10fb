/*
 * Publishes the prerequisite configuration directory as an installer option, so that other parts
 * can read it by name.
 */
package oracle.sysman.oii.oiic;

import oracle.sysman.oii.oiix.OiixInstallUtil;

/**
 * Sets installer options that several parts read.
 */
public final class OiicSystemPropertyOps
{
    /** Option naming the prerequisite configuration directory. */
    public static final String PREREQ_CONFIG_LOC = "oracle.installer.prereqConfigLoc";

    private OiicSystemPropertyOps()
    {
    }

    /**
     * @param sPrereqDir the prerequisite configuration directory
     */
    public static void setPrereqLoc(String sPrereqDir)
    {
        // A null directory is ignored, and any value set earlier stays.
        if (sPrereqDir != null)
        {
            OiixInstallUtil.setOption(PREREQ_CONFIG_LOC, sPrereqDir);
        }
    }
}
