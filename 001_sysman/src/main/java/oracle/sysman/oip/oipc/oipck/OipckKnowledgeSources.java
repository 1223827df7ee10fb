/*
 * Resolves knowledge sources by name and caches them. getKnowledgeSource serves sources of this
 * host or session, and getRefKnowledgeSource serves sources built from a reference file.
 * addDefinitions maps each lower-case name to a builder class and a reference flag, and
 * buildCustom loads that class reflectively for custom names. A name must be defined before it is
 * first asked for, or the lookup throws. The session context is looked up fresh on every call and
 * never cached.
 */
package oracle.sysman.oip.oipc.oipck;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiix.OiixJarClassLoader;
import oracle.sysman.oip.oipc.oipcc.OipccPrereqContextBuilder;
import oracle.sysman.oip.oipc.oipch.OipchGenericRefHost;
import oracle.sysman.oip.oipc.oipch.OipchHost;
import oracle.sysman.oip.oipc.oipch.OipchRefHost;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The knowledge sources of a rules engine. Built in: "host" (this machine), "sessioncontext"
 * (the context of the prereq session or of the install session), "refhost" and "genrefhost"
 * (a reference file). More come from knowledgesource files:
 * {@code <KNOWLEDGESOURCES><KNOWLEDGESOURCE NAME="n" BUILDER="class" REFERENCE="true|false"/>}.
 * Each source is built once per name and reference file.
 */
public class OipckKnowledgeSources
{
  /**
   * Maps a lower-case name to its builder class name. A later definition of the same name replaces
   * the earlier one.
   */
  private final Hashtable<String, String> m_htBuilders = new Hashtable<String, String>();
  /**
   * Boolean.valueOf is true only for "true" in any case. A missing or different REFERENCE value
   * therefore marks a host source.
   */
  private final Hashtable<String, Boolean> m_htIsRef = new Hashtable<String, Boolean>();
  /**
   * Host sources are keyed by plain name, and reference sources by "name|file", so one name holds
   * one object per file. Redefining a name does not touch objects already built until clear.
   */
  private final Hashtable<String, Object> m_htCache = new Hashtable<String, Object>();

  /**
   * Adds the sources named in a knowledgesource file.
   *
   * @param sFile the file
   * @throws OipckKnowledgeSourceException if the file cannot be read
   */
  public void addDefinitions(String sFile) throws OipckKnowledgeSourceException
  {
    Document oDoc = parse(sFile);
    NodeList nl = oDoc.getElementsByTagName("KNOWLEDGESOURCE");
    for (int i = 0; i < nl.getLength(); i++)
    {
      Element e = (Element) nl.item(i);
      // The name is trimmed and lowered so lookups ignore case. BUILDER keeps its case because it
      // is a class name.
      String sName = e.getAttribute("NAME").trim().toLowerCase();
      // A bad entry aborts the loop. Entries before it in the same file are already registered and
      // stay.
      if (sName.length() == 0 || e.getAttribute("BUILDER").trim().length() == 0)
        throw new OipckKnowledgeSourceException("A knowledge source in " + sFile + " has no NAME or BUILDER");
      m_htBuilders.put(sName, e.getAttribute("BUILDER").trim());
      m_htIsRef.put(sName, Boolean.valueOf(e.getAttribute("REFERENCE").trim()));
    }
  }

  /**
   * @param sName the source name
   * @return the source of this host or session
   */
  public synchronized Object getKnowledgeSource(String sName)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException, OipckUnknownBuilderException
  {
    // A null name becomes the empty key. addDefinitions never registers that key, so it always
    // ends in OipckUnknownKnowledgeSourceException from buildCustom.
    String sKey = (sName == null) ? "" : sName.toLowerCase();
    // This is checked before the cache, so the session context is never stored.
    if (sKey.equals("sessioncontext"))
      return getSessionContext();
    // Reference sources are refused because their cache key needs a file. An unknown name is not
    // rejected here; it falls through to buildCustom.
    if (sKey.equals("refhost") || sKey.equals("genrefhost") || Boolean.TRUE.equals(m_htIsRef.get(sKey)))
      throw new OipckKnowledgeSourceException("The knowledge source " + sName + " needs a reference file");
    Object o = m_htCache.get(sKey);
    if (o == null)
    {
      // Only "host" is built in. A failing build throws before the put, so nothing is cached and
      // the next call tries again.
      o = sKey.equals("host") ? OipchHost.createLocalHost() : buildCustom(sKey, null);
      m_htCache.put(sKey, o);
    }
    return o;
  }

