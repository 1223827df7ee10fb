package oracle.sysman.oii.oiis;

public class OiisRelinkActions extends OiisCompActions
{
}
