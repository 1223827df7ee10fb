package oracle.sysman.oii.oiif.oiifr;

import oracle.sysman.oii.oiix.OiixProgressListener;

/**
 * Progress listener of the actions phase: besides bytes, shares and status it is told when each
 * phase (see {@link OiifrProgressPhases}) and the deinstallation start and end.
 */
public interface OiifrProgressActionListener extends OiixProgressListener
{
   /**
    * @param iPhase the phase that starts
    */
   void onStartPhase(int iPhase);

   /**
    * @param iPhase the phase that ended
    */
   void onDonePhase(int iPhase);

   /**
    * Adds a share of the total work as done.
    * @param iPercent the share, in percent of the total
    */
   void addPercentage(int iPercent);

   /**
    * The deinstallation starts.
    */
   void onStartDeinstall();

   /**
    * The deinstallation ended.
    */
   void onDoneDeinstall();
}
