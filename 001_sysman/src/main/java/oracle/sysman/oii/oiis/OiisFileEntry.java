package oracle.sysman.oii.oiis;

public class OiisFileEntry extends OiisPathEntry
{
}
