/*
 * Builds a jar at run time and checks the jar class loader against it. The system Java compiler
 * turns a small class into a class file, and a zip stream packs it with two resources into
 * lib.jar. One loader made for that path is then found by path, loads the class, serves a resource
 * through a URL, extracts entries to disk and is dropped again. The steps run in this order
 * because the lookups by path and by class name rest on the earlier createLoader and loadClass
 * calls.
 */
package oracle.sysman.oii.oiix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import oracle.sysman.oii.oiis.OiisCompJarLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading classes and resources from a jar and extracting from it.
 */
public class OiixJarClassLoaderTest
{
  /**
   * JUnit gives each test a fresh directory and deletes it afterwards.
   */
  @TempDir
  Path tmp;

  @Test
  public void loadsClassesAndResourcesAndExtracts() throws Exception
  {
    Path src = tmp.resolve("src/tjar/Hello.java");
    Files.createDirectories(src.getParent());
    Files.writeString(src, "package tjar; public class Hello { public String toString() { return \"hello from jar\"; } }");
    Path classes = tmp.resolve("classes");
    // The system compiler needs a JDK rather than only a runtime; run returns 0 on success and
    // writes tjar/Hello.class under classes.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), src.toString()));

    File jar = tmp.resolve("lib.jar").toFile();
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar)))
    {
      // Entry names use forward slashes and follow the package path, so the class tjar.Hello is
      // looked up as tjar/Hello.class.
      zos.putNextEntry(new ZipEntry("tjar/Hello.class"));
      zos.write(Files.readAllBytes(classes.resolve("tjar/Hello.class")));
      zos.putNextEntry(new ZipEntry("res/data.txt"));
      zos.write("resource text".getBytes(StandardCharsets.UTF_8));
      zos.putNextEntry(new ZipEntry("resources/CompRes.properties"));
      zos.write("greeting=hi".getBytes(StandardCharsets.UTF_8));
      // putNextEntry closes the entry before it and closing the stream finishes the zip, so only
      // the last entry is closed by hand.
      zos.closeEntry();
    }

    // createLoader registers the loader under the jar's path, which is what getLoader looks up
    // next.
    OiixJarClassLoader loader = OiixJarClassLoader.createLoader(jar.getPath(), true);
    assertSame(loader, OiixJarClassLoader.getLoader(jar.getPath()));
    Class<?> c = loader.loadClass("tjar.Hello");
    // The class reports this loader, so it was defined from the jar and not found through a parent
    // loader.
    assertSame(loader, c.getClassLoader());
    assertEquals("hello from jar", c.getDeclaredConstructor().newInstance().toString());
    // The static lookup by name gives back the same Class object that loadClass defined.
    assertSame(c, OiixJarClassLoader.getClass("tjar.Hello"));
    // a class loaded before the entry list is read again is not defined a second time
    loader.updateEntriesList();
    assertSame(c, loader.loadClass("tjar.Hello"));

    // a component jar without a CompRes.jar beside it keeps its own resources
    assertEquals("hi", new OiisCompJarLoader(jar.getPath()).getCompResString("greeting"));

    URL url = loader.getResource("res/data.txt");
    assertNotNull(url);
    // Resource URLs use the oiix scheme, so openStream below goes through a handler for that
    // scheme and not a jar: URL.
    assertEquals("oiix", url.getProtocol());
    try (InputStream is = url.openStream())
    {
      assertEquals("resource text", new String(is.readAllBytes(), StandardCharsets.UTF_8));
    }

    File one = tmp.resolve("one.txt").toFile();
    loader.extractFile("res/data.txt", one.getPath(), true);
    assertEquals("resource text", Files.readString(one.toPath()));
    File dest = tmp.resolve("out").toFile();
    // The entry path is kept under the target, so res/data.txt lands at out/res/data.txt.
    loader.extractDir("res/", dest.getPath());
    assertTrue(new File(dest, "res/data.txt").isFile());
    // a file that cannot be written fails the extraction: here its directory is a plain file
    File bad = tmp.resolve("bad").toFile();
    // res is made as a plain file, so no res folder can be created under bad for the extracted
    // entry.
    assertTrue(bad.mkdirs() && new File(bad, "res").createNewFile());
    assertThrows(IOException.class, () -> loader.extractDir("res/", bad.getPath()));

    // forgetLoader removes the path from the registry, so getLoader then returns null.
    OiixJarClassLoader.forgetLoader(jar.getPath());
    assertEquals(null, OiixJarClassLoader.getLoader(jar.getPath()));
  }
}
