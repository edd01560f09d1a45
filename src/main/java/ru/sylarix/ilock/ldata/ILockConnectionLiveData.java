package ru.sylarix.ilock.ldata;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import ru.sylarix.ilock.device.ilock.Device;
import ru.sylarix.ilock.device.util.DeviceNote;

/**
 * The state of the link to the lock. It has no value until the first connection attempt.
 *
 * Every change is delivered to observers on the main thread in the order it was made, whichever
 * thread made it. Java, so that Kotlin callers can use the model's getters both as calls and as
 * properties.
 */
public class ILockConnectionLiveData extends LiveData<ILockConnectionLiveData.Model> {

    /**
     * A change of the current model.
     */
    public interface Change {
        @Nullable
        Model apply(@Nullable Model current);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private Model current;

    /**
     * The model as last changed; observers may not have seen it yet.
     */
    @Nullable
    public synchronized Model current() {
        return current;
    }

    /**
     * Applies [change] to the current model and hands the result to the observers.
     */
    public synchronized void change(@NonNull Change change) {
        final Model next = change.apply(current);
        current = next;
        mainHandler.post(() -> setValue(next));
    }

    /**
     * The note read from the connected lock, or null when it has none.
     */
    public void provideNote(@Nullable final DeviceNote note) {
        change(model -> model == null ? null : model.toBuilder().setDeviceNote(note).build());
    }

    /**
     * The note just written to the connected lock.
     */
    public void updateNote(@NonNull DeviceNote note) {
        provideNote(note);
    }

    /**
     * The admin password of the current session, after it was changed on the lock.
     */
    public void setPassword(@NonNull final String password) {
        change(model -> model == null ? null : model.toBuilder().setSessionPassword(password).build());
    }

    /**
     * Where the link stands, as the Bluetooth stack reports it.
     */
    public static final class State {

        private final int state;
        private final int status;

        public State(int state, int status) {
            this.state = state;
            this.status = status;
        }

        /**
         * One of {@link BluetoothProfile#STATE_DISCONNECTED}, {@link BluetoothProfile#STATE_CONNECTING},
         * {@link BluetoothProfile#STATE_CONNECTED}, {@link BluetoothProfile#STATE_DISCONNECTING}.
         */
        public int getState() {
            return state;
        }

        /**
         * The GATT status that came with the last change.
         */
        public int getStatus() {
            return status;
        }
    }

    public static final class Model {

        public static final int DEFAULT_MTU = 23;

        @Nullable
        private final Device device;
        @Nullable
        private final State state;
        private final boolean connectionInProgress;
        private final boolean connected;
        private final boolean secureConnectionEstablished;
        private final boolean inBootloader;
        /**
         * The negotiated MTU; the same value as {@link #getMtu()}, for the callers that spell it MTU.
         */
        public final int MTU;
        @Nullable
        private final String sessionPassword;
        @Nullable
        private final DeviceNote deviceNote;
        @Nullable
        private final String firmwareVersion;

        private Model(Builder b) {
            device = b.device;
            state = b.state;
            connectionInProgress = b.connectionInProgress;
            connected = b.connected;
            secureConnectionEstablished = b.secureConnectionEstablished;
            inBootloader = b.inBootloader;
            MTU = b.mtu;
            sessionPassword = b.sessionPassword;
            deviceNote = b.deviceNote;
            firmwareVersion = b.firmwareVersion;
        }

        @Nullable
        public Device getDevice() {
            return device;
        }

        @Nullable
        public State getState() {
            return state;
        }

        /**
         * The link is being opened: GATT connection, services, handshake.
         */
        public boolean isConnectionInProgress() {
            return connectionInProgress;
        }

        /**
         * The link is open and ready for jobs.
         */
        public boolean isConnected() {
            return connected;
        }

        /**
         * The link is open with an admin session: the lock accepted the password.
         */
        public boolean isSecureConnectionEstablished() {
            return connected && secureConnectionEstablished;
        }

        public boolean getSecuredSessionExists() {
            return isSecureConnectionEstablished();
        }

        /**
         * A link to [getDevice] existed and has ended.
         */
        public boolean isDisconnected() {
            return device != null && !connected && !connectionInProgress;
        }

        /**
         * True when no link is open or being opened.
         */
        public boolean connectionEndpoint() {
            return !connected && !connectionInProgress;
        }

        /**
         * The lock runs its bootloader instead of its main firmware.
         */
        public boolean getInBootloader() {
            return inBootloader;
        }

        public int getMtu() {
            return MTU;
        }

        @Nullable
        public String getSessionPassword() {
            return sessionPassword;
        }

        @Nullable
        public DeviceNote getDeviceNote() {
            return deviceNote;
        }

        @Nullable
        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        @NonNull
        public Builder toBuilder() {
            return new Builder(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "Model{device=" + device + ", state=" + (state == null ? null : state.state)
                    + ", inProgress=" + connectionInProgress + ", connected=" + connected
                    + ", secure=" + secureConnectionEstablished + ", inBootloader=" + inBootloader
                    + ", mtu=" + MTU + ", firmwareVersion=" + firmwareVersion + "}";
        }
    }

    public static final class Builder {

        private Device device;
        private State state;
        private boolean connectionInProgress;
        private boolean connected;
        private boolean secureConnectionEstablished;
        private boolean inBootloader;
        private int mtu = Model.DEFAULT_MTU;
        private String sessionPassword;
        private DeviceNote deviceNote;
        private String firmwareVersion;

        public Builder() {
        }

        private Builder(Model m) {
            device = m.device;
            state = m.state;
            connectionInProgress = m.connectionInProgress;
            connected = m.connected;
            secureConnectionEstablished = m.secureConnectionEstablished;
            inBootloader = m.inBootloader;
            mtu = m.MTU;
            sessionPassword = m.sessionPassword;
            deviceNote = m.deviceNote;
            firmwareVersion = m.firmwareVersion;
        }

        public Builder setDevice(@Nullable Device device) {
            this.device = device;
            return this;
        }

        public Builder setState(@Nullable State state) {
            this.state = state;
            return this;
        }

        public Builder setConnectionInProgress(boolean connectionInProgress) {
            this.connectionInProgress = connectionInProgress;
            return this;
        }

        public Builder setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        public Builder setSecureConnectionEstablished(boolean secureConnectionEstablished) {
            this.secureConnectionEstablished = secureConnectionEstablished;
            return this;
        }

        public Builder setInBootloader(boolean inBootloader) {
            this.inBootloader = inBootloader;
            return this;
        }

        public Builder setMtu(int mtu) {
            this.mtu = mtu;
            return this;
        }

        public Builder setSessionPassword(@Nullable String sessionPassword) {
            this.sessionPassword = sessionPassword;
            return this;
        }

        public Builder setDeviceNote(@Nullable DeviceNote deviceNote) {
            this.deviceNote = deviceNote;
            return this;
        }

        public Builder setFirmwareVersion(@Nullable String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        @NonNull
        public Model build() {
            return new Model(this);
        }
    }
}
