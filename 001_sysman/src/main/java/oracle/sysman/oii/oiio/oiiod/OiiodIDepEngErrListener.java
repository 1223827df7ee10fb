package oracle.sysman.oii.oiio.oiiod;

public interface OiiodIDepEngErrListener
{
}
