/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common.util.crlf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Rewrites the line endings of a text file to those of this platform (LF on Unix, CR LF on
 * Windows). CR LF, a lone CR and a lone LF all count as one line end.
 */
public class FixCRLF
{
  private final byte[] m_abEol;

  /** A converter to the line separator of this platform. */
  public FixCRLF()
  {
    m_abEol = System.lineSeparator().getBytes();
  }

  /**
   * Converts the file in place.
   *
   * @param sFile the file
   * @throws CRLFException when the file cannot be read or written
   */
  public void processFile(String sFile) throws CRLFException
  {
    Path oPath = Paths.get(sFile);
    try
    {
      byte[] abIn = Files.readAllBytes(oPath);
      ByteArrayOutputStream oOut = new ByteArrayOutputStream(abIn.length + 64);
      for (int i = 0; i < abIn.length; i++)
      {
        byte b = abIn[i];
        if (b == '\r')
        {
          if (i + 1 < abIn.length && abIn[i + 1] == '\n')
            i++;
          oOut.write(m_abEol);
        }
        else if (b == '\n')
          oOut.write(m_abEol);
        else
          oOut.write(b);
      }
      Files.write(oPath, oOut.toByteArray());
    }
    catch (IOException e)
    {
      throw new CRLFException("Cannot convert the line endings of " + sFile + ": " + e.getMessage(), e);
    }
  }
}
