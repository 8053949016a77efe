/*
 * Opens a screen-sized frame titled with the application and store names, holding a
 * KitchenDisplayView in dispatch mode with its back button shown. Closing disposes only the frame,
 * and the setVisible and dispose overrides just delegate to JFrame.
 */
package com.telvelix.ui.kitchendisplay;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.Toolkit;

import javax.swing.JFrame;

public class KitchenDisplayDispatchWindow extends JFrame {
	
	public KitchenDisplayDispatchWindow() {
		StoreUtil storeUtil = new StoreUtil();
		setTitle(VersionInfo.getAppName() + "-" + storeUtil.getName(DataProvider.get().getStore()) + "-" + Messages.getString("KitchenDisplayDispatchWindow.0")); //$NON-NLS-1$
		setIconImage(Application.getApplicationIcon().getImage());
		// A new view is built here rather than taken from getInstance as KitchenDisplayWindow
		// does.
		KitchenDisplayView kitchenDisplayView = new KitchenDisplayView();
		kitchenDisplayView.setDispatchMode(true);
		kitchenDisplayView.setBackButtonVisible(true);
		add(kitchenDisplayView);
		
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
}
