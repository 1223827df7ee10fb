/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.deinstallation;

import com.oracle.cie.gdr.Home;

/**
 * The deinstall engine of a home. The removal itself is done by the installer's deinstall phase.
 */
public class DeInstaller
{
  private final Home m_home;

  /** @param home the home components are removed from */
  public DeInstaller(Home home)
  {
    m_home = home;
  }

  /** @return the home components are removed from */
  public Home getHome()
  {
    return m_home;
  }
}
