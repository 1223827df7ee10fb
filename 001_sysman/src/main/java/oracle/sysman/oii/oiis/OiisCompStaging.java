/*
 * Gathers what staging works from for one component: its properties, dependency info and file map.
 * Each is set independently and held by reference.
 */
package oracle.sysman.oii.oiis;

/**
 * What staging needs of a component: its properties, dependencies and file map.
 */
public class OiisCompStaging
{
  private OiisCompProperties m_props;
  private OiisDepInfo m_deps;
  private OiisFileMap m_fileMap;

  /** @param props the component properties */
  public void setProperties(OiisCompProperties props)
  {
    m_props = props;
  }

  /** @param deps the dependencies */
  public void setDeps(OiisDepInfo deps)
  {
    m_deps = deps;
  }

  /** @param fileMap the file map */
  public void setFileMap(OiisFileMap fileMap)
  {
    m_fileMap = fileMap;
  }
}
