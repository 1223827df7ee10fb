package oracle.sysman.prov.ssh;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.oracle.cie.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.prov.remoteinterfaces.exception.CommandException;
import oracle.sysman.prov.remoteinterfaces.exception.FatalException;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Commands;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Paths;
import oracle.sysman.prov.remoteinterfaces.nativesystem.SystemFactory;

/**
 * CopyFile utility for SCP local -> remote and remote -> local
 * <p>
 */
public class CopyFile {
    /**
     * Defaults used until init() runs: the scp command, port 22, and two attempts per copy. init()
     * replaces the attempt count with COMMAND_RETRY_COUNT.
     */
    String m_user = null;
    String m_host = null;
    String m_scpCmd = "scp";
    int m_port = 22;
    UserInfo ui = null;
    boolean m_bLog = true;
    private static final Logger _logger = Logger.getLogger(CopyFile.class.getName());
    private int commandRetryCount = 2;

    // Use "scp" as the default command
    public CopyFile(String host, String user, String password) {
        // The delegated constructor also calls init(), so init() runs more than once per instance.
        // Each run only re-reads the attempt count.
        this(host, user, password, "scp", 22);
        init();
    }

    // constructor. You can specify a different scp command path (e.g: "c:\\cygwin\\bin\\scp"
    // for using a local cygwin sshd on windows).
    public CopyFile(String host, String user, String password, String pathToRemoteScp, int sshport) {
        this(host, user, password, pathToRemoteScp, sshport, true);
        init();
    }

    public CopyFile(String host, String user, String password, boolean bLog) {
        this(host, user, password, "scp", 22, bLog);
        init();
    }

    public CopyFile(String host, String user, String password, String pathToRemoteScp, int sshport,
            boolean bLog) {
        m_host = host;
        m_user = user;
        ui = new RunCommandUserInfo(password);

        // A null or blank path keeps the default "scp" command.
        if ((null != pathToRemoteScp) && (!(pathToRemoteScp.trim().equals("")))) {
            m_scpCmd = pathToRemoteScp;
        }

        m_port = sshport;
        m_bLog = bLog;
        init();
    }

    /**
     * Both arguments may be null, because a failure can occur before the session or the channel
     * exists. The channel is closed before its session.
     */
    private void cleanup(Channel ch, Session sess) {
        if (ch != null) {
            ch.disconnect();
        }

        if (sess != null) {
            sess.disconnect();
        }
    }

    private ProxyInfo proxyInfo = null;

