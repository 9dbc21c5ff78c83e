// Stands in for ActionBarSherlock 4.4.0's android.support.v4.app.Watson (the served ABS AAR), which reads
// FragmentActivity.mFragments as the FragmentManagerImpl of support-v4 r18; the build's support-v4 25.3.1 keeps a
// FragmentController there, so ABS's own class fails with NoSuchFieldError when the options menu is built.
// Same behaviour, reaching the added fragments through getSupportFragmentManager().
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import android.view.View;
import android.view.Window;

/** Used to dispatch the options menu events to fragments (ActionBarSherlock's bridge). */
public abstract class Watson extends FragmentActivity
		implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {

	public interface OnCreateOptionsMenuListener {
		void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
	}

	public interface OnPrepareOptionsMenuListener {
		void onPrepareOptionsMenu(Menu menu);
	}

	public interface OnOptionsItemSelectedListener {
		boolean onOptionsItemSelected(MenuItem item);
	}

	private ArrayList<Fragment> mCreatedMenus;

	private List<Fragment> menuFragments() {
		List<Fragment> result = new ArrayList<Fragment>();
		List<Fragment> added = getSupportFragmentManager().getFragments();
		if (added != null) {
			for (Fragment f : added) {
				if (f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible) {
					result.add(f);
				}
			}
		}
		return result;
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			boolean result = onCreateOptionsMenu(menu);
			MenuInflater inflater = getSupportMenuInflater();
			boolean show = false;
			ArrayList<Fragment> newMenus = null;
			for (Fragment f : menuFragments()) {
				if (f instanceof OnCreateOptionsMenuListener) {
					show = true;
					((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, inflater);
					if (newMenus == null) {
						newMenus = new ArrayList<Fragment>();
					}
					newMenus.add(f);
				}
			}
			if (mCreatedMenus != null) {
				for (Fragment f : mCreatedMenus) {
					if (newMenus == null || !newMenus.contains(f)) {
						f.onDestroyOptionsMenu();
					}
				}
			}
			mCreatedMenus = newMenus;
			return result | show;
		}
		return false;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			boolean result = onPrepareOptionsMenu(menu);
			boolean show = false;
			for (Fragment f : menuFragments()) {
				if (f instanceof OnPrepareOptionsMenuListener) {
					show = true;
					((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
				}
			}
			return (result | show) & menu.hasVisibleItems();
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			if (onOptionsItemSelected(item)) {
				return true;
			}
			for (Fragment f : menuFragments()) {
				if (f instanceof OnOptionsItemSelectedListener
						&& ((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
					return true;
				}
			}
		}
		return false;
	}

	public abstract boolean onCreateOptionsMenu(Menu menu);

	public abstract boolean onPrepareOptionsMenu(Menu menu);

	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract MenuInflater getSupportMenuInflater();
}
