/*
 * Acts as the entry point of a self-extracting clone jar. It parses the command-line options,
 * unpacks the entries matched by CloneConstants.REGEX_EXECUTABLE_CONTENT into a fresh temporary
 * directory, and runs the platform launch script from there as a child process with translated
 * options. main runs the steps in a fixed order: parse, extract, check that the script exists,
 * prune the prerequisite options, then launch. The child's exit status becomes this process's exit
 * code. The temporary directory is only marked for deletion at JVM exit, so the extracted files
 * stay in place while the child runs.
 */
package oracle.sysman.nextgen.clone;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloneLauncher {
  
  /**
   * Decided once from the os.name prefix; it selects cmd.exe with launch.cmd or /bin/sh with
   * launch.sh, and whether POSIX permissions are applied to the temp directory.
   */
  private static final String _os = System.getProperty("os.name");
  private static final boolean _isWindows = _os.startsWith("Win");
  private static final int EXIT_SUCCESS_CODE = 0;
  private static final int EXIT_FAILURE = 1;

  /**
   * Always ends through System.exit: 0 after help or a successful child, the child's own exit
   * value otherwise, or 1 when extraction, launching or marking for deletion throws.
   */
  public static void main(String[] args) {
    int exitCode=EXIT_SUCCESS_CODE;
    TreeMap<String,String> arguments = argsToTreeMap(args);
    
    // An empty command line prints usage and exits with 0; '-help' is looked up case-insensitively
    // through the map, so '-HELP' works too.
    if (null == args || 0 == args.length) {
      printHelp();
      System.exit(exitCode);
    }
    else if (arguments.containsKey("-help")) {
      printHelp();
      System.exit(exitCode);
    }    
    
    // Relative to the extraction root, e.g. oui/bin/launch.sh, because extractFiles turns
    // 'oracleHome/oui/bin/launch.sh' into that path.
    String launcherLoc="oui/bin/launch." + (_isWindows ? "cmd" : "sh");
    File tmpDir = null;
    try {
      if (_isWindows) {
        tmpDir = Files.createTempDirectory(CloneLauncher.class.getSimpleName()).toFile();
      }
      else {
        // Owner-only read, write and execute (mode 700), so other local users get no access to the
        // extracted scripts.
        Set<PosixFilePermission> perms = new HashSet<>();
        perms.add(PosixFilePermission.OWNER_WRITE);
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_EXECUTE);
        FileAttribute<Set<PosixFilePermission>> fileAttributes = PosixFilePermissions.asFileAttribute(perms);
        tmpDir = Files.createTempDirectory(CloneLauncher.class.getSimpleName(), fileAttributes).toFile();
      }
      
      extractRequiredFiles(tmpDir);
      
      File launcher = new File(tmpDir, launcherLoc);
      // When the jar holds no launch script for this platform, nothing is executed and the exit
      // code is 1.
      if (launcher.exists()) {
        // Pruning must come before invokeLauncher, which adds its own defaults and renames options
        // in the same map.
        cleanExecuteSysPrereqs(arguments);
        exitCode = invokeLauncher(launcher, arguments);
      }
      else {
        System.out.println("Missing required file " + launcher.getName());
        exitCode = EXIT_FAILURE;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      exitCode = EXIT_FAILURE;
    }
    finally {
      try
      {
        // Reached even after a failure; tmpDir is still null if createTempDirectory threw, and
        // recursiveDeleteOnExit then does nothing.
        recursiveDeleteOnExit(tmpDir);
      }
      catch (IOException ex)
      {
        System.out.println("Unable to delete temporary directory " + ex.getStackTrace());
        exitCode=EXIT_FAILURE;
      }
    }
    System.exit(exitCode);
  }

  /**
   * The prerequisite location and entry point are forwarded only when -executeSysPrereqs is
   * present, and the flag itself is never passed on; because argsToTreeMap drops
   * '-executeSysPrereqs false', that form also removes both options.
   */
  private static void cleanExecuteSysPrereqs(TreeMap<String, String> args)
  {
    if (!args.containsKey("-executeSysPrereqs")) {
      args.remove("-prereqConfigLoc");
      args.remove("-entryPoint");
    }
    args.remove("-executeSysPrereqs");
  }

  /**
   * Pairs each '-option' with the next non-dash word. An option followed by another option, or by
   * the end of the arguments, gets an empty value, and a word with no pending option becomes its
   * own key. A 'true' value becomes an empty value, and 'false' leaves the option out. Example:
   * '-silent true -javaHome /j foo -x' gives {-javaHome=/j, -silent='', -x='', foo=''}.
   */
  private static TreeMap<String, String> argsToTreeMap(String[] args) {
    // Case-insensitive keys let later containsKey calls match any spelling; a repeated option
    // replaces the value but keeps the spelling seen first.
    TreeMap<String,String> input= new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    String key=null;
    
    for (String arg : args) {
      if (arg.startsWith("-")) {
        if (null == key) {
          key = arg;
        }
        else {
          input.put(key, "");
          key = arg;
        }
      }
      else {
        if (null == key) {
          input.put(arg, "");
        }
        else {
          if (isBoolean(arg)) {
            if (!"false".equalsIgnoreCase(arg)) {
              input.put(key, "");
            }
          }
          else {
            input.put(key, arg);
          }
          key = null;
        }
      }
    }
    
    if (null != key) {
      input.put(key, "");
    }
    return input;
  }
  
  private static boolean isBoolean(String value) {
    return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value); 
  }

  private static void printHelp() {
    System.out.println("Usage:");
    System.out.println("Options in brackets [] are optional");
    System.out.println("");
    System.out.println("  java -jar <archive_file> -targetOracleHomeLoc <target_Oracle_home>");
    System.out.println("");
    System.out.println("[-javaHome java_home]");
    System.out.println("[-silent true|false]");
    System.out.println("[-ignoreDiskWarning false|true]");
    System.out.println("[-ignoreJavaVersion false|true]");
    System.out.println("[-targetOracleHomeName target_Oracle_Home_name]");
    System.out.println("[-prereqConfigLoc prereqs_file_location]");
    System.out.println("[-entryPoint entry_point_name]");
    System.out.println("[-executeSysPrereqs false|true]");
  }
  
  /**
   * Builds the child command line: the shell, then the script path, then each map entry as its key
   * followed by its value when that value is non-empty. The archive location defaults to the jar
   * this class was loaded from, and -applyCloneArchive is always added. -javaHome is renamed to
   * -jreLoc.
   */
  private static int invokeLauncher(File launcher, TreeMap<String, String> args) throws URISyntaxException {
    List<String> commands = new ArrayList<>();
    if (_isWindows) {
      commands.add("cmd.exe");
      commands.add("/c");
    }
    else {
      commands.add("/bin/sh");
    }
    commands.add(launcher.getAbsolutePath());
    
    if (!args.containsKey("-archiveLoc")) {
      CodeSource codeSource = CloneLauncher.class.getProtectionDomain().getCodeSource();
      // URI.getPath yields the jar's file-system path with percent-escapes decoded.
      File jarFile = new File(codeSource.getLocation().toURI().getPath());
      args.put("-archiveLoc", jarFile.getAbsolutePath());
    }
    if (!args.containsKey("-applyCloneArchive")) {
      args.put("-applyCloneArchive", "");
    }
    if (args.containsKey("-javaHome")) {
      args.put("-jreLoc", args.get("-javaHome"));
      args.remove("-javaHome");
    }
    if (args.containsKey("-targetOracleHomeLoc")) {
      // The target is passed as a single NAME=value token with an empty value. Example:
      // '-targetOracleHomeLoc /u01/h' becomes 'ORACLE_HOME=/u01/h', which sorts after every
      // '-option' because '-' orders before letters.
      args.put("ORACLE_HOME=" + args.get("-targetOracleHomeLoc"), "");
      args.remove("-targetOracleHomeLoc");
    }
    if (args.containsKey("-targetOracleHomeName")) {
      args.put("ORACLE_HOME_NAME=" + args.get("-targetOracleHomeName"), "");
      args.remove("-targetOracleHomeName");
    }
    
    for ( Map.Entry<String,String> arg:  args.entrySet()){
      commands.add(arg.getKey());
      if (!arg.getValue().isEmpty()) {
        commands.add(arg.getValue());
      }
    }
    
    // The script runs with its own folder, oui/bin under the temp root, as its working directory.
    return exec(launcher.getParentFile(), commands);
  }
  
  /**
   * Starts the child, hands its stdout and stderr to two ThreadStreamCloneReader threads, and
   * waits for it. Any Throwable, including an interruption while waiting, is printed and mapped to
   * exit code 1.
   */
  private static int exec(File directory, List<String> commands) {
    ProcessBuilder pb = new ProcessBuilder(commands);

    try{
      pb.directory(directory);
      final Process ps = pb.start();
      Thread closeChildThread = new Thread() 
      {    
        @Override
        public void run() 
        {      
          ps.destroy();
        }
      };
      // If this JVM is stopped first, for example by Ctrl+C, the hook destroys the child so the
      // script does not outlive the launcher.
      Runtime.getRuntime().addShutdownHook(closeChildThread);
      ThreadStreamCloneReader out = new ThreadStreamCloneReader(ps.getInputStream());
      out.start();
      ThreadStreamCloneReader err = new ThreadStreamCloneReader(ps.getErrorStream());      
      err.start();
      int exitValue = ps.waitFor();
      // Both reader threads must have ended before the exit value is returned.
      out.join();
      err.join();
      
      InputStream is = ps.getInputStream();
      byte[] b = new byte[is.available()];
      is.read(b, 0, b.length);
      System.out.println(new String(b));

      return exitValue;
    } catch (Throwable t) {
        t.printStackTrace();
      return EXIT_FAILURE;
    }
  } 

  /**
   * Finds the jar by turning this class's name into a resource path (dots become slashes, plus
   * '.class') and opening that resource's connection. This requires the class to be loaded from a
   * jar, since the connection is cast to JarURLConnection.
   */
  private static void extractRequiredFiles(File rootDir) throws IOException{
    Pattern executableFilesPattern = Pattern.compile(CloneConstants.REGEX_EXECUTABLE_CONTENT);
    
    String cloneLauncherLoc = CloneLauncher.class.getCanonicalName().replaceAll("[.]", "/") + ".class";
    ClassLoader loader = CloneLauncher.class.getClassLoader();
    URL url = loader.getResource(cloneLauncherLoc);
    JarURLConnection conn = (JarURLConnection) url.openConnection();
    JarFile jarFile = conn.getJarFile();
    extractFiles(rootDir,executableFilesPattern,jarFile);
  }
  
  /**
   * Only entries whose full name matches are written. The substring drops ORACLE_HOME_PACK and its
   * slash, so 'oracleHome/oui/lib/x.jar' becomes rootDir/oui/lib/x.jar.
   */
  private static void extractFiles(File rootDir,Pattern pattern,JarFile jarFile) throws IOException{
    Enumeration<JarEntry> entries = jarFile.entries();
    while (entries.hasMoreElements()) {
      JarEntry je = entries.nextElement();
      Matcher m = pattern.matcher(je.getName());
      if (m.matches()) {
        // strip the leading "oracleHome/" from the entry name
        File out = new File(rootDir, je.getName().substring(CloneConstants.ORACLE_HOME_PACK.length() + 1));
        if (je.isDirectory()) {
          if (!out.exists()) {
            out.mkdirs();
          }
          continue;
        }
        // Parents are created here as well, since a jar need not list a directory entry before the
        // files inside it.
        out.getParentFile().mkdirs();
        extract(jarFile,je, out);
      }
    }
  }
  
  /**
   * Copies one entry in 64 KiB chunks and overwrites any existing file. Resources close in reverse
   * order, so the buffered stream flushes before the file stream closes.
   */
  protected static void extract(JarFile jar,final JarEntry entry, final File file) throws IOException {
    int bufferSize = 1024 * 64;
    byte[] buffer = new byte[bufferSize];
    try (InputStream in = jar.getInputStream(entry);
         FileOutputStream fos = new FileOutputStream(file);
         BufferedOutputStream bos = new BufferedOutputStream(fos)) {
      int bytesRead = -1;
      while ((bytesRead = in.read(buffer)) != -1) {
        bos.write(buffer, 0, bytesRead);
      }
    } 

  }
  
  /**
   * Only registers deletion for JVM exit; nothing is removed now. Directories are registered in
   * preVisitDirectory, before their contents. File.deleteOnExit deletes in reverse registration
   * order, so children go first and each directory is empty by its turn. An unreadable entry makes
   * the walk throw, which main turns into exit code 1.
   */
  public static void recursiveDeleteOnExit(File directory) throws IOException {
    if (null != directory) {
      Files.walkFileTree(directory.toPath(), new SimpleFileVisitor<Path>() {
        
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
        {
          file.toFile().deleteOnExit();
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
        {
          dir.toFile().deleteOnExit();
          return FileVisitResult.CONTINUE;
        }
      });
    }
  }
  
}
