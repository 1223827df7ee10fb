/*
 * Boolean variable named by OiisCompContext.PRE_REQUISITE_VARNAME, created without an owner; it
 * carries a failure kind and message that subclasses set through the protected fields, with the
 * failure kind starting at 1.
 */
package oracle.sysman.oii.oiis;

/**
 * The PRE_REQUISITE variable of a component: true when its prerequisites are met, false when
 * not, unset when there are none. A component jar may supply a subclass that computes it and
 * sets the failure kind and message.
 */
public class OiisPreRequisiteVar extends OiisVariable
{
  /** Failure kind: 1 the component cannot be installed, 2 or 3 it is left out. */
  protected int m_nFailureID = 1;
  /** The message shown when the prerequisites fail, null for the generic one. */
  protected String m_sFailureMessage;

  /** A PRE_REQUISITE variable without owner; the component's context becomes its owner. */
  public OiisPreRequisiteVar()
  {
    super(null, OiisCompContext.PRE_REQUISITE_VARNAME);
    setType(BOOL);
  }

  /** @return the failure kind: 1 hard failure, 2 or 3 softer outcomes */
  public int getFailureID()
  {
    return m_nFailureID;
  }

  /** @return the failure message, null for the generic one */
  public String getFailureMessage()
  {
    return m_sFailureMessage;
  }
}
