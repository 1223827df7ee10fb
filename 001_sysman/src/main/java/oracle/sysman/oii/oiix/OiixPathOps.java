/*
 * Helpers for installer paths that accept '/' and '\\' alike. They work on strings alone, except
 * the canonical and absolute path methods, which go through File. lastSep and endsWithSep test
 * both separators. stripTrailingSep trims trailing separators but keeps a bare root. sepOf picks
 * the separator a path already uses, so joins stay consistent with it. getDiskSpaceString formats
 * byte counts for display.
 */
package oracle.sysman.oii.oiix;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Path helpers of the installer. Paths come in two forms: the standard form uses '/' on every
 * platform, the native form uses the separator of this machine. Both separators are understood
 * on input.
 */
public class OiixPathOps
{
  private OiixPathOps()
  {
  }

  private static int lastSep(String sPath)
  {
    // The later of the two separators, or -1 when neither appears.
    return Math.max(sPath.lastIndexOf('/'), sPath.lastIndexOf('\\'));
  }

  private static boolean endsWithSep(String sPath)
  {
    return sPath.endsWith("/") || sPath.endsWith("\\");
  }

  private static String stripTrailingSep(String sPath)
  {
    // Stops at length 1 or at a three-character drive root, so "/" and "C:\" survive while
    // "/opt//" becomes "/opt".
    while (sPath.length() > 1 && endsWithSep(sPath)
           && !(sPath.length() == 3 && sPath.charAt(1) == ':'))
      sPath = sPath.substring(0, sPath.length() - 1);
    return sPath;
  }

  /**
   * Joins a directory and a name with one separator (that of the directory when it has one, else
   * the native one). A null or empty part gives the other part.
   */
  public static String concatPath(String sDir, String sName)
  {
    if (sDir == null || sDir.length() == 0)
      return sName;
    if (sName == null || sName.length() == 0)
      return sDir;
    // Leading separators of the name are dropped so the join never doubles them. A name made only
    // of separators leaves the directory with one separator at its end.
    while (sName.length() > 0 && (sName.charAt(0) == '/' || sName.charAt(0) == '\\'))
      sName = sName.substring(1);
    if (endsWithSep(sDir))
      return sDir + sName;
    // Example: "/u01/app" and "bin" give "/u01/app/bin"; "C:\app" and "/bin" give "C:\app\bin".
    return sDir + sepOf(sDir) + sName;
  }

  private static char sepOf(String sPath)
  {
    boolean bSlash = sPath.indexOf('/') >= 0;
    boolean bBack = sPath.indexOf('\\') >= 0;
    // A path with both separators, or with none, gets the native one.
    if (bSlash && !bBack)
      return '/';
    if (bBack && !bSlash)
      return '\\';
    return File.separatorChar;
  }

  /**
   * The path with the separators of this machine; an http location is returned as given.
   */
  public static String getNativeForm(String sPath)
  {
    if (sPath == null || isHttpLocation(sPath))
      return sPath;
    // Both separators map to the native one, so on Windows "a/b" becomes "a\b".
    return sPath.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /**
   * The path with '/' as separator.
   */
  public static String getStandardForm(String sPath)
  {
    if (sPath == null)
      return null;
    return sPath.replace('\\', '/');
  }

  /**
   * The directory part of a path (a trailing separator ignored), the root kept as "/" or "C:\";
   * null when the path has no directory part.
   */
  public static String getParentDir(String sPath)
  {
    if (sPath == null)
      return null;
    sPath = stripTrailingSep(sPath);
    int i = lastSep(sPath);
    // Null for a plain name such as "file" and for a bare root, whose stripped form still ends in
    // its separator.
    if (i < 0 || (i == sPath.length() - 1))
      return null;
    // A separator at the start, or right after a drive letter, is kept: "/opt" gives "/" and
    // "C:\x" gives "C:\". Otherwise "/opt/app/" gives "/opt".
    if (i == 0 || (i == 2 && sPath.charAt(1) == ':'))
      return sPath.substring(0, i + 1);
    return sPath.substring(0, i);
  }

  /**
   * The last name of a path (a trailing separator ignored).
   */
  public static String getFileName(String sPath)
  {
    if (sPath == null)
      return null;
    sPath = stripTrailingSep(sPath);
    // With no separator the whole text is returned; "/" alone gives "".
    return sPath.substring(lastSep(sPath) + 1);
  }

  /**
   * The path ending with a separator (the one the path already uses, else the native one).
   */
  public static String directorify(String sPath)
  {
    if (sPath == null || sPath.length() == 0 || endsWithSep(sPath))
      return sPath;
    return sPath + sepOf(sPath);
  }

  /**
   * A byte count as megabytes: style 1 gives whole megabytes ("513MB"), style 2 two decimals
   * ("512.50MB") for figures that must not be rounded up.
   */
  public static String getDiskSpaceString(long lBytes, int iStyle)
  {
    // Example: 537395200 bytes is 512.5 MB. Style 2 floors to two decimals, "512.50MB", while any
    // other style rounds half up, "513MB". The decimal mark follows the default locale.
    double dMB = lBytes / (1024.0 * 1024.0);
    DecimalFormatSymbols oSym = DecimalFormatSymbols.getInstance(Locale.getDefault());
    if (iStyle == 2)
      return new DecimalFormat("0.00", oSym).format(Math.floor(dMB * 100) / 100) + "MB";
    return new DecimalFormat("0", oSym).format(Math.round(dMB)) + "MB";
  }

  /**
   * The canonical path (links resolved).
   */
  public static String getCanonicalPath(String sPath) throws IOException
  {
    return new File(sPath).getCanonicalPath();
  }

  /**
   * The absolute, normalised path with links left as they are.
   */
  public static String getUnexpandedCanonicalPath(String sPath) throws IOException
  {
    try
    {
      // normalize removes "." and ".." by name only, without reading links. An invalid path
      // becomes an IOException, so callers catch a single exception type.
      return new File(sPath).toPath().toAbsolutePath().normalize().toString();
    }
    catch (java.nio.file.InvalidPathException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * The canonical path of a file given as a path or a "file:" URL.
   */
  public static String getFileCanonicalPath(String sPath) throws IOException
  {
    if (sPath.startsWith("file:"))
    {
      try
      {
        // If the URI is malformed or File does not accept it, the "file:" prefix is dropped and
        // the rest treated as a path. For example, "file:/tmp/a b" has a space and becomes "/tmp/a
        // b".
        return new File(new java.net.URI(sPath)).getCanonicalPath();
      }
      catch (Exception e)
      {
        sPath = sPath.substring(5);
      }
    }
    return getCanonicalPath(sPath);
  }

  /**
   * The canonical path in native form; the absolute path where the file system can't tell.
   */
  public static String getNativeCanonicalPath(String sPath)
  {
    try
    {
      return getNativeForm(getCanonicalPath(sPath));
    }
    catch (IOException ioe)
    {
      // Used when canonicalisation throws; the result may then still hold ".." parts and links.
      return getNativeForm(getAbsolutePath(sPath));
    }
  }

  /**
   * The absolute path (not normalised).
   */
  public static String getAbsolutePath(String sPath)
  {
    return new File(sPath).getAbsolutePath();
  }

  /**
   * True for an http:// or https:// location.
   */
  public static boolean isHttpLocation(String sPath)
  {
    if (sPath == null)
      return false;
    // Lowercased with a fixed locale so the prefix test does not depend on the default locale;
    // leading blanks are ignored.
    String s = sPath.trim().toLowerCase(Locale.ENGLISH);
    return s.startsWith("http://") || s.startsWith("https://");
  }
}
