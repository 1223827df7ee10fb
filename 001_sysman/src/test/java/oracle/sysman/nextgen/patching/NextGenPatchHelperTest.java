/*
 * Lays out two patches under a patch folder, plus a folder that holds no patch. The test expects
 * getPatches to list both and checkConflictAmongPatches to keep only the first of two conflicting
 * patches, in list order.
 */
package oracle.sysman.nextgen.patching;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.oii.oiii.OiiiPatchMetadata;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lists the patches of a patch folder (&lt;bug&gt;/&lt;patch&gt;/) and keeps those that can go
 * into a home together: a patch that conflicts with one taken before is left out.
 */
public class NextGenPatchHelperTest
{
  @TempDir
  Path tmp;

  @AfterEach
  public void reset()
  {
    System.clearProperty("oracle.installer.invPtrLoc");
  }

  /**
   * Creates patches/<bug>/1/files/<bug>.jar and patches/<bug>/1/patch.properties; the properties
   * file holds patch.id plus any extra lines given.
   */
  private void patch(String sBug, String sMeta) throws Exception
  {
    Path dir = Files.createDirectories(tmp.resolve("patches").resolve(sBug).resolve("1").resolve("files"));
    Files.writeString(dir.resolve(sBug + ".jar"), "x");
    // resolveSibling puts the properties next to the files folder, in the patch directory.
    Files.writeString(dir.resolveSibling("patch.properties"), "patch.id=" + sBug + "\n" + sMeta);
  }

  @Test
  public void listsPatchesAndLeavesOutAConflict() throws Exception
  {
    System.setProperty("oracle.installer.invPtrLoc", tmp.resolve("oraInst.loc").toString());
    patch("111", "");
    // Only 222 names the conflict; 111 says nothing about 222.
    patch("222", "conflicts=111\n");
    // A folder with no patch inside, which the listing must skip, since only 111 and 222 come
    // back.
    Files.createDirectories(tmp.resolve("patches/notes"));
    Path oh = Files.createDirectories(tmp.resolve("oh"));

    NextGenPatchHelper helper = NextGenPatchHelper.getInstance();
    List<OiiiPatchMetadata> patches = helper.getPatches(tmp.resolve("patches").toString());
    List<Integer> bugs = new ArrayList<Integer>();
    for (OiiiPatchMetadata p : patches)
      bugs.add(p.getPatchBugNumber());
    // Sorted because the listing order is not fixed.
    bugs.sort(null);
    assertEquals(List.of(111, 222), bugs);

    // 111 must come first: the earlier patch is kept and the later conflicting one dropped.
    patches.sort((a, b) -> a.getPatchBugNumber() - b.getPatchBugNumber());
    List<OiiiPatchMetadata> free = helper.checkConflictAmongPatches(oh.toString(), patches);
    assertEquals(1, free.size());
    assertEquals(111, free.get(0).getPatchBugNumber());
    // toRealPath resolves symbolic links in the temporary path, which is the form the download
    // location has.
    assertEquals(tmp.resolve("patches/111/1").toRealPath().toString(), free.get(0).getDownloadLocation());
  }
}
