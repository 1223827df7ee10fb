/*
 * Holds the one log file of the process as static state guarded by the class lock: a FileHandler
 * on the root logger, its path and its directory. open creates the handler lazily, so any write,
 * getCurLogFileName or setLogDir brings the file into being. setLogDir closes, moves and reopens
 * the file. closeLog detaches it and copies it to each place registered through
 * registerCopyLogInfo. Failures to open, copy or move are printed to standard error and never
 * thrown, so logging does not stop the caller.
 */
package oracle.sysman.oii.oiio.oiiol;

import com.oracle.cie.nextgen.common.logging.OUILogManager;
import com.oracle.cie.nextgen.common.logging.OUILogManagerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * The installer's log file and console. The log file (installActions&lt;timestamp&gt;.log in the
 * log directory) is opened on first use and receives every record of the installer's loggers;
 * on close it is copied to the inventory and home registered for the session.
 */
public class OiiolTextLogger
{
  /**
   * Null until open succeeds, and again after setLogDir or closeLog; a write made while it is null
   * reopens the file.
   */
  private static FileHandler s_handler;
  private static String s_sLogFile;
  private static String s_sLogDir;
  /**
   * Filled by registerCopyLogInfo and emptied by closeLog, so each place receives one copy per
   * close.
   */
  private static final Vector<OiiolCopyLogInfo> s_vCopyInfo = new Vector<OiiolCopyLogInfo>();

  private OiiolTextLogger()
  {
  }

  /**
   * @return the directory of the log file
   */
  public static synchronized String getLogDir()
  {
    if (s_sLogDir == null)
    {
      try
      {
        // Resolved once and then cached; if the log manager cannot give a directory, the JVM
        // temporary directory is used instead.
        s_sLogDir = OUILogManagerFactory.getInstance().getLogDir(false).getAbsolutePath();
      }
      catch (Exception e)
      {
        s_sLogDir = System.getProperty("java.io.tmpdir");
      }
    }
    return s_sLogDir;
  }

  /**
   * Moves the log file into the directory where it is kept (the inventory's logs) and goes on
   * writing it there; a directory given with -logFilePath stays.
   * @param sDir the directory
   */
  public static synchronized void setLogDir(String sDir)
  {
    // A directory given on the command line wins: the call then changes nothing, not even
    // s_sLogDir.
    if (System.getProperty("oracle.installer.logFilePath") != null)
    {
      return;
    }
    FileHandler h = s_handler;
    if (h != null)
    {
      // The handler is closed and detached before the move, so the file is no longer held open and
      // no record goes to the old path.
      h.close();
      Logger.getLogger("").removeHandler(h);
      s_handler = null;
      File log = new File(s_sLogFile);
      move(log, new File(sDir, log.getName()));
    }
    // Set even when no file was open yet, so the first open then creates the file directly in
    // sDir.
    s_sLogDir = sDir;
    open();
  }

  /**
   * @return the path of the current log file, null if it cannot be opened
   */
  public static synchronized String getCurLogFileName()
  {
    // If opening fails, this returns the path last opened, which is null only if no open ever
    // succeeded.
    open();
    return s_sLogFile;
  }

  private static synchronized FileHandler open()
  {
    if (s_handler == null)
    {
      try
      {
        File dir = new File(getLogDir());
        // The mkdirs result is ignored; if the directory still cannot be made, the FileHandler
        // constructor fails and its error is printed.
        dir.mkdirs();
        File f = new File(dir, "installActions" + OiixUtilityOps.getSessionTimeStamp() + ".log");
        // Append mode, so reopening after closeLog or setLogDir adds to an existing file of the
        // same name rather than truncating it.
        FileHandler h = new FileHandler(f.getPath(), true);
        h.setFormatter(new SimpleFormatter());
        h.setLevel(Level.ALL);
        // On the root logger the handler receives what every java.util.logging logger in the
        // process lets through, not only this class's records.
        Logger.getLogger("").addHandler(h);
        s_handler = h;
        s_sLogFile = f.getPath();
      }
      catch (IOException | RuntimeException e)
      {
        System.err.println(e.getMessage());
      }
    }
    return s_handler;
  }

  private static void log(Level level, String sText, Throwable t)
  {
    // Publishes straight to the handler, bypassing logger levels, and flushes each record so the
    // file is complete even if the process ends without closeLog.
    FileHandler h = open();
    if (h != null)
    {
      LogRecord rec = new LogRecord(level, sText);
      rec.setThrown(t);
      rec.setLoggerName(OiiolTextLogger.class.getName());
      h.publish(rec);
      h.flush();
    }
  }

