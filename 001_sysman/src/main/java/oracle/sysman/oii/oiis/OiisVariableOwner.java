package oracle.sysman.oii.oiis;

import java.util.Enumeration;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiio.oiioz.OiiozResponseFileManager;

/**
 * The owner of variables: the session context or a component context.
 */
public interface OiisVariableOwner extends OiisLWVariableOwner
{
  /**
   * @param sName the variable name
   * @return the variable, null if unknown
   */
  public OiisVariable getVariable(String sName);

  /**
   * @param oVar the variable to add (replaces one of the same name)
   */
  public void addVariable(OiisVariable oVar);

  /** @return the variables of this owner */
  public Enumeration getAllVariables();

  /** @return the session the owner belongs to, may be null */
  public OiicPullSession getSession();

  /** @return the constants of the owner, may be null */
  public OiisCompConstants getCompConstants();

  /** @return the constants of the owner */
  public Enumeration getConstants();

  /** @return the response file in use, may be null */
  public OiiozResponseFileManager getResponseFileManager();

  /** @param rf the response file in use */
  public void setResponseFileManager(OiiozResponseFileManager rf);
}
