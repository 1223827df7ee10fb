/*
 * Walks a chain of wizard steps. A stack of the indices that went on makes back travel retrace the
 * exact path taken, jumps included. iterate() returns 0 when the walk runs past the last index. It
 * returns 1 when a step goes back with no earlier step left, or at once when back travel is
 * disabled. clearIterElements and dispose change the chain that iterate walks.
 */
package oracle.sysman.oii.oiif.oiifb;

import java.util.Stack;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.oii.oiic.OiicPullSession;

/**
 * Runs a chain of wizard operations. Each step is initialized when reached going forward,
 * then run; a result of 1 goes back to the step run before it, any other result goes on,
 * to the index a conditional step names through getNext() or else to the following one.
 * Pages that need not be shown are passed over in the current direction.
 */
public class OiifbCondIterator
{
   private static final Logger _logger = Logger.getLogger(OiifbCondIterator.class.getName());

   /** Result of a step or of the whole iteration: go on. */
   public static final int NEXT = 0;
   /** Result of a step or of the whole iteration: go back. */
   public static final int BACK = 1;

   /** The steps, in order. */
   protected Vector<OiifbWizOperation> m_vElements;
   private boolean m_bNoBack = false;
   /**
    * Holds the indices of steps that returned anything but 1, most recent on top. It lives between
    * calls, so a chain entered going back resumes where it was left.
    */
   private Stack<Integer> m_history = new Stack<Integer>();
   /**
    * Index of the step whose doOperation is running, or -1. clearIterElements reads it to spare
    * that step.
    */
   private int m_iCurrent = -1;

   /**
    * @param vElements the steps to run
    */
   public OiifbCondIterator(Vector<? extends OiifbWizOperation> vElements)
   {
      this(vElements, false);
   }

   /**
    * @param vElements the steps to run
    * @param bNoBack true when the chain cannot be walked back: a step returning 1 ends it
    */
   public OiifbCondIterator(Vector<? extends OiifbWizOperation> vElements, boolean bNoBack)
   {
      // The steps are copied into a new Vector, so addElement never changes the caller's vector.
      m_vElements = new Vector<OiifbWizOperation>();
      if (vElements != null)
         m_vElements.addAll(vElements);
      m_bNoBack = bNoBack;
   }

   /**
    * Runs the chain.
    * @param isBack true when the chain is entered going back: it resumes at its last step
    * @return 0 when the chain ran to its end, 1 when it was left going back
    * @throws OiifbEndIterateException when a step ends the iteration
    */
   public int iterate(boolean isBack) throws OiifbEndIterateException
   {
      int iSize = m_vElements.size();
      if (iSize == 0)
         return isBack ? BACK : NEXT;
      boolean bBack = isBack;
      int iIndex;
      if (!isBack)
      {
         // A forward entry forgets the earlier path. A back entry resumes at the last step that
         // went on, or at the final step when there is no history.
         m_history.clear();
         iIndex = 0;
      }
      else if (!m_history.isEmpty())
         iIndex = m_history.pop().intValue();
      else
         iIndex = iSize - 1;

      // Indices taken from history are always in range, so the loop ends only when a forward move
      // passes the end. That is why falling out returns NEXT.
      while (iIndex >= 0 && iIndex < iSize)
      {
         OiifbWizOperation oElem = m_vElements.elementAt(iIndex);
         m_iCurrent = iIndex;
         if (!bBack)
            oElem.initialize();

         int iResult;
         if (isHiddenPage(oElem))
            iResult = bBack ? BACK : NEXT;
         else
         {
            _logger.finest("Iterator runs step " + iIndex + " " + oElem.getClass().getName() + (bBack ? " (back)" : ""));
            try
            {
               iResult = oElem.doOperation(bBack);
            }
            finally
            {
               // Cleared even when the step throws, so no step stays marked as running.
               m_iCurrent = -1;
            }
         }

         if (iResult == BACK)
         {
            // For example, with steps 0 and 1 having gone on, step 2 returning 1 pops 1 and reruns
            // step 1 going back. If step 1 also returns 1, step 0 is rerun. If step 0 then returns
            // 1, the chain returns BACK.
            if (m_bNoBack || m_history.isEmpty())
               return BACK;
            iIndex = m_history.pop().intValue();
            bBack = true;
         }
         else
         {
            m_history.push(Integer.valueOf(iIndex));
            iIndex = getNextIndex(oElem, iIndex);
            bBack = false;
         }
      }
      return NEXT;
   }

   /**
    * @return the index to run after the given step went on
    */
   protected int getNextIndex(OiifbWizOperation oElem, int iIndex)
   {
      if (oElem instanceof OiifbCondWizOperation)
      {
         int iNext = ((OiifbCondWizOperation)oElem).getNext();
         // A target of -1, or the step's own index, falls through to the following step, so a step
         // cannot loop onto itself. A target past the end finishes the chain.
         if (iNext >= 0 && iNext != iIndex)
            return iNext;
      }
      return iIndex + 1;
   }

   /**
    * A page is passed over in interactive mode when nothing on it needs the user.
    */
   private static boolean isHiddenPage(OiifbWizOperation oElem)
   {
      // In silent mode every page runs, so its doOperation decides for itself.
      return (oElem instanceof OiifbWizChainDlgElem) && !OiicPullSession.isSilentMode()
             && !((OiifbWizChainDlgElem)oElem).showWCDE();
   }

   /**
    * Adds a step at the end of the chain.
    * @param oElem the step
    */
   public void addElement(OiifbWizOperation oElem)
   {
      m_vElements.addElement(oElem);
   }

   /**
    * Frees the steps that can no longer be reached (the pages before the install): those at
    * indices 0 to iLast are disposed and replaced by steps that just pass on in the direction
    * of travel, so that the indices of the later steps stay valid. The running step is kept.
    * @param iLast last index to clear
    */
   public void clearIterElements(int iLast)
   {
      // The bound is also checked against the size, so an iLast past the end is harmless.
      for (int i = 0; i <= iLast && i < m_vElements.size(); i++)
      {
         OiifbWizOperation oElem = m_vElements.elementAt(i);
         // Steps already cleared are skipped, so none is disposed twice.
         if (i == m_iCurrent || oElem instanceof PassThrough)
            continue;
         oElem.dispose();
         // Indices in the history may still point here. Going back through such a slot just passes
         // on.
         m_vElements.setElementAt(new PassThrough(), i);
      }
   }

   /** A cleared step: it passes on in the direction of travel. */
   private static class PassThrough implements OiifbWizOperation
   {
      public void initialize()
      {
      }

      public int doOperation(boolean isBack)
      {
         return isBack ? BACK : NEXT;
      }

      public void dispose()
      {
      }
   }

   /**
    * Disposes every step and empties the chain.
    */
   public void dispose()
   {
      for (OiifbWizOperation oElem : m_vElements)
         oElem.dispose();
      m_vElements.removeAllElements();
      // The history is cleared with the steps, so a later back entry finds no stale index.
      m_history.clear();
   }
}
