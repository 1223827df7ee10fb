/*
 * A process-wide singleton collects four path sets as the install runs: copied files, created
 * directories, directories to remove, and excludes. updateListFiles resolves them against a home
 * and drops paths outside it or under an exclude. It sorts each recorded path by whether it still
 * exists here and writes five list files, which copyFilesToCentralInv copies into the inventory
 * logs. The static record methods and the synchronized instance methods lock the same singleton,
 * so recording from several threads is serialized. The list directory is chosen on first use and
 * kept for the life of the process.
 */
package oracle.sysman.oii.oiip.oiipg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Records what an install does to a home so that the remote nodes of a cluster can be
 * brought to the same state file by file (the RAC list files): files copied, directories created,
 * files and directories removed, and paths left out of every copy. Each list is written to its
 * list file, one absolute path a line, by updateListFiles.
 */
public class OiipgClusterLogger
{
  private static final Logger _logger = Logger.getLogger(OiipgClusterLogger.class.getName());

  /**
   * Created lazily under the class lock by getClusterLogger and never replaced.
   */
  private static OiipgClusterLogger s_clusterLogger = null;

  /**
   * LinkedHashSet drops a path recorded twice and keeps first-recorded order, which is the order
   * written to the list files.
   */
  private final LinkedHashSet<String> m_copyFiles = new LinkedHashSet<String>();
  private final LinkedHashSet<String> m_dirs = new LinkedHashSet<String>();
  private final LinkedHashSet<String> m_rmdirs = new LinkedHashSet<String>();
  /**
   * Entries may be relative to the home; they are resolved only in updateListFiles, so one entry
   * applies to whichever home is written.
   */
  private final LinkedHashSet<String> m_excludes = new LinkedHashSet<String>();
  /**
   * Set once by getListFile; while it is still null no list file path has been handed out, which
   * resetListFiles relies on.
   */
  private File m_listDir = null;

  private OiipgClusterLogger()
  {
  }

  /**
   * The one logger of the installer.
   *
   * @return the logger
   */
  public static synchronized OiipgClusterLogger getClusterLogger()
  {
    if (s_clusterLogger == null)
    {
      s_clusterLogger = new OiipgClusterLogger();
    }
    return s_clusterLogger;
  }

  /**
   * Records a directory the install created.
   *
   * @param sDir the directory
   */
  public static void logDirCommands(String sDir)
  {
    OiipgClusterLogger logger = getClusterLogger();
    // Locks the singleton instance, the same monitor its synchronized instance methods take.
    synchronized (logger)
    {
      logger.m_dirs.add(sDir);
    }
  }

  /**
   * Records a file the install copied.
   *
   * @param sFile the file
   */
  public static void logCopyFile(String sFile)
  {
    OiipgClusterLogger logger = getClusterLogger();
    synchronized (logger)
    {
      logger.m_copyFiles.add(sFile);
    }
  }

  /**
   * Records a directory tree to remove from the nodes (such as a whole home on deinstall).
   *
   * @param sDir the directory
   */
  public static void logRmdirCommands(String sDir)
  {
    OiipgClusterLogger logger = getClusterLogger();
    synchronized (logger)
    {
      logger.m_rmdirs.add(sDir);
    }
  }

  /**
   * Empties the copy and directory lists and the list files they give; the exclude list stays.
   */
  public synchronized void resetListFiles()
  {
    m_copyFiles.clear();
    m_dirs.clear();
    m_rmdirs.clear();
    // No list file exists before the list directory is set.
    if (m_listDir == null)
    {
      return;
    }
    try
    {
      // The exclude list file is not deleted, matching the exclude set surviving the reset.
      for (String sFile : new String[] { getCopyListFile(), getDirListFile(), getRemoveListFile(), getRmdirListFile() })
      {
        // A file already missing is no error; an IOException stops the remaining deletions and is
        // only logged.
        Files.deleteIfExists(new File(sFile).toPath());
      }
    }
    catch (IOException e)
    {
      _logger.warning(e.getMessage());
    }
  }

