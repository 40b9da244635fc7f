package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.DeviceInterface.I2CBase;

import java.util.HashMap;

/**
 * I2C bus of a VA41620 board. The mode codes follow DevicecommI2C's layout: the target device's
 * protocol sits in bits 2-6 (DevicecommI2C.eMode.DUT_I2C_PROTOCOL_MASK), beside I2C_SINGLE (0) in
 * bits 0-1.
 */
public class VA41620_I2C extends I2CBase {
    public enum eMode {
        DEVICE_RH_EEPROM(0x1 << 2),
        DEVICE_ISL73849(0x2 << 2);

        private final int vCODE;
        eMode(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>() {
        {
            for (eMode mode : eMode.values()) put(mode.toString(), mode.GetCode());
        }
    };

    private static final int vTOTAL_I2C_NUM = 1;

    @Override
    public int getTotalI2CNum() {return vTOTAL_I2C_NUM;}

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return vSupportedFeatures;}
}
