/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers. It does the work in Java (java.nio, /proc, and the
 * standard Unix commands id, chmod and sh) instead of a native library.
 */
package com.oracle.glcm.installer.common.exec;

import com.oracle.glcm.installer.common.util.NativeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unix operations: file modes, owners and links, shell commands, the user's id and groups, and
 * memory, CPU, swap and volume facts of this machine. Int results are 0 for success (or the
 * command's exit code) and -1 for failure.
 */
public class UnixOps
{
  private static final PosixFilePermission[] s_aoPermBits =
  {
    PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE,
    PosixFilePermission.OTHERS_READ, PosixFilePermission.GROUP_EXECUTE,
    PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
    PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE,
    PosixFilePermission.OWNER_READ
  };

  private UnixOps()
  {
  }

  // ---------------------------------------------------------------- helpers

  /** The permission set of the low nine bits of a mode. */
  private static Set<PosixFilePermission> toPermSet(int iMode)
  {
    Set<PosixFilePermission> oSet = EnumSet.noneOf(PosixFilePermission.class);
    for (int i = 0; i < 9; i++)
      if ((iMode & (1 << i)) != 0)
        oSet.add(s_aoPermBits[i]);
    return oSet;
  }

  /** Runs a command (no shell) and returns its standard output; null when it fails. */
  private static String output(String... asCmd)
  {
    try
    {
      Process oProc = new ProcessBuilder(asCmd).redirectErrorStream(false).start();
      oProc.getOutputStream().close();
      byte[] abOut = oProc.getInputStream().readAllBytes();
      oProc.getErrorStream().readAllBytes();
      return oProc.waitFor() == 0 ? new String(abOut, StandardCharsets.UTF_8).trim() : null;
    }
    catch (IOException e)
    {
      return null;
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      return null;
    }
  }

  /** The value of a "Name: value" line of a /proc file, or null. */
  private static String procField(String sFile, String sName)
  {
    try
    {
      for (String sLine : Files.readAllLines(Paths.get(sFile), StandardCharsets.UTF_8))
      {
        int i = sLine.indexOf(':');
        if (i > 0 && sLine.substring(0, i).trim().equals(sName))
          return sLine.substring(i + 1).trim();
      }
    }
    catch (IOException e)
    {
      // not available here
    }
    return null;
  }

  /** A /proc/meminfo value in kB, or -1. */
  private static long memInfoKB(String sName)
  {
    String sValue = procField("/proc/meminfo", sName);
    if (sValue == null)
      return -1L;
    try
    {
      return Long.parseLong(sValue.split("\\s+")[0]);
    }
    catch (NumberFormatException e)
    {
      return -1L;
    }
  }

  private static int exitCode(ProcessBuilder oBuilder) throws NativeException
  {
    try
    {
      return oBuilder.start().waitFor();
    }
    catch (IOException e)
    {
      throw new NativeException(e.getMessage(), e);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new NativeException("Interrupted: " + e.getMessage(), e);
    }
  }

  private static ProcessBuilder shell(String sCommand)
  {
    return new ProcessBuilder("/bin/sh", "-c", sCommand);
  }

  // ---------------------------------------------------------------- files

  /**
   * The mount points of this machine, from /proc/self/mounts (the file-system roots where there
   * is no /proc).
   *
   * @return the mount points in mount order
   * @throws NativeException when the list cannot be read
   */
  public static String[] ssGetVolList() throws NativeException
  {
    Path oMounts = Paths.get("/proc/self/mounts");
    if (!Files.isReadable(oMounts))
    {
      File[] aoRoots = File.listRoots();
      String[] asRoots = new String[aoRoots.length];
      for (int i = 0; i < aoRoots.length; i++)
        asRoots[i] = aoRoots[i].getPath();
      return asRoots;
    }
    try
    {
      List<String> vVols = new ArrayList<String>();
      for (String sLine : Files.readAllLines(oMounts, StandardCharsets.UTF_8))
      {
        String[] asCols = sLine.split(" ");
        if (asCols.length < 2)
          continue;
        // /proc writes space, tab, newline and backslash in octal escapes
        String sVol = asCols[1].replace("\\040", " ").replace("\\011", "\t")
            .replace("\\012", "\n").replace("\\134", "\\");
        if (!vVols.contains(sVol))
          vVols.add(sVol);
      }
      return vVols.toArray(new String[0]);
    }
    catch (IOException e)
    {
      throw new NativeException("Cannot read the volume list: " + e.getMessage(), e);
    }
  }

  /**
   * Sets the mode of a file. The mode is an int holding the octal bits (0755 is 493).
   * Permission bits go through java.nio; a mode with setuid, setgid or sticky bits goes
   * through the chmod command.
   *
   * @param sFile the file
   * @param iMode the mode bits
   * @return 0, or the chmod command's exit code
   * @throws NativeException when the file is missing or the mode cannot be set
   */
  public static int chmod(String sFile, int iMode) throws NativeException
  {
    Path oPath = Paths.get(sFile);
    if (!Files.exists(oPath, LinkOption.NOFOLLOW_LINKS))
      throw new NativeException("No such file: " + sFile);
    if ((iMode & ~0777) != 0)
      return exitCode(new ProcessBuilder("chmod", Integer.toOctalString(iMode & 07777), sFile));
    try
    {
      Files.setPosixFilePermissions(oPath, toPermSet(iMode));
      return 0;
    }
    catch (IOException | UnsupportedOperationException e)
    {
      throw new NativeException("Cannot change the mode of " + sFile + ": " + e, e);
    }
  }

  /**
   * Applies a chmod mode (octal, or symbolic such as "g+rw,o-rwx") to a path and everything
   * below it, through "chmod -R".
   *
   * @param sPath the file or directory
   * @param sPerm the mode
   * @return the exit code of chmod
   * @throws NativeException when chmod cannot be run
   */
  public static int chmodRecursive(String sPath, String sPerm) throws NativeException
  {
    return exitCode(new ProcessBuilder("chmod", "-R", sPerm, sPath).inheritIO());
  }

  /**
   * The permission bits of a file, setuid, setgid and sticky included (0640 is 416).
   *
   * @param sFile the file
   * @return the mode bits
   * @throws NativeException when the file is missing or cannot be read
   */
  public static int getPermission(String sFile) throws NativeException
  {
    Path oPath = Paths.get(sFile);
    try
    {
      Object oMode = Files.getAttribute(oPath, "unix:mode");
      return ((Integer)oMode).intValue() & 07777;
    }
    catch (UnsupportedOperationException | IllegalArgumentException e)
    {
      try
      {
        int iMode = 0;
        Set<PosixFilePermission> oSet = Files.getPosixFilePermissions(oPath);
        for (int i = 0; i < 9; i++)
          if (oSet.contains(s_aoPermBits[i]))
            iMode |= 1 << i;
        return iMode;
      }
      catch (IOException | UnsupportedOperationException e2)
      {
        throw new NativeException("Cannot read the mode of " + sFile + ": " + e2, e2);
      }
    }
    catch (IOException e)
    {
      throw new NativeException("Cannot read the mode of " + sFile + ": " + e, e);
    }
  }

  /**
   * Sets the owner and the group of a file; a null or empty name leaves that part as it is.
   *
   * @return 0
   * @throws NativeException when a name is unknown, the file is missing or the change is refused
   */
  public static int changeOwnerAndGroup(String sFile, String sOwner, String sGroup)
      throws NativeException
  {
    Path oPath = Paths.get(sFile);
    try
    {
      UserPrincipalLookupService oLookup = oPath.getFileSystem().getUserPrincipalLookupService();
      PosixFileAttributeView oView =
          Files.getFileAttributeView(oPath, PosixFileAttributeView.class);
      if (sOwner != null && !sOwner.isEmpty())
        oView.setOwner(oLookup.lookupPrincipalByName(sOwner));
      if (sGroup != null && !sGroup.isEmpty())
        oView.setGroup(oLookup.lookupPrincipalByGroupName(sGroup));
      return 0;
    }
    catch (IOException | UnsupportedOperationException | NullPointerException e)
    {
      throw new NativeException("Cannot change the owner of " + sFile + " to " + sOwner + ":"
                                + sGroup + ": " + e, e);
    }
  }

  /**
   * Sets the group of a file.
   *
   * @return 0, or -1 when the group is unknown or the change is refused
   */
  public static int chgrp(String sFile, String sGroup)
  {
    try
    {
      return changeOwnerAndGroup(sFile, null, sGroup);
    }
    catch (NativeException e)
    {
      return -1;
    }
  }

  /**
   * Creates a directory with its missing parents; each created directory gets the given owner
   * and group when asked.
   *
   * @return 0
   * @throws NativeException when a directory cannot be created or given its owner or group
   */
  public static int ssMkDir(String sPath, boolean bSetOwner, String sOwner, boolean bSetGroup,
                            String sGroup) throws NativeException
  {
    Path oPath = Paths.get(sPath).toAbsolutePath();
    List<Path> vCreated = new ArrayList<Path>();
    for (Path p = oPath; p != null && !Files.exists(p); p = p.getParent())
      vCreated.add(0, p);
    try
    {
      Files.createDirectories(oPath);
    }
    catch (IOException e)
    {
      throw new NativeException("Cannot create " + sPath + ": " + e, e);
    }
    for (Path p : vCreated)
      changeOwnerAndGroup(p.toString(), bSetOwner ? sOwner : null, bSetGroup ? sGroup : null);
    return 0;
  }

  /**
   * Creates the symbolic link sDest pointing to sSource.
   *
   * @return 0, or -1 on failure
   */
  public static int createLinkFunction(String sSource, String sDest)
  {
    try
    {
      Files.createSymbolicLink(Paths.get(sDest), Paths.get(sSource));
      return 0;
    }
    catch (IOException | UnsupportedOperationException e)
    {
      return -1;
    }
  }

  /**
   * Creates an empty file, or sets the modification time of an existing one to now.
   *
   * @return 0, or -1 on failure
   */
  public static int touchFileFunction(String sFile)
  {
    Path oPath = Paths.get(sFile);
    try
    {
      Files.createFile(oPath);
      return 0;
    }
    catch (FileAlreadyExistsException e)
    {
      try
      {
        Files.setLastModifiedTime(oPath, FileTime.fromMillis(System.currentTimeMillis()));
        return 0;
      }
      catch (IOException e2)
      {
        return -1;
      }
    }
    catch (IOException e)
    {
      return -1;
    }
  }

  /**
   * Deletes a symbolic link (never a plain file).
   *
   * @return 0, or -1 when it is no link or cannot be deleted
   */
  public static int deleteLink(String sLink)
  {
    Path oPath = Paths.get(sLink);
    if (!Files.isSymbolicLink(oPath))
      return -1;
    try
    {
      Files.delete(oPath);
      return 0;
    }
    catch (IOException e)
    {
      return -1;
    }
  }

  /**
   * Whether a symbolic link exists at the path, whatever it points to.
   *
   * @throws NativeException when the path cannot be examined
   */
  public static boolean linkExists(String sLink) throws NativeException
  {
    try
    {
      return Files.isSymbolicLink(Paths.get(sLink));
    }
    catch (SecurityException | java.nio.file.InvalidPathException e)
    {
      throw new NativeException("Cannot examine " + sLink + ": " + e, e);
    }
  }

  /**
   * Whether a symbolic link exists at the path and its target exists.
   */
  public static boolean validLinkExists(String sLink)
  {
    Path oPath = Paths.get(sLink);
    return Files.isSymbolicLink(oPath) && Files.exists(oPath);
  }

  // ---------------------------------------------------------------- commands

  /**
   * Runs a command line through /bin/sh; it shares this process's input and output.
   *
   * @return the exit code
   * @throws NativeException when the shell cannot be started
   */
  public static int sysFunction(String sCommand) throws NativeException
  {
    return exitCode(shell(sCommand).inheritIO());
  }

  /**
   * Runs a command line through /bin/sh with the C locale, so that its messages are in English.
   *
   * @return the exit code
   * @throws NativeException when the shell cannot be started
   */
  public static int sysFunctionEnglish(String sCommand) throws NativeException
  {
    ProcessBuilder oBuilder = shell(sCommand).inheritIO();
    Map<String, String> oEnv = oBuilder.environment();
    oEnv.put("LC_ALL", "C");
    oEnv.put("LANG", "C");
    return exitCode(oBuilder);
  }

  /**
   * Runs a command line through /bin/sh, feeding it from oIn (may be null) and copying its
   * output and error output to oOut and oErr (either may be null to drop it).
   *
   * @return the exit code
   * @throws NativeException when the shell cannot be started or the streams fail
   */
  public static int sysFunction(String sCommand, InputStream oIn, OutputStream oOut,
                                OutputStream oErr) throws NativeException
  {
    try
    {
      Process oProc = shell(sCommand).start();
      Thread oErrPump = pump(oProc.getErrorStream(), oErr);
      Thread oOutPump = pump(oProc.getInputStream(), oOut);
      try (OutputStream oStdin = oProc.getOutputStream())
      {
        if (oIn != null)
          oIn.transferTo(oStdin);
      }
      catch (IOException e)
      {
        // the command did not read all of its input
      }
      int iRc = oProc.waitFor();
      oErrPump.join();
      oOutPump.join();
      return iRc;
    }
    catch (IOException e)
    {
      throw new NativeException(e.getMessage(), e);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new NativeException("Interrupted: " + e.getMessage(), e);
    }
  }

  private static Thread pump(InputStream oFrom, OutputStream oTo)
  {
    Thread oThread = new Thread(() ->
    {
      try
      {
        if (oTo == null)
          oFrom.readAllBytes();
        else
        {
          oFrom.transferTo(oTo);
          oTo.flush();
        }
      }
      catch (IOException e)
      {
        // the process went away
      }
    });
    oThread.setDaemon(true);
    oThread.start();
    return oThread;
  }

  /**
   * Runs a (make) command line through /bin/sh, appending its output and error output to a log
   * file.
   *
   * @return the exit code, or -1 when it cannot be run
   */
  public static int executeMakeFile(String sCommand, String sLogFile)
  {
    File oLog = new File(sLogFile);
    try
    {
      return exitCode(shell(sCommand).redirectErrorStream(true)
                          .redirectOutput(ProcessBuilder.Redirect.appendTo(oLog)));
    }
    catch (NativeException e)
    {
      return -1;
    }
  }

  // ---------------------------------------------------------------- user and groups

  /**
   * The names of the groups of the current user, primary group first ("id -Gn"); read from
   * /proc/self/status and /etc/group when id is not available.
   *
   * @return the group names
   */
  public static String[] getUnixGroups()
  {
    String sOut = output("id", "-Gn");
    if (sOut != null && !sOut.isEmpty())
      return sOut.split("\\s+");
    List<String> vGroups = new ArrayList<String>();
    String sGids = procField("/proc/self/status", "Groups");
    if (sGids != null)
      for (String sGid : sGids.split("\\s+"))
        if (!sGid.isEmpty())
          vGroups.add(groupName(sGid));
    return vGroups.toArray(new String[0]);
  }

  private static String groupName(String sGid)
  {
    try
    {
      for (String sLine : Files.readAllLines(Paths.get("/etc/group"), StandardCharsets.UTF_8))
      {
        String[] asCols = sLine.split(":");
        if (asCols.length > 2 && asCols[2].equals(sGid))
          return asCols[0];
      }
    }
    catch (IOException e)
    {
      // no group file
    }
    return sGid;
  }

  /**
   * The primary group of a user ("id -gn user"); null when the user is unknown.
   */
  public static String ssgetCurrentGroupOfUserux(String sUser)
  {
    return sUser == null ? output("id", "-gn") : output("id", "-gn", sUser);
  }

  /**
   * The group that is active for a user: for the user running this process its effective group,
   * for another user that user's primary group; null when unknown.
   */
  public static String ssgetCurrentActiveUserGroupux(String sUser)
  {
    if (sUser == null || sUser.equals(ssgetUidNameux()))
      return output("id", "-gn");
    return output("id", "-gn", sUser);
  }

  /**
   * The name of the user running this process.
   */
  public static String ssgetUidNameux()
  {
    String sName = output("id", "-un");
    return sName != null ? sName : System.getProperty("user.name");
  }

  /**
   * The real user id of this process, from /proc/self/status ("id -u" elsewhere); -1 when
   * unknown.
   */
  public static int ssgetUidux()
  {
    String sUid = procField("/proc/self/status", "Uid");
    if (sUid == null)
      sUid = output("id", "-u");
    try
    {
      return sUid == null ? -1 : Integer.parseInt(sUid.split("\\s+")[0]);
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  // ---------------------------------------------------------------- machine

  /**
   * The physical memory of this machine in bytes (MemTotal of /proc/meminfo); -1 when unknown.
   */
  public static long ssGetTotalPhysicalMemoryux()
  {
    long lKB = memInfoKB("MemTotal");
    return lKB < 0 ? -1L : lKB * 1024L;
  }

  /**
   * The physical memory available for new work in bytes (MemAvailable of /proc/meminfo, or
   * MemFree on older kernels); -1 when unknown.
   */
  public static long ssGetAvailablePhysicalMemoryux()
  {
    long lKB = memInfoKB("MemAvailable");
    if (lKB < 0)
      lKB = memInfoKB("MemFree");
    return lKB < 0 ? -1L : lKB * 1024L;
  }

  /**
   * The clock speed of the first CPU in MHz ("cpu MHz" of /proc/cpuinfo, else the maximum
   * frequency of cpu0 in /sys); -1 when unknown.
   */
  public static long ssGetCPUSpeedux()
  {
    String sMHz = procField("/proc/cpuinfo", "cpu MHz");
    try
    {
      if (sMHz != null)
        return (long)Double.parseDouble(sMHz);
      Path oFreq = Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
      if (Files.isReadable(oFreq))
        return Long.parseLong(Files.readString(oFreq).trim()) / 1000L;
    }
    catch (IOException | NumberFormatException e)
    {
      // unknown
    }
    return -1L;
  }

  /**
   * The configured swap space in MB (SwapTotal of /proc/meminfo); -1 when unknown.
   */
  public static long ssGetSwapSpaceux()
  {
    long lKB = memInfoKB("SwapTotal");
    return lKB < 0 ? -1L : lKB / 1024L;
  }
}
