/*
 * A priority queue kept as two parallel Vectors, with an item and its priority at the same index,
 * sorted from highest priority down. Every method is synchronized on the queue and changes both
 * Vectors together, so the indexes stay aligned.
 */
package oracle.sysman.oii.oiix;

import java.util.Vector;

/**
 * A thread-safe queue ordered by priority: a higher number comes out first, equal priorities in
 * the order they were inserted.
 */
public class OiixPriorityQueue
{
  private final Vector<Object> m_vItems = new Vector<Object>();
  private final Vector<Integer> m_vPrios = new Vector<Integer>();

  /** Inserts an item with a priority. */
  public synchronized void insert(Object oItem, int iPrio)
  {
    int i = 0;
    // Walks past every entry with an equal or higher priority, so ties keep insertion order. For
    // example, priorities [5,3,3] put a new 3 at index 3 and a new 4 at index 1.
    while (i < m_vPrios.size() && m_vPrios.elementAt(i).intValue() >= iPrio)
      i++;
    m_vItems.insertElementAt(oItem, i);
    m_vPrios.insertElementAt(Integer.valueOf(iPrio), i);
  }

  /** Removes and returns the item of highest priority; null when the queue is empty. */
  public synchronized Object getHead()
  {
    if (m_vItems.isEmpty())
      return null;
    m_vPrios.removeElementAt(0);
    Object o = m_vItems.elementAt(0);
    m_vItems.removeElementAt(0);
    return o;
  }

  /** True when the queue holds nothing. */
  public synchronized boolean isEmpty()
  {
    return m_vItems.isEmpty();
  }

  /** Removes an item (the same object) from the queue; false when it is not queued. */
  public synchronized boolean remove(Object oItem)
  {
    for (int i = 0; i < m_vItems.size(); i++)
    {
      // Compared by identity; an object queued twice loses only its first entry.
      if (m_vItems.elementAt(i) == oItem)
      {
        m_vItems.removeElementAt(i);
        m_vPrios.removeElementAt(i);
        return true;
      }
    }
    return false;
  }
}
