package fenviRa.devices.ISL73849;

/**
 * Strings shared by the ISL73849 packages (ISL73849Eval, ISL73849Demo): register and option names
 * and the texts of their dialogs. Like the sibling holders, the fields are not final.
 */
public class ISL73849GUICommonStrings {
    public static String strDevParaPanel = "DevParaPanel";
    public static String[] PackageList = new String[] {"Ceramic","Plastic"};
    public static String PackageOption = "Package";
    /**
     * Register 0xE1. The list index is the 3-bit register code, so entry 0 is the default.
     */
    public static String OC_TH = "OC_TH";
    public static String[] OC_TH_Values = new String[] {"OC1=72mV/OC2=97mV/NOC=-73mV",
    "OC1=77mV/OC2=97mV/NOC=-73mV",
    "OC1=82mV/OC2=97mV/NOC=-73mV",
    "OC1=88mV/OC2=97mV/NOC=-73mV",
    "OC1=35mV/OC2=47mV/NOC=-35mV",
    "OC1=37.5mV/OC2=47mV/NOC=-35mV",
    "OC1=40mV/OC2=47mV/NOC=-35mV",
    "OC1=43mV/OC2=47mV/NOC=-35mV"};
    /**
     * Asked before connecting or enabling while the default board init is off.
     */
    public static String STR_Default_Init = "<html>Default board init is disabled, so the board is connected or enabled "
            + "without the default register and pin settings.<br>Do you want to continue?</html>";
}
