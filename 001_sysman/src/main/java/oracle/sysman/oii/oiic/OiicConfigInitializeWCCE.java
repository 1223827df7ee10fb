/*
 * Runs one wizard step after installation. It asks a configuration context whether configuration
 * may start, and when it may and no chained session follows, it sets the flag for generating the
 * install-done file. The context is made in initialize, or on the first forward run if initialize
 * did not make it, and getConfigContext returns it until dispose drops it.
 */
package oracle.sysman.oii.oiic;

import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbEndIterateException;
import oracle.sysman.oii.oiif.oiifb.OiifbWizOperation;

/**
 * Decides after the install whether the configuration of the installed components can start:
 * their inventory entries are saved and their dependees are installed. When it can and no chained
 * session follows, the install is marked done for configuration.
 */
public class OiicConfigInitializeWCCE implements OiifbWizOperation
{
    private static final Logger _logger = Logger.getLogger(OiicConfigInitializeWCCE.class.getName());

    private final OiicPullSession m_session;
    /**
     * Null before initialize and after dispose; doOperation recreates it when needed.
     */
    private OiicConfigContext m_configContext = null;

    /**
     * @param session the session that installed
     */
    public OiicConfigInitializeWCCE(OiicPullSession session)
    {
        m_session = session;
    }

    /** Creates the configuration context. */
    public void initialize() throws OiifbEndIterateException
    {
        m_configContext = new OiicConfigContext();
    }

    /**
     * Makes the decision.
     * @return 1 when going back, else 0
     */
    public int doOperation(boolean isBack) throws OiifbEndIterateException
    {
        if (isBack)
        {
            // Going back does no work and always leaves the step backward.
            return 1;
        }
        if (m_configContext == null)
        {
            m_configContext = new OiicConfigContext();
        }
        boolean bCanConfigure = m_configContext.canProceedForConfiguration(m_session);
        _logger.info("Configuration can " + (bCanConfigure ? "" : "not ") + "proceed");
        // When a next session exists, the flag stays unset even if configuration can proceed.
        if (bCanConfigure && !OiicConfigContext.isNextSessionExist(m_session))
        {
            m_configContext.setInstallDoneFileGenFlag(true);
        }
        // Always 0 going forward: the decision only sets a flag and never stops the wizard.
        return 0;
    }

    /**
     * @return the configuration context, or null before the step ran
     */
    public OiicConfigContext getConfigContext()
    {
        return m_configContext;
    }

    /** Releases the configuration context. */
    public void dispose()
    {
        m_configContext = null;
    }
}
