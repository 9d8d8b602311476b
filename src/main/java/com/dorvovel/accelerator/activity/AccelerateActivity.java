/*
 * Runs the main accelerate screen as a three-state machine kept in
 * AcceleratorApplication.accelerateState: 1 idle, 2 accelerating, 3 accelerated. Clicks, user-info
 * results and resumes change that value and then call refreshState. refreshState shows the
 * matching status view, starts that state's repeating loop and sends the state to
 * AccelerateService. onCreate binds views, stacks the three status views, requests init data and
 * checks for updates. The init response must arrive before game selection or acceleration is
 * allowed. Each ObserverCollector here is built with the shared static subscriptions list, and
 * onDestroy disposes that list.
 */
package com.dorvovel.accelerator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.user.User;
import com.dorvovel.accelerator.user.UserManager;
import com.dorvovel.accelerator.activity.TitleBarActivity.ObserverCollector;
import com.dorvovel.accelerator.application.AcceleratorApplication;
import com.dorvovel.accelerator.net.ApiClient;
import com.dorvovel.accelerator.net.entity.LocalAppInfo;
import com.dorvovel.accelerator.net.entity.request.UserBehaviorLogRequest;
import com.dorvovel.accelerator.net.entity.response.InitResponse;
import com.dorvovel.accelerator.net.entity.response.UpdateResponse;
import com.dorvovel.accelerator.net.entity.response.UserInfoResponse;
import com.dorvovel.accelerator.service.AccelerateService;
import com.dorvovel.accelerator.util.AppUtils;
import com.dorvovel.accelerator.util.Logger;
import com.dorvovel.accelerator.util.NetworkUtils;
import com.dorvovel.accelerator.util.Prefs;
import com.dorvovel.accelerator.util.UserBehaviorLogger;
import com.dorvovel.accelerator.util.permission.PermissionHelper;
import com.dorvovel.accelerator.view.adapter.RecommendGameAdapter;
import com.dorvovel.accelerator.view.dialog.AlertNotEnoughTimeDialog;
import com.dorvovel.accelerator.view.dialog.AlertPermissionDialog;
import com.dorvovel.accelerator.view.dialog.AlertUpdateDialog;
import com.dorvovel.accelerator.view.image.CircleTransformation;
import com.dorvovel.accelerator.view.image.DensityUtils;
import com.dorvovel.accelerator.view.overlay.LoadingDialog;
import com.dorvovel.accelerator.view.overlay.OverlayUtils;
import com.ernzo.yxvaz.arb.std.B;
import com.ernzo.yxvaz.arb.std.IBannerListener;
import com.ernzo.yxvaz.arb.std.Size;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AccelerateActivity extends SdkActivity {

	/**
	 * Shared with every ObserverCollector created here. Entries are weak, so one may read null;
	 * disposeQuietly handles that when onDestroy walks the list.
	 */
	public static ArrayList<WeakReference<Disposable>> subscriptions = new ArrayList<>();
	/**
	 * Set in onCreate and cleared in onDestroy. It holds the activity only weakly, so this static
	 * field does not keep a destroyed screen reachable.
	 */
	public static ActivitySubscriber subscriber = null;

	@BindView(R.id.avatar)
	ImageView avatar;

	@BindView(R.id.close_accelerate)
	TextView closeAccelerate;

	@BindView(R.id.share)
	ImageView share;

	@BindView(R.id.bg)
	ImageView bg;

	@BindView(R.id.circle)
	ImageView circle;

	@BindView(R.id.select_game_title)
	TextView selectGameTitle;

	@BindView(R.id.select_game_btn)
	TextView selectGameBtn;

	@BindView(R.id.accelerator_btn)
	TextView acceleratorBtn;

	@BindView(R.id.recommend_game)
	RecyclerView recommendGame;

	@BindView(R.id.ring_line)
	ImageView ringLine;

	@BindView(R.id.try_accelerator_btn)
	TextView tryAcceleratorBtn;

	@BindView(R.id.accelerator_states_layout)
	FrameLayout acceleratorStatesLayout;

	@BindView(R.id.no_connect)
	TextView noConnect;

	/**
	 * Null until a game is restored from prefs in initViews or returned by the game list. Share,
	 * acceleration and startFloatWindow all depend on it.
	 */
	private LocalAppInfo selectedApp; // 选择的app
	/**
	 * Created in loadInitData and reused by fetchUserInfo, so a user-info request must not run
	 * before onCreate has finished.
	 */
	private LoadingDialog loadingView;
	private View beforeView;
	private TextView beforePingValue;
	private View onView;
	private View afterView;
	private TextView afterPingValue;
	private TextView afterBeforeValue;
	private TextView processPercent;
	private TextView beforeNoNet;
	private TextView afterNoNet;
	private View afterPingLayout;
	private TextView beforeMs;

	private User userInfo;
	private InitResponse initResponse;
	/**
	 * The idle, accelerated and percent loops are kept as weak references so that each state
	 * method can stop the loop of the state it replaces.
	 */
	private WeakReference<Disposable> acceleratedLoop;
	private WeakReference<Disposable> idleLoop;
	private WeakReference<Disposable> percentDisposable;
	/**
	 * Kept so that resumePermissionCheck can close it and continue once the user returns with the
	 * permission granted.
	 */
	private AlertPermissionDialog permissionDialog;

	/**
	 * State 3. Copies the idle-state reading across so the before and after values sit side by
	 * side. Then it starts a 2-second loop, in place of any earlier one, that shows acceleratedPing,
	 * or the no-network text when offline.
	 */
	private void showAcceleratedState() {
		// Disposing first stops a repeat call, such as one from onResume, from leaving two
		// accelerated loops running.
		disposeQuietly(acceleratedLoop);
		beforeView.setVisibility(View.INVISIBLE);
		afterView.setVisibility(View.VISIBLE);
		onView.setVisibility(View.INVISIBLE);

		closeAccelerate.setVisibility(View.VISIBLE);

		acceleratorBtn.setText("启动游戏");
		acceleratorBtn.setBackgroundResource(R.drawable.accelerate_after_btn_shape);
		circle.setImageResource(R.mipmap.accelerator_circle_green);
		bg.setImageResource(R.mipmap.accelerator_bg_green);

		// Both values sit in this text at this point: state 3 is normally reached from state 2, so
		// the last idle reading is still shown.
		afterBeforeValue.setText(beforePingValue.getText());

		Observable.interval(0L, 2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new ObserverCollector<Long>(subscriptions) {
				@Override
				public void onSubscribe(Disposable d) {
					super.onSubscribe(d);
					acceleratedLoop = new WeakReference<>(d);
				}

				@Override
				public void onNext(Long tick) {
					if (!NetworkUtils.isNetworkAvailable(AccelerateActivity.this)) {
						afterPingLayout.setVisibility(View.GONE);
						afterNoNet.setVisibility(View.VISIBLE);
					} else {
						afterPingLayout.setVisibility(View.VISIBLE);
						afterNoNet.setVisibility(View.GONE);

						afterPingValue.setText(String.valueOf(AcceleratorApplication.acceleratedPing));
					}
				}
			});
	}

	/**
	 * State 2. Stops the idle-state ping loop, then spins the ring and counts the percent up to
	 * 100. After that the state becomes 3. A count still running (after a resume) goes on alone.
	 */
	private void runAcceleratingAnimation() {
		// A count still running here (after a resume) keeps percentDisposable live, and restarting
		// would reset the percent.
		Disposable running = percentDisposable == null ? null : percentDisposable.get();
		if (running != null && !running.isDisposed()) {
			return;
		}
		disposeQuietly(idleLoop);

		beforeView.setVisibility(View.INVISIBLE);
		afterView.setVisibility(View.INVISIBLE);
		onView.setVisibility(View.VISIBLE);

		AppUtils.killBackgroundApps(this);

		// max is 20 to 49. It sets both the tick period in ms and the ring animation.
		int max = new Random().nextInt(30) + 20;

		// Example: max = 25 gives 4500 degrees over 25 / 2 * 1000 = 12000 ms. The integer division
		// drops the half second.
		int degree = max * 360 / 2;
		ViewPropertyAnimator animator = ringLine.animate().rotation(degree).setDuration(max / 2 * 1000);
		animator.start();

		// 每 max 毫秒前进 1%，到 100% 时结束
		Observable.interval(0L, max, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new ObserverCollector<Long>(subscriptions) {
				public WeakReference<Disposable> disposableRef;

				@Override
				public void onSubscribe(Disposable d) {
					super.onSubscribe(d);
					disposableRef = new WeakReference<>(d);
					percentDisposable = disposableRef;
				}

				@Override
				public void onNext(Long aLong) {
					if (aLong >= 100L) {
						processPercent.setText("100%");
						// onComplete is called by hand when the count reaches 100, since interval
						// never completes on its own. Disposing the ref there stops any further
						// ticks.
						onComplete();
					} else {
						processPercent.setText(aLong + "%");
					}
				}

				@Override
				public void onComplete() {
					super.onComplete();
					disposeQuietly(disposableRef);
					// The state is set before refreshState so that the switch routes to
					// showAcceleratedState.
					AcceleratorApplication.accelerateState = 3;
					refreshState();
					animator.cancel();
				}
			});
	}

	/**
	 * State 1. Stops the accelerated-state loop and any earlier idle one, then starts a 2-second
	 * loop that shows normalPing, or the no-network text when offline.
	 */
	private void showIdleState() {
		// Both loops are stopped because this state can be entered from state 3 (close button) or
		// directly on resume.
		disposeQuietly(acceleratedLoop);
		disposeQuietly(idleLoop);

		beforeView.setVisibility(View.VISIBLE);
		afterView.setVisibility(View.INVISIBLE);
		onView.setVisibility(View.INVISIBLE);

		closeAccelerate.setVisibility(View.INVISIBLE);

		acceleratorBtn.setText("一键加速");
		acceleratorBtn.setBackgroundResource(R.drawable.accelerate_btn_shape);
		circle.setImageResource(R.mipmap.accelerator_circle_red);
		bg.setImageResource(R.mipmap.accelerator_bg_red);

		Observable.interval(0L, 2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new ObserverCollector<Long>(subscriptions) {
				@Override
				public void onSubscribe(Disposable d) {
					super.onSubscribe(d);
					idleLoop = new WeakReference<>(d);
				}

				@Override
				public void onNext(Long tick) {
					if (!NetworkUtils.isNetworkAvailable(AccelerateActivity.this)) {
						beforeMs.setVisibility(View.GONE);
						beforePingValue.setVisibility(View.GONE);
						beforeNoNet.setVisibility(View.VISIBLE);
					} else {
						beforeMs.setVisibility(View.VISIBLE);
						beforePingValue.setVisibility(View.VISIBLE);
						beforeNoNet.setVisibility(View.GONE);

						beforePingValue.setText(String.valueOf(AcceleratorApplication.normalPing));
					}
				}
			});
	}

	/**
	 * Needs initResponse to be non-null. Each path that reaches here from onClick checks it first.
	 * The result comes back to onActivityResult under request code 2.
	 */
	private void openGameList() {
		Intent intent = new Intent(this, GameListActivity.class);
		intent.putExtra("data", initResponse.supportGames);
		startActivityForResult(intent, 2);
	}

	/**
	 * Needs selectedApp to be non-null.
	 */
	private void showSelectedGame() {
		selectGameTitle.setText(selectedApp.appName);
		selectGameTitle.setTextColor(getResources().getColor(R.color.dark_gray));
	}

	/**
	 * Does nothing for a null reference, a cleared reference or a disposable that is already
	 * disposed, so it can be called more than once on the same loop.
	 */
	private static void disposeQuietly(WeakReference<Disposable> reference) {
		if (reference != null) {
			Disposable d = reference.get();
			if (d != null && !d.isDisposed()) {
				d.dispose();
			}
		}
	}

	/////////////////////////////////////////////////
	// life cycle and callbacks
	/////////////////////////////////////////////////

	public static void start() {
		// The application context is used here, so FLAG_ACTIVITY_NEW_TASK is required to start an
		// activity from outside an activity context.
		Context context = AcceleratorApplication.instance;
		Intent starter = new Intent(context, AccelerateActivity.class);
		starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(starter);
	}

	private void checkUpdate() {
		// A dialog is shown only when the response carries a non-empty download url.
		ApiClient.getInstance().checkUpdate(new ObserverCollector<UpdateResponse>(subscriptions) {
			@Override
			public void onNext(UpdateResponse updateResponse) {
				if (updateResponse != null && !TextUtils.isEmpty(updateResponse.url)) {
					new AlertUpdateDialog(AccelerateActivity.this, updateResponse).show();
				}
			}
		});
	}

	/**
	 * A stored local icon path takes priority. If that path is set but the file is gone, the
	 * avatar is left as it was, with no fallback. With no local path, the remote iconUrl is tried,
	 * then the bundled default image.
	 */
	private void loadAvatar() {
		String localIcon = UserManager.getInstance().getPreferenceValue("localIcon");
		Logger.info("主界面本地头像地址：" + localIcon);
		if (!TextUtils.isEmpty(localIcon)) {
			File file = new File(localIcon);
			if (file.exists()) {
				Picasso.with(this).load(file).transform(new CircleTransformation()).into(avatar);
			}
		} else {
			if (!TextUtils.isEmpty(userInfo.iconUrl)) {
				Picasso.with(this).load(userInfo.iconUrl).placeholder(R.mipmap.default_avatar)
					.transform(new CircleTransformation()).into(avatar);
			} else {
				Picasso.with(this).load(R.mipmap.default_user_avatar).transform(new CircleTransformation()).into(avatar);
			}
		}
	}

	private void initViews() {
		// Each margin centres a view of the given height in a 315dp top area. For example, (315 -
		// 210) / 2 = 52.5dp for bg, 62.5dp for the ring and 82.5dp for the status layout, worked
		// out in pixels.
		int topHeight = DensityUtils.dp2px(this, 315.0);
		RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams)bg.getLayoutParams();
		bgLayoutParams.topMargin = topHeight / 2 - DensityUtils.dp2px(this, 210.0) / 2;
		bg.setLayoutParams(bgLayoutParams);

		RelativeLayout.LayoutParams ringLineLayoutParams = (RelativeLayout.LayoutParams)ringLine.getLayoutParams();
		ringLineLayoutParams.topMargin = topHeight / 2 - DensityUtils.dp2px(this, 190.0) / 2;
		ringLine.setLayoutParams(ringLineLayoutParams);

		RelativeLayout.LayoutParams acceleratorStatesParams =
			(RelativeLayout.LayoutParams)acceleratorStatesLayout.getLayoutParams();
		acceleratorStatesParams.topMargin = topHeight / 2 - DensityUtils.dp2px(this, 150.0) / 2;
		acceleratorStatesLayout.setLayoutParams(acceleratorStatesParams);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recommendGame.setLayoutManager(layoutManager);

		tryAcceleratorBtn.setVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The three status views are stacked in one FrameLayout. The state methods pick one by
		// visibility rather than swapping views.
		beforeView = inflater.inflate(R.layout.accelerate_status_before, null);
		acceleratorStatesLayout.addView(beforeView);
		beforePingValue = beforeView.findViewById(R.id.before_ping_value);
		beforeNoNet = beforeView.findViewById(R.id.before_no_net);
		beforeMs = beforeView.findViewById(R.id.before_ms);

		onView = inflater.inflate(R.layout.accelerate_status_on, null);
		acceleratorStatesLayout.addView(onView);
		processPercent = onView.findViewById(R.id.accelerator_process_percent);

		afterView = inflater.inflate(R.layout.accelerate_status_after, null);
		acceleratorStatesLayout.addView(afterView);
		afterPingValue = afterView.findViewById(R.id.after_ping_value);
		afterBeforeValue = afterView.findViewById(R.id.after_before_value);
		afterNoNet = afterView.findViewById(R.id.after_no_net);
		afterPingLayout = afterView.findViewById(R.id.after_ping_layout);

		// Restores the last chosen game from its saved package. If the app can no longer be
		// resolved, nothing is selected.
		String pkg = Prefs.getString(this, "lastGamePackage");
		if (!TextUtils.isEmpty(pkg)) {
			LocalAppInfo appInfo = AppUtils.getLocalAppInfo(this, pkg);
			if (appInfo != null) {
				selectedApp = appInfo;
				showSelectedGame();
			}
		}
		loadBanner();
	}

	private void loadBanner() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// The returned view is added over the content at full width, bottom-right. Its listener
		// uploads behavior-log type 4 on show and type 2 on click, and only logs load or show
		// failures.
		View v = B.b(this, "BANNER_PLACEMENT_ID", Size.FIT_SCREEN, new IBannerListener() {
			@Override
			public void onLoadSucc() {

			}

			@Override
			public void onLoadFail(int i) {
				Logger.info("banner 加载失败：i = " + i);
			}

			@Override
			public void onShow() {
				UserBehaviorLogRequest request = new UserBehaviorLogRequest();
				request.type = 4;
				UserBehaviorLogger.uploadBehaviorLog(request);
			}

			@Override
			public void onShowFail(int i) {
				Logger.info("banner 展示失败：i = " + i);
			}

			@Override
			public void onClick() {
				UserBehaviorLogRequest request = new UserBehaviorLogRequest();
				request.type = 2;
				UserBehaviorLogger.uploadBehaviorLog(request);
			}

		});
		addContentView(v, lp);
	}

	private void loadInitData() {
		loadingView = OverlayUtils.addLoadingDialog(this);
		// onNext stores initResponse, which unlocks the select and accelerate clicks. onError
		// shows the no-connection text instead of the recommended games.
		ApiClient.getInstance().init(new ObserverCollector<InitResponse>(subscriptions) {
			@Override
			public void onError(Throwable e) {
				loadingView.setVisibility(View.INVISIBLE);
				recommendGame.setVisibility(View.GONE);
				noConnect.setVisibility(View.VISIBLE);
				Logger.logException(e);
			}

			@Override
			public void onNext(InitResponse value) {
				initResponse = value;
				RecommendGameAdapter adapter = new RecommendGameAdapter(AccelerateActivity.this, value.recommendGames);
				recommendGame.setAdapter(adapter);
			}

			@Override
			public void onComplete() {
				loadingView.setVisibility(View.INVISIBLE);
				recommendGame.setVisibility(View.VISIBLE);
				noConnect.setVisibility(View.GONE);
				Logger.debug("init request onComplete");
			}
		});
		// The type 1 behavior log is sent as soon as the init request has been issued, without
		// waiting for its result.
		UserBehaviorLogRequest request = new UserBehaviorLogRequest();
		request.type = 1;
		UserBehaviorLogger.uploadBehaviorLog(request);
	}

	private void bindClicks() {
		selectGameBtn.setOnClickListener(this);
		tryAcceleratorBtn.setOnClickListener(this);
		acceleratorBtn.setOnClickListener(this);
		share.setOnClickListener(this);
		avatar.setOnClickListener(this);
		closeAccelerate.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 手动创建 view
		setContentView(R.layout.activity_accelerate);
		ButterKnife.bind(this);
		// 初始化 view
		initViews();
		// 数据加载
		loadInitData();
		// 绑定事件
		bindClicks();

		checkUpdate();

		// Created after the views and data requests, so that refreshState from its onComplete
		// finds the status views already built.
		subscriber = new ActivitySubscriber(this, subscriptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_game_btn: // 选择游戏
				if (initResponse == null) {
					Toast.makeText(getApplicationContext(), "初始化未完成", Toast.LENGTH_SHORT).show();
					return;
				}
				openGameList();
				break;
			case R.id.accelerator_btn: // 加速
				if (initResponse == null) {
					Toast.makeText(getApplicationContext(), "初始化未完成", Toast.LENGTH_SHORT).show();
					return;
				}
				// With counter at 0, acceleration skips the login check and the user-info fetch.
				// Any other value requires both.
				if (AcceleratorApplication.counter == 0) {
					onAcceleratorClicked();
				} else {
					checkPermissionsAndStart();
				}
				break;
			case R.id.avatar: // 头像
				startActivity(new Intent(this, MineActivity.class));
				break;
			case R.id.share: // 分享
				if (selectedApp == null) {
					Toast.makeText(getApplicationContext(), "选择游戏，好友点击下载后你将获得2小时免费加速时间哦~", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(AccelerateActivity.this, ShareActivity.class);
					intent.putExtra("appInfo", selectedApp.appName);
					startActivity(intent);
				}
				break;
			case R.id.close_accelerate:
				// Returns to idle. refreshState already sends the new state to the service, and
				// the explicit call after it sends it again.
				AcceleratorApplication.accelerateState = 1;
				refreshState();
				startAccelerateService();
				break;
		}
	}

	/**
	 * Reached only after initResponse is known. In state 3 it opens the game through the float
	 * window; otherwise it tries to advance from idle.
	 */
	private void onAcceleratorClicked() {
		if (selectedApp == null) {
			openGameList();
			Toast.makeText(getApplicationContext(), "请先选择游戏", Toast.LENGTH_SHORT).show();
		} else {
			if (AcceleratorApplication.accelerateState == 3) {
				// 已经加速完成
				if (!PermissionHelper.hasFloatWindowPermission(this)) {
					permissionDialog = new AlertPermissionDialog(this);
					permissionDialog.show();
				} else {
					startFloatWindow();
				}
			} else {
				advanceStateIfReady();
			}
		}
	}

	/**
	 * Only idle moves to accelerating. A click during state 2 or state 3 changes nothing here.
	 */
	private void advanceStateIfReady() {
		if (AcceleratorApplication.accelerateState == 1) {
			AcceleratorApplication.accelerateState = 2;
			refreshState();
		}
	}

	/**
	 * Unlike onAcceleratorClicked, this path outside state 3 first fetches user info, so the
	 * remaining time decides whether acceleration starts.
	 */
	private void checkPermissionsAndStart() {
		if (checkLoginAndGame()) {
			return;
		}
		if (AcceleratorApplication.accelerateState == 3) {
			// 已经加速完成
			if (!PermissionHelper.hasFloatWindowPermission(this)) {
				permissionDialog = new AlertPermissionDialog(this);
				permissionDialog.show();
			} else {
				startFloatWindow();
			}
		} else {
			// 开始启动该应用，需要查询限制
			fetchUserInfo();
		}
	}

	/**
	 * Copies the profile into UserManager, then starts state 2 only when time remains and the
	 * screen is idle. The loading overlay is hidden on error or completion; a null response
	 * changes nothing else.
	 */
	private void fetchUserInfo() {
		loadingView.setVisibility(View.VISIBLE);
		ApiClient.getInstance().getUserInfo(new ObserverCollector<UserInfoResponse>(subscriptions) {
			@Override
			public void onNext(UserInfoResponse value) {
				if (value != null) {
					UserManager.getInstance().setIconUrl(value.avatarUrl);
					UserManager.getInstance().setExpiredTime(value.expiredTime);
					UserManager.getInstance().setVip(value.vip);
					UserManager.getInstance().setNoAd(value.noad);
					UserManager.getInstance().setNickName(value.nickName);

					int expired = User.remainingSeconds(value.expiredTime);
					if (expired <= 0) {
						AlertNotEnoughTimeDialog dialog = new AlertNotEnoughTimeDialog(AccelerateActivity.this);
						dialog.show();
					} else {
						if (AcceleratorApplication.accelerateState == 1) {
							// 只在空闲的时候才能更改状态
							AcceleratorApplication.accelerateState = 2;
							refreshState();
						}
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.logException(e);
				loadingView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onComplete() {
				loadingView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Returns true when the caller must stop. In that case it has already sent the user to log in
	 * or to pick a game.
	 */
	private boolean checkLoginAndGame() {
		if (userInfo == null) {
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return true;
		}
		if (selectedApp == null) {
			openGameList();
			Toast.makeText(getApplicationContext(), "请先选择游戏", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	// 当弹出没有权限的警告框后，跳去开启权限后，再回到应用的时候，第一次回来 onResume 的时候
	// 启动一次拉起悬浮窗
	private void resumePermissionCheck() {
		// The isShowing check limits this to a return while the dialog is still open, so
		// startFloatWindow is not relaunched on later resumes.
		if (PermissionHelper.hasFloatWindowPermission(this) && permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
			startFloatWindow();
		}
	}

	/**
	 * Any state other than 1 to 3 only forwards the value to the service.
	 */
	private void refreshState() {
		switch (AcceleratorApplication.accelerateState) {
			case 1:
				showIdleState();
				break;
			case 2:
				runAcceleratingAnimation();
				break;
			case 3:
				showAcceleratedState();
				break;
			default:
				break;
		}
		startAccelerateService();
	}

	private void startAccelerateService() {
		Intent intent = new Intent(this, AccelerateService.class);
		intent.setAction("com.hehe.accelerate");
		intent.putExtra("accelerateStatus", AcceleratorApplication.accelerateState);
		startService(intent);
	}

	/**
	 * Needs selectedApp to be non-null. Both click paths into state 3 check for a selected game
	 * first.
	 */
	public void startFloatWindow() {
		Intent intent = new Intent(this, AccelerateService.class);
		intent.setAction("com.hehe.float.window");
		startService(intent);
		AppUtils.launchApp(this, selectedApp.packageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as leaving the game list without picking, keeps the previous
		// selection.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case 2:
				selectedApp = data.getParcelableExtra("localAppInfo");
				showSelectedGame();
				// Saved so that initViews can restore this game on the next launch.
				Prefs.putString(this, "lastGamePackage", selectedApp.packageName);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers every request and loop registered in the static list, including loops that are
		// still ticking.
		for (WeakReference<Disposable> s : subscriptions) {
			disposeQuietly(s);
		}
		subscriber = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on each resume, so a login or logout on another screen updates the avatar and
		// the login gate.
		userInfo = UserManager.getInstance().currentUser;
		if (userInfo != null) {
			loadAvatar();
		} else {
			Picasso.with(this).load(R.mipmap.default_avatar).transform(new CircleTransformation()).into(avatar);
		}

		resumePermissionCheck();
		// Rebuilds the UI for the current state. This restarts the matching loop after the screen
		// comes back.
		refreshState();
	}

	/**
	 * A raw-typed observer that logs each item. On completion it refreshes the screen if the
	 * activity still exists.
	 */
	public static class ActivitySubscriber extends ObserverCollector {

		private final WeakReference<AccelerateActivity> activityRef;

		public ActivitySubscriber(AccelerateActivity activity, List<WeakReference<Disposable>> disposables) {
			super(disposables);
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onNext(Object o) {
			Logger.debug("this is onNext: " + o);
		}

		@Override
		public void onComplete() {
			super.onComplete();
			AccelerateActivity activity = activityRef.get();
			if (activity != null) {
				activity.refreshState();
			}
		}
	}
}
