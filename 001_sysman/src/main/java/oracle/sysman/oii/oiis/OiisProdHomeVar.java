/*
 * String variable named by OiisCompContext.PROD_HOME_VARNAME, created without an owner and marked
 * exported; subclasses may override isEditable.
 */
package oracle.sysman.oii.oiis;

/**
 * The PROD_HOME variable of a component: where a component that does not go into the home
 * (ORACLE_HOME) is installed. A component jar may supply a subclass that computes it.
 */
public class OiisProdHomeVar extends OiisVariable
{
  /** A PROD_HOME variable without owner; the component's context becomes its owner. */
  public OiisProdHomeVar()
  {
    super(null, OiisCompContext.PROD_HOME_VARNAME);
    setType(STRING);
    setExported(true);
  }

  /** @return whether the user may change the product home (true unless a subclass says no) */
  public boolean isEditable()
  {
    return true;
  }
}
