/*
 * Drains one child-process stream onto System.out on a separate thread. The caller must start()
 * it, and it ends when the stream reaches end of file or a read fails.
 */
package oracle.sysman.nextgen.clone;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a child process's stream to this process's standard output on its own thread, so the
 * child is not held up by a full pipe. The stream is drained but never closed.
 */
public class ThreadStreamCloneReader extends Thread
{
  private InputStream m_oStream;

  /** @param oStream the stream to read */
  public ThreadStreamCloneReader(InputStream oStream)
  {
    m_oStream = oStream;
  }

  @Override
  public void run()
  {
    byte[] buffer = new byte[8192];
    try
    {
      int iRead;
      while ((iRead = m_oStream.read(buffer)) != -1)
      {
        // Each chunk is flushed at once, so the child's output appears as it arrives.
        System.out.write(buffer, 0, iRead);
        System.out.flush();
      }
    }
    catch (IOException ioe)
    {
      // the child has gone; nothing more to copy
    }
  }
}
