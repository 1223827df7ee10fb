/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up messages by bundle name and key. The bundle name is a ResourceBundle base name
 * (a class or a .properties file on the class path), read for the default locale.
 */
public class ResourceBundleManager
{
  private ResourceBundleManager()
  {
  }

  /**
   * The message of a key, or null when the bundle or the key is missing.
   *
   * @param sBundle the bundle base name
   * @param sKey the key
   * @return the message or null
   */
  public static String getString(String sBundle, String sKey)
  {
    if (sBundle == null || sKey == null)
      return null;
    try
    {
      ResourceBundle oBundle = ResourceBundle.getBundle(sBundle);
      return oBundle.containsKey(sKey) ? oBundle.getString(sKey) : null;
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }
}
