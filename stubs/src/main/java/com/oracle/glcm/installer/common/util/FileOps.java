/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

import com.oracle.glcm.installer.common.exec.UnixOps;
import com.oracle.glcm.installer.common.iterator.CancelException;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File copy, permission and free-space helpers.
 * <p>
 * Progress: the members that take a listener accept any object with a public
 * {@code addBytes(int)} method; it is told each block of bytes written. Permissions are octal
 * strings ("0755" or "755"); other chmod modes ("u+x") go to the chmod command.
 */
public class FileOps
{
  private static final int BUF_SIZE = 64 * 1024;
  private static final Map<Class<?>, Method> s_oAddBytes = new ConcurrentHashMap<Class<?>, Method>();

  protected FileOps()
  {
  }

  // ---------------------------------------------------------------- progress

  /** Tells a listener that iBytes more bytes were written. */
  private static void addBytes(Object oListener, int iBytes)
  {
    if (oListener == null || iBytes <= 0)
      return;
    Method oMethod = s_oAddBytes.computeIfAbsent(oListener.getClass(), c ->
    {
      try
      {
        Method m = c.getMethod("addBytes", int.class);
        m.trySetAccessible();
        return m;
      }
      catch (NoSuchMethodException e)
      {
        throw new IllegalArgumentException("Progress listener without addBytes(int): " + c.getName());
      }
    });
    try
    {
      oMethod.invoke(oListener, Integer.valueOf(iBytes));
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Progress listener failed: " + e.getCause(), e);
    }
  }

  // ---------------------------------------------------------------- disk space

  /**
   * Checks that a location has room for nSize bytes.
   *
   * @param nSize the bytes needed
   * @param sLoc the file or directory to be written (it need not exist yet)
   * @throws CancelException when the volume has less space available
   */
  public static void validateDiskSpace(long nSize, String sLoc) throws CancelException
  {
    long lFree = FileSystemUtils.getVolFreeSpace(sLoc);
    if (lFree >= 0 && lFree < nSize)
      throw new CancelException("Not enough disk space for " + sLoc + ": " + nSize
                                + " bytes needed, " + lFree + " bytes available");
  }

  /**
   * As {@link #validateDiskSpace(long, String)}. There is no user to ask here, so the cancel
   * flag changes nothing: too little space always cancels.
   */
  public static void validateDiskSpace(long nSize, String sLoc, boolean bEnableCancel)
      throws CancelException
  {
    validateDiskSpace(nSize, sLoc);
  }

  /**
   * As {@link #validateDiskSpace(long, String)}. There is no user to ask here, so the cancel and
   * retry flags change nothing: too little space always cancels.
   */
  public static void validateDiskSpace(long nSize, String sLoc, boolean bEnableCancel,
                                       boolean bAskRetry) throws CancelException
  {
    validateDiskSpace(nSize, sLoc);
  }

  // ---------------------------------------------------------------- streams

  /**
   * Copies a stream to another until its end. A failed write on a volume that lacks room for the
   * block (plus 5 KB) cancels; the output stream stays open.
   *
   * @param oIn the input
   * @param oOut the output
   * @param sDest the file that oOut writes (for the space check)
   * @param bCloseInputStream whether to close oIn at the end
   * @param bIgnoreEOFExcpn whether an EOFException of the input ends the copy quietly
   * @param abBuffer the buffer to use (null for a new one)
   * @param iReadCapacity the most bytes read at a time
   */
  public static void copyStream(InputStream oIn, OutputStream oOut, String sDest,
                                boolean bCloseInputStream, boolean bIgnoreEOFExcpn,
                                byte[] abBuffer, int iReadCapacity)
      throws IOException, CancelException
  {
    copyStream(oIn, oOut, sDest, bCloseInputStream, null, bIgnoreEOFExcpn, abBuffer, iReadCapacity);
  }

