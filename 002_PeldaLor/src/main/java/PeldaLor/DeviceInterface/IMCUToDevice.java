package PeldaLor.DeviceInterface;

import java.util.HashMap;

/**
 * The MCU-side link to a device bus (GPIO, I2C, SPI).
 */
public interface IMCUToDevice
{
    /**
     * Feature name to code, e.g. "I2C_SINGLE" to 0.
     */
    HashMap<String, Object> getSupportedFeatures();
}
