/*
 * Stand-in for the outside common utility class of the installer's host libraries, which no
 * registry serves: only the members the project calls, written from their callers.
 */
package com.oracle.cie.nextgen.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

public class Util
{
  /**
   * True for null, for "" and, when bTrim is set, for a string of white space only.
   */
  public static boolean isNullOrBlank(String s, boolean bTrim)
  {
    if (s == null)
      return true;
    return (bTrim ? s.trim() : s).isEmpty();
  }

  /**
   * True when a file or directory exists at the path; false for null.
   */
  public static boolean isFileExists(String sPath)
  {
    return sPath != null && new java.io.File(sPath).exists();
  }

  /**
   * The canonical form of the path; its absolute form where the file system can't tell.
   */
  public static String getCanonicalPath(String sPath)
  {
    java.io.File f = new java.io.File(sPath);
    try
    {
      return f.getCanonicalPath();
    }
    catch (java.io.IOException ioe)
    {
      return f.getAbsolutePath();
    }
  }

  /**
   * The elements joined with ",", the list form that is split again on ","; null for null.
   */
  public static String getString(Set<String> set)
  {
    if (set == null)
      return null;
    return String.join(",", set);
  }

  /** @return whether the array is null or empty */
  public static boolean isEmpty(Object[] array)
  {
    return array == null || array.length == 0;
  }

  /**
   * True for a null or empty collection.
   */
  public static boolean isEmpty(Collection<?> c)
  {
    return c == null || c.isEmpty();
  }

  /**
   * The properties read from the file.
   * @throws FileNotFoundException where the file is not given or cannot be opened
   */
  public static Properties getProperties(String sFile) throws IOException
  {
    if (sFile == null)
      throw new FileNotFoundException("No properties file given");
    Properties props = new Properties();
    try (InputStream is = new FileInputStream(sFile))
    {
      props.load(is);
    }
    return props;
  }
}
