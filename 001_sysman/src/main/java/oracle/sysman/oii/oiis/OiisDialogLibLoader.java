package oracle.sysman.oii.oiis;

public class OiisDialogLibLoader extends OiisLibraryLoader
{
}
