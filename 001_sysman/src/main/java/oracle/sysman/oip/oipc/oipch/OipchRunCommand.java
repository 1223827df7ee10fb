/*
 * Runs a command without a shell: tokenize splits the line into words, ProcessBuilder starts it,
 * standard output is read to its end and the process awaited, and the lines may be saved in the
 * prerequisite log directory. Failures give an empty or partial result rather than an exception.
 */
package oracle.sysman.oip.oipc.oipch;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Runs a command on this host and returns its output lines.
 */
public class OipchRunCommand
{
  private static final Logger _logger = Logger.getLogger(OipchRunCommand.class.getName());

  private OipchRunCommand()
  {
  }

  /**
   * Runs the command (words split at blanks, double quotes group words) and reads its standard
   * output. When sOutFile is given and oracle.installer.prereqLogLoc is set, the output is also
   * kept as that file in the log directory.
   *
   * @param sCommand the command line
   * @param sOutFile the file name to keep the output in, may be null
   * @return the output lines; empty when the command cannot be run
   */
  public static String[] runLocalUnixCommand(String sCommand, String sOutFile)
  {
    List<String> vLines = new ArrayList<String>();
    try
    {
      // No shell is involved, so pipes, redirection and variables in sCommand reach the program as
      // literal arguments.
      ProcessBuilder pb = new ProcessBuilder(tokenize(sCommand));
      // Discarding standard error keeps the process from blocking on a full error pipe while only
      // standard output is read.
      pb.redirectError(ProcessBuilder.Redirect.DISCARD);
      Process p = pb.start();
      try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
        String sLine;
        // Output is read to the end before waitFor, so a command with much output does not stall
        // on a full pipe.
        while ((sLine = br.readLine()) != null)
          vLines.add(sLine);
      }
      // The exit status is not looked at; a failing command returns whatever it printed.
      p.waitFor();
      String sLogLoc = System.getProperty("oracle.installer.prereqLogLoc");
      // The copy is written only after the command finished, and it replaces any earlier file of
      // that name.
      if (sOutFile != null && sLogLoc != null && new File(sLogLoc).isDirectory())
        Files.write(new File(sLogLoc, sOutFile).toPath(), vLines);
    }
    catch (IOException e)
    {
      // An error while writing the log copy also lands here, after all lines were read, so those
      // lines are still returned.
      _logger.info("Cannot run " + sCommand + ": " + e.getMessage());
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is restored so callers can see it; the lines read so far are returned.
      Thread.currentThread().interrupt();
    }
    return vLines.toArray(new String[0]);
  }

  /**
   * @param sCommand a command line
   * @return its words; text in double quotes is one word, without the quotes
   */
  static List<String> tokenize(String sCommand)
  {
    List<String> v = new ArrayList<String>();
    StringBuilder sb = null;
    boolean bQuoted = false;
    for (char c : sCommand.toCharArray())
    {
      if (c == '"')
      {
        // A quote toggles quoting and starts a word even with nothing inside, so "" gives an empty
        // argument; quotes are never kept, so a"b c"d gives the one word ab cd.
        bQuoted = !bQuoted;
        if (sb == null)
          sb = new StringBuilder();
      }
      else if (Character.isWhitespace(c) && !bQuoted)
      {
        if (sb != null)
          v.add(sb.toString());
        sb = null;
      }
      else
      {
        if (sb == null)
          sb = new StringBuilder();
        sb.append(c);
      }
    }
    // An unclosed quote runs to the end of the line as part of the last word.
    if (sb != null)
      v.add(sb.toString());
    return v;
  }
}
