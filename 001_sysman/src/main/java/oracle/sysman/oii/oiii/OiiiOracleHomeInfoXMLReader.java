/*
 * Maps a home's property file to and from an OiiiOracleHomeInfo through a DOM tree.
 * updateHomeProperties parses the file and passes the GUID, the ARU id and description, and each
 * PROPERTY to the home's setters, each of which marks the home dirty. writeHomeProperties builds
 * the same element layout from the home's getters and serializes it. Reading reports failures only
 * to the log, while writing throws them as IOException. One stateless shared reader is exposed
 * through getOHInfoXMLReader.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads (and writes) the properties of a home kept in its
 * inventory/ContentsXML/oraclehomeproperties.xml, and the ship-home properties a stage gives in
 * the same form:
 * <pre>
 * &lt;ORACLEHOME_INFO&gt;
 *   &lt;GUID&gt;...&lt;/GUID&gt;
 *   &lt;ARU_PLATFORM_INFO&gt;&lt;ARU_ID&gt;...&lt;/ARU_ID&gt;&lt;ARU_ID_DESCRIPTION&gt;...&lt;/ARU_ID_DESCRIPTION&gt;&lt;/ARU_PLATFORM_INFO&gt;
 *   &lt;PROPERTY_LIST&gt;&lt;PROPERTY NAME VAL/&gt;...&lt;/PROPERTY_LIST&gt;
 * &lt;/ORACLEHOME_INFO&gt;
 * </pre>
 * Every part is optional.
 */
public class OiiiOracleHomeInfoXMLReader
{
  private static final Logger _logger = Logger.getLogger(OiiiOracleHomeInfoXMLReader.class.getName());

  private static final OiiiOracleHomeInfoXMLReader s_reader = new OiiiOracleHomeInfoXMLReader();

  /** @return the reader of the process */
  public static OiiiOracleHomeInfoXMLReader getOHInfoXMLReader()
  {
    return s_reader;
  }

  /**
   * Sets the GUID, ARU id and description, and additional properties the file gives on the home;
   * a file that cannot be read is logged and changes nothing.
   */
  public void updateHomeProperties(OiiiOracleHomeInfo info, String sFile)
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Any DOCTYPE in the file makes parsing fail, and the catch below logs that like any other
      // read failure; a parser that lacks this feature fails here the same way.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Element root = factory.newDocumentBuilder().parse(new File(sFile)).getDocumentElement();
      String sGUID = OiiiInventoryHelper.getChildText(root, "GUID");
      if (sGUID != null)
        info.setGUID(sGUID.trim());
      Element aru = OiiiInventoryHelper.getChild(root, "ARU_PLATFORM_INFO");
      if (aru != null)
      {
        String sId = OiiiInventoryHelper.getChildText(aru, "ARU_ID");
        // A non-numeric ARU_ID throws here after the GUID was already set, so the description and
        // properties are skipped while the GUID change stays.
        if (sId != null)
          info.setARUID(Integer.parseInt(sId.trim()));
        String sDesc = OiiiInventoryHelper.getChildText(aru, "ARU_ID_DESCRIPTION");
        if (sDesc != null)
          info.setARUIDDescription(sDesc.trim());
      }
      // getElementsByTagName matches PROPERTY at any depth, not only under PROPERTY_LIST; a later
      // element with the same NAME overwrites an earlier one, and a missing attribute reads as the
      // empty string.
      NodeList props = root.getElementsByTagName("PROPERTY");
      for (int i = 0; i < props.getLength(); i++)
      {
        Element p = (Element) props.item(i);
        info.setAdditionalOracleHomeProperty(p.getAttribute("NAME"), p.getAttribute("VAL"));
      }
    }
    catch (Exception e)
    {
      _logger.warning("Cannot read the home properties in " + sFile + ": " + e);
    }
  }

  /** Writes the properties of the home to f in the form this class reads. */
  static void writeHomeProperties(OiiiOracleHomeInfo info, File f) throws IOException
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("ORACLEHOME_INFO");
      doc.appendChild(root);
      if (info.getGUID() != null)
        addText(doc, root, "GUID", info.getGUID());
      // The description is written only inside ARU_PLATFORM_INFO, so with an ARU id of 0 a
      // description is dropped; PROPERTY_LIST below is written even when it is empty.
      if (info.getARUID() != 0)
      {
        Element aru = doc.createElement("ARU_PLATFORM_INFO");
        root.appendChild(aru);
        addText(doc, aru, "ARU_ID", Integer.toString(info.getARUID()));
        if (info.getARUIDDescription() != null)
          addText(doc, aru, "ARU_ID_DESCRIPTION", info.getARUIDDescription());
      }
      Element list = doc.createElement("PROPERTY_LIST");
      root.appendChild(list);
      // stringPropertyNames lists only String keys with String values; GUID and ARU data come from
      // their own getters, and the name, nodes and CRS flag are not written.
      for (String sKey : info.getAdditionalOracleHomeProperties().stringPropertyNames())
      {
        Element p = doc.createElement("PROPERTY");
        p.setAttribute("NAME", sKey);
        p.setAttribute("VAL", info.getAdditionalOracleHomeProperty(sKey));
        list.appendChild(p);
      }
      // Creates any missing parent directories; if that fails, the transform below fails and is
      // wrapped as an IOException.
      f.getAbsoluteFile().getParentFile().mkdirs();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(f));
    }
    catch (Exception e)
    {
      throw new IOException("Cannot write " + f + ": " + e.getMessage(), e);
    }
  }

  private static void addText(Document doc, Element parent, String sName, String sText)
  {
    Element e = doc.createElement(sName);
    e.appendChild(doc.createTextNode(sText));
    parent.appendChild(e);
  }
}
