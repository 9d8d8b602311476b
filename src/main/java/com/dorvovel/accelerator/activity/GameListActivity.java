/*
 * Lists the supported games passed in the Intent extra "data", together with installed apps whose
 * names match those games, and hands a chosen local app back to the caller. onPostInit fills the
 * supported list, collects the game names into supportGameNames and searches the installed apps on
 * the calling thread. The scan button runs the same search on a computation thread and updates the
 * local list on the main thread, reusing the adapter if one exists. returnLocalAppInfo ends the
 * screen with result code 2 and the chosen LocalAppInfo under the key "localAppInfo".
 */
package com.dorvovel.accelerator.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.entity.LocalAppInfo;
import com.dorvovel.accelerator.net.entity.response.InitResponse;
import com.dorvovel.accelerator.util.AppUtils;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.view.adapter.DividerDecoration;
import com.dorvovel.accelerator.view.adapter.LocalGameAdapter;
import com.dorvovel.accelerator.view.adapter.SupportGameAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends TitleBarActivity {

    @BindView(R.id.scan_local_game)
    TextView scanLocalGame;
    @BindView(R.id.local_games)
    RecyclerView localGames;
    @BindView(R.id.support_games)
    RecyclerView supportGames;
    @BindView(R.id.no_local_game)
    TextView noLocalGame;
    @BindView(R.id.no_support_game)
    TextView noSupportGame;
    /**
     * Filled only in onPostInit. If the extra was missing or held an empty list, a scan searches
     * with no names.
     */
    ArrayList<String> supportGameNames = new ArrayList<>();
    //本地游戏adapter
    private LocalGameAdapter localGameAdapter;

    //扫描本地游戏
    private void scanLocalGames() {
        Observable.create(new ObservableOnSubscribe<List<LocalAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalAppInfo>> emitter) throws Exception {
                // Runs on the computation scheduler, so the lookup of installed apps stays off the
                // main thread.
                List<LocalAppInfo> localAppInfos = AppUtils.searchAppsByName(GameListActivity.this, supportGameNames);
                emitter.onNext(localAppInfos);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LocalAppInfo>>() {
            // Delivered on the main thread because observeOn(mainThread) comes before subscribe,
            // so views can be changed here.
            @Override
            public void accept(List<LocalAppInfo> localAppInfos) throws Exception {
                // An empty result hides the list and shows the placeholder; any existing adapter
                // keeps its old rows, but they stay hidden.
                if (0 == localAppInfos.size()) {
                    localGames.setVisibility(View.GONE);
                    noLocalGame.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "暂无支持的本地游戏", Toast.LENGTH_SHORT).show();
                } else {
                    localGames.setVisibility(View.VISIBLE);
                    noLocalGame.setVisibility(View.GONE);
                    // The adapter is created on the first non-empty result, which can be here if
                    // onPostInit found none; later results replace its data through setData.
                    if (localGameAdapter == null) {
                        localGameAdapter = new LocalGameAdapter(GameListActivity.this, localAppInfos);
                        localGames.setAdapter(localGameAdapter);
                    } else {
                        localGameAdapter.setData(localAppInfos);
                    }
                    Toast.makeText(getApplicationContext(), "扫描完成", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public void returnLocalAppInfo(LocalAppInfo localAppInfo) {
        Intent localIntent = new Intent();
        localIntent.putExtra("localAppInfo", localAppInfo);
        // Uses result code 2 rather than RESULT_OK, so the caller must test for 2 and read the
        // "localAppInfo" extra.
        setResult(2, localIntent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_list;
    }

    @Override
    protected View getTitleView() {
        return findViewById(R.id.game_list_title);
    }

    @Override
    public String getTitleText() {
        return "游戏列表";
    }

    @Override
    public void initData() {
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        supportGames.setLayoutManager(manager);
        LinearLayoutManager localManager = new LinearLayoutManager(this);
        localManager.setOrientation(LinearLayoutManager.VERTICAL);
        localGames.setLayoutManager(localManager);
        supportGames.addItemDecoration(new DividerDecoration(this, DividerDecoration.VERTICAL));
        localGames.addItemDecoration(new DividerDecoration(this, DividerDecoration.VERTICAL));
    }

    @Override
    public void initListeners() {
        scanLocalGame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_local_game:
                scanLocalGames();
                break;
        }
    }

    @Override
    public void onPostInit() {
        try {
            // A missing extra returns early and leaves both lists as the layout defines them, with
            // supportGameNames empty.
            Serializable serializable = getIntent().getSerializableExtra("data");
            if (null == serializable) {
                return;
            }
            // The cast only checks for a List. A non-List extra fails here, and elements of the
            // wrong type fail in the loop below; both cases end in the catch.
            List<InitResponse.GamesBean> supportGames = (List<InitResponse.GamesBean>) serializable;
            // An empty list hides the supported games and returns before the local search, so the
            // local list is left as laid out.
            if (supportGames.size() == 0) {
                this.supportGames.setVisibility(View.GONE);
                noSupportGame.setVisibility(View.VISIBLE);
                return;
            }
            this.supportGames.setAdapter(new SupportGameAdapter(this, supportGames));
            for (InitResponse.GamesBean supportGame : supportGames) {
                supportGameNames.add(supportGame.name);
            }
            // Unlike the scan button, this search runs on the thread that calls onPostInit.
            List<LocalAppInfo> localAppInfos = AppUtils.searchAppsByName(this, supportGameNames);
            if (localAppInfos.size() == 0) {
                localGames.setVisibility(View.GONE);
                noLocalGame.setVisibility(View.VISIBLE);
                return;
            }
            localGameAdapter = new LocalGameAdapter(this, localAppInfos);
            localGames.setAdapter(localGameAdapter);
        } catch (Exception e) {
            // Any exception is only logged, so the screen can stay partly filled.
            Logger.logException(e);
        }

    }
}
