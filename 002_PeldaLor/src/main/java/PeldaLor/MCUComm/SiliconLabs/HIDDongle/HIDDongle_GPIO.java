package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.DeviceInterface.IMCUToDevice;

import java.util.HashMap;

/**
 * GPIO ports P1 and P2 of the HID dongle. Pin states travel as one byte a pin: Low 0, High 1.
 * "WeakPullupEnabled" is the GPIO_WEAK_PUDIS value that leaves the weak pull-ups on.
 */
public class HIDDongle_GPIO implements IMCUToDevice
{
    public enum eMode
    {
        LOW(0x0),
        HIGH(0x1),
        WEAK_PULLUP_ENABLED(0x0);

        private final int vCODE;
        eMode(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>()
    {
        {
            put("Low", eMode.LOW.GetCode());
            put("High", eMode.HIGH.GetCode());
            put("WeakPullupEnabled", eMode.WEAK_PULLUP_ENABLED.GetCode());
        }
    };

    public static final HashMap<String, Object> GetSupportedFeatures() {return vSupportedFeatures;}

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return GetSupportedFeatures();}
}
