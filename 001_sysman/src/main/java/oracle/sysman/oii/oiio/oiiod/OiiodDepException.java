package oracle.sysman.oii.oiio.oiiod;

public class OiiodDepException extends Exception
{
}
