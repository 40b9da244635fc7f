/*
 * Groups a map from string keys to PowerSupply drivers with static helpers that need no instance:
 * a parser that splits an instrument error-queue reply into a ScpiError code and message, model
 * identifier strings, and VIPoints, a fixed voltage-current pair.
 */
package JalbeDex;

import JalbeDex.PowerSupply.PowerSupply;

import java.util.HashMap;
import java.util.Map;

public class JalbeDex_2 {


    //// When there's a psu implementation, use this to the abstract functions!
    Map<String, PowerSupply> PS_map = new HashMap<>();

    public Map<String, PowerSupply> getPSMap() {
        return PS_map;
    }

    // 静态类：不会在实例化外部类时被创建
    public static class ScpiError {
        public final int code;
        public final String message;

        public ScpiError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }


    /**
     * 解析 B2902B 的 :SYST:ERR? 返回，如 -350,"Queue overflow"
     */
    public static ScpiError parseSystErr(String resp) {
        if (resp == null) throw new IllegalArgumentException("resp is null");
        String s = resp.trim();
        // Only the first comma splits, so commas in the message stay there; for -350,"Queue
        // overflow" the comma is at index 4, giving code -350 and message Queue overflow.
        int comma = s.indexOf(',');
        if (comma < 0) throw new IllegalArgumentException("No comma in response: " + s);

        String codePart = s.substring(0, comma).trim();
        String msgPart = s.substring(comma + 1).trim();

        // Throws NumberFormatException if the text before the comma is not an integer.
        int code = Integer.parseInt(codePart);

        // 尝试去掉引号
        if (msgPart.length() >= 2 && msgPart.startsWith("\"") && msgPart.endsWith("\"")) {
            msgPart = msgPart.substring(1, msgPart.length() - 1);
        }
        // Turns backslash-escaped quotes inside the message into plain quotes.
        msgPart = msgPart.replace("\\\"", "\"");

        return new ScpiError(code, msgPart);
    }


    public static String STR_IDN_E36234 = "E36234";
    public static String STR_IDN_E36313 = "E36313";
    public static String STR_IDN_B2902 = "B2902";


    /**
     * toString prints six decimals, so volts 1.5 and amps 0.01 give VI points(V=1.500000 V,
     * I=0.010000 A).
     */
    public static class VIPoints {
        public final double volts; // V
        public final double amps;   // A

        public VIPoints(double volts, double amps) {
            this.volts = volts;
            this.amps = amps;
        }

        @Override
        public String toString() {
            return String.format(
                    "VI points(V=%.6f V, I=%.6f A)", volts, amps);
        }
    }

}
