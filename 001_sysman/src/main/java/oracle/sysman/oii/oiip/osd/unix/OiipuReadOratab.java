package oracle.sysman.oii.oiip.osd.unix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Reads the oratab file, whose lines are SID:ORACLE_HOME:Y|N (# starts a comment).
 */
public class OiipuReadOratab
{
  /** Where Solaris keeps oratab; other Unix systems keep it in /etc. */
  private static final String S_VAR_OPT_ORATAB = "/var/opt/oracle/oratab";
  private static final String S_ETC_ORATAB = "/etc/oratab";

  /**
   * @return the oratab file of this system
   */
  public static String getOratabLocation()
  {
    return new File(S_VAR_OPT_ORATAB).exists() ? S_VAR_OPT_ORATAB : S_ETC_ORATAB;
  }

  /**
   * The Oracle homes named in oratab, each once, in file order. A missing oratab gives none.
   *
   * @return the home paths
   * @throws IOException when oratab exists but cannot be read
   */
  public Vector<String> getAllOracleHomes() throws IOException
  {
    Vector<String> vHomes = new Vector<String>();
    File oratab = new File(getOratabLocation());
    if (!oratab.exists())
    {
      return vHomes;
    }
    for (String sLine : Files.readAllLines(oratab.toPath(), StandardCharsets.ISO_8859_1))
    {
      int iHash = sLine.indexOf('#');
      if (iHash >= 0)
      {
        sLine = sLine.substring(0, iHash);
      }
      String[] fields = sLine.trim().split(":");
      if (fields.length >= 2 && fields[1].trim().length() > 0 && !vHomes.contains(fields[1].trim()))
      {
        vHomes.addElement(fields[1].trim());
      }
    }
    return vHomes;
  }
}
