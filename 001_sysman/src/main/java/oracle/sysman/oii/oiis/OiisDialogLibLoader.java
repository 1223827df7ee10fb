/*
 * Adds nothing to the general library loader: the jar location goes to it unchanged, and any read
 * failure surfaces as IOException.
 */
package oracle.sysman.oii.oiis;

import java.io.IOException;



/**
 * Loader of a dialog library jar.
 */
public class OiisDialogLibLoader extends OiisLibraryLoader
{
  /**
   * @param sJarLoc the library jar
   * @throws IOException if the jar or its description cannot be read
   */
  public OiisDialogLibLoader(String sJarLoc) throws IOException
  {
    super(sJarLoc);
  }
}
