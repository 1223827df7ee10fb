/*
 * Loads one platform's settings from a properties resource next to this class and answers lookups,
 * letting a system property override any key. NativeSystem builds one per session for the local
 * platform, and SystemFactory reads REMOTE_COMMAND through getValue to pick the plug-in.
 */
package oracle.sysman.prov.remoteinterfaces.nativesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.prov.remoteinterfaces.exception.FatalException;

/**
 * The commands and settings of one platform: SSH_PORT, SCP_PATH, SH_PATH, SH_ARGS, the command
 * formats (MessageFormat patterns whose words are separated by '#') and COMMAND_RETRY_COUNT. They
 * are read from the platform's paths file that ships with the framework; a system property
 * oracle.sysman.prov.remoteinterfaces.&lt;KEY&gt; sets a value on this machine.
 */
public class Paths
{
  private static final String S_PROPERTY_PREFIX = "oracle.sysman.prov.remoteinterfaces.";

  private Properties m_oValues = new Properties();

  /**
   * Reads the paths file of the given platform (for example "unix").
   */
  public Paths(String sPlatform) throws FatalException
  {
    String sFile = "paths_" + sPlatform + ".properties";
    // The name has no leading slash, so it is looked up in this class's package; for "unix" that
    // is paths_unix.properties there.
    try (InputStream in = Paths.class.getResourceAsStream(sFile))
    {
      // getResourceAsStream gives null rather than throwing when the resource is missing.
      if (in == null)
        throw new FatalException("PROV-16001", "No paths file " + sFile);
      m_oValues.load(in);
    }
    catch (IOException ioe)
    {
      throw new FatalException(ioe);
    }
  }

  /**
   * The value of sKey, or null where the platform has none.
   */
  public String getValue(String sKey)
  {
    // The system property wins over the file. With oracle.sysman.prov.remoteinterfaces.SSH_PORT
    // set to 2222, getValue("SSH_PORT") gives "2222" whatever the file says; with neither set, it
    // gives null.
    return System.getProperty(S_PROPERTY_PREFIX + sKey, m_oValues.getProperty(sKey));
  }

  /**
   * True for an error-stream line that is not an error of the command.
   */
  public boolean ignoreErrString(String sLine)
  {
    // Commands holds no state, so a new one per call gives the same answer.
    return new Commands().ignoreErrString(sLine);
  }
}
