package oracle.sysman.oii.oiif.oiifw;

import java.util.Vector;

import oracle.sysman.oii.oiif.oiifb.OiifbCancelException;

/**
 * Receives the navigation actions of the wizard dialog.
 */
public interface OiifwWizActionListener
{
   /**
    * Next was pressed.
    * @return true to move on, false to stay on the page
    * @throws OiifbCancelException to cancel
    */
   boolean onNext() throws OiifbCancelException;

   /**
    * Back was pressed.
    * @return true to move back, false to stay on the page
    */
   boolean onBack();

   /** Exit (Cancel) was pressed. */
   void onExit();

   /** The user confirmed the exit. */
   void onExitConfirm();

   /** The user withdrew the exit. */
   void onExitCancel();

   /**
    * The installed products view was closed.
    * @param vCompsList components chosen for removal in the view
    */
   void onView(Vector vCompsList);

   /** The installed products view is about to open. */
   void onViewSetup();

   /** Help was pressed; listeners without help ignore it. */
   default void onHelp()
   {
   }
}
