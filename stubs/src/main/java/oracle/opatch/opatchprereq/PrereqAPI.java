/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch.opatchprereq;

import com.oracle.glcm.installer.common.platform.PlatformHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.opatch.OPatchSDK;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchObject;
import oracle.opatch.opatchprereq.PrereqResult.ExecuteStatus;

/**
 * The prerequisite checks of the patch tool, each on a home and one or more patches.
 */
public class PrereqAPI
{
  private PrereqAPI()
  {
  }

  private static PrereqResult result(String sCheck, List<String> vFailures)
  {
    return new PrereqResult(sCheck, vFailures.isEmpty() ? ExecuteStatus.PASSED : ExecuteStatus.FAILED,
        String.join("; ", vFailures));
  }

  /**
   * Passes when the home is a directory and has every component the patches require
   * (a directory of the component's name under &lt;home&gt;/inventory/Components).
   */
  public static PrereqResult checkApplicable(String sOracleHome, PatchObject[] patches)
  {
    List<String> v = new ArrayList<String>();
    if (!new File(sOracleHome).isDirectory())
      v.add("No home at " + sOracleHome);
    else
    {
      for (PatchObject p : patches)
        for (String sComp : p.getList("components"))
        {
          String[] a = sComp.split(":");
          if (a.length > 2 && a[2].equals("required")
              && !new File(new File(new File(sOracleHome, "inventory"), "Components"), a[0]).isDirectory())
            v.add("Patch " + p.getId() + " needs component " + a[0]);
        }
    }
    return result("checkApplicable", v);
  }

  /**
   * Passes when every patch the given ones require is applied to the home.
   */
  public static PrereqResult checkPatchApplyDependents(String sOracleHome, OneOffEntry[] oneOffs)
  {
    List<String> v = new ArrayList<String>();
    try
    {
      Set<String> applied = OPatchSDK.getAppliedPatches(sOracleHome);
      for (OneOffEntry e : oneOffs)
        for (String sId : e.getPatchObject().getList("requires"))
          if (!applied.contains(sId))
            v.add("Patch " + e.getPatchObject().getId() + " requires patch " + sId);
    }
    catch (IOException e)
    {
      v.add(e.toString());
    }
    return result("checkPatchApplyDependents", v);
  }

  /**
   * Passes when each patch names no platform, platform 0 or 2000 (any), or this machine's.
   */
  public static PrereqResult checkPatchApplicableOnCurrentPlatform(String sOracleHome, PatchObject[] patches)
  {
    List<String> v = new ArrayList<String>();
    String sCurrent = Integer.toString(PlatformHelper.getCurrentPlatform());
    for (PatchObject p : patches)
    {
      List<String> vPlats = p.getList("platforms");
      if (!vPlats.isEmpty() && !vPlats.contains("0") && !vPlats.contains("2000") && !vPlats.contains(sCurrent))
        v.add("Patch " + p.getId() + " is for platforms " + vPlats);
    }
    return result("checkPatchApplicableOnCurrentPlatform", v);
  }

  /**
   * Passes when every file of the home the patch replaces can be written.
   */
  public static PrereqResult checkActiveFilesAndExecutables(String sOracleHome, PatchObject patch)
  {
    List<String> v = new ArrayList<String>();
    for (String sRel : patch.getFiles())
    {
      File f = new File(sOracleHome, sRel);
      if (f.exists() && !f.canWrite())
        v.add("Cannot replace " + f);
    }
    return result("checkActiveFilesAndExecutables", v);
  }

  /**
   * Takes the patches in order. A patch is held back when it conflicts (by its conflicts list,
   * either way) with a patch applied to the home or one already taken, or replaces a file that a
   * patch already taken replaces.
   */
  public static ConflictOutput checkConflictAgainstOH(String sOracleHome, OneOffEntry[] oneOffs)
  {
    List<String> v = new ArrayList<String>();
    List<OneOffEntry> vTaken = new ArrayList<OneOffEntry>();
    Map<String, String> mFiles = new HashMap<String, String>();
    Set<String> applied;
    try
    {
      applied = OPatchSDK.getAppliedPatches(sOracleHome);
    }
    catch (IOException e)
    {
      return new ConflictOutput(new OneOffEntry[0], e.toString());
    }
    for (OneOffEntry e : oneOffs)
    {
      PatchObject p = e.getPatchObject();
      String sWhy = null;
      for (String sId : p.getList("conflicts"))
        if (applied.contains(sId))
          sWhy = "conflicts with applied patch " + sId;
      for (OneOffEntry t : vTaken)
      {
        PatchObject q = t.getPatchObject();
        if (p.getList("conflicts").contains(q.getId()) || q.getList("conflicts").contains(p.getId()))
          sWhy = "conflicts with patch " + q.getId();
      }
      for (String sRel : p.getFiles())
        if (mFiles.containsKey(sRel))
          sWhy = "replaces " + sRel + " as patch " + mFiles.get(sRel) + " does";
      if (sWhy != null)
      {
        v.add("Patch " + p.getId() + " " + sWhy);
        continue;
      }
      vTaken.add(e);
      for (String sRel : p.getFiles())
        mFiles.put(sRel, p.getId());
    }
    return new ConflictOutput(vTaken.toArray(new OneOffEntry[0]), String.join("; ", v));
  }
}
