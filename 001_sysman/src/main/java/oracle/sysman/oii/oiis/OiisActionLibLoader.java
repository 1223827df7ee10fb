/*
 * Specializes the library loader for actions, adding only a typed lookup that casts whatever
 * getElement finds.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;

import oracle.sysman.oii.oiil.OiilAction;

/**
 * Loader of a action library jar.
 */
public class OiisActionLibLoader extends OiisLibraryLoader
{
  /**
   * @param sJarLoc the library jar
   * @throws IOException if the jar or its description cannot be read
   */
  public OiisActionLibLoader(String sJarLoc) throws IOException
  {
    super(sJarLoc);
  }

  /**
   * @param sName the action name
   * @param iPlat the platform id
   * @return the action, null if the library has none for the platform
   * @throws IOException if its class cannot be loaded
   */
  public OiilAction getAction(String sName, int iPlat) throws IOException
  {
    // The cast expects the element's class to implement OiilAction; another type fails with
    // ClassCastException, and null passes through unchanged.
    return (OiilAction) getElement(sName, iPlat);
  }
}