    public ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    public void setProxyInfo(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    // scp a local file to the remote file
    public void scpTo(String localFile, String remoteFile)
            throws oracle.sysman.prov.remoteinterfaces.exception.CommandException {
        // Copies one local file to the remote path with the scp sink protocol. A refused
        // acknowledgement fails the attempt. Only a failure on the last attempt raises
        // CommandException.
        FileInputStream fis = null;

        if (m_bLog)
            _logger.info("Copy localfile: " + localFile + " to remotefile: " + remoteFile + "\n");

        Channel channel = null;
        Session session = null;
        JSch jsch = null;

        // Each attempt opens a fresh JSch session. With COMMAND_RETRY_COUNT at 0 or below, the
        // loop never runs and nothing is copied.
        for (int iterCount = 1; iterCount <= commandRetryCount; iterCount++) {
            try {
                jsch = new JSch();
                session = getJschSession(jsch);
                // exec 'scp -t rfile' remotely
                String command = m_scpCmd + " -p -t " + remoteFile;
                // "-t" starts the remote scp as a receiver, which replies with a single \0 when it
                // is ready. "-p" is passed through to that remote scp.
                channel = session.openChannel("exec");
                ((ChannelExec) channel).setCommand(command);

                // get I/O streams for remote scp
                OutputStream out = channel.getOutputStream();
                InputStream in = channel.getInputStream();

                channel.connect();

                // Ignore any characters before \0 to seek out Acknowledgement
                StringBuffer buffer = new StringBuffer();
                String ignoreBuffer = "";
                // Text such as banners or prompts can arrive before the first \0, so bytes are
                // collected until the \0 shows up.
                while (true) {
                    int ch = in.read();

                    if ((ch == 0)) {
                        // replace any irrelevant error info including prompt messages with blank
                        Commands co = new Commands();
                        ignoreBuffer = "";
                        String[] result = OiixFunctionOps.explodeString(buffer.toString(), "\n");
                        for (int j = 0; j < result.length; j++) {
                            if (!co.ignoreErrString(result[j])) {
                                ignoreBuffer += result[j];
                            }
                        }
                        ignoreBuffer = ignoreBuffer + '\0';
                        // Lines that ignoreErrString accepts are dropped and a \0 is appended. If
                        // every line is dropped, checkAck sees 0 and the copy goes on. Any
                        // remaining text makes the first byte nonzero and fails the copy.
                        byte[] res = ignoreBuffer.getBytes();
                        in = new ByteArrayInputStream(res);
                        if (checkAck(in) != 0) {
                            _logger.warning("CopyFile: no acknowledgement received, exiting");
                            throw new IOException("CopyFile: no acknowledgement received: " + ignoreBuffer.trim());
                        }

                        in = channel.getInputStream();

                        // send "C0644 filesize filename", where filename should not include '/'
                        long filesize = (new File(localFile)).length();
                        // The header is always mode 0644, whatever the local permissions are.
                        // Example: a 1234-byte "/tmp/app.jar" becomes "C0644 1234 app.jar\n". Only
                        // the part after the last '/' is sent, unless the only '/' is at index 0.
                        command = "C0644 " + filesize + " ";
                        if (localFile.lastIndexOf('/') > 0) {
                            command += localFile.substring(localFile.lastIndexOf('/') + 1);
                        } else {
                            command += localFile;
                        }
                        command += "\n";
                        out.write(command.getBytes());
                        out.flush();
                        if (checkAck(in) != 0) {
                            throw new IOException("CopyFile: no acknowledgement received from remote node");
                        }

                        // send a content of localFile
                        fis = new FileInputStream(localFile);
                        // The file content is streamed in 1024-byte chunks, and exactly filesize
                        // bytes must follow the header.
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = fis.read(buf, 0, buf.length);

                            if (len <= 0)
                                break;
                            out.write(buf, 0, len);
                            out.flush();
                        }
                        fis.close();
                        // send '\0'
                        buf[0] = 0;
                        // A single \0 ends the data. The remote then answers with its own status
                        // byte.
                        out.write(buf, 0, 1);
                        out.flush();
                        if (checkAck(in) != 0) {
                            throw new IOException("CopyFile: no acknowledgement received from remote node");
                        }
                        // Leaves the read loop. The break that follows leaves the retry loop.
                        break;
                    }
                    buffer.append((char) ch);

                    // Give up if no acknowledgement (\0) has arrived within
                    // 64k of input
                    if (ch < 0 || buffer.length() >= 64 * 1024) {
                        // Reached when the stream ends or 64 KiB arrive with no \0. The buffered
                        // text is logged only if logJschDebug is set and logging is on.
                        _logger.warning("CopyFile: no acknowledgement received from remote node");
                        if (Boolean.getBoolean("oracle.sysman.prov.logJschDebug") && m_bLog) {
                            _logger.info("CopyFile: dumping the contents of inputstream");
                            _logger.info(buffer.toString());
                        }
                        throw new IOException("CopyFile: no acknowledgement received from remote node");
                    }
                }
                break;
            } catch (Exception ex) {
                processException(channel, session, ex, iterCount, jsch);
            }
        }
        // Cleanup runs on every exit from the loop, including after a successful copy.
        cleanup(channel, session);
    }

