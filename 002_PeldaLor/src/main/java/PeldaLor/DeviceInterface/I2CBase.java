package PeldaLor.DeviceInterface;

/**
 * Base of the I2C bus links; it keeps the optional 7-bit target address.
 */
public abstract class I2CBase implements IMCUToDevice
{
    protected Byte tSlaveAddr7bit;

    public I2CBase(Byte slave_addr_7bit) {tSlaveAddr7bit = slave_addr_7bit;}

    public I2CBase() {this(null);}

    public abstract int getTotalI2CNum();
}
