/*
 * Stand-in for outside common-library code that no registry serves: only the members the
 * project calls, written from their callers.
 */
package com.oracle.cie.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls into classes known only by name, which may be missing at run time.
 */
public class ReflectionHelper
{
  private ReflectionHelper()
  {
  }

  /**
   * Loads a class by name through the context class loader, then this class's loader.
   *
   * @param sClass the class name
   * @return the class
   * @throws ClassNotFoundException when no loader knows it
   */
  public static Class<?> loadClass(String sClass) throws ClassNotFoundException
  {
    return load(sClass);
  }

  private static Class<?> load(String sName) throws ClassNotFoundException
  {
    ClassLoader oLoader = Thread.currentThread().getContextClassLoader();
    if (oLoader != null)
    {
      try
      {
        return Class.forName(sName, true, oLoader);
      }
      catch (ClassNotFoundException e)
      {
        // try this class's own loader below
      }
    }
    return Class.forName(sName);
  }

  /**
   * Calls a method by name: a static one when oTarget is null.
   *
   * @param sClass the class that declares or inherits the method
   * @param oTarget the object, or null for a static method
   * @param sMethod the method name
   * @param aoTypes the parameter types (null for none)
   * @param aoArgs the arguments (null for none)
   * @return the result (null for void)
   */
  public static Object process(String sClass, Object oTarget, String sMethod, Class<?>[] aoTypes,
                               Object[] aoArgs)
      throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
             InvocationTargetException
  {
    Class<?> oClass = loadClass(sClass);
    Class<?>[] aoParams = aoTypes == null ? new Class<?>[0] : aoTypes;
    Method oMethod;
    try
    {
      oMethod = oClass.getMethod(sMethod, aoParams);
    }
    catch (NoSuchMethodException e)
    {
      oMethod = oClass.getDeclaredMethod(sMethod, aoParams);
      oMethod.setAccessible(true);
    }
    return oMethod.invoke(oTarget, aoArgs == null ? new Object[0] : aoArgs);
  }

  /**
   * A field declared by the named class, made accessible.
   *
   * @param sClass the class name
   * @param sField the field name
   * @return the field
   */
  public static Field getDeclaredField(String sClass, String sField)
      throws ClassNotFoundException, NoSuchFieldException
  {
    Field oField = loadClass(sClass).getDeclaredField(sField);
    oField.setAccessible(true);
    return oField;
  }

  /**
   * Creates an object through the constructor with the given parameter types.
   *
   * @param sClass the class name
   * @param aoTypes the parameter types (null for none)
   * @param aoArgs the arguments (null for none)
   * @param oLoader the loader of the class, or null for the default lookup
   * @return the new object
   */
  public static Object createObject(String sClass, Class<?>[] aoTypes, Object[] aoArgs,
                                    ClassLoader oLoader)
      throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
             IllegalAccessException, InvocationTargetException
  {
    Class<?> oClass = oLoader == null ? loadClass(sClass) : Class.forName(sClass, true, oLoader);
    Constructor<?> oCtor = oClass.getDeclaredConstructor(aoTypes == null ? new Class<?>[0] : aoTypes);
    oCtor.setAccessible(true);
    return oCtor.newInstance(aoArgs == null ? new Object[0] : aoArgs);
  }
}
