package oracle.sysman.oii.oiis;

public class OiisIdentifierOps
{
}
