/*
 * Produces simulated ADC data so the evaluation GUI can run without hardware. The ReadAllSignals
 * methods return integer codes for each signal index, built from a nominal value plus bounded
 * random noise, scaled and sign-extended to the requested bit width. getSamples fills a byte
 * buffer with groups of little-endian samples, but only while the command simulator reports an
 * ongoing capture in All mode. startMonitoring and stopMonitoring do nothing and return null.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;

import java.util.ArrayList;
import java.util.Random;

public class PolarFireEvalSim extends DeviceEvalSim {

    /**
     * Recomputed as the ceiling of numBits / 8 on every ReadAllSignals call; for example, 14 bits
     * gives 2 bytes.
     */
    int numBytesPerSample = 2;
    boolean isSigned = true;

    /**
     * Width used for sign extension in simCode; each ReadAllSignals call overwrites it from the
     * NumBits message.
     */
    int numBits = 14;

    /**
     * Three parallel tables indexed by signal, each with 16 entries; simCode indexes all of them
     * with a modulo over SIM_NOMINAL's length, so they must stay the same length.
     */
    static final double[] SIM_NOMINAL = {1.0, 1.0, 2.5, 1.8, 1.2, 1.5, 2.5, 10, 2.5, 1.25, 1.2, 0.6, 2.5, 5.0, 3.3, 2.0};
    static final double[] SIM_RANGE = {0.03, 0.03, 0.075, 0.054, 0.036, 0.045, 0.075, 1.0, 0.075, 0.0375, 0.036, 0.018, 0.075,  0.150, 0.099, 0.5};
    static final double[] SIM_GAIN  = {1.0, 1.0, 2.0, 1.0, 1.0, 1.0, 2.0, 128.2051282051282, 2.0, 1.0, 1.0, 1.0, 2.0,  3.0, 2.0, 51.036031438195366};
    /**
     * Halves each range, so the noise stays within plus or minus half of SIM_RANGE around the
     * nominal value.
     */
    static final double SIM_SPREAD = 0.5;

    final Random simRand = new Random();

    int simCode(int idx) {
        int sigIdx = idx % SIM_NOMINAL.length;
        // Example for idx 2: the nominal value is 2.5 and the range 0.075, so the value lands
        // between 2.4625 and 2.5375. An idx of 18 wraps around to signal 2.
        double value = SIM_NOMINAL[sigIdx] + ((simRand.nextDouble() *  2) - 1) * SIM_RANGE[sigIdx] * SIM_SPREAD;
        // At exactly nominal, idx 2 gives 2.5 / 2.0 / 2.5 * 8192 = 4096, and idx 0 gives 1.0 / 2.5
        // * 8192 = 3276.8, which rounds to 3277.
        int tv = (int)Math.round(value / SIM_GAIN[sigIdx] / 2.5 * 8192.);
        // sign-extend the code to numBits
        return tv << (Integer.SIZE - numBits) >> (Integer.SIZE - numBits);
    }

    /**
     * Returned directly by PolarFireEval in simulation mode, so the caller receives null.
     */
    public Object startMonitoring(Object in) {
        return null;
    }

    public Object stopMonitoring(Object in) {
        return null;
    }

    /**
     * Returns rndCnt * sigCnt codes in round-major order, with the signal index restarting at 0
     * each round; a zero count gives an empty list. The NumBits value must unbox to an int.
     */
    public ArrayList<Integer> ReadAllSignalsSingleTime(int rndCnt, int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval) {
        ArrayList<Integer> rv = new ArrayList<>();
        numBits = (int)NumBits.Data.getValue();
        numBytesPerSample = (numBits + 8 - 1) / 8;
        for (int jj = 0; jj < rndCnt; jj++) {
            for (int ii = 0; ii < sigCnt; ii++) {
                rv.add(simCode(ii));
            }
        }
        return rv;
    }

    public ArrayList<Integer> ReadAllSignalsSingleTime(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval) {
        ArrayList<Integer> rv = new ArrayList<>();
        numBits = (int)NumBits.Data.getValue();
        numBytesPerSample = (numBits + 8 - 1) / 8;
        for (int ii = 0; ii < sigCnt; ii++) {
            rv.add(simCode(ii));
        }
        return rv;
    }

    /**
     * Always simulates exactly two rounds of all signals.
     */
    public ArrayList<Integer> ReadAllSignalsRealTimeExt(int sigCnt, ParameterMessage NumBits, MCUCommBase va41620_comm, DeviceEval myEval) {
        return ReadAllSignalsSingleTime(2, sigCnt, NumBits, va41620_comm, myEval);
    }

    @Override
    public Enums.eStatus getSamples(String name, Object mode, ParameterMessage[] param_msgs, ArrayList<Byte> bufList) {
        // Outside an ongoing capture, or when mode is not a String, the method falls through to
        // FAILURE; a null mode defaults to All.
        if (commandSim != null && commandSim.isCaptureOngoing) {
            if (null == mode) {
                mode = CommonDefs.eSampleReadMode.All.toString();
            }
            if (mode instanceof String) {
                commandSim.sampleReadMode = CommonDefs.eSampleReadMode.valueOf((String) mode);
                if (commandSim.sampleReadMode == null) {
                    return Enums.eStatus.FAILURE;
                }
                if (param_msgs != null) {
                    for (int ii = 0; ii < param_msgs.length; ii++) {
                        // A SampleWidthInBits message overrides the simulator's bit width only
                        // when its value is an Integer.
                        if (param_msgs[ii].Name.equals("SampleWidthInBits")) {
                            Object val = param_msgs[ii].Data.getValue();
                            if (val instanceof Integer) {
                                commandSim.sampleBitWidth = (Integer) val;
                            }
                        }
                    }
                }

                // Ceiling division: 14 bits gives 2 bytes, and a width of 0 gives 0 bytes, which
                // produces no samples and returns FAILURE.
                int byteWidth = (commandSim.sampleBitWidth + 8 - 1) / 8;
                if (byteWidth > 0) {
                    // Half of the full code range shared across the group: with 14 bits and a
                    // group size of 12 this is 8192 / 12 = 682.
                    int targetCode = 1 << (commandSim.sampleBitWidth-1);
                    targetCode = targetCode / commandSim.groupSize;
                    int simV;
                    if (null != commandSim.sampleReadMode) switch (commandSim.sampleReadMode) {
                        case All: {
                                //Continuous mode
                                long cTimeMSec = System.currentTimeMillis();
                                int readyToRead = 1;
                                // The first call emits one set and records the time. Later calls
                                // emit sampleRate times the elapsed seconds, with at least one
                                // set; for example, a rate of 3 over 2000 ms gives 6 sets.
                                if (commandSim.currTimeInMillSec > 0) {
                                    long cTimeDiff = cTimeMSec - commandSim.currTimeInMillSec;
                                    commandSim.currTimeInMillSec = cTimeMSec;
                                    readyToRead = (int) (commandSim.sampleRate * (double) cTimeDiff / 1000.0);
                                } else {
                                    commandSim.currTimeInMillSec = System.currentTimeMillis();
                                }
                                readyToRead = readyToRead < 1 ? 1 : readyToRead;
                                for (int ii = 0; ii < readyToRead; ii++) {
                                    //Single read
                                    for (int gi = 0; gi < commandSim.groupSize; gi++) {
                                        // Channel gi is offset by 4.2 * targetCode * gi plus noise
                                        // from 0 to 127; for gi 11 this is about 31508 to 31635,
                                        // which still fits in two bytes.
                                        simV = (int) (4.2 * (double) targetCode * (double) gi + commandSim.rand.nextInt(128));
                                        for (int jj = 0; jj < byteWidth; jj++) {
                                            // Bytes are written least significant first.
                                            bufList.add((byte) ((simV >> (8 * jj)) & 0xff));
                                        }
                                    }
                                }
                                // Only All mode produces data; any other read mode ends in
                                // FAILURE.
                                return Enums.eStatus.SUCCESS;
                        }
                    }
                }
            }
        }
        return Enums.eStatus.FAILURE;
    }

    public PolarFireEvalSim(IFFeatureControl fCtrl, IFPinControl pCtrl, IFRegisterControl regCtrl, DeviceEval eval) {
        super(fCtrl, pCtrl, regCtrl, eval);
        // Set after the base constructor so that getSamples emits 12 samples per group.
        commandSim.groupSize  = 12;
    }

}
