package oracle.sysman.oii.oiic;

import com.oracle.cie.gdr.installation.Installer;

/**
 * An install session as the actions phase sees it.
 */
public interface OiicNextGenInstallAPISession
{
    /** @return the number of components the session installs */
    int getTotalComps();

    /** @return the installer of the distribution being installed, or null */
    Installer getNextGenInstaller();
}
