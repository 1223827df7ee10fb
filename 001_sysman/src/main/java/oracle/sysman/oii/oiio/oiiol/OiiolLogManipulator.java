/*
 * Keeps an ordered action log and lets a deinstall walk it backwards while recording which entries
 * it has undone. addEntry appends to m_vEntries, and getEntriesForDeinstall takes a reversed
 * snapshot of the entries not in m_vDone. Each nextElement sets the shared m_current field, and
 * markCurrentEntry then moves that entry into m_vDone so a later walk skips it. getXML writes all
 * entries, undone or not, in run order.
 */
package oracle.sysman.oii.oiio.oiiol;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.oix.oixs.OixsXMLizable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The action log of a component for one install phase: entries are added in the order the
 * actions ran and handed back in reverse order for deinstall. An entry marked as undone is not
 * handed out again.
 */
public class OiiolLogManipulator implements OixsXMLizable
{
  private final Vector<OiiolActionLogEntry> m_vEntries = new Vector<OiiolActionLogEntry>();
  /**
   * Membership is tested with contains, so what counts as already undone follows
   * OiiolActionLogEntry's equals.
   */
  private final Vector<OiiolActionLogEntry> m_vDone = new Vector<OiiolActionLogEntry>();
  /**
   * Set only by the enumeration's nextElement; markCurrentEntry does nothing while it is null,
   * that is before the first entry is handed out.
   */
  private OiiolActionLogEntry m_current;

  /**
   * Records an action that ran.
   * @param ale the log entry
   */
  public void addEntry(OiiolActionLogEntry ale)
  {
    m_vEntries.addElement(ale);
  }

  /**
   * @return the entries not yet undone, last action first; each entry handed out becomes the
   *         current one for markCurrentEntry
   */
  public Enumeration getEntriesForDeinstall()
  {
    final Vector<OiiolActionLogEntry> v = new Vector<OiiolActionLogEntry>();
    // Walking from the end gives last action first: with entries A, B, C and B undone, the
    // snapshot is C, A.
    for (int i = m_vEntries.size() - 1; i >= 0; i--)
    {
      OiiolActionLogEntry ale = m_vEntries.elementAt(i);
      if (!m_vDone.contains(ale))
      {
        v.addElement(ale);
      }
    }
    // The snapshot is fixed here, so entries added or marked after this call do not change this
    // walk.
    return new Enumeration()
    {
      private int m_i = 0;

      /** @return whether an entry is left */
      public boolean hasMoreElements()
      {
        return m_i < v.size();
      }

      /** @return the next entry, which becomes the current one */
      public Object nextElement()
      {
        m_current = v.elementAt(m_i++);
        return m_current;
      }
    };
  }

  /**
   * Marks the entry last handed out by getEntriesForDeinstall as undone.
   */
  public void markCurrentEntry()
  {
    // The contains check keeps m_vDone free of duplicates when the same entry is marked twice.
    if (m_current != null && !m_vDone.contains(m_current))
    {
      m_vDone.addElement(m_current);
    }
  }

  /**
   * The log as an INSTALL_LOG element holding one ACTION element per entry, in the order the
   * actions ran.
   * @param document the document to create the elements in
   * @return the element
   */
  public Element getXML(Document document)
  {
    Element elem = document.createElement("INSTALL_LOG");
    for (OiiolActionLogEntry ale : m_vEntries)
    {
      elem.appendChild(ale.getXML(document));
    }
    return elem;
  }
}
