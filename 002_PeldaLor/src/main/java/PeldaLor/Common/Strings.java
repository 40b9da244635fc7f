/*
 * Holds fixed text constants used as shared labels and message keys: placeholder texts, capture
 * options, parameter message names, command names and pin states. Each nested group lists its
 * constants in AsArray, AsList wraps that array in a new ArrayList on each call, and GetID returns
 * a text's position in that list. The AsArray order therefore sets the numeric IDs, and text
 * outside the array gets -1. A separate helper joins a list of characters into one string.
 */
package PeldaLor.Common;

import java.util.ArrayList;
import java.util.Arrays;

public class Strings
{
    public static final String NA = "N/A";
    public static final String NONE = "None";
    public static final String NOTA = "None of the above";
    public static final String ACK = "ACK";

    /**
     * GetID gives 0 for "SingleCapture", 1 for "ContinuousCapture" and -1 for any other text.
     */
    public static class Option
    {
        public static final String Command_Single = "SingleCapture";
        public static final String Command_Continuous = "ContinuousCapture";

        public static String[] AsArray() {return new String[] {Command_Single, Command_Continuous};}
        public static ArrayList<String> AsList() {return new ArrayList<>(Arrays.asList(AsArray()));}
        /**
         * Builds a new list on every call and compares with equals, so matching is exact and
         * case-sensitive.
         */
        public static int GetID(String param_msg) {return AsList().indexOf(param_msg);}
    }
    public static class ParamMsg
    {
        public static final String Error = "Error";
        public static final String UART_ComPort = "COM Port";
        public static final String UART_BaudRate = "BaudRate";
        public static final String Command_SampleRate = "SampleRate";
        public static final String Command_CaptureSize = "CaptureSize";
        public static final String Command_SampleWidthInBits = "SampleWidthInBits";
        public static final String Command_SampleSize = "SampleSize";
        public static final String Command_BinFile = "BinFile";
        public static final String Command_ApplicationID = "ApplicationID";
        public static final String Command_BoardID = "BoardID";
        public static final String Command_SampleMode = "SampleMode";
        public static final String Command_ChScanMode = "ChScanMode";
        public static final String Command_ChScanModeEx = "ChScanModeEx";
        public static final String Command_ChScanGroupDelayMs = "ChScanGroupDelayMs";
        public static final String Command_AppSpecificOption1 = "AppSpecificOption1";

        /**
         * Array position is the ID, for example GetID("BaudRate") is 2; inserting a name here
         * shifts the IDs of every name after it.
         */
        public static String[] AsArray() {return new String[] {Error, UART_ComPort, UART_BaudRate, Command_SampleRate, Command_CaptureSize, Command_SampleWidthInBits, Command_SampleSize, Command_BinFile, Command_ApplicationID, Command_BoardID, Command_SampleMode, Command_ChScanMode, Command_ChScanModeEx, Command_ChScanGroupDelayMs, Command_AppSpecificOption1};}
        public static ArrayList<String> AsList() {return new ArrayList<>(Arrays.asList(AsArray()));}
        public static int GetID(String param_msg) {return AsList().indexOf(param_msg);}
    }
    public static class Command
    {
        public static final String Start_Capture =         "StartCapture";
        public static final String Stop_Capture =          "StopCapture";
        public static final String Get_Samples =           "GetSamples";
        public static final String Get_FW_Ver =            "GetFWVersion";
        public static final String Update_Firmware =       "UpdateFirmware";
        public static final String Share_Board_Info =      "ShareBoardInfo";
        public static final String EEP_SelectDevice =      "EEP_SelectDevice";
        public static final String EEP_SelectSclRate =     "EEP_SelectSclRate";
        public static final String CFF_ConfigGpioParam =   "CFF_ConfigGpioParam";
        public static final String CFF_ConfigI2CParam =    "CFF_ConfigI2CParam";
        public static final String CFF_ConfigSpiParam =    "CFF_ConfigSpiParam";
        /**
         * Its text is "ConfigFeatureParam", without the prefix its name carries, so lookups must
         * use that exact text.
         */
        public static final String CFF_ConfigFeatureParam= "ConfigFeatureParam";
        public static final String CFF_DefaultAdcFunction= "CFF_DefaultAdcFunction";
        public static final String CFF_DefaultDacFunction= "CFF_DefaultDacFunction";

        /**
         * GetID("GetSamples") is 2 and GetID("UpdateFirmware") is 4, following this order.
         */
        public static String[] AsArray() {return new String[] {Start_Capture, Stop_Capture, Get_Samples, Get_FW_Ver, Update_Firmware, Share_Board_Info, EEP_SelectDevice, EEP_SelectSclRate, CFF_ConfigGpioParam, CFF_ConfigI2CParam, CFF_ConfigSpiParam, CFF_ConfigFeatureParam, CFF_DefaultAdcFunction, CFF_DefaultDacFunction};}
        public static ArrayList<String> AsList() {return new ArrayList<>(Arrays.asList(AsArray()));}
        public static int GetID(String param_msg) {return AsList().indexOf(param_msg);}
    }
    public static class PinState
    {
        public static final String Low =      "Low";
        public static final String High =     "High";
        public static final String Unknown =  "Unknown";

        /**
         * IDs are 0 for Low, 1 for High and 2 for Unknown.
         */
        public static String[] AsArray() {return new String[] {Low, High, Unknown};}
        public static ArrayList<String> AsList() {return new ArrayList<>(Arrays.asList(AsArray()));}
        public static int GetID(String param_msg) {return AsList().indexOf(param_msg);}
    }

    /**
     * Appends the characters in list order, so ['a', 'b'] gives "ab" and an empty list gives "".
     */
    public static String CharacterListToString(ArrayList<Character> chars)
    {
        StringBuilder sb = new StringBuilder();
        for (Character ch : chars) sb.append(ch);
        return sb.toString();
    }
}
