/*
 * Parses a component's identifiers XML with a SAX reader whose content and error handler is an
 * OiisCompContextHandler bound to the given context, so the parse itself fills the context. The
 * resource bundle is attached to the context and its constants only after a successful parse. Any
 * failure is wrapped in an IllegalStateException that names the entry, and the bundle is then left
 * unset.
 */
package oracle.sysman.oii.oiis;

import java.io.InputStream;

import oracle.sysman.oii.oiix.OiixJarResourceBundle;
import oracle.sysman.oix.oixs.OixsXMLOps;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads the identifiers (variables and constants) of a component from an XML file of its
 * install jar, in the elements of a context file (see OiisCompContextHandler).
 */
public class OiisIdentifiersXMLReader
{
  private OiisIdentifiersXMLReader()
  {
  }

  /**
   * Adds the variables and constants described in the XML to the context; they get the
   * component's resource bundle.
   * @param sName the name of the XML entry (for messages)
   * @param is the XML
   * @param ctx the component context
   * @param jrb the component's resource bundle, may be null
   * @param bLoadAll whether all constants are loaded now
   * @throws IllegalStateException if the XML cannot be read
   */
  public static void loadIdentifiers(String sName, InputStream is, OiisCompContext ctx,
                                     OiixJarResourceBundle jrb, boolean bLoadAll)
  {
    try
    {
      XMLReader reader = OixsXMLOps.createSAXParser().getXMLReader();
      OiisCompContextHandler handler = new OiisCompContextHandler(ctx);
      reader.setContentHandler(handler);
      reader.setErrorHandler(handler);
      reader.parse(new InputSource(is));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Invalid identifiers file " + sName + ": " + e.getMessage(), e);
    }
    if (jrb != null)
    {
      // A null bundle leaves whatever bundle the context already had.
      ctx.setResourceBundle(jrb);
      if (ctx.getCompConstants() != null)
      {
        // The constants get the bundle only if the context holds a constants object after parsing;
        // bLoadAll is passed on unchanged.
        ctx.getCompConstants().setResourceBundle(jrb, bLoadAll);
      }
    }
  }
}
