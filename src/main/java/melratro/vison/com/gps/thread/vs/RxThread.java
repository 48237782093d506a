/*
 * Shared singleton that builds RxJava observables whose upstream work runs on the io scheduler and
 * whose items arrive on the Android main thread, and that disposes subscriptions. The interval
 * variants emit Long ticks, which is the item type the Consumer<Long> classes in this package
 * accept.
 */
package melratro.vison.com.gps.thread.vs;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxThread {
    private static RxThread instance = new RxThread();

    public static RxThread getInstance() {
        return instance;
    }

    public   <T> Observable<T> createObservable(ObservableOnSubscribe<T> subscribe) {
        return Observable.create(subscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Long> getObservable(long delay, long period) {
        return Observable.interval(delay, period, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits count ticks beginning at start and then completes; start 0, count 10 and period 100
     * give ticks 0 to 9 over about one second.
     */
    public Observable<Long> getObservable(long start, long count, long delay, long period) {
        return Observable.intervalRange(start, count, delay, period, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does nothing for null or already disposed handles, so it can be called repeatedly.
     */
    public void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
