/*
 * Reports silent-mode progress. Titles, statuses and phase events go to the logger. Progress comes
 * in as a byte count against a total, or as added percentages, and both feed show(). show() writes
 * to the console only when another ten-percent mark is reached. During the interview phase nothing
 * is written to the console.
 */
package oracle.sysman.oii.oiic;

import java.util.logging.Logger;

import oracle.sysman.oii.oiif.oiifr.OiifrProgressActionListener;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;

/**
 * Progress of silent mode: phases and statuses go to the log, and the share done is written to
 * the console in steps of ten percent.
 */
public class OiicSilentInstallPhaseProgressListener implements OiifrProgressActionListener
{
    private static final Logger _logger = Logger.getLogger(OiicSilentInstallPhaseProgressListener.class.getName());

    private boolean m_bIvwPhase = false;
    private final int m_iPhases;
    private final int m_iLastPhase;
    /**
     * Byte total and bytes done, used by addBytes. A total of 0 means no byte progress is shown.
     */
    private long m_lTotal = 0;
    private long m_lDone = 0;
    /**
     * Running sum from addPercentage, capped at 100 and kept apart from the byte count.
     */
    private int m_iPercent = 0;
    /**
     * Last ten-percent mark written to the console, shared by both kinds of progress.
     */
    private int m_iShown = 0;

    /** Creates a listener for the interview phase. */
    public OiicSilentInstallPhaseProgressListener()
    {
        this(false, 0, 0);
    }

    /**
     * @param bInstallPhase whether it follows the install phase
     * @param iPhases the phases of the actions phase
     * @param iLastPhase the last phase of the actions phase
     */
    public OiicSilentInstallPhaseProgressListener(boolean bInstallPhase, int iPhases, int iLastPhase)
    {
        m_iPhases = iPhases;
        m_iLastPhase = iLastPhase;
        _logger.fine("Install phase progress: " + bInstallPhase + ", phases " + iPhases + ", last " + iLastPhase);
    }

    /**
     * @param bIvw whether the listener follows the interview phase, where no share is shown
     */
    public void setIvwPhase(boolean bIvw)
    {
        m_bIvwPhase = bIvw;
    }

    /** Starts counting towards lBytes bytes. */
    public void setTotalBytes(long lBytes)
    {
        // A negative total becomes 0. The done count and the shown mark are cleared, so a new
        // count starts from 0%.
        m_lTotal = Math.max(lBytes, 0);
        m_lDone = 0;
        m_iShown = 0;
    }

    /** Counts iBytes more bytes done and shows the progress. */
    public void addBytes(int iBytes)
    {
        m_lDone += iBytes;
        if (m_lTotal > 0)
        {
            // The share is computed in long before dividing and capped at 100. For example, 500 of
            // 2000 bytes gives 25, which writes "20%".
            show((int) Math.min(100, (m_lDone * 100) / m_lTotal));
        }
    }

    /** Takes iBytes back from the bytes done. */
    public void removeBytes(int iBytes)
    {
        // Never goes below 0. The mark already shown is left as it is, so the console never steps
        // back.
        m_lDone = Math.max(0, m_lDone - iBytes);
    }

    /** Adds iPercent to the progress and shows it. */
    public void addPercentage(int iPercent)
    {
        m_iPercent = Math.min(100, m_iPercent + iPercent);
        show(m_iPercent);
    }

    private void show(int iPercent)
    {
        if (!m_bIvwPhase && iPercent >= m_iShown + 10)
        {
            // The share is rounded down to a ten mark. For example, 37 with 20 shown writes "30%",
            // and 38 then writes nothing. A jump from 0 straight to 100 writes only "100%".
            m_iShown = iPercent - (iPercent % 10);
            OiiolTextLogger.writeMessageToConsole(m_iShown + "%");
        }
    }

    /** Logs the status text. */
    public void setStatus(String sStatus)
    {
        // Null or empty texts are not logged.
        if (sStatus != null && sStatus.length() > 0)
        {
            _logger.info(sStatus);
        }
    }

    /** Logs the title text. */
    public void setTitle(String sTitle)
    {
        if (sTitle != null && sTitle.length() > 0)
        {
            _logger.info(sTitle);
        }
    }

    /** Called when the progress is done. */
    public void onDoneProgress()
    {
        _logger.fine("Progress done");
    }

    /** Logs the start of phase iPhase. */
    public void onStartPhase(int iPhase)
    {
        _logger.info("Phase " + iPhase + " started (of phases " + m_iPhases + ", last " + m_iLastPhase + ")");
    }

    /** Logs the end of phase iPhase. */
    public void onDonePhase(int iPhase)
    {
        _logger.info("Phase " + iPhase + " done");
    }

    /** Logs the start of the deinstallation. */
    public void onStartDeinstall()
    {
        _logger.info("Deinstallation started");
    }

    /** Logs the end of the deinstallation. */
    public void onDoneDeinstall()
    {
        _logger.info("Deinstallation done");
    }
}
