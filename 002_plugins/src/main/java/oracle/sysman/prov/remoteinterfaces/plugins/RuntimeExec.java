/*
 * Runs one local process to completion and keeps its exit value, output and error output for the
 * getters. runCommand feeds the input lines, reads the error stream on a second thread while this
 * thread reads the output, then waits for the exit. The getters mean something only after it
 * returns.
 */
package oracle.sysman.prov.remoteinterfaces.plugins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Runs a command on this machine, writes its input lines and collects its output and error output.
 */
public class RuntimeExec
{
  private String[] m_cmd;
  private String[] m_input;
  private String[] m_env;
  /**
   * Stays -1 when the process could not be started or waiting was interrupted.
   */
  private int m_iExitValue = -1;
  private String m_sOut;
  private String m_sErr;

  /**
   * env holds NAME=value entries; null keeps this process's environment.
   */
  public RuntimeExec(String[] cmd, String[] input, String[] env)
  {
    m_cmd = cmd;
    m_input = input;
    m_env = env;
  }

  /**
   * Runs the command to its end: 0 when it could be run, else 1.
   */
  public int runCommand()
  {
    try
    {
      // Each array element is one argument and no shell is involved, so a pipe or ';' inside a
      // word reaches the program literally.
      Process p = Runtime.getRuntime().exec(m_cmd, m_env);
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      // The error stream is drained on its own thread, so a process that fills one pipe cannot
      // block while this thread waits on the other.
      Thread errReader = new Thread(() -> copy(p.getErrorStream(), err));
      errReader.start();
      // Closing the writer at the end of this block ends the process's input; a command that reads
      // to end of input, such as wc, would otherwise never finish.
      try (Writer w = new OutputStreamWriter(p.getOutputStream()))
      {
        if (m_input != null)
        {
          for (String sLine : m_input)
            w.write(sLine + "\n");
        }
      }
      catch (IOException ioe)
      {
        // the command does not read its input
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(p.getInputStream(), out);
      // Output is read to its end before waiting, so the wait cannot stall on a full output pipe.
      m_iExitValue = p.waitFor();
      // Joining makes sure the error thread has copied everything before it is turned into a
      // string.
      errReader.join();
      // Bytes become text in the platform's default charset.
      m_sOut = out.toString();
      m_sErr = err.toString();
      // 0 only means the process ran; a failing command still returns 0 here, with its code in
      // getExitValue.
      return 0;
    }
    catch (IOException | InterruptedException e)
    {
      // On failure the error string holds the exception message, and the output string may stay
      // null.
      m_sErr = e.getMessage();
      return 1;
    }
  }

  private static void copy(InputStream in, ByteArrayOutputStream out)
  {
    try
    {
      in.transferTo(out);
    }
    catch (IOException ioe)
    {
      // the process has gone
    }
  }

  /** @return the command's exit value */
  public int getExitValue()
  {
    return m_iExitValue;
  }

  /** @return what the command wrote to its output */
  public String getOutputString()
  {
    return m_sOut;
  }

  /** @return what the command wrote to its error stream */
  public String getErrorString()
  {
    return m_sErr;
  }
}
