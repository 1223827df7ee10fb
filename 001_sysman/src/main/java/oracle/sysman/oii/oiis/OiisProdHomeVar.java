package oracle.sysman.oii.oiis;

public class OiisProdHomeVar extends OiisVariable
{
}
