/*
 * Describes the SPI link of this MCU: its mode codes, the modes reported as supported, and a count
 * of one SPI bus, exposed through the SPIBase overrides.
 */
package PeldaLor.MCUComm.CFF.Devicecomm;

import PeldaLor.DeviceInterface.SPIBase;

import java.util.HashMap;

public class DevicecommSPI extends SPIBase {
    /**
     * SPI_MASK 0x3 covers bits 0 to 1, which select single or multi-random access, and
     * DUT_PROTOCOL_MASK 0x7c covers bits 2 to 6.
     */
    public enum eMode {
        SPI_SINGLE(0x0),
        SPI_MULTI_RANDOM(0x1),
        SPI_MASK(0x3),
        DUT_PROTOCOL_MASK(0x7c),
        UNKNOWN(0xFF);

        private final int vCODE;
        eMode(int code) {this.vCODE = code;}
        public int GetCode() {return this.vCODE;}
    }

    public static class Config {

    }

    public static class State {

    }

    public static class Mode {
        public static final String SPI_SINGLE = eMode.SPI_SINGLE.toString();
        public static final String SPI_MULTI_RANDOM = eMode.SPI_MULTI_RANDOM.toString();
    }

    /**
     * Only SPI_SINGLE is listed, so SPI_MULTI_RANDOM has a name in Mode but is not reported as
     * supported; the getters hand out this shared static map itself.
     */
    private final static HashMap<String, Object> vSupportedFeatures = new HashMap<String, Object>() {
        {
            put(Mode.SPI_SINGLE, eMode.SPI_SINGLE.GetCode());
        }
    };

    /* ********************************************************************
     *                    [Private] Local Variables
     **********************************************************************/
    private static final int    vTOTAL_SPI_NUM = 1;

    public static final HashMap<String, Object> GetSupportedFeatures() {return vSupportedFeatures;}
    @Override
    public int getTotalSPINum () {return vTOTAL_SPI_NUM;}

    @Override
    public HashMap<String, Object> getSupportedFeatures() {return GetSupportedFeatures();}

}
