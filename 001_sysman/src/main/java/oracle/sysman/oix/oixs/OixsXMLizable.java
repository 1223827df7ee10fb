package oracle.sysman.oix.oixs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that writes itself as an XML element.
 */
public interface OixsXMLizable
{
  /** The element for this object, made with the document given (not yet appended). */
  public Element getXML(Document document);
}
