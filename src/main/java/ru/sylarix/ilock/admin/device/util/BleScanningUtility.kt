/*
 * Picks which auto-connection strategy should run by combining the BLE scanner requirements, the
 * scanner screen state, a scheduled firmware update and the lock connection state. Any change in
 * those sources bumps a counter in a mediator LiveData and pushes it into a subject. The subject's
 * chain throttles the signals, computes a strategy code off the main thread and drops repeats. It
 * then hands the code to onStrategy on the main thread, which releases the current strategy object
 * before creating and activating its replacement.
 */
package ru.sylarix.ilock.admin.device.util

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.log.ILogger

class BleScanningUtility(
    private val bleScannerRequirements: IBLERequirementsLiveData,
    private val scannerViewModel: ScannerViewModel,
    private val iLockStateLiveData: ILockConnectionLiveData,
    private val systemUtils: SystemUtils,
    private val masterDeviceManager: MasterBleDeviceManager,
    lg: ILogger
) {

    // Emits a fresh counter value whenever any of its sources changes
    private class CounterMediatorLiveData() : MediatorLiveData<Long>() {
        /**
         * Starts at Long.MIN_VALUE, so the first incrementAndGet yields MIN_VALUE + 1; every later
         * change gets a strictly larger value, so no two signals are equal.
         */
        val counter = AtomicLong(Long.MIN_VALUE)
    }

    companion object {
        private const val SOC_LG = "Soc"

        /**
         * Plain int codes, so the chain can compare successive results with distinctUntilChanged.
         */
        private const val IDLE_STRATEGY = 0
        private const val CONNECTING_STRATEGY = 1
        private const val DFU_STRATEGY = 2
    }

    /**
     * A separate tagged logger instance, shared with every strategy created below.
     */
    private val logger = lg.newInstance().also{ it.setTag(SOC_LG) }

    private val signalSubject = PublishSubject.create<Long>()
    /**
     * throttleLast keeps only the newest counter value from each 300 ms window, so a burst of
     * source changes costs one strategy evaluation; the second distinctUntilChanged drops a result
     * equal to the previous one, so onStrategy runs only when the code actually changes.
     */
    private val signalDisposable: Disposable = signalSubject
        .observeOn(Schedulers.io())
        .throttleLast(300, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .concatMap {
            // Reads the current values of all sources at evaluation time rather than relying on
            // the counter value itself.
            Observable.just(getStrategy())
        }
        .toFlowable(BackpressureStrategy.LATEST)
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : DisposableSubscriber<Int?>(){
            override fun onNext(t: Int?) {
                t?.also{
                    onStrategy(it)
                }
            }

            override fun onError(t: Throwable?) {
                logger.e("Some error on strategy signal chain", t)
            }

            override fun onComplete() {
            }
        })

    private val mediatorLiveData = CounterMediatorLiveData()
        .also { mediator ->
            mediator.value = mediator.counter.incrementAndGet()
            mediator.addSource(bleScannerRequirements, RequirementsObserver(mediator))
            mediator.addSource(scannerViewModel.activeScreen, ActiveScreenObserver(mediator))
            mediator.addSource(scannerViewModel.activityResumed, ActivityResumedObserver(mediator))
            mediator.addSource(scannerViewModel.scheduledFirmwareUpdate, DfuTaskObserver(mediator))
            mediator.addSource(iLockStateLiveData, ConnectionObserver(mediator))
        }.also {
            // observeForever keeps the mediator active with no lifecycle owner, which keeps its
            // sources attached for the whole life of this object.
            it.observeForever { l ->
                signalSubject.onNext(l)
            }
        }

    /**
     * Created and activated during construction, so onStrategy always has a current instance to
     * release.
     */
    private var strategyInstance: AutoConnectionStrategy = idleStrategy()

    // A connection in progress always wins; DFU only when every condition holds, otherwise idle
    @Synchronized
    private fun getStrategy(): Int {
        // Missing requirements count as not met, while a missing connection state counts as a
        // consistent endpoint. For example, with no connection model yet, the DFU screen showing a
        // scheduled task, the activity resumed and requirements met, the result is DFU_STRATEGY.
        val requirementsAreOk = bleScannerRequirements.value?.scannerRequirementsAreMet() ?: false

        val activityResumed = scannerViewModel.activityResumed.value!!

        val dfuStateIsActive = scannerViewModel.activeScreen.value is ScannerViewModel.ActiveScreen.DFU
                && scannerViewModel.scheduledFirmwareUpdate.value != null

        val connectionState = iLockStateLiveData.value
        val connectionEndpointConsistent = connectionState?.connectionEndpoint() ?: true

        return when {
            // Checked first, so a connection in progress yields CONNECTING even when the activity
            // is paused.
            connectionState?.isConnectionInProgress() == true -> CONNECTING_STRATEGY
            !activityResumed || !requirementsAreOk || !dfuStateIsActive || !connectionEndpointConsistent -> IDLE_STRATEGY
            else -> DFU_STRATEGY
        }
    }

    private fun dfuStrategy() : AutoConnectionStrategy.StrategyDFUServiceConnection {
        return AutoConnectionStrategy.StrategyDFUServiceConnection(logger, bleScannerRequirements, scannerViewModel, systemUtils, masterDeviceManager, iLockStateLiveData).also {
            it.activate()
        }
    }

    private fun idleStrategy() : AutoConnectionStrategy.StrategyIdle {
        return AutoConnectionStrategy.StrategyIdle(bleScannerRequirements, scannerViewModel, systemUtils, masterDeviceManager, iLockStateLiveData, logger).also {
            it.activate()
        }
    }

    private fun connectingStrategy() : AutoConnectionStrategy.StrategyConnecting {
        return AutoConnectionStrategy.StrategyConnecting(scannerViewModel, systemUtils, masterDeviceManager, iLockStateLiveData, logger).also {
            it.activate()
        }
    }

    /**
     * Shares the object monitor with getStrategy, so a swap never interleaves with a strategy
     * evaluation.
     */
    @Synchronized
    private fun onStrategy(strategy: Int?) {
        logger.d("On strategy changed : $strategy")
        // Any code other than CONNECTING or DFU, including null, falls back to idle. The type
        // check skips recreation when the matching strategy is already running.
        when(strategy) {
            CONNECTING_STRATEGY -> {
                if (strategyInstance !is AutoConnectionStrategy.StrategyConnecting) {
                    // Releasing before the new instance activates keeps two strategies from being
                    // active at once.
                    strategyInstance.release()
                    strategyInstance = connectingStrategy()
                    logger.i("Using CONNECTING_STRATEGY")
                }
            }
            DFU_STRATEGY -> {
                if (strategyInstance !is AutoConnectionStrategy.StrategyDFUServiceConnection) {
                    strategyInstance.release()
                    strategyInstance = dfuStrategy()
                    logger.i("Using DFU_STRATEGY")
                }
            }
            else -> {
                if (strategyInstance !is AutoConnectionStrategy.StrategyIdle) {
                    strategyInstance.release()
                    strategyInstance = idleStrategy()
                    logger.i("Using IDLE_STRATEGY")
                }
            }
        }
    }

    /**
     * This and the observers below ignore the delivered value and only bump the counter;
     * getStrategy re-reads each source itself.
     */
    private class RequirementsObserver(private val counterLiveData: CounterMediatorLiveData) : Observer<IBLERequirementsLiveData.Model> {
        override fun onChanged(t: IBLERequirementsLiveData.Model?) {
            counterLiveData.value = counterLiveData.counter.incrementAndGet()
        }
    }

    private class ActiveScreenObserver(private val counterLiveData: CounterMediatorLiveData) : Observer<ScannerViewModel.ActiveScreen> {
        override fun onChanged(t: ScannerViewModel.ActiveScreen?) {
            counterLiveData.value = counterLiveData.counter.incrementAndGet()
        }
    }

    private class ActivityResumedObserver(private val counterLiveData: CounterMediatorLiveData) : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            counterLiveData.value = counterLiveData.counter.incrementAndGet()
        }
    }

    /**
     * Also fires when the scheduled task is cleared to null, which can move the result from DFU
     * back to idle.
     */
    private class DfuTaskObserver(private val counterLiveData: CounterMediatorLiveData) : Observer<ScannerViewModel.DFUTask?> {
        override fun onChanged(t: ScannerViewModel.DFUTask?) {
            counterLiveData.value = counterLiveData.counter.incrementAndGet()
        }
    }

    /**
     * Connection changes can switch to or from CONNECTING, and the endpoint check can block DFU.
     */
    private class ConnectionObserver(private val counterLiveData: CounterMediatorLiveData) : Observer<ILockConnectionLiveData.Model> {
        override fun onChanged(t: ILockConnectionLiveData.Model?) {
            counterLiveData.value = counterLiveData.counter.incrementAndGet()
        }
    }
}
