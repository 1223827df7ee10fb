/*
 * A SAX handler that acts only on start tags: each VAR element becomes a variable and each CONST a
 * constant of the context passed in or created. A variable whose name is a read-only one is not
 * created; the variable of that name already in the context is updated in place. A recoverable
 * parse error is rethrown, so a malformed context stops the parse.
 */
package oracle.sysman.oii.oiis;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a component context written by OiisCompContext.writeXMLContext:
 * COMP_CONTEXT / VAR_LIST / VAR (NAME, TYPE, DESC_RES_ID, SECURE, VAL, ADV, CLONABLE,
 * USER_INPUT) and CONST_LIST / CONST (NAME, PLAT_SP, TYPE, TRANS, VAL). The same elements also
 * define the identifiers of a component (see OiisIdentifiersXMLReader).
 */
public class OiisCompContextHandler extends DefaultHandler
{
  /**
   * Fixed at construction; the package-private constructor lets a caller fill a context that
   * already exists.
   */
  private final OiisCompContext m_ctx;

  /** A handler that builds a new context. */
  public OiisCompContextHandler()
  {
    this(new OiisCompContext());
  }

  /**
   * @param ctx the context the variables and constants are added to
   */
  OiisCompContextHandler(OiisCompContext ctx)
  {
    m_ctx = ctx;
  }

  /** @return the context read */
  public OiisCompContext getCompContext()
  {
    return m_ctx;
  }

  /**
   * Adds a variable or a constant.
   * @param uri unused
   * @param localName unused
   * @param qName the element name
   * @param attrs the attributes
   */
  public void startElement(String uri, String localName, String qName, Attributes attrs)
  {
    // Other elements, such as the list elements, are ignored; their children are still reported
    // one by one.
    if ("VAR".equals(qName))
    {
      addVariable(attrs);
    }
    else if ("CONST".equals(qName))
    {
      String sName = attrs.getValue("NAME");
      int iType = OiisDataTypes.findIDWithName(attrs.getValue("TYPE"));
      // Only the literal "T" counts as true; a missing or different value is false.
      boolean bTrans = "T".equals(attrs.getValue("TRANS"));
      String sVal = attrs.getValue("VAL");
      // A translatable constant keeps no value, and its VAL becomes its resource id: TRANS="T"
      // VAL="MSG_ID" gives ID MSG_ID and a null value.
      Object oVal = (bTrans || sVal == null) ? null
                    : OiisDataTypes.getValueObject(sVal, OiisVariable.getTypeString(iType));
      String sID = bTrans ? sVal : null;
      m_ctx.addConstant("T".equals(attrs.getValue("PLAT_SP"))
                        ? new OiisPlatformSpecificConstant(sName, iType, bTrans, sID, oVal)
                        : new OiisGenericConstant(sName, iType, bTrans, sID, oVal));
    }
  }

  private void addVariable(Attributes attrs)
  {
    String sName = attrs.getValue("NAME");
    int iType = OiisDataTypes.findIDWithName(attrs.getValue("TYPE"));
    OiisVariable var;
    boolean bRO = OiisCompContext.isROVarName(sName);
    if (bRO)
    {
      // The read-only variable already in the context is reused, so its name, type and flags are
      // not changed here.
      var = m_ctx.getVariable(sName);
    }
    else
    {
      // EXPORT is true unless it is exactly "F", so a missing attribute means the variable is
      // exported; SECURE is true only for "T".
      var = m_ctx.createVariable(m_ctx, sName, attrs.getValue("DESC_RES_ID"), iType,
                                 !"F".equals(attrs.getValue("EXPORT")), "T".equals(attrs.getValue("SECURE")),
                                 false, false);
    }
    String sVal = attrs.getValue("VAL");
    if (sVal != null)
    {
      // The text is stored without validation; a missing VAL leaves the variable's current value
      // untouched.
      var.setValueWithoutValidation(sVal);
    }
    // ADV and CLONABLE are set on every VAR, to false when absent, read-only variables included.
    var.setAdvice("T".equals(attrs.getValue("ADV")));
    var.setComputeAtClone("T".equals(attrs.getValue("CLONABLE")));
    String sInput = attrs.getValue("USER_INPUT");
    if (sInput != null)
    {
      var.setValueInputType(OiisVariable.getValueTypeInt(sInput));
    }
    // Read-only variables are already in the context, so only newly created ones are added.
    if (!bRO)
    {
      m_ctx.addVariable(var);
    }
  }

  /**
   * @param e the error
   * @throws SAXException always: the context file is invalid
   */
  public void error(SAXParseException e) throws SAXException
  {
    // Rethrowing stops the parse at the first recoverable error, which DefaultHandler would
    // otherwise ignore.
    throw e;
  }
}
