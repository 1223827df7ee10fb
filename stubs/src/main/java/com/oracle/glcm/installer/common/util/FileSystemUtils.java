/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

import com.oracle.glcm.installer.common.exec.UnixOps;
import com.oracle.glcm.installer.common.iterator.CancelException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory creation and free-space queries.
 */
public class FileSystemUtils
{
  private FileSystemUtils()
  {
  }

  /**
   * The nearest existing directory at or above a path, or null.
   *
   * @param sPath the path
   * @return the existing file or directory
   */
  static File existingAncestor(String sPath)
  {
    File oFile = new File(sPath).getAbsoluteFile();
    while (oFile != null && !oFile.exists())
      oFile = oFile.getParentFile();
    return oFile;
  }

  /**
   * The space available to this user on the volume that holds a path (or would hold it, for a
   * path that does not exist yet), in bytes; -1 when no part of the path exists.
   *
   * @param sPath the path
   * @return the free bytes or -1
   */
  public static long getVolFreeSpace(String sPath)
  {
    if (sPath == null)
      return -1L;
    File oExisting = existingAncestor(sPath);
    return oExisting == null ? -1L : oExisting.getUsableSpace();
  }

  /**
   * Creates a directory with its missing parents. Each directory created gets the given owner
   * and group, when they are not null or empty.
   *
   * @param sDir the directory
   * @param sOwner the owner of the new directories, or null
   * @param sGroup the group of the new directories, or null
   * @throws IOException when a directory cannot be created, or its owner or group set
   * @throws CancelException when the volume is full, so nothing can be created
   */
  public static void mkdirs(String sDir, String sOwner, String sGroup)
      throws IOException, CancelException
  {
    File oDir = new File(sDir).getAbsoluteFile();
    if (oDir.isDirectory())
      return;
    List<File> vCreate = new ArrayList<File>();
    for (File f = oDir; f != null && !f.exists(); f = f.getParentFile())
      vCreate.add(0, f);
    for (File f : vCreate)
    {
      if (!f.mkdir() && !f.isDirectory())
      {
        if (getVolFreeSpace(f.getPath()) == 0L)
          throw new CancelException("No space left to create " + f.getPath());
        throw new IOException("Cannot create the directory " + f.getPath());
      }
      boolean bOwner = sOwner != null && !sOwner.isEmpty();
      boolean bGroup = sGroup != null && !sGroup.isEmpty();
      if (bOwner || bGroup)
      {
        try
        {
          UnixOps.changeOwnerAndGroup(f.getPath(), sOwner, sGroup);
        }
        catch (NativeException e)
        {
          throw new IOException(e.getMessage(), e);
        }
      }
    }
  }
}
