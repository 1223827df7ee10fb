/*
 * Wraps the platform file-system work of the installer: permission and owner changes, symbolic
 * links, volume lookup, and free-space and location checks. Unix work goes to the native
 * OiipuUnixOps calls or to FileOps. Depending on the method, a native failure becomes a return
 * code, an IOException or an installer exception. The Windows-only queries give fixed answers or
 * errors here. checkWritablePath builds on validatePath, reusing its normalised path and its
 * nearest-existing-ancestor rule.
 */
package oracle.sysman.oii.oiip.oiipg;

import com.oracle.glcm.installer.common.util.FileOps;
import com.oracle.glcm.installer.common.util.FileSystemUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import oracle.sysman.oii.oiil.OiilNativeException;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;
import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * File-system operations of the installer that depend on the platform: modes, owners, links,
 * volumes, free space and the checks of a location to install into. On Unix they run through
 * OiipuUnixOps; the Windows-only ones (DLL versions, files in use) answer for Unix.
 */
public class OiipgFileSystem
{
  private static final Logger _logger = Logger.getLogger(OiipgFileSystem.class.getName());

  /** A file-system helper; the volume and home-location queries need an instance. */
  public OiipgFileSystem()
  {
  }

  // ------------------------------------------------------------- volumes and locations

  /**
   * Whether file names differ by case here (true on Unix, false on Windows).
   *
   * @return whether names are case sensitive
   */
  public static boolean isCaseSensitive()
  {
    // Compares two File objects that differ only in case; File.equals follows the platform's name
    // comparison, so the result reflects the platform, not a particular volume.
    return !new File("a").equals(new File("A"));
  }

  /**
   * The volume that holds a path: on Unix the mount point of the nearest existing part of the
   * path (the longest mounted prefix), on Windows its drive root. A path with no existing part
   * gives the root.
   *
   * @param sPath the path
   * @return the volume name
   */
  public String getVolumeName(String sPath)
  {
    File oFile = new File(sPath == null ? "" : sPath).getAbsoluteFile();
    // Walks up to the nearest existing ancestor. toRealPath needs an existing path and resolves
    // links, so a path under a symlink is matched to the volume it really lives on.
    while (oFile.getParentFile() != null && !oFile.exists())
      oFile = oFile.getParentFile();
    Path oReal;
    try
    {
      oReal = oFile.toPath().toRealPath();
    }
    catch (IOException e)
    {
      // If resolving fails, the unresolved normalised path is matched instead.
      oReal = oFile.toPath().toAbsolutePath().normalize();
    }
    // On any platform other than Unix the answer is the path's root, such as a drive root.
    if (oReal.getRoot() != null && !OiixPlatform.isUnix())
      return oReal.getRoot().toString();
    // Starts at the separator, so when nothing longer matches, or there is no volume list, the
    // root is returned.
    String sBest = File.separator;
    try
    {
      for (String sVol : OiipuUnixOps.ssGetVolList())
      {
        // Path.startsWith compares whole name elements: with volumes / and /u01, /u01/app/x lies
        // on /u01 while /u01x does not. The longest match wins, so nested mounts give the
        // innermost one.
        if (oReal.startsWith(Paths.get(sVol)) && sVol.length() > sBest.length())
          sBest = sVol;
      }
    }
    catch (OiilNativeException | InvalidPathException e)
    {
      _logger.fine("Volume list not available: " + e.getMessage());
    }
    return sBest;
  }

  /**
   * The absolute form of a default home location; a relative one is taken below the user's
   * home directory.
   *
   * @param sLoc the location
   * @return the absolute location
   */
  public String getDefHomeLocation(String sLoc)
  {
    File oLoc = new File(sLoc);
    // A relative location such as oracle becomes oracle under user.home; normalize removes . and
    // .. parts.
    if (!oLoc.isAbsolute())
      oLoc = new File(System.getProperty("user.home"), sLoc);
    return oLoc.toPath().normalize().toString();
  }

  /**
   * The directory for temporary files (java.io.tmpdir).
   *
   * @return the directory
   */
  public static String getTempLoc()
  {
    return System.getProperty("java.io.tmpdir");
  }

