/*
 * Turns language codes into Locale objects and back, and maps older three-letter inventory codes
 * to two-letter ones. Every Locale handed out comes from getLocaleInstance, which accepts only
 * two-letter ISO languages. It registers the first Locale met for each toString() key in a shared
 * table, and later equal locales get that registered object. getLangsVector, getDisplayName and
 * getDefaultLocale all pass through it, so codes it rejects are dropped or give null.
 * getUpdatedLangs23 turns "eng_USA"-style codes into a form getLangsVector accepts.
 */
package oracle.sysman.oii.oiix;

import java.awt.Font;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Languages of the installer. A language is a Locale written as its toString() form ("en",
 * "en_US", "fr"); lists of languages are Vectors of Locale. Locales are kept as one shared
 * instance each (getLocaleInstance), so they can be compared with ==.
 */
public class OiixLanguage
{
  /**
   * Declared before the constants because their initialisers call getLocaleInstance while the
   * class loads, and would otherwise find this table null. Keyed by Locale.toString(), e.g.
   * "en_US".
   */
  private static final Hashtable<String, Locale> s_instances = new Hashtable<String, Locale>();

  /** English. */
  public static final Locale ENGLISH = getLocaleInstance(Locale.ENGLISH);
  /** US English. */
  public static final Locale US_ENGLISH = getLocaleInstance(Locale.US);
  /** US English under its older three-letter codes (as written by older inventories). */
  public static final Locale OLD_US_ENGLISH = new Locale("eng", "USA");
  /** French of France. */
  public static final Locale FR_FRENCH = getLocaleInstance(Locale.FRANCE);
  /** French of France under its older three-letter codes. */
  public static final Locale OLD_FR_FRENCH = new Locale("fra", "FRA");
  /** The locale of the JVM when the installer started (English when it is not a known one). */
  public static final Locale DEFAULT_LOCALE = getDefaultLocale();

  private OiixLanguage()
  {
  }

  /**
   * The shared instance of a locale; null for null or for a locale whose language is not an
   * ISO 639 language known to the JVM.
   */
  public static Locale getLocaleInstance(Locale l)
  {
    // Example: the three-letter OLD_US_ENGLISH gives null, so the OLD_ constants are never shared
    // instances and must be compared with equals. new Locale("en","US") gives the Locale.US object
    // registered at class load.
    if (l == null || !isKnownLanguage(l.getLanguage()))
      return null;
    String sKey = l.toString();
    Locale lShared = s_instances.get(sKey);
    if (lShared == null)
    {
      // The first Locale seen for a key becomes the shared one for the rest of the run.
      s_instances.put(sKey, l);
      lShared = l;
    }
    return lShared;
  }

  private static boolean isKnownLanguage(String sLang)
  {
    // Only two-letter codes listed by Locale.getISOLanguages pass; three-letter codes never do.
    if (sLang == null || sLang.length() != 2)
      return false;
    for (String s : Locale.getISOLanguages())
    {
      if (s.equals(sLang))
        return true;
    }
    return false;
  }

  /** The locale of a code such as "en", "en_US" or "zh_TW". */
  private static Locale toLocale(String sCode)
  {
    // Splits into at most three parts, so "a_b_c_d" gets the variant "c_d" and "ja_JP_JP" gets
    // language, country and variant.
    String[] as = sCode.trim().split("_", 3);
    if (as.length == 1)
      return new Locale(as[0]);
    if (as.length == 2)
      return new Locale(as[0], as[1]);
    return new Locale(as[0], as[1], as[2]);
  }

  /** The shared default locale of the JVM; English when it is not a known one. */
  public static Locale getDefaultLocale()
  {
    // Reads the JVM default on every call, unlike DEFAULT_LOCALE, which is fixed when the class
    // loads.
    Locale l = getLocaleInstance(Locale.getDefault());
    return l == null ? getLocaleInstance(Locale.ENGLISH) : l;
  }

