/*
 * Stand-in for the outside NLS string helper of the UI library, which no registry serves: only
 * the members the project calls, written from their callers.
 */
package oracle.bali.share.nls;

public class StringUtils
{
  private StringUtils()
  {
  }

  /**
   * Removes the mnemonic marker from a label: the first single '&' is dropped ("&File" gives
   * "File") and each "&&" becomes a literal '&'. Null gives null.
   */
  public static String stripMnemonic(String sLabel)
  {
    if (sLabel == null)
      return null;
    StringBuilder sb = new StringBuilder(sLabel.length());
    boolean bStripped = false;
    for (int i = 0; i < sLabel.length(); i++)
    {
      char c = sLabel.charAt(i);
      if (c == '&')
      {
        if (i + 1 < sLabel.length() && sLabel.charAt(i + 1) == '&')
        {
          sb.append('&');
          i++;
          continue;
        }
        if (!bStripped)
        {
          bStripped = true;
          continue;
        }
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
