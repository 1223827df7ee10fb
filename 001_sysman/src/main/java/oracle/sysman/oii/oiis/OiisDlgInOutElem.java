package oracle.sysman.oii.oiis;

public class OiisDlgInOutElem extends OiisDlgInElem
{
}
