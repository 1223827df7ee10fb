/*
 * Builds OiilActionInfo objects in memory and checks the DOM element that getXMLElement writes for
 * them. When every listed platform shares one entry point, it is written as an ENTRY_POINT
 * attribute and PLAT_SPECIFIC stays empty. When entry points differ, each platform gets its own
 * PLATS block with its entry point, native libraries and library class. The second test also shows
 * OiNOT_THESE_PLATFORMS turning the platform list into its complement.
 */
package oracle.sysman.oii.oiil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.oii.oiix.OiixPlatform;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Writes the XML element of library actions. */
class OiilActionInfoTest
{
    /**
     * Each test gets a fresh empty DOM document to create the element in.
     */
    private static Document newDocument() throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    @Test
    void writesActionWithOneEntryPoint() throws Exception
    {
        OiilActionInfo action = new OiilActionInfo("copyFile");
        action.setDescription("copyFile_DESC");
        action.setReturnType(String.class);
        // The same class for platforms 1 and 9 is what lets the writer collapse them into a single
        // entry point.
        action.setActionClassName("demo.FileActions.copyFile", 1, null, null);
        action.setActionClassName("demo.FileActions.copyFile", 9, null, null);
        action.setPlatforms(new int[] {1, 9});
        action.addArgument(new OiilActionArg("source", String.class, "source_DESC"));
        action.addException(new OiilExceptionInfo("java.io.IOException", "io_DESC"));

        // The last argument lists the platforms to write for, here in the reverse of the order set
        // above.
        Element e = action.getXMLElement(newDocument(), "ACTION", new int[] {9, 1});
        assertEquals("ACTION", e.getTagName());
        assertEquals("copyFile", e.getAttribute("EXT_NAME_ID"));
        assertEquals("copyFile_DESC", e.getAttribute("DESC_ID"));
        assertEquals("demo.FileActions.copyFile", e.getAttribute("ENTRY_POINT"));
        assertFalse(e.hasAttribute("PLATS"));
        // The one-argument constructor leaves the action visible, written as TRUE; the second test
        // passes false and gets FALSE.
        assertEquals("TRUE", e.getAttribute("VISIBLE"));
        // The return type is written as the fully qualified class name.
        assertEquals("java.lang.String", e.getAttribute("RETURN_TYPE"));
        Element args = (Element) e.getElementsByTagName("ARGUMENT_LIST").item(0);
        assertEquals("source", ((Element) args.getElementsByTagName("ARGUMENT").item(0)).getAttribute("NAME_ID"));
        Element excs = (Element) e.getElementsByTagName("EXCEPTION_LIST").item(0);
        assertEquals("java.io.IOException", ((Element) excs.getElementsByTagName("EXCEPTION").item(0)).getAttribute("NAME"));
        // the collapsed platform record leaves an empty PLAT_SPECIFIC
        assertEquals(0, ((Element) e.getElementsByTagName("PLAT_SPECIFIC").item(0)).getChildNodes().getLength());
    }

    @Test
    void writesPlatformSpecificActionExcludingPlatforms() throws Exception
    {
        OiilActionInfo action = new OiilActionInfo("register", false);
        action.setDescription("register_DESC");
        // Platforms 9 and 1 get different entry points, and only 9 has native libraries and a
        // library class, so no single ENTRY_POINT attribute can be written.
        action.setActionClassName("demo.Win.register", 9, new String[] {"reg.dll", "util.dll"}, new String[] {"demo.Loader"});
        action.setActionClassName("demo.Unix.register", 1, null, null);
        action.setPlatforms(new int[] {10});
        // With OiNOT_THESE_PLATFORMS, the list set above names the excluded platforms, here only
        // 10.
        action.setSupportedOnPlatforms(OiilActionInfo.OiNOT_THESE_PLATFORMS);

        // every platform but the listed one
        assertFalse(action.isActionSupportedOnPlatform(10));
        assertTrue(action.isActionSupportedOnPlatform(1));
        assertTrue(action.isActionSupportedOnPlatform(9));
        int[] aiPlats = action.getPlatforms();
        // getPlatforms expands the exclusion to every known platform except 10, one fewer than the
        // full list.
        assertEquals(OiixPlatform.getPlatforms().length - 1, aiPlats.length);
        assertFalse(Arrays.stream(aiPlats).anyMatch(p -> p == 10));

        Element e = action.getXMLElement(newDocument(), "ACTION", new int[] {1, 9});
        assertEquals("FALSE", e.getAttribute("VISIBLE"));
        // PLATS holds that expanded list in the string form that platArrToString produces.
        assertEquals(OiilXMLHelper.platArrToString(aiPlats), e.getAttribute("PLATS"));
        assertFalse(e.hasAttribute("ENTRY_POINT"));
        Element plat = (Element) e.getElementsByTagName("PLAT_SPECIFIC").item(0);
        // Blocks are checked by position: the first holds the platform-9 entry point, libraries
        // and loader class, and the second is LINUX_X64.
        assertEquals("WINDOWS_X64", ((Element) plat.getElementsByTagName("PLATS").item(0)).getAttribute("ID"));
        assertEquals("demo.Win.register", ((Element) plat.getElementsByTagName("ENTRY_POINT").item(0)).getAttribute("FILE"));
        // The native library names are joined with a comma and no spaces.
        assertEquals("reg.dll,util.dll", ((Element) plat.getElementsByTagName("NATIVE_LIBRARIES").item(0)).getAttribute("FILE"));
        assertEquals("demo.Loader", ((Element) plat.getElementsByTagName("LIBRARY_CLASS").item(0)).getAttribute("FILE"));
        assertEquals("LINUX_X64", ((Element) plat.getElementsByTagName("PLATS").item(1)).getAttribute("ID"));
        // getNativeLibraryNames still returns the names as separate array items.
        assertArrayEquals(new String[] {"reg.dll", "util.dll"}, action.getNativeLibraryNames(9));
    }
}
