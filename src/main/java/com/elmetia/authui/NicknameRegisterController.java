/*
 * Builds the nickname registration page on the base controller: a title bar with a back button,
 * the form layout, a policy text whose clause link loads the privacy policy, and skin-1 restyling.
 * The register button runs readInputs and then validateCredentials before logging in, and the
 * go-to-login button leaves through exitWithAnimation. The policy request and the login call both
 * show the shared loading container and ignore results that arrive after the page is destroyed.
 */
package com.elmetia.authui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.util.KeyboardUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.model.TextContent;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.res.R;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTLinkableTextView;

/**
 * Registration page for nickname and password. Each tap of the register button reads both fields,
 * validates them locally, then logs in through LoginManager.loginByNickname. On success it shows a
 * toast and hands off to LoginManager.onLoginSuccess.
 */
public class NicknameRegisterController extends BaseRegisterController {

	/**
	 * Last values read by readInputs, refreshed on each register tap.
	 */
	private String nickname;
	private String password;

	/**
	 * Supplies the skin and the title-bar choice, and is passed to LoginManager.onLoginSuccess; it
	 * must be non-null, because the constructor reads settings.useTitleBar.
	 */
	private LoginSettings loginSettings;
	
	public NicknameRegisterController(Context context, LoginSettings settings) {
	    super(context, settings.useTitleBar);
	    this.loginSettings = settings;
    }


	
	@Override
	protected int getLayoutId() {
	    return R.Layout.nickname_register;
	}

	@Override
	protected int[] getClickableIds() {
		return new int[] { R.Id.goto_login_button, R.Id.nickname_register_button };
	}
	
	@Override
	protected View createTitleBar(Context context) {
	    ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
	    options.showBack = true;
	    options.title = context.getString(R.StringRes.nickname_register_title);	
	    return ListPageBuilder.build(context, this, options);
	}

	@Override
	protected void initViews(Context context, View contentView) {
		super.initViews(context, contentView);
		
		final Activity activity = (Activity) context;
		final View parentView = contentView;
		View back2Login = contentView.findViewById(R.Id.back_to_login);
        if (back2Login != null) {
            // The in-layout back link shows only when no title bar is used.
            back2Login.setVisibility(useTitleBar ? View.GONE : View.VISIBLE);
        }
		
		KTLinkableTextView policyView = (KTLinkableTextView) contentView.findViewById(R.Id.policy_text);
		final String full = activity.getString(R.StringRes.policy_full_text);
		final String clause = activity.getString(R.StringRes.policy_clause);
		policyView.addLinkText(clause);
		policyView.setOnLinkClickListener(new KTLinkableTextView.OnLinkClickListener() {
			@Override
			public void onLinkClick(View linkView, String contentData) {
				// Only the clause was registered as a link; any other link text is ignored.
				if (clause.equals(contentData)) {
					KeyboardUtils.hideKeyboard(parentView);
					showPrivacyPolicy(activity);
				}
			}
		});
		policyView.setFullText(full);
		
		String nickHintTemp = context.getString(R.StringRes.nickname_hint);
		String passHint = context.getString(R.StringRes.password_hint);
        // The hint is filled with 2 and 30, the same bounds validateCredentials applies to the
        // nickname.
        final String nickHint = String.format(nickHintTemp, 2, 30);
        EditText nicknameEdit = (EditText) contentView.findViewById(R.Id.nickname_edit);
        EditText passwordEdit = (EditText) contentView.findViewById(R.Id.password_edit);
        passwordEdit.setHint(passHint);
        nicknameEdit.setHint(nickHint);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		final Activity activity = (Activity) getContext();
		
		if (id == R.Id.nickname_register_button) { // 注册并登录
			
			readInputs();
			if (validateCredentials(nickname, password)) {
				// Loading is shown before the call; the callback ends it only if the page still
				// exists.
				beginLoading();
				LoginManager.loginByNickname(nickname, password, 
	                new KTAccountManager.KTLoginListener() {
					@Override
					public void onLoginResult(boolean success, KTUser user, KTError error) {
						// A result that arrives after destroy is dropped; onDestroy has already
						// ended loading.
						if (isDestroyed()) {
							return;
						}
						endLoading();
						if (success) {
							ToastUtil.showToast(R.StringRes.register_success);
							LoginManager.onLoginSuccess(getContext(), loginSettings, NicknameRegisterController.this);
						} else {
							ToastUtil.showToast(error.description);
						}
					}
	            });
			}
		
		} else if (id == R.Id.goto_login_button) { // 已有账号，登录
			// Leaves this page: it is popped if it is on top of the default manager.
			exitWithAnimation(activity);
		}
		
	}
	
