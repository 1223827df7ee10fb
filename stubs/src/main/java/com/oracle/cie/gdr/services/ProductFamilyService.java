/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.services;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.dao.di.DistributionInfo;
import com.oracle.cie.gdr.installation.Installer;
import com.oracle.cie.gdr.utils.GdrException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The product families of a home: each distribution recorded in the home's registry, and the one
 * being installed or cloned, by name with its version.
 */
public class ProductFamilyService
{
  private static final ProductFamilyService s_instance = new ProductFamilyService();

  /** @return the shared service */
  public static ProductFamilyService getInstance()
  {
    return s_instance;
  }

  /**
   * @param dist a distribution installed in the home
   * @param home the home
   * @return distribution name to version, the registry's first, then dist
   * @throws GdrException when the registry cannot be read
   */
  public Map<String, String> getFederatedOracleHomeProductFamiliesMap(DistributionInfo dist, Home home) throws GdrException
  {
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (home != null)
    {
      for (com.oracle.cie.gdr.dao.rgy.DistributionInfo d : home.getRegistry().getDistributions())
        m.put(d.getName(), d.getVersion());
    }
    if (dist != null)
      m.put(dist.getName(), dist.getVersion());
    return m;
  }

  /**
   * @param installer the installer of a distribution
   * @return the families of its home and its distribution
   * @throws GdrException when the registry cannot be read
   */
  public Map<String, String> getFederatedOracleHomeProductFamiliesMap(Installer installer) throws GdrException
  {
    return getFederatedOracleHomeProductFamiliesMap(installer.getDistribution(), installer.getHome());
  }
}
