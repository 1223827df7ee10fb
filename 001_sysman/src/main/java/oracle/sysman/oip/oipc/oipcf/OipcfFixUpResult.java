/*
 * Carries the outcome of one fix-up: a status code, an optional exception and the list of files
 * written, all set once in the constructor and read back through getters; OipcfFixUpSet holds one
 * after its fix-up ran.
 */
package oracle.sysman.oip.oipc.oipcf;

import java.util.ArrayList;

/**
 * What a fix-up method returns: its status, the exception of a failure and the files it wrote.
 */
public class OipcfFixUpResult
{
  /** The fix-up was prepared. */
  public static final int SUCCEEDED = 1;
  /** The fix-up could not be prepared. */
  public static final int FAILED = 2;

  /**
   * One of SUCCEEDED or FAILED, but the constructor does not check it, so any int passed in comes
   * back from getStatus().
   */
  private final int m_iStatus;
  private final Exception m_oException;
  private final ArrayList m_vFiles;

  /**
   * @param iStatus SUCCEEDED or FAILED
   * @param oException the cause of a failure, may be null
   * @param vFiles the files of the fix-up
   */
  public OipcfFixUpResult(int iStatus, Exception oException, ArrayList vFiles)
  {
    m_iStatus = iStatus;
    m_oException = oException;
    // The caller's list is stored as given, not copied, so later changes to it show through
    // getFiles(); a null list stays null.
    m_vFiles = vFiles;
  }

  /** @return SUCCEEDED or FAILED */
  public int getStatus()
  {
    return m_iStatus;
  }

  /** @return the cause of a failure, may be null */
  public Exception getException()
  {
    return m_oException;
  }

  /** @return the files of the fix-up */
  public ArrayList getFiles()
  {
    return m_vFiles;
  }
}
