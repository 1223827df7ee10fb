/*
 * Accumulates the space an install needs on one volume in three running totals, and compares it
 * with free space that is measured lazily and cached. Local free space comes from OiixFileOps
 * once. Free space on a node comes from running df on that node over ssh, with one cached value
 * per node. invalidateAvailableSpace drops both caches. Equality and hashing use only the volume
 * name, so the totals and the CFS flag do not affect set or map lookups.
 */
package oracle.sysman.oii.oiio.oiiod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixFileOps;

/**
 * The disk space an installation needs on one volume: space for the installed files, temporary
 * space and space used after the install; and the space available on it, locally or on a
 * cluster node. Two volume infos are equal when they name the same volume.
 */
public class OiiodVolumeInfo
{
  private static final Logger _logger = Logger.getLogger(OiiodVolumeInfo.class.getName());

  private final String m_sVolume;
  private final boolean m_bCFS;
  private long m_lRequired;
  private long m_lTemp;
  private long m_lPostInstall;
  /**
   * Boxed so that null can mean not yet measured, distinct from a measured 0.
   */
  private Long m_lAvailable;
  /**
   * Maps a node name to its measured free bytes; a failed measure is cached as 0 too, so it is not
   * retried until the cache is invalidated.
   */
  private final Hashtable<String, Long> m_htNodeAvailable = new Hashtable<String, Long>();

  /**
   * @param sVolume the volume name
   */
  public OiiodVolumeInfo(String sVolume)
  {
    this(sVolume, false);
  }

  /**
   * @param sVolume the volume name
   * @param bCFS whether the volume is on a cluster file system (shared by all nodes)
   */
  public OiiodVolumeInfo(String sVolume, boolean bCFS)
  {
    m_sVolume = sVolume;
    m_bCFS = bCFS;
  }

  /** @return the volume name */
  public String getVolumeName()
  {
    return m_sVolume;
  }

  /** @return whether the volume is on a cluster file system */
  public boolean isCFS()
  {
    return m_bCFS;
  }

  /** @param l bytes to add to the space needed for the installed files */
  public void addRequiredSpace(long l)
  {
    m_lRequired += l;
  }

  /** @param l the space needed for the installed files */
  public void setRequiredSpace(long l)
  {
    m_lRequired = l;
  }

  /** @return the space needed for the installed files */
  public long getRequiredSpace()
  {
    return m_lRequired;
  }

  /** @param l bytes to add to the temporary space needed */
  public void addTempSpace(long l)
  {
    m_lTemp += l;
  }

  /** @return the temporary space needed */
  public long getTempSpace()
  {
    return m_lTemp;
  }

  /** @param l bytes to add to the space used after the install */
  public void addPostInstallSpace(long l)
  {
    m_lPostInstall += l;
  }

  /**
   * @param bWithTemp whether temporary space counts
   * @return the files' space plus the post-install space, plus the temporary space if asked
   */
  public long getTotalRequiredSpace(boolean bWithTemp)
  {
    // Example: required 100, post-install 20 and temp 50 give 120 without temp and 170 with temp.
    return m_lRequired + m_lPostInstall + (bWithTemp ? m_lTemp : 0);
  }

  /**
   * @return the free space of the volume on this machine (measured once until invalidated)
   */
  public long getAvailableSpace()
  {
    if (m_lAvailable == null)
    {
      m_lAvailable = Long.valueOf(OiixFileOps.getVolumeFreeSpace(m_sVolume));
    }
    return m_lAvailable.longValue();
  }

  /**
   * Measures the free space of the volume on a cluster node (df over ssh); 0 when it cannot be
   * measured.
   * @param sNode the node
   * @return the free space in bytes
   */
  public long getAvailableSpace(String sNode)
  {
    Long l = m_htNodeAvailable.get(sNode);
    if (l == null)
    {
      long lFree = 0;
      try
      {
        // BatchMode=yes makes ssh fail instead of prompting; df -P prints the POSIX output format
        // and -k gives sizes in 1024-byte blocks. Standard error is merged into the same stream.
        Process p = new ProcessBuilder("ssh", "-o", "BatchMode=yes", sNode, "df", "-Pk", m_sVolume)
                      .redirectErrorStream(true).start();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())))
        {
          String sLine;
          String sLast = null;
          // Only the last line is kept, since the first line df prints is its header.
          while ((sLine = br.readLine()) != null)
          {
            sLast = sLine;
          }
          if (p.waitFor() == 0 && sLast != null)
          {
            // Example: a last line of "dev 1000 400 600 40% /data" gives field 3, which is 600
            // blocks, and 600 * 1024 = 614400 bytes. A non-zero exit code or no output leaves the
            // value at 0.
            lFree = Long.parseLong(sLast.trim().split("\\s+")[3]) * 1024L;
          }
        }
      }
      catch (Exception e)
      {
        // Any failure here, including a line with fewer than four fields or a field that is not a
        // number, is logged, and the node counts as having 0 bytes free.
        _logger.warning("Free space of " + m_sVolume + " on " + sNode + " unknown: " + e);
      }
      l = Long.valueOf(lFree);
      m_htNodeAvailable.put(sNode, l);
    }
    return l.longValue();
  }

  /** Forgets the measured free space, so it is measured again on next use. */
  public void invalidateAvailableSpace()
  {
    m_lAvailable = null;
    m_htNodeAvailable.clear();
  }

  /**
   * @param obj another volume info
   * @return whether it names the same volume
   */
  public boolean equals(Object obj)
  {
    // String.valueOf turns a null name into the text null, so two infos with null names are equal
    // and also hash alike.
    return (obj instanceof OiiodVolumeInfo)
           && String.valueOf(m_sVolume).equals(String.valueOf(((OiiodVolumeInfo) obj).m_sVolume));
  }

  /** @return the hash of the volume name */
  public int hashCode()
  {
    return String.valueOf(m_sVolume).hashCode();
  }
}
