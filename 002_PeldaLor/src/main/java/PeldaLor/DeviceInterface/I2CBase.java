package PeldaLor.DeviceInterface;

/**
 * Base of the I2C bus links.
 */
public abstract class I2CBase implements IMCUToDevice
{
    public I2CBase(Byte slave_addr_7bit) {}

    public I2CBase() {}

    public abstract int getTotalI2CNum();
}
