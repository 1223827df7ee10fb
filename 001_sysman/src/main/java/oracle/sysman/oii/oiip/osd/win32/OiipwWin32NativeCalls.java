package oracle.sysman.oii.oiip.osd.win32;

import oracle.sysman.oii.oiil.OiilNativeException;

/**
 * The Windows registry calls of the installer's Windows native library. That library is not part
 * of this build; the callers reach these methods only on Windows.
 */
public class OiipwWin32NativeCalls
{
  private OiipwWin32NativeCalls()
  {
  }

  /** The value of a registry entry. */
  public static native String RegGetValue(String sKey, String sSubKey, String sName)
      throws OiilNativeException;

  /** Sets a registry entry. */
  public static native void RegSetValue(String sKey, String sSubKey, String sName, String sValue)
      throws OiilNativeException;

  /** Whether a registry key exists. */
  public static native boolean RegKeyExists(String sKey, String sSubKey) throws OiilNativeException;

  /** Creates a registry key. */
  public static native void RegCreateKey(String sKey, String sSubKey) throws OiilNativeException;

  /** Deletes a registry key. */
  public static native void RegDeleteKey(String sKey, String sSubKey) throws OiilNativeException;

  /** The names of the subkeys of a registry key. */
  public static native String[] RegGetAllSubkeys(String sKey, String sSubKey)
      throws OiilNativeException;

  /** The paths of the registered Oracle homes. */
  public static native String[] GetAllOracleHomes() throws OiilNativeException;

  /** The names of the registered Oracle homes, in the order of GetAllOracleHomes. */
  public static native String[] GetAllOracleHomeNames() throws OiilNativeException;

  /** The registry ids ("ID&lt;n&gt;") of the registered Oracle homes, in the same order. */
  public static native String[] GetAllOracleHomeKeys() throws OiilNativeException;
}
