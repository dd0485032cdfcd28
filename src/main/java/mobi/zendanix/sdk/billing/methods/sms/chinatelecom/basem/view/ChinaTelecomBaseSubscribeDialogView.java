/*
 * Builds a fixed-size subscription payment panel in code and hands its interactive controls to the
 * caller. The constructor calls buildDialogLayout once. That method puts a centered, rounded
 * 320x260dp panel inside this transparent layout and stacks, top to bottom, the price row, the
 * game and item names, a phone-number row, a verification-code row, and the confirm and cancel
 * buttons. Rows are chained with RelativeLayout BELOW and RIGHT_OF rules that name the id
 * constants, so each referenced child gets its id before the rules are resolved. The getters
 * return the controls so the caller can attach listeners and read the typed phone number and code;
 * this class sets no click handlers itself.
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
import mobi.zendanix.sdk.billing.ui.component.button.BlueButton;
import mobi.zendanix.sdk.billing.ui.component.button.CloseButton;
import mobi.zendanix.sdk.billing.ui.component.button.GreenButton;
import mobi.zendanix.sdk.billing.ui.component.button.OrangeButton;
import mobi.zendanix.sdk.billing.ui.component.text.SimpleEditText;

public class ChinaTelecomBaseSubscribeDialogView extends RelativeLayout {

	/**
	 * Ids for the children. Rules such as RIGHT_OF priceId and BELOW codeContainerId look siblings
	 * up by these values, so two siblings given the same id would make a rule attach to the wrong
	 * view.
	 */
	private final static int closeButtonId = 0x01;
	private final static int priceLabelId = 0x02;
	private final static int priceId = 0x03;
	private final static int priceUnitId = 0x04;
	private final static int gameNameId = 0x05;
	private final static int itemNameId = 0x06;
	private final static int phoneLabelId = 0x07;
	private final static int phoneInputId = 0x08;
	private final static int codeLabelId = 0x09;
	private final static int codeInputId = 0x10;
	private final static int codeButtonId = 0x11;
	private final static int confirmButtonId = 0x12;
	private final static int cancelButtonId = 0x13;
	private final static int phoneContainerId = 0x14;
	private final static int codeContainerId = 0x15;

	/**
	 * These controls are kept as fields so the getters can return them. Each is assigned
	 * unconditionally in buildDialogLayout during construction, so none is null once the
	 * constructor returns.
	 */
	private CloseButton closeButton;
	private GreenButton confirmButton;
	private OrangeButton cancelButton;

	private EditText phoneInput;
	private EditText codeInput;
	private BlueButton codeButton;

	/**
	 * Builds the whole view tree at once. billingCode must not be null, because its getters for
	 * fee, type and item name are called unconditionally while laying out.
	 */
	public ChinaTelecomBaseSubscribeDialogView(Context context,
			String gameName, BillingCode billingCode) {
		super(context);

		buildDialogLayout(context, gameName, billingCode);
	}

	/**
	 * Each getter returns the same instance on every call; the caller wires the close, confirm,
	 * cancel and code-request actions through them.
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
	 * Returns the phone field; it is created as a SimpleEditText, so EditText here is its
	 * supertype.
	 */
	public EditText getPhoneInput() {
		return phoneInput;
	}

	public EditText getCodeInput() {
		return codeInput;
	}

	public BlueButton getCodeButton() {
		return codeButton;
	}

	/**
	 * Lays out the dialog in one pass. Children are added to the panel in the order they appear on
	 * screen, but RelativeLayout resolves BELOW and RIGHT_OF by id when measuring, not by the
	 * order views were added.
	 */
	private void buildDialogLayout(Context context, String gameName,
			BillingCode billingCode) {

		// The outer layout stays transparent so only the centered panel shows. Making it clickable
		// lets it consume touches on the surrounding area rather than pass them to views behind
		// it.
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(true);

		// Base spacing unit of 10dp converted to pixels. The top and left insets below are twice
		// this (20dp), and the button margins use multiples of it.
		int margin = MetricUtil.getDip(context, 10);

		// Fixed 320x260dp panel centered in this view, with a light grey fill, 10dp rounded
		// corners and a translucent 5dp grey border. The height is fixed, so adding rows would not
		// enlarge the panel.
		RelativeLayout viewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams viewContainerParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 320), MetricUtil.getDip(context,
						260));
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
		// 22x22dp close button pinned to the panel's top-right corner, inset 10dp from the top and
		// right edges.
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
		// Price row: the label "payment amount", the amount and the unit sit side by side. Each is
		// aligned to the panel top with the same 20dp top margin and 20dp text size, so the three
		// read as one line.
		final RelativeLayout.LayoutParams txtPriceLabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtPriceLabelParams.setMargins(left, top, 0, 0);
		final TextView txtPriceLabel = new TextView(context);
		txtPriceLabel.setId(priceLabelId);
		txtPriceLabel.setText("支付金额：");
		txtPriceLabel.setTextColor(Color.DKGRAY);
		txtPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txtPriceLabel.setLayoutParams(txtPriceLabelParams);
		viewContainer.addView(txtPriceLabel);

		final RelativeLayout.LayoutParams txtPriceParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtPriceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtPriceParams.addRule(RelativeLayout.RIGHT_OF, priceLabelId);
		txtPriceParams.setMargins(0, top, 0, 0);
		final TextView txtPrice = new TextView(context);
		txtPrice.setId(priceId);
		// String.valueOf applies no formatting or currency symbol; the unit is shown in its own
		// view to the right.
		txtPrice.setText(String.valueOf(billingCode.getFee()));
		txtPrice.setTextColor(Color.argb(255, 255, 128, 0));
		txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txtPrice.setLayoutParams(txtPriceParams);
		viewContainer.addView(txtPrice);

		final RelativeLayout.LayoutParams txtPriceUnitParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtPriceUnitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtPriceUnitParams.addRule(RelativeLayout.RIGHT_OF, priceId);
		txtPriceUnitParams.setMargins(0, top, 0, 0);
		final TextView txtPriceUnit = new TextView(context);
		txtPriceUnit.setId(priceUnitId);
		// The unit defaults to yuan, and billing type 1 switches it to yuan per month. For
		// example, a fee of 5 with type 1 reads "5 元/月", and with any other type reads "5 元".
		txtPriceUnit.setText("元");

		if (billingCode.getType() == 1) {
			txtPriceUnit.setText("元/月");
		}

		txtPriceUnit.setTextColor(Color.DKGRAY);
		txtPriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		txtPriceUnit.setLayoutParams(txtPriceUnitParams);
		viewContainer.addView(txtPriceUnit);

		// The game name and item name stack below the price label, each after a Chinese caption. A
		// null gameName would show as the text "null", because of Java string concatenation.
		final RelativeLayout.LayoutParams txtGameNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtGameNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtGameNameParams.addRule(RelativeLayout.BELOW, priceLabelId);
		txtGameNameParams.setMargins(left, margin, 0, 0);
		final TextView txtGameName = new TextView(context);
		txtGameName.setId(gameNameId);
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

		// Full-width horizontal row placed below the item name. Centering children vertically
		// keeps the 16dp label level with the 26dp-high input.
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

		// Fixed 180x26dp field. The 10dp left padding insets the typed text from the edge, and
		// TYPE_CLASS_PHONE asks for a phone-pad keyboard.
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

		// Verification-code row, chained below the phone row by its container id; it uses the same
		// full-width, vertically centered structure.
		final RelativeLayout.LayoutParams codeContainerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		codeContainerParams.setMargins(0, margin, 0, 0);
		codeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		codeContainerParams.addRule(RelativeLayout.BELOW, phoneContainerId);
		final LinearLayout codeContainer = new LinearLayout(context);
		codeContainer.setId(codeContainerId);
		codeContainer.setLayoutParams(codeContainerParams);
		codeContainer.setOrientation(LinearLayout.HORIZONTAL);
		codeContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
		viewContainer.addView(codeContainer);

		final LinearLayout.LayoutParams codeLabelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeLabelParams.setMargins(left, 0, 0, 0);
		final TextView codeLabel = new TextView(context);
		codeLabel.setId(codeLabelId);
		codeLabel.setLayoutParams(codeLabelParams);
		// The leading ideographic space pads this three-character caption to the width of the
		// four-character phone caption, so the code input starts in line with the phone input
		// above.
		codeLabel.setText("　验证码：");
		codeLabel.setTextColor(Color.BLACK);
		codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		codeContainer.addView(codeLabel);

		// The 90dp input, the button's 10dp left margin and its 80dp width add up to 180dp, the
		// phone field's width, so the button ends flush with the phone field.
		final LinearLayout.LayoutParams codeTextParams = new LinearLayout.LayoutParams(
				MetricUtil.getDip(context, 90), MetricUtil.getDip(context,
						26));
		codeTextParams.setMargins(0, 0, 0, 0);
		codeInput = new SimpleEditText(context);
		codeInput.setId(codeInputId);
		codeInput.setText("");
		codeInput.setTextColor(0xff626262);
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		codeInput.setLayoutParams(codeTextParams);
		codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		codeInput.setPadding(margin, 0, 0, 0);
		// TYPE_CLASS_NUMBER brings up a numeric keyboard for the code.
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setHint("输入验证码");
		codeContainer.addView(codeInput);

		final LinearLayout.LayoutParams codeButtonParams = new LinearLayout.LayoutParams(
				MetricUtil.getDip(context, 80), MetricUtil.getDip(context,
						26));
		codeButtonParams.setMargins(margin, 0, 0, 0);
		// Button the caller uses to request a code. Padding is cleared so the 12dp five-character
		// caption fits inside the 80x26dp box.
		codeButton = new BlueButton(context);
		codeButton.setId(codeButtonId);
		codeButton.setPadding(0, 0, 0, 0);
		codeButton.setText("获取验证码");
		codeButton.setTextColor(Color.WHITE);
		codeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		codeButton.setLayoutParams(codeButtonParams);
		codeContainer.addView(codeButton);

		// Confirm and cancel share the BELOW codeContainerId rule and a 100x36dp size. Their
		// margins mirror each other: 40dp from the outer edge and 20dp toward the center. On the
		// 320dp panel this leaves 320 - 40 - 100 - 100 - 40 = 40dp between them.
		final RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(
				MetricUtil.getDip(context, 100), MetricUtil.getDip(context,
						36));
		confirmButtonParams.setMargins(left * 2, top, left, 0);
		confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		confirmButtonParams.addRule(RelativeLayout.BELOW, codeContainerId);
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
		cancelButtonParams.addRule(RelativeLayout.BELOW, codeContainerId);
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