  /**
   * Adds the paths listed in a file (one a line, absolute or relative to the home) to the exclude
   * list. Blank lines and lines starting with # are skipped.
   *
   * @param sFile the exclude file
   * @throws IOException when it cannot be read
   */
  public synchronized void updateExcludeListFromFile(String sFile) throws IOException
  {
    // readAllLines reads the whole file first, so malformed UTF-8 throws before any line is added.
    for (String sLine : Files.readAllLines(new File(sFile).toPath(), StandardCharsets.UTF_8))
    {
      sLine = sLine.trim();
      // Lines are trimmed first, so an indented # line is also skipped.
      if (sLine.length() > 0 && !sLine.startsWith("#"))
      {
        m_excludes.add(sLine);
      }
    }
  }

  /**
   * Excludes the node-specific properties of an existing home's inventory, which record the node
   * itself, so each node keeps its own.
   *
   * @param sHomeLoc the home
   */
  public synchronized void updateExcludeListFileForHomeInv(String sHomeLoc)
  {
    // The path may be absolute or relative as that call returns it; updateListFiles resolves
    // either against the home.
    m_excludes.add(OiiiInstallAreaControl.getOHPropertiesFileLoc(sHomeLoc));
  }

  /**
   * Excludes the home's configuration tool logs, which each node writes for itself.
   *
   * @param sHomeLoc the home
   */
  public synchronized void updateExcludeListFileForConfig(String sHomeLoc)
  {
    // Excluding the directory excludes everything under it, since isExcluded tests by path prefix.
    m_excludes.add(OiixPathOps.concatPath(sHomeLoc, OiiiInstallAreaControl.OH_LOG_DIR));
  }

  /**
   * Writes the list files for the home: recorded paths under the home that are not excluded.
   * A recorded file or directory that no longer exists here (it was removed after it was
   * recorded) goes to the removal lists instead.
   *
   * @param sHomeLoc the home
   */
  public synchronized void updateListFiles(String sHomeLoc)
  {
    // A relative home is resolved against the working directory.
    String sHome = absolute(sHomeLoc, null);
    List<String> excludes = new ArrayList<String>();
    for (String sExclude : m_excludes)
    {
      // Excludes are written out resolved; for example, log with home /h becomes /h/log.
      excludes.add(absolute(sExclude, sHome));
    }
    List<String> copies = new ArrayList<String>();
    List<String> dirs = new ArrayList<String>();
    List<String> removes = new ArrayList<String>();
    List<String> rmdirs = new ArrayList<String>();
    for (String sFile : m_copyFiles)
    {
      String sPath = absolute(sFile, sHome);
      // With home /h, /h/a/x.txt passes and /h2/x.txt does not. A file that still exists is
      // copied, while one deleted later in the install is listed for removal instead.
      if (isUnder(sPath, sHome) && !isExcluded(sPath, excludes))
      {
        (new File(sPath).exists() ? copies : removes).add(sPath);
      }
    }
    for (String sDir : m_dirs)
    {
      // Directories are split by isDirectory, so a recorded directory that is gone, or is now a
      // file, goes to rmdirs.
      String sPath = absolute(sDir, sHome);
      if (isUnder(sPath, sHome) && !isExcluded(sPath, excludes))
      {
        (new File(sPath).isDirectory() ? dirs : rmdirs).add(sPath);
      }
    }
    // Explicit removals are not filtered by home or excludes, so a tree outside the home is listed
    // too.
    for (String sDir : m_rmdirs)
    {
      rmdirs.add(absolute(sDir, sHome));
    }
    // Every list file is rewritten on each call, an empty list giving an empty file, so entries
    // from an earlier call do not survive.
    write(getCopyListFile(), copies);
    write(getDirListFile(), dirs);
    write(getRemoveListFile(), removes);
    // The LinkedHashSet drops a directory that came both from a vanished m_dirs entry and from
    // m_rmdirs, keeping first order.
    write(getRmdirListFile(), new LinkedHashSet<String>(rmdirs));
    write(getExcludeListFile(), excludes);
  }

