/*
 * Walks from the installer's session wrapper to its current session, then to that session's
 * NextGen installer and its installation session. It throws NextGenInstallerException at the first
 * missing link and never returns null.
 */
package oracle.sysman.nextgen.factory;

import com.oracle.cie.gdr.external.InstallerSession;
import com.oracle.cie.gdr.installation.Installer;

import oracle.sysman.nextgen.NextGenInstallerException;
import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiic.OiicNextGenInstallAPISession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionWrapper;

/**
 * Gives the distribution installation session of the running NextGen install.
 */
public class GdrSessionFactory
{
  private GdrSessionFactory()
  {
  }

  /**
   * @return the installation session of the NextGen installer of the current install session
   * @throws NextGenInstallerException when no NextGen install session runs or its installer has
   *           no session
   */
  public static InstallerSession getGdrInstallSession() throws NextGenInstallerException
  {
    OiicSessionWrapper oWrapper = OiicInstaller.getSessionWrapper();
    // A missing wrapper gives a null session, which fails the instanceof test below. So one error
    // covers no wrapper, no current session, and a session of another kind.
    OiicPullSession oSession = (oWrapper == null) ? null : oWrapper.getCurSession();
    if (!(oSession instanceof OiicNextGenInstallAPISession))
      throw new NextGenInstallerException("No NextGen install session is running.");
    Installer oInstaller = ((OiicNextGenInstallAPISession)oSession).getNextGenInstaller();
    // A null installer and an installer without a session end in the same error.
    InstallerSession oGdrSession = (oInstaller == null) ? null : oInstaller.getSession();
    if (oGdrSession == null)
      throw new NextGenInstallerException("The NextGen installer has no installation session.");
    return oGdrSession;
  }
}
