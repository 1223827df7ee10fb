/*
 * Checked exception for a .ssh directory lock that cannot be taken or released; it carries a
 * message or wraps an IOException.
 */
package oracle.sysman.prov.ssh;

import java.io.IOException;

/**
 * The lock of a .ssh directory could not be taken or given back.
 */
public class FileLockException extends Exception
{
  /** @param sID the message id @param sMessage the message */
  public FileLockException(String sID, String sMessage)
  {
    super(sMessage);
  }

  /** @param ioe the cause */
  public FileLockException(IOException ioe)
  {
    super(ioe);
  }
}
