/*
 * Lets ExpandTabView tell its popup content when it is shown or hidden.
 */
package com.jaldatec.rrp.view.expandtabview;

public interface ViewBaseAction {
	public void show();
	public void hide();
}
