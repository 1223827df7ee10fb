/*
 * Value object describing a proxy: its kind, host, port and optional credentials, all set once in
 * the constructor and only read afterwards.
 */
package oracle.sysman.prov.ssh;

/**
 * The proxy that a copy connects through: its type, host, port and, where it asks for them, user
 * name and password.
 */
public class ProxyInfo
{
  /** The kinds of proxy. */
  public enum ProxyType
  {
    /**
     * HTTP and the two SOCKS versions are the only kinds a ProxyInfo can name.
     */
    HTTP, SOCKS4, SOCKS5
  }

  private ProxyType m_oType;
  private String m_sHost;
  private int m_iPort;
  /**
   * The user name and password are kept as given and may be null.
   */
  private String m_sUserName;
  private String m_sPassword;

  /** @param oType the type @param sHost the host @param iPort the port @param sUserName the user name @param sPassword the password */
  public ProxyInfo(ProxyType oType, String sHost, int iPort, String sUserName, String sPassword)
  {
    m_oType = oType;
    m_sHost = sHost;
    m_iPort = iPort;
    m_sUserName = sUserName;
    m_sPassword = sPassword;
  }

  /** @return the proxy's type */
  public ProxyType getType()
  {
    return m_oType;
  }

  /** @return the proxy's host */
  public String getHost()
  {
    return m_sHost;
  }

  /** @return the proxy's port */
  public int getPort()
  {
    return m_iPort;
  }

  /** @return the user for the proxy, or null */
  public String getUserName()
  {
    return m_sUserName;
  }

  /** @return the password for the proxy, or null */
  public String getPassword()
  {
    return m_sPassword;
  }
}
