package oracle.sysman.oii.oiis;

public class OiisCompLoadingException extends Exception
{
}