  /** The locales of language codes (unknown codes skipped); empty for null. */
  public static Vector<Locale> getLangsVector(String[] asCodes)
  {
    Vector<Locale> v = new Vector<Locale>();
    if (asCodes == null)
      return v;
    for (String s : asCodes)
    {
      if (s == null || s.trim().length() == 0)
        continue;
      // Codes that getLocaleInstance rejects, such as "eng_USA", are dropped. A repeated code is
      // kept only once.
      Locale l = getLocaleInstance(toLocale(s));
      if (l != null && !v.contains(l))
        v.addElement(l);
    }
    return v;
  }

  /** The codes of a list of locales. */
  public static String[] getStringArray(List vLangs)
  {
    if (vLangs == null)
      return new String[0];
    String[] as = new String[vLangs.size()];
    for (int i = 0; i < as.length; i++)
      as[i] = vLangs.get(i).toString();
    return as;
  }

  /** The codes of a list of locales joined with ",", as in the LANGS attribute of inventories. */
  public static String vectToStr(List vLangs)
  {
    StringBuilder sb = new StringBuilder();
    if (vLangs != null)
    {
      // Joined with "," and no spaces; a null or empty list gives "".
      for (Object o : vLangs)
      {
        if (sb.length() > 0)
          sb.append(',');
        sb.append(o);
      }
    }
    return sb.toString();
  }

  /**
   * The name of a language in the default locale; null for a locale the installer does not know.
   */
  public static String getDisplayName(Locale l)
  {
    if (getLocaleInstance(l) == null)
      return null;
    String s = l.getDisplayName(getDefaultLocale());
    // An empty display name also counts as unknown.
    return s.length() == 0 ? null : s;
  }

  /**
   * The font style to use for a wanted style: bold is drawn plain where the default language is
   * Chinese, Japanese or Korean, whose glyphs become unreadable in synthetic bold.
   */
  public static int getFontStyle(int iStyle)
  {
    String sLang = getDefaultLocale().getLanguage();
    // Example: BOLD|ITALIC under a "ja" default keeps only ITALIC; under "en" the style is
    // unchanged.
    if ((iStyle & Font.BOLD) != 0 && (sLang.equals("zh") || sLang.equals("ja") || sLang.equals("ko")))
      return iStyle & ~Font.BOLD;
    return iStyle;
  }

  /**
   * The codes with three-letter language and country codes (older inventories) replaced by their
   * two-letter forms, e.g. "eng_USA" by "en_US".
   */
  public static String[] getUpdatedLangs23(String[] asCodes)
  {
    if (asCodes == null)
      return null;
    String[] asRet = new String[asCodes.length];
    for (int i = 0; i < asCodes.length; i++)
    {
      // Each code is split as in toLocale. Parts that are not three letters pass through
      // unchanged, and the variant is copied as it is. Example: "eng_USA" gives "en_US".
      String[] as = asCodes[i].trim().split("_", 3);
      StringBuilder sb = new StringBuilder(to2Lang(as[0]));
      if (as.length > 1)
        sb.append('_').append(to2Country(as[1]));
      if (as.length > 2)
        sb.append('_').append(as[2]);
      asRet[i] = sb.toString();
    }
    return asRet;
  }

  private static String to2Lang(String s)
  {
    if (s.length() != 3)
      return s;
    for (String s2 : Locale.getISOLanguages())
    {
      try
      {
        // Finds the two-letter language whose three-letter code matches, ignoring case. Languages
        // without a three-letter form throw MissingResourceException and are skipped. A code
        // without a match is returned as given.
        if (new Locale(s2).getISO3Language().equalsIgnoreCase(s))
          return s2;
      }
      catch (MissingResourceException e)
      {
        // no three-letter form
      }
    }
    return s;
  }

  private static String to2Country(String s)
  {
    if (s.length() != 3)
      return s;
    for (String s2 : Locale.getISOCountries())
    {
      try
      {
        // The same search over ISO countries, e.g. "USA" gives "US".
        if (new Locale("", s2).getISO3Country().equalsIgnoreCase(s))
          return s2;
      }
      catch (MissingResourceException e)
      {
        // no three-letter form
      }
    }
    return s;
  }
}
