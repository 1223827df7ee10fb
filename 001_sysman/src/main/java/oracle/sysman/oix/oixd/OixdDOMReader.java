/*
 * Parses an XML stream into a DOM document with a non-validating, namespace-unaware parser that
 * does not load external DTDs, and returns the whole tree at once.
 */
package oracle.sysman.oix.oixd;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads XML files into DOM documents.
 */
public class OixdDOMReader
{
  private OixdDOMReader()
  {
  }

  /**
   * The document read from the stream (non-validating; external DTDs are not fetched; comments
   * are kept).
   */
  public static Document getDocument(InputStream is)
    throws ParserConfigurationException, SAXException, IOException
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setValidating(false);
    f.setNamespaceAware(false);
    // This feature name is read by Apache-based parsers such as the JDK's built-in one; a factory
    // that does not recognize it throws ParserConfigurationException here, before any parsing
    // starts.
    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return f.newDocumentBuilder().parse(is);
  }
}
