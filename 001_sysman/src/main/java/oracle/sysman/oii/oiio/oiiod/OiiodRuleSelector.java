package oracle.sysman.oii.oiio.oiiod;

public class OiiodRuleSelector
{
}