  /**
   * As the form without listener; oListener (may be null) is told each block written.
   */
  public static void copyStream(InputStream oIn, OutputStream oOut, String sDest,
                                boolean bCloseInputStream, Object oListener,
                                boolean bIgnoreEOFExcpn, byte[] abBuffer, int iReadCapacity)
      throws IOException, CancelException
  {
    if (oIn == null || oOut == null)
      throw new IOException("Cannot copy to " + sDest + ": no " + (oIn == null ? "input" : "output") + " stream");
    byte[] abBuf = abBuffer != null && abBuffer.length > 0 ? abBuffer : new byte[BUF_SIZE];
    int iChunk = iReadCapacity > 0 ? Math.min(iReadCapacity, abBuf.length) : abBuf.length;
    try
    {
      while (true)
      {
        int iRead;
        try
        {
          iRead = oIn.read(abBuf, 0, iChunk);
        }
        catch (EOFException e)
        {
          if (bIgnoreEOFExcpn)
            break;
          throw e;
        }
        if (iRead < 0)
          break;
        try
        {
          oOut.write(abBuf, 0, iRead);
        }
        catch (IOException e)
        {
          long lFree = FileSystemUtils.getVolFreeSpace(sDest);
          if (sDest != null && lFree >= 0 && lFree < iRead + 5 * 1024L)
            validateDiskSpace(iRead + 5 * 1024L, sDest);
          throw e;
        }
        addBytes(oListener, iRead);
      }
    }
    finally
    {
      if (bCloseInputStream)
        oIn.close();
    }
  }

  /**
   * Copies a jar entry's stream to a file's stream, then optionally closes both, sets the file's
   * permissions, owner and group, and its modification time.
   *
   * @param lTimeStamp the modification time in ms (0 or less keeps the time of writing)
   * @param oListener told each block written, or null
   */
  public static void copyStreamFromJar(InputStream oIn, OutputStream oOut, String sDest,
                                       boolean bCloseStreams, boolean bSetPermissions,
                                       String sPerms, String sOwner, String sGroup,
                                       long lTimeStamp, Object oListener)
      throws IOException, CancelException
  {
    copyStream(oIn, oOut, sDest, false, oListener, false, null, BUF_SIZE);
    oOut.flush();
    if (bCloseStreams)
    {
      oIn.close();
      oOut.close();
    }
    if (bSetPermissions)
    {
      if (changePermissions(sDest, sPerms) != 0)
        throw new IOException("Cannot set the permissions " + sPerms + " of " + sDest);
      changeOwnership(sDest, sOwner, sGroup);
    }
    if (lTimeStamp > 0)
      setFileModifiedTime(sDest, lTimeStamp);
  }

  // ---------------------------------------------------------------- files

  /**
   * Copies a file; the copy keeps the permission bits of the source.
   *
   * @param sSource the file to copy
   * @param sDest the new file
   * @param bOverwrite whether an existing sDest is replaced (otherwise it is kept as it is)
   * @param bMkDirs whether missing parent directories of sDest are created
   * @throws IOException when the source is missing or the copy fails
   * @throws CancelException when the volume of sDest has not enough space
   */
  public static void copyFile(String sSource, String sDest, boolean bOverwrite, boolean bMkDirs)
      throws IOException, CancelException
  {
    copyFile(sSource, sDest, bOverwrite, bMkDirs, true, false, null, null, null, null, false, false);
  }

  /** As the 12-argument form, keeping no permissions and making no backup. */
  public static void copyFile(String sSource, String sDest, boolean bOverwrite, boolean bMkDirs,
                              boolean bSetPermissions, String sPerms, String sOwner,
                              String sGroup, Object oListener)
      throws IOException, CancelException
  {
    copyFile(sSource, sDest, bOverwrite, bMkDirs, false, bSetPermissions, sPerms, sOwner, sGroup,
             oListener, false, false);
  }

  /** As the 12-argument form, keeping no permissions. */
  public static void copyFile(String sSource, String sDest, boolean bOverwrite, boolean bMkDirs,
                              boolean bSetPermissions, String sPerms, String sOwner,
                              String sGroup, Object oListener, boolean bBackup)
      throws IOException, CancelException
  {
    copyFile(sSource, sDest, bOverwrite, bMkDirs, false, bSetPermissions, sPerms, sOwner, sGroup,
             oListener, bBackup, false);
  }

