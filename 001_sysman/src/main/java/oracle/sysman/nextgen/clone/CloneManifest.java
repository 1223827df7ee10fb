/*
 * Writes a jar manifest into a staging folder. It records the manifest version, the copy time, the
 * source JVM's vendor and runtime version, and CloneLauncher as Main-Class, so running the
 * finished archive with java -jar starts the launcher.
 */
package oracle.sysman.nextgen.clone;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class CloneManifest {
 
  /**
   * Creates META-INF under tmpFolder when it is missing, and replaces any MANIFEST.MF already
   * there.
   */
  public void createManifestForCloneInTmpFolder(File tmpFolder) throws FileNotFoundException, IOException {
    //fetch the system properties
    Properties sysProps = System.getProperties();
    Date currentDate = new Date();
    String manifest_version = "1.0";
    // Twelve digits from year down to minute, taken in the default time zone.
    String copy_operation_date = getDateInyyyyMMDDHHmmFormat(currentDate);
    String java_vendor = sysProps.getProperty("java.vendor");
    String java_version = sysProps.getProperty("java.runtime.version");

    Manifest mf = new Manifest();
    mf.getMainAttributes().putValue("Manifest-Version",manifest_version);
    mf.getMainAttributes().putValue("COPY_OPERATION_DATE",copy_operation_date);
    mf.getMainAttributes().putValue("SRC_JAVA_VENDOR",java_vendor);
    mf.getMainAttributes().putValue("SRC_JAVA_VERSION",java_version);
    mf.getMainAttributes().putValue("Main-Class",CloneLauncher.class.getCanonicalName());
    
    File metainf = new File(tmpFolder, "META-INF");
    metainf.mkdirs();
    File manifest = new File(metainf,"MANIFEST.MF");

    writeManifestInTemp(mf,manifest);

  }
  
  /**
   * Writes each main attribute as 'Name: value' on its own line, in the order the Attributes map
   * yields them, using the platform default charset and line separator.
   */
  public void writeManifestInTemp(Manifest mf, File fout) throws FileNotFoundException, IOException {
    try (FileOutputStream fos = new FileOutputStream(fout); final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));) {
      for (Object o : mf.getMainAttributes().keySet()) {
        Attributes.Name key = (Attributes.Name) o;
        String value = mf.getMainAttributes().getValue(key);
        
        bw.write(key + ": " + value);
        bw.newLine();
      }
    }
  }

  private String getDateInyyyyMMDDHHmmFormat(Date date){
    return new SimpleDateFormat("yyyyMMddHHmm").format(date);
  }
}
