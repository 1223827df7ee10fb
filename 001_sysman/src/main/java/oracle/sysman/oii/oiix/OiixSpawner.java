/*
 * Wraps the command in the platform shell, logs it, and starts it from the current working
 * directory without keeping the Process.
 */
package oracle.sysman.oii.oiix;

import java.io.File;
import java.util.logging.Logger;

/**
 * Starts a command line as a process of its own and does not wait for it. The command runs
 * through the shell of the platform (sh -c / cmd /c); its output goes where the installer's goes.
 */
public class OiixSpawner
{
  private static final Logger _logger = Logger.getLogger(OiixSpawner.class.getName());

  /**
   * Starts the command and returns at once.
   */
  public void beginExecute(String sCommand) throws Exception
  {
    String[] asCmd = OiixPlatform.isWindows()
      ? new String[] { "cmd", "/c", sCommand }
      : new String[] { "/bin/sh", "-c", sCommand };
    _logger.info("Spawning: " + sCommand);
    ProcessBuilder pb = new ProcessBuilder(asCmd);
    // The child starts in this JVM's user.dir, so relative paths in the command resolve against
    // the installer's working directory.
    pb.directory(new File(System.getProperty("user.dir")));
    // inheritIO connects the child to this process's own standard streams, not to the current
    // System.out object, so there are no pipes that need draining. The Process from start() is
    // dropped, so its exit code is never seen.
    pb.inheritIO();
    pb.start();
  }
}
