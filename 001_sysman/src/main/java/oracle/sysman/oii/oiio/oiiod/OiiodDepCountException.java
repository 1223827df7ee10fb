package oracle.sysman.oii.oiio.oiiod;

public class OiiodDepCountException extends Exception
{
}
