package oracle.sysman.oii.oiis;

public class OiisRootShVar extends OiisVariable
{
}
