/*
 * Builds an unsubscribe confirmation panel in code: a centered, bordered 320x220dp panel with a
 * heading, the game and item names, one phone-number row, and confirm and cancel buttons. The
 * constructor calls buildDialogLayout once. That method chains each row below the previous one
 * with RelativeLayout BELOW rules keyed on the id constants. The getters hand the caller the
 * close, confirm and cancel buttons and the phone field, so the caller can attach handlers and
 * read the number. No behaviour is wired here.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.android.util.MetricUtil;
import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.billing.ui.component.button.CloseButton;
import mobi.zendanix.sdk.billing.ui.component.button.GreenButton;
import mobi.zendanix.sdk.billing.ui.component.button.OrangeButton;
import mobi.zendanix.sdk.billing.ui.component.text.SimpleEditText;

public class ChinaTelecomBaseUnSubscribeDialogView extends RelativeLayout {

	/**
	 * Ids for the children that the BELOW rules refer to. The heading, game name, item name and
	 * phone row each anchor the next view, so these values must stay distinct among the panel's
	 * children.
	 */
	private final static int closeButtonId = 0x01;
	private final static int priceLabelId = 0x02;
	private final static int gameNameId = 0x05;
	private final static int itemNameId = 0x06;
	private final static int phoneLabelId = 0x07;
	private final static int phoneInputId = 0x08;
	private final static int confirmButtonId = 0x12;
	private final static int cancelButtonId = 0x13;
	private final static int phoneContainerId = 0x14;

	/**
	 * Assigned unconditionally while the constructor runs, so each is non-null once construction
	 * finishes.
	 */
	private CloseButton closeButton;
	private GreenButton confirmButton;
	private OrangeButton cancelButton;

	private EditText phoneInput;

	/**
	 * The whole view tree is built here. billingCode must not be null, since its item name is read
	 * unconditionally.
	 */
	public ChinaTelecomBaseUnSubscribeDialogView(Context context,
			String gameName, BillingCode billingCode) {
		super(context);

		buildDialogLayout(context, gameName, billingCode);
	}

	/**
	 * The getters return the same instances on every call; the caller attaches the close, confirm
	 * and cancel actions through them.
	 */
	public CloseButton getCloseButton() {
		return closeButton;
	}

	public GreenButton getConfirmButton() {
		return confirmButton;
	}

	public OrangeButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Returns the phone field; it is created as a SimpleEditText, which EditText covers as its
	 * supertype.
	 */
	public EditText getPhoneInput() {
		return phoneInput;
	}

	private void buildDialogLayout(Context context, String gameName,
			BillingCode billingCode) {

		// The transparent, clickable outer layout shows only the centered panel and consumes
		// touches around it instead of passing them to views behind.
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(true);

		// 10dp base unit in pixels. The 20dp top and left insets and the button margins are built
		// from it.
		int margin = MetricUtil.getDip(context, 10);

		// Fixed 320x220dp panel centered in this view, with a light grey fill, 10dp corners and a
		// translucent 5dp grey border. Content beyond this height would not enlarge it.
		RelativeLayout viewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 320), MetricUtil.getDip(context,
						220));
		viewContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewContainer.setLayoutParams(viewContainerParams);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(255, 0xEE, 0xEE, 0xEE));
		background.setCornerRadius(MetricUtil.getDip(context, 10));
		background.setStroke(MetricUtil.getDip(context, 5), Color.argb(50, 170,
				170, 170));
		viewContainer.setBackgroundDrawable(background);
		addView(viewContainer);

		GradientDrawable background1 = new GradientDrawable();
		background1.setColor(Color.argb(100, 0xff, 34, 34));
		background1.setShape(GradientDrawable.OVAL);
		background1.setStroke(MetricUtil.getDip(context, 2), Color.RED);
		// 22x22dp close button in the panel's top-right corner, 10dp in from the top and right.
		closeButton = new CloseButton(context, 22, 22, 2);
		closeButton.setId(closeButtonId);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 22), MetricUtil
						.getDip(context, 22));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(0, margin, margin, 0);
		closeButton.setLayoutParams(buttonParams);
		viewContainer.addView(closeButton);

		final int top = margin * 2;
		final int left = margin * 2;
		final RelativeLayout.LayoutParams txtPriceLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtPriceLabelParams.setMargins(left, top, 0, 0);
		final TextView txtPriceLabel = new TextView(context);
		txtPriceLabel.setId(priceLabelId);
		// The heading reads "You are about to unsubscribe:" and sits at the top-left with 20dp
		// insets. Unlike a price label, nothing follows it on the same line, and the game name row
		// anchors BELOW its id.
		txtPriceLabel.setText("您即将取消订阅：");
		txtPriceLabel.setTextColor(Color.DKGRAY);
		txtPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txtPriceLabel.setLayoutParams(txtPriceLabelParams);
		viewContainer.addView(txtPriceLabel);

		final RelativeLayout.LayoutParams txtGameNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtGameNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtGameNameParams.addRule(RelativeLayout.BELOW, priceLabelId);
		txtGameNameParams.setMargins(left, margin, 0, 0);
		final TextView txtGameName = new TextView(context);
		txtGameName.setId(gameNameId);
		// A null gameName would display as "null", because of Java string concatenation.
		txtGameName.setText("游戏名称：" + gameName);
		txtGameName.setTextColor(0xff626262);
		txtGameName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txtGameName.setLayoutParams(txtGameNameParams);
		viewContainer.addView(txtGameName);

		final RelativeLayout.LayoutParams txtItemNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtItemNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtItemNameParams.addRule(RelativeLayout.BELOW, gameNameId);
		txtItemNameParams.setMargins(left, 0, 0, 0);
		final TextView txtItemName = new TextView(context);
		txtItemName.setId(itemNameId);
		txtItemName.setText("道具名称：" + billingCode.getItemName());
		txtItemName.setTextColor(0xff626262);
		txtItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txtItemName.setLayoutParams(txtItemNameParams);
		viewContainer.addView(txtItemName);

		// Full-width horizontal row below the item name. Vertical centering keeps the 16dp caption
		// level with the 26dp-high field.
		final RelativeLayout.LayoutParams phoneContainerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phoneContainerParams.setMargins(0, margin, 0, 0);
		phoneContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		phoneContainerParams.addRule(RelativeLayout.BELOW, itemNameId);
		final LinearLayout phoneContainer = new LinearLayout(context);
		phoneContainer.setId(phoneContainerId);
		phoneContainer.setLayoutParams(phoneContainerParams);
		phoneContainer.setOrientation(LinearLayout.HORIZONTAL);
		phoneContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
		viewContainer.addView(phoneContainer);

		final LinearLayout.LayoutParams phoneLabelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phoneLabelParams.setMargins(left, 0, 0, 0);
		final TextView phoneLabel = new TextView(context);
		phoneLabel.setId(phoneLabelId);
		phoneLabel.setLayoutParams(phoneLabelParams);
		phoneLabel.setText("手机号码：");
		phoneLabel.setTextColor(Color.BLACK);
		phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		phoneContainer.addView(phoneLabel);

		// Fixed 180x26dp field with 10dp inner left padding. TYPE_CLASS_PHONE requests a phone-pad
		// keyboard, and the hint asks for an 11-digit number.
		final LinearLayout.LayoutParams phoneTextParams = new LinearLayout.LayoutParams(
				MetricUtil.getDip(context, 180), MetricUtil.getDip(context,
						26));
		phoneTextParams.setMargins(0, 0, 0, 0);
		phoneInput = new SimpleEditText(context);
		phoneInput.setId(phoneInputId);
		phoneInput.setText("");
		phoneInput.setTextColor(0xff626262);
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setPadding(margin, 0, 0, 0);
		phoneInput.setLayoutParams(phoneTextParams);
		phoneInput.setHint("输入11位手机号码");

		phoneContainer.addView(phoneInput);

		// Both buttons hang directly below the phone row with the same 20dp top margin. Their
		// margins mirror each other, 40dp from the outer edge and 20dp inward, so two 100dp
		// buttons on the 320dp panel leave a 40dp gap between them.
		final RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100), MetricUtil.getDip(context,
						36));
		confirmButtonParams.setMargins(left * 2, top, left, 0);
		confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		confirmButtonParams.addRule(RelativeLayout.BELOW, phoneContainerId);
		confirmButton = new GreenButton(context);
		confirmButton.setId(confirmButtonId);
		confirmButton.setText("确定");
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmButton.setLayoutParams(confirmButtonParams);
		viewContainer.addView(confirmButton);

		final RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100), MetricUtil.getDip(context,
						36));
		cancelButtonParams.setMargins(left, top, left * 2, 0);
		cancelButtonParams.addRule(RelativeLayout.BELOW, phoneContainerId);
		cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelButton = new OrangeButton(context);
		cancelButton.setId(cancelButtonId);
		cancelButton.setText("取消");
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cancelButton.setLayoutParams(cancelButtonParams);
		viewContainer.addView(cancelButton);
	}
}
