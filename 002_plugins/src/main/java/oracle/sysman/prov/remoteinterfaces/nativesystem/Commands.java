/*
 * Separates harmless lines of ssh or scp error output from real errors by matching each line,
 * whole, against a fixed list of patterns.
 */
package oracle.sysman.prov.remoteinterfaces.nativesystem;

import java.util.regex.Pattern;

/**
 * Knows the harmless lines that a remote shell or scp prints beside a command's own output: blank
 * lines, host-key notices and terminal warnings.
 */
public class Commands
{
  /**
   * Each pattern must match the whole line. The first takes empty and blank lines, and the last
   * takes lines such as "Connection to node1 closed." with or without the dot.
   */
  private static final Pattern[] s_ignored =
  {
    Pattern.compile("\\s*"),
    Pattern.compile("Warning: Permanently added .*"),
    Pattern.compile("Pseudo-terminal will not be allocated.*"),
    Pattern.compile("Connection to .* closed\\.?\\s*"),
  };

  /** Holds no state: one object serves every command. */
  public Commands()
  {
  }

  /**
   * True for a line that is not an error of the command.
   */
  public boolean ignoreErrString(String sLine)
  {
    for (Pattern p : s_ignored)
    {
      if (p.matcher(sLine).matches())
        return true;
    }
    return false;
  }
}
