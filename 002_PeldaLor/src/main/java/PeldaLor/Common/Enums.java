/*
 * Collects the program's enumerations for interfaces, units, metric prefixes, logic and comparison
 * operators and status codes, plus static helpers that turn constants into display strings, order
 * map values by enum declaration and scale a prefixed unit to its base. Most enums expose
 * ToStrings, which hands values() to the generic Enums.ToStrings. eMATH_SYMBOL and eStatus fill
 * code-to-constant and code-to-detail maps in static initializers, so a constant can be found from
 * an integer code or from its text. eStatus also carries mutable per-constant state, a result and
 * a detail, that every user of the same constant shares.
 */
package PeldaLor.Common;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Enums
{
    // Enum names
    ////////////////////////
    public enum ePCInterface
    {
        UART,
        USB_CDC,
        USB_HID,
        SOCKET_SERVER,
        SOCKET_CLIENT,;

        /**
         * Returns the constant names in declaration order, for example "UART", "USB_CDC",
         * "USB_HID" and so on.
         */
        public static String[] ToStrings() {return Enums.ToStrings(values());}
    }
    public enum eDeviceInterface
    {
        GPIO,
        I2C,
        SPI,
        PMBUS,
        I2C_DONGLE_MODE,;

        public static String[] ToStrings() {return Enums.ToStrings(values());}
    }
    public enum eGet{REF, COPY};
    public enum eUnit{V, A, Hz, Vpp, Codes, LSB, dBm, dBFS, dB;public static String[] ToStrings() {return Enums.ToStrings(values());}}
    public enum eMETRIC{NONE, n, u, m, K, M, G;public static String[] ToStrings() {return Enums.ToStrings(values());}}
    public enum eLOGIC_OPERATOR{NOT_SELECTED, INVERT, AND, OR, END;public static String[] ToStrings() {return Enums.ToStrings(values());}}

    public enum eMATH_SYMBOL
    {
        // Code values must match to index
        NOT_SELECTED(0, "NOT_SELECTED"),
        EQUAL_TO(1, "=="),
        NOT_EQUAL_TO(2, "!="),
        LESS_THAN_EQUAL_TO(3, "<="),
        GREATER_THAN_EQUAL_TO(4, ">="),
        LESS_THAN(5, "<"),
        GREATER_THAN(6, ">"),;

        public final Integer Code;
        public final String Detail;

        // Maps for getting enum
        ////////////////////////
        private static final Map<Integer, eMATH_SYMBOL> vCODES = new HashMap<>();
        private static final Map<Integer, String> vDETAILS = new HashMap<>();
        /**
         * Runs after every constant has been constructed, so values() is complete here; a repeated
         * code would overwrite the earlier map entries.
         */
        static
        {
            for (eMATH_SYMBOL symbol : values())
            {
                vCODES.put(symbol.Code, symbol);
                vDETAILS.put(symbol.Code, symbol.Detail);
            }
        }

        // Constructors
        ////////////////////////
        eMATH_SYMBOL(Integer code, String detail)
        {
            Code = code;
            Detail = detail;
        }

        public static eMATH_SYMBOL getEnum(int code)
        {
            // Returns null for a code with no constant, for example getEnum(7).
            return vCODES.get(code);
        }
        /**
         * Scans the detail texts one by one, so "<=" finds key 3 and returns LESS_THAN_EQUAL_TO;
         * text that Utils.IsStringValid rejects, or that matches nothing, gives NOT_SELECTED
         * instead of null.
         */
        public static eMATH_SYMBOL getEnum(String detail)
        {
            if (Utils.IsStringValid(detail))
            {
                for (Map.Entry<Integer, String> pair : vDETAILS.entrySet())
                {
                    if (pair.getValue().equals(detail)) return vCODES.get(pair.getKey());
                }
            }
            return eMATH_SYMBOL.NOT_SELECTED;
        }
        /**
         * Returns null for an unknown code.
         */
        public static String getDetail(int code) {return vDETAILS.get(code);}
        /**
         * Keeps declaration order, so entry 0 is "NOT_SELECTED" and entry 1 is "==".
         */
        public static String[] DetailToStrings()
        {
            eMATH_SYMBOL[] symbols = values();
            String[] details = new String[symbols.length];
            for (int i = 0; i < symbols.length; i++) details[i] = symbols[i].Detail;
            return details;
        }
        public static String[] ToStrings() {return Enums.ToStrings(values());}
    }
    public enum eStatus
    {
        // Code convention:
        // - Error code must be negative integer
        UART_FAILURE(-2, "Failure during UART operation."),
        FAILURE(-1, "Failure"),
        SUCCESS(0, "Success"),;

        public final int Code;
        public String Detail;
        /**
         * Each enum constant is a single shared instance, so a result stored here is seen by every
         * holder of that constant until it is read.
         */
        private Object vResult = null;
        /**
         * Clears the stored result after reading, so each stored result is handed out once; a
         * second call returns null.
         */
        public Object GetResult() {Object tvr = vResult; vResult = null; return tvr;}
        /**
         * With toKeep true it only reads the result and leaves it stored.
         */
        public Object GetResult(boolean toKeep) {if (toKeep) return vResult; else return GetResult();}
        public void SetResult(Object result) {vResult = result;}
        /**
         * Stores the result on the shared constant and returns that same constant, so the caller
         * can return status and payload together.
         */
        public static eStatus getTheStatusWithResult(eStatus the_status, Object result) {the_status.SetResult(result); return the_status;}
        public String Code2String() {return Integer.toString(Code);}

        // Maps for getting enum
        ////////////////////////
        private static final HashMap<Integer, eStatus> vCODES = new HashMap<>();
        private static final HashMap<Integer, String> vDETAILS = new HashMap<>();
        /**
         * Copies each Detail once at class initialization, so later edits to Detail do not change
         * what getDetail returns.
         */
        static
        {
            for (eStatus err : values())
            {
                vCODES.put(err.Code, err);
                vDETAILS.put(err.Code, err.Detail);
            }
        }

        // Constructors
        ////////////////////////
        eStatus(int code, String detail)
        {
            Code = code;
            Detail = detail;
        }

        public static eStatus  getEnum(int code) {return vCODES.get(code);}
        public static String getDetail(int code) {return vDETAILS.get(code);}
        /**
         * Appends to the shared Detail and keeps it, so two calls adding "x" to FAILURE leave
         * "Failurexx" for every later user.
         */
        public static eStatus getTheStatusWithMoreDetails(eStatus the_status, String more_details) {the_status.Detail += more_details; return the_status;}
        private static eStatus vGetTheStatusWithNewDetails(eStatus the_status, String new_details) {the_status.Detail = new_details; return the_status;}
        /**
         * Replaces the shared Detail outright rather than appending to it.
         */
        public static eStatus getTheStatusWithDetails(eStatus the_status, String details) {return vGetTheStatusWithNewDetails(the_status, details);}
    }

    public enum eSwitch{ON, OFF; public static String[] ToStrings() {return Enums.ToStrings(values());}}
    /**
     * toStringArray is an alias that returns the same result as ToStrings.
     */
    public enum eLogic{True, False; public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum ePolarity{Signed, Unsigned; public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eUnitTemp{deg_C, deg_F; public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eUnitVolt{Volts, mVolts; public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eUnitCurrent {Amps, mAmps, uAmps, nAmps; public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eUnitFrequency{ MHz, KHz, Hz;  public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eBaudRate{bps;  public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    public enum eTimePeriod{MilliSeconds, Seconds, Minutes, Hours;  public static String[] ToStrings() {return Enums.ToStrings(values());} public static String[] toStringArray() {return ToStrings();}}
    ////////////////////////


    // Enum utilities
    public static <T> String[] ToStrings(T[] enum_values)
    {
        // Uses each element's toString(), so an enum gives its constant names; an empty array
        // gives an empty result.
        String[] enum_strings = new String[enum_values.length];
        for (int i = 0; i < enum_values.length; i++) enum_strings[i] = enum_values[i].toString();
        return enum_strings;
    }
    public static <K extends Enum<K>, V> List<V> MapToValueListByEnumOrder(Map<K, V> map, K[] about_these_keys)
    {
        List<V> ordered_list = new ArrayList<>();

        // A key array that Utils.IsArrayValid accepts sets the order, and keys missing from the
        // map add null. Otherwise the map's keys are copied into an EnumSet, which iterates in
        // declaration order. When neither check passes, the list is empty.
        if (Utils.IsArrayValid(about_these_keys)) {for (int i = 0; i < about_these_keys.length; i++) {ordered_list.add(map.get(about_these_keys[i]));}}
        else if (Utils.IsMapValid(map)){for (K enum_key : EnumSet.copyOf(map.keySet())) {ordered_list.add(map.get(enum_key));}}

        return ordered_list;
    }
    public static <K extends Enum<K>, V> V[] MapToValueArrayByEnumOrder(Map<K, V> map, K[] about_these_keys, Class<V> value_type)
    {
        List<V> ordered_list = MapToValueListByEnumOrder(map, about_these_keys);
        // Java cannot create a generic array directly, so value_type supplies the runtime class
        // for an array of exactly the list's size.
        V[] value_array = (V[]) Array.newInstance(value_type, ordered_list.size());
        return ordered_list.toArray(value_array);
    }

    public static double GetMetricCoef(String metric_unit, String base_unit)
    {
        // Value means acquired value to convert to base unit
        // Return value is coefficient to acquired value to match base unit's range
        double coef = 1;
        // The base unit is used as a regex split pattern: "mV" split on "V" gives ["m"], so coef
        // is 0.001. Plain "V" splits to an empty array and keeps coef at 1.
        String[] metric = metric_unit.split(base_unit);
        if (metric.length > 0)
        {
            // Matching is case-sensitive, so "KHz" with base "Hz" gives 1000, while "kHz" matches
            // nothing and stays at 1.
            if      (metric[0].equals(eMETRIC.n.toString())) coef = (1/1000000000.0);
            else if (metric[0].equals(eMETRIC.u.toString())) coef = (1/1000000.0);
            else if (metric[0].equals(eMETRIC.m.toString())) coef = (1/1000.0);
            else if (metric[0].equals(eMETRIC.K.toString())) coef = 1000.0;
            else if (metric[0].equals(eMETRIC.M.toString())) coef = (1000000.0);
            else if (metric[0].equals(eMETRIC.G.toString())) coef = (1000000000.0);
        }
        return coef;
    }
}
