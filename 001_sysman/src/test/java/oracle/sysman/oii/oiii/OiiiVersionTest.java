/*
 * Checks version order and the identity rules of component install IDs. The first test compares
 * versions part by part, with and without the build number. The second checks that IDs judged
 * equal share a hash code, and that an ID paired with a number matches in a hash set only when
 * both match. It also checks that the ID pool, once cleared, hands back the first instance for an
 * ID whose fields all match, yet keeps an equal ID with other fields apart.
 */
package oracle.sysman.oii.oiii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Version order and the ID rules that rest on it: equal IDs hash alike, whatever their replace
 * version, and the ID pool shares only IDs whose fields all match.
 */
public class OiiiVersionTest
{
  @Test
  public void versionsCompareByParts()
  {
    // Parts compare as numbers, not text: 10 beats 9 in the fourth part, so 10.2.0.10.0 is later
    // than 10.2.0.9.
    assertTrue(new OiiiVersion("10.2.0.10.0").laterThan(new OiiiVersion("10.2.0.9")));
    // Missing trailing parts count as zero, so 1.0 equals 1.0.0.0.0.
    assertTrue(new OiiiVersion("1.0").equals(new OiiiVersion("1.0.0.0.0"), false));
    // A sixth part is read as the build number, here 77.
    OiiiVersion withBuild = new OiiiVersion("1.0.0.0.0.77");
    assertEquals(77, withBuild.getBuildNumber());
    // With true the build is ignored and 1.0.0.0.0.77 matches 1.0; with false the build counts and
    // they differ.
    assertTrue(withBuild.equals(new OiiiVersion("1.0"), true));
    assertFalse(withBuild.equals(new OiiiVersion("1.0"), false));
    // laterThan counts the build by default, so 77 makes it later; with true the build is ignored
    // and the two tie.
    assertTrue(withBuild.laterThan(new OiiiVersion("1.0")));
    assertFalse(withBuild.laterThan(new OiiiVersion("1.0"), true));
    // The standard form pads to five parts, while getVerString(false) keeps the build part as
    // well.
    assertEquals("1.0.0.0.0", OiiiVersion.getStandardForm(new OiiiVersion("1.0")).getVerString());
    assertEquals("1.0.0.0.0.77", withBuild.getVerString(false));
    assertFalse(OiiiVersion.validate("1.a"));
    assertFalse(OiiiVersion.isInstVersionPreX(new OiiiVersion("2.0"), null));
    assertTrue(OiiiVersion.isInstVersionPostX(new OiiiVersion("2.0"),
        new OiiiVersion[] {new OiiiVersion("2.1")}));
  }

  @Test
  public void equalIdsHashAlike()
  {
    Vector<Integer> plats = new Vector<Integer>();
    plats.add(46);
    OiiiCompInstallID a = new OiiiCompInstallID("oracle.rdbms", new OiiiVersion("10.2.0.1.0"), plats,
        new OiiiVersion("10.1.0.0.0"), 1, 2, 0);
    OiiiCompInstallID b = new OiiiCompInstallID("ORACLE.RDBMS", new OiiiVersion("10.2.0.1.0"), plats,
        new OiiiVersion("0.0.0.0.0"), 1, 2, 0);
    // b differs from a only in the name's case and its replace version, and equals ignores both
    // here.
    assertTrue(a.equals(b));
    assertTrue(a.forPlatform("46") && !a.forPlatform("LINUX_X64"));
    // hashCode must ignore the same fields as equals, or the set lookup below would miss b.
    assertEquals(a.hashCode(), b.hashCode());
    Set<OiiiCompIdOhPair> set = new HashSet<OiiiCompIdOhPair>();
    set.add(new OiiiCompIdOhPair(a, 1));
    assertTrue(set.contains(new OiiiCompIdOhPair(b, 1)));
    // The number in the pair takes part in equality, so the same ID with 2 is another pair.
    assertFalse(set.contains(new OiiiCompIdOhPair(b, 2)));
    // The pool is one shared instance, so it is cleared first to make the next get return its own
    // argument.
    OiiiCompIDPool.getInstance().clearPool();
    assertSame(a, OiiiCompIDPool.getInstance().get(a));
    // b is not folded into a although the two are equal, so the pool tells them apart by case and
    // replace version.
    assertSame(b, OiiiCompIDPool.getInstance().get(b));
    // A fresh ID with every field as in a gets a's instance back.
    assertSame(a, OiiiCompIDPool.getInstance().get(new OiiiCompInstallID("oracle.rdbms",
        new OiiiVersion("10.2.0.1.0"), plats, new OiiiVersion("10.1.0.0.0"), 1, 2, 0)));
  }
}
