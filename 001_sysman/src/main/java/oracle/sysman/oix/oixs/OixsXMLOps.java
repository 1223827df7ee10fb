/*
 * Gathers the static XML helpers the installer uses when it writes and reads its own files: the
 * texts of the two header comments, writing a DOM tree to a writer, and building a SAX parser. The
 * class cannot be instantiated, and no method keeps state between calls.
 */
package oracle.sysman.oix.oixs;

import java.io.PrintWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML helpers shared by the installer's XML files: the header comments, writing a DOM document,
 * and the SAX parser.
 */
public class OixsXMLOps
{
  private OixsXMLOps()
  {
  }

  /** The text of the copyright comment at the top of files the installer writes. */
  public static String getCopyRight()
  {
    // The year comes from the system clock at each call, so the text changes with the calendar
    // year.
    return " Copyright (c) " + java.time.Year.now() + ". All rights reserved. ";
  }

  /** The text of the comment that warns against editing a written file. */
  public static String getHeaderWarning()
  {
    // The spaces at both ends keep the text apart from the comment markers when it is written as
    // an XML comment.
    return " Do not modify the contents of this file by hand. ";
  }

  /**
   * Writes the document as indented UTF-8 XML and flushes the writer (which stays open).
   */
  public static void save(PrintWriter pw, Document document) throws TransformerException
  {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    // The JDK's built-in transformer reads this key and indents three spaces per level; INDENT
    // alone does not fix the amount.
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "3");
    t.transform(new DOMSource(document), new StreamResult(pw));
    // StreamResult over a writer does not close it, and output may still sit in the PrintWriter's
    // buffer; the caller closes the writer.
    pw.flush();
  }

  /**
   * A new non-validating, namespace-unaware SAX parser that does not fetch external DTDs.
   */
  public static SAXParser createSAXParser() throws SAXException
  {
    try
    {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.setValidating(false);
      f.setNamespaceAware(false);
      // Same setting as the DOM reader, so SAX and DOM parsing treat DOCTYPE declarations alike.
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return f.newSAXParser();
    }
    catch (ParserConfigurationException e)
    {
      // An unknown feature ends up here too; wrapping it lets callers handle SAXException alone.
      throw new SAXException(e);
    }
  }
}
