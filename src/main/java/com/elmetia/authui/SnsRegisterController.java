/*
 * Page that completes sign-up for a social-network user by choosing a nickname. The constructor
 * takes the user and login settings from paramlist, initViews pre-fills the nickname from that
 * user, and the register button validates the text and calls LoginManager.registerBySns. On
 * success it records the login type and hands over to LoginManager.onLoginSuccess; errors go to
 * ErrorHandler. onRestart is overridden to do nothing, and onDestroy drops both references before
 * the base teardown.
 */
package com.elmetia.authui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.login.LoginManager;
import com.elmetia.login.LoginSettings;
import com.elmetia.model.BaseInfo;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.res.R;
import com.elmetia.tools.ToastUtil;
import com.elmetia.tools.Tools;

import java.util.HashMap;

public class SnsRegisterController extends BaseRegisterController {

    /**
     * The social-network user being registered; onClick needs it non-null.
     */
    private KTSNSUser snsUser;

    LoginSettings loginSettings;

    /**
     * Callers must pass both "user" and "settings" in paramlist: getSkin and onClick use them
     * without null checks.
     */
    public SnsRegisterController(Context context, Intent intent,
                                 HashMap<String, Object> paramlist) {
        super(context, intent, paramlist);

        if (paramlist != null) {
            snsUser = (KTSNSUser) paramlist.get("user");
            loginSettings = (LoginSettings) paramlist.get("settings");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.Layout.sns_register;
    }

    @Override
    protected int[] getClickableIds() {
        return new int[]{R.Id.sns_register_button};
    }

    @Override
    protected View createTitleBar(Context context) {
        ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
        options.title = context.getString(R.StringRes.sns_register_title);
        // showBack is left at its default here.
        return ListPageBuilder.build(context, this, options);
    }

    @Override
    protected void initViews(Context context, View contentView) {
        super.initViews(context, contentView);
        EditText nicknameEdit = (EditText) contentView
                .findViewById(R.Id.sns_nickname_edit);

        final String snsNick = snsUser == null ? null : snsUser.getNickname();
        String nickHintTemp = context.getString(R.StringRes.nickname_hint);
        String nickHint = String.format(nickHintTemp, 2, 30);
        nicknameEdit.setHint(nickHint);

        // Only a non-empty social nickname is copied in; otherwise the field shows just its hint.
        if (!TextUtils.isEmpty(snsNick)) {
            nicknameEdit.setText(snsNick);
        }
    }

    private boolean validateNickname(String nickname) {
        boolean valid = false;
        int strLength = 0;

        // Same single-exit do-while(false) pattern: empty check, display length 2 to 30, then
        // every character.
        do {
            /* 用户名非空 */
            if (null == nickname || nickname.length() < 1) {
                ToastUtil.showToast(R.StringRes.nickname_empty);
                break;
            }

            /* 校验用户名长度 */
            strLength = Tools.getDisplayLength(nickname);
            if (strLength > 30 || strLength < 2) {
                ToastUtil.showToast(R.StringRes.nickname_length_invalid);
                break;
            }

            /* 校验字符格式 */
            boolean displayNameFormatIsRight = true;
            for (int i = 0; i < nickname.length(); i++) {
                int codePoint = nickname.codePointAt(i);
                // Allowed are ASCII digits and letters and code points 0x3400 to 0x4DB5 or 0x4E00
                // to 0x9FBB. In "ab_c", the underscore (0x5F) lies between 'Z' and 'a', so it
                // fails; a space is below '0' and fails too.
                if (
                        codePoint < '0'
                                || (codePoint > '9' && codePoint < 'A')
                                || (codePoint > 'Z' && codePoint < 'a')
                                || (codePoint > 'z' && codePoint < 0x3400)
                                || (codePoint > 0x4DB5 && codePoint < 0x4E00)
                                || (codePoint > 0x9FBB)
                ) {
                    displayNameFormatIsRight = false;
                    ToastUtil.showToast(R.StringRes.nickname_format_invalid);
                    // Stops at the first bad character, so the toast shows once.
                    break;
                }
            }
            if (!displayNameFormatIsRight) {
                break;
            }

            valid = true;
        } while (false);

        return valid;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.Id.sns_register_button) {
            EditText nicknameEdit = (EditText) getRootView().findViewById(
                    R.Id.sns_nickname_edit);
            String nickName = nicknameEdit.getText().toString();

            if (validateNickname(nickName)) {
                KTLog.d("Register", "id=" + BaseInfo.gameId + " nickName="
                        + nickName + " userId=" + snsUser.getUserId() + " snstype="
                        + snsUser.getSnsType());

                // The returned tag is tracked below, so onDestroy cancels the registration if the
                // page closes first.
                int tag = LoginManager.registerBySns(snsUser.getSnsType(),
                        snsUser, nickName, true, new KTAccountManager.KTLoginListener() {
                            @Override
                            public void onLoginResult(boolean success, KTUser user, KTError error) {
                                if (!isDestroyed()) {
                                    if (success) {
                                        // The login type is recorded before onLoginSuccess runs.
                                        ChannelConfig.getInstance().setLoginType("type_sns");
                                        LoginManager.onLoginSuccess(getContext(), loginSettings,
                                            SnsRegisterController.this);
                                    } else {
                                        ErrorHandler.handleError(error);
                                    }
                                }
                            }
                });

                trackRequest(tag);
            }
        }
    }

    @Override
    protected int getSkin() {
        return loginSettings.skin;
    }

    @Override
    protected void applySkin(Context context, View contentView, int skin) {
        if (skin == 1) {
            View nicknameEdit = contentView.findViewById(R.Id.sns_nickname_edit);
            LoginManager.applySkin(context, nicknameEdit, skin, 0);

            View registButton = contentView.findViewById(R.Id.sns_register_button);
            LoginManager.applySkin(context, registButton, skin, 1);

            ImageView ktlogo = (ImageView) contentView.findViewById(R.Id.logo_image);
            ktlogo.setImageResource(R.DrawableRes.prompt_skin_logo);

            // With an app key set, the logo is centred horizontally; existing layout params are
            // cast to FrameLayout params, and wrap-content ones are created if there are none.
            if (!TextUtils.isEmpty(AppContext.getAppKey())) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ktlogo.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                params.gravity = Gravity.CENTER_HORIZONTAL;
                ktlogo.setLayoutParams(params);
            }

            View licenseText = contentView.findViewById(R.Id.sns_policy_text);
            LoginManager.applySkin(context, licenseText, skin, 2);
        }
    }

    /**
     * With no super call, neither the base exitWithAnimation nor Controller's own onRestart runs,
     * so a restart leaves the stack unchanged.
     */
    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        // References are cleared before the base teardown, which calls getClickableIds but not
        // getSkin.
        snsUser = null;
        loginSettings = null;
        super.onDestroy(context);
    }
}
