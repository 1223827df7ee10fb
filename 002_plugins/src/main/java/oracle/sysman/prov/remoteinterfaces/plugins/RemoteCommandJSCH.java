/*
 * Runs commands and copies files on cluster nodes, either locally through RuntimeExec when the
 * node is named "localhost" or over SSH through a fresh JSch session per call. Each SSH session
 * loads keys from the user's .ssh directory and an optional property list, checks host keys
 * strictly against known_hosts, and signs in with the username and password of the shared session
 * found in NativeSystem's map by the node's session id. runcmd delegates to runLocalCommand or
 * runJschCommand, which leave the exit code, output and error text in instance fields that runcmd
 * then reads back, so calls on one instance must not overlap. copyFile speaks the scp protocol
 * over an exec channel, and the formulateCmd variants build argument arrays by filling a
 * MessageFormat pattern from Paths and splitting the result on '#'.
 */
package oracle.sysman.prov.remoteinterfaces.plugins;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.oracle.cie.common.util.StringUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import oracle.sysman.oii.oiix.OiixFunctionOps;
import oracle.sysman.oii.oiix.OiixPathOps;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.prov.remoteinterfaces.cluster.NodeInfo;
import oracle.sysman.prov.remoteinterfaces.exception.CommandException;
import oracle.sysman.prov.remoteinterfaces.exception.FatalException;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Constants;
import oracle.sysman.prov.remoteinterfaces.nativesystem.NativeSystem;
import oracle.sysman.prov.remoteinterfaces.nativesystem.Paths;
import oracle.sysman.prov.remoteinterfaces.result.CommandResult;

/**
 * Holds the outcome of the most recent command in mutable fields rather than returning it, so each
 * result getter reflects only the last run on this instance.
 */
public class RemoteCommandJSCH implements RemoteCommand, Constants
{

    /**
     * Exit status of the last command, written by runLocalCommand, by runJschCommand once the
     * channel closes, and by runCmdWithoutWait only when end of stream was already reached; it
     * starts at 0 and is never reset between calls.
     */
    private int m_exitVal = 0;
    /**
     * Standard output of the last command; in the runJschCommand path every stdin entry has been
     * masked out of it.
     */
    private String m_out = null;
    /**
     * Standard error text of the last command, filled the same way as m_out.
     */
    private String r_error = null;
    /**
     * Name of the system property whose trimmed value is taken as the home directory when locating
     * the .ssh files.
     */
    private String PROPERTY_USER_HOME = "user.home";

    private static final Logger _logger = Logger.getLogger(RemoteCommandJSCH.class.getName());

