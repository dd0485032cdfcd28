/*
 * Shows a login prompt in place of a page that needs an account, with wording picked by the
 * intent's style extra and a button that pushes the login page.
 */
package com.elmetia.friends2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.authui.LoginPage;
import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.login.LoginSettings;
import com.elmetia.res.R.DrawableRes;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.res.R.StringRes;

public class LoginPromptController extends BaseRegisterController {

    /**
     * Set once from the intent: 0 gives the default wording and 1 the friends-tab wording.
     */
    private int style;

    public LoginPromptController(Context context, Intent inIntent) {
        super(context, inIntent);
        // Login notifications are delivered to onNotification.
        NotificationCenter.addObserver(this, "elmetia.notification.account.login");
        // A missing extra reads as 0, the default style; inIntent itself must not be null.
        style = inIntent.getIntExtra("style", 0);
        this.setControllerManager(MainFrameLauncher.getControllerManager());
    }

    @Override
    protected int getLayoutId() {
        return Layout.friendLoginPrompt;
    }

    @Override
    protected void initViews(Context context, View view) {
        super.initViews(context, view);
        TextView tips = (TextView) view.findViewById(Id.loginTips);

        // No default branch: any other style keeps the layout's own text and background.
        switch (style) {
            case 0:
                tips.setBackgroundResource(DrawableRes.loginTipsBackgroundDefault);
                tips.setText(context.getResources().getString(StringRes.loginTipsDefault));
                break;
            case 1:
                tips.setBackgroundResource(DrawableRes.loginTipsBackgroundFriends);
                tips.setText(context.getResources().getString(StringRes.loginTipsFriends));
                break;
        }
    }

    @Override
    public int[] getClickableIds() {
        // Only the login button is registered for clicks.
        return new int[] {Id.loginButton};
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Id.loginButton) {

            // Each tap builds fresh LoginSettings and pushes the login page above this prompt.
            LoginSettings settings = new LoginSettings();
            LoginPage controller = new LoginPage(AppContext.getContext(), settings);
            this.pushController(AppContext.getContext(), controller);
        }
    }

    @Override
    protected void onNotification(Notification n) {
        if ("elmetia.notification.account.login".equals(n.name)) {
        }
    }
}
