/*
 * Gathers the restart requests of several components into one object. The constructor records the
 * first request and addRebootInformation each later one, collecting trimmed commands, the asking
 * components and whether any of them wants the installer started again. reboot writes those
 * commands, followed by the session's on-reboot exit tools, one per line to the file named by
 * oracle.installer.exit_config_loc, and then restarts the machine when asked. setInstallSession
 * must be called before reboot for the session's tools to be included.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * A restart of the machine that components asked for, with the commands each of them wants run
 * after it. The commands are written to the file named by
 * <code>oracle.installer.exit_config_loc</code>, which the next installer run reads and runs.
 */
public class OiicInstallReboot
{
    private static final Logger _logger = Logger.getLogger(OiicInstallReboot.class.getName());

    private final String m_sMessage;
    /**
     * Holds only non-blank commands, while m_vComps gets an entry for every request, so the two
     * lists need not line up.
     */
    private final Vector<String> m_vCommands = new Vector<String>();
    private final Vector<String> m_vComps = new Vector<String>();
    private boolean m_bLaunchOUI = false;
    private OiicPullSession m_session = null;

    /**
     * @param sMessage the message shown to the user
     * @param sCommand the command to run after the restart, or null
     * @param sComp the component asking
     * @param iLaunch non-zero when the installer must be started again after the restart
     */
    public OiicInstallReboot(String sMessage, String sCommand, String sComp, int iLaunch)
    {
        m_sMessage = sMessage;
        addRebootInformation(sCommand, sComp, iLaunch);
    }

    /**
     * @param session the session that asked for the restart
     */
    public void setInstallSession(OiicPullSession session)
    {
        m_session = session;
    }

    /**
     * Adds another component's request.
     * @param sCommand the command to run after the restart, or null
     * @param sComp the component asking
     * @param iLaunch non-zero when the installer must be started again after the restart
     */
    public void addRebootInformation(String sCommand, String sComp, int iLaunch)
    {
        if (sCommand != null && sCommand.trim().length() > 0)
        {
            m_vCommands.addElement(sCommand.trim());
        }
        m_vComps.addElement(sComp);
        // OR-ed, so once any request asks for a new launch it stays true; for example, requests
        // with 0, 2 and 0 give true.
        m_bLaunchOUI |= (iLaunch != 0);
    }

    /**
     * @return the message shown to the user
     */
    public String getMessage()
    {
        return m_sMessage;
    }

    /**
     * @return whether the installer must be started again after the restart
     */
    public boolean isLaunchOUI()
    {
        return m_bLaunchOUI;
    }

    /**
     * @return the commands to run after the restart
     */
    public Vector<String> getCommands()
    {
        // A copy, so callers cannot change the stored commands.
        return new Vector<String>(m_vCommands);
    }

    /**
     * Saves the commands for the run after the restart and, when asked to, restarts the machine.
     * Nothing happens when a chained session follows.
     * @param bReboot whether to restart the machine now
     * @param bNextSession whether a chained session follows
     * @throws IOException when the commands cannot be saved or the restart cannot be started
     */
    public void reboot(boolean bReboot, boolean bNextSession) throws IOException
    {
        // When a chained session follows, the file is not written and the machine is not
        // restarted.
        if (bNextSession)
        {
            return;
        }
        Vector<String> vAll = new Vector<String>(m_vCommands);
        if (m_session != null && m_session.getOnRebootExitTools() != null)
        {
            vAll.addAll(m_session.getOnRebootExitTools());
        }
        String sExitToolsLoc = System.getProperty("oracle.installer.exit_config_loc");
        // The file is written only when the property holds a non-blank path and there is at least
        // one command; an existing file is overwritten, not appended to.
        if (sExitToolsLoc != null && sExitToolsLoc.trim().length() > 0 && !vAll.isEmpty())
        {
            File f = new File(sExitToolsLoc.trim());
            if (f.getParentFile() != null)
            {
                // The result of mkdirs is ignored; if the directory still does not exist, opening
                // the FileWriter throws IOException.
                f.getParentFile().mkdirs();
            }
            try (PrintWriter out = new PrintWriter(new FileWriter(f)))
            {
                for (String sCommand : vAll)
                {
                    out.println(sCommand);
                }
            }
            _logger.info("Commands to run after the restart saved in " + f);
        }
        if (!bReboot)
        {
            return;
        }
        String[] aCmd = OiixPlatform.isPlatInGroup(OiixPlatform.WINDOWS_GROUP, OiixPlatform.getCurrentPlatform())
                        ? new String[] { "shutdown", "/r", "/t", "0" }
                        : new String[] { "/sbin/shutdown", "-r", "now" };
        _logger.info("Restarting the machine, asked for by " + m_vComps);
        // start only launches the command and does not wait for it; a command that cannot be
        // started throws IOException to the caller.
        new ProcessBuilder(aCmd).inheritIO().start();
    }
}
