/*
 * Checks Utils.ShiftBits, which shifts a byte array as one little-endian number kept to its width,
 * and Utils.Convert.ByteListToArray.
 */
package PeldaLor.Common;

import static PeldaLor.FakeSerialPort.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class UtilsTest
{
    @Test
    void shiftBitsMovesBitsAcrossBytesAndDropsThoseShiftedOut()
    {
        // Byte 0 is the low byte: 0x03FF shifted left by 3 is 0x1FF8, stored as F8 1F.
        assertArrayEquals(bytes(0xF8, 0x1F), Utils.ShiftBits(bytes(0xFF, 0x03), 3));
        assertArrayEquals(bytes(0xFF, 0x03), Utils.ShiftBits(bytes(0xF8, 0x1F), -3));
        // 0xFF01 shifted by 15 keeps only bit 0, now at bit 15: 0x8000.
        assertArrayEquals(bytes(0x00, 0x80), Utils.ShiftBits(bytes(0x01, 0xFF), 15));
        assertArrayEquals(bytes(0xFF, 0x00), Utils.ShiftBits(bytes(0x00, 0xFF), -8));
    }

    @Test
    void byteListToArrayTakesACountFromTheStart()
    {
        ArrayList<Byte> list = new ArrayList<>(Arrays.asList((byte)1, (byte)2, (byte)3, (byte)4));

        // Start index 1, count 2.
        assertArrayEquals(bytes(2, 3), Utils.Convert.ByteListToArray(list, 1, 2));
    }
}