  /**
   * Checks that a string names a location: not empty and a valid path whose existing part is a
   * directory.
   *
   * @param sPath the location
   * @return the absolute, normalised location
   * @throws OiipgPathException when it does not
   */
  public static String validatePath(String sPath) throws OiipgPathException
  {
    if (sPath == null || sPath.trim().isEmpty())
      throw new OiipgPathException("No location is given.");
    Path oPath;
    try
    {
      // A relative path is resolved against the current directory before any check.
      oPath = Paths.get(sPath).toAbsolutePath().normalize();
    }
    catch (InvalidPathException e)
    {
      throw new OiipgPathException("The location " + sPath + " is not a valid path: " + e.getReason());
    }
    // Only the nearest existing ancestor is checked: /u01/new/dir passes when /u01 is a directory
    // but fails when /u01/new exists as a file.
    for (File f = oPath.toFile(); f != null; f = f.getParentFile())
    {
      if (f.exists())
      {
        if (!f.isDirectory())
          throw new OiipgPathException("The location " + sPath + " is not a directory: " + f
                                       + " is a file.");
        // Stops at the first existing part; a chain in which nothing exists passes.
        break;
      }
    }
    return oPath.toString();
  }

  /**
   * Checks that a location can be written: it is valid (see validatePath), and it is a writable
   * directory, or does not exist yet and its nearest existing parent is a writable directory.
   *
   * @param sPath the location
   * @return the absolute, normalised location
   * @throws OiipgPathException when it cannot be written
   */
  public static String checkWritablePath(String sPath) throws OiipgPathException
  {
    String sValid = validatePath(sPath);
    File oFile = new File(sValid);
    // Reaches the same nearest existing part that validatePath already found to be a directory.
    while (!oFile.exists())
      oFile = oFile.getParentFile();
    // Execute (search) permission is required as well as write, since on Unix new entries cannot
    // be made in a directory without both.
    if (!oFile.canWrite() || !oFile.canExecute())
      throw new OiipgPathException("The location " + sPath + " is not writable: no write permission on "
                                   + oFile + ".");
    return sValid;
  }

  /**
   * Whether the volume of a location has at least lBytes free; true when this cannot be told.
   *
   * @param lBytes the bytes needed
   * @param sLoc the location (it need not exist yet)
   * @return whether there is room
   */
  public static boolean isSpaceAvailable(long lBytes, String sLoc)
  {
    long lFree = FileSystemUtils.getVolFreeSpace(sLoc);
    // A negative free-space value means the space is unknown and lets the install go on. Example:
    // -1 gives true, and 500 bytes free for 1000 needed gives false.
    return lFree < 0 || lFree >= lBytes;
  }

  // ------------------------------------------------------------- files

  /**
   * Creates a directory with its parents.
   *
   * @param oDir the directory
   * @return true when it exists afterwards
   */
  public static boolean mkdirs(File oDir)
  {
    // mkdirs returns false when the directory already exists, so isDirectory makes an existing
    // directory count as success; an existing plain file still gives false.
    return oDir.mkdirs() || oDir.isDirectory();
  }

  /**
   * Has a file deleted when the installer exits (it could not be deleted now).
   *
   * @param oFile the file
   */
  public static void registerFileToDelete(File oFile)
  {
    _logger.fine("Deleting at exit: " + oFile);
    // Deletion happens only when the JVM exits normally.
    oFile.deleteOnExit();
  }

  /**
   * Sets the permissions of a file: an octal mode such as "0755", or a chmod mode such as "u+x".
   *
   * @throws IOException when they cannot be set
   */
  public static void setPermissions(String sFile, String sPerms) throws IOException
  {
    // Any non-zero result of changePermissions becomes an IOException.
    if (FileOps.changePermissions(sFile, sPerms) != 0)
      throw new IOException("Cannot set the permissions " + sPerms + " of " + sFile);
  }

  /**
   * Sets the owner and group of a file; a null or empty name leaves that part.
   *
   * @return 0
   * @throws IOException when they cannot be set
   */
  public static int chown(String sFile, String sOwner, String sGroup) throws IOException
  {
    try
    {
      OiipuUnixOps.chown(sFile, sOwner, sGroup);
      // Success always returns 0; a failure throws instead of returning a code.
      return 0;
    }
    catch (OiilNativeException e)
    {
      throw new IOException("Cannot change the owner of " + sFile + " to " + sOwner
                            + (sGroup == null ? "" : ":" + sGroup));
    }
  }

