/*
 * Grab and release are paired calls keyed by the home's canonical path in a static map, all under
 * the class lock. The first grab opens the lock file and takes an OS lock; later grabs only raise
 * the count. The release that brings the count to zero drops the map entry, the OS lock and the
 * open file.
 */
package oracle.sysman.nextgen.inventory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sysman.oii.oiii.OiiiInstallAreaControl;

/**
 * Writer lock of one home's own inventory. The lock is an OS file lock on
 * <code>&lt;home&gt;/inventory/locks/writer.lock</code>, so a second installer process that wants
 * to change the same home waits or fails, and it is counted per home inside this process, so
 * nested grabs need the same number of releases.
 */
public final class OracleHomeInventoryHelper
{
    private static final Logger _logger = Logger.getLogger(OracleHomeInventoryHelper.class.getName());

    /** Name of the lock file in the home's locks directory. */
    public static final String WRITER_LOCK_FILE = "writer.lock";

    /** Held locks by canonical home path. */
    private static final Map<String, HeldLock> s_locks = new HashMap<String, HeldLock>();

    /**
     * One home's open lock file, its OS lock, and the number of grabs in this process not yet
     * released.
     */
    private static final class HeldLock
    {
        RandomAccessFile m_file;
        FileLock m_lock;
        int m_iCount;
    }

    private OracleHomeInventoryHelper()
    {
    }

    /**
     * Takes the writer lock of the home, creating the lock directory when needed.
     * @param sHomeLoc the home location
     * @throws IOException when the lock is held by another process or cannot be created
     */
    public static synchronized void grabWriterLock(String sHomeLoc) throws IOException
    {
        if (sHomeLoc == null || sHomeLoc.length() == 0)
        {
            throw new IOException("No home given for the writer lock");
        }
        // The canonical path lets two spellings of one home, such as one through a symbolic link,
        // share one entry; a failure here propagates as IOException.
        String sKey = new File(sHomeLoc).getCanonicalPath();
        HeldLock held = s_locks.get(sKey);
        if (held != null)
        {
            // A nested grab does no file work and only raises the count, e.g. from 1 to 2, so two
            // releases are then needed to free the OS lock.
            held.m_iCount++;
            return;
        }
        File fLockDir = new File(new File(sKey, OiiiInstallAreaControl.INVENTORY_DIR), OiiiInstallAreaControl.LOCKS_DIR);
        // mkdirs is tried only when the directory is missing; a plain file at that path also fails
        // isDirectory and makes the grab fail.
        if (!fLockDir.isDirectory() && !fLockDir.mkdirs())
        {
            throw new IOException("Cannot create the lock directory " + fLockDir);
        }
        held = new HeldLock();
        // Opening in rw mode creates writer.lock when it is missing; release only closes it, so
        // the file stays on disk.
        held.m_file = new RandomAccessFile(new File(fLockDir, WRITER_LOCK_FILE), "rw");
        FileChannel channel = held.m_file.getChannel();
        try
        {
            // tryLock does not wait; it returns null when another process holds the lock.
            held.m_lock = channel.tryLock();
        }
        catch (OverlappingFileLockException e)
        {
            // An overlapping lock already held in this JVM through another channel is treated like
            // a lock held by another process.
            held.m_lock = null;
        }
        if (held.m_lock == null)
        {
            // Closed before throwing, so a failed grab leaves no open file and no map entry.
            held.m_file.close();
            throw new IOException("The home " + sKey + " is locked by another installer session");
        }
        held.m_iCount = 1;
        s_locks.put(sKey, held);
        _logger.fine("Writer lock taken on home " + sKey);
    }

    /**
     * Gives up one hold of the home's writer lock; the OS lock goes with the last one. A home
     * that is not locked is ignored.
     * @param sHomeLoc the home location
     */
    public static synchronized void releaseWriterLock(String sHomeLoc)
    {
        if (sHomeLoc == null)
        {
            return;
        }
        String sKey;
        try
        {
            sKey = new File(sHomeLoc).getCanonicalPath();
        }
        catch (IOException e)
        {
            // When canonicalization fails, the absolute path may differ from the canonical key
            // stored by the grab; then no entry matches and the call does nothing.
            sKey = new File(sHomeLoc).getAbsolutePath();
        }
        HeldLock held = s_locks.get(sKey);
        // Pre-decrement: with a count of 2 the first release leaves 1 and returns, and the next
        // reaches 0 and falls through.
        if (held == null || --held.m_iCount > 0)
        {
            return;
        }
        // The entry is removed before the OS calls. Even when release or close fails, the home
        // counts as unlocked here and a later grab opens a new file.
        s_locks.remove(sKey);
        try
        {
            held.m_lock.release();
            held.m_file.close();
        }
        catch (IOException e)
        {
            _logger.warning("Releasing the writer lock of " + sKey + ": " + e.getMessage());
        }
    }

    /**
     * @param sHomeLoc the home location
     * @return whether this process holds the home's writer lock
     */
    public static synchronized boolean isWriterLocked(String sHomeLoc)
    {
        try
        {
            // Only this process's map is consulted, so a lock held by another process gives false.
            return sHomeLoc != null && s_locks.containsKey(new File(sHomeLoc).getCanonicalPath());
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
