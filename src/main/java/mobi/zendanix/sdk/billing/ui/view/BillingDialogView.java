/*
 * Lays out the purchase confirmation card: a fixed-size rounded panel centered on a transparent,
 * clickable root, holding a close button, a price line, the game and item names, and confirm and
 * cancel buttons. All children are built once in the constructor through setupLayout, and the
 * three buttons are kept in fields and exposed by getters so BillingDialog can attach click
 * handling. The price comes from billingCode.getFee() and the item name from
 * billingCode.getItemName(), so billingCode must not be null.
 */
package mobi.zendanix.sdk.billing.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.android.util.MetricUtil;
import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.billing.ui.component.button.CloseButton;
import mobi.zendanix.sdk.billing.ui.component.button.GreenButton;
import mobi.zendanix.sdk.billing.ui.component.button.OrangeButton;

public class BillingDialogView extends RelativeLayout {

    /**
     * These ids need only be distinct within the panel; the RIGHT_OF and BELOW rules refer to
     * them, so changing one means changing every rule that names it.
     */
    private static final int ID_CLOSE_BUTTON = 1;
    private static final int ID_PRICE_LABEL = 2;
    private static final int ID_PRICE = 3;
    private static final int ID_PRICE_UNIT = 4;
    private static final int ID_GAME_NAME = 5;
    private static final int ID_ITEM_NAME = 6;
    private static final int ID_CONFIRM_BUTTON = 7;
    private static final int ID_CANCEL_BUTTON = 8;

    /**
     * Assigned in setupLayout during construction, so the getters return non-null values once the
     * constructor has finished.
     */
    private CloseButton closeButton;
    private GreenButton greenButton;
    private OrangeButton orangeButton;

