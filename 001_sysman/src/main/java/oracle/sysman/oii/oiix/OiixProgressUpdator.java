/*
 * Drives a listener on its own daemon thread: start() creates the thread, run() sleeps for each
 * interval the computor gives and then adds one unit, and stop() clears m_thread so the loop ends
 * at its next check. Changes to m_thread and each addBytes call happen under the instance lock, so
 * once stop() returns, the stopped thread never adds another unit.
 */
package oracle.sysman.oii.oiix;

/**
 * Moves a progress listener forward by one unit at a time, at the pace a progress computor
 * gives, on a daemon thread, until stopped or until one unit short of the range (the last unit
 * is left to the end of the work).
 */
public class OiixProgressUpdator implements Runnable
{
  private final OiixProgressListener m_listener;
  private final OiixProgressComputor m_computor;
  private final int m_iRange;
  private Thread m_thread;

  /** An updater of a listener over iRange units. */
  public OiixProgressUpdator(OiixProgressListener oListener, OiixProgressComputor oComputor,
                             int iRange)
  {
    m_listener = oListener;
    m_computor = oComputor;
    m_iRange = iRange;
  }

  /** Starts moving the progress; does nothing when it already moves. */
  public synchronized void start()
  {
    if (m_thread != null)
      return;
    m_thread = new Thread(this, "OiixProgressUpdator");
    m_thread.setDaemon(true);
    m_thread.start();
  }

  /** Stops moving the progress. */
  public synchronized void stop()
  {
    if (m_thread != null)
    {
      m_thread.interrupt();
      m_thread = null;
    }
  }

  /** The updating loop. */
  public void run()
  {
    Thread me = Thread.currentThread();
    // The loop makes at most m_iRange - 1 adds. With a range of 100 the listener gets 99 units,
    // and a range of 1 or less adds none.
    for (int i = 0; i < m_iRange - 1; i++)
    {
      try
      {
        // Math.max keeps the sleep at 1 ms or more even when the computor returns 0 or a negative
        // value, because Thread.sleep rejects a negative time.
        Thread.sleep(Math.max(1, m_computor.getNextInterval(i, m_iRange)));
      }
      catch (InterruptedException e)
      {
        return;
      }
      synchronized (this)
      {
        // A stop(), or a stop() followed by a new start(), replaces m_thread, so this older thread
        // quits instead of adding units alongside the new one.
        if (m_thread != me)
          return;
        m_listener.addBytes(1);
      }
    }
  }
}
