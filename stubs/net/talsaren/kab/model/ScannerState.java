// Stands in for ScannerState of the net.talsaren.kab BLE library (no registry serves it).
package net.talsaren.kab.model;

/**
 * The state of the BLE scanner: {@link #Idle}, {@link #Scanning}, {@link ScannerError} (the scan
 * failed with an android ScanCallback error code) or {@link ScannerException} (starting the scan
 * threw). A closed set: the constructor is private to the nested states. Idle and Scanning are
 * single values, read as {@code ScannerState.Idle} and tested as {@code is ScannerState.Idle}.
 */
public abstract class ScannerState {
    public static final Idle Idle = new Idle();
    public static final Scanning Scanning = new Scanning();

    private ScannerState() {
    }

    public boolean isScanning() {
        return this instanceof Scanning;
    }

    public static final class Idle extends ScannerState {
        private Idle() {
        }

        @Override
        public String toString() {
            return "Idle";
        }
    }

    public static final class Scanning extends ScannerState {
        private Scanning() {
        }

        @Override
        public String toString() {
            return "Scanning";
        }
    }

    public static final class ScannerError extends ScannerState {
        private final int errorId;

        public ScannerError(int errorId) {
            this.errorId = errorId;
        }

        public int getErrorId() {
            return errorId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ScannerError && ((ScannerError) o).errorId == errorId;
        }

        @Override
        public int hashCode() {
            return errorId;
        }

        @Override
        public String toString() {
            return "ScannerError(" + errorId + ")";
        }
    }

    public static final class ScannerException extends ScannerState {
        private final Throwable exception;

        public ScannerException(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "ScannerException(" + exception + ")";
        }
    }
}
