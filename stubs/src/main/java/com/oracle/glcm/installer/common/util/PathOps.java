/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

import java.io.File;

/**
 * Path string helpers that accept both '/' and '\' as separators.
 */
public class PathOps
{
  private PathOps()
  {
  }

  private static boolean isSep(char c)
  {
    return c == '/' || c == '\\';
  }

  /**
   * Joins a directory and a name with one separator; a null or empty part gives the other part.
   *
   * @param sDir the directory
   * @param sName the name below it
   * @return the joined path
   */
  public static String concatPath(String sDir, String sName)
  {
    if (sDir == null || sDir.isEmpty())
      return sName;
    if (sName == null || sName.isEmpty())
      return sDir;
    int i = 0;
    while (i < sName.length() && isSep(sName.charAt(i)))
      i++;
    sName = sName.substring(i);
    if (isSep(sDir.charAt(sDir.length() - 1)))
      return sDir + sName;
    char cSep = sDir.indexOf('\\') >= 0 && sDir.indexOf('/') < 0 ? '\\'
        : sDir.indexOf('/') >= 0 && sDir.indexOf('\\') < 0 ? '/' : File.separatorChar;
    return sDir + cSep + sName;
  }

  /**
   * The path with this machine's separator; null for null.
   *
   * @param sPath the path
   * @return the native form
   */
  public static String getNativeForm(String sPath)
  {
    if (sPath == null)
      return null;
    return sPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /**
   * The directory part of a path (a trailing separator ignored); the root stays the root; null
   * when there is no directory part.
   *
   * @param sPath the path
   * @return the parent directory or null
   */
  public static String getParentDir(String sPath)
  {
    if (sPath == null)
      return null;
    int iEnd = sPath.length();
    while (iEnd > 1 && isSep(sPath.charAt(iEnd - 1)))
      iEnd--;
    sPath = sPath.substring(0, iEnd);
    int i = Math.max(sPath.lastIndexOf('/'), sPath.lastIndexOf('\\'));
    if (i < 0 || i == sPath.length() - 1)
      return null;
    if (i == 0 || (i == 2 && sPath.charAt(1) == ':'))
      return sPath.substring(0, i + 1);
    return sPath.substring(0, i);
  }
}
