package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.IMCUToDevice;

import java.util.HashMap;

/**
 * GPIO bus of a CFF board. Pin states travel as one byte a pin: Low 0, High 1.
 */
public class DevicecommGPIO implements IMCUToDevice {
    public enum eMode {
        LOW(0x0),
        HIGH(0x1);

        private final int vCODE;
        eMode(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>() {
        {
            put("Low", eMode.LOW.GetCode());
            put("High", eMode.HIGH.GetCode());
        }
    };

    public static final HashMap<String, Object> GetSupportedFeatures() {return vSupportedFeatures;}

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return GetSupportedFeatures();}
}
