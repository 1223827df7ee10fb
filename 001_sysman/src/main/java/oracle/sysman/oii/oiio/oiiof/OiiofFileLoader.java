package oracle.sysman.oii.oiio.oiiof;

import com.oracle.cie.common.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;
import oracle.sysman.oii.oiix.OiixFileOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixPriorityQueue;

/**
 * OiiofFileLoader manages the fetching of files from different locations. It provides an
 * interface for the consumer to specify priorities into the fetch request.
 */
public abstract class OiiofFileLoader {
    private static final Logger _logger = Logger.getLogger(OiiofFileLoader.class
            .getName());

    /** Minimum priority **/
    public static final int MINPRIO = 0;
    /** Normal priority **/
    public static final int NORMPRIO = 3;
    /** Maximum priority **/
    public static final int MAXPRIO = 5;

    /** The requests that have been made and their objects. **/
    private Hashtable m_requests;

    /** The queue which prioritizes the requests **/
    private OiixPriorityQueue m_queue;

    /** The worker thread which will fetch the requests **/
    private Thread m_worker;

    /** The list of temporary files that are created **/
    private Vector m_tempFiles;

    /** Should the permission of installed files be retained**/
    protected boolean m_bRetainPerm = true;

    // size of the copy buffer
    protected int m_nBuffSize;

    protected byte s_buffer[] = null;

    /** Root directory for temporary files **/
    private String m_tempRoot;

    /**
     * Class representing the worker thread. It sleeps and wakes up to process the queue.
     * 
     */
    class OiQueueWorker implements Runnable {
        /** Run the worker thread, wait for the queue to become non-empty **/
        public void run() {
            // Status codes on requests: 1 waiting, 2 in progress, 3 completed, 0 failed. The
            // request is locked while it is fetched, so a caller waiting in getLocalCopyToDest
            // sees each status change. notifyAll wakes those waiters on success and on failure
            // alike.
            for (;;) {
                /* ------------------------- Process the request queue -------------------- */
                if (!m_queue.isEmpty()) {
                    OiFetchRequest fReq = (OiFetchRequest) (m_queue.getHead());
                    synchronized (fReq) {
                        fReq.setStatus(2); // in progress
                        try {
                            String retLoc = fetchImpl(fReq.getRemoteLoc(), fReq
                                    .getLocalLoc());
                            fReq.setLocalLoc(retLoc);
                            fReq.setStatus(3); // completed
                        } catch (java.io.IOException ioe) {
                            // A failed request is dropped from the map, so a later prefetch of the
                            // same location creates a fresh request.
                            m_requests.remove(fReq.getRemoteLoc());
                            fReq.setFailure(ioe);
                        } catch (OiifbCancelException ioe) {
                            m_requests.remove(fReq.getRemoteLoc());
                            fReq.setFailure(new java.io.IOException(ioe
                                    .getMessage()));
                        }
                        fReq.notifyAll();
                    }
                }

                else {
                    /* ----------------- Wait till a new request is added to the queue ----------- */
                    try {
                        // Sleeps on the loader's monitor, which prefetchLocalCopyToDest notifies
                        // after queuing. An interrupt only makes the loop check the queue again.
                        synchronized (OiiofFileLoader.this) {
                            OiiofFileLoader.this.wait();
                        }
                    } catch (InterruptedException ie) {

                    }
                }
            }
        }

    }

    /**
     * Create a new fileloader.
     * @param doQueuing Not used.
     * @param tempRoot The root for creating temporary files.
     **/
    protected OiiofFileLoader(boolean doQueuing, String tempRoot) {
        // doQueuing is ignored. With a null tempRoot, getTempLoc yields paths relative to the
        // working directory and fetchDefaultJarToLocal returns its input. The worker is created
        // only on the first prefetch.
        m_requests = new Hashtable();
        m_tempFiles = new Vector();
        m_queue = new OiixPriorityQueue();
        if (tempRoot != null) {
            m_tempRoot = OiixPathOps.getNativeForm(tempRoot);
        }
        m_worker = null;
    }

