/*
 * Loads a products.xml resource kept beside this class into a stage inventory. It checks ordering,
 * top-level and full component lists, and each entry's version, platform, size, dependency,
 * library and prerequisite data. Entries are looked up with getStageCompInvEntry from a component
 * ID plus a platform vector. A second test writes its own small file in which one component sits
 * in both the top-level and full lists. There the duplicate is kept once, stays top-level, and the
 * order flag reads false.
 */
package oracle.sysman.oii.oiii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.oii.oiis.OiisCompProperties;
import oracle.sysman.oii.oiis.OiisDepMode;
import oracle.sysman.oii.oiis.OiisDepRule;
import oracle.sysman.oii.oiis.OiisDepRuleComp;
import oracle.sysman.oii.oiis.OiisDepRuleProperty;
import oracle.sysman.oii.oiis.OiisDeps;
import oracle.sysman.oii.oiis.OiisLibDeps;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reads a hand-written products.xml into a stage inventory. */
class OiiiStageInvLoaderTest
{
    @Test
    void readsProductsXml() throws Exception
    {
        // The resource is found in the class's package on the classpath and turned into a file
        // path, because the loader takes a path string.
        String sXml = new File(getClass().getResource("products.xml").toURI()).getPath();
        OiiiStageInvLoader loader = new OiiiStageInvLoader(sXml, null, null, null);
        OiiiStageInventory inv = loader.getStageInventory();

        // The resource's list is reported as ordered; in the second test the same call returns
        // false.
        assertTrue(inv.getCompsOrdered());
        // Platform index 0 is used for both queries; the file yields one top-level product among
        // three components.
        Vector<OiiiCompInstallID> vTop = inv.getTopLevelComps(0);
        assertEquals(1, vTop.size());
        assertEquals("demo.top", vTop.elementAt(0).getName());
        assertEquals(3, inv.getAllCompsVect(0).size());

        // The lookup is keyed on the platform list, so this vector must hold 1 and 9, the same
        // list read back from getPlatforms below.
        Vector<Integer> vPlats = new Vector<Integer>(Arrays.asList(1, 9));
        OiiiStageCompInvEntry top = inv.getStageCompInvEntry(vTop.elementAt(0), vPlats);
        assertNotNull(top);
        OiiiCompInstallID cid = top.getCompInstallID();
        // With false the build number takes part in the comparison, so the parsed version must
        // match exactly.
        assertTrue(cid.getVersion().equals(new OiiiVersion("1.2.0.0.0"), false));
        assertEquals(vPlats, top.getPlatforms());
        assertEquals(1, cid.getHomeType());
        assertFalse(top.isClonable());
        assertEquals("Demo Product", top.getName());
        assertEquals("COMPONENT_DESC", top.getDescResourceId());
        assertEquals("Components/demo.top/1.2.0.0.0/1", top.getLocation());
        assertEquals("demo.top.jar", top.getJarName());
        assertTrue(new OiiiVersion("10.2.0.0.0").equals(top.getStageVersion(), false));
        // Installer versions are kept per platform, so platforms 1 and 9 return different values.
        assertTrue(new OiiiVersion("10.2.0.1.0").equals(top.getInstallerVersion(1), false));
        assertTrue(new OiiiVersion("10.2.0.2.0").equals(top.getInstallerVersion(9), false));

        // sizes
        assertEquals(1000L, top.getSize(1, "Typical").longValue());
        // Sizes are kept per platform and per install type: Typical gives 1000 on platform 1 and
        // 1500 on platform 9, and Minimal is a separate 600 for platform 1.
        assertEquals(1500L, top.getSize(9, "Typical").longValue());
        assertEquals(600L, top.getSize(1, "Minimal").longValue());
        // The extended size info tracks the largest file-group jar per platform, and getSize with
        // three zero indexes reads 900 from the same parsed data.
        assertEquals(400L, top.getFileSizeInfoEx().getLargestFileGroupJar(1));
        assertEquals(900L, top.getFileSizeInfoEx().getSize(0, 0, 0));
        // the parsed size info is the entry's own, so a clone gets a copy of it
        OiiiStageCompInvEntry copy = (OiiiStageCompInvEntry) top.clone();
        assertNotNull(copy.getFileSizeInfoEx());
        // assertNotSame shows the clone holds its own size info, so changes made through the copy
        // cannot reach the original.
        assertNotSame(top.getFileSizeInfoEx(), copy.getFileSizeInfoEx());

        // dependency groups and install types
        OiisDeps deps = top.getDeps();
        // Two rules are parsed, Required and Options, and each is then fetched by that name.
        assertEquals(2, deps.getDepRules().size());
        OiisDepRule req = deps.getDepRule("Required");
        assertEquals(OiisDepRule.REQUIRED, req.getType());
        assertEquals("demo.lib", ((OiiiCompInstallID) req.getDepCompIds().elementAt(0)).getName());
        assertEquals(OiisDepRule.OPTIONAL, deps.getDepRule("Options").getType());
        assertEquals(2, deps.getDepModes().size());
        // Modes keep file order, so index 0 is Typical. Each mode holds a per-rule property that
        // says whether to ask and which components are preselected.
        OiisDepMode typical = (OiisDepMode) deps.getDepModes().elementAt(0);
        assertEquals("Typical", typical.getInternalName());
        OiisDepRuleProperty prop = typical.getDepRuleProperty("Options");
        assertTrue(prop.shouldAsk());
        OiisDepRuleComp rc = (OiisDepRuleComp) prop.getDepRuleComps().elementAt(0);
        assertEquals("demo.opt", rc.getComp().getName());
        assertTrue(rc.getSelected());
        assertEquals("Typical", rc.getDepModeName());
        // The second mode uses the same Options rule but does not ask.
        assertFalse(((OiisDepMode) deps.getDepModes().elementAt(1)).getDepRuleProperty("Options").shouldAsk());

        // library dependencies, jar info, prerequisite flags
        OiisCompProperties props = top.getCompProperties();
        // getLibDeps returns an array of vectors: slots 0 and 1 each hold one entry, with dep map
        // 1 and 2, and slot 2 is empty.
        OiisLibDeps lib = (OiisLibDeps) props.getLibDeps()[0].elementAt(0);
        assertEquals("fileActions", lib.getLibID().getName());
        assertEquals("10.2.0.1.0", lib.getLibID().getInstVer().getVerString());
        assertEquals(1, lib.getDepMap());
        assertEquals(2, ((OiisLibDeps) props.getLibDeps()[1].elementAt(0)).getDepMap());
        assertTrue(props.getLibDeps()[2].isEmpty());
        assertEquals("demo.top.Actions", props.getCompJarInfo().getActionsClass());
        // The no-prereq flag shows both on the entry and in its properties, while the no-prod-home
        // flag stays false.
        assertTrue(top.isNoPreReq());
        assertTrue(props.isNoPreReqAvailable());
        assertFalse(props.isNoProdHomeAvailable());

        // dependents
        OiiiStageCompInvEntry lib2 =
            inv.getStageCompInvEntry((OiiiCompInstallID) req.getDepCompIds().elementAt(0), vPlats);
        // The component ID from the Required rule resolves to its own entry when looked up with
        // the same platform vector.
        assertNotNull(lib2);
        assertFalse(lib2.isTopLevel());
        assertEquals(0, lib2.getCompInstallID().getHomeType());
        assertNotNull(lib2.getDeps());
        // A component without dependency groups still gets a non-null deps object with no rules,
        // yet its extended size info is null.
        assertTrue(lib2.getDeps().getDepRules().isEmpty());
        assertNull(lib2.getFileSizeInfoEx());
        // The loader is disposed only after every read of its inventory.
        loader.dispose();
    }

