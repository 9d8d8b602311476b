/*
 * Template base for screens with a shared title bar. onCreate inflates the subclass layout, reads
 * the current user, binds views with ButterKnife, runs initData, fills the title and wires the
 * back button, then runs initListeners and onPostInit, in that order. Subscriptions recorded in
 * the disposables list through ObserverCollector are disposed when the activity is destroyed.
 */
package com.dorvovel.accelerator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 含统一的 title bar 的 Activity
 */
public abstract class TitleBarActivity extends SdkActivity implements View.OnClickListener {
    /**
     * Skips a null reference and a referent already collected. It calls dispose() only when isDisposed() returns
     * false.
     */
    public static void disposeObserver(WeakReference<Disposable> observerWeakReference) {
        if (observerWeakReference != null) {
            Disposable disposable = observerWeakReference.get();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public User userInfo;
    /**
     * Weak references keep this list from holding finished subscriptions alive; onDestroy skips
     * entries whose referent has been collected.
     */
    ArrayList<WeakReference<Disposable>> disposables = new ArrayList<>();

    public abstract int getLayoutId();

    protected abstract View getTitleView();

    protected abstract String getTitleText();

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayoutId());
        // Read before binding and initData so subclasses can use userInfo there; the subclasses
        // check it for null.
        userInfo = UserManager.getInstance().currentUser;
        // Binding must come before initData, which reads the @BindView fields.
        ButterKnife.bind(this);
        this.initData();
        // The view returned by getTitleView must contain R.id.title_name and R.id.back, or the
        // lookups below throw NullPointerException.
        View view = this.getTitleView();
        ((TextView) view.findViewById(R.id.title_name)).setText(getTitleText());
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBarActivity.this.finish();
            }
        });
        this.initListeners();
        onPostInit();
    }

    @Override
    public void onDestroy() {
        // Each remaining subscription is disposed so its callbacks cannot reach views of a
        // destroyed activity.
        super.onDestroy();
        for (WeakReference<Disposable> observerWeakReference : disposables) {
            disposeObserver(observerWeakReference);
        }
    }

    protected abstract void onPostInit();

    /**
     * Pass the activity's disposables list so that each item handed to onSubscribe is disposed in
     * onDestroy. Errors are only logged.
     */
    public abstract static class ObserverCollector<T> implements Observer<T> {
        private final List<WeakReference<Disposable>> disposables;

        public ObserverCollector(List<WeakReference<Disposable>> disposables) {
            this.disposables = disposables;
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(new WeakReference<>(d));
        }

        @Override
        public void onError(Throwable e) {
            Logger.logException(e);
        }

        @Override
        public void onComplete() {

        }
    }


}
