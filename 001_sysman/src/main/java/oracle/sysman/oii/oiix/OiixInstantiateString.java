/*
 * Replaces placeholders in a text, pairing each placeholder with the value at the same index.
 */
package oracle.sysman.oii.oiix;

/**
 * Fills placeholders in a text.
 */
public class OiixInstantiateString
{
  private OiixInstantiateString()
  {
  }

  /**
   * The text with every occurrence of asVars[i] (the placeholder as written, e.g. "%1%")
   * replaced by asValues[i]; null text gives null, a null value gives "".
   */
  public static String processString(String sText, String[] asVars, String[] asValues)
  {
    if (sText == null || asVars == null || asValues == null)
      return sText;
    // Pairs beyond the shorter array are ignored. Replacements run in order, so {"%1%","%2%"} with
    // values {"%2%","x"} turns "%1%" into "x".
    for (int i = 0; i < asVars.length && i < asValues.length; i++)
    {
      // An empty placeholder would match between every character, so it is skipped.
      if (asVars[i] == null || asVars[i].length() == 0)
        continue;
      sText = sText.replace(asVars[i], asValues[i] == null ? "" : asValues[i]);
    }
    return sText;
  }
}