    // scp a remote file to the local file
    public void scpFrom(String remoteFile, String localFile)
            throws oracle.sysman.prov.remoteinterfaces.exception.CommandException {
        // Fetches with the scp source protocol. If localFile is a directory, each received file is
        // written inside it under the name the remote sends. Otherwise the data goes to localFile
        // itself.
        FileOutputStream fos = null;
        Channel channel = null;
        Session session = null;
        JSch jsch = null;

        String prefix = null;

        if ((new File(localFile)).isDirectory()) {
            prefix = localFile + File.separator;
        }
        if (m_bLog)
            _logger.info("Copy remotefile: " + remoteFile + " to localfile: " + localFile + "\n");

        for (int iterCount = 1; iterCount <= commandRetryCount; iterCount++) {
            try {
                jsch = new JSch();
                session = getJschSession(jsch);
                // exec 'scp -f rfile' remotely
                String command = m_scpCmd + " -f " + remoteFile;
                // "-f" makes the remote scp the sender. It waits for a \0 before each step.
                channel = session.openChannel("exec");
                ((ChannelExec) channel).setCommand(command);

                // get I/O streams for remote scp
                OutputStream out = channel.getOutputStream();
                InputStream in = channel.getInputStream();

                channel.connect();

                byte[] buf = new byte[1024];

                // send '\0'
                buf[0] = 0;
                // This first \0 asks the remote to send its first header.
                out.write(buf, 0, 1);
                out.flush();

                while (true) {
                    // Each file starts with 'C'. An error status fails the copy; any other reply
                    // ends the transfer: 0, -1, or a 'D' or 'T' record.
                    int ack = checkAck(in);
                    if (ack != 'C') {
                        break;
                    }

                    // read '0644 '
                    in.read(buf, 0, 5);

                    // The five bytes just skipped are the mode and its space, e.g. "0644 ", and
                    // the mode is not applied. The size is then parsed in decimal up to the next
                    // space: "1234 " gives 1, 12, 123, 1234.
                    long filesize = 0L;
                    while (true) {
                        if (in.read(buf, 0, 1) < 0) {
                            // error
                            break;
                        }
                        if (buf[0] == ' ')
                            break;
                        filesize = filesize * 10L + (long) (buf[0] - '0');
                    }

                    String file = null;
                    for (int i = 0;; i++) {
                        in.read(buf, i, 1);
                        if (buf[i] == (byte) 0x0a) {
                            file = new String(buf, 0, i);
                            break;
                        }
                    }

                    // send '\0'
                    buf[0] = 0;
                    // Acknowledges the header so the remote starts sending the data.
                    out.write(buf, 0, 1);
                    out.flush();

                    // read a content of localFile
                    if ((prefix != null) && !isPlainFileName(file)) {
                        throw new IOException("Invalid file name received from remote scp: " + file);
                    }
                    // In directory mode, the remote name is used only after isPlainFileName
                    // accepts it. That keeps "../x" or "a/b" from writing outside the directory.
                    String path = (prefix == null) ? localFile : prefix + file;
                    fos = new FileOutputStream(path);
                    int len;
                    // Each read asks for at most the smaller of 1024 and the bytes still left. A
                    // zero-size file writes nothing and stops after one pass.
                    while (true) {
                        if (buf.length < filesize)
                            len = buf.length;
                        else
                            len = (int) filesize;
                        len = in.read(buf, 0, len);
                        if (len < 0) {
                            // error
                            break;
                        }
                        fos.write(buf, 0, len);
                        filesize -= len;
                        if (filesize == 0L)
                            break;
                    }
                    fos.close();

                    // After the data, the remote sends a status byte, and anything but 0 fails the
                    // copy.
                    if (checkAck(in) != 0) {
                        throw new IOException("CopyFile: no acknowledgement received from remote node");
                    }

                    // send '\0'
                    buf[0] = 0;
                    // Acknowledges the file so the remote sends the next header or ends.
                    out.write(buf, 0, 1);
                    out.flush();
                }
                break;
            } catch (Exception ex) {
                processException(channel, session, ex, iterCount, jsch);
            }
        }
        cleanup(channel, session);

    }

    /**
     * Accepts only a single path element: not empty, not "." or "..", and with no '/' and no
     * platform separator.
     */
    private static boolean isPlainFileName(String name) {
        return (name != null) && (name.length() > 0) && !name.equals(".") && !name.equals("..")
                && (name.indexOf('/') < 0) && (name.indexOf(File.separatorChar) < 0);
    }

    /**
     * Reads one status byte. It returns 0 for OK, -1 at end of stream, or any other byte, such as
     * 'C', with nothing more consumed; for 1 or 2 it logs the message line and throws it.
     */
    int checkAck(InputStream in) throws IOException {
        int b = in.read();
        // b may be 0 for success,
        // 1 for error,
        // 2 for fatal error,
        // -1
        if (b == 0)
            return b;
        if (b == -1)
            return b;

        if (b == 1 || b == 2) {
            StringBuffer sb = new StringBuffer();
            int ch;
            do {
                ch = in.read();
                sb.append((char) ch);
            } while (ch != '\n' && ch != -1);
            if (b == 1) { // error
                if (m_bLog)
                    _logger.info(sb.toString());
            }
            if (b == 2) { // fatal error
                if (m_bLog)
                    _logger.info(sb.toString());
            }
            throw new IOException(sb.toString().trim()); // the refusal of scp fails the copy
        }
        return b;
    }

