package oracle.sysman.oii.oiis;

/**
 * A file of the session that is instantiated (its %VARIABLE% references replaced) after the
 * install; the session keeps a list of them.
 */
public class OiisInstantiateInfo
{
}