  /**
   * Writes text to the log file.
   * @param sText the text
   */
  public static void appendText(String sText)
  {
    log(Level.INFO, sText, null);
  }

  /**
   * Writes an exception with its stack trace to the log file.
   * @param t the exception
   */
  public static void appendException(Throwable t)
  {
    appendException(t, Level.INFO);
  }

  /**
   * Writes an exception with its stack trace to the log file at a level.
   * @param t the exception
   * @param level the level
   */
  public static void appendException(Throwable t, Level level)
  {
    // The text is the exception's toString; SimpleFormatter adds the stack trace from the thrown
    // field.
    log(level, String.valueOf(t), t);
  }

  /**
   * Shows a message on the console.
   * @param sMsg the message
   */
  public static void writeMessageToConsole(String sMsg)
  {
    System.out.println(sMsg);
  }

  /**
   * Shows a message on the console and writes it to the log file.
   * @param sMsg the message
   */
  public static void writeToLogAndConsole(String sMsg)
  {
    writeToLogAndConsole(sMsg, Level.INFO);
  }

  /**
   * Shows a message on the console and writes it to the log file at a level.
   * @param sMsg the message
   * @param level the level
   */
  public static void writeToLogAndConsole(String sMsg, Level level)
  {
    writeMessageToConsole(sMsg);
    log(level, sMsg, null);
  }

  /**
   * @param sa the strings, may be null
   * @return the strings as "[a, b, c]"
   */
  public static StringBuffer StringArrayToStringBuf(String[] sa)
  {
    StringBuffer sb = new StringBuffer("[");
    if (sa != null)
    {
      for (int i = 0; i < sa.length; i++)
      {
        // For {"a","b"} the result is [a, b]; null or an empty array gives [].
        sb.append(i == 0 ? "" : ", ").append(sa[i]);
      }
    }
    return sb.append(']');
  }

  /**
   * Registers a place the log is copied to when it is closed.
   * @param info the inventory and home of the session
   */
  public static synchronized void registerCopyLogInfo(OiiolCopyLogInfo info)
  {
    if (info != null)
    {
      s_vCopyInfo.addElement(info);
    }
  }

  /**
   * Closes the log file and copies it to &lt;inventory&gt;/logs and to the log directory of each
   * registered home that exists (the invoking node's name is added for a remote run).
   */
  public static synchronized void closeLog()
  {
    // When the log was never opened nothing is copied, and the registrations are kept for a later
    // close.
    if (s_handler == null)
    {
      return;
    }
    s_handler.close();
    Logger.getLogger("").removeHandler(s_handler);
    s_handler = null;
    File log = new File(s_sLogFile);
    for (OiiolCopyLogInfo info : s_vCopyInfo)
    {
      // For stamp T and node n the copy is installActionsT.n.log; without a node it is
      // installActionsT.log.
      String sName = "installActions" + info.getTimeStamp()
                     + (info.getNodeName() == null ? "" : "." + info.getNodeName()) + ".log";
      copy(log, new File(new File(info.getInventoryLoc(), "logs"), sName));
      // The home copy is made only when the home directory exists; the inventory's logs directory
      // is created on demand by copy.
      if (new File(info.getHomeLoc()).isDirectory())
      {
        copy(log, new File(new File(info.getHomeLoc(), OUILogManager.LOG_DIR_ORACLE_HOME), sName));
      }
    }
    // After clearing, a second closeLog copies only to places registered since.
    s_vCopyInfo.clear();
  }

  private static void copy(File src, File dest)
  {
    try
    {
      // Comparing canonical paths skips copying the log onto itself, for example when the log
      // directory already is the inventory's logs and the names match.
      if (!dest.getCanonicalFile().equals(src.getCanonicalFile()))
      {
        dest.getParentFile().mkdirs();
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    catch (IOException | RuntimeException e)
    {
      System.err.println(e.getMessage());
    }
  }

  private static void move(File src, File dest)
  {
    try
    {
      // If the move fails, the old file stays where it was and open starts a new file in the new
      // directory.
      dest.getParentFile().mkdirs();
      Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException | RuntimeException e)
    {
      System.err.println(e.getMessage());
    }
  }
}
