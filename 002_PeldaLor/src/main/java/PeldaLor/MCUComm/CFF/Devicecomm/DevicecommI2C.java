/*
 * Describes the I2C link of this MCU: its mode codes, the named modes it reports as supported, and
 * a count of one I2C bus; construction only forwards an optional 7-bit slave address to I2CBase.
 */
package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

public class DevicecommI2C extends I2CBase {
    public DevicecommI2C(Byte slave_addr_7bit) {
        super(slave_addr_7bit);
    }

    public DevicecommI2C () {
        super();
    }

    /**
     * The masks split a mode byte into three fields: bits 0 to 1 pick single or multi-random
     * access, bits 2 to 6 pick a device protocol, and bit 7 ignores missing ACKs; for 0x81, 0x81 &
     * 0x3 is 1, I2C_MULTI_RANDOM, with the ignore bit set.
     */
    public enum eMode {
        I2C_SINGLE(0x0),
        I2C_MULTI_RANDOM(0x1),
        I2C_MASK(0x3),
        DUT_I2C_PROTOCOL_MASK(0x7c),
        I2C_IGNORE_NO_ACK_DETECTION(0x80),
        UNKNOWN(0xFF)
        ;

        private final int vCODE;
        eMode(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    public static class Config {

    }

    public static class State {

    }

    public static class Mode {
        public static final String I2C_SINGLE = eMode.I2C_SINGLE.toString();
        public static final String I2C_MULTI_RANDOM = eMode.I2C_MULTI_RANDOM.toString();
        public static final String DEVICE_RH_EEPROM = eMode.DUT_I2C_PROTOCOL_MASK.toString();
    }


    /**
     * Keys are the enum names held in Mode and values are boxed int codes; the getters return this
     * one static map itself, so a change made through either is seen by every instance.
     */
    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>() {
        {
            put(Mode.I2C_SINGLE, eMode.I2C_SINGLE.GetCode());
            put(Mode.I2C_MULTI_RANDOM, eMode.I2C_MULTI_RANDOM.GetCode());
            put(Mode.DEVICE_RH_EEPROM, eMode.DUT_I2C_PROTOCOL_MASK.GetCode());
        }
    };

    /* ********************************************************************
     *                    [Private] Local Variables
     **********************************************************************/
    private static final int vTOTAL_I2C_NUM = 1;

    public static final HashMap<String, Object> GetSupportedFeatures() {return vSupportedFeatures;}
    @Override
    public int getTotalI2CNum() {
        return vTOTAL_I2C_NUM;
    }

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return GetSupportedFeatures();}
}
