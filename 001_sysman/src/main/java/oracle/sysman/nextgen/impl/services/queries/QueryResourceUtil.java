/*
 * Wraps OiixResourceBundle lookups with the query services' bundle name, so callers pass only a
 * key and, where needed, the arguments. The name in S_BUNDLE must stay the fully qualified name of
 * QueryRuntimeRes, or every lookup misses.
 */
package oracle.sysman.nextgen.impl.services.queries;

import oracle.sysman.oii.oiix.OiixResourceBundle;

/**
 * Reads the messages of the query services from their bundle, QueryRuntimeRes.
 */
public class QueryResourceUtil
{
  /** The bundle of the query services. */
  public static final String S_BUNDLE = "oracle.sysman.nextgen.impl.services.queries.QueryRuntimeRes";

  /**
   * The message of sKey; the key itself where it is missing.
   */
  public static String getString(String sKey)
  {
    return OiixResourceBundle.getString(S_BUNDLE, sKey);
  }

  /**
   * The message of sKey with {0}, {1}, ... filled from args.
   */
  public static String getString(String sKey, String[] args)
  {
    return OiixResourceBundle.getString(S_BUNDLE, sKey, args);
  }
}
