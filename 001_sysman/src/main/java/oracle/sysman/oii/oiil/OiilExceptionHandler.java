/*
 * Binds a reaction to one exception by its internal name; the base class holds only that name,
 * fixed at construction, and subclasses add the data their reaction needs, each with its own
 * serialVersionUID since the type is Serializable.
 */
package oracle.sysman.oii.oiil;

import java.io.Serializable;

/**
 * How a component reacts to a named exception of an action or query. The subclasses say
 * whether the installer fails, continues or asks the user.
 */
public class OiilExceptionHandler implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_sIntlName;

  /**
   * @param sIntlName the internal name of the exception this handler is for
   */
  public OiilExceptionHandler(String sIntlName)
  {
    m_sIntlName = sIntlName;
  }

  /** @return the internal name of the exception this handler is for */
  public String getHandlerIntlName()
  {
    return m_sIntlName;
  }
}
