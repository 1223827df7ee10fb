/*
 * Wizard step that, going forward, runs the script named by POST_INSTALL_SCRIPT in oraparam.ini
 * and waits for it to end. It resolves the script against ORACLE_HOME. When the progress listener
 * supports phases, the run is wrapped in the post-install-scripts phase. Any failure goes to the
 * interface manager's showError instead of being thrown here.
 */
package oracle.sysman.oii.oiic;

import com.oracle.cie.nextgen.common.ini.DefaultOraparamIni;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiif.oiifr.OiifrProgressPhases;
import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * Runs the post-install script that oraparam.ini names (POST_INSTALL_SCRIPT) in the home;
 * a relative script path is taken relative to the home. A failing script is reported as an
 * error.
 */
public class OiicNextGenPostInstallScriptWCCE implements OiifbWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiicNextGenPostInstallScriptWCCE.class.getName());

    private final OiicSessionContext m_ctx;

    /**
     * @param ctx the session's variables
     */
    public OiicNextGenPostInstallScriptWCCE(OiicSessionContext ctx)
    {
        m_ctx = ctx;
    }

    /** Nothing to prepare. */
    public void initialize() throws OiifbEndIterateException
    {
    }

    /**
     * Runs the script and waits for it.
     * @return 1 when going back, else 0
     * @throws OiifbEndIterateException when the script fails in silent mode
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        if (isBack)
        {
            return 1;
        }
        String sScript = DefaultOraparamIni.getOraparamProfileString("POST_INSTALL_SCRIPT", null);
        String sHome = (String) m_ctx.getVarValue("ORACLE_HOME");
        // With no script configured or no ORACLE_HOME variable, the step does nothing and returns
        // 0.
        if (sScript == null || sScript.trim().length() == 0 || sHome == null)
        {
            return 0;
        }
        File fScript = new File(sScript.trim());
        // A relative path is joined to the home, so 'bin/post.sh' with home /u01/oh runs
        // /u01/oh/bin/post.sh.
        if (!fScript.isAbsolute())
        {
            fScript = new File(sHome, sScript.trim());
        }
        OiicSessionInterfaceManager osim = OiicSessionInterfaceManager.getInterfaceManager();
        OiixProgressListener listener = osim.getProgressListener();
        // Phase events are sent only when the listener is an OiifrProgressActionListener;
        // otherwise the script runs without them.
        OiifrProgressActionListener phaseListener = (listener instanceof OiifrProgressActionListener)
                                                    ? (OiifrProgressActionListener) listener : null;
        if (phaseListener != null)
        {
            phaseListener.onStartPhase(OiifrProgressPhases.POST_INSTALL_SCRIPTS_PHASE);
        }
        String sError = null;
        try
        {
            // The script runs in the home with ORACLE_HOME in its environment. Stderr is merged
            // into stdout, which goes to the installer's own output, so no pipe is left to fill up
            // while waitFor blocks.
            ProcessBuilder pb = new ProcessBuilder(fScript.getPath());
            pb.directory(new File(sHome));
            pb.environment().put("ORACLE_HOME", sHome);
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            int iExit = pb.start().waitFor();
            _logger.info("Post-install script " + fScript + " ended with " + iExit);
            // Any nonzero exit code counts as failure; zero leaves sError null.
            if (iExit != 0)
            {
                sError = "The post-install script " + fScript + " failed with exit code " + iExit;
            }
        }
        catch (IOException e)
        {
            sError = "The post-install script " + fScript + " could not be run: " + e.getMessage();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that waitFor cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            sError = "The post-install script " + fScript + " was interrupted";
        }
        // The phase is closed before the error is shown, even when the script failed.
        if (phaseListener != null)
        {
            phaseListener.onDonePhase(OiifrProgressPhases.POST_INSTALL_SCRIPTS_PHASE);
        }
        if (sError != null)
        {
            osim.showError(sError);
        }
        // Returns 0 whether or not the script succeeded, unless showError itself throws.
        return 0;
    }

    /** Nothing to release. */
    public void dispose()
    {
    }
}
