/*
 * Collects directories during the run and removes them when the installer ends. addDelDir
 * registers each path once, doExitOperations deletes them depth first and empties the list, and
 * exit runs that before ending the process with OiicExitCode's current value. Every access to the
 * list goes through the lazily made single instance and is synchronized on it.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Work done when the installer ends: the temporary directories registered during the run are
 * deleted, then the process exits with {@link OiicExitCode}.
 */
public final class OiicExitOps
{
    private static final Logger _logger = Logger.getLogger(OiicExitOps.class.getName());

    private static OiicExitOps s_exitOps = null;

    private final Vector<String> m_vDelDirs = new Vector<String>();

    private OiicExitOps()
    {
    }

    /**
     * @return the single instance
     */
    public static synchronized OiicExitOps getExitOps()
    {
        if (s_exitOps == null)
        {
            s_exitOps = new OiicExitOps();
        }
        return s_exitOps;
    }

    /**
     * Registers a directory to delete at exit.
     * @param sDir the directory
     */
    public synchronized void addDelDir(String sDir)
    {
        if (sDir != null && sDir.length() > 0 && !m_vDelDirs.contains(sDir))
        {
            m_vDelDirs.addElement(sDir);
        }
    }

    /**
     * Deletes the registered directories, each one once.
     */
    public synchronized void doExitOperations()
    {
        for (String sDir : m_vDelDirs)
        {
            if (!delete(new File(sDir)))
            {
                _logger.info("Could not delete " + sDir);
            }
        }
        // Cleared so that a second call, such as exit after an earlier direct call, deletes
        // nothing again.
        m_vDelDirs.clear();
    }

    /**
     * Runs the exit operations and ends the process with the current exit code.
     */
    public void exit()
    {
        doExitOperations();
        System.exit(OiicExitCode.getExitCode());
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Failures among
     * the children are not reported, only the final result for f. A path that no longer exists
     * counts as deleted.
     */
    private static boolean delete(File f)
    {
        // listFiles gives null for a plain file or on an I/O error, and then only f itself is
        // tried.
        File[] aChildren = f.isDirectory() ? f.listFiles() : null;
        if (aChildren != null)
        {
            for (File child : aChildren)
            {
                delete(child);
            }
        }
        return !f.exists() || f.delete();
    }
}
