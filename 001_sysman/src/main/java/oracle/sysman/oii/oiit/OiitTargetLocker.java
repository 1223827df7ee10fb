/*
 * Takes a lock by first creating its own file in the lock directory and only then scanning for
 * conflicting files of other processes. On a conflict the file is removed and the resolver decides
 * whether to wait and try again. File creation and the scan run under a class-wide monitor, while
 * the resolver's waiting runs outside it.
 */
package oracle.sysman.oii.oiit;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;

/**
 * Reader and writer locks on a target area, kept as files in its lock directory: each holder
 * creates reader_&lt;process&gt;_&lt;n&gt;.lock or writer_&lt;process&gt;_&lt;n&gt;.lock and
 * keeps it alive with a heartbeat. Readers exclude writers of other processes; a writer excludes
 * everyone of other processes. Locks of this process never conflict with each other, and a lock
 * file whose heartbeat stopped long ago is stale and removed.
 */
public class OiitTargetLocker
{
  /**
   * Characters other than letters, digits, dots and dashes become underscores so that the id can
   * be part of a file name.
   */
  private static final String S_PROCESS_ID = ManagementFactory.getRuntimeMXBean().getName()
      .replaceAll("[^A-Za-z0-9.-]", "_");

  /** A lock file not touched for this long belongs to a dead process. */
  private static final long S_STALE_MS = 6 * OiitLockHeartbeat.S_PERIOD_MS;

  /**
   * Shared by all lockers in the process and changed only under the class monitor, so each lock
   * file name is unique within the process.
   */
  private static int s_iCounter = 0;

  private final File m_lockDir;
  private final OiitConflictResolver m_resolver;

  /** Locks of the area whose lock files live in directory sLockDir. */
  public OiitTargetLocker(String sLockDir, OiitConflictResolver resolver)
  {
    m_lockDir = new File(sLockDir);
    // A null resolver falls back to the default one, which makes five attempts one second apart.
    m_resolver = resolver == null ? new OiitDefaultConflictResolver() : resolver;
  }

  /** A shared lock: waits (as the resolver says) while another process holds a writer lock. */
  public OiitLockHeartbeat getReaderLock() throws OiitTargetLockNotAvailableException
  {
    return getLock(false);
  }

  /** An exclusive lock: waits (as the resolver says) while another process holds any lock. */
  public OiitLockHeartbeat getWriterLock() throws OiitTargetLockNotAvailableException
  {
    return getLock(true);
  }

  private OiitLockHeartbeat getLock(boolean bWriter) throws OiitTargetLockNotAvailableException
  {
    for (int iAttempt = 1; ; iAttempt++)
    {
      synchronized (OiitTargetLocker.class)
      {
        if (!m_lockDir.isDirectory() && !m_lockDir.mkdirs())
          throw new OiitTargetLockNotAvailableException("Cannot create lock directory " + m_lockDir);
        File lockFile = new File(m_lockDir, (bWriter ? "writer_" : "reader_") + S_PROCESS_ID + "_"
            + (s_iCounter++) + ".lock");
        try
        {
          // A false result means the name is already taken; this fails at once and is not retried.
          if (!lockFile.createNewFile())
            throw new IOException("exists: " + lockFile);
        }
        catch (IOException e)
        {
          throw new OiitTargetLockNotAvailableException("Cannot create lock file " + lockFile + ": "
              + e.getMessage());
        }
        // Created first, checked after: of two processes racing, at least one sees the other.
        if (!hasConflict(bWriter))
          return new OiitLockHeartbeat(lockFile, bWriter);
        // The file is removed before waiting so that other processes do not count it as a holder
        // in the meantime.
        lockFile.delete();
      }
      // With the default resolver, attempt 5 fails, retry(dir, 5) returns false and the exception
      // is thrown.
      if (!m_resolver.retry(m_lockDir.getPath(), iAttempt))
        throw new OiitTargetLockNotAvailableException("The " + (bWriter ? "writer" : "reader")
            + " lock on " + m_lockDir + " is held by another process");
    }
  }

  private boolean hasConflict(boolean bWriter)
  {
    File[] files = m_lockDir.listFiles();
    // A directory that cannot be listed counts as having no conflicts.
    if (files == null)
      return false;
    long lNow = System.currentTimeMillis();
    for (File f : files)
    {
      String sName = f.getName();
      boolean bOtherWriter = sName.startsWith("writer_");
      if (!sName.endsWith(".lock") || !(bOtherWriter || sName.startsWith("reader_")))
        continue;
      // Skips every file of this process, reader or writer, so a process never conflicts with
      // itself.
      if (sName.startsWith((bOtherWriter ? "writer_" : "reader_") + S_PROCESS_ID + "_"))
        continue;
      // A stale file is deleted and ignored, which clears locks left by a process that died
      // without releasing them.
      if (lNow - f.lastModified() > S_STALE_MS)
      {
        f.delete();
        continue;
      }
      // Two readers coexist; any pairing that involves a writer conflicts.
      if (bWriter || bOtherWriter)
        return true;
    }
    return false;
  }
}
