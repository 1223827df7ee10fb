/*
 * Combines several resource bundles into one and loads the component bundles it combines from
 * jars. Each key is answered from the first bundle that holds it. extractCompResBundle and
 * setInternalCompResBundle both read CompRes property files through readProperties, which takes
 * the first locale variant a jar loader finds. extractLanguageBundle instead instantiates a
 * compiled bundle class under a locale-specific name. The bundle list is only ever appended to, so
 * the order of insertion is the lookup priority.
 */
package oracle.sysman.oii.oiix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * A resource bundle made of several bundles (e.g. a component's external CompRes.jar and the
 * resources inside its install jar): a key is looked up in them in the order they were added.
 */
public class OiixJarResourceBundle extends ResourceBundle
{
  /** Base name of component resources, in CompRes.jar and inside a component jar. */
  private static final String S_COMP_RES = "CompRes";

  /**
   * Earlier bundles win for keys present in several of them.
   */
  private final Vector<ResourceBundle> m_vBundles = new Vector<ResourceBundle>();

  /** An empty bundle. */
  public OiixJarResourceBundle()
  {
  }

  /** A bundle over rb (none when rb is null). */
  public OiixJarResourceBundle(ResourceBundle rb)
  {
    addResourceBundle(rb);
  }

  /** Adds a bundle to look in after those added before; null is ignored. */
  public void addResourceBundle(ResourceBundle rb)
  {
    if (rb != null)
      m_vBundles.addElement(rb);
  }

  /** {@inheritDoc} */
  protected Object handleGetObject(String sKey)
  {
    for (ResourceBundle rb : m_vBundles)
    {
      // containsKey is tested first because getObject on a bundle that lacks the key throws
      // MissingResourceException instead of moving on to the next bundle.
      if (rb.containsKey(sKey))
        return rb.getObject(sKey);
    }
    // Null tells ResourceBundle.getObject the key is absent here; it then tries the parent and
    // finally throws MissingResourceException.
    return null;
  }

  /** {@inheritDoc} */
  public Enumeration<String> getKeys()
  {
    // A LinkedHashSet lists a key held by several bundles only once, in the order it was first
    // met.
    Set<String> set = new LinkedHashSet<String>();
    for (ResourceBundle rb : m_vBundles)
      set.addAll(Collections.list(rb.getKeys()));
    return Collections.enumeration(set);
  }

  /**
   * Reads the component resources of a CompRes.jar: the first of "CompRes&lt;variant&gt;.properties"
   * (also under "resources/") for the default locale; null when the jar holds none. A loader
   * already registered for the jar (the install jar of a 2.x stage entry is its CompRes.jar too)
   * is used and kept.
   */
  public static ResourceBundle extractCompResBundle(String sJarLoc) throws IOException
  {
    OiixJarClassLoader oLoader = OiixJarClassLoader.getLoader(sJarLoc);
    // bOwn records whether the loader was made here. Only such a loader is unregistered
    // afterwards; one registered by another caller stays in use.
    boolean bOwn = (oLoader == null);
    if (bOwn)
      oLoader = OiixJarClassLoader.createLoader(sJarLoc);
    try
    {
      ResourceBundle rb = readProperties(oLoader, "");
      // Top-level CompRes files come first; "resources/" is searched only when the jar root holds
      // none.
      return rb != null ? rb : readProperties(oLoader, "resources/");
    }
    finally
    {
      // Runs even when reading throws, so a loader made here is never left registered.
      if (bOwn)
        OiixJarClassLoader.forgetLoader(sJarLoc);
    }
  }

  private static ResourceBundle readProperties(OiixJarClassLoader oLoader, String sDir)
    throws IOException
  {
    // The first variant, in the order genResourceVariants gives, that the jar holds wins; later
    // ones are not read.
    for (String sVar : OiixResourceVariants.genResourceVariants())
    {
      InputStream is = oLoader.getLocalResourceAsStream(sDir + S_COMP_RES + sVar + ".properties");
      if (is != null)
      {
        try
        {
          return new PropertyResourceBundle(is);
        }
        finally
        {
          // Closed in finally so a parse failure does not leave the stream open.
          // PropertyResourceBundle has read the whole stream in its constructor before this runs.
          is.close();
        }
      }
    }
    return null;
  }

  /**
   * A bundle of the external resources first and then the resources inside the component jar
   * of oLoader ("resources/CompRes&lt;variant&gt;.properties").
   */
  public static OiixJarResourceBundle setInternalCompResBundle(OiixJarClassLoader oLoader,
                                                               ResourceBundle rbExternal)
    throws IOException
  {
    OiixJarResourceBundle jrb = new OiixJarResourceBundle(rbExternal);
    // With no loader the result holds only the external bundle. A jar without internal resources
    // adds nothing, since addResourceBundle drops null.
    if (oLoader != null)
      jrb.addResourceBundle(readProperties(oLoader, "resources/"));
    return jrb;
  }

  /**
   * Instantiates the bundle class of a locale from a jar: the first class found of
   * sBundleClass (when given) and then sResClass, each tried as name_lang_COUNTRY, name_lang
   * and name. ClassNotFoundException when none is there or the class is no ResourceBundle.
   */
  @SuppressWarnings("deprecation")
  public static ResourceBundle extractLanguageBundle(OiixJarClassLoader oLoader,
                                                     String sBundleClass, Locale locale,
                                                     String sResClass)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    Vector<String> vNames = new Vector<String>();
    // Candidate names run from most to least specific, bundle class before resource class. For
    // example, "a.B", fr_FR and "a.R" give a.B_fr_FR, a.B_fr, a.B, a.R_fr_FR, a.R_fr, a.R.
    for (String sBase : new String[] { sBundleClass, sResClass })
    {
      if (sBase == null || sBase.trim().length() == 0)
        continue;
      // A null locale, or one without a language, adds only the base name.
      if (locale != null && locale.getLanguage().length() > 0)
      {
        if (locale.getCountry().length() > 0)
          vNames.addElement(sBase + "_" + locale.getLanguage() + "_" + locale.getCountry());
        vNames.addElement(sBase + "_" + locale.getLanguage());
      }
      vNames.addElement(sBase);
    }
    for (String sName : vNames)
    {
      Class c;
      try
      {
        // A name the loader cannot find just moves the search on to the next candidate.
        c = oLoader.loadClass(sName);
      }
      catch (ClassNotFoundException e)
      {
        continue;
      }
      // A class found under the name but of another type ends the search with an error instead of
      // trying further names.
      if (!ResourceBundle.class.isAssignableFrom(c))
        throw new ClassNotFoundException(sName + " is not a resource bundle");
      return (ResourceBundle)c.newInstance();
    }
    // Reached only when no candidate loads. The message lists every name tried, and is "[]" when
    // both base names were blank.
    throw new ClassNotFoundException(vNames.toString());
  }
}
