/*
 * Declares native registry and home-listing methods, and loads their library once, in the static
 * initializer, when the class is first initialized. All methods are static and stateless. If
 * loading fails, the class still initializes, and any native call made afterwards fails with
 * UnsatisfiedLinkError.
 */
package oracle.sysman.oii.oiip.osd.win32;

import java.io.File;
import java.util.logging.Logger;

import com.oracle.glcm.installer.common.util.NativeUtils;

import oracle.sysman.oii.oiil.OiilNativeException;

/**
 * The Windows registry calls of the installer's native library. The library is loaded from
 * oracle.installer.library_loc, else from the library path; it is not part of this build, and
 * every caller reaches these only on Windows.
 */
public class OiipwWin32NativeCalls
{
  private static final Logger _logger = Logger.getLogger(OiipwWin32NativeCalls.class.getName());

  /**
   * Class initialization finishes before any native method can run, so the library is always
   * attempted before the first call.
   */
  static
  {
    try
    {
      String sLoc = System.getProperty("oracle.installer.library_loc");
      // The directory from the property is tried with the platform's file name; when the property
      // is unset or the file is absent there, loadLibrary searches java.library.path by the short
      // name.
      File lib = (sLoc == null) ? null : new File(sLoc, NativeUtils.getNativeLibraryFileName());
      if (lib != null && lib.exists())
      {
        // System.load requires an absolute path, hence getAbsolutePath.
        System.load(lib.getAbsolutePath());
      }
      else
      {
        System.loadLibrary(NativeUtils.getSharedLibraryName());
      }
    }
    catch (UnsatisfiedLinkError e)
    {
      // The failure is logged only at FINER, so at the default log level it shows nowhere until a
      // native call is made.
      _logger.finer("The native library is not available: " + e.getMessage());
    }
  }

  /** The string value sName of the key sKey\sSubKey (sKey a root key such as HKEY_LOCAL_MACHINE). */
  public static native String RegGetValue(String sKey, String sSubKey, String sName) throws OiilNativeException;

  /** Sets the string value sName of the key sKey\sSubKey. */
  public static native void RegSetValue(String sKey, String sSubKey, String sName, String sValue)
    throws OiilNativeException;

  /** Whether the key sKey\sSubKey exists. */
  public static native boolean RegKeyExists(String sKey, String sSubKey) throws OiilNativeException;

  /** Creates the key sKey\sSubKey. */
  public static native void RegCreateKey(String sKey, String sSubKey) throws OiilNativeException;

  /** Deletes the key sKey\sSubKey. */
  public static native void RegDeleteKey(String sKey, String sSubKey) throws OiilNativeException;

  /** The names of the subkeys of sKey\sSubKey. */
  public static native String[] RegGetAllSubkeys(String sKey, String sSubKey) throws OiilNativeException;

  /** The paths of the registered homes. */
  public static native String[] GetAllOracleHomes() throws OiilNativeException;

  /** The names of the registered homes, in the order of GetAllOracleHomes. */
  public static native String[] GetAllOracleHomeNames() throws OiilNativeException;

  /** The ALL_HOMES keys (ID&lt;n&gt;) of the registered homes, in the same order. */
  public static native String[] GetAllOracleHomeKeys() throws OiilNativeException;
}
