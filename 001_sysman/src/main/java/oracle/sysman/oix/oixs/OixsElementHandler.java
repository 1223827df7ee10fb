/*
 * Each handler holds an optional name of its own and a table of child handlers keyed by element
 * name, so handlers link into a tree that a SAX walker descends one level per element. The name a
 * handler is reached by is the key in its parent's table, not m_sName.
 */
package oracle.sysman.oix.oixs;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * A node of a tree of SAX element handlers. Each handler stands for an element name and holds
 * handlers for the child elements it accepts. A SAX content handler walks the tree: at the start
 * of an element it takes the child handler of the current handler for that name
 * (getChildHandler) and calls its onStart, at the end it calls onEnd and steps back to the
 * parent. Subclasses override onStart and onEnd; both do nothing here.
 */
public class OixsElementHandler
{
  private final String m_sName;
  /**
   * Hashtable rejects null keys and values, so addChildHandler with a null name or handler throws
   * NullPointerException.
   */
  private final Hashtable<String, OixsElementHandler> m_children =
    new Hashtable<String, OixsElementHandler>();

  /** A handler without a name of its own (it is added under a name by its parent). */
  public OixsElementHandler()
  {
    // A handler built this way answers null from getName, even though its parent knows it by a
    // name.
    this(null);
  }

  /** A handler for the element sName. */
  public OixsElementHandler(String sName)
  {
    m_sName = sName;
  }

  /** The element name given at construction; null when none was given. */
  public String getName()
  {
    return m_sName;
  }

  /** Accepts child elements named sName, handled by oHandler (replacing an earlier one). */
  public void addChildHandler(String sName, OixsElementHandler oHandler)
  {
    m_children.put(sName, oHandler);
  }

  /** The handler of child elements named sName; null when such children are not handled. */
  public OixsElementHandler getChildHandler(String sName)
  {
    // The explicit null test is needed because Hashtable.get(null) throws NullPointerException;
    // with it, a null name reads as "not handled" instead.
    return sName == null ? null : m_children.get(sName);
  }

  /** Called at the start of an element of this handler, with its attributes. */
  public void onStart(String sName, Attributes atts)
  {
  }

  /** Called at the end of an element of this handler. */
  public void onEnd(String sName)
  {
  }
}
