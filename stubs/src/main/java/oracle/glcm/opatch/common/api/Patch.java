/*
 * Stand-in for the patch library that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.glcm.opatch.common.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.opatch.PatchObject;

/**
 * A patch: id, description, the components it modifies and its inventory (platforms).
 */
public class Patch
{
  private final PatchObject m_patch;

  Patch(PatchObject patch)
  {
    m_patch = patch;
  }

  /** @return the patch id */
  public String getPatchId()
  {
    return m_patch.getId();
  }

  /** @return the description */
  public String getPatchDescription()
  {
    return m_patch.getDescription();
  }

  /** @return the components the patch modifies ("name:version[:required]" in the metadata) */
  public List<PatchInventory.Component> getComponents()
  {
    List<PatchInventory.Component> v = new ArrayList<PatchInventory.Component>();
    for (String s : m_patch.getList("components"))
    {
      String[] a = s.split(":");
      v.add(new PatchInventory.Component(a[0], a.length > 1 ? a[1] : "", a.length > 2 && a[2].equals("required")));
    }
    return v;
  }

  /** @return the inventories of the patch: one, with its platforms (2000, generic, when none is given) */
  public List<PatchInventory> getPatchInventories()
  {
    List<String> vPlats = m_patch.getList("platforms");
    return Collections.singletonList(new PatchInventory(vPlats.isEmpty() ? Collections.singletonList("2000") : vPlats));
  }
}
