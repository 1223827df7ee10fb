/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.installation;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.cpd.Component;
import com.oracle.cie.gdr.dao.di.DistributionInfo;

import java.util.Collection;

/**
 * The install engine for one distribution into one home. The file copy itself is done by the
 * installer's own actions; the engine holds what is being installed.
 */
public class Installer
{
  private final Home m_home;
  private final DistributionInfo m_distribution;
  private final DistributionInstallationSession m_session;

  /**
   * @param home the target home
   * @param distribution the distribution being installed
   * @param components its components
   */
  public Installer(Home home, DistributionInfo distribution, Collection<Component> components)
  {
    m_home = home;
    m_distribution = distribution;
    m_session = new DistributionInstallationSession(this, new ComponentLoader(components));
  }

  /** @return the target home */
  public Home getHome()
  {
    return m_home;
  }

  /** @return the distribution being installed */
  public DistributionInfo getDistribution()
  {
    return m_distribution;
  }

  /** @return the installation session */
  public DistributionInstallationSession getSession()
  {
    return m_session;
  }
}