    /** Does nothing; temporary files are removed by dispose(). **/
    protected void finalize() {
    }

    /** Cleanup any resources held by the Fileloader **/
    public void dispose() {
        // Stops the worker, if one was started, and then deletes every recorded temporary file.
        if (m_worker != null) {

            if (m_worker.isAlive()) {
                m_worker.stop();
            }

            m_worker = null;
        }
        removeRemainingTempFiles();
    }

    /**
     * Implicitly specify a priority for a file fetch operation. This makes a hint to the
     * fetch engine to start the file download.
     * 
     * @param remoteLoc URL of the source of the file fetch operation.
     * @param prio Priority of this fetch operation; use the priority-initializer methods.
     */
    public final void prefetchLocalCopy(String remoteLoc, int prio) {
        prefetchLocalCopyToDest(remoteLoc, null, prio);
    }

    /**
     * Implicitly specify a priority for a file fetch operation. This makes a hint to the
     * fetch engine to start the file download.
     * 
     * @param remoteLoc URL of the source of the file fetch operation.
     * @param prio Priority of this fetch operation; use the priority-initializer methods.
     */
    public final synchronized void prefetchLocalCopyToDest(String remoteLoc,
            String localLoc, int prio) {
        // The worker runs one step below normal priority and as a daemon, so it does not keep the
        // JVM alive once other threads end.
        if (m_worker == null) {
            _logger.finest("Creating worker thread");
            m_worker = new Thread(new OiQueueWorker());
            m_worker.setPriority(Thread.NORM_PRIORITY - 1);
            m_worker.setDaemon(true);
            m_worker.start();
            _logger.finest("Started worker thread");
        }
        // A second request for the same remoteLoc keeps the first one, and the new localLoc and
        // prio are ignored.
        OiFetchRequest fReq = (OiFetchRequest) (m_requests.get(remoteLoc));
        if (fReq == null) {
            fReq = new OiFetchRequest(remoteLoc, localLoc);
            m_requests.put(remoteLoc, fReq);
            m_queue.insert(fReq, prio);
            notifyAll();
        }
    }

    /** Cancels a pending file prefetch-operation. **/
    public final synchronized void cancelPrefetch(String remoteLoc) {
        OiFetchRequest fReq = (OiFetchRequest) m_requests.get(remoteLoc);
        // Only requests still waiting can be cancelled. One in progress or completed is left as it
        // is.
        if (fReq != null && fReq.getStatus() == 1) { // still waiting
            m_requests.remove(remoteLoc);
            m_queue.remove(fReq);
        }
    }

    /**
     * Fetches the local copy of a file residing remoteleLoc, if a prefetch request exists
     * for this file then the below method blocks till the file fetch is complete. *
     * 
     * @param remoteLoc Source location
     * @return The temporary location containing the file data.
     **/
    public final String getLocalCopy(String remoteLoc) throws IOException,
            OiifbCancelException {
        _logger.finest("In getLocalCopy : " + remoteLoc);
        return getLocalCopyToDest(remoteLoc, null);
    }

