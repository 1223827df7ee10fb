/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.opatch.opatchutil.OUSession;

/**
 * Entry points of the patch tool. The patches applied to a home are listed in
 * &lt;home&gt;/inventory/oneoffs.txt, one patch id a line.
 */
public class OPatchSDK
{
  private static String s_sOraInstLoc = null;

  private OPatchSDK()
  {
  }

  /** @param sLoc the inventory pointer file the tool works with */
  public static void setOraInstLoc(String sLoc)
  {
    s_sOraInstLoc = sLoc;
  }

  /**
   * @param sLocation a patch directory
   * @return its one-off entry
   * @throws IOException when its metadata cannot be read
   */
  public static OneOffEntry getOneOffEntry(String sLocation) throws IOException
  {
    return new OneOffEntry(sLocation, new PatchObject(sLocation));
  }

  /**
   * @param sOracleHome a home
   * @return the ids of the patches applied to it
   * @throws IOException when the list cannot be read
   */
  public static Set<String> getAppliedPatches(String sOracleHome) throws IOException
  {
    File f = appliedFile(sOracleHome);
    Set<String> s = new LinkedHashSet<String>();
    if (f.isFile())
      for (String sLine : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
        if (!sLine.trim().isEmpty())
          s.add(sLine.trim());
    return s;
  }

  private static File appliedFile(String sOracleHome)
  {
    return new File(new File(sOracleHome, "inventory"), "oneoffs.txt");
  }

  /**
   * Applies the patches whose directories are listed (one a line) in the file given with
   * -phBaseFile in the command: copies each patch's files/ tree into the home and records its id.
   *
   * @param sOracleHome the home
   * @param sCommand the command line (options -phBaseFile &lt;file&gt;, -oh, -silent, ...)
   * @throws IOException when a patch cannot be read or copied
   */
  public static void NApply(String sOracleHome, String sCommand) throws IOException
  {
    String[] as = sCommand.trim().split("\\s+");
    String sBase = null;
    for (int i = 0; i < as.length - 1; i++)
      if (as[i].equals("-phBaseFile"))
        sBase = as[i + 1];
    if (sBase == null)
      throw new IOException("No -phBaseFile in: " + sCommand);
    OUSession.setPHBaseFile(sBase);
    Set<String> applied = getAppliedPatches(sOracleHome);
    for (String sDir : Files.readAllLines(new File(sBase).toPath(), StandardCharsets.UTF_8))
    {
      if (sDir.trim().isEmpty())
        continue;
      PatchObject p = new PatchObject(sDir.trim());
      for (String sRel : p.getFiles())
      {
        File to = new File(sOracleHome, sRel);
        to.getParentFile().mkdirs();
        Files.copy(new File(new File(p.getDirectory(), "files"), sRel).toPath(), to.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
      }
      applied.add(p.getId());
    }
    File f = appliedFile(sOracleHome);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), new ArrayList<String>(applied), StandardCharsets.UTF_8);
  }
}
