package PeldaLor.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers shared by the links: waiting, validity checks, bit shifting and conversions.
 */
public class Utils
{
    /**
     * Sleeps for the given milliseconds; an interrupt ends the wait early.
     */
    public static void Wait(long ms)
    {
        try {Thread.sleep(ms);}
        catch (InterruptedException ex) {Thread.currentThread().interrupt();}
    }

    /**
     * Non-null and non-empty; the text is not trimmed, so a blank separator stays valid.
     */
    public static boolean IsStringValid(String s) {return (s != null) && !s.isEmpty();}

    /**
     * Non-null and non-empty. Null elements are allowed, e.g. a profile's feature array [null, ADC, null].
     */
    public static boolean IsArrayValid(Object[] a) {return (a != null) && (a.length > 0);}

    public static boolean IsMapValid(Map<?, ?> m) {return (m != null) && !m.isEmpty();}

    public static boolean IsListValid(List<?> l) {return (l != null) && !l.isEmpty();}

    /**
     * A new array with the elements in reverse order.
     */
    public static <T> T[] ReverseOrder(T[] a)
    {
        T[] reversed = a.clone();
        for (int i = 0; i < a.length; i++) reversed[i] = a[a.length - 1 - i];
        return reversed;
    }

    /**
     * Shifts data as a little-endian bit vector (byte 0 is least significant): a positive count moves
     * bits up, a negative one down. Vacated bits are zero, bits past either end are dropped, and the
     * length stays the same.
     */
    public static byte[] ShiftBits(byte[] data, int bits)
    {
        int total = data.length * 8;
        byte[] shifted = new byte[data.length];
        for (int k = 0; k < total; k++)
        {
            int src = k - bits;
            if (src < 0 || src >= total) continue;
            if (((data[src >> 3] >> (src & 7)) & 1) != 0) shifted[k >> 3] |= (byte)(1 << (k & 7));
        }
        return shifted;
    }

    public static class Convert
    {
        public static byte[] ByteListToArray(ArrayList<Byte> list) {return ByteListToArray(list, 0, list.size());}

        /**
         * count bytes from start.
         */
        public static byte[] ByteListToArray(ArrayList<Byte> list, int start, int count)
        {
            byte[] bytes = new byte[count];
            for (int i = 0; i < count; i++) bytes[i] = list.get(start + i);
            return bytes;
        }

        /**
         * count chars from start, each taken as its low 8 bits.
         */
        public static byte[] CharacterListTobytes(ArrayList<Character> list, int start, int count)
        {
            byte[] bytes = new byte[count];
            for (int i = 0; i < count; i++) bytes[i] = (byte)(char)list.get(start + i);
            return bytes;
        }

        public static byte[] BytesTobytes(Byte[] boxed)
        {
            byte[] bytes = new byte[boxed.length];
            for (int i = 0; i < boxed.length; i++) bytes[i] = boxed[i];
            return bytes;
        }
    }
}
