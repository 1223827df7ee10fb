/*
 * Opens a library jar, finds its description XML and builds, for each element, a table of class
 * names keyed by platform id, with key 0 for the class used on every platform. A lookup tries the
 * exact platform, then its platform group, then the all-platform class. getElement creates the
 * chosen class once through the jar's class loader and caches the object by class name, so
 * elements or platforms that share a class share one instance. getElement must not be called after
 * unload, because the loader reference is then null.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.oii.oiii.OiiiLibraryID;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiil.OiilXMLHelper;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oii.oiix.OiixPlatform;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the elements (actions, queries or dialogs) of a library jar. The jar holds the classes
 * and a description: an XML file at the root of the jar whose root element carries the library
 * NAME, VER, optional REP_VER and PLATS, and whose children describe the elements as written by
 * OiilActionInfo: EXT_NAME_ID with an ENTRY_POINT class for all platforms, or a PLAT_SPECIFIC
 * list of PLATS (ID: platform names) each followed by its ENTRY_POINT (FILE: class).
 */
public class OiisLibraryLoader
{
  /** Key of the class used on every platform. */
  private static final Integer ALL = Integer.valueOf(0);

  private final String m_sJarLoc;
  private OiixJarClassLoader m_loader;
  private OiiiLibraryID m_lid;
  /** Element name to (platform id, or 0 for all, to class name). */
  private final Hashtable<String, Hashtable<Integer, String>> m_htElements =
    new Hashtable<String, Hashtable<Integer, String>>();
  /**
   * Maps a class name to its single created object, shared by every element name and platform that
   * resolves to that class.
   */
  private final Hashtable<String, Object> m_htInstances = new Hashtable<String, Object>();

  /**
   * Opens a library jar and reads its description.
   * @param sJarLoc the library jar
   * @throws IOException if the jar or its description cannot be read
   */
  public OiisLibraryLoader(String sJarLoc) throws IOException
  {
    m_sJarLoc = sJarLoc;
    m_loader = OiixJarClassLoader.createLoader(sJarLoc, true);
    readDescription();
  }

  private void readDescription() throws IOException
  {
    try (ZipFile zf = new ZipFile(m_sJarLoc))
    {
      Enumeration<? extends ZipEntry> en = zf.entries();
      while (en.hasMoreElements())
      {
        ZipEntry ze = en.nextElement();
        // Only top-level entries (no '/' in the name) whose name ends in ".xml", in any case, are
        // candidates.
        if (ze.isDirectory() || ze.getName().indexOf('/') >= 0 || !ze.getName().toLowerCase().endsWith(".xml"))
        {
          continue;
        }
        Element root;
        try (InputStream is = zf.getInputStream(ze))
        {
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          // Documents that carry a DOCTYPE declaration fail to parse and are skipped like any
          // other unreadable entry.
          dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          root = dbf.newDocumentBuilder().parse(is).getDocumentElement();
        }
        catch (Exception e)
        {
          // Unparsable XML is not an error; the search goes on with the next entry.
          continue;
        }
        // The first parsed entry whose root has a non-empty NAME becomes the description and later
        // candidates are ignored; if no entry qualifies, the IOException below is thrown.
        if (root.getAttribute("NAME").length() > 0)
        {
          readLibrary(root);
          return;
        }
      }
    }
    throw new IOException("No library description in " + m_sJarLoc);
  }

