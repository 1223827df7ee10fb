/*
 * Holds one process-wide exit code that any thread may set and read; the last value set wins, and
 * OiicExitOps.exit passes it to System.exit.
 */
package oracle.sysman.oii.oiic;

/**
 * Exit code of the installer process: 0 success, 1 an optional tool failed, 2 a remote operation
 * failed, 3 a recommended tool failed, -1 failure, -2 to -5 ends of a chain of sessions.
 */
public final class OiicExitCode
{
    /**
     * Starts at 0, so a run that never sets a code exits with success.
     */
    private static int s_iExitCode = 0;

    private OiicExitCode()
    {
    }

    /**
     * @return the current exit code
     */
    public static synchronized int getExitCode()
    {
        return s_iExitCode;
    }

    /**
     * @param iCode the new exit code
     */
    public static synchronized void setExitCode(int iCode)
    {
        s_iExitCode = iCode;
    }
}