  /**
   * Sets the group of a file.
   *
   * @return 0, or -1 on failure
   */
  public static int changeGroup(String sFile, String sGroup)
  {
    return OiipuUnixOps.chgrp(sFile, sGroup);
  }

  /**
   * Sets the owner and group of a file.
   *
   * @return 0, or -1 on failure
   */
  public static int changeOwnerAndGroup(String sFile, String sOwner, String sGroup)
  {
    try
    {
      return OiipuUnixOps.changeOwnerAndGroup(sFile, sOwner, sGroup);
    }
    catch (OiilNativeException e)
    {
      // A native failure becomes -1, in the same code-returning style as changeGroup.
      return -1;
    }
  }

  /**
   * Runs a command line through the shell.
   *
   * @return its exit code, or -1 when it cannot be run
   */
  public static int sysFunction(String sCommand)
  {
    try
    {
      return OiipuUnixOps.sysFunction(sCommand);
    }
    catch (OiilNativeException e)
    {
      return -1;
    }
  }

  /**
   * Creates an empty file or sets the time of an existing one to now.
   *
   * @return 0, or -1 on failure
   * @throws OiipgMethodUnsupportedOnPlatformException on Windows
   */
  public static int touchFile(String sFile) throws OiipgMethodUnsupportedOnPlatformException
  {
    // The platform is checked before the native call, so on Windows no touch is attempted.
    if (!OiixPlatform.isUnix())
      throw new OiipgMethodUnsupportedOnPlatformException("touchFile");
    return OiipuUnixOps.touchFileFunction(sFile);
  }

  /**
   * The version text of a Windows DLL. There is no such resource on this platform.
   *
   * @throws OiilNativeException always, naming the file
   */
  public static String getDllVersion(String sFile) throws OiilNativeException
  {
    throw new OiilNativeException("No DLL version information on this platform: " + sFile);
  }

  /**
   * The fixed version information of a Windows DLL. There is none on this platform.
   *
   * @throws OiilNativeException always, naming the file
   */
  public static String getFixedDllVersion(String sFile) throws OiilNativeException
  {
    throw new OiilNativeException("No DLL version information on this platform: " + sFile);
  }

  /**
   * Whether a file is locked by a running program so that it cannot be replaced. Unix does not
   * lock files in use, so this is false for an existing file.
   *
   * @throws OiilNativeException when the file does not exist
   */
  public static boolean isFileInUse(String sFile) throws OiilNativeException
  {
    // The existence check is the only work: an existing file is never reported in use here, and a
    // missing one throws.
    if (!new File(sFile).exists())
      throw new OiilNativeException("No such file: " + sFile);
    return false;
  }

  // ------------------------------------------------------------- links

  /**
   * Deletes a symbolic link.
   *
   * @return 0, or -1 when it is no link or cannot be deleted
   */
  public static int deleteLink(String sLink)
  {
    return OiipuUnixOps.deleteLink(sLink);
  }

  /**
   * Whether a symbolic link exists at a path, whatever it points to.
   *
   * @throws OiipgInvalidLinkException when the name is empty or not a valid path
   * @throws OiipgLinkAccessException when the path cannot be examined
   */
  public static boolean linkExists(String sLink)
      throws OiipgLinkAccessException, OiipgInvalidLinkException
  {
    if (sLink == null || sLink.isEmpty())
      throw new OiipgInvalidLinkException("No link name is given.");
    try
    {
      // Paths.get is called only to reject a malformed name as OiipgInvalidLinkException before
      // the native check; its result is discarded.
      Paths.get(sLink);
      return OiipuUnixOps.linkExists(sLink);
    }
    catch (InvalidPathException e)
    {
      throw new OiipgInvalidLinkException("Not a valid link name: " + sLink);
    }
    catch (OiilNativeException e)
    {
      throw new OiipgLinkAccessException("Cannot examine the link " + sLink + ": " + e.getMessage());
    }
  }

  /**
   * Whether a symbolic link exists at a path and its target exists.
   */
  public static boolean validLinkExists(String sLink)
  {
    return OiipuUnixOps.validLinkExists(sLink);
  }
}
