package oracle.sysman.prov.ssh;

import java.io.IOException;

/**
 * The lock of a .ssh directory could not be taken or given back.
 */
public class FileLockException extends Exception
{
  public FileLockException(String sID, String sMessage)
  {
    super(sMessage);
  }

  public FileLockException(IOException ioe)
  {
    super(ioe);
  }
}
