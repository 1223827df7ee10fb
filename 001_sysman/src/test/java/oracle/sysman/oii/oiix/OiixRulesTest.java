package oracle.sysman.oii.oiix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Rules the installer's code rests on: list membership by the element's equals, ordered list
 * equality, path forms, platform groups, the one option store, and the fetch queue.
 */
public class OiixRulesTest
{
  /** An entry that equals its id, as the inventory entries and dependency nodes do. */
  private static class Entry
  {
    final String m_sId;

    Entry(String sId)
    {
      m_sId = sId;
    }

    public boolean equals(Object o)
    {
      return (o instanceof String && o.equals(m_sId))
        || (o instanceof Entry && ((Entry)o).m_sId.equals(m_sId));
    }

    public int hashCode()
    {
      return m_sId.hashCode();
    }
  }

  @Test
  public void listsAskTheElementAndKeepOrder()
  {
    Vector<Object> v = new Vector<Object>(Arrays.asList(new Entry("a"), new Entry("b"), new Entry("a")));
    assertEquals(1, OiixVectorOps.vectIndexOf(v, "b"));
    assertEquals(2, OiixVectorOps.vectIndexOf(v, "a", 1));
    assertEquals(-1, OiixVectorOps.vectIndexOf(v, "c"));

    Vector<Object> dst = new Vector<Object>(Arrays.asList("x", "y"));
    OiixVectorOps.unionInPlace(dst, Arrays.asList("y", "z", "z"));
    assertEquals(Arrays.asList("x", "y", "z"), dst);
    assertEquals(Arrays.asList("x"), OiixVectorOps.subtract(dst, Arrays.asList("y", "z")));

    assertTrue(OiixVectorOps.vectorsEqual(new Vector<Object>(Arrays.asList(1, 2)), new Vector<Object>(Arrays.asList(1, 2))));
    assertFalse(OiixVectorOps.vectorsEqual(new Vector<Object>(Arrays.asList(1, 2)), new Vector<Object>(Arrays.asList(2, 1))));
    assertTrue(OiixVectorOps.vectorSubset(Arrays.asList("NodeA"), Arrays.asList("nodea", "nodeb"), false));
    assertFalse(OiixVectorOps.vectorSubset(Arrays.asList("NodeA"), Arrays.asList("nodea")));
  }

  @Test
  public void pathFormsAndParts()
  {
    assertEquals("/u01/app/oracle", OiixPathOps.concatPath("/u01/app/", "/oracle"));
    assertEquals("C:\\oh\\bin", OiixPathOps.concatPath("C:\\oh", "bin"));
    assertEquals("a/b/c", OiixPathOps.getStandardForm("a\\b/c"));
    assertEquals("/u01/app", OiixPathOps.getParentDir("/u01/app/oracle/"));
    assertEquals("/", OiixPathOps.getParentDir("/u01"));
    assertNull(OiixPathOps.getParentDir("stage.jar"));
    assertEquals("oracle", OiixPathOps.getFileName("/u01/app/oracle/"));
    assertEquals("/oh/", OiixPathOps.directorify("/oh"));
    assertEquals("http://host/stage/a/b", OiixPathOps.getNativeForm("http://host/stage/a/b"));
    assertEquals("a" + File.separator + "b", OiixPathOps.getNativeForm("a/b"));
    assertEquals("1MB", OiixPathOps.getDiskSpaceString(1024 * 1024, 1));
  }

  @Test
  public void platformGroupsAndOptionStore()
  {
    int iCur = OiixPlatform.getCurrentPlatform();
    int iGroup = OiixPlatform.getPlatGroup(iCur);
    assertTrue(iGroup == -1 || iGroup == -3);
    assertTrue(OiixPlatform.isPlatInGroup(iGroup, iCur));
    assertTrue(OiixPlatform.platInVector(new Vector<Integer>(Arrays.asList(0)), iCur));
    assertFalse(OiixPlatform.isPlatInGroup(iGroup == -1 ? -3 : -1, iCur));

    String sOpt = "oracle.installer.oiixRulesTest";
    assertFalse(OiixInstallUtil.isOptionSet(sOpt));
    OiixInstallUtil.getDefaultsOverriddenProps().setProperty(sOpt, "true");
    assertTrue(OiixInstallUtil.isOptionSet(sOpt));
    System.setProperty(sOpt, "false");
    assertFalse(OiixInstallUtil.isOptionSet(sOpt));
    OiixInstallUtil.setOption(sOpt);
    assertTrue(Boolean.getBoolean(sOpt));
    OiixInstallUtil.unsetOption(sOpt);
    assertFalse(OiixInstallUtil.isOptionSet(sOpt));
    OiixInstallUtil.getDefaultsOverriddenProps().remove(sOpt);
    System.clearProperty(sOpt);
  }

  @Test
  public void queueHandsOutByPriorityAndRemovesTheHead()
  {
    OiixPriorityQueue q = new OiixPriorityQueue();
    q.insert("low", 1);
    q.insert("high", 5);
    q.insert("high2", 5);
    assertTrue(q.remove("low"));
    assertEquals("high", q.getHead());
    assertEquals("high2", q.getHead());
    assertTrue(q.isEmpty());
  }
}
