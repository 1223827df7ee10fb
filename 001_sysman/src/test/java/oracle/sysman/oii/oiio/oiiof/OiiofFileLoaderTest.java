/*
 * Exercises the loaders made by OiiofFileLoaderFactory, which picks the type from the stage root:
 * a directory gives OiiofLocalFileLoader and an http URL gives OiiofHttpFileLoader. Each copies a
 * relative stage path either to a given destination, returning that destination, or to a temporary
 * file in the scratch directory that dispose deletes. A missing file fails with
 * FileNotFoundException. The http test runs a JDK HttpServer on a free loopback port. It serves
 * the stage directory and answers HEAD without a body.
 */
package oracle.sysman.oii.oiio.oiiof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fetches stage files from a local directory and from an http stage into a scratch directory. */
class OiiofFileLoaderTest
{
    @TempDir
    Path m_tmp;

    /**
     * Builds the stage used by both tests: a products.xml at the root and a four-byte jar two
     * levels down.
     */
    private Path makeStage() throws IOException
    {
        Path stage = m_tmp.resolve("stage");
        Files.createDirectories(stage.resolve("Components/demo"));
        Files.write(stage.resolve("products.xml"), "<PRD_LIST/>".getBytes(StandardCharsets.UTF_8));
        Files.write(stage.resolve("Components/demo/demo.jar"), new byte[] {1, 2, 3, 4});
        return stage;
    }

    @Test
    void fetchesFromLocalStage() throws Exception
    {
        Path stage = makeStage();
        Path scratch = Files.createDirectories(m_tmp.resolve("scratch"));
        OiiofFileLoader loader = OiiofFileLoaderFactory.createFileLoader(stage.toString(), scratch.toString());
        assertTrue(loader instanceof OiiofLocalFileLoader);

        // Distinctive permissions on the source let the copy be checked for keeping them.
        Files.setPosixFilePermissions(stage.resolve("Components/demo/demo.jar"), PosixFilePermissions.fromString("rwxr-x---"));
        String sDest = scratch.resolve("sub/demo.jar").toString();
        // The sub directory under scratch does not exist yet, so the loader has to create it for
        // the copy to succeed.
        assertEquals(sDest, loader.getLocalCopyToDest("Components/demo/demo.jar", sDest));
        assertEquals(4, Files.readAllBytes(new File(sDest).toPath()).length);
        assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(Path.of(sDest))));

        // a prefetch without destination, once done, gives its temporary copy
        loader.prefetchLocalCopy("Components/demo/demo.jar", 1);
        // After a prefetch, getLocalCopy gives the same path on repeated calls.
        String sPrefetched = loader.getLocalCopy("Components/demo/demo.jar");
        assertEquals(sPrefetched, loader.getLocalCopy("Components/demo/demo.jar"));

        String sTemp = loader.getLocalCopy("products.xml");
        // Temporary copies go straight into the scratch directory. Canonical paths are compared
        // because the temp directory may be reached through a symbolic link.
        assertEquals(scratch.toFile().getCanonicalPath(), new File(sTemp).getParentFile().getCanonicalPath());
        assertEquals("<PRD_LIST/>", new String(Files.readAllBytes(new File(sTemp).toPath()), StandardCharsets.UTF_8));
        assertThrows(FileNotFoundException.class, () -> loader.getLocalCopy("missing.xml"));
        loader.dispose();
        // dispose deletes the temporary copy.
        assertFalse(new File(sTemp).exists());
    }

    @Test
    void fetchesFromHttpStage() throws Exception
    {
        Path stage = makeStage();
        Path scratch = Files.createDirectories(m_tmp.resolve("scratch"));
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stage/", exchange ->
        {
            // The path after "/stage/" is resolved against the stage directory, and anything that
            // is not a regular file gets 404 with an empty body.
            File f = stage.resolve(exchange.getRequestURI().getPath().substring("/stage/".length())).toFile();
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A length of -1 tells HttpServer that no body follows, as a HEAD reply needs.
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody())
            {
                os.write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : body);
            }
        });
        server.start();
        try
        {
            String sRoot = "http://127.0.0.1:" + server.getAddress().getPort() + "/stage";
            assertTrue(OiiofFileLoaderFactory.pathExists(sRoot + "/products.xml"));
            assertFalse(OiiofFileLoaderFactory.pathExists(sRoot + "/missing.xml"));
            // An http root counts as not writeable.
            assertFalse(OiiofFileLoaderFactory.isWriteableSource(sRoot));

            OiiofFileLoader loader = OiiofFileLoaderFactory.createFileLoader(sRoot, scratch.toString(), false);
            assertTrue(loader instanceof OiiofHttpFileLoader);
            String sDest = scratch.resolve("Components/demo/demo.jar").toString();
            assertEquals(sDest, loader.getLocalCopyToDest("Components/demo/demo.jar", sDest));
            assertEquals(4, Files.readAllBytes(new File(sDest).toPath()).length);
            // Over http the copy gets rw-r-----; this is checked only where POSIX permissions
            // exist.
            if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix"))
            {
                assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(sDest).toPath())));
            }
            String sTemp = loader.getLocalCopy("products.xml");
            assertEquals("<PRD_LIST/>", new String(Files.readAllBytes(new File(sTemp).toPath()), StandardCharsets.UTF_8));
            assertThrows(FileNotFoundException.class, () -> loader.getLocalCopy("missing.xml"));
            loader.dispose();
        }
        finally
        {
            // Stopping with delay 0 ends the server at once, and doing it in finally keeps a
            // failed assertion from leaving it listening.
            server.stop(0);
        }
    }
}
