/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.installation;

import com.oracle.cie.gdr.external.InstallerSession;

/**
 * The session of installing one distribution into a home.
 */
public class DistributionInstallationSession implements InstallerSession
{
  private final Installer m_installer;
  private final ComponentLoader m_loader;

  /**
   * @param installer the installer the session belongs to
   * @param loader the components of the distribution
   */
  public DistributionInstallationSession(Installer installer, ComponentLoader loader)
  {
    m_installer = installer;
    m_loader = loader;
  }

  /** @return the installer the session belongs to */
  public Installer getInstaller()
  {
    return m_installer;
  }

  /** @return the components of the distribution */
  public ComponentLoader getComponentLoader()
  {
    return m_loader;
  }
}
