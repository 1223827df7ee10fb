/*
 * Asks the user questions on the console and reads one typed line per answer.
 */
package oracle.sysman.oii.oiix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Questions asked on the console.
 */
public class OiixInteractiveOps
{
  /**
   * Created on first use and then kept, so lines the reader has buffered ahead are not lost
   * between prompts.
   */
  private static BufferedReader s_in;

  private OiixInteractiveOps()
  {
  }

  /**
   * Prints the prompt and returns the line the user types; "" at the end of input.
   */
  public static synchronized String fetchUserInput(String sPrompt)
  {
    System.out.print(sPrompt);
    System.out.flush();
    try
    {
      if (s_in == null)
        s_in = new BufferedReader(new InputStreamReader(System.in));
      String s = s_in.readLine();
      return s == null ? "" : s;
    }
    catch (IOException e)
    {
      return "";
    }
  }
}