    @Test
    void componentListedTwiceStaysTopLevel(@TempDir Path dir) throws Exception
    {
        Path xml = dir.resolve("products.xml");
        // The same COMP string is inserted into both TL_LIST and COMP_LIST, so the loader meets
        // one ID twice.
        String sComp = "<COMP NAME=\"a\" VER=\"1.0\" PLAT=\"LINUX_X64\"><EXT_NAME>A</EXT_NAME></COMP>";
        Files.write(xml, ("<PRD_LIST><TL_LIST>" + sComp + "</TL_LIST><COMP_LIST>" + sComp
            + "<COMP NAME=\"b\" VER=\"1.0\" PLAT=\"LINUX_X64\"/></COMP_LIST></PRD_LIST>").getBytes(StandardCharsets.UTF_8));
        OiiiStageInventory inv = new OiiiStageInvLoader(xml.toString(), null, null, null).getStageInventory();
        assertFalse(inv.getCompsOrdered());
        // Component a is counted once in the two-item full list and remains the only top-level
        // entry, so the second listing neither demotes it nor adds a copy.
        assertEquals(2, inv.getAllCompsVect(0).size());
        assertEquals(1, inv.getTopLevelComps(0).size());
        assertEquals("a", inv.getTopLevelComps(0).elementAt(0).getName());
    }
}
