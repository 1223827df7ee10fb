/*
 * Stand-in for the patch tool that the NextGen patch helper loads by name at run time; no
 * registry serves it. Only the members the project calls, written from their callers.
 */
package oracle.opatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A patch directory and its metadata, the file patch.properties in it:
 * <pre>
 * patch.id=123            the patch id
 * patch.description=...   its description
 * platforms=1,2000        platform ids it applies to (0 or 2000: any; none given: any)
 * components=name:version[:required],...   components it modifies
 * conflicts=456,...       patch ids it cannot go with
 * requires=789,...        patch ids that must be in the home first
 * </pre>
 * The files it brings are under files/, laid out as in the home.
 */
public class PatchObject
{
  /** The name of the metadata file in a patch directory. */
  public static final String METADATA = "patch.properties";

  private final File m_dir;
  private final Properties m_props = new Properties();

  /**
   * @param sLocation the patch directory
   * @throws IOException when its metadata cannot be read
   */
  public PatchObject(String sLocation) throws IOException
  {
    m_dir = new File(sLocation);
    try (InputStream in = new FileInputStream(new File(m_dir, METADATA)))
    {
      m_props.load(in);
    }
    if (getId().isEmpty())
      throw new IOException("No patch.id in " + new File(m_dir, METADATA));
  }

  /** @return the patch directory */
  public File getDirectory()
  {
    return m_dir;
  }

  /** @return the patch id */
  public String getId()
  {
    return m_props.getProperty("patch.id", "").trim();
  }

  /** @return the description */
  public String getDescription()
  {
    return m_props.getProperty("patch.description", "");
  }

  /**
   * @param sKey a metadata key
   * @return its comma-separated values, trimmed, without empty ones
   */
  public List<String> getList(String sKey)
  {
    List<String> v = new ArrayList<String>();
    for (String s : m_props.getProperty(sKey, "").split(","))
      if (!s.trim().isEmpty())
        v.add(s.trim());
    return v;
  }

  /** @return the files the patch brings, relative to the home ('/' separated) */
  public List<String> getFiles()
  {
    List<String> v = new ArrayList<String>();
    collect(new File(m_dir, "files"), "", v);
    return v;
  }

  private static void collect(File dir, String sPrefix, List<String> v)
  {
    File[] af = dir.listFiles();
    if (af == null)
      return;
    for (File f : af)
    {
      if (f.isDirectory())
        collect(f, sPrefix + f.getName() + "/", v);
      else
        v.add(sPrefix + f.getName());
    }
  }

  @Override
  public String toString()
  {
    return "Patch " + getId() + " at " + m_dir;
  }
}
