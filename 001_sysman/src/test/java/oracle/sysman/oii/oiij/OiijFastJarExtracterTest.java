/*
 * Builds small jars on the fly and unpacks them with OiijFastJarExtracter, which reads the jar
 * through a file loader rooted at the temp directory. The first test runs only where POSIX
 * permissions exist and sets the explicitLibPerms property. It checks file contents, kept
 * modification times, and execute bits on a library file. The second test shows that an entry
 * leading outside the target stops extraction with an IOException naming that entry.
 */
package oracle.sysman.oii.oiij;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.sysman.oii.oiio.oiiof.OiiofFileLoaderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Extracts a jar into a directory with its permissions and times, refusing entries that escape. */
class OiijFastJarExtracterTest
{
    /**
     * Fixed time in milliseconds stamped on every entry, so extracted file times can be compared
     * with it.
     */
    private static final long TIME = 1577934000000L; // 2020-01-02 03:00:00 UTC

    @TempDir
    Path m_tmp;

    /**
     * Writes a jar under the temp directory with the given entry names. Names ending in "/" become
     * directory entries with no data; every other entry holds "data of " plus its name, which the
     * checks read back.
     */
    private Path makeJar(String sName, String... asEntries) throws IOException
    {
        Path jar = m_tmp.resolve(sName);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar.toFile())))
        {
            for (String sEntry : asEntries)
            {
                ZipEntry ze = new ZipEntry(sEntry);
                // Zip's DOS time field keeps only even seconds, hence the 2000 ms tolerance in the
                // time check.
                ze.setTime(TIME);
                zos.putNextEntry(ze);
                if (!sEntry.endsWith("/"))
                {
                    zos.write(("data of " + sEntry).getBytes(StandardCharsets.UTF_8));
                }
                zos.closeEntry();
            }
        }
        return jar;
    }

    /**
     * Creates an extracter for the jar into the target and gives it a file loader whose stage root
     * is the temp directory and whose scratch area is temp/temp.
     */
    private OiijFastJarExtracter extracter(Path jar, Path target) throws IOException
    {
        OiijFastJarExtracter ex = new OiijFastJarExtracter(jar.toString(), target.toString(), true);
        Path temp = Files.createDirectories(m_tmp.resolve("temp"));
        // The loader must be set before extract is called; the local copy it makes goes to
        // temp/temp, which the first test expects to be empty afterwards.
        ex.setFileLoader(OiiofFileLoaderFactory.createFileLoader(m_tmp.toString(), temp.toString()));
        return ex;
    }

    @Test
    void extractsWithPermissionsAndTimes() throws Exception
    {
        // Permission checks need a POSIX file system, so the test is skipped elsewhere.
        assumeTrue(FileSystems.getDefault().supportedFileAttributeViews().contains("posix"));
        // The property is global to the JVM, so it is cleared in finally to keep it from reaching
        // other tests.
        System.setProperty("oracle.installer.explicitLibPerms", "true");
        try
        {
            Path jar = makeJar("demo.jar", "doc/", "doc/readme.txt", "lib/libdemo.so");
            Path target = m_tmp.resolve("out");
            extracter(jar, target).extract();

            Path readme = target.resolve("doc/readme.txt");
            assertEquals("data of doc/readme.txt", new String(Files.readAllBytes(readme), StandardCharsets.UTF_8));
            assertTrue(Math.abs(Files.getLastModifiedTime(readme).toMillis() - TIME) < 2000);
            // The .so file under lib gets execute for both owner and others, while the text file
            // gets no execute for others.
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(target.resolve("lib/libdemo.so"));
            assertTrue(perms.contains(PosixFilePermission.OWNER_EXECUTE));
            assertTrue(perms.contains(PosixFilePermission.OTHERS_EXECUTE));
            assertFalse(Files.getPosixFilePermissions(readme).contains(PosixFilePermission.OTHERS_EXECUTE));
            // the local copy made through the file loader is gone
            assertEquals(0, Files.list(m_tmp.resolve("temp")).count());
        }
        finally
        {
            System.clearProperty("oracle.installer.explicitLibPerms");
        }
    }

    @Test
    void refusesEntriesOutsideTheTarget() throws Exception
    {
        // ok.txt comes first, so it is written before the escaping entry is reached.
        Path jar = makeJar("evil.jar", "ok.txt", "../evil.txt");
        Path target = m_tmp.resolve("out");
        IOException e = assertThrows(IOException.class, () -> extracter(jar, target).extract());
        assertTrue(e.getMessage().contains("../evil.txt"));
        // Nothing lands in the parent of the target, but ok.txt stays, so the files written before
        // the bad entry are not removed.
        assertFalse(Files.exists(m_tmp.resolve("evil.txt")));
        assertTrue(Files.exists(target.resolve("ok.txt")));
    }
}
