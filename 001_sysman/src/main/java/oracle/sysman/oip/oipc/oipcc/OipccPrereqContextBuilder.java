/*
 * A lazily created singleton whose build() makes a fresh session context and stores it in a static
 * field that getCurrentContext reads. Each build() replaces the previous context, and
 * getCurrentContext returns null until build() has run once.
 */
package oracle.sysman.oip.oipc.oipcc;

/**
 * Builds the variable context of a stand-alone prerequisite session and keeps the last one
 * built, which the "sessioncontext" knowledge source hands to the rules.
 */
public class OipccPrereqContextBuilder
{
  private static OipccPrereqContextBuilder s_oBuilder;
  private static OipccPrereqSessionContext s_oCurrent;

  private OipccPrereqContextBuilder()
  {
  }

  /** @return the builder */
  public static synchronized OipccPrereqContextBuilder getBuilder()
  {
    if (s_oBuilder == null)
      s_oBuilder = new OipccPrereqContextBuilder();
    return s_oBuilder;
  }

  /**
   * @return a new context holding the installer variables; it becomes the current one
   */
  public synchronized OipccPrereqSessionContext build()
  {
    // The context's constructor is package-private, so code outside this package gets a context
    // through this method.
    s_oCurrent = new OipccPrereqSessionContext();
    return s_oCurrent;
  }

  /** @return the context last built, null if none */
  public static synchronized OipccPrereqSessionContext getCurrentContext()
  {
    return s_oCurrent;
  }
}