  /**
   * Copies the list files into the logs directory of the central inventory.
   */
  public synchronized void copyFilesToCentralInv()
  {
    try
    {
      File logs = new File(OiiiInstallAreaControl.getInstallAreaControl().getLogsLoc());
      // A creation failure is turned into an IOException so it takes the same logged path as a
      // failed copy; nothing reaches the caller.
      if (!logs.isDirectory() && !logs.mkdirs())
      {
        throw new IOException("Cannot create " + logs);
      }
      for (String sFile : new String[] { getCopyListFile(), getDirListFile(), getRemoveListFile(),
                                         getRmdirListFile(), getExcludeListFile() })
      {
        File file = new File(sFile);
        // Files never written, as before the first updateListFiles, are skipped rather than
        // failing the copy.
        if (file.exists())
        {
          Files.copy(file.toPath(), new File(logs, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    catch (IOException e)
    {
      _logger.warning("Cannot copy the cluster list files to the inventory: " + e.getMessage());
    }
  }

  /** @return the file listing the files to remove from the nodes */
  public String getRemoveListFile()
  {
    return getListFile("removeFileList.txt");
  }

  /** @return the file listing the directories to remove from the nodes */
  public String getRmdirListFile()
  {
    return getListFile("rmdirList.txt");
  }

  /** @return the file listing the directories to create on the nodes */
  public String getDirListFile()
  {
    return getListFile("dirList.txt");
  }

  /** @return the file listing the files to copy to the nodes */
  public String getCopyListFile()
  {
    return getListFile("copyFileList.txt");
  }

  /** @return the file listing the paths left out of every copy */
  public String getExcludeListFile()
  {
    return getListFile("excludeFileList.txt");
  }

  /**
   * The list files live in the installer's scratch directory, or in a directory of their own
   * under the temporary directory.
   */
  private synchronized String getListFile(String sName)
  {
    if (m_listDir == null)
    {
      String sScratch = System.getProperty("oracle.installer.scratchPath");
      // A scratch path that is set but is not an existing directory is ignored.
      if (sScratch != null && new File(sScratch).isDirectory())
      {
        m_listDir = new File(sScratch);
      }
      else
      {
        try
        {
          m_listDir = Files.createTempDirectory("racfiles").toFile();
          // deleteOnExit removes a directory only if it is empty at exit, so written list files
          // keep it in place.
          m_listDir.deleteOnExit();
        }
        catch (IOException e)
        {
          // If no temporary directory can be made, the shared temporary location is used directly.
          m_listDir = new File(OiipgFileSystem.getTempLoc());
        }
      }
    }
    return new File(m_listDir, sName).getPath();
  }

  private static String absolute(String sPath, String sHome)
  {
    File file = new File(sPath);
    if (!file.isAbsolute() && sHome != null)
    {
      file = new File(sHome, sPath);
    }
    // normalize removes . and .. so the prefix tests compare like paths: /h/./a/../b becomes /h/b.
    // Symbolic links are not resolved.
    return file.getAbsoluteFile().toPath().normalize().toString();
  }

  private static boolean isUnder(String sPath, String sDir)
  {
    // The separator is appended so that /h does not count /h2/x as inside; a path equal to the
    // directory counts as under it.
    return sPath.equals(sDir) || sPath.startsWith(sDir.endsWith(File.separator) ? sDir : sDir + File.separator);
  }

  private static boolean isExcluded(String sPath, List<String> excludes)
  {
    for (String sExclude : excludes)
    {
      if (isUnder(sPath, sExclude))
      {
        return true;
      }
    }
    return false;
  }

  private static void write(String sFile, Collection<String> lines)
  {
    try
    {
      // Files.write creates or truncates the file and writes each element followed by the platform
      // line separator.
      Files.write(new File(sFile).toPath(), lines, StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      // A failure leaves that list file as it was; the other lists are still written.
      _logger.warning("Cannot write " + sFile + ": " + e.getMessage());
    }
  }
}
