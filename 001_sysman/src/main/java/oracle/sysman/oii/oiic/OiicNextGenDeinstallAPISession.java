package oracle.sysman.oii.oiic;

import com.oracle.cie.gdr.deinstallation.DeInstaller;

/**
 * A session that removes software as the actions phase sees it.
 */
public interface OiicNextGenDeinstallAPISession
{
    /** @return the remover of the distribution's components, or null */
    DeInstaller getDeinstaller();
}
