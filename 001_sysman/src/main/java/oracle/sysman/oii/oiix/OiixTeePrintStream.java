/*
 * Replaces System.out or System.err with a PrintStream whose sink, TeeStream, writes every byte
 * first to the original stream and then to a file opened for appending. The original streams are
 * captured once, when the class loads. setOutputTee and setErrorTee always wrap those originals,
 * never a tee already installed, so repeated calls do not nest. The static tee fields record what
 * is installed; the restore methods put the originals back and close the file, and all the static
 * methods share the class lock.
 */
package oracle.sysman.oii.oiix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Copies everything written to System.out or System.err into a file as well (a "tee"), so the
 * output of a session is kept next to its log.
 */
public class OiixTeePrintStream extends PrintStream
{
  /**
   * These are captured at class initialisation. If System.out was replaced before this class was
   * first used, that replacement is what a restore puts back.
   */
  private static final PrintStream s_origOut = System.out;
  private static final PrintStream s_origErr = System.err;
  private static OiixTeePrintStream s_outTee;
  private static OiixTeePrintStream s_errTee;

  private final String m_sFileLoc;
  private final OutputStream m_fileStream;

  /**
   * Opening with append set to true keeps the earlier content, so a tee that is reset and set
   * again on the same file adds to it.
   */
  private OiixTeePrintStream(PrintStream oOrig, String sFileLoc) throws IOException
  {
    this(oOrig, sFileLoc, new FileOutputStream(sFileLoc, true));
  }

  private OiixTeePrintStream(PrintStream oOrig, String sFileLoc, OutputStream oFile)
  {
    // With autoflush set to true, println and byte-array writes flush both streams, so the file
    // stays current without an explicit flush.
    super(new TeeStream(oOrig, oFile), true);
    m_sFileLoc = sFileLoc;
    m_fileStream = oFile;
  }

  private static class TeeStream extends OutputStream
  {
    private final OutputStream m_origStream;
    private final OutputStream m_fileStream;

    TeeStream(OutputStream oOrig, OutputStream oFile)
    {
      m_origStream = oOrig;
      m_fileStream = oFile;
    }

    /** Writes the byte to both streams. */
    public void write(int i) throws IOException
    {
      // The original is written first. If that write throws, the byte never reaches the file; if
      // the file write throws, the original already has the byte.
      m_origStream.write(i);
      m_fileStream.write(i);
    }

    /** Writes the bytes to both streams. */
    public void write(byte[] ab, int iOff, int iLen) throws IOException
    {
      m_origStream.write(ab, iOff, iLen);
      m_fileStream.write(ab, iOff, iLen);
    }

    /** Flushes both streams. */
    public void flush() throws IOException
    {
      m_origStream.flush();
      m_fileStream.flush();
    }
  }

  /** Copies System.out into the file (appending); an earlier copy is ended first. */
  public static synchronized void setOutputTee(String sFileLoc) throws IOException
  {
    // Resetting first closes the file of any earlier tee. If opening the new file then fails,
    // System.out stays on the original stream.
    resetOutputTee();
    s_outTee = new OiixTeePrintStream(s_origOut, sFileLoc);
    System.setOut(s_outTee);
  }

  /** Copies System.err into the file (appending); an earlier copy is ended first. */
  public static synchronized void setErrorTee(String sFileLoc) throws IOException
  {
    resetErrorTee();
    s_errTee = new OiixTeePrintStream(s_origErr, sFileLoc);
    System.setErr(s_errTee);
  }

  /** Ends the copy of System.out (if any); a failure to close the file is ignored. */
  public static synchronized void resetOutputTee()
  {
    try
    {
      restoreSystemOut();
    }
    catch (IOException e)
    {
      // the file stays as written so far
    }
  }

  /** Ends the copy of System.err (if any); a failure to close the file is ignored. */
  public static synchronized void resetErrorTee()
  {
    try
    {
      restoreSystemErr();
    }
    catch (IOException e)
    {
      // the file stays as written so far
    }
  }

  /** Gives System.out back its original stream and closes the copy's file. */
  public static synchronized void restoreSystemOut() throws IOException
  {
    // System.out is restored before the file closes, so later prints through System.out cannot
    // reach a closed file.
    System.setOut(s_origOut);
    if (s_outTee != null)
    {
      OiixTeePrintStream t = s_outTee;
      // The field is cleared before closing, so a close that throws still leaves no tee recorded,
      // and a second call only restores the stream.
      s_outTee = null;
      t.flush();
      // Only the file stream is closed; the original stream stays open and in use.
      t.m_fileStream.close();
    }
  }

  /** Gives System.err back its original stream and closes the copy's file. */
  public static synchronized void restoreSystemErr() throws IOException
  {
    System.setErr(s_origErr);
    if (s_errTee != null)
    {
      OiixTeePrintStream t = s_errTee;
      s_errTee = null;
      t.flush();
      t.m_fileStream.close();
    }
  }

  /** The file that receives System.out; null when there is none. */
  public static synchronized String getOutFileLoc()
  {
    // This returns null after a restore or reset, because both clear s_outTee.
    return s_outTee == null ? null : s_outTee.m_sFileLoc;
  }

  /** The file that receives System.err; null when there is none. */
  public static synchronized String getErrFileLoc()
  {
    return s_errTee == null ? null : s_errTee.m_sFileLoc;
  }
}
