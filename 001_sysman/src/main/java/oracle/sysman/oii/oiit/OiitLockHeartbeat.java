/*
 * Keeps a lock file fresh by resetting its modification time every ten seconds. One daemon timer
 * thread is shared by all heartbeats, so they never keep the JVM alive. OiitTargetLocker creates
 * the file and this object, and treats files left untouched for six periods as stale. releaseLock
 * cancels the task and removes the file.
 */
package oracle.sysman.oii.oiit;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A lock held through a lock file. While held, a daemon timer touches the file at a fixed period,
 * so that others can tell a live lock from the leftover of a process that died.
 */
public class OiitLockHeartbeat
{
  /** How often the lock file is touched. */
  static final long S_PERIOD_MS = 10000;

  private static final Timer s_timer = new Timer("OiitLockHeartbeat", true);

  private final File m_lockFile;
  private final boolean m_bWriter;
  private TimerTask m_task;

  OiitLockHeartbeat(File lockFile, boolean bWriter)
  {
    m_lockFile = lockFile;
    m_bWriter = bWriter;
    m_task = new TimerTask()
    {
      public void run()
      {
        m_lockFile.setLastModified(System.currentTimeMillis());
      }
    };
    // The first touch comes one period after creation; until then the file's creation time stands
    // in.
    s_timer.schedule(m_task, S_PERIOD_MS, S_PERIOD_MS);
  }

  /** Stops the heartbeat and deletes the lock file. Releasing twice does nothing. */
  public synchronized void releaseLock()
  {
    if (m_task == null)
      return;
    m_task.cancel();
    m_task = null;
    m_lockFile.delete();
  }
}
