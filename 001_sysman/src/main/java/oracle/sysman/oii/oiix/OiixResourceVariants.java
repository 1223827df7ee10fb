/*
 * Builds the ordered locale suffixes that a caller appends to a resource base name, so the most
 * specific localised file is tried first and the base file last.
 */
package oracle.sysman.oii.oiix;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Suffixes of localised resource names, as in "CompID" + suffix + ".properties".
 */
public class OiixResourceVariants
{
  private OiixResourceVariants()
  {
  }

  /**
   * The suffixes for the installer's default locale, most specific first and "" (the base
   * resource) last, e.g. "_fr_CA", "_fr", "".
   */
  public static Set<String> genResourceVariants()
  {
    Locale l = OiixLanguage.getDefaultLocale();
    // LinkedHashSet keeps insertion order, and that order is the lookup order from most to least
    // specific.
    Set<String> set = new LinkedHashSet<String>();
    String sLang = l.getLanguage();
    String sCountry = l.getCountry();
    String sVariant = l.getVariant();
    // A part is used only when every broader part is present, so a locale with a country but no
    // language gives just "".
    if (sLang.length() > 0)
    {
      if (sCountry.length() > 0)
      {
        if (sVariant.length() > 0)
          set.add("_" + sLang + "_" + sCountry + "_" + sVariant);
        set.add("_" + sLang + "_" + sCountry);
      }
      set.add("_" + sLang);
    }
    set.add("");
    return set;
  }
}
