/*
 * Deserializes objects while resolving each class name first through the current thread's context
 * class loader, without initializing the class, and falls back to the standard ObjectInputStream
 * lookup when there is no context loader or it cannot find the name.
 */
package oracle.sysman.oii.oiii;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads objects serialized into component jars. Classes are looked up through the thread's
 * context class loader first (a component's classes may come from its own jar loader), then as
 * usual.
 */
public class OiiiObjectInputStream extends ObjectInputStream
{
  /** @param in the stream to read */
  public OiiiObjectInputStream(InputStream in) throws IOException
  {
    super(in);
  }

  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader != null)
    {
      try
      {
        return Class.forName(desc.getName(), false, loader);
      }
      catch (ClassNotFoundException e)
      {
        // fall back to the default lookup
      }
    }
    return super.resolveClass(desc);
  }
}
