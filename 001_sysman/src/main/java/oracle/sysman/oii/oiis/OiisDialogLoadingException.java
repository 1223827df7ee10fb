package oracle.sysman.oii.oiis;

public class OiisDialogLoadingException extends Exception
{
}
