/*
 * Base for the objects that manage one target area on disk, an inventory or a stage. The
 * constructor fixes the canonical root, and every path built here, the locks directory included,
 * is resolved under it. Locking goes through an OiitTargetLocker created on first use; the reader
 * lock and the writer lock are tracked in separate fields, so both can be held at once and each
 * must be released on its own. The lock methods synchronize on the instance, so one control object
 * can be shared between threads. m_areaInv is protected and never set here, so it stays null until
 * a subclass assigns it.
 */
package oracle.sysman.oii.oiii;

import com.oracle.cie.nextgen.common.utils.Util;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.sysman.oii.oiit.OiitConflictResolver;
import oracle.sysman.oii.oiit.OiitDefaultConflictResolver;
import oracle.sysman.oii.oiit.OiitLockHeartbeat;
import oracle.sysman.oii.oiit.OiitTargetLocker;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixPathOps;

/**
 * Controls a target area, an inventory or a stage: its canonical root, the inventory loaded from
 * it, the reader and writer locks kept in its locks directory, and paths inside it.
 */
public abstract class OiiiTargetAreaControl
{
  private static final Logger _logger = Logger.getLogger(OiiiTargetAreaControl.class.getName());

  /** Lock state: a reader lock is held. */
  public static final int S_READER_LOCK = 0;
  /** Lock state: a writer lock is held. */
  public static final int S_WRITER_LOCK = 1;
  /** Lock state: no lock is held. */
  public static final int S_NO_LOCK = -1;

  /** The inventory loaded from the area. */
  protected OiiiAreaInventory m_areaInv;

  /**
   * Set once in the constructor and used as the base of every generated path.
   */
  private final String m_sAreaRoot;
  /**
   * Created by getLocker on first need and then reused for reader locks and for writer locks that
   * wait.
   */
  private OiitTargetLocker m_locker;
  /**
   * Non-null exactly while this object holds a reader lock; m_writerLock follows the same rule for
   * the writer lock.
   */
  private OiitLockHeartbeat m_readerLock;
  private OiitLockHeartbeat m_writerLock;

  /** An area rooted at sRoot, kept in canonical form. */
  protected OiiiTargetAreaControl(String sRoot) throws IOException
  {
    // A null root is refused at once with an IOException rather than being passed to the
    // canonical-path call.
    if (sRoot == null)
      throw new IOException("The area root is null");
    m_sAreaRoot = Util.getCanonicalPath(sRoot);
  }

  /** The number of disks of a stage: the highest disk number of its entries; 0 for none. */
  public static int getTotalDisks(OiiiStageInventory inv)
  {
    int iDisks = 0;
    if (inv != null)
    {
      // Each element is cast to OiiiStageCompInvEntry. Disk numbers 1, 3 and 2 give 3; gaps are
      // not checked, so entries on disks 1 and 3 alone still give 3.
      for (Object o : inv.getAllCompsVect(0))
        iDisks = Math.max(iDisks, ((OiiiStageCompInvEntry) o).getDiskNumber());
    }
    return iDisks;
  }

  /** The canonical root of the area. */
  public String getAreaRoot()
  {
    return m_sAreaRoot;
  }

  /** The inventory loaded from the area; null before loading. */
  public OiiiAreaInventory getAreaInventory()
  {
    return m_areaInv;
  }

  /** The default resource bundle of an entry of this area; null when there is none. */
  public abstract ResourceBundle getResourceBundle(OiiiCompInvEntry ce);

  /**
   * The resource bundle of an entry for a locale. The bundles found here follow the default
   * locale, so this gives the default bundle for every locale.
   */
  public ResourceBundle getResourceBundle(OiiiCompInvEntry ce, Locale loc)
  {
    return getResourceBundle(ce);
  }

  /** A location under the area root, for logs. */
  public String genLogLoc(String sRelLoc)
  {
    return OiixPathOps.concatPath(m_sAreaRoot, sRelLoc);
  }

  /** A location under the area root. */
  public String genFileSysLoc(String sRelLoc)
  {
    return OiixPathOps.concatPath(m_sAreaRoot, sRelLoc);
  }

  /** The directory of the lock files: &lt;root&gt;/locks. */
  public String getLocksDir()
  {
    return OiixPathOps.concatPath(m_sAreaRoot, "locks");
  }

  /**
   * A resolver whose retry always answers false, so the first conflict ends the attempt instead of
   * waiting.
   */
  private static final OiitConflictResolver NO_WAIT = new OiitConflictResolver()
  {
    public boolean retry(String sLockDir, int iAttempt)
    {
      return false;
    }
  };

  private synchronized OiitTargetLocker getLocker()
  {
    // Built on the first lock request and kept, so all reader locks and waiting writer locks of
    // this object go through one locker with the default resolver.
    if (m_locker == null)
      m_locker = new OiitTargetLocker(getLocksDir(), new OiitDefaultConflictResolver());
    return m_locker;
  }

  /** Takes a reader lock on the area; nothing happens if one is held already. */
  public synchronized void grabReaderLock() throws OiitTargetLockNotAvailableException
  {
    if (m_readerLock == null)
    {
      // If getReaderLock throws, the field stays null and a later call tries again.
      m_readerLock = getLocker().getReaderLock();
      _logger.finest("Reader lock taken on " + m_sAreaRoot);
    }
  }

  /** Takes a writer lock on the area, waiting while others hold locks; nothing happens if one is held already. */
  public void grabWriterLock() throws OiitTargetLockNotAvailableException
  {
    grabWriterLock(true);
  }

  /**
   * Takes a writer lock on the area; with bWait false it fails at once when others hold locks.
   * Nothing happens if one is held already.
   */
  public synchronized void grabWriterLock(boolean bWait) throws OiitTargetLockNotAvailableException
  {
    if (m_writerLock == null)
    {
      // A request that must not wait builds a one-off locker with NO_WAIT instead of using the
      // shared one, so the shared locker keeps its default resolver; a failure leaves m_writerLock
      // null.
      m_writerLock = (bWait ? getLocker() : new OiitTargetLocker(getLocksDir(), NO_WAIT)).getWriterLock();
      _logger.finest("Writer lock taken on " + m_sAreaRoot);
    }
  }

  /** Releases the reader lock; nothing happens when none is held. */
  public synchronized void releaseReaderLock()
  {
    if (m_readerLock != null)
    {
      // The field is cleared after the release so that a later grabReaderLock takes a new lock
      // instead of returning early.
      m_readerLock.releaseLock();
      m_readerLock = null;
    }
  }

  /** Releases the writer lock; nothing happens when none is held. */
  public synchronized void releaseWriterLock()
  {
    if (m_writerLock != null)
    {
      m_writerLock.releaseLock();
      m_writerLock = null;
    }
  }

  /** Whether a reader or writer lock is held. */
  public synchronized boolean isLocked()
  {
    return m_readerLock != null || m_writerLock != null;
  }

  /** S_WRITER_LOCK (1) while a writer lock is held, else S_READER_LOCK (0) while a reader lock is, else S_NO_LOCK (-1). */
  public synchronized int getLockState()
  {
    // The writer lock is reported when both are held, since the two fields are independent and can
    // both be set.
    if (m_writerLock != null)
      return S_WRITER_LOCK;
    return m_readerLock != null ? S_READER_LOCK : S_NO_LOCK;
  }
}
