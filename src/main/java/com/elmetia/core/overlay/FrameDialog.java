/*
 * Hosts a MainFrame in a loading dialog: the frame's view becomes the content, Back goes to the
 * frame, and release dismisses the dialog and clears the launcher's container.
 */
package com.elmetia.core.overlay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvotec.util.DialogUtils;

public class FrameDialog extends BaseLoadingDialog {
	
	private MainFrame frame;

	public FrameDialog(Context context, MainFrame frame) {
		super(context);
		this.frame = frame;
		this.frame.setContainer(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so Back never dismisses the dialog directly.
		frame.handleBack(getContext());
	}

	@Override
	public void release(Context context) {
		DialogUtils.dismiss(this);
		frame = null;
		MainFrameLauncher.setContainer(null);
	}
}
