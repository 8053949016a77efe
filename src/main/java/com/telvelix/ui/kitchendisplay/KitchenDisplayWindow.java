/*
 * Shows the shared KitchenDisplayView instance in a screen-sized frame titled with the application
 * and store names. Visibility changes are forwarded to the view, and dispose calls the view's
 * cleanup before releasing the frame.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.Toolkit;

import javax.swing.JFrame;

public class KitchenDisplayWindow extends JFrame {
	private KitchenDisplayView kitchenDisplayView;

	public KitchenDisplayWindow() {
		// The view comes from getInstance, so it is the shared instance rather than one owned by
		// this frame.
		kitchenDisplayView = KitchenDisplayView.getInstance();

		StoreUtil storeUtil = new StoreUtil();

		setTitle(VersionInfo.getAppName() + "-" + storeUtil.getName(DataProvider.get().getStore()) + "-" + Messages.getString("KitchenDisplayWindow.0")); //$NON-NLS-1$
		setIconImage(Application.getApplicationIcon().getImage());
		add(kitchenDisplayView);

		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		kitchenDisplayView.setVisible(visible);
	}

	@Override
	public void dispose() {
		// cleanup runs before the frame itself is disposed.
		kitchenDisplayView.cleanup();
		super.dispose();
	}
}
