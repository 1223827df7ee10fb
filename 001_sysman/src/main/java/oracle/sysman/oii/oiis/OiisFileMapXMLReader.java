/*
 * Parses a file-map XML document with DOM and turns each GROUP element into a file group in a new
 * file map. Direct FILE children of a GROUP become its plain entries, and FILE elements inside a
 * SUBGROUP become entries of that language and platform set. The reader is a stateless singleton,
 * and each call builds its own parser.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a file map written as XML:
 * FILEMAP / GROUP (NAME, JAR, LOC, ARCHIVED T|F, NEW_STYLE T|F) / FILE (PATH, DEST, DIR T|F)
 * and GROUP / SUBGROUP (LANGSET, PLATSET) / FILE for the sub-groups of a new-style group.
 */
public class OiisFileMapXMLReader
{
  private static final OiisFileMapXMLReader s_reader = new OiisFileMapXMLReader();

  private OiisFileMapXMLReader()
  {
  }

  /** @return the reader */
  public static OiisFileMapXMLReader getReader()
  {
    return s_reader;
  }

  /**
   * @param is the XML
   * @return the file map
   * @throws IOException if the XML cannot be read
   */
  public OiisFileMap readFileMapXML(InputStream is) throws IOException
  {
    Element root;
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Rejects any document that declares a DOCTYPE. The feature name is one the parser
      // implementation must recognise; if it does not, setFeature throws
      // ParserConfigurationException, which becomes an IOException below.
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      root = dbf.newDocumentBuilder().parse(is).getDocumentElement();
    }
    catch (ParserConfigurationException | SAXException e)
    {
      // Both parser setup and XML syntax failures are reported as IOException, with the original
      // failure kept as the cause.
      throw new IOException(e.getMessage(), e);
    }
    OiisFileMap map = new OiisFileMap();
    for (Element g : children(root, "GROUP"))
    {
      // A missing attribute reads as an empty string, so a group is archived unless ARCHIVED is
      // exactly "F", and is new-style only when NEW_STYLE is exactly "T".
      OiisFileGroup group = new OiisFileGroup(g.getAttribute("NAME"), g.getAttribute("JAR"),
                                              g.getAttribute("LOC"), !"F".equals(g.getAttribute("ARCHIVED")),
                                              "T".equals(g.getAttribute("NEW_STYLE")));
      // children looks only one level down, so the FILE elements nested in a SUBGROUP are not
      // added here as plain entries.
      for (Element f : children(g, "FILE"))
      {
        group.addEntry(entry(f));
      }
      for (Element sg : children(g, "SUBGROUP"))
      {
        // A missing or non-numeric LANGSET or PLATSET throws NumberFormatException, which leaves
        // this method unconverted. Surrounding spaces are trimmed first.
        int ls = Integer.parseInt(sg.getAttribute("LANGSET").trim());
        int ps = Integer.parseInt(sg.getAttribute("PLATSET").trim());
        for (Element f : children(sg, "FILE"))
        {
          group.addEntry(ls, ps, entry(f));
        }
      }
      // A later GROUP with the same NAME replaces the earlier one in the map.
      map.addFileGroup(group);
    }
    return map;
  }

  private static OiisPathEntry entry(Element f)
  {
    // DIR marks a directory only when it is exactly "T"; PATH and DEST are taken as written,
    // possibly empty.
    return new OiisFileEntry(f.getAttribute("PATH"), f.getAttribute("DEST"), "T".equals(f.getAttribute("DIR")));
  }

  /**
   * Returns direct element children with the given name, in document order; text, comments and
   * deeper descendants are skipped.
   */
  private static java.util.List<Element> children(Element parent, String sName)
  {
    java.util.List<Element> l = new java.util.ArrayList<Element>();
    NodeList nl = parent.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
    {
      Node n = nl.item(i);
      if (n.getNodeType() == Node.ELEMENT_NODE && sName.equals(n.getNodeName()))
      {
        l.add((Element) n);
      }
    }
    return l;
  }
}