    public BillingDialogView(Context context, String gameName, BillingCode billingCode) {

        super(context);

        setupLayout(context, gameName, billingCode);
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public GreenButton getGreenButton() {
        return greenButton;
    }

    public OrangeButton getOrangeButton() {
        return orangeButton;
    }

    private void setupLayout(Context context, String gameName, BillingCode billingCode) {
        // back ground
        setBackgroundColor(Color.TRANSPARENT);
        // A clickable root consumes touches that land on the transparent area around the panel.
        setClickable(true);

        // Base spacing; topMargin and leftMargin below are twice this value, so a margin of 10
        // converted units gives 20.
        int margin = MetricUtil.getDip(context, 10.0F);

        // dialog
        RelativeLayout viewContainer = new RelativeLayout(context);
        // The panel is fixed at getDip(320) by getDip(260) and centered, so every text row and
        // both 42-high buttons must fit within that height.
        RelativeLayout.LayoutParams viewContainerParams = new LayoutParams(MetricUtil.getDip(
                context, 320.0F), MetricUtil.getDip(context, 260.0F));
        viewContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewContainer.setLayoutParams(viewContainerParams);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadius(MetricUtil.getDip(context, 10.0F));
        // The 5-unit stroke uses alpha 50, giving a faint semi-transparent rim around the light
        // gray panel.
        background.setStroke(MetricUtil.getDip(context, 5.0F), Color.argb(50, 170, 170, 170));
        viewContainer.setBackgroundDrawable(background);

        addView(viewContainer);

        // close button
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(Color.argb(100, 0xff, 0x22, 0x22));
        background1.setShape(GradientDrawable.OVAL);
        background1.setStroke(MetricUtil.getDip(context, 2.0F), Color.RED);

        // CloseButton converts 22, 22 and 2 itself while buttonParams converts 22 separately, so
        // the drawn icon and its layout box match only while both use the same numbers.
        closeButton = new CloseButton(context, 22, 22, 2);
        closeButton.setId(ID_CLOSE_BUTTON);

        LayoutParams buttonParams = new LayoutParams(
                MetricUtil.getDip(context, 22.0F),
                MetricUtil.getDip(context, 22.0F));

        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(0, margin, margin, 0);

        closeButton.setLayoutParams(buttonParams);
        viewContainer.addView(closeButton);

        // price label layout
        int topMargin = 2 * margin;
        int leftMargin = 2 * margin;

        LayoutParams txtPriceLabelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The price label anchors the top row: the price and unit chain to its right, and the game
        // name hangs below it.
        txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtPriceLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txtPriceLabelParams.setMargins(leftMargin, topMargin, 0, 0);

        TextView txtPriceLabel = new TextView(context);
        txtPriceLabel.setId(ID_PRICE_LABEL);
        txtPriceLabel.setText("支付金额：");
        txtPriceLabel.setTextColor(Color.DKGRAY);
        txtPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        txtPriceLabel.setLayoutParams(txtPriceLabelParams);

        viewContainer.addView(txtPriceLabel);

        // price
        LayoutParams txtPriceParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        txtPriceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Sharing the label's top margin keeps the tops of the label, price and unit level on one
        // row.
        txtPriceParams.addRule(RelativeLayout.RIGHT_OF, ID_PRICE_LABEL);
        txtPriceParams.setMargins(0, topMargin, 0, 0);

        TextView txtPrice = new TextView(context);
        txtPrice.setId(ID_PRICE);
        // The fee is shown exactly as String.valueOf renders it, followed by the unit view reading
        // "元" (yuan).
        txtPrice.setText(String.valueOf(billingCode.getFee()));
        txtPrice.setTextColor(Color.argb(0xff, 0xff, 0x80, 0x00));
        txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        txtPrice.setLayoutParams(txtPriceParams);

        viewContainer.addView(txtPrice);

        // price unit
        LayoutParams txtPriceUnitParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        txtPriceUnitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtPriceUnitParams.addRule(RelativeLayout.RIGHT_OF, ID_PRICE);
        txtPriceUnitParams.setMargins(0, topMargin, 0, 0);

        TextView txtPriceUnit = new TextView(context);
        txtPriceUnit.setId(ID_PRICE_UNIT);
        txtPriceUnit.setText("元");
        txtPriceUnit.setTextColor(Color.DKGRAY);
        txtPriceUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        txtPriceUnit.setLayoutParams(txtPriceUnitParams);

        viewContainer.addView(txtPriceUnit);

        // game name
        LayoutParams txtGameNameParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        txtGameNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txtGameNameParams.addRule(RelativeLayout.BELOW, ID_PRICE_LABEL);
        txtGameNameParams.setMargins(leftMargin, margin, 0, 0);

        TextView txtGameName = new TextView(context);
        txtGameName.setId(ID_GAME_NAME);
        // The labels read "Game name:" and "Item name:" and are followed directly by the passed
        // values, so a null gameName or item name shows as "null".
        txtGameName.setText("游戏名称：" + gameName);
        txtGameName.setTextColor(Color.argb(0xff, 0x62, 0x62, 0x62));
        txtGameName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        txtGameName.setLayoutParams(txtGameNameParams);

        viewContainer.addView(txtGameName);

        // item name
        LayoutParams txtItemNameParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        txtItemNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        txtItemNameParams.addRule(RelativeLayout.BELOW, ID_GAME_NAME);
        // No top margin, so the item name sits directly under the game name.
        txtItemNameParams.setMargins(leftMargin, 0, 0, 0);

        TextView txtItemName = new TextView(context);
        txtItemName.setId(ID_ITEM_NAME);
        txtItemName.setText("道具名称：" + billingCode.getItemName());
        txtItemName.setTextColor(Color.argb(0xff, 0x62, 0x62, 0x62));
        txtItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        txtItemName.setLayoutParams(txtItemNameParams);

        viewContainer.addView(txtItemName);

        // confirm button
        LayoutParams confirmButtonParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                MetricUtil.getDip(context, 42.0F));

        // FILL_PARENT with leftMargin on both sides makes the button the panel width minus twice
        // leftMargin, e.g. with getDip values of 320 and 20 it is 280 wide.
        confirmButtonParams.setMargins(leftMargin, topMargin, leftMargin, 0);
        confirmButtonParams.addRule(RelativeLayout.BELOW, ID_ITEM_NAME);

        // The green button is the confirm action; BillingDialog routes its tap to the confirm
        // listener.
        greenButton = new GreenButton(context);
        greenButton.setId(ID_CONFIRM_BUTTON);
        greenButton.setText("确定");
        greenButton.setTextColor(Color.LTGRAY);
        greenButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        greenButton.setLayoutParams(confirmButtonParams);

        viewContainer.addView(greenButton);

        // cancel button
        LayoutParams cancelButtonParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                MetricUtil.getDip(context, 42.0F));

        cancelButtonParams.setMargins(leftMargin, topMargin, leftMargin, 0);
        // Placed below the confirm button by its id, so the cancel button's position depends on
        // ID_CONFIRM_BUTTON being set on the green button.
        cancelButtonParams.addRule(RelativeLayout.BELOW, ID_CONFIRM_BUTTON);

        // The orange button is the cancel action and shares the cancel listener with the close
        // button in BillingDialog.
        orangeButton = new OrangeButton(context);
        orangeButton.setId(ID_CANCEL_BUTTON);
        orangeButton.setText("取消");
        orangeButton.setTextColor(Color.LTGRAY);
        orangeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        orangeButton.setLayoutParams(cancelButtonParams);

        viewContainer.addView(orangeButton);
    }

}
