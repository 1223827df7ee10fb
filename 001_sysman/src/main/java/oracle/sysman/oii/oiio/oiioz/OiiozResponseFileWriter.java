/*
 * Turns the session's exported variables into the NAME=value lines that OiiozResponseFileManager
 * reads back: a fixed version header, then one line per exported variable in the order the session
 * context enumerates them. Secure or unset variables become commented placeholders, so their names
 * still appear. The location is the record-mode file name, then the session default. A failed
 * write is only logged.
 */
package oracle.sysman.oii.oiio.oiioz;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicInstallSession;
import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiis.OiisVariable;

/**
 * Writes a response file of the session's variables marked for recording (record mode), in the
 * format the installer reads back with -responseFile.
 */
public class OiiozResponseFileWriter
{
  private static final Logger _logger = Logger.getLogger(OiiozResponseFileWriter.class.getName());

  /**
   * Writes the variables of the session that are marked for recording (exported) to the record
   * file (oracle.installer.destinationFile, else the session's default record file). Secure values
   * are left out.
   * @param session the install session
   */
  public void generate(OiicInstallSession session)
  {
    String sFile = OiicPullSession.getRecordModeFileName();
    if (sFile == null)
    {
      sFile = session.getDefaultRecordRespFile();
    }
    if (sFile == null)
    {
      _logger.warning("No response file location: the session is not recorded");
      return;
    }
    File f = new File(sFile);
    // A bare file name has no parent, so nothing is created and the file goes to the working
    // directory.
    if (f.getParentFile() != null)
    {
      f.getParentFile().mkdirs();
    }
    // FileWriter truncates an existing file and writes in the platform default charset.
    try (PrintWriter pw = new PrintWriter(new FileWriter(f)))
    {
      // The header is fixed at 2.2.1.0.0, so isVersion221 gives true for every file written here.
      pw.println(OiiozResponseFileManager.VERSION_KEY + "=2.2.1.0.0");
      Enumeration en = session.getSessionContext().getAllVariables();
      while (en.hasMoreElements())
      {
        OiisVariable oVar = (OiisVariable) en.nextElement();
        if (!oVar.getExported())
        {
          continue;
        }
        if (oVar.isSecure() || !oVar.isValueSet())
        {
          // The value is never written for these; Properties.load skips a # line, so reading the
          // file back leaves the variable unset.
          pw.println("#" + oVar.getName() + "=");
        }
        else
        {
          pw.println(oVar.getName() + "=" + format(oVar.getValue()));
        }
      }
      _logger.info("Response file written to " + sFile);
    }
    catch (IOException e)
    {
      _logger.warning("Could not write the response file " + sFile + ": " + e.getMessage());
    }
  }

  private static String format(Object oVal)
  {
    // A String array becomes a braced, quoted list: a and b give {"a","b"}, and an empty array
    // gives {}.
    if (oVal instanceof String[])
    {
      StringBuilder sb = new StringBuilder("{");
      String[] sa = (String[]) oVal;
      for (int i = 0; i < sa.length; i++)
      {
        sb.append(i == 0 ? "" : ",").append('"').append(sa[i]).append('"');
      }
      return sb.append('}').toString();
    }
    if (oVal instanceof String)
    {
      return "\"" + oVal + "\"";
    }
    // Any other value, null included, goes through String.valueOf unquoted, so null is written as
    // the text null.
    return String.valueOf(oVal);
  }
}
