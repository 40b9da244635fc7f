package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

/**
 * I2C bus of the HID dongle. "I2C.RepeatedStart" is the I2C_READ_START_TYPE value that reads with a
 * repeated start (0 reads after a stop and a new start).
 */
public class HIDDongle_I2C extends I2CBase
{
    public enum eReadStartType
    {
        REPEATED_START(0x1);

        private final int vCODE;
        eReadStartType(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    public HIDDongle_I2C() {super();}

    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {
        {
            put("I2C.RepeatedStart", eReadStartType.REPEATED_START.GetCode());
        }
    };

    private static final int vTOTAL_I2C_NUM = 1;

    public static final HashMap<String, Object> GetSupportedFeatures() {return vSupportedFeatures;}

    @Override
    public int getTotalI2CNum() {return vTOTAL_I2C_NUM;}

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return GetSupportedFeatures();}
}
