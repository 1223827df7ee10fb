/*
 * Parses fix-up map XML files into an OipcfFixUpMap. getReader returns null for a null or empty
 * list, so callers must check its result. build() reads the files in list order, makes a rule set
 * from every FIXUPRULESET element and a rule from each FIXUPRULE inside it, and adds each set to
 * one new map. The map is published to getFixUpMap only after every file has been read, so a
 * failure leaves the earlier map, or null, in place.
 */
package oracle.sysman.oip.oipc.oipcf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.oix.oixd.OixdInvalidDocumentException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.xml.sax.SAXException;

/**
 * Reads fix-up map files:
 * {@code <FIXUPMAP><FIXUPRULESET NAME="set" CLASS="class"><FIXUPRULE NAME="rule" METHOD="method"/>
 * </FIXUPRULESET></FIXUPMAP>}. Later files add to (and override) the sets of earlier ones.
 */
public class OipcfFixUpMapReader
{
  private final ArrayList<String> m_vFiles;
  private OipcfFixUpMap m_oMap;

  private OipcfFixUpMapReader(ArrayList<String> vFiles)
  {
    m_vFiles = vFiles;
  }

  /**
   * @param vFiles the map files (absolute paths)
   * @return a reader for them, null when the list is empty
   */
  public static OipcfFixUpMapReader getReader(ArrayList<String> vFiles)
  {
    return (vFiles == null || vFiles.isEmpty()) ? null : new OipcfFixUpMapReader(vFiles);
  }

  /**
   * Reads the files into a fix-up map.
   *
   * @throws IOException if a file is missing or unreadable
   * @throws SAXException if a file is not well-formed XML
   * @throws ParserConfigurationException if no parser can be made
   * @throws OixdInvalidDocumentException if a set lacks NAME or CLASS, or a rule NAME or METHOD
   */
  public void build() throws IOException, SAXException, ParserConfigurationException, OixdInvalidDocumentException
  {
    OipcfFixUpMap oMap = new OipcfFixUpMap();
    for (String sFile : m_vFiles)
    {
      // A missing path, or one that is a directory, is reported as FileNotFoundException before
      // the parser is called.
      if (!new File(sFile).isFile())
        throw new FileNotFoundException(sFile);
      // A new factory with default settings is made for each file; it is not namespace-aware, so
      // tag names are matched exactly as written.
      Document oDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sFile));
      // getElementsByTagName searches the whole document, so sets are found at any depth, not only
      // directly under FIXUPMAP.
      NodeList nlSets = oDoc.getElementsByTagName("FIXUPRULESET");
      for (int i = 0; i < nlSets.getLength(); i++)
      {
        Element eSet = (Element) nlSets.item(i);
        // A missing attribute reads as empty and values are trimmed, so an absent, empty or blank
        // NAME or CLASS is rejected.
        if (eSet.getAttribute("NAME").trim().length() == 0 || eSet.getAttribute("CLASS").trim().length() == 0)
          throw new OixdInvalidDocumentException(null, "A FIXUPRULESET in " + sFile + " lacks NAME or CLASS");
        OipcfFixUpRuleSet oSet = new OipcfFixUpRuleSet(eSet.getAttribute("NAME").trim(), eSet.getAttribute("CLASS").trim());
        // This also searches every descendant of the set element, so rules nested more deeply are
        // collected too.
        NodeList nlRules = eSet.getElementsByTagName("FIXUPRULE");
        for (int j = 0; j < nlRules.getLength(); j++)
        {
          Element eRule = (Element) nlRules.item(j);
          if (eRule.getAttribute("NAME").trim().length() == 0 || eRule.getAttribute("METHOD").trim().length() == 0)
            throw new OixdInvalidDocumentException(null, "A FIXUPRULE of " + oSet.getName() + " lacks NAME or METHOD");
          oSet.addFixUpRule(new OipcfFixUpRule(eRule.getAttribute("NAME").trim(), eRule.getAttribute("METHOD").trim()));
        }
        // A set with the same name as one from an earlier file, or one earlier in this file,
        // replaces it completely; the rules are not merged.
        oMap.addFixUpRuleSet(oSet);
      }
    }
    m_oMap = oMap;
  }

  /** @return the map built, null before build() */
  public OipcfFixUpMap getFixUpMap()
  {
    return m_oMap;
  }
}
