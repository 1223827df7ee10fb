/*
 * Loads a response file with java.util.Properties and answers one question about it: whether its
 * declared format version is at least 2.2.1.
 */
package oracle.sysman.oii.oiio.oiioz;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.oii.oiii.OiiiVersion;

/**
 * A response file read into memory: NAME=value lines with a RESPONSEFILE_VERSION header.
 */
public class OiiozResponseFileManager
{
  /** The header naming the response file format version. */
  public static final String VERSION_KEY = "RESPONSEFILE_VERSION";

  private final Properties m_props = new Properties();

  /**
   * Reads a response file.
   * @param sFile the response file
   * @throws IOException if it cannot be read
   */
  public OiiozResponseFileManager(String sFile) throws IOException
  {
    // Properties.load reads key=value or key:value lines as ISO 8859-1; try-with-resources closes
    // the stream even if loading fails.
    try (InputStream is = new FileInputStream(sFile))
    {
      m_props.load(is);
    }
  }

  /**
   * @return whether the file is of format 2.2.1 or later (component selections given as
   *         component lists rather than per-rule entries)
   */
  public boolean isVersion221()
  {
    String sVer = m_props.getProperty(VERSION_KEY);
    if (sVer == null)
    {
      return false;
    }
    // Quotes are stripped, so a header written as "2.2.1.0.0" compares the same as the bare value.
    sVer = sVer.trim().replace("\"", "");
    OiiiVersion ver = new OiiiVersion(sVer);
    OiiiVersion ver221 = new OiiiVersion("2.2.1.0.0");
    // Equal or later counts: 2.2.1.0.0 and 2.3.0.0.0 give true, while a missing header gives
    // false.
    return ver.equals(ver221) || ver.laterThan(ver221);
  }
}
