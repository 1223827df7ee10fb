/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch.opatchutil;

/**
 * State of the patch tool between calls: the patch base file of the last apply.
 */
public class OUSession
{
  private static String s_sPHBaseFile = null;

  private OUSession()
  {
  }

  /** @param sFile the patch base file of the running apply */
  public static synchronized void setPHBaseFile(String sFile)
  {
    s_sPHBaseFile = sFile;
  }

  /** Forgets the patch base file of the last apply. */
  public static synchronized void resetPHBaseDir()
  {
    s_sPHBaseFile = null;
  }
}
