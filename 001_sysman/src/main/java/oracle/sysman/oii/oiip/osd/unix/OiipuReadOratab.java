/*
 * Finds the oratab file and collects the homes its lines name. getOratabLocation is static while
 * getAllOracleHomes needs an instance, though neither keeps any state.
 */
package oracle.sysman.oii.oiip.osd.unix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Reads the oratab file, whose lines are "SID:ORACLE_HOME:Y|N"; '#' starts a comment.
 */
public class OiipuReadOratab
{
  private static final String S_ETC_ORATAB = "/etc/oratab";
  private static final String S_VAR_ORATAB = "/var/opt/oracle/oratab";

  /**
   * The oratab file of this machine: /var/opt/oracle/oratab where that exists, else
   * /etc/oratab.
   *
   * @return the path of the oratab file
   */
  public static String getOratabLocation()
  {
    // The /var/opt/oracle path is checked first, so when both files exist it wins and /etc/oratab
    // is ignored.
    return new File(S_VAR_ORATAB).exists() ? S_VAR_ORATAB : S_ETC_ORATAB;
  }

  /**
   * The homes that oratab lists, each once, in file order; empty when there is no
   * oratab.
   *
   * @return the home paths
   * @throws IOException when the file exists but cannot be read
   */
  public Vector<String> getAllOracleHomes() throws IOException
  {
    Vector<String> vHomes = new Vector<String>();
    File oFile = new File(getOratabLocation());
    if (!oFile.exists())
      return vHomes;
    // ISO-8859-1 maps every byte to a character, so no byte sequence in the file can make reading
    // fail with a decoding error.
    for (String sLine : Files.readAllLines(oFile.toPath(), StandardCharsets.ISO_8859_1))
    {
      int iHash = sLine.indexOf('#');
      if (iHash >= 0)
        sLine = sLine.substring(0, iHash);
      // After the comment is cut off, "orcl:/u01/db:Y" splits into "orcl", "/u01/db" and "Y", and
      // column 1 is the home; a blank or comment-only line splits into one empty column and is
      // skipped.
      String[] asCols = sLine.trim().split(":");
      if (asCols.length >= 2)
      {
        String sHome = asCols[1].trim();
        // Only the first occurrence of a home is kept, so a home listed under two SIDs appears
        // once, at its first position.
        if (!sHome.isEmpty() && !vHomes.contains(sHome))
          vHomes.addElement(sHome);
      }
    }
    return vHomes;
  }
}
