/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.deinstallation;

import com.oracle.cie.gdr.Home;
import com.oracle.cie.gdr.helpers.DeInstallInfoHelper;
import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The deinstall engine of a home: it removes the files recorded for a component's deinstall
 * (DeInstallInfoHelper). Undoing the component's actions and its inventory entry is left to the
 * installer's deinstall phase.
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

  /**
   * Removes the files and directories recorded for the component inside this home (relative
   * paths are taken against it), last recorded first (a directory only once empty), then the
   * directories inside the home left empty, then the record (and its directory once empty).
   * @param sName the component name
   * @param sVersion the component version
   * @return the recorded paths that are still there, those outside the home among them
   * @throws GdrException when the record cannot be read
   */
  public List<File> removeComponentFiles(String sName, String sVersion) throws GdrException
  {
    File home = m_home.getLocation();
    File list = DeInstallInfoHelper.getDeInstallInfoFile(home, sName, sVersion);
    List<File> left = new ArrayList<File>();
    if (!list.isFile())
      return left;
    List<String> paths;
    try
    {
      paths = new ArrayList<String>(Files.readAllLines(list.toPath(), StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      throw new GdrException("Cannot read " + list, e);
    }
    Collections.reverse(paths);
    Path homePath = home.getAbsoluteFile().toPath().normalize();
    for (String sPath : paths)
    {
      // A relative path is taken against this home; a path outside the home is never removed.
      Path p = homePath.resolve(sPath).normalize();
      File f = p.toFile();
      if (!p.startsWith(homePath))
        left.add(f);
      else if (f.delete() || !f.exists())
      {
        File dir = f.getAbsoluteFile().getParentFile();
        while (dir != null && dir.toPath().startsWith(home.toPath()) && !dir.equals(home) && dir.delete())
          dir = dir.getParentFile();
      }
      else
        left.add(f);
    }
    list.delete();
    list.getParentFile().delete();
    return left;
  }
}
