/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr;

import com.oracle.cie.gdr.dao.rgy.Registry;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A home known to the registry. There is one object per canonical path.
 */
public class Home
{
  private static final Map<String, Home> s_homes = new HashMap<String, Home>();

  private final File m_location;

  private Home(File location)
  {
    m_location = location;
  }

  /**
   * @param location the home directory
   * @return the home object of the directory
   * @throws GdrException when the directory does not exist or its path cannot be resolved
   */
  public static synchronized Home getHome(File location) throws GdrException
  {
    if (location == null || !location.isDirectory())
      throw new GdrException("Not a home directory: " + location);
    String sKey;
    try
    {
      sKey = location.getCanonicalPath();
    }
    catch (IOException e)
    {
      throw new GdrException("Cannot resolve " + location, e);
    }
    Home oHome = s_homes.get(sKey);
    if (oHome == null)
    {
      oHome = new Home(new File(sKey));
      s_homes.put(sKey, oHome);
    }
    return oHome;
  }

  /** @return the home directory */
  public File getLocation()
  {
    return m_location;
  }

  /**
   * @return the registry of the home, read from {@link Registry#getRegistryFile(File)}
   * @throws GdrException when the registry file cannot be read
   */
  public Registry getRegistry() throws GdrException
  {
    return Registry.load(Registry.getRegistryFile(m_location));
  }
}
