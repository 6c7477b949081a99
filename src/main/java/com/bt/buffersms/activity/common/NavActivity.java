/*
 * Base activity that wraps each subclass screen in a drawer layout with a left navigation menu and
 * an action-bar toggle. onCreate installs the drawer layout and builds the menu. Subclasses then
 * call setContentView, which inflates their layout into the drawer's content frame instead of
 * replacing the whole view. Menu taps go through selectItem, which maps the tapped row's id to a
 * target screen, a rating dialog, or a jump to the home screen. The buy entry is added only when
 * LC reports no license.
 */
package com.bt.buffersms.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ImportFromExcelActivity;
import com.bt.buffersms.activity.importfrommycontacts.ImportFromMyContactsView;
import com.bt.buffersms.activity.managegroups.ManageGroupsActivity;
import com.bt.buffersms.activity.managescheduledtasks.ManageScheduledTasksActivity;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.activity.settings.SettingsActivity;
import com.bt.buffersms.core.AppRater;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.slidingmenu.NavListAdapter;
import com.bt.buffersms.slidingmenu.SectionItem;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class NavActivity extends Activity {

	/*
	 * Main menu
	 */
	private ListView sliderList;
	private DrawerLayout slidingMenu;
	private ActionBarDrawerToggle drawerToggle;
	private List<SectionItem> items;

	/*
	 * Extend activity
	 */
	protected AdView adView;
	private List<SectionItem> sectionItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the superclass directly because the overridden setContentView below inflates into
		// content_frame, which does not exist until this layout is set.
		super.setContentView(R.layout.activity_nav);

		// Must run after the layout above, since it looks up the drawer and its list in that
		// layout.
		initSlidingMenu();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setLogo(R.drawable.ic_drawer);

		adView = ClientUtil.createAdView(this);

		// The toggle links the action bar home icon to the drawer. The two string ids are its open
		// and close accessibility descriptions.
		drawerToggle = new ActionBarDrawerToggle(this, slidingMenu, R.drawable.ic_drawer, R.string.accept,
				R.string.app_name) {

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}
		};
		slidingMenu.setDrawerListener(drawerToggle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets a tap on the home icon open or close the drawer before normal menu handling runs.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclass layouts become children of content_frame, so this works only after
		// NavActivity.onCreate has set the drawer layout.
		FrameLayout layout = (FrameLayout) findViewById(R.id.content_frame);
		LayoutInflater.from(this).inflate(layoutResID, layout);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	protected void initSlidingMenu() {
		slidingMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
		sliderList = (ListView) findViewById(R.id.left_drawer);

		slidingMenu.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// createMenu also stores the same list in items, which selectItem indexes, so adapter
		// positions match list positions.
		sectionItems = createMenu();

		NavListAdapter adapter = new NavListAdapter(this, sectionItems);

		sliderList.setAdapter(adapter);

		// Set the list's click listener
		sliderList.setOnItemClickListener(new DrawerItemClickListener());
	}

	private List<SectionItem> createMenu() {
		// Each entry carries a numeric id that selectItem switches on. Ids are used instead of
		// positions because the optional buy entry shifts every row after it.
		items = new ArrayList<SectionItem>();

		items.add(new SectionItem(109, getResources().getString(R.string.sendBulkSMS),
				R.drawable.setup_buffersms48));

		items.add(new SectionItem(110, getResources().getString(
				R.string.importListFromExcelFile), R.drawable.import_list_from_file48));

		items.add(new SectionItem(120, getResources().getString(
				R.string.importListFromMyContacts), R.drawable.import_list_from_contacts48));

		items.add(new SectionItem(130, getResources().getString(R.string.manageGroups),
				R.drawable.manage_groups48));

		items.add(new SectionItem(131, getResources().getString(
				R.string.manageScheduledTasks), R.drawable.manage_scheduled_tasks48));

		items.add(new SectionItem(132, getResources().getString(R.string.settings), R.drawable.settings48));

		items.add(new SectionItem(135, getResources().getString(R.string.rateBufferSMS),
				R.drawable.rate48));

		// Read only when the menu is built in onCreate, so a license gained later does not remove
		// the entry until the activity is created again.
		if (!LC.isLicensed())
			items.add(new SectionItem(136, getResources().getString(R.string.buyProVersion),
					R.drawable.buy48));

		items.add(new SectionItem(140, getResources().getString(R.string.exit), R.drawable.exit48));

		return items;
	}

	protected void selectItem(int position) {
		// Example: when unlicensed, position 7 holds id 136 (buy) and position 8 holds id 140
		// (exit); when licensed, position 7 is id 140.
		SectionItem item = items.get(position);
		Intent intent = null;

		switch (item.getId()) {

		// Send bulk SMS
		case 109:
			intent = new Intent(this, SelectGroupActivity.class);
			break;

		case 110:
			intent = new Intent(this, ImportFromExcelActivity.class);
			break;

		case 120:
			intent = new Intent(this, ImportFromMyContactsView.class);
			break;

		case 130:
			intent = new Intent(this, ManageGroupsActivity.class);
			break;

		case 131:
			intent = new Intent(this, ManageScheduledTasksActivity.class);
			break;

		case 132:
			intent = new Intent(this, SettingsActivity.class);
			break;

		case 135:
			AppRater.showRateDialog(this, null);
			break;

		case 136:
			// Restarts the splash screen with purchase set to "true". Its inventory check then
			// starts the purchase flow if the pro item is not owned.
			intent = new Intent(this, SplashScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("purchase", "true");
			break;

		case 140:
			exit();
			break;
		}
		// Runs for every entry, including those that start no screen, so the tapped row is always
		// highlighted and the drawer closed.
		sliderList.setItemChecked(position, true);
		slidingMenu.closeDrawer(sliderList);

		if (intent != null) {
			// Each started screen clears any activities above an existing instance of itself in
			// the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void exit() {
		// Only brings the home screen forward; no activity is finished here.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	public void openSlidingMenu() {
		slidingMenu.openDrawer(Gravity.LEFT);
	}

	public void closeSlidingMenu() {
		slidingMenu.closeDrawer(Gravity.LEFT);
	}

}
