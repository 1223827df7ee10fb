/*
 * Opens oiix URLs by splitting the URL's file part at the last separator into a jar path and an
 * entry name. It then reads that entry straight from the jar, opening a new ZipFile for each
 * stream.
 */
package oracle.sysman.oii.oiix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * URL handler of the "oiix" protocol, found through java.protocol.handler.pkgs (which
 * OiixJarClassLoader extends). An oiix URL names an entry of a jar: oiix:&lt;jar path&gt;/+/&lt;entry&gt;.
 * The entry is read from the jar file.
 */
public class Handler extends URLStreamHandler
{
  /** Separator between the jar path and the entry name. */
  private static final String S_SEP = "/+/";

  /** {@inheritDoc} */
  protected URLConnection openConnection(URL url) throws IOException
  {
    String sFile = url.getFile();
    // The last separator is used, so the jar path may contain "/+/" but the entry name may not.
    // For example, a file part of /opt/a.jar/+/x/y.txt gives jar /opt/a.jar and entry x/y.txt.
    int i = sFile.lastIndexOf(S_SEP);
    if (i < 0)
      throw new java.net.MalformedURLException("No " + S_SEP + " in " + url);
    return new OiixConnection(url, sFile.substring(0, i), sFile.substring(i + S_SEP.length()));
  }

  private static class OiixConnection extends URLConnection
  {
    private final String m_sJar;
    private final String m_sEntry;

    OiixConnection(URL url, String sJar, String sEntry)
    {
      super(url);
      m_sJar = sJar;
      m_sEntry = sEntry;
    }

    public void connect()
    {
      // Nothing is opened here; the jar is opened only when a stream is requested.
      connected = true;
    }

    public InputStream getInputStream() throws IOException
    {
      connect();
      final ZipFile zf = new ZipFile(m_sJar);
      ZipEntry ze = zf.getEntry(m_sEntry);
      if (ze == null)
      {
        // The zip file is closed before throwing, since no stream will own it.
        zf.close();
        throw new FileNotFoundException(m_sEntry + " in " + m_sJar);
      }
      return new java.io.FilterInputStream(zf.getInputStream(ze))
      {
        // Closing the returned stream also closes its zip file, so the jar stays open until the
        // caller closes the stream.
        public void close() throws IOException
        {
          super.close();
          zf.close();
        }
      };
    }
  }
}
