/*
 * Simulates the ISL7x108 BMS evaluation hardware so the rest of the program can run without a
 * board. Measurement reads return a ramp shifted by fakeMes. Signal reads build sign-extended
 * patterns from a seed that grows once per round and is reset by startMonitoring. getSamples fills
 * a capture buffer with per-channel ramps plus noise while the shared commandSim shows a capture
 * in progress. Register access goes through SingleDevRegisterSim, which uses the register image of
 * the first mapped device.
 */
package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.ArrayList;
import java.util.Map;

public class ISL7x108BMSSim extends DeviceEvalSim {
    /**
     * Recomputed on each signal read as the bytes needed for numBits; for example, 14 bits need 2
     * bytes.
     */
    int numBytesPerSample = 2;
    boolean isSigned = true;
    int numBits=14;
    int seed=0;

    public Object startMonitoring(Object in){
        seed=0;
        return Enums.eStatus.SUCCESS;
    }
    public Object stopMonitoring(Object in){
        return Enums.eStatus.SUCCESS;
    }
    /**
     * Offset added to every measurement. It steps 0, 1, … 10 and then wraps back to 0, so each
     * call returns a shifted ramp.
     */
    double fakeMes=0.0;
    /**
     * An enabled flag (value > 0) gives its index plus fakeMes, and a disabled flag gives NaN;
     * flags [1,0,1] with fakeMes=3 give [3.0, NaN, 5.0]. A null or empty array returns null, but
     * the offset still advances.
     */
    public double[] readInstrumentMeasurement( int[] iflag ) {
        double rd[]=null;
        if ( iflag != null && iflag.length > 0 ) {
            rd = new double[iflag.length];
            for ( int ii=0; ii < iflag.length; ii++ ) {
                rd[ii] = (iflag[ii]>0) ? ((double)ii+fakeMes):Double.NaN;
            }
        }
        fakeMes = ((fakeMes+1.0)>10.0) ? 0.0 : (fakeMes+1.0);
        return rd;
    }
    /**
     * Returns rndCnt rounds of sigCnt values in round order. Channel ii is seed+8*ii narrowed to
     * numBits, and seed grows by one per round so successive reads differ. Monitoring on myEval is
     * stopped before returning.
     */
    public ArrayList<Integer> ReadAllSignalsSingleTime(int rndCnt, int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval){
        ArrayList<Integer> rv = new ArrayList<>();
        numBits = (int)NumBits.Data.getValue();
        numBytesPerSample = (numBits+7)/8;
        for ( int jj=0; jj<rndCnt; jj++) {
            for ( int ii=0; ii<sigCnt; ii++ ) {
                int tv = seed+ii*8;
                // Shifting left and then arithmetically right sign-extends the low numBits bits:
                // with 14 bits, 8192 (bit 13 set) becomes -8192, while 100 stays 100.
                tv = (tv << (32-numBits)) >> (32-numBits);
                rv.add(tv);
            }
            seed++;
        }
        myEval.stopMonitoring(null);
        return rv;
    }
    public ArrayList<Integer> ReadAllSignalsSingleTime(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval){
        ArrayList<Integer> rv = new ArrayList<>();
        numBits = (int)NumBits.Data.getValue();
        numBytesPerSample = (numBits+7)/8;
        for ( int ii=0; ii<sigCnt; ii++ ) {
            int tv = seed+ii*8;
            tv = (tv << (32-numBits)) >> (32-numBits);
            rv.add(tv);
        }
        seed++;
        myEval.stopMonitoring(null);
        return rv;
    }
    public ArrayList<Integer> ReadAllSignalsRealTimeExt(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval){
        // Always delivers two rounds, so the list holds 2*sigCnt values.
        return ReadAllSignalsSingleTime(2, sigCnt, NumBits,  va41620_comm, myEval);
    }
    /**
     * Only the All read mode produces data. Any other mode, or a call made while no capture is
     * running, returns FAILURE. Sample bytes are appended to the caller's bufList.
     */
    @Override
    public Enums.eStatus getSamples( String name, Object mode,  ParameterMessage param_msgs[], ArrayList<Byte> bufList) {
        if ( commandSim == null || !commandSim.isCaptureOngoing ) return Enums.eStatus.FAILURE;
        if ( mode == null ) {
            mode = CommonDefs.eSampleReadMode.All.toString();
        }
        if ( mode instanceof String ) {
            commandSim.sampleReadMode = CommonDefs.eSampleReadMode.valueOf((String) mode);
            if (commandSim.sampleReadMode == null ) return Enums.eStatus.FAILURE;
            // A SampleWidthInBits parameter with an Integer value replaces the width stored on
            // commandSim, and the new width stays in force for later calls.
            if ( param_msgs != null ) {
                for ( int ii=0; ii<param_msgs.length; ii++ ) {
                    if ( param_msgs[ii].Name.equals("SampleWidthInBits") ) {
                        Object val = param_msgs[ii].Data.getValue();
                        if ( val instanceof Integer )  {
                            commandSim.sampleBitWidth = (int) val;
                        }
                    }
                }
            }
            int byteWidth = (commandSim.sampleBitWidth+7)/8;
            if ( byteWidth > 0 ) {
                // Step between channel ramps: with 16-bit samples and groupSize 12, targetCode is
                // 32768/12 = 2730.
                int targetCode = (1 << (commandSim.sampleBitWidth-1));
                targetCode /= commandSim.groupSize;
                if (null != commandSim.sampleReadMode) switch (commandSim.sampleReadMode) {
                    case All:
                        long cTimeMSec = System.currentTimeMillis();
                        int readyToRead = 1;
                        if ( commandSim.currTimeInMillSec > 0 ) {
                            long cTimeDiff = cTimeMSec-commandSim.currTimeInMillSec;
                            commandSim.currTimeInMillSec = cTimeMSec;
                            // Frames owed since the previous call: at a sampleRate of 1000 and 250
                            // ms elapsed, this is 250. The first call only records the time.
                            readyToRead = (int)(commandSim.sampleRate*cTimeDiff/1000.0);
                        } else {
                            commandSim.currTimeInMillSec = System.currentTimeMillis();
                        }
                        // At least one frame per call, so a call within the same millisecond still
                        // returns data.
                        readyToRead = readyToRead<1?1:readyToRead;

                        for ( int ii=0; ii<readyToRead; ii++ ) {
                            for ( int gi=0; gi<commandSim.groupSize; gi++ ) {
                                int simV = (int)(4.2*(double)(targetCode)*gi+commandSim.rand.nextInt(128));
                                for ( int jj=0; jj<byteWidth; jj++ ) {
                                    // Written little-endian, keeping only the lowest byteWidth
                                    // bytes of simV.
                                    bufList.add( (byte)((simV>>(jj*8))&0xFF) );
                                }
                            }
                        }
                        return Enums.eStatus.SUCCESS;
                }
            }

        }
        return Enums.eStatus.FAILURE;
    }
    /**
     * Register simulator for a single device. The caller's device address is replaced by the first
     * key of the offset map, and addr is translated to a byte offset into that device's register
     * image.
     */
    public class SingleDevRegisterSim extends  DeviceEvalSim.RegisterSim {
        public SingleDevRegisterSim( Map<String, IFRegisterControl.IFDeviceDef> iFDevice_Map) {
            super(iFDevice_Map);
        }
        @Override
        public byte[] read( int deviceAddUnused, int addr, int numOfReg, int RegLenInBytes ) {
            int byteLen = numOfReg*RegLenInBytes;
            if ( byteLen<=0 || device_addr_to_offset_map == null || device_addr_to_offset_map.isEmpty() ) {
                return null;
            }
            deviceAddUnused = device_addr_to_offset_map.keySet().iterator().next();
            if ( device_addr_to_offset_map.get(deviceAddUnused) == null ||
                    device_addr_to_offset_map.get(deviceAddUnused).get(addr) == null ) {
                Util.dbgMsg("Read failed in SIM for devAddr:addr @" + deviceAddUnused + ":" + addr );
                return null;
            }
            Integer startAddr = device_addr_to_offset_map.get(deviceAddUnused).get(addr);
            if ( startAddr == null ) return null;
            // A read that runs past the end of the image is shortened to the bytes that remain.
            if ( startAddr+byteLen>device_to_register_map.get(deviceAddUnused).length ) {
                byteLen=device_to_register_map.get(deviceAddUnused).length-startAddr;
            }
            byte rb[] = new byte[byteLen];
            System.arraycopy(device_to_register_map.get(deviceAddUnused),startAddr,rb,0,byteLen);
            for ( int ii=0; ii<rb.length; ii++ ) {
                // Each copied byte has a random int added and is cut to 8 bits, so reads return
                // randomized bytes rather than the stored image.
                rb[ii] = (byte)((rb[ii]+rand.nextInt()) & 0xFF);
            }
            return rb;
        }
        @Override
        public int write( int deviceAddUnUsed, int addr, int numOfReg, int RegLenInBytes, byte[] buf) {
            if ( device_addr_to_offset_map == null || device_addr_to_offset_map.isEmpty() ) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            deviceAddUnUsed = device_addr_to_offset_map.keySet().iterator().next();
            int byteLen = numOfReg*RegLenInBytes;
            int startAddr = device_addr_to_offset_map.get(deviceAddUnUsed).get(addr);
            // Nothing is stored unless the write fits inside the image and buf holds exactly
            // numOfReg*RegLenInBytes bytes.
            if ( byteLen<0 || startAddr + byteLen>device_to_register_map.get(deviceAddUnUsed).length ||  byteLen != buf.length ) return CommonDefs.RETURN_VALUE.EXCEPTION;
            System.arraycopy(buf,0,device_to_register_map.get(deviceAddUnUsed),startAddr,byteLen);
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
    }

    public ISL7x108BMSSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval myEval){
        super(fCtrl, pCtrl, regCtrl, myEval);
        // Sets the number of channels per frame that getSamples generates.
        commandSim.groupSize=12;
        if ( regCtrl != null ) {
            registerSim = new SingleDevRegisterSim(regCtrl.getDeviceMap());
        }
    }

}
