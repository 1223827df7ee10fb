/*
 * Stand-in for outside installer-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.glcm.installer.common.util;

/**
 * Names of the installer's native library on this platform. No native library ships with this
 * build; callers that fail to load it fall back to the Java implementations.
 */
public class NativeUtils
{
  private static final String S_LIBRARY = "oiinative";

  private NativeUtils()
  {
  }

  /**
   * The file extension of a shared library here, with its dot (".so", ".dll", ".dylib").
   *
   * @return the extension
   */
  public static String getNativeLibraryExt()
  {
    String sFile = System.mapLibraryName("x");
    int i = sFile.lastIndexOf('.');
    return i < 0 ? "" : sFile.substring(i);
  }

  /**
   * The library name as given to System.loadLibrary.
   *
   * @return the library name
   */
  public static String getSharedLibraryName()
  {
    return S_LIBRARY;
  }

  /**
   * The file name of the library on this platform (for example "liboiinative.so").
   *
   * @return the file name
   */
  public static String getNativeLibraryFileName()
  {
    return System.mapLibraryName(S_LIBRARY);
  }
}