	/**
	 * Both fields must exist in the layout; the values are stored in fields, not returned.
	 */
	private void readInputs() {
	    View parentView =this.getRootView();
        EditText nicknameEdit = (EditText) parentView.findViewById(R.Id.nickname_edit);
        EditText passwordEdit = (EditText) parentView.findViewById(R.Id.password_edit);
        nickname = nicknameEdit.getEditableText().toString();
        password = passwordEdit.getEditableText().toString();
    }
    
	private boolean validateCredentials(String nickname, String password) {
		
		boolean valid = false;
		int displayLength = 0;

		// do-while(false) lets each failed check show one toast and break straight to the return.
		// Checks run in order: empty nickname, empty password, nickname display length 2 to 30,
		// password display length 6 to 18, then password characters.
		do {
			/* 用户名非空 */
			if (null == nickname || nickname.length() < 1) {
				ToastUtil.showToast(R.StringRes.nickname_empty);
				break;
			}
			
			/* 密码非空 */
			if (null == password || password.length() < 1) {
				ToastUtil.showToast(R.StringRes.password_empty);
				break;
			}
			
			/* 校验用户名和密码长度 */
			displayLength = Tools.getDisplayLength(nickname);
			if (displayLength > 30 || displayLength < 2) {
				ToastUtil.showToast(R.StringRes.nickname_length_invalid);
				break;
			}

			displayLength = Tools.getDisplayLength(password);
			if (displayLength > 18 || displayLength < 6) {
				String temp = this.getContext().getString(R.StringRes.password_length_invalid);
				String showText = String.format(temp, 6, 18);
				ToastUtil.showToast(showText);
				break;
			}
			
			/* 校验密码格式 */
			if (!password.matches("^[a-zA-Z0-9_]+$")) {
                ToastUtil.showToast(R.StringRes.password_format_invalid);
                break;
            }
	
			valid = true;
		} while (false);

		return valid;
	}
	
	private void showPrivacyPolicy(final Context context) {
        
        beginLoading();
        
        // The returned id is tracked, so onDestroy cancels the request if the page closes first.
        int requestId = AccountApi.getPrivacyPolicy(new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object successObj, Object failureObj) {
                if (!isDestroyed()){                    
                    endLoading();

                    if (success) {
                        TextContent content = (TextContent) successObj;
                        TextContentPage textPage = new TextContentPage(context, content.getContent(), loginSettings);
                        // The push is skipped when a TextContentPage is already on top.
                        pushControllerIfNew(context, textPage);
                    } else {
                        ErrorHandler.handleError(failureObj);
                    }
                }
            }
        });
        
        trackRequest(requestId);
    }

	@Override
	protected int getSkin() {
		// The skin comes from the login settings and reaches applySkin through the base initViews.
		return loginSettings.skin;
	}

	@Override
	protected void applySkin(Context context, View contentView, int skin) {
		// Only skin 1 restyles views. The last argument to applySkin selects the style variant
		// for each kind of view.
		if (skin == 1) {
		    
		    View usernameEdit = contentView.findViewById(R.Id.nickname_edit);
		    LoginManager.applySkin(context, usernameEdit, skin, 0);
            View passwordEdit = contentView.findViewById(R.Id.password_edit);
            LoginManager.applySkin(context, passwordEdit, skin, 0);
		    View registButton = contentView.findViewById(R.Id.nickname_register_button);
	        LoginManager.applySkin(context, registButton, skin, 1);
		    View loginButton = contentView.findViewById(R.Id.goto_login_button);
            LoginManager.applySkin(context, loginButton, skin, 3);
		    View licenseText = contentView.findViewById(R.Id.policy_text);
		    LoginManager.applySkin(context, licenseText, skin, 2);
		    
		    // There is no null check here, so with skin 1 the layout must contain logo_image.
		    ImageView ktlogo = (ImageView) contentView.findViewById(R.Id.logo_image);
            ktlogo.setImageResource(R.DrawableRes.prompt_skin_logo);
		}
	}
	
}
