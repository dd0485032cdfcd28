/*
 * Builds the account settings screen from the logged-in user held by LoginManager and keeps it
 * current. The constructor subscribes to five account notifications. initViews runs refreshViews
 * once, which calls the per-field refresh helpers, and onNotification later reruns only the helper
 * matching each notification. Clicks open a PageController with an integer "type" extra, launch
 * GetPhotoActivity with a PhotoCallback, show the gender sheet or the privacy text, or log out.
 * Profile edits go through AccountApi.modifyProfile using the object returned by duplicate(); the
 * LoginManager user is written and saved only in the success branch.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.activity.PhotoCallback;
import com.elmetia.activity.PhotoCallbackHolder;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreManager;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.core.overlay.ModelPageController;
import com.elmetia.dialog.DialogHelper;
import com.elmetia.login.LoginManager;
import com.elmetia.model.TextContent;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ActionSheet;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.Tools;

/**
 * 账户设置面板
 */
public class AccountSettingsPage extends BaseRegisterController implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Set only when still null, so the first view passed to refreshViews is kept and later calls
	 * leave it unchanged.
	 */
	private View rootView;
	/**
	 * Looked up by refreshViews only after it has already called refreshEmailStatus, so on the
	 * first build refreshEmailStatus finds it null and skips it.
	 */
	private View passwordItemView;
	public AccountSettingsPage(Context pContext, Intent pIntent) {
		super(pContext, pIntent);
		// Each name here is matched in onNotification. updateGender posts the gender name itself,
		// so a successful edit also refreshes this page through that path.
		NotificationCenter.addObserver(this, "elmetia.notification.account.email.bind");
		NotificationCenter.addObserver(this, "com.elmetia.notification.account.gender.changed");
		NotificationCenter.addObserver(this,"com.elmetia.notification.account.nickname.changed");
		NotificationCenter.addObserver(this,"elmetia.notification.account.useravatarchanged");
		NotificationCenter.addObserver(this,"com.elmetia.notification.account.password.set");
	}

	@Override
	protected int getLayoutId() {
		return Layout.ACCOUNT_SETTING;
	}

	@Override
	protected void initViews(Context pContext, View pView) {
		super.initViews(pContext, pView);
		refreshViews(pView,true);
	}

	@Override
	protected View createTitleBar(Context pContext) {
		ListPageBuilder.NavBarOptions lNavBarOptions = new ListPageBuilder.NavBarOptions();
		lNavBarOptions.showBack = true;
		lNavBarOptions.title = pContext.getString(StringRes.YP_ACCOUNT_SETTING);
		return ListPageBuilder.build(pContext, this, lNavBarOptions);
	}

	private void refreshNickname() {
		if (LoginManager.isLoggedIn()) {
			//nickname
			View nicknameArrow = getRootView().findViewById(Id.ACCOUNT_NICKNAME_ARROW);
			if (nicknameArrow != null) {
				// The arrow is visible only when LanvotecFeatureManager reports feature 65536L;
				// getClickableIds checks the same flag.
				boolean editable = LanvotecFeatureManager.hasFeature(65536L);
				nicknameArrow.setVisibility(editable?View.VISIBLE:View.GONE);
			}
			TextView nickNamText = (TextView) getRootView().findViewById(Id.ACCOUNT_NICKNAME_TEXT);
			nickNamText.setText(LoginManager.getCurrentUser().nickname);
		}
	}
	
	private void refreshPasswordStatus(){
	    if(LoginManager.isLoggedIn()){
	        Context context = getContext();
	        TextView resetPwdTxt =(TextView) getRootView().findViewById(Id.ACCOUNT_RESET_PWD_STATUS);
	        // hasPassword is true when the user's password field is positive; otherwise the label
	        // shows the YP_DEFAULT_LOAD string instead of YK_MODIFY_PWD.
	        if(hasPassword()){
	            resetPwdTxt.setText(context.getString(StringRes.YK_MODIFY_PWD));
	        }else{
	            resetPwdTxt.setText(context.getString(StringRes.YP_DEFAULT_LOAD));
	        }
	    }
	}

	private void refreshGender() {
		if (LoginManager.isLoggedIn()) {
			User user = LoginManager.getCurrentUser();
			TextView genderContent = (TextView) getRootView().findViewById(Id.ACCOUNT_GENDER_CONTENT);

			int genderText;
			// Example: gender 1 shows YP_MALE, 2 shows YP_FEMALE, and 0 or any other value falls
			// to YP_DEFAULT_LOAD.
			switch (user.gender) {
			case 1:
				genderText = StringRes.YP_MALE;
				break;
			case 2:
				genderText = StringRes.YP_FEMALE;
				break;
			default:
				genderText = StringRes.YP_DEFAULT_LOAD;
				break;
			}
			genderContent.setText(genderText);
		}
	}
	private void refreshAvatar(){
		if(LoginManager.isLoggedIn()){
		    User curUser = LoginManager.getCurrentUser();
			ImageView avatarIcon = (ImageView) getRootView().findViewById(Id.HEAD_ICON);
			Bitmap bitmap = curUser.getAvatar();
			 // A cached bitmap wins. With no bitmap and an empty headUrl the default drawable is
			 // set. With no bitmap but a non-empty headUrl, the ImageView is left as it was.
			 if(bitmap != null){
                 avatarIcon.setImageBitmap(bitmap);
             }else if(TextUtils.isEmpty(curUser.headUrl)){
                 avatarIcon.setImageResource(DrawableRes.YK_DEFAULT_AVATAR);
             }
		}
	}
	private void refreshViews(View pView,boolean pIsInit) {
		if(this.rootView == null){
			this.rootView = pView;
		}
	View	logoutButton=pView.findViewById(Id.ACCOUNT_LOGOUT_BTN);
		refreshNickname();
		User user = LoginManager.getCurrentUser();
		View viewNickname = pView.findViewById(Id.ACCOUNT_USERNAME_ROW);
		if(viewNickname != null){
			// The username row is shown, and its text set, only when the user has a non-empty
			// username.
			boolean currentUserhasUserName =  !TextUtils.isEmpty(user.username);
			viewNickname.setVisibility(currentUserhasUserName?View.VISIBLE:View.GONE);
			if(currentUserhasUserName){
				TextView useNamewText = (TextView) pView.findViewById(Id.ACCOUNT_USERNAME_TEXT);
				if(useNamewText != null){
					useNamewText.setText(user.username);
				}
			}
		}
		refreshGender();//性别控件
		refreshPasswordStatus();//修改登录密码和设置登录密码
		
		refreshEmailStatus();
		refreshAvatar();
		//接受新状态信息
		CheckBox oneCheckBox = (CheckBox) pView.findViewById(Id.ACCOUNT_SETTING_MSG_CHECKBOX);
		// The listener is attached before setChecked. When the stored value differs from the box's
		// current state, restoring it fires onCheckedChanged, which saves the user and posts the
		// switch notification.
		oneCheckBox.setOnCheckedChangeListener(this);
		User localuser=LoginManager.getCurrentUser();
		if(localuser!=null){
			oneCheckBox.setChecked(localuser.receiveNewStatus);
		}
		passwordItemView = pView.findViewById(Id.PASSWORD_ROW);
		// For third-party logins, the logout button and username row are hidden, and the password
		// row follows email binding, overriding the visibility set earlier in this method.
		if(LoginManager.isThirdPartyLogin()){
			logoutButton.setVisibility(View.GONE);
			viewNickname.setVisibility(View.GONE);
			passwordItemView.setVisibility(isEmailBound()?View.VISIBLE:View.GONE);
		}
	}

	private void refreshEmailStatus(){
		View rootView= getRootView();
		Context ctx = getContext();
		TextView accountText = (TextView)rootView.findViewById(Id.RESET_PASSWORD_MSG_CHECKBOX);
		LinearLayout moreArrow= (LinearLayout)rootView.findViewById(Id.MORE_ARROW);
		// Bound: the email replaces the bind prompt, the arrow and tip hide, and the logout label
		// reads YK_USER_QUIT_ACCOUNT. Unbound: the label is quit-account text if
		// Tools.getLastLoginUser returns a user, and login text if it returns null.
		if(isEmailBound()){
			if(passwordItemView != null){				
				passwordItemView.setVisibility(View.VISIBLE);
			}
			rootView.findViewById(Id.EMAIL_BIND_TIP).setVisibility(View.GONE);
			User curUser=LoginManager.getCurrentUser();
			accountText.setText(curUser.email);
			moreArrow.setVisibility(View.GONE);
			TextView varLogin=(TextView)rootView.findViewById(Id.ACCOUNT_LOGOUT_TEXT);
			varLogin.setText(ctx.getString(StringRes.YK_USER_QUIT_ACCOUNT));
		}else{
			rootView.findViewById(Id.EMAIL_BIND_TIP).setVisibility(View.VISIBLE);
			moreArrow.setVisibility(View.VISIBLE);
			accountText.setText(ctx.getString(StringRes.YK_BIND_ACCOUNT));
			TextView varLogin=(TextView)rootView.findViewById(Id.ACCOUNT_LOGOUT_TEXT);
			if(Tools.getLastLoginUser() != null){
				varLogin.setText(ctx.getString(StringRes.YK_USER_QUIT_ACCOUNT));
			}else{
				varLogin.setText(ctx.getString(StringRes.YK_USER_LOGIN));
			}
		}
	}
	@Override
	public void onShow(Context pContext) {
		super.onShow(pContext);
		// Only the password label is recomputed each time the page is shown; the other fields are
		// refreshed through notifications.
		refreshPasswordStatus();
	}
	@Override
	public void onDestroy(Context pContext) {
		super.onDestroy(pContext);
	}

	private boolean isEmailBound() {
		// Bound means the current user's email is non-empty. This decides the email row click, the
		// password row visibility and the logout branch.
		return !TextUtils.isEmpty(LoginManager.getCurrentUser().email);
	}
	
	private boolean hasPassword() {
        return LoginManager.getCurrentUser().password > 0;
    }

	@Override
	public int[] getClickableIds() {
		// The second array holds nine ids; with feature 65536L the first array adds MODIFY_PASWORD
		// as a tenth.
		if(LanvotecFeatureManager.hasFeature(65536L)){
			return new int[] { Id.ACCOUNT_SETTING_HEADICON_REY, Id.ACCOUNT_NICKNAME, Id.ACCOUNT_AVATAR,Id.PASSWORD_ROW,Id.EMAIL_ROW, Id.ACCOUNT_LOGOUT_BTN, Id.ACCOUNT_GENDER_CONTENT,Id.ACCOUNT_GENDER,Id.ACCOUNT_AGREEMENT,Id.MODIFY_PASWORD};
		}else{
			return new int[] { Id.ACCOUNT_SETTING_HEADICON_REY, Id.ACCOUNT_NICKNAME, Id.ACCOUNT_AVATAR,Id.PASSWORD_ROW,Id.EMAIL_ROW, Id.ACCOUNT_LOGOUT_BTN, Id.ACCOUNT_GENDER_CONTENT,Id.ACCOUNT_GENDER,Id.ACCOUNT_AGREEMENT};
		}
	}

	private void updateGender(final int gender) {
		beginLoading();
		User curUser=LoginManager.getCurrentUser();
		// headUrl is nulled and the new gender set on the object returned by duplicate(), and that
		// object is what the request sends.
		final User um =  curUser.duplicate();
		um.headUrl = null;
		um.gender = gender;
		AccountApi.modifyProfile(um, null, null, new ResponseListener() {
			@Override
			public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
				// endLoading runs first on both outcomes, closing the indicator opened by
				// beginLoading.
				endLoading();
				if (pSuccess) {
					curUser.gender=gender;
					User currentUser=LoginManager.getCurrentUser();
					currentUser.gender=gender;
					// After the gender is written, the user is persisted and the gender
					// notification is posted, which makes onNotification call refreshGender.
					LoginManager.saveCurrentUser(getContext());
					ToastUtil.showToast(StringRes.YP_MODIFY_SUC);
					NotificationCenter.postNotificationByName("com.elmetia.notification.account.gender.changed");
				}else{
					// On failure the error object is cast to KTError; its code is logged and its
					// description shown as a toast.
					KTError error = (KTError) pErrorObj;
					KTLog.d("YpSettingsPage", "setEvent.netUserAccountModifyprofile failed, errorCode = " + error.code);
					ToastUtil.showToast(error.description);
				}
			}
		});
	}
	@Override
	public void onClick(View pView) {
		int id = pView.getId();
		// Cast to Activity because it starts GetPhotoActivity and is passed to the warning dialog.
		Activity ctx=(Activity)getContext();
		final User curUser=LoginManager.getCurrentUser();
		if(id==Id.ACCOUNT_AVATAR){
			Intent intent = new Intent();
			intent.setClass(ctx, GetPhotoActivity.class);
			intent.putExtra("need_crop", true);
			// The callback is placed in the static PhotoCallbackHolder field before the activity
			// starts. A null bitmap sends nothing.
			PhotoCallbackHolder.callback = new PhotoCallback() {
				@Override
				public void onPhotoPicked(Bitmap pPhotoBitmap, String pPhotoPath) {
					if(pPhotoBitmap != null){
					User um =  curUser.duplicate();
					// The bitmap is sent as JPEG bytes at quality 90. The response is ignored once
					// this page is destroyed.
					AccountApi.modifyProfile(um, null, BitmapUtil.bitmapToJpeg(pPhotoBitmap, 90), new ResponseListener() {
						@Override
						public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
							if (AccountSettingsPage.this.isDestroyed()) {
								return;
							}
							if (pSuccess) {
								User resu = (User)pResponseObj;
								// Only the returned headUrl is copied into LoginManager before
								// saving; no avatar notification is posted here.
								LoginManager.setAvatarUrl(resu.headUrl);
								LoginManager.saveCurrentUser(getContext());
								ToastUtil.showToast(StringRes.YP_MODIFY_SUC);
							} else {
								ErrorHandler.handleError(pErrorObj);
							}
						}
					});
					}
				}
			};
			ctx.startActivity(intent);
		}else if(id==Id.PASSWORD_ROW){//跳到修改密码页面
			Intent lIntent = new Intent();
			// The PageController gets type 0 when hasPassword is true and type 3 otherwise.
			// EMAIL_ROW uses type 2 and MODIFY_PASWORD uses type 1.
			if(hasPassword()){
				lIntent.putExtra("type", 0);
				PageController lPageController = new PageController(AppContext.getContext(), lIntent);
				this.pushControllerIfNew(AppContext.getContext(),lPageController);
			}else{
				lIntent.putExtra("type", 3);
				PageController lPageController = new PageController(AppContext.getContext(), lIntent);
			    this.pushControllerIfNew(AppContext.getContext(),lPageController);
			}
		}else if(id == Id.EMAIL_ROW){//跳到绑定页面
			// With an email already bound, this row does nothing.
			if(!isEmailBound()){
				Intent lIntent = new Intent();
				lIntent.putExtra("type", 2);
				PageController lPageController = new PageController(AppContext.getContext(), lIntent);
				this.pushControllerIfNew(AppContext.getContext(),lPageController);
			}
		}else if(id == Id.ACCOUNT_LOGOUT_BTN){//注销操作
			// Without a bound email, a warning dialog prompting to bind is shown instead of
			// logging out. With one, logout, the exit animation and the core login state run in
			// that order.
			if(!isEmailBound()){
			    DialogHelper.showWarningDialog(ctx,this,Layout.LV_EXIT_ACCOUNT_WARNING_DIALOG,StringRes.YK_BIND_WANING_TITLE,StringRes.YK_BIND_WANING_CONTENT,StringRes.YK_TO_BIND_ACCOUNT);
			}else{
			    LoginManager.logout();
			    exitWithAnimation(getContext());
			    CoreManager.getInstance().setLoginState(false);
			}
		}else if(id == Id.ACCOUNT_GENDER){//性别修改
			showGenderDialog();
		}else if(id == Id.ACCOUNT_AGREEMENT){
			showPrivacyPolicy(ctx);
		}else if(id == Id.MODIFY_PASWORD){
		    Intent lIntent = new Intent();
            lIntent.putExtra("type", 1);
            PageController lPageController = new PageController(AppContext.getContext(), lIntent);
            this.pushControllerIfNew(AppContext.getContext(),lPageController);
		}
	}

	private void showPrivacyPolicy(final Context pContext) {
		beginLoading();
		// The returned request id goes to trackRequest. On success the TextContent's content is
		// pushed as a ModelPageController.
		int tagId = AccountApi.getPrivacyPolicy(new ResponseListener(){
			@Override
			public void onResponse(Request pRequest, boolean pSuccess, Object pResponseObj, Object pErrorObj) {
				endLoading();
				if (pSuccess) {
					TextContent textType = (TextContent) pResponseObj;
					ModelPageController modelPageController = new ModelPageController(AppContext.getContext(), textType.getContent(), null);
					pushControllerIfNew(pContext,modelPageController);
				}else{
					ErrorHandler.handleError(pErrorObj);
				}
			}});
		trackRequest(tagId);
		
	}

	private void showGenderDialog() {
		// The sheet is shown only when ErrorHandler.checkNetwork passes.
		if (ErrorHandler.checkNetwork(this)) {
			final User curUser = LoginManager.getCurrentUser();
			Context context =  getContext();
			com.elmetia.tools.ActionSheet.show((Activity)context, MainFrameLauncher.getFrameView(), false, true, new ActionSheet.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int pIndex, String pItem) {
					// Index 1 or 2 calls updateGender only when it differs from the current
					// gender; any other index calls updateGender(0).
					if (pIndex == 1) {
						if (curUser.gender != 1) {
							updateGender(1);
						}
					} else if (pIndex == 2) {
						if (curUser.gender != 2) {
							updateGender(2);
						}
					} else {
						updateGender(0);
					}
				}
			});
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id =buttonView.getId();
		 if(id == Id.ACCOUNT_SETTING_MSG_CHECKBOX){
		     // Writes the box state into the logged-in user, saves it and posts the new-message
		     // switch notification; nothing happens when logged out.
		     if(LoginManager.isLoggedIn()){
		         User user = LoginManager.getCurrentUser();
		         user.receiveNewStatus = isChecked;
		         LoginManager.saveCurrentUser(AppContext.getContext());
		         NotificationCenter.postNotificationByName("com.elmetia.notification.newmsgtip.switch.changed");
		     }
		}
	}

	@Override
	public void onNotification(Notification pNotification) {
		// Each name reruns just one helper. For example, an email bind updates only the email row,
		// logout label and password row.
		if (pNotification.matches("elmetia.notification.account.email.bind")) {
			refreshEmailStatus();
		} else if (pNotification.matches("com.elmetia.notification.account.nickname.changed")) {
			refreshNickname();
		}else if(pNotification.matches("com.elmetia.notification.account.password.set")){
		    refreshPasswordStatus();
		} else if (pNotification.matches("com.elmetia.notification.account.gender.changed")) {
			refreshGender();
		}else if(pNotification.matches("elmetia.notification.account.useravatarchanged")){
		    refreshAvatar();
		}
	}
}
