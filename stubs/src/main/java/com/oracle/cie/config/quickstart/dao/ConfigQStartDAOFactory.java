/*
 * Stand-in for the configuration quick-start library that the NextGen quick start loads by name
 * from <home>/oracle_common/modules/features/cieCfg_wls_lib.jar; no registry serves it.
 * Only the members the project calls, written from their callers.
 */
package com.oracle.cie.config.quickstart.dao;

import java.io.IOException;

/**
 * Creates the quick-start access object of a home and a quick-start file.
 */
public class ConfigQStartDAOFactory
{
  private ConfigQStartDAOFactory()
  {
  }

  /**
   * @param sOracleHome the home
   * @param sQuickStartFile the quick-start file
   * @return its access object
   * @throws IOException when the file cannot be read or lacks a setting
   */
  public static ConfigQStartDAO getConfigQStartDAO(String sOracleHome, String sQuickStartFile) throws IOException
  {
    return new ConfigQStartDAO(sOracleHome, sQuickStartFile);
  }
}
