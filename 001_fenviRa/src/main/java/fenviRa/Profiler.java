package fenviRa;

/**
 * Debug-only placeholder: GlobalSettings creates one only in the Debug2 run mode, and it records
 * nothing.
 */
public class Profiler {

    public Profiler() {
    }
}
