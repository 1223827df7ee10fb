/*
 * Resolves installer messages from resource bundles. Every form without a bundle name delegates to
 * the named-bundle form with S_RUNTIME_BUNDLE, and the forms with arguments look the text up first
 * and then format it with MessageFormat. The getString forms never throw for a missing bundle or
 * key and fall back to the key, whereas getBundle lets MissingResourceException through.
 */
package oracle.sysman.oii.oiix;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the installer's messages by bundle name and key. The forms without a bundle name read
 * the installer's runtime bundle. Arguments fill the {0}, {1}, ... of the message.
 */
public class OiixResourceBundle
{
  /** The runtime bundle that the forms without a bundle name read. */
  public static final String S_RUNTIME_BUNDLE = "oracle.sysman.oii.oiir.OiirRuntimeRes";

  /** The font family that installer windows use for text (a logical font present everywhere). */
  private static final String S_FONT = "Dialog";

  /**
   * The runtime bundle.
   */
  public static ResourceBundle getBundle()
  {
    return getBundle(S_RUNTIME_BUNDLE);
  }

  /**
   * The named bundle for the default locale; MissingResourceException when there is none.
   */
  public static ResourceBundle getBundle(String sBundle)
  {
    return ResourceBundle.getBundle(sBundle);
  }

  /**
   * The font family name for installer windows.
   */
  public static String getFont()
  {
    return S_FONT;
  }

  /**
   * The message of sKey in the runtime bundle.
   */
  public static String getString(String sKey)
  {
    return getString(S_RUNTIME_BUNDLE, sKey);
  }

  /**
   * The message of sKey in the runtime bundle, its arguments filled in.
   */
  public static String getString(String sKey, Object[] args)
  {
    return getString(S_RUNTIME_BUNDLE, sKey, args);
  }

  /**
   * The message of sKey in the named bundle; the key itself where bundle or key is missing.
   */
  public static String getString(String sBundle, String sKey)
  {
    try
    {
      // The bundle is fetched on every call, but ResourceBundle keeps its own cache of loaded
      // bundles, so repeated lookups do not reload it.
      return ResourceBundle.getBundle(sBundle).getString(sKey);
    }
    catch (MissingResourceException mre)
    {
      // Returning the key means a missing message shows as its key instead of failing the caller.
      return sKey;
    }
  }

  /**
   * The message of sKey in the named bundle, its arguments filled in.
   */
  public static String getString(String sBundle, String sKey, Object[] args)
  {
    String sMessage = getString(sBundle, sKey);
    // Without arguments the text is returned unformatted, so quotes and braces stay as written.
    // With arguments, MessageFormat treats a single quote as an escape, e.g. "It''s {0}" with
    // {"x"} gives "It's x".
    if (args == null || args.length == 0)
      return sMessage;
    // A missing key also reaches this line, so the key itself is formatted; a key with no braces
    // comes back unchanged.
    return MessageFormat.format(sMessage, args);
  }
}