  /** As the 12-argument form, with owner or group failures reported. */
  public static void copyFile(String sSource, String sDest, boolean bOverwrite, boolean bMkDirs,
                              boolean bRetainPermissions, boolean bSetPermissions,
                              String sPerms, String sOwner, String sGroup, Object oListener,
                              boolean bBackup)
      throws IOException, CancelException
  {
    copyFile(sSource, sDest, bOverwrite, bMkDirs, bRetainPermissions, bSetPermissions, sPerms,
             sOwner, sGroup, oListener, bBackup, false);
  }

  /**
   * Copies a file.
   *
   * @param sSource the file to copy
   * @param sDest the new file
   * @param bOverwrite whether an existing sDest is replaced (otherwise it is kept as it is)
   * @param bMkDirs whether missing parent directories are created (with sOwner and sGroup)
   * @param bRetainPermissions whether sDest gets the permission bits of sSource
   * @param bSetPermissions whether sDest gets sPerms
   * @param sPerms the permissions to set
   * @param sOwner the owner of sDest, or null
   * @param sGroup the group of sDest, or null
   * @param oListener told each block written, or null
   * @param bBackup whether an existing sDest is first renamed to sDest + ".bak"
   * @param bIgnoreChownExcpn whether a failure to set owner or group is ignored
   * @throws IOException when the source is missing or the copy fails
   * @throws CancelException when the volume of sDest has not enough space
   */
  public static void copyFile(String sSource, String sDest, boolean bOverwrite, boolean bMkDirs,
                              boolean bRetainPermissions, boolean bSetPermissions,
                              String sPerms, String sOwner, String sGroup, Object oListener,
                              boolean bBackup, boolean bIgnoreChownExcpn)
      throws IOException, CancelException
  {
    File oSource = new File(sSource);
    File oDest = new File(sDest);
    if (!oSource.isFile())
      throw new FileNotFoundException("The file " + sSource + " does not exist");
    if (oDest.exists())
    {
      if (!bOverwrite)
        return;
      if (bBackup)
        Files.move(oDest.toPath(), new File(sDest + ".bak").toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
    }
    File oParent = oDest.getAbsoluteFile().getParentFile();
    if (bMkDirs && oParent != null && !oParent.isDirectory())
      FileSystemUtils.mkdirs(oParent.getPath(), sOwner, sGroup);
    validateDiskSpace(oSource.length(), sDest);
    try (InputStream oIn = new FileInputStream(oSource);
         OutputStream oOut = new FileOutputStream(oDest))
    {
      copyStream(oIn, oOut, sDest, false, oListener, false, null, BUF_SIZE);
    }
    if (bRetainPermissions)
    {
      try
      {
        UnixOps.chmod(sDest, UnixOps.getPermission(sSource));
      }
      catch (NativeException e)
      {
        throw new IOException(e.getMessage(), e);
      }
    }
    if (bSetPermissions && changePermissions(sDest, sPerms) != 0)
      throw new IOException("Cannot set the permissions " + sPerms + " of " + sDest);
    try
    {
      changeOwnership(sDest, sOwner, sGroup);
    }
    catch (IOException e)
    {
      if (!bIgnoreChownExcpn)
        throw e;
    }
  }

  /**
   * Copies a directory tree, replacing existing files. Permissions, times and symbolic links
   * are kept.
   *
   * @param oSource the directory to copy
   * @param oDest the copy (created when missing)
   * @throws IOException when the source is missing or a copy fails
   */
  public static void copyDir(File oSource, File oDest) throws IOException
  {
    copyDir(oSource, oDest, true);
  }

  /** As {@link #copyDir(File, File)} with path names. */
  public static void copyDir(String sSource, String sDest) throws IOException
  {
    copyDir(new File(sSource), new File(sDest), true);
  }

  /**
   * Copies a directory tree; permissions, times and symbolic links are kept.
   *
   * @param oSource the directory to copy
   * @param oDest the copy (created when missing)
   * @param bOverwrite whether existing files are replaced (otherwise they are kept)
   * @throws IOException when the source is missing or a copy fails
   */
  public static void copyDir(File oSource, File oDest, boolean bOverwrite) throws IOException
  {
    if (!oSource.isDirectory())
      throw new FileNotFoundException("The directory " + oSource + " does not exist");
    Path oFrom = oSource.toPath();
    Path oTo = oDest.toPath();
    if (oTo.toAbsolutePath().normalize().startsWith(oFrom.toAbsolutePath().normalize()))
      throw new IOException("Cannot copy " + oSource + " into itself (" + oDest + ")");
    copyTree(oFrom, oTo, bOverwrite);
  }

  private static void copyTree(Path oFrom, Path oTo, boolean bOverwrite) throws IOException
  {
    if (!Files.isDirectory(oTo))
      Files.createDirectories(oTo);
    try (java.util.stream.Stream<Path> oList = Files.list(oFrom))
    {
      for (Path oChild : (Iterable<Path>)oList::iterator)
      {
        Path oTarget = oTo.resolve(oChild.getFileName().toString());
        if (Files.isDirectory(oChild, LinkOption.NOFOLLOW_LINKS))
          copyTree(oChild, oTarget, bOverwrite);
        else if (bOverwrite || !Files.exists(oTarget, LinkOption.NOFOLLOW_LINKS))
          Files.copy(oChild, oTarget, StandardCopyOption.REPLACE_EXISTING,
                     StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS);
      }
    }
    try
    {
      Files.setPosixFilePermissions(oTo, Files.getPosixFilePermissions(oFrom));
    }
    catch (UnsupportedOperationException e)
    {
      // no POSIX permissions here
    }
  }

  // ---------------------------------------------------------------- attributes

  /**
   * Sets the permissions of a file: an octal mode ("0755", "755") through java.nio, any other
   * chmod mode ("u+x,g-w") through the chmod command. Null or "" changes nothing.
   *
   * @return 0 on success, otherwise -1 or chmod's exit code
   */
  public static int changePermissions(String sFile, String sPerms)
  {
    if (sPerms == null || sPerms.trim().isEmpty())
      return 0;
    String sMode = sPerms.trim();
    try
    {
      if (sMode.matches("[0-7]{1,4}"))
        return UnixOps.chmod(sFile, Integer.parseInt(sMode, 8));
      if (!new File(sFile).exists())
        return -1;
      return new ProcessBuilder("chmod", sMode, sFile).inheritIO().start().waitFor();
    }
    catch (NativeException | IOException e)
    {
      return -1;
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return -1;
    }
  }

  /**
   * Sets the owner and group of a file; a null or empty name leaves that part, and two of them
   * change nothing.
   *
   * @throws IOException when the change fails
   */
  public static void changeOwnership(String sFile, String sOwner, String sGroup) throws IOException
  {
    boolean bOwner = sOwner != null && !sOwner.isEmpty();
    boolean bGroup = sGroup != null && !sGroup.isEmpty();
    if (!bOwner && !bGroup)
      return;
    try
    {
      UnixOps.changeOwnerAndGroup(sFile, sOwner, sGroup);
    }
    catch (NativeException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * The permission bits of a file (0640 is 416).
   *
   * @throws IOException when the file is missing or cannot be read
   */
  public static int getPermission(String sFile) throws IOException
  {
    try
    {
      return UnixOps.getPermission(sFile);
    }
    catch (NativeException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Sets the modification time of a file; a negative time means now.
   *
   * @return whether it was set
   */
  public static boolean setFileModifiedTime(String sFile, long lTime)
  {
    return new File(sFile).setLastModified(lTime < 0 ? System.currentTimeMillis() : lTime);
  }

  /**
   * The permissions that shared libraries get where they are set explicitly ("0755").
   */
  public static String getExplicitLibPerms()
  {
    return "0755";
  }

  /**
   * The name parts that mark a shared library whose permissions are set explicitly.
   */
  public static String[] getExplicitLibExtns()
  {
    return new String[] { ".so", ".sl" };
  }
}