    /**
     * Reads COMMAND_RETRY_COUNT from the local platform paths. A FatalException or a number that
     * doesn't parse falls back to 2 attempts.
     */
    private void init() {
        try {
            Paths localPath = SSHSetupUtil.getLocalPath(SystemFactory.s_localPlatId);
            commandRetryCount = Integer.parseInt(localPath.getValue("COMMAND_RETRY_COUNT"));
        } catch (FatalException fe) {
            commandRetryCount = 2;
            _logger.log(Level.SEVERE, StringUtil.getStackTrace(fe));
            _logger.info("FatalException occurred while reading " +
                    "from the properties file." +
                    "Setting command-retry to the default value.");
        } catch (NumberFormatException nfe) {
            _logger.log(Level.SEVERE, StringUtil.getStackTrace(nfe));
            _logger.info("NumberFormatException occurred while reading " +
                    "from the properties file." +
                    "Setting command-retry to the default value.");
            commandRetryCount = 2;
        }

    }

    /**
     * Every failure closes the channel and session. Earlier failures are dropped so that the loop
     * can retry. Only the last attempt throws PROV-16011, carrying the host and the cause.
     */
    private void processException(Channel channel, Session session, Exception e, int iterCount,
            JSch jsch) throws CommandException {
        cleanup(channel, session);
        if (iterCount == commandRetryCount) {
            throw new CommandException(m_host, "PROV-16011", e.getMessage(), e);
        }
    }

    private Session getJschSession(JSch jsch) throws JSchException {
        // When an error occurs, one can use the setLogger() method to specify the generation of debugging information.
        if (Boolean.getBoolean("oracle.sysman.prov.logJschDebug")) {
            // JSch.setLogger is static, so this debug logger applies to every JSch instance in the
            // process.
            JSch.setLogger(new RunCommandLogger());
        }
        // The proxy must be set before connect(). Authentication tries publickey first, then
        // keyboard-interactive, then password.
        Session session = jsch.getSession(m_user, m_host, m_port);
        // The node's host key must be in the user's known_hosts.
        jsch.setKnownHosts(new File(System.getProperty("user.home"), ".ssh/known_hosts").getPath());
        if ((null != proxyInfo) && (null != session)) {
            setProxyInSession(session);
        }
        Properties configProps = new Properties();
        configProps.put("PreferredAuthentications", "publickey,keyboard-interactive,password");
        session.setConfig(configProps);
        session.setUserInfo(ui);
        session.connect();
        return session;
    }

    /**
     * Sets proxy object to the passed JSch session.
     *
     * @param jschSession
     * @throws IllegalArgumentException
     */
    private void setProxyInSession(Session jschSession) throws IllegalArgumentException {
        // check if host is empty
        if (StringUtil.isNullOrEmpty(proxyInfo.getHost(), false)) {
            // Host and port are checked before any proxy object is built, so a bad setting throws
            // IllegalArgumentException and leaves the session without a proxy.
            _logger.log(Level.SEVERE, "Proxy Host is empty/null");
            throw new IllegalArgumentException("ProxyHost should not be empty.");
        }

        // check for port
        if (proxyInfo.getPort() <= 0) {
            _logger.log(Level.SEVERE, "Proxy Port is invalid and must be positive value");
            throw new IllegalArgumentException("ProxyPort must be a positive value");
        }

        // username and password are optional.
        // need not throw any exception
        // just log a message if username or password are empty
        boolean useAuthentication = (!StringUtil.isNullOrEmpty(proxyInfo.getUserName(), true)) &&
                (!StringUtil.isNullOrEmpty(proxyInfo.getPassword(), true));
        // Credentials are applied only when both the user name and the password are non-blank. One
        // without the other means no proxy authentication.
        _logger.info("Whether proxy authentication is required:  " + useAuthentication);

        Proxy proxy = null;

        // A proxy type other than HTTP, SOCKS4 or SOCKS5 is rejected.
        switch (proxyInfo.getType()) {
            case HTTP:
                proxy = new ProxyHTTP(proxyInfo.getHost(), proxyInfo.getPort());
                if (useAuthentication) {
                    ((ProxyHTTP) proxy).setUserPasswd(proxyInfo.getUserName(),
                            proxyInfo.getPassword());
                }
                break;
            case SOCKS4:
                proxy = new ProxySOCKS4(proxyInfo.getHost(), proxyInfo.getPort());
                if (useAuthentication) {
                    ((ProxySOCKS4) proxy).setUserPasswd(proxyInfo.getUserName(),
                            proxyInfo.getPassword());
                }
                break;
            case SOCKS5:
                proxy = new ProxySOCKS5(proxyInfo.getHost(), proxyInfo.getPort());
                if (useAuthentication) {
                    ((ProxySOCKS5) proxy).setUserPasswd(proxyInfo.getUserName(),
                            proxyInfo.getPassword());
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported proxy type");
        }
        jschSession.setProxy(proxy);
        _logger.info("Successfully set proxy to the session");
    }
}