  /**
   * @param sName the source name
   * @param sRefFile the absolute reference file
   * @return the source built from the reference file
   */
  public synchronized Object getRefKnowledgeSource(String sName, String sRefFile)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException, OipckUnknownBuilderException,
           OipckNoReferenceSpecifiedException
  {
    // A null or blank file is rejected before the name is looked at, so even an unknown name
    // reports a missing reference.
    if (sRefFile == null || sRefFile.trim().length() == 0)
      throw new OipckNoReferenceSpecifiedException("No reference file for the knowledge source " + sName);
    String sKey = (sName == null) ? "" : sName.toLowerCase();
    // Example: ("RefHost", "/tmp/a.xml") gives "refhost|/tmp/a.xml". The path keeps its case and
    // is not normalised, so two spellings of one file build twice.
    String sCacheKey = sKey + "|" + sRefFile;
    Object o = m_htCache.get(sCacheKey);
    if (o == null)
    {
      if (sKey.equals("genrefhost") || sKey.equals("refhost"))
      {
        // refhost and genrefhost share one parse per file through the "genrefhost|file" entry.
        // Each refhost key then holds its own OipchRefHost wrapping that shared object.
        OipchGenericRefHost oGen = (OipchGenericRefHost) m_htCache.get("genrefhost|" + sRefFile);
        if (oGen == null)
        {
          oGen = new OipchGenericRefHost(parse(sRefFile));
          m_htCache.put("genrefhost|" + sRefFile, oGen);
        }
        o = sKey.equals("refhost") ? new OipchRefHost(oGen) : oGen;
      }
      else
        o = buildCustom(sKey, sRefFile);
      // For genrefhost this writes the same key and object as the inner put.
      m_htCache.put(sCacheKey, o);
    }
    return o;
  }

  /** Drops the built sources. */
  public synchronized void clear()
  {
    // Definitions stay; only built objects go, so the next lookup rebuilds them and rereads files.
    m_htCache.clear();
  }

  private Object getSessionContext() throws OipckKnowledgeSourceException
  {
    // The prereq session's context comes first. The install session's context is used only when
    // the interface manager and its session both exist.
    Object oContext = OipccPrereqContextBuilder.getCurrentContext();
    if (oContext == null && OiicSessionInterfaceManager.getInterfaceManager() != null
        && OiicSessionInterfaceManager.getInterfaceManager().getSession() != null)
      oContext = OiicSessionInterfaceManager.getInterfaceManager().getSession().getSessionContext();
    if (oContext == null)
      throw new OipckKnowledgeSourceException("No session context is available");
    return oContext;
  }

  private Object buildCustom(String sKey, String sRefFile)
    throws OipckUnknownKnowledgeSourceException, OipckKnowledgeSourceException, OipckUnknownBuilderException
  {
    // Both callers pass a key that is already lower-cased.
    String sClass = m_htBuilders.get(sKey);
    if (sClass == null)
      throw new OipckUnknownKnowledgeSourceException("Unknown knowledge source " + sKey);
    Object oBuilder;
    try
    {
      Class oClass;
      try
      {
        oClass = Class.forName(sClass);
      }
      catch (ClassNotFoundException e)
      {
        // Reached only when Class.forName cannot find the class.
        oClass = OiixJarClassLoader.getClass(sClass);
      }
      // The builder needs a no-argument constructor. Any failure, including a missing class or a
      // throwing constructor, becomes OipckUnknownBuilderException with the cause kept.
      oBuilder = oClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new OipckUnknownBuilderException("Cannot create the builder " + sClass + ": " + e, e);
    }
    // The type is checked only after the instance exists, so a wrong class's constructor has still
    // run once.
    if (!(oBuilder instanceof OipckIKnowledgeSourceBuilder))
      throw new OipckUnknownBuilderException("The class " + sClass + " is not a knowledge source builder");
    // sRefFile is null for host sources. Exceptions from build pass out unchanged.
    return ((OipckIKnowledgeSourceBuilder) oBuilder).build(sRefFile);
  }

  private static Document parse(String sFile) throws OipckKnowledgeSourceException
  {
    try
    {
      // Parses with the default factory settings. Any failure, from a missing file to malformed
      // XML, becomes OipckKnowledgeSourceException with the cause kept.
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sFile));
    }
    catch (Exception e)
    {
      throw new OipckKnowledgeSourceException("Cannot read " + sFile + ": " + e.getMessage(), e);
    }
  }
}
