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
    HTTP, SOCKS4, SOCKS5
  }

  private ProxyType m_oType;
  private String m_sHost;
  private int m_iPort;
  private String m_sUserName;
  private String m_sPassword;

  public ProxyInfo(ProxyType oType, String sHost, int iPort, String sUserName, String sPassword)
  {
    m_oType = oType;
    m_sHost = sHost;
    m_iPort = iPort;
    m_sUserName = sUserName;
    m_sPassword = sPassword;
  }

  public ProxyType getType()
  {
    return m_oType;
  }

  public String getHost()
  {
    return m_sHost;
  }

  public int getPort()
  {
    return m_iPort;
  }

  public String getUserName()
  {
    return m_sUserName;
  }

  public String getPassword()
  {
    return m_sPassword;
  }
}
