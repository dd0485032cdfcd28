/*
 * Runs the login page in one of three layouts. It shows a relogin view when a lite login exists
 * and loginMode is not 1, a single-SNS button when Tools.getLoginSnsType returns a type, and
 * otherwise an email and password form with a grid of SNS providers. getLayoutId, createTitleBar,
 * initViews and applySkin each test these conditions again, so they must stay consistent. Taps in
 * the SNS grid post a notification that this page observes and routes to loginWithSns. Successful
 * logins go through LoginManager.onLoginSuccess, a finish notification closes the page, and
 * failCount with lastEmail turns repeated email failures into a password recovery prompt.
 */
package com.elmetia.authui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.Region;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.ListPageBuilder.NavBarOptions;
import com.elmetia.login.LoginInfo;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.prompt.PasswordRecoveryPrompt;
import com.elmetia.res.R.Dimen;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.Tools;
import com.elmetia.widget.ButtonTouchListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginPage extends BaseRegisterController {

	/**
	 * Taken from the data map or the constructor argument; loginMode, useTitleBar, showClose and
	 * skin are read from it without null checks.
	 */
	private LoginSettings settings;

	/**
	 * Counts email logins that fail with error code 150202; it goes back to 0 only when the
	 * recovery prompt is shown.
	 */
	private int failCount = 0;
	/**
	 * Set when a 150202 failure comes from an address different from the stored one; cleared in
	 * onDestroy.
	 */
	private String lastEmail;

	public LoginPage(Context context, Intent intent, HashMap<String, Object> data) {
		// The map must hold a LoginSettings under "settings", since later methods read its fields
		// directly.
		super(context, intent, data);
		settings = (LoginSettings) data.get("settings");
		// register notification
		NotificationCenter.addObserver(this, "elmetia.notification.login.sns.request");
		NotificationCenter.addObserver(this, "com.elmetia.notification.account.loginorregister.finish");
	}

	/**
	 * Registers the same two observers as the other constructor; onNotification handles both.
	 */
	public LoginPage(Context context, LoginSettings settings) {
		super(context);
		this.settings = settings;
		NotificationCenter.addObserver(this, "elmetia.notification.login.sns.request");
		NotificationCenter.addObserver(this, "com.elmetia.notification.account.loginorregister.finish");
	}

	@Override
	protected int getLayoutId() {
		// A lite login counts only when loginMode is not 1. The same expression recurs in
		// createTitleBar and initViews so all three pick the same variant.
		boolean isLiteLogined = LoginManager.isLiteLoggedIn() && (settings.loginMode != 1);
		if (isLiteLogined) {
			return Layout.login_page_game_user;
		} else if (!TextUtils.isEmpty(Tools.getLoginSnsType())) {
			return Layout.login_page_single_sns;
		}
		return Layout.login_page;
	}

	@Override
	protected View createTitleBar(Context context) {
		boolean isLiteLogined = LoginManager.isLiteLoggedIn() && (settings.loginMode != 1);
		View titleBar = null;
		// No title bar is built for the relogin variant or when loginMode is 1, and null is
		// returned then.
		if (!isLiteLogined && settings.loginMode != 1) {
			NavBarOptions options = new NavBarOptions();
			options.showClose = settings.showClose;
			options.title = context.getString(StringRes.login_title);
			titleBar = ListPageBuilder.build(context, this, options);
		}

		return titleBar;
	}

	@Override
	protected void initViews(Context context, View view) {
		super.initViews(context, view);
		// Without a title bar, the intro view is hidden if the layout has one.
		if (!settings.useTitleBar) {
			View loginIntro = view.findViewById(Id.login_intro);
			if (loginIntro != null) {
				loginIntro.setVisibility(View.GONE);
			}
		}
		final Activity activity = (Activity) context;
		boolean isLiteLogined = LoginManager.isLiteLoggedIn() && (settings.loginMode != 1);
		if (isLiteLogined) {
			View loginButton = view.findViewById(Id.relogin_button);
			TextView tipView = (TextView) view.findViewById(Id.relogin_tip);

			LoginInfo info = LoginInfo.load(activity);
			// Only type 4 reveals the relogin button and sets its tip; other types leave the
			// layout as inflated.
			switch (info.type) {
			case 4:
				loginButton.setVisibility(View.VISIBLE);
				tipView.setText(StringRes.game_user_login_tip);
				break;

			default:
				break;
			}
		} else if (!TextUtils.isEmpty(Tools.getLoginSnsType())) {
			ImageView snsIconView = (ImageView) view.findViewById(Id.sns_login_icon);
			TextView loginView = (TextView) view.findViewById(Id.sns_login_button);
			loginView.setOnTouchListener(new ButtonTouchListener());

			// Icon and name are looked up by the configured type; the localized name is the single
			// argument to the sns_login_format string.
			Drawable snsIcon = KTSNS.localizedIcon(activity, Tools.getLoginSnsType(), "size_login", null);
			String snsName = KTSNS.localizedName(activity, Tools.getLoginSnsType(), null);
			snsIconView.setImageDrawable(snsIcon);

			String loginText = getContext().getString(StringRes.sns_login_format);
			loginText = String.format(loginText, snsName);
			loginView.setText(loginText);
		} else {
			view.findViewById(Id.login_info).setVisibility(View.VISIBLE);

			WindowManager wm = activity.getWindowManager();
			// Rotation decides the layout: 90 and 270 count as landscape and give 4 columns, while
			// 0 and 180 count as portrait and give 3.
			int screenOrientation = wm.getDefaultDisplay().getRotation();
			
			boolean portrait = screenOrientation != Surface.ROTATION_90 && screenOrientation != Surface.ROTATION_270;
			
			int numColumns = portrait ? 3 : 4;
			boolean china = Region.current() == 0;// 0 = china
			// Only plugins supporting "authorize" for the current region group are listed; a null
			// or empty result hides the whole SNS container.
			ArrayList<KTPlugin> plugins = KTSNS
					.pluginsWithActionSupported(activity, "authorize", china ? "China" : "International", true);
			if (plugins == null || plugins.isEmpty()) {
				view.findViewById(Id.sns_container).setVisibility(View.GONE);
			} else {
				GridView gridView = (GridView) view.findViewById(Id.sns_grid);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
				// Sizes derive from the item width W: portrait uses padding W/4 and spacing 2W/3,
				// landscape uses W/6 and W/2. With W=120 in portrait and 5 plugins there are 3
				// columns, padding 30, spacing 80 and width (120+80)*3-80=520. With one plugin the
				// width is 120+80=200.
				int spanCount = Math.min(plugins.size(), numColumns);
				gridView.setNumColumns(spanCount);
				
				int gridItemWidth = activity.getResources().getDimensionPixelSize(Dimen.sns_item_width);
				
				int gridTopBottomPadding = portrait ? gridItemWidth / 4 : gridItemWidth / 6;
				int gridHorizontalSpace = portrait ? gridItemWidth * 2 / 3 : gridItemWidth / 2;
				int gridWidth = spanCount > 1 ? (gridItemWidth+gridHorizontalSpace)*spanCount-gridHorizontalSpace : (gridItemWidth+gridHorizontalSpace);
					
				// The same value serves as the spacing between rows and, below, as the container's
				// top and bottom padding.
				gridView.setVerticalSpacing(gridTopBottomPadding);
				
				// set top and bottom padding on parent container respectively
				View parentContainer = (ViewGroup) gridView.getParent();
				parentContainer.setPadding(0, gridTopBottomPadding, 0, gridTopBottomPadding);
				
				// set gridview width according to spanCount
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				gridView.setLayoutParams(layoutParams);
				
				gridView.setAdapter(new SnsAdapter(activity, plugins));
			}
		}

		EditText emailEdit = (EditText) view.findViewById(Id.login_email);
		if (emailEdit != null) {
			// Prefills the last successful user name; the null check covers layouts without an
			// email field.
			String lastSuccessEmail = LoginManager.getLastUserName();
			if (!TextUtils.isEmpty(lastSuccessEmail)) {
				emailEdit.setText(lastSuccessEmail);
			}
		}

	}

	@Override
	public void onDestroy(Context context) {
		// Leaving the page while still logged out posts the login cancel notification.
		if (!LoginManager.isLoggedIn()) {
			NotificationCenter.postNotificationByName("com.elmetia.notification.account.login.cancel");
		}
		lastEmail = null;

		GridView gridView = (GridView) getRootView().findViewById(Id.sns_grid);
		if (gridView != null) {
			// Drops the grid's reference to the adapter, which holds the Activity and the plugin
			// list.
			gridView.setAdapter(null);
		}

		super.onDestroy(context);
	}

	@Override
	public void onNotification(Notification n) {
		// An SNS request carries the type string set by SnsAdapter as its payload; a finish
		// notification dismisses this page.
		if (n.matches("elmetia.notification.login.sns.request")) {
			loginWithSns(getContext(), (String) n.payload);
		} else if (n.matches("com.elmetia.notification.account.loginorregister.finish")) {
			dismissWithAnimation(getContext());
		}
	}

	private void loginWithSns(final Context context, final String snsType) {

		LoginManager.loginWithSns(snsType, new KTAccountManager.KTLoginListener() {

			@Override
			public void onLoginResult(boolean isSuccess, KTUser user, KTError error) {
				// The result can arrive after the page has begun finishing; it is then ignored.
				if (isFinishing()) {
					return;
				}
				if (isSuccess) {
					ToastUtil.showToast(StringRes.login_success);
					ChannelConfig cc = ChannelConfig.getInstance();
					String uid = LoginManager.getUserId();
					// Stores which SNS type this user id logged in with, before the shared success
					// handling.
					cc.setUserSns(uid, snsType);
					LoginManager.onLoginSuccess(getContext(), settings, LoginPage.this);
				} else {
					// Codes 11001, 11005 and 11009 each show a fixed toast, and 11001 also names
					// the SNS. Code 150201 fetches the SNS profile and opens SNS registration with
					// it, or with null if the fetch fails. Any other code shows the error's own
					// description.
					switch (error.code) {

					case 11001:
						String temp = AppContext.getContext().getString(StringRes.bind_email_failed_format);
						ToastUtil.showToast(String.format(temp, KTSNS.localizedName(AppContext.getContext(), snsType, null)));
						break;

					case 11005:
						ToastUtil.showToast(StringRes.account_disabled);
						break;

					case 11009:
						ToastUtil.showToast(StringRes.account_already_bound);
						break;

					case 150201:
						KTSNS.requestUserInfo(getContext(), snsType, new KTPluginExecutor.Callback() {

							@Override
							public void onExecutionSuccess(Object result) {
								KTSNSUser user = (KTSNSUser) result;
								openSnsRegister(user);
							}

							@Override
							public void onExecutionFailure(KTPluginError error) {
								openSnsRegister(null);
							}
						});
						break;

					default:
						ToastUtil.showToast(error.description);
					}

				}
			}
		});
	}

	/**
	 * Sends the profile, which may be null, and the settings under the same keys the data-map
	 * constructor reads, then pushes SnsRegisterController and animates the switch.
	 */
	private void openSnsRegister(KTSNSUser user) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("user", user);
		data.put("settings", settings);
		SnsRegisterController next = new SnsRegisterController(getContext(), null, data);
		pushControllerIfNew(getContext(), next);
		switchWithAnimation(getContext(), null, null);
	}

	/**
	 * Both empty-field cases share one toast. The password's length, as measured by
	 * Tools.getDisplayLength, must be between 6 and 18 inclusive, so 6 and 18 pass while 5 or 19
	 * shows the range message.
	 */
	private boolean checkCredentials(Context context, String email, String password) {
		Activity mActivity = (Activity) context;
		if (email == null || email.length() < 1) {
			ToastUtil.showToast(StringRes.credentials_required);
			return false;
		} else if (password == null || password.length() < 1) {
			ToastUtil.showToast(StringRes.credentials_required);
			return false;
		} else if (Tools.getDisplayLength(password) > 18 || Tools.getDisplayLength(password) < 6) {
			String temp = mActivity.getString(StringRes.password_length_format);
			ToastUtil.showToast(String.format(temp, 6, 18));
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onClick(View v) {
		final Context context = (Activity) getContext();
		int vid = v.getId();
		if (vid == Id.sns_login_button) {
			loginWithSns(context, Tools.getLoginSnsType());
		} else if (vid == Id.login_register) {
			NicknameRegisterController next = new NicknameRegisterController(context, settings);
			pushControllerIfNew(context, next);
		} else if (vid == Id.login_button) {
			hideKeyboard();
			View root = getRootView();
			EditText emailEdit = (EditText) root.findViewById(Id.login_email);
			final String email = emailEdit.getEditableText().toString();

			EditText passEdit = (EditText) root.findViewById(Id.login_password);
			final String password = passEdit.getEditableText().toString();

			if (checkCredentials(context, email, password)) {
				beginLoading();
				LoginManager.loginWithEmail(email, password, new KTAccountManager.KTLoginListener() {

					@Override
					public void onLoginResult(boolean isSuccess, KTUser user, KTError error) {
						LoginPage.this.endLoading();
						if (isSuccess) {
							ToastUtil.showToast(StringRes.login_success);
							LoginManager.onLoginSuccess(getContext(), settings, LoginPage.this);
						} else {
							if (error.code == 150202) {
								failCount++;
								if (email.equals(lastEmail)) {
									if (failCount >= 2) {
										PasswordRecoveryPrompt.show(context, LoginPage.this, settings);
										failCount = 0;
									} else {
										ToastUtil.showToast(error.description);
									}
								} else {
									lastEmail = email;
									ToastUtil.showToast(error.description);
								}
							} else {
								ToastUtil.showToast(error.description);
							}
						}

					}
				});

			}
		} else if (vid == Id.login_forget_password) {
			// The third argument tells the new page whether an external title bar is used, which
			// decides whether it shows its own header.
			ForgetPasswordPage next = new ForgetPasswordPage(context, settings, settings.useTitleBar);
			pushControllerIfNew(context, next);
		} else if (vid == Id.login_info) {
			TextContentPage next = new TextContentPage(context, context.getString(StringRes.login_info_content), settings);
			pushControllerIfNew(context, next);
		} else if (vid == Id.relogin_button) {
			// Reloads the saved login info; only type 4 starts a game-user login with the stored
			// gameUserId.
			LoginInfo info = LoginInfo.load(context);
			if (info != null) {
				switch (info.type) {
				case 4:
					LoginManager.loginWithGameUser(info.gameUserId, new KTAccountManager.KTGameUserLoginListener() {

						@Override
						public void onLoginResult(boolean isSuccess, String id, KTUser user, KTError error) {
							if (isSuccess) {
								ToastUtil.showToast(StringRes.login_success);
								LoginManager.onLoginSuccess(getContext(), settings, LoginPage.this);
							} else {
								ErrorHandler.handleError(error);
							}
						}
					});
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected int[] getClickableIds() {
		// Covers the ids of all three layout variants; onClick branches on whichever one was
		// tapped.
		return new int[] { Id.sns_login_button, Id.login_register, Id.login_button, Id.login_forget_password, Id.login_info, Id.relogin_button };
	}

	@Override
	public void onRestart(Context context) {
		// When the page restarts with loginMode 0, it dismisses itself.
		if (settings.loginMode == 0) {
			dismissWithAnimation(context);
		}
	}

	/**
	 * Static, so it holds no reference to the page. Each cell shows one plugin's icon, and a tap
	 * posts the SNS request notification rather than calling the page.
	 */
	static class SnsAdapter extends BaseAdapter {

		Context context;
		ArrayList<KTPlugin> plugins;

		public SnsAdapter(Context context, ArrayList<KTPlugin> plugins) {
			this.context = context;
			this.plugins = plugins;
		}

		@Override
		public int getCount() {
			// getView is reached only while the count is positive, so it indexes the list
			// directly.
			return plugins == null ? 0 : plugins.size();
		}

		@Override
		public Object getItem(int position) {
			return plugins == null ? null : plugins.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String snsType = plugins.get(position).getName(context);
			View v = convertView;
			// Recycled views are reused. The icon and the click listener are set again each time,
			// so a reused cell never keeps an earlier plugin's type.
			if (v == null) {
				v = ((Activity) context).getLayoutInflater().inflate(Layout.sns_grid_item, null);
			}
			ImageView iv = (ImageView) v.findViewById(Id.sns_item_icon);
			Drawable icon = KTSNS.localizedIcon(context, snsType, "medium", null);
			iv.setImageDrawable(icon);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Notification n = new Notification("elmetia.notification.login.sns.request");
					n.payload = snsType;
					NotificationCenter.postNotification(n);
				}
			});

			return v;
		}

	}

	@Override
	protected int getSkin() {
		return settings.skin;
	}

	@Override
	protected void applySkin(Context context, View rootView, int skin) {
		// Only skin 1 restyles. Form fields and links are themed only when no single SNS type is
		// configured, while the logo is themed in any variant that has it.
		if (skin == 1) {
			if (TextUtils.isEmpty(Tools.getLoginSnsType())) {
				View edit = rootView.findViewById(Id.login_email);
				LoginManager.applySkin(context, edit, skin, 0);

				View password = rootView.findViewById(Id.login_password);
				LoginManager.applySkin(context, password, skin, 0);

				View loginButton = rootView.findViewById(Id.login_button);
				LoginManager.applySkin(context, loginButton, skin, 1);

				View registerButton = rootView.findViewById(Id.login_register_text);
				LoginManager.applySkin(context, registerButton, skin, 3);

				ImageView info = (ImageView) rootView.findViewById(Id.login_info);
				if (info != null) {
					info.setImageResource(DrawableRes.skin_login_info);
				}

				ImageView forgetPassword = (ImageView) rootView.findViewById(Id.login_forget_password);
				if (forgetPassword != null) {
					forgetPassword.setImageResource(DrawableRes.skin_forget_password);
				}

				ImageView linkArrow = (ImageView) rootView.findViewById(Id.login_link_arrow);
				if (linkArrow != null) {
					linkArrow.setImageResource(DrawableRes.skin_link_arrow);
				}
			}

			ImageView ktlogo = (ImageView) rootView.findViewById(Id.kt_logo);
			if (ktlogo != null) {
				ktlogo.setImageResource(DrawableRes.skin_kt_logo);
			}
		}

	}
}
