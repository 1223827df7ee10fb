/*
 * Stand-in for the patch library that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.glcm.opatch.common.api;

import java.io.IOException;

import oracle.opatch.PatchObject;

/**
 * Reads patches from their directories (metadata as described in oracle.opatch.PatchObject).
 */
public class BasePatchFactory
{
  private static final BasePatchFactory s_instance = new BasePatchFactory();

  /** @return the shared factory */
  public static BasePatchFactory instance()
  {
    return s_instance;
  }

  /**
   * @param sLocation a patch directory
   * @return the patch
   * @throws IOException when the directory holds no readable patch metadata
   */
  public Patch createPatch(String sLocation) throws IOException
  {
    return new Patch(new PatchObject(sLocation));
  }
}
