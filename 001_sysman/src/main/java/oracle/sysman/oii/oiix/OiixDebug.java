/*
 * Static helpers that log timing and memory traces at INFO level to this class's logger. The
 * public flags are plain mutable statics that these methods never read, so checking them is left
 * to the callers.
 */
package oracle.sysman.oii.oiix;

import java.util.logging.Logger;

/**
 * Timing and memory traces, switched on by the installer from the oracle.installer.printtime,
 * printtimeverbose, printmemory and printdiskusage properties. Traces go to the log.
 */
public class OiixDebug
{
  /** Print elapsed times. */
  public static boolean PRINT_TIME = false;
  /** Print elapsed times of single actions too. */
  public static boolean PRINT_VERBOSETIME = false;
  /** Print memory use. */
  public static boolean PRINT_MEMORY = false;
  /** Print disk use. */
  public static boolean PRINT_DISKUSAGE = false;

  private static final Logger _logger = Logger.getLogger(OiixDebug.class.getName());
  /**
   * Set when this class is first initialized, so "since start" in printTime counts from that
   * moment.
   */
  private static final long s_lStart = System.currentTimeMillis();

  private OiixDebug()
  {
  }

  /**
   * Logs the JVM's used and total memory with a label and the time stamp given (milliseconds).
   */
  public static void printMemory(String sLabel, long lTime)
  {
    Runtime rt = Runtime.getRuntime();
    long lTotal = rt.totalMemory();
    // Used memory is the allocated heap minus its free part; all three figures are divided down to
    // whole kilobytes.
    long lUsed = lTotal - rt.freeMemory();
    _logger.info("Memory: " + sLabel + " used=" + (lUsed / 1024) + "KB total="
                 + (lTotal / 1024) + "KB max=" + (rt.maxMemory() / 1024) + "KB at " + lTime);
  }

  /**
   * Logs a message of a class with the milliseconds since the installer started.
   */
  public static void printTime(String sClass, String sMessage)
  {
    _logger.info("Time: " + sClass + ": " + sMessage + " "
                 + (System.currentTimeMillis() - s_lStart) + " ms since start");
  }

  /**
   * Logs a message with an elapsed time in milliseconds.
   */
  public static void printTimeMsg(String sMessage, long lElapsed)
  {
    _logger.info("Time: " + sMessage + " took " + lElapsed + " ms");
  }
}
