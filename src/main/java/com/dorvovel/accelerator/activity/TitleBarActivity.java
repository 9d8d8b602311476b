package com.dorvovel.accelerator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import b.a.j;
import b.a.b.b_2;

import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.database.User;
import com.dorvovel.accelerator.database.UserManager;
import com.dorvovel.accelerator.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 含统一的 title bar 的 Activity
 */
public abstract class TitleBarActivity extends SdkActivity implements View.OnClickListener {
    /**
     * Skips a null reference and a referent already collected. It calls a() only when b() returns
     * false.
     */
    public static void disposeObserver(WeakReference<b_2> observerWeakReference) {
        if (observerWeakReference != null) {
            b_2 disposable = observerWeakReference.get();
            if (disposable != null && !disposable.b()) {
                disposable.a();
            }
        }
    }

    public User userInfo;
    /**
     * Filled by ObserverCollector and swept in onDestroy. The weak references keep entries from
     * holding their referents alive.
     */
    ArrayList<WeakReference<b_2>> disposables = new ArrayList<>();

    public abstract int getLayoutId();

    protected abstract View getTitleView();

    protected abstract String getTitleText();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * The layout and current user are set before bind and initData, because subclasses read
     * userInfo and bound views there. The title view must exist in the inflated layout, and its
     * back button finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayoutId());
        userInfo = UserManager.getInstance().currentUser;
        ButterKnife.bind(this);
        this.initData();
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
        super.onDestroy();
        for (WeakReference<b_2> observerWeakReference : disposables) {
            disposeObserver(observerWeakReference);
        }
    }

    protected abstract void onPostInit();

    /**
     * Pass the activity's disposables list so that each item handed to a(b_2) is disposed in
     * onDestroy. Errors are only logged.
     */
    public abstract static class ObserverCollector<T> implements j<T> {
        private final List<WeakReference<b_2>> observers;

        public ObserverCollector(List<WeakReference<b_2>> observers) {
            this.observers = observers;
        }

        @Override
        public void a(b_2 d) {
            observers.add(new WeakReference<>(d));
        }

        @Override
        public void a(Throwable e) {
            Logger.logException(e);
        }

        @Override
        public void b_() {

        }
    }


}
