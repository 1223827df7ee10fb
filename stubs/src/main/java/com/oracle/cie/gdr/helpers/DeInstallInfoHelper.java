/*
 * Stand-in for the distribution registry and install engine that hosts the NextGen installer
 * parts; no registry serves it. Only the members the project calls, written from their callers.
 */
package com.oracle.cie.gdr.helpers;

import com.oracle.cie.gdr.utils.GdrException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records files that component actions created outside the component's own file list, so a full
 * deinstall removes them too. The list of a component is
 * &lt;home&gt;/inventory/deinstall/&lt;name&gt;_&lt;version&gt;.lst, one path a line: relative to the home
 * for a file inside it (so a copy of the home lists its own files), else absolute.
 */
public class DeInstallInfoHelper
{
  private static final DeInstallInfoHelper s_instance = new DeInstallInfoHelper();

  /** @return the shared helper */
  public static DeInstallInfoHelper getInstance()
  {
    return s_instance;
  }

  /**
   * @param home the home
   * @param sName the component name
   * @param sVersion the component version
   * @return the file that lists the component's files to remove on deinstall
   */
  public static File getDeInstallInfoFile(File home, String sName, String sVersion)
  {
    return new File(new File(new File(home, "inventory"), "deinstall"), sName + "_" + sVersion + ".lst");
  }

  /**
   * @param home the home
   * @param sName the component name
   * @param sVersion the component version
   * @param files the files to record
   * @param bReplace true to replace the component's list, false to add to it
   * @throws GdrException when the list cannot be written
   */
  public synchronized void addExtraFilesToDeInstallInfo(File home, String sName, String sVersion, Collection<File> files,
                                                        boolean bReplace) throws GdrException
  {
    File list = getDeInstallInfoFile(home, sName, sVersion);
    try
    {
      Set<String> paths = new LinkedHashSet<String>();
      if (!bReplace && list.isFile())
        paths.addAll(Files.readAllLines(list.toPath(), StandardCharsets.UTF_8));
      Path homePath = home.getAbsoluteFile().toPath().normalize();
      for (File f : files)
      {
        Path p = f.getAbsoluteFile().toPath().normalize();
        paths.add(p.startsWith(homePath) ? homePath.relativize(p).toString() : p.toString());
      }
      list.getParentFile().mkdirs();
      Files.write(list.toPath(), new ArrayList<String>(paths), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new GdrException("Cannot write " + list, e);
    }
  }
}