    /**
     * Fetches the local copy of a file residing remoteleLoc, if a prefetch request exists
     * for this file then the below method blocks till the file fetch is complete.*
     * 
     * @param remoteLoc Source location
     * @param localLoc destination of fetch, maybe be null, in which case a new temp file
     * is created
     * @return The temporary location containing the file data.
     **/
    public final synchronized String getLocalCopyToDest(String remoteLoc,
            String localLoc) throws IOException, OiifbCancelException {
        String retLoc = null; // Return value when an exception is not thrown
        _logger.finest("In getLocalCopyToDest : " + remoteLoc);
        OiFetchRequest fReq = (OiFetchRequest) m_requests.get(remoteLoc);
        if (fReq != null) {
            _logger
                    .finest("In getLocalCopyToDest: Fetch request returned non-null");
            // Locks are taken loader first, then request. The worker takes only the request lock,
            // so waiting below releases the request but keeps the loader locked.
            synchronized (fReq) {
                int status = fReq.getStatus();
                // A waiting or failed request is fetched on the calling thread, with the worker
                // suspended meanwhile, and is then marked completed.
                if (status == 1
                        || status == 0) { // waiting or failed
                    m_queue.remove(fReq);
                    if (m_worker != null) {
                        m_worker.suspend();
                    }

                    try {
                        retLoc = fetchImpl(remoteLoc, localLoc);
                        fReq.setStatus(3);
                        fReq.setLocalLoc(retLoc);
                    } finally {
                        if (m_worker != null) {
                            m_worker.resume();
                        }
                    }
                } else if (status == 3) { // completed
                    // A completed fetch is reused. Its file is copied to localLoc when that
                    // differs, and localLoc is returned; without localLoc, the fetched copy is.
                    String oldLoc = fReq.getLocalLoc();
                    if (localLoc == null) {
                        localLoc = oldLoc;
                    }
                    if (!oldLoc.equals(localLoc)) {
                        copyFile(oldLoc, localLoc);

                    }
                    retLoc = localLoc;
                } else if (status == 2) { // in progress
                    try {
                        // Loops so that a wake-up leaving the status at 2 waits again. An
                        // interrupt becomes an IOException, and a failed fetch rethrows the
                        // worker's exception.
                        while (fReq.getStatus() == 2) {
                            fReq.wait();
                        }
                    } catch (InterruptedException ie) {
                        throw new java.io.IOException(ie.getMessage());
                    }
                    if (fReq.getStatus() == 0) {
                        throw fReq.getException();
                    }
                    retLoc = fReq.getLocalLoc();
                }

            }
        } else {
            _logger
                    .finest("In getLocalCopyToDest: Fetch request get returned null");
            // No request exists, so the file is fetched directly on this thread while the worker
            // is suspended.
            if (m_worker != null) {
                _logger
                        .finest("In getLocalCopyToDest: Suspending worker thread");
                m_worker.suspend();
                _logger.finest("In getLocalCopyToDest: Suspended worker thread");
            }

            try {
                retLoc = fetchImpl(remoteLoc, localLoc);
                _logger.finest("In getLocalCopyToDest: fetchImpl returned "
                        + retLoc);
            } finally {
                if (m_worker != null) {
                    _logger.finest("In getLocalCopyToDest: Resuming worker thread");
                    m_worker.resume();
                    _logger.finest("In getLocalCopyToDest: Resumed worker thread");
                }
            }
        }
        return retLoc;
    }

    /**
     * Set the permission to be given to downloaded file. If this is true, the downloaded
     * file will be have the same permission as in source. The default is true. If this
     * flag is not set, permission 640 will be given to the file.
     * 
     * @param bPerm boolean
     */
    public void setRetainPermission(boolean bPerm) {
        m_bRetainPerm = bPerm;
    }

    /**
     * Get the boolean flag that determines whether the permission of a downloaded file
     * will be retained any downloadedfile that will be installed
     * 
     * @return boolean
     */
    public boolean getRetainPermission() {
        return m_bRetainPerm;
    }

    protected void copyFile(String fromLoc, String toLoc) throws IOException,
            OiifbCancelException {
        // With retain-permission off, the copy is given mode 0640.
        if (m_bRetainPerm) {
            OiixFileOps.copyFile(fromLoc, toLoc, true, true);
        } else {
            OiixFileOps
                    .copyFile(fromLoc, toLoc, true, true, true, "0640", null,
                    null);
        }
    }

    /** Private variable to ensure generation of unique temporary files **/
    private int tempCount = 0;

