package PeldaLor.Common;

/**
 * Lets the library learn the GUI's run mode and pass messages to the GUI's message board.
 */
public class GUIConfig
{
    public enum eRunningMode {Normal, Debug1, Debug2, Debug3}

    public interface UtilMsg
    {
        void errMsg(String format, Object... args);
        void infoMsg(String format, Object... args);
        void dbgMsg(String format, Object... args);
    }

    private static UtilMsg vUtilMsg = null;
    private static eRunningMode vRunMode = eRunningMode.Normal;

    public static void setUtilMsg(UtilMsg util_msg) {vUtilMsg = util_msg;}
    public static void setRunMode(eRunningMode run_mode) {vRunMode = run_mode;}
}
