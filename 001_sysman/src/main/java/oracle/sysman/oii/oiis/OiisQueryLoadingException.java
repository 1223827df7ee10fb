package oracle.sysman.oii.oiis;

public class OiisQueryLoadingException extends Exception
{
}
