/*
 * Provides two static text transformations over a component's variables. instantiateString expands
 * %NAME% references to the named variable's value, and parameterizeString does the reverse,
 * turning literal path values back into %NAME% references. Both return the text unchanged for null
 * text or a null owner or context. Expansion is a single pass, so a substituted value is never
 * scanned again for further references.
 */
package oracle.sysman.oii.oiis;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Instantiation of %NAME% references with variable values, and the reverse: replacing path
 * values of a component's variables by %NAME% references in recorded text.
 */
public class OiisIdentifierOps
{
  private OiisIdentifierOps()
  {
  }

  /**
   * Replaces each %NAME% whose variable the owner knows and has a value; other references stay
   * as they are. A string list value is joined with commas.
   * @param sText the text, may be null
   * @param owner the owner of the variables, may be null
   * @return the instantiated text
   */
  public static String instantiateString(String sText, OiisVariableOwner owner)
  {
    if (sText == null || owner == null || sText.indexOf('%') < 0)
    {
      return sText;
    }
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < sText.length())
    {
      int start = sText.indexOf('%', i);
      // A reference needs a closing '%'; when there is none, the rest of the text is copied as it
      // stands.
      int end = (start < 0) ? -1 : sText.indexOf('%', start + 1);
      if (end < 0)
      {
        sb.append(sText.substring(i));
        break;
      }
      sb.append(sText, i, start);
      String sName = sText.substring(start + 1, end);
      // An empty name, as in "%%", is never looked up, so it stays in the text.
      String sVal = (sName.length() == 0) ? null : valueOf(owner.getVariable(sName));
      if (sVal != null)
      {
        sb.append(sVal);
        i = end + 1;
      }
      else
      {
        // not a known variable: keep the first '%' and go on from the second one
        sb.append('%');
        // Restarting at the second '%' lets it open the next reference. Example: "5% %HOME%" with
        // HOME=/u01 and no variable named " " appends "5", keeps the first '%', then expands
        // %HOME%, giving "5% /u01".
        i = start + 1;
      }
    }
    return sb.toString();
  }

  private static String valueOf(OiisVariable var)
  {
    Object val = (var == null) ? null : var.getValue();
    if (val == null)
    {
      return null;
    }
    // A String[] value such as {"a","b"} becomes "a,b"; any other value uses its toString.
    return (val instanceof String[]) ? String.join(",", (String[]) val) : val.toString();
  }

  /**
   * Replaces, longest first, the path values of the context's variables found in the text by
   * %NAME% references (values holding a path separator, secure variables excluded).
   * @param sText the text
   * @param ctx the component context
   * @return the parameterized text
   */
  public static String parameterizeString(String sText, OiisCompContext ctx)
  {
    if (sText == null || ctx == null)
    {
      return sText;
    }
    List<OiisVariable> vars = new ArrayList<OiisVariable>();
    Enumeration en = ctx.getInstantiableVariables().elements();
    while (en.hasMoreElements())
    {
      OiisVariable var = (OiisVariable) en.nextElement();
      Object val = (var == null) ? null : var.getValue();
      // Only String values longer than one character that contain '/' or '\\' qualify, so a bare
      // "/" is never replaced.
      if (val instanceof String && !var.isSecure() && ((String) val).length() > 1
          && (((String) val).indexOf('/') >= 0 || ((String) val).indexOf('\\') >= 0))
      {
        vars.add(var);
      }
    }
    // Longest values go first so a shorter path cannot break a longer one that contains it: with
    // DB=/u01/app/db and APP=/u01/app, "/u01/app/db/x" becomes "%DB%/x", not "%APP%/db/x".
    vars.sort((a, b) -> ((String) b.getValue()).length() - ((String) a.getValue()).length());
    String s = sText;
    for (OiisVariable var : vars)
    {
      s = replaceAll(s, (String) var.getValue(), "%" + var.getName() + "%");
    }
    return s;
  }

  /**
   * @param s the text, may be null
   * @param sFrom the literal text to replace
   * @param sTo its replacement
   * @return the text with every occurrence replaced
   */
  public static String replaceAll(String s, String sFrom, String sTo)
  {
    // An empty sFrom is rejected here because String.replace would otherwise insert sTo between
    // every character.
    if (s == null || sFrom == null || sFrom.length() == 0 || sTo == null)
    {
      return s;
    }
    // String.replace matches literal text, so regex characters in paths need no escaping.
    return s.replace(sFrom, sTo);
  }
}
