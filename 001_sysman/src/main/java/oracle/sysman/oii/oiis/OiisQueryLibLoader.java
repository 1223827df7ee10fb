/*
 * Narrows OiisLibraryLoader to query libraries: getQuery looks up and creates an element as the
 * base class does, then casts it to OiilQuery.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;

import oracle.sysman.oii.oiil.OiilQuery;

/**
 * Loader of a query library jar.
 */
public class OiisQueryLibLoader extends OiisLibraryLoader
{
  /**
   * @param sJarLoc the library jar
   * @throws IOException if the jar or its description cannot be read
   */
  public OiisQueryLibLoader(String sJarLoc) throws IOException
  {
    super(sJarLoc);
  }

  /**
   * @param sName the query name
   * @param iPlat the platform id
   * @return the query, null if the library has none for the platform
   * @throws IOException if its class cannot be loaded
   */
  public OiilQuery getQuery(String sName, int iPlat) throws IOException
  {
    // An element class that is not an OiilQuery fails here with ClassCastException; a null result
    // passes through.
    return (OiilQuery) getElement(sName, iPlat);
  }
}