  private void readLibrary(Element root)
  {
    String sRepVer = root.getAttribute("REP_VER");
    // PLATS names are split on spaces or commas and mapped to platform ids.
    Vector plats = OiilXMLHelper.platCommonNames2IntVector(root.getAttribute("PLATS"), " ,", null);
    // DOM returns "" for a missing attribute, so a missing REP_VER becomes version "0.0", while a
    // missing VER is passed on as an empty string.
    m_lid = new OiiiLibraryID(root.getAttribute("NAME"), new OiiiVersion(root.getAttribute("VER")), plats,
                              new OiiiVersion(sRepVer.length() > 0 ? sRepVer : "0.0"));
    NodeList nl = root.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
    {
      // Children without EXT_NAME_ID, text and comment nodes included, do not become library
      // elements.
      if (!(nl.item(i) instanceof Element) || ((Element) nl.item(i)).getAttribute("EXT_NAME_ID").length() == 0)
      {
        continue;
      }
      Element elem = (Element) nl.item(i);
      Hashtable<Integer, String> classes = new Hashtable<Integer, String>();
      if (elem.getAttribute("ENTRY_POINT").length() > 0)
      {
        // ENTRY_POINT on the element itself supplies the all-platform class under key 0.
        classes.put(ALL, elem.getAttribute("ENTRY_POINT"));
      }
      // getElementsByTagName searches all descendants, not only direct children.
      NodeList specs = elem.getElementsByTagName("PLAT_SPECIFIC");
      for (int s = 0; s < specs.getLength(); s++)
      {
        // vCur carries the latest PLATS list forward, so each ENTRY_POINT applies to the PLATS
        // before it; an ENTRY_POINT that comes before any PLATS is ignored.
        Vector vCur = null;
        for (Node n = specs.item(s).getFirstChild(); n != null; n = n.getNextSibling())
        {
          if ("PLATS".equals(n.getNodeName()))
          {
            vCur = OiilXMLHelper.platCommonNames2IntVector(((Element) n).getAttribute("ID"), " ,", null);
          }
          else if ("ENTRY_POINT".equals(n.getNodeName()) && vCur != null)
          {
            for (Object p : vCur)
            {
              // A later ENTRY_POINT for the same platform overwrites an earlier one.
              classes.put((Integer) p, ((Element) n).getAttribute("FILE"));
            }
          }
        }
      }
      // A repeated EXT_NAME_ID replaces the earlier element's table.
      m_htElements.put(elem.getAttribute("EXT_NAME_ID"), classes);
    }
  }

  /** @return the ID (name, version, platforms) of the library */
  public OiiiLibraryID getLibraryID()
  {
    return m_lid;
  }

  private String getClassName(String sName, int iPlat)
  {
    Hashtable<Integer, String> classes = m_htElements.get(sName);
    if (classes == null)
    {
      return null;
    }
    // Example: with the table {0: A, 5: B}, platform 5 gives B, a platform whose group id is 5
    // also gives B, and any other platform gives A.
    String s = classes.get(Integer.valueOf(iPlat));
    if (s == null)
    {
      s = classes.get(Integer.valueOf(OiixPlatform.getPlatGroup(iPlat)));
    }
    return (s != null) ? s : classes.get(ALL);
  }

  /**
   * @param sName an element name
   * @param iPlat a platform id
   * @return whether the library has the element for the platform
   */
  public boolean isActionAvailable(String sName, int iPlat)
  {
    return getClassName(sName, iPlat) != null;
  }

  /**
   * @param sName an element name
   * @param iPlat a platform id
   * @return the element's object (one per element and platform), null if the library has none
   * @throws IOException if its class cannot be loaded or created
   */
  protected synchronized Object getElement(String sName, int iPlat) throws IOException
  {
    String sClass = getClassName(sName, iPlat);
    if (sClass == null)
    {
      return null;
    }
    // Cached by class name, not element name.
    Object o = m_htInstances.get(sClass);
    if (o == null)
    {
      try
      {
        o = m_loader.loadClass(sClass).getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException | LinkageError e)
      {
        // Reflection and linkage failures, such as a missing class or no usable no-argument
        // constructor, are reported as IOException with the class name.
        throw new IOException(sClass + ": " + e, e);
      }
      m_htInstances.put(sClass, o);
    }
    return o;
  }

  /** Releases the loaded classes and the jar. */
  public synchronized void unload()
  {
    m_htInstances.clear();
    OiixJarClassLoader.forgetLoader(m_sJarLoc);
    m_loader = null;
  }
}