    /**
     * Joins the elements with single spaces and trims the ends, e.g. {"ls", "-l", "/tmp"} gives
     * "ls -l /tmp"; an empty array gives "" and a null element is appended as "null".
     */
    private static String convertToStr(String[] arr)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < arr.length; i++){
            buffer.append(arr[i]);
            buffer.append(" ");
        }
        return buffer.toString().trim();
    }

    /**
     * Disconnects the channel before its session; both arguments may be null because callers reach
     * this from catch blocks before either was opened.
     */
    private void cleanup(Channel ch, Session sess)
    {
        if(ch != null)
            ch.disconnect();
        if(sess != null)
            sess.disconnect();
    }

    /**
     * The three default private key locations under .ssh; addJschKeys only uses those that exist
     * as files.
     */
    private String getIdentityLoc()
    {
       return OiixPathOps.getNativeForm(OiixPathOps.concatPath(getsshDir(), "id_rsa"));
    }
    private String getIdentityLoc2()
    {
        return OiixPathOps.getNativeForm(OiixPathOps.concatPath(getsshDir(), "identity"));
    }
    private String getIdDsaLoc()
    {
        return OiixPathOps.getNativeForm(OiixPathOps.concatPath(getsshDir(), "id_dsa"));
    }
    // The host keys of the nodes; a node whose key is not there, or differs, is refused.
    private String getKnownHostsLoc()
    {
        return OiixPathOps.getNativeForm(OiixPathOps.concatPath(getsshDir(), "known_hosts"));
    }
    /**
     * Native form of the home directory joined with ".ssh", the base for every key and known_hosts
     * path here.
     */
    private String getsshDir()
    {
      return OiixPathOps.getNativeForm(OiixPathOps.concatPath(getHomeDir(), ".ssh"));
    }

    /**
     * Calling trim on a missing property throws NullPointerException, which in the SSH paths is
     * caught and turned into a failed command or copy.
     */
    private String getHomeDir()
    {
        return System.getProperty(PROPERTY_USER_HOME).trim();
    }

    /**
     * These getters return the fields left by the last run; runcmd reads them right after
     * runLocalCommand or runJschCommand returns.
     */
    public String getOutput()
    {
        return m_out;
    }

    public int getExitCode()
    {
        return m_exitVal;
    }

    public String getError()
    {
        return r_error;
    }

    /**
     * Runs the command and maps its outcome onto a CommandResult: a FatalException from running it
     * becomes a failed result at once, a nonzero exit code yields PROV-16004 at level 1 when bSsh
     * is set or PROV-16010 at level 3 otherwise, and stderr lines not ignored by Paths yield a
     * level 2 exception only if no exit-code exception exists. Status and result are true only
     * when no exception was built.
     */
    public CommandResult runcmd(NodeInfo nodeinfo, String[] cmdarr, String[] input,
                             String[] env, boolean bSsh)
    {
        Map s_sessions = NativeSystem.getSessions();

        // The shared session map is keyed by the session id carried in the node info; that session
        // supplies the username, password, preferences and local paths.
        oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess = (oracle.sysman.prov.remoteinterfaces.nativesystem.Session) s_sessions
        .get(nodeinfo.getSessionId());
        String node  = nodeinfo.getNodeName();
        CommandResult result = new CommandResult(node);
        String cmdStr = convertToStr(cmdarr);
        _logger.info(cmdStr);
        CommandException ex = null;
        _logger.info( "nodename, cmd: " + node + ", " + cmdStr );

        try {
             // Exact, case-sensitive comparison: only the literal name "localhost" runs locally,
             // so "LOCALHOST" or an IP address of this machine still goes over SSH.
             if (node.equals("localhost")) {
                runLocalCommand(node, cmdarr, input, env
                            );

              }
              else {
                // Run the scripts on the remote machine
                  runJschCommand(sess, node, cmdStr,  input, nodeinfo.getPaths());
              }
        } catch (FatalException e) {
            // Only the message and cause of the FatalException are carried into the
            // CommandException; no exit code or output is set on the result in this case.
            ex = new CommandException(node, e.getMessage(), e.getCause());
            result.setException(ex);
            result.setStatus(false);
            result.setResult(new Boolean(false));
            return result;
        }
        int retVal = 0; // the command was run: a failure to run it threw FatalException above


        int exitVal = 1;

        if (retVal != 0 ) {
            _logger.info(cmdStr) ;
            _logger.info("Error: Not able to run the command on node " + node
                                 + ". Retval of runcmd: " + retVal);
            ex = new CommandException(
                        node,
                        "PROV-16003",
                        OiixResourceBundle
                            .getString(
                                "oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes",
                                "PROV-16003", new String[] { cmdStr }));
            ex.setErrLevel(4);
        } else {
            // This is the value runLocalCommand or runJschCommand stored just before; bSsh below
            // does not choose how the command ran, only which message is used and whether the exit
            // code is put on the result.
            exitVal = getExitCode();
            if (bSsh) {
                _logger.info("Exitcode of the remote command [rnode "
                                     + node + "]: " + exitVal);
                result.setExitCode(exitVal);
            } else {
                _logger.info("Exitcode of the rsh command [rnode "
                                     + node + "]: " + exitVal);
            }
            if (exitVal != 0) {
                if (bSsh) {
                    // Message arguments are the joined command and the exit value, e.g. a command
                    // "ls /nope" exiting 2 yields arguments {"ls /nope", "2"}.
                    ex = new CommandException(
                                node, "PROV-16004",
                                OiixResourceBundle
                                    .getString(
                                        "oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes",
                                        "PROV-16004", new String[] {
                                        cmdStr,
                                        String.valueOf(exitVal) }));
                    ex.setErrLevel(1);
                } else {
                    // Same arguments as above, but the PROV-16010 message and a higher error level
                    // are used when bSsh is false.
                    ex = new CommandException(
                                node, "PROV-16010",
                                OiixResourceBundle
                                    .getString(
                                        "oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes",
                                        "PROV-16010", new String[] {
                                        cmdStr,
                                        String.valueOf(exitVal) }));
                    ex.setErrLevel(3);
                }
            }
        }

        /* Get the Output stream, if any */
        String cmdOut = getOutput();
        // The output is attached whether or not the command succeeded, so callers can inspect it
        // on failure too.
        result.setOutStr(cmdOut);

        _logger.finest("Outstream [rnode " + node + "]: " + cmdOut);

        String[] errors = null;

        /* Get the Error stream, if any */
        if (null != getError()) {
            // Stderr is split into lines at "\n" so that each line can be judged separately by
            // ignoreErrString below.
            errors = OiixFunctionOps.explodeString(getError(), "\n");
            _logger.info("Errstream [rnode " + node + "]: " + getError()) ;
        }

        if (null != errors) {
            StringBuffer buffer = new StringBuffer();
            String lineSep = LINE_SEPARATOR;
            // The node's own Paths decides which stderr lines count as noise; when the node has
            // none, the session's local Paths is used instead.
            Paths paths = nodeinfo.getPaths();
            if (null == paths) {
                paths = sess.getLocalPaths();
            }

            // Kept lines are rejoined with LINE_SEPARATOR; e.g. if ignoreErrString accepts the
            // first of "warn\nreal failure", errStr becomes "real failure" followed by one
            // separator.
            for (int i = 0; i < errors.length; i++) {
                if (!paths.ignoreErrString(errors[i])) {
                    buffer.append(errors[i]);
                    buffer.append(lineSep);
                }
            }

            String cmdError = buffer.toString();
            // When every stderr line is ignored the buffer stays empty, so neither errStr nor an
            // exception is set and stderr alone does not fail the command.
            if (cmdError.length() != 0) {
                result.setErrStr(cmdError);
                // An exit-code exception built earlier keeps priority; the stderr text is then
                // only recorded as errStr, not as the exception.
                if (ex == null) {
                    ex = new CommandException(node, cmdError);
                    ex.setErrLevel(2);
                }
            }
        }

        if (ex != null) {
            result.setException(ex);
            result.setStatus(false);
            result.setResult(new Boolean(false));
            _logger.info("CommandResult status [rnode " + node + "]: false" );
        }
        else {
            result.setStatus(true);
            result.setResult(new Boolean(true));
            _logger.info("CommandResult status [rnode " + node + "]: true" );
         }

        return result;
    }


    /**
     * Collects identity files in a fixed order: id_rsa, identity and id_dsa from .ssh, then each
     * comma-separated entry of the identitylist system property, trimmed and kept only if that
     * file exists. A path found both by default and in the property is added twice. Each file is
     * handed to JSch separately, and a key that fails to load is logged while the remaining keys
     * are still tried.
     */
    private void addJschKeys(JSch jsch) {
        List keyFileList = new  ArrayList();
        String id_rsa = getIdentityLoc();
        String identity = getIdentityLoc2();
        String id_dsa = getIdDsaLoc();
        if (id_rsa != null && !id_rsa.trim().equals("") && new File(id_rsa).exists()) {
                keyFileList.add(id_rsa);
        }
        if (identity != null && !identity.trim().equals("") && new File(identity).exists()) {
                keyFileList.add(identity);
        }

        if (id_dsa != null && !id_dsa.trim().equals("") && new File(id_dsa).exists()) {
                keyFileList.add(id_dsa);
        }

        String keyListFromProperty = System.getProperty("oracle.sysman.prov.remoteinterfaces.identitylist");
        if (keyListFromProperty != null && !keyListFromProperty.trim().equals("")) {
            // The whole property value is trimmed before splitting and each piece again after,
            // e.g. " /k/a, ,/k/b " yields "/k/a" and "/k/b", the blank entry being skipped.
            String[] keyListArr = keyListFromProperty.trim().split(",");
            if (keyListArr != null){
                for (int i=0; i< keyListArr.length; i++) {
                    if (keyListArr[i] != null && !keyListArr[i].trim().equals("") && new File(keyListArr[i].trim()).exists()) {
                        keyFileList.add(keyListArr[i].trim());
                    }
                }
            }
        }

        for (int i=0; i < keyFileList.size(); i++) {
            try {
                jsch.addIdentity((String)(keyFileList.get(i)));
                _logger.info("Adding Identity " + keyFileList.get(i));
            }
            catch (Exception e) {
                _logger.info(StringUtil.getStackTrace(e));
            }
        }

    }
    /**
     * Masks every non-blank input entry, trimmed, wherever it occurs in msg, e.g. input {"secret"}
     * turns "pw=secret ok" into "pw=***** ok". All stdin lines are treated as secrets, not only
     * passwords. A null or blank msg and a null or empty input array return msg unchanged; any
     * exception during replacement yields "" so the unmasked text is not kept.
     */
    private String replacePassWithAsterix(String msg, String[] passwd) {
        if (msg == null || msg.trim().equals("")) {
           return msg;
        }

        if (passwd == null || passwd.length == 0) {
            return msg;
        }

        try {
            for (int i=0; i< passwd.length; i++) {
                // Blank entries are skipped because replacing an empty string would insert the
                // mask between every character of msg.
                if (passwd[i] != null && passwd[i].trim().length() > 0 && msg.indexOf(passwd[i].trim()) >= 0) {
                    msg = msg.replace(passwd[i].trim(), "*****");
                }
            }
         } catch (PatternSyntaxException e) {
             _logger.info("PatternSyntaxException: Unable to replace *****. Returning empty string ");
            msg = "";
        } catch (Exception e) {
            _logger.info("Exception: Unable to replace *****. Returning empty string ");
            msg = "";
        }
        return msg;
    }

    /**
     * Opens a new JSch session for the session's user on the node, runs cmdStr on an exec channel,
     * writes the joined input once and closes stdin, then polls until the channel closes. On close
     * it records the exit status and the stdout and stderr text, both with input entries masked.
     * Any exception, including authentication, host key or I/O failures, disconnects and is
     * rethrown as FatalException, which runcmd turns into a failed result.
     */
    private void runJschCommand(oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess, String node,
          String cmdStr, String[] input, Paths paths) throws FatalException {
        Channel channel = null;
        Session session = null;
        try {

            JSch jsch = new JSch();
            addJschKeys(jsch);
            String sUser = sess.getUsername();
            // The port comes from the SSH_PORT value in Paths, falling back to 22.
            session = jsch.getSession(sUser, node, getPortNo(paths));
            // MyUserInfo supplies the session password to JSch for the password and
            // keyboard-interactive methods listed below.
            UserInfo ui=new MyUserInfo(sess.getPassword());
            session.setUserInfo(ui);
            Properties configProps = new Properties();
            configProps.put("StrictHostKeyChecking", "yes");
            jsch.setKnownHosts(getKnownHostsLoc());
            // Public key authentication is tried first with the identities added above, then
            // keyboard-interactive, then password.
            configProps.put("PreferredAuthentications",
                "publickey,keyboard-interactive,password");
            session.setConfig(configProps);
            session.connect();
            channel=session.openChannel("exec");
            ((ChannelExec)channel).setCommand(cmdStr);

            String str = null;
            // A pseudo-terminal is requested only when this preference is present and equals
            // "true" after trimming, ignoring case; absent or any other value means no pty.
            boolean isPtyRequired = ((str = sess.getPreference("oracle.sysman.prov.remoteinterfaces.sudo_pbrun_pty")) != null && "true".equalsIgnoreCase(str.trim()));
            if (isPtyRequired == true) {
                ((ChannelExec)channel).setPty(true);
            }

            // Stderr is gathered whole in memory and read only after the channel closes.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ((ChannelExec)channel).setErrStream(bo);                                             
            InputStream in=channel.getInputStream();     
            OutputStream out=channel.getOutputStream(); 
            // OutputStreamWriter without a charset encodes the input with the platform default
            // charset.
            BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(out));
            channel.connect();
            _logger.info("["+node+"]: ");
            _logger.info(cmdStr);
            StringBuffer buf = new StringBuffer();
            byte[] tmp=new byte[1024];
            if (null != input) {
                  // the input entries are joined with spaces and sent once as one line
                  String inputStr = convertToStr(input);
                  if (inputStr.length() >0) {
                      bw.write(inputStr);
                      bw.newLine();
                 }
            }
            bw.close(); // the command sees the end of its input
            // Drains whatever stdout is available, then checks for close, otherwise sleeps one
            // second and repeats; a command that finishes at once may be seen closed on the first
            // pass without any sleep.
            while(true){                                                                                                         
               while(in.available() > 0){
                 int i = in.read(tmp, 0, 1024);
                 if (i < 0)break;
                 buf.append(new String(tmp, 0, i));
               }
               if(channel.isClosed()){
                 // The exit status is read only after the channel closes, since the remote side
                 // reports it when the command ends.
                 m_exitVal = channel.getExitStatus();
                 _logger.info("Exit-status: "+channel.getExitStatus());
                 r_error = bo.toString();
                 // Input strings are masked before the stderr text is logged or kept, so the log
                 // line below shows the masked form.
                 r_error = replacePassWithAsterix(r_error, input);
                 if (r_error!= null) {
                      _logger.info("Error: " + r_error);
                 }
                 cleanup(channel, session);
                 m_out= buf.toString();
                 m_out = replacePassWithAsterix(m_out, input);
                 break;
               }
               // An interrupt during the sleep is only logged; polling continues until the channel
               // closes.
               try{Thread.sleep(1000);}catch(InterruptedException ee){
                _logger.info(r_error);
                _logger.info(StringUtil.getStackTrace(ee));
               }
            }
        } catch (Exception e) {
            _logger.info(r_error);
            _logger.info(StringUtil.getStackTrace(e));
            _logger.info(m_out);
            cleanup(channel, session);
            throw new FatalException(e);
        }
        _logger.finest(m_out);
        cleanup(channel, session);
    }




    /**
     * Runs the array locally through RuntimeExec with the given input and environment. Only the
     * return of runCommand decides whether PROV-16003 is thrown; the stored exit status comes
     * separately from getExitValue. Output and error are stored without masking, unlike the SSH
     * path.
     */
    private void runLocalCommand( String node,
              String[] cmdarr, String[] input,
              String[] env)
              throws FatalException
    {
        String cmdStr = convertToStr(cmdarr);
        _logger.info(cmdStr);
        RuntimeExec runtime = new RuntimeExec(cmdarr, input, env);
        if (runtime.runCommand() != 0) {
            throw new FatalException("PROV-16003",
                OiixResourceBundle.getString(
                    "oracle.sysman.prov.remoteinterfaces.resources.RuntimeRes",
                    "PROV-16003"));
        }

        m_exitVal = runtime.getExitValue() ;
        m_out = runtime.getOutputString();
        r_error = runtime.getErrorString();

    }
    /**
     * Treats one end as this machine: when node2 is "localhost" it downloads file1 from node1 into
     * file2, otherwise it uploads local file1 to file2 on node2. For example copyFile(a, "/tmp/x",
     * localhost, "/tmp/y") calls scpFrom with local "/tmp/y" and remote "/tmp/x". The copy runs
     * only when the remote node's info has SSH set; otherwise the result comes back with neither
     * status nor result filled in.
     */
    public CommandResult copyFile(NodeInfo nodeinfo1, String file1, NodeInfo nodeinfo2, String file2)
    {
        String node1 = nodeinfo1.getNodeName();
        String node2 = nodeinfo2.getNodeName();
        boolean sourceIsLocal = true;
        String node = node2;
        NodeInfo nodeinfo = nodeinfo2;
        if (node2.equals("localhost")) {
            node = node1;
            nodeinfo = nodeinfo1;
            sourceIsLocal = false;
        }
        // The session is taken from the remote end's node info, since that is where username,
        // password and Paths apply.
        Map s_sessions = NativeSystem.getSessions();
        oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess = (oracle.sysman.prov.remoteinterfaces.nativesystem.Session) s_sessions
            .get(nodeinfo.getSessionId());

        CommandResult result = new CommandResult(node);


        if (nodeinfo.isSshSet()) {
            try {
                if (sourceIsLocal) {
                    scpTo(sess, node, file1, file2, nodeinfo.getPaths());
                } else {
                    scpFrom(sess, node, file2, file1, nodeinfo.getPaths());
                }
                result.setStatus(true);
                result.setResult(new Boolean(true));
            } catch (CommandException ce) {
                result.setException(ce);
                result.setStatus(false);
                result.setResult(new Boolean(false));
                _logger.info("CommandResult status [rnode " + node + "]: false" );
            }

          }
        return result;
    }

    /**
     * Uploads with the scp sink protocol: runs "<scp> -p -t remoteFile" remotely, waits for an
     * ack, sends a "C0644 size name" header, waits again, streams the content, sends one zero byte
     * and waits for the last ack. Every ack that is not 0 and every other exception disconnects
     * and is rethrown as CommandException PROV-16011 carrying the original message.
     */
    private void scpTo(oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess,  String node,String localFile,String remoteFile,
            Paths paths) 
        throws CommandException
    {
    _logger.info("Copy localfile: " + localFile + " to remotefile: " + remoteFile + "remote node: " + node + "\n");

    Channel channel=null;
    Session session = null;
    try {


    JSch jsch = new JSch();
            addJschKeys(jsch);
    String sUser = sess.getUsername();
    session = jsch.getSession(sUser, node, getPortNo(paths));
    UserInfo ui=new MyUserInfo(sess.getPassword());
    session.setUserInfo(ui);
    Properties configProps = new Properties();
    configProps.put("StrictHostKeyChecking", "yes");
    jsch.setKnownHosts(getKnownHostsLoc());
    configProps.put("PreferredAuthentications",
        "publickey,keyboard-interactive,password");
    session.setConfig(configProps);

    session.connect();
    
        String scpcmd = getScpCmd(paths, sess);
      String command=scpcmd + " -p -t "+remoteFile;
      channel=session.openChannel("exec");
      ((ChannelExec)channel).setCommand(command);
    
      // get I/O streams for remote scp
      OutputStream out=channel.getOutputStream();
      InputStream in=channel.getInputStream();
    
      channel.connect();
    
      // checkAck already throws on a refusal byte 1 or 2, so a nonzero return here means the
      // stream ended or an unexpected byte arrived.
      if(checkAck(in)!=0){
        throw new IOException("No acknowledgement from scp on " + node);
      }
    
      // send "C0644 filesize filename", where filename should not include '/'
      long filesize=(new File(localFile)).length();
      command="C0644 "+filesize+" ";
      // Only the part after the last '/' is sent, e.g. "/tmp/x/app.zip" sends "app.zip"; a path
      // whose only '/' is at index 0 has lastIndexOf 0, which is not greater than 0, so "/app.zip"
      // is sent whole, and '\' separators are not handled.
      if(localFile.lastIndexOf('/')>0){
        command+=localFile.substring(localFile.lastIndexOf('/')+1);
      }
      else{
        command+=localFile;
      }
      command+="\n";
      out.write(command.getBytes());
      out.flush();
      if(checkAck(in)!=0){
        throw new IOException("No acknowledgement from scp on " + node);
      }
    
      // send a content of localFile
      FileInputStream fis=new FileInputStream(localFile);
      byte[] buf=new byte[1024];
      while(true){
        int len=fis.read(buf, 0, buf.length);
        if(len<=0) break;
        out.write(buf, 0, len); out.flush();
      }
      //send '\0'
      buf[0]=0; out.write(buf, 0, 1); out.flush();
      if(checkAck(in)!=0){
        throw new IOException("No acknowledgement from scp on " + node);
      }
    
    } catch (Exception ex) {
	cleanup(channel, session);
        throw new CommandException(node, "PROV-16011", ex.getMessage(), ex);
    }

    cleanup(channel, session);

    }


    /**
     * With an SSH_VENDOR preference of "Tectia", ignoring case, plain "scp" is always used;
     * otherwise SCP_PATH from Paths is used, falling back to "scp" when it is null or blank.
     * Protected so a subclass can choose a different scp command.
     */
    protected String getScpCmd(Paths  paths, oracle.sysman.prov.remoteinterfaces.nativesystem.Session session) {
    String vendor = session.getPreference("SSH_VENDOR");
    if ("Tectia".equalsIgnoreCase(vendor)) {
        return "scp";
    }
    else {
        String scpcmd = paths.getValue("SCP_PATH");
        if (null == scpcmd || scpcmd.trim().length() == 0) {
                scpcmd = "scp" ;
        }
        return scpcmd;
    }
    }


    /**
     * Downloads with the scp source protocol: runs "<scp> -f remoteFile" remotely and sends a zero
     * byte to start, then for each 'C' header it parses the size and name, acks, writes exactly
     * that many bytes, checks the remote status and acks again. The loop ends on the first leading
     * byte that is not 'C', including -1 at end of stream. Failures become CommandException
     * PROV-16011 after disconnecting.
     */
    private void scpFrom(oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess, String node,String localFile,
             String remoteFile,Paths paths)
        throws CommandException
    {
    
    Channel channel=null;
    Session session = null;
    _logger.info("Copy remotefile: " + remoteFile + " to localfile: " + localFile + "\n");
    try{
      String prefix=null;
      // When the local target is an existing directory, the file is written inside it under the
      // received name; otherwise localFile itself is the output path.
      if(new File(localFile).isDirectory()){
        prefix=localFile+File.separator;
      }
    
      JSch jsch = new JSch();
            addJschKeys(jsch);
    String sUser = sess.getUsername();
    session = jsch.getSession(sUser, node, getPortNo(paths));
    UserInfo ui=new MyUserInfo(sess.getPassword());
    session.setUserInfo(ui);
    Properties configProps = new Properties();
    configProps.put("StrictHostKeyChecking", "yes");
    jsch.setKnownHosts(getKnownHostsLoc());
    configProps.put("PreferredAuthentications",
        "publickey,keyboard-interactive,password");
    session.setConfig(configProps);

    session.connect();
    
        String scpcmd = getScpCmd(paths, sess);
      // exec 'scp -f rfile' remotely
      String command=scpcmd + " -f "+remoteFile;
      channel=session.openChannel("exec");
      ((ChannelExec)channel).setCommand(command);
    
      // get I/O streams for remote scp
      OutputStream out=channel.getOutputStream();
      InputStream in=channel.getInputStream();
    
      channel.connect();
    
      byte[] buf=new byte[1024];
    
      // send '\0'
      buf[0]=0; out.write(buf, 0, 1); out.flush();
    
      while(true){
        int c=checkAck(in);
        // checkAck throws for 1 and 2, so reaching here with anything but 'C' means 0, end of
        // stream or another byte, all of which end the transfer.
        if(c!='C'){
          break;
        }
    
        // read '0644 '
        in.read(buf, 0, 5);
    
        // The size is built digit by digit until the space, e.g. "1234 " gives 1, 12, 123, 1234;
        // end of stream stops parsing with the value reached so far.
        long filesize=0L;
        while(true){
          if(in.read(buf, 0, 1)<0){
            // error
            break;
          }
          if(buf[0]==' ')break;
          filesize=filesize*10L+(long)(buf[0]-'0');
        }
    
        String file=null;
        // The name is read one byte at a time until the newline and decoded with the platform
        // default charset.
        for(int i=0;;i++){
          in.read(buf, i, 1);
          if(buf[i]==(byte)0x0a){
            file=new String(buf, 0, i);
            break;
          }
        }
    
        // send '\0'
        buf[0]=0; out.write(buf, 0, 1); out.flush();
    
        // read a content of lfile
        FileOutputStream fos=new FileOutputStream(prefix==null ? localFile : prefix+getLocalFileName(file));

        int len;
        // Each read asks for at most the remaining size, e.g. 2500 bytes are read as 1024, 1024
        // and 452, so bytes past the file are left for the following status byte; a zero-length
        // file reads 0 and stops at once.
        while(true){
          if(buf.length<filesize) len=buf.length;
          else len=(int)filesize;
          len=in.read(buf, 0, len);
          if(len<0){
            // error 
            break;
          }
          fos.write(buf, 0, len);
          filesize-=len;
          if(filesize==0L) break;
        }
        fos.close();
    
        
        // After the data the remote sends a status byte, and anything but 0 fails the copy.
        if(checkAck(in)!=0){
          throw new IOException("No acknowledgement from scp on " + node);
        }
    
        // send '\0'
        buf[0]=0; out.write(buf, 0, 1); out.flush();
      }
    
    } catch (Exception ex) {
	cleanup(channel, session);
        throw new CommandException(node, "PROV-16011", ex.getMessage(), ex);
    }
    cleanup(channel, session);
    }

    /**
     * Keeps the text after the last '/' or '\', e.g. "../../etc/x" gives "x" and "a\b.txt" gives
     * "b.txt"; a name with neither separator is kept whole. An empty result such as from "dir/",
     * or "." or "..", is rejected with IOException, which fails the copy.
     */
    private static String getLocalFileName(String name) throws IOException {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            throw new IOException("Invalid file name received: " + name);
        }
        return base;
    }

    /**
     * Reads one status byte: 0 and -1 are returned as they are, 1 or 2 read the message up to
     * newline or end of stream, log it and throw IOException with the trimmed text, and any other
     * byte, such as 'C' in scpFrom, is returned for the caller to interpret. A fatal 2 is also
     * printed to standard output when INFO is loggable.
     */
    private int checkAck(InputStream in) throws IOException {

        int b = in.read();
        // b may be 0 for success,
        // 1 for error,
        // 2 for fatal error,
        // -1
        if (b == 0) {
          return b;
        }
        if (b == -1) {
          return b;
        }

        if (b == 1 || b == 2) {
          StringBuffer sb = new StringBuffer();
          int c;
          do {
            c = in.read();
            sb.append((char)c);
          } while (c != '\n' && c != -1);
          if (b == 1) { // error
            _logger.info(sb.toString());
          }
          if (b == 2) { // fatal error
            _logger.info(sb.toString());
            if (_logger.isLoggable(Level.INFO)) {
             System.out.println(sb.toString());
            }
          }
          throw new IOException(sb.toString().trim()); // the refusal of scp fails the copy
        }
        return b;
    }



    /**
     * Builds a command array from Paths patterns: with bsSh, KEY11 is filled with empty
     * remote-shell, argument and node slots; without it, KEY10 gets the session's rsh path and
     * arguments and the node. nodePrefix only changes the rsh arguments; both ssh branches build
     * the same array.
     */
    public String[] formulateCmd(boolean bsSh, 
                             oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess,
                             String node, 
                             Paths paths, 
                             String cmd, String cmdArgs,
                             String nodePrefix)
    {
        String[] cmdarr = null;
        if (nodePrefix != null) {
            if (bsSh) {
                // unix style command... Example:
                // oracle.oiix.OiixSSH#bash#-c#<nodename#<scriptname>#<args>
                cmdarr = createCmdArr(paths.getValue("KEY11") ,
                                      "" , "" , "",
                                      paths.getValue("SH_PATH"),
                                      paths.getValue("SH_ARGS"),
                                      cmd, cmdArgs );
            }
            else{
                // For example rsh arguments "-x" with nodePrefix "-l oracle" become "-x -l oracle
                // ", which createCmdArr rejoins as "-x#-l#oracle" so each becomes its own array
                // element.
                cmdarr = createCmdArr(paths.getValue("KEY10") ,
                                      sess.getRshPath(),
                                      sess.getRshArgs()+ " "+nodePrefix+" ", 
                                      node,
                                      paths.getValue("SH_PATH"),
                                      paths.getValue("SH_ARGS"),
                                      cmd, cmdArgs );
            }
        }
        else {
            if (bsSh) {
                // unix style command... Example:
                // oracle.oiix.OiixSSH#bash#-c#<nodename#<scriptname>#<args>
                cmdarr = createCmdArr(paths.getValue("KEY11") ,
                                      "" , "" , "",
                                      paths.getValue("SH_PATH"),
                                      paths.getValue("SH_ARGS"),
                                      cmd, cmdArgs );
            }
            else{
                cmdarr = createCmdArr(paths.getValue("KEY10") ,
                                      sess.getRshPath(),
                                      sess.getRshArgs(), 
                                      node,
                                      paths.getValue("SH_PATH"),
                                      paths.getValue("SH_ARGS"),
                                      cmd, cmdArgs );
            }
        }

        return cmdarr;
    }

    /**
     * Like the variant above but the pattern is looked up by the given key, and the rsh path
     * always appends "-n" to the session's rsh arguments.
     */
    public String[] formulateCmd(String key,
                             boolean bsSh, 
                             oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess,
                             String node, 
                             Paths paths, 
                             String cmd, String cmdArgs)
    {
        String[] cmdarr = null;
        if (bsSh) {
            // unix style command... Example:
            // oracle.oiix.OiixSSH#bash#-c#<nodename#<scriptname>#<args>
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  "" , "" , "",
                                  paths.getValue("SH_PATH"),
                                  paths.getValue("SH_ARGS"),
                                  cmd, cmdArgs );
        }
        else{
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  sess.getRshPath(),
                                  sess.getRshArgs() + " -n ", 
                                  node,
                                  paths.getValue("SH_PATH"),
                                  paths.getValue("SH_ARGS"),
                                  cmd, cmdArgs );
        }
        return cmdarr;
    }

    // Builds the command with the given sudo path and arguments
    public String[] formulateCmd(String key,
                             oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess,
                             String node, 
                             Paths paths, 
                             String cmd, String cmdArgs,
                             String sudoPath, String sudoArgs)
    {
        String[] cmdarr = null;
        // Whether SSH is used comes from the session's node info for this node, not from a
        // parameter.
        boolean bSsh = sess.getNodeInfo(node).isSshSet();
        if (bSsh) {
            // unix style command... Example:
            // oracle.oiix.OiixSSH#bash#-c#<nodename#<scriptname>#<args>
            // if the oracle.sysman.prov.remoteinterfaces.sudo_pbrun_shellout is present an set to false, then dont add additional shell. Just pass command & args as is.
            if (sess.getPreference("oracle.sysman.prov.remoteinterfaces.sudo_pbrun_shellout") != null && (sess.getPreference("oracle.sysman.prov.remoteinterfaces.sudo_pbrun_shellout")).trim().toLowerCase().equals("false")) {
                cmdarr = createCmdArr(paths.getValue(key) ,
                                  "" , "" , "",
                                  "",""
                                  , cmd+" "+cmdArgs, "",sudoPath,sudoArgs
                                );
            }else {
            // createCmdArr appends a space and the empty cmdArgs, so e.g. cmd "/bin/ls" with args
            // "-l" fills the command slot with "'/bin/ls -l' ".
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  "" , "" , "",
                                  paths.getValue("SH_PATH"),paths.getValue("SH_ARGS")
                                  , "'"+cmd+" "+cmdArgs+"'", "",sudoPath,sudoArgs
                                );
          }
        }
        else{
            // The rsh branch uses the eight-argument builder, so sudoPath and sudoArgs are not
            // placed in the pattern there.
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  sess.getRshPath(),
                                  sess.getRshArgs(), 
                                  node,
                                  paths.getValue("SH_PATH"),
                                  paths.getValue("SH_ARGS"),
                                  cmd, cmdArgs );
        }
        return cmdarr;
    }


     /**
      * Always fills KEY11 with empty remote and login shell slots; bSsh, node, the shell path and
      * arguments, and nodePrefix do not affect the result.
      */
     public String[] formulateCmd(boolean bSsh,
                                 String node, 
                                 Paths paths, 
                                 String remoteShellPath,
                                 String remoteShellArgs,
                                 String cmd,
                                 String cmdArgs,
                                 String nodePrefix)
    {
        String[] cmdarr = null;
        cmdarr = createCmdArr(paths.getValue("KEY11") ,
                          "" , "" , "",
                          "",
                          "",
                          cmd, cmdArgs );
            return cmdarr;

     }

         /**
          * Builds the array only when nodePrefix and username are both null; any other combination
          * returns null.
          */
         public String[] formulateCmd(boolean bSsh,
                                 String node, 
                                 Paths paths, 
                                 String remoteShellPath,
                                 String remoteShellArgs,
                                 String cmd,
                                 String cmdArgs,
                                 String nodePrefix,
                                 String username)
            {
                String[] cmdarr = null;
                if (nodePrefix == null && username == null) {
                    cmdarr = createCmdArr(paths.getValue("KEY11") ,
                                    "" , "" , "",
                                    "",
                                    "",
                                    cmd, cmdArgs );
                }   

                return cmdarr;
            }

    /**
     * Fills the pattern for key with dirpath wrapped in single quotes in slot 1 and removeFlag in
     * slot 4, the other slots empty, e.g. "/tmp/x" appears as "'/tmp/x'"; it returns one string
     * rather than an array.
     */
    public String formulateCmd(Paths paths, String key, String dirpath, String removeFlag)
    {
        return MessageFormat.format(
               paths.getValue(key),
               "", 
               "'"+dirpath+"'", 
               "",
               "", 
               removeFlag);
    }
    

    /**
     * Like the keyed variant, but the rsh arguments gain "-l" with the username and "-n"; the
     * username is not used on the SSH branch.
     */
    public String[] formulateCmd(String key,
                                 boolean bsSh, 
                                 oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess,
                                 String node, 
                                 Paths paths, 
                                 String cmd, String cmdArgs,
                                 String username)
    {
        String[] cmdarr = null;
        if (bsSh) {
            // unix style command... Example:
            // oracle.oiix.OiixSSH#bash#-c#<nodename#<scriptname>#<args>
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  "" , "" , "",
                                  paths.getValue("SH_PATH"),
                                  paths.getValue("SH_ARGS"),
                                  cmd, cmdArgs );
        }
        else{
            cmdarr = createCmdArr(paths.getValue(key) ,
                                  sess.getRshPath(),
                                  sess.getRshArgs() + " -l "+username+" -n ", 
                                  node,
                                  paths.getValue("SH_PATH"),
                                  paths.getValue("SH_ARGS"),
                                  cmd, cmdArgs );
        }
        return cmdarr;
    }

    /**
     * Splits remoteShellArgs on whitespace and rejoins the pieces with '#', fills pattern slots 0
     * to 5 with slot 5 as command plus space plus arguments, then splits on '#'. StringTokenizer
     * drops empty tokens, so empty slots vanish: a pattern of six '#'-separated slots filled with
     * "", "", "", "/bin/sh", "-c", "ls -l" gives "###/bin/sh#-c#ls -l" and the array {"/bin/sh",
     * "-c", "ls -l"}. A '#' inside the command would split it too.
     */
    private String[] createCmdArr( String  formatStr, String remoteShellPath,
                                   String remoteShellArgs, String node,
                                   String loginShellPath, String loginShellArgs,
                                   String cmdPath, String cmdArgs)
    {
        StringTokenizer st = new StringTokenizer(remoteShellArgs);
        StringBuffer tmpBuf = new StringBuffer();
        int n = st.countTokens();
        if (st.hasMoreTokens()) {
                tmpBuf.append(st.nextToken());
        }
        for (int i=1; i < n; i++) {
                tmpBuf.append("#");
                tmpBuf.append(st.nextToken());
        } // for

        remoteShellArgs = tmpBuf.toString();
        String unixcmd = MessageFormat.format(formatStr,
                                     remoteShellPath,
                                     remoteShellArgs,
                                     node,
                                     loginShellPath,
                                     loginShellArgs,
                                     cmdPath + " " + cmdArgs);

            _logger.finest(unixcmd);
            st = new StringTokenizer(unixcmd,"#");
            String[] cmdArr = new String[st.countTokens()];
            int i=0;
            while (st.hasMoreTokens()) {
                cmdArr[i] = st.nextToken();
                i++;
            }
            return cmdArr;
    }

    /**
     * Same construction as above with sudoPath and sudoArgs added as pattern slots 6 and 7; the
     * filled string is logged at INFO instead of FINEST.
     */
    private String[] createCmdArr( String  formatStr, String remoteShellPath,
                                   String remoteShellArgs, String node,
                                   String loginShellPath, String loginShellArgs,
                                   String cmdPath, String cmdArgs, String sudoPath, String sudoArgs)
    {
        StringTokenizer st = new StringTokenizer(remoteShellArgs);
        StringBuffer tmpBuf = new StringBuffer();
        int n = st.countTokens();
        if (st.hasMoreTokens()) {
                tmpBuf.append(st.nextToken());
        }
        for (int i=1; i < n; i++) {
                tmpBuf.append("#");
                tmpBuf.append(st.nextToken());
        } // for

        remoteShellArgs = tmpBuf.toString();
        String unixcmd = MessageFormat.format(formatStr,
                                     remoteShellPath,
                                     remoteShellArgs,
                                     node,
                                     loginShellPath,
                                     loginShellArgs,
                                     cmdPath + " " + cmdArgs, sudoPath, sudoArgs);

            _logger.info(unixcmd);
            st = new StringTokenizer(unixcmd,"#");
            String[] cmdArr = new String[st.countTokens()];
            int i=0;
            while (st.hasMoreTokens()) {
                cmdArr[i] = st.nextToken();
                i++;
            }
            return cmdArr;
    }




    /**
     * The key argument is used directly as the format pattern, not looked up in Paths.
     */
    public String[] formulateLocalCmd(String key, String node, String cmd, String cmdArgs)
    {
        return createCmdArr(key, node, cmd, cmdArgs);
    }

    public String[] formulateLocalCmd(Paths paths, String cmd, String cmdArgs)
    {
        // shell path, shell arguments and the quoted command with its arguments
        if (cmdArgs != null) {
            cmd = cmd +" " + cmdArgs;
        }
        String[] unixcmd = new String[3];
        unixcmd[0]= paths.getValue("SH_PATH");
        unixcmd[1]=paths.getValue("SH_ARGS");
        unixcmd[2]="'"+cmd+"'";
        return unixcmd;
    }

    /**
     * Here the command arguments, not shell arguments, are whitespace-split and '#'-joined, so
     * each becomes its own element, e.g. "-a  -b" becomes "-a#-b"; node fills slot 2, cmdPath slot
     * 6 and the arguments slot 7, other slots empty.
     */
    private String[] createCmdArr(String  formatStr,  String node, String cmdPath, String cmdArgs)
    {
        StringTokenizer st = new StringTokenizer(cmdArgs);
        StringBuffer tmpBuf = new StringBuffer();
        int n = st.countTokens();
        if (st.hasMoreTokens()) {
            tmpBuf.append(st.nextToken());
        }
        for (int i=1; i < n; i++) {
            tmpBuf.append("#");
            tmpBuf.append(st.nextToken());
        } // for
        String args = tmpBuf.toString();
        String unixcmd = MessageFormat.format(formatStr,
                                     "",
                                     "",
                                     node,
                                     "",
                                     "",
                                     "",
                                     cmdPath,
                                     args);

        _logger.info(unixcmd);
        st = new StringTokenizer(unixcmd,"#");
        String[] cmdArr = new String[st.countTokens()];
        int i=0;
        while (st.hasMoreTokens())
        {
            cmdArr[i] = st.nextToken();
            i++;
        }
        return cmdArr;
    }

    /**
     * Starts a command over SSH without waiting for it: after connecting it reads only the stdout
     * already available, and status is true only if end of stream had already been reached, in
     * which case the exit status and stderr are recorded. The session is then disconnected. This
     * path sets no preferred authentication order, pty or input and masks nothing, and failures
     * become a failed result carrying a CommandException rather than a thrown FatalException.
     */
    public CommandResult runCmdWithoutWait(NodeInfo nodeinfo, String[] cmdArr, boolean bSsh)
    {
        Map s_sessions = NativeSystem.getSessions();
        oracle.sysman.prov.remoteinterfaces.nativesystem.Session sess = (oracle.sysman.prov.remoteinterfaces.nativesystem.Session) s_sessions
            .get(nodeinfo.getSessionId());
        String node = nodeinfo.getNodeName();
        // The array is joined with spaces into the one string the remote shell receives.
        String cmdStr = convertToStr(cmdArr);

        CommandResult result = new CommandResult(node);

  Channel channel=null;
  Session session = null;
  try{
    JSch jsch = new JSch();
    addJschKeys(jsch); // signs in with the keys, as the other calls do
  String sUser = sess.getUsername();
  session = jsch.getSession(sUser, node, getPortNo(nodeinfo.getPaths()));
  UserInfo ui=new MyUserInfo(sess.getPassword());
        session.setUserInfo(ui);
        Properties configProps = new Properties();
        configProps.put("StrictHostKeyChecking", "yes");
        jsch.setKnownHosts(getKnownHostsLoc());
        session.setConfig(configProps);
        session.connect();
        channel=session.openChannel("exec");
        ((ChannelExec)channel).setCommand(cmdStr);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ((ChannelExec)channel).setErrStream(bo);                                             
        InputStream in=channel.getInputStream();                                                                                                              
        channel.connect();
        _logger.info("["+node+"]: ");
        _logger.info(cmdStr);
        StringBuffer buf = new StringBuffer();
        byte[] tmp=new byte[1024];
        while(in.available() > 0){
          int i = in.read(tmp, 0, 1024);
          if (i < 0)break;
          buf.append(new String(tmp, 0, i));
        }
        // only the output available right now is collected; the command is not waited for
        if(channel.isEOF()){
          m_exitVal = channel.getExitStatus();
          _logger.info("Exit-status: "+channel.getExitStatus());
          r_error = bo.toString();
          if (r_error!= null) {
               _logger.info("Error: " + r_error);
          }
          result.setStatus(true);
        }
        else {
          result.setStatus(false);
        }
        cleanup(channel, session);
        // m_out is replaced even when status is false, holding whatever output had arrived so far.
        m_out = buf.toString();
    } catch (Exception e) {
        _logger.info(r_error);
        _logger.info(StringUtil.getStackTrace(e));
        _logger.info(m_out);
        cleanup(channel, session);
        result.setException(new CommandException(node, e.getMessage(), e));
        result.setStatus(false);
        result.setResult(new Boolean(false));
    }
    _logger.info(m_out);
    cleanup(channel, session);
    return result;

    }

    /**
     * Parses SSH_PORT from Paths, falling back to 22 on any exception, e.g. "2222" gives 2222
     * while a missing value, null paths or " 2222" (parseInt does not trim) all give 22.
     */
    private static int getPortNo(Paths paths) {
    int port = 22;
    try {
      String portNo = paths.getValue("SSH_PORT");
        port = Integer.parseInt(portNo);
    } catch (Exception e) {
        port = 22; 
    }
    return port;
    }
}