    /**
     * Skips names that already exist. With temp0 and temp1 present, the next call returns temp2.
     * Counter values are never reused within one loader, and the path is recorded for
     * removeRemainingTempFiles.
     */
    protected synchronized String getTempLoc() {
        boolean exists = false;
        String tempPath = null;
        do {
            File tempF = new File(m_tempRoot, "temp" + tempCount++);
            tempPath = tempF.getPath();
            exists = tempF.exists();
        } while (exists);
        m_tempFiles.addElement(tempPath);
        return tempPath;
    }

    /** Deletes the given temporary file. **/
    public synchronized void releaseTempFile(String tempPath) {
        // Paths not recorded by getTempLoc are left alone. A path stays recorded when its delete
        // fails, so removeRemainingTempFiles tries again.
        int locPos = m_tempFiles.indexOf(tempPath);
        File tFile = new File(tempPath);
        if (locPos != -1 && (!tFile.exists() || new File(tempPath).delete())) {
            m_tempFiles.removeElementAt(locPos);
        }
    }

    /**
     * Delete results are ignored, and the list is cleared even for files that could not be
     * removed.
     */
    public void removeRemainingTempFiles() {
        _logger.finest("In removeRemainingTempFiles ");
        int numTempFiles = m_tempFiles.size();
        for (int i = 0; i < numTempFiles; i++) {
            String path = (String) m_tempFiles.elementAt(i);
            File fTemp = new File(path);
            fTemp.delete();

        }
        m_tempFiles.removeAllElements();
    }

    /**
     * Returns the location actually written. It is stored as the request's local copy and handed
     * to callers.
     */
    protected abstract String fetchImpl(String remoteLoc, String localLoc)
            throws IOException, OiifbCancelException;

    /**
     * Returns dllFile unchanged; sourceDir is not used.
     */
    public String fetchDllFile(String sourceDir, String dllFile)
            throws IOException, OiifbCancelException {
        return dllFile;
    }

    /**
     * Sets the buffer used when copying streams.
     * @param buffer the copy buffer
     * @param nBuffSize the buffer size
     */
    public void setBufferInfo(byte[] buffer, int nBuffSize) {
        // The array is kept by reference and shared by every copy that uses it.
        s_buffer = buffer;
        m_nBuffSize = nBuffSize;

    }

    private static final String DEF_TEMP = "dtemp";

    /**
     * Copies the jar to a new dtemp<n> file under the temp root. With a null root or any failure,
     * the original path is returned. The copy is not recorded, so removeRemainingTempFiles leaves
     * it.
     */
    public String fetchDefaultJarToLocal(String sJarLocation) {
        String sRetLoc = getDefaultTempLoc(m_tempRoot);
        if (sRetLoc == null) {
            return sJarLocation;
        }

        FileOutputStream fos = null;
        BufferedInputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(sJarLocation),
                    8192);
            fos = new FileOutputStream(sRetLoc);
            OiixFileOps.copyStream(fis, fos, sRetLoc, true, true, s_buffer,
                    m_nBuffSize);
            fos.close();
            OiixFileOps.changePermissions(sRetLoc, null);
        } catch (Exception ex) {
            _logger.finest(StringUtil.getStackTrace(ex));
            sRetLoc = sJarLocation;

        }
        return sRetLoc;
    }

    /**
     * Shared by all loaders; the static synchronized getDefaultTempLoc guards it with the class
     * lock.
     */
    private static int s_nTempCount = 0;

    /**
     * Returns a path under the given root that does not exist yet.
     * @param sTempRoot root directory, may be null
     * @return the new path, or null if sTempRoot is null
     */
    private static synchronized String getDefaultTempLoc(String sTempRoot) {
        if (sTempRoot == null) {
            return null;
        }
        boolean exists = false;
        String tempPath = null;
        do {
            File tempF = new File(sTempRoot, "dtemp" + s_nTempCount++);
            tempPath = tempF.getPath();
            exists = tempF.exists();
        } while (exists);
        return tempPath;
    }
}
