package PeldaLor.DeviceInterface;

/**
 * Base of the SPI bus links.
 */
public abstract class SPIBase implements IMCUToDevice
{
    public abstract int getTotalSPINum();
}
