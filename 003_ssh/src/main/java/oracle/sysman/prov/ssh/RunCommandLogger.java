/*
 * Adapts the JSch logging interface onto java.util.logging, so that JSch debug output goes to this
 * class's logger, with JSch's five levels mapped to FINER, INFO, WARNING and SEVERE.
 */
package oracle.sysman.prov.ssh;

import com.jcraft.jsch.Logger;

public class RunCommandLogger implements Logger {
  private static final java.util.logging.Logger _logger =
    java.util.logging.Logger.getLogger(RunCommandLogger.class.getName());

  public RunCommandLogger() {
  }
  /**
   * Returns true for every level, so JSch passes on all its messages and the filtering is left to
   * the java.util.logging configuration.
   */
  public boolean isEnabled(int level){
      return (true);
  }
  public void log(int level, String message){
     _logger.log(getOiiolLogLevelAsLevel(level), message);
  }

  /**
   * Gives the same mapping as the Level method below, but as an int; for example, WARN yields
   * WARNING.intValue(), which is 900. Unknown levels fall back to INFO.
   */
  public int getOiiolLogLevel(int jschLogLevel) {
    switch (jschLogLevel) {
    case Logger.DEBUG:
      return java.util.logging.Level.FINER.intValue();
    case Logger.INFO:
      return java.util.logging.Level.INFO.intValue();
    case Logger.WARN:
      return java.util.logging.Level.WARNING.intValue();
    case Logger.ERROR:
      return java.util.logging.Level.SEVERE.intValue();
    case Logger.FATAL:
      return java.util.logging.Level.SEVERE.intValue();
    default:;
      return java.util.logging.Level.INFO.intValue();
    }
  }
  public java.util.logging.Level getOiiolLogLevelAsLevel(int jschLogLevel) {
    switch (jschLogLevel) {
    case Logger.DEBUG:
      return java.util.logging.Level.FINER;
    case Logger.INFO:
      return java.util.logging.Level.INFO;
    case Logger.WARN:
      return java.util.logging.Level.WARNING;
    case Logger.ERROR:
      return java.util.logging.Level.SEVERE;
    case Logger.FATAL:
      return java.util.logging.Level.SEVERE;
    default:;
      return java.util.logging.Level.INFO;
    }
  }
}
