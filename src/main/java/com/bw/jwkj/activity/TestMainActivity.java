/*
 * Hosts the main tabbed screen inside a DrawerLayout with left and right drawers, swapping one
 * fragment per tab into fragContainer. onCreate registers the broadcast receiver first. A user
 * with no active account is then sent to LoginActivity and the activity finishes. Otherwise it
 * builds the layout, initializes the P2P layer, starts the main service, runs the update and
 * account-info tasks, and shows the contact tab. onClick closes any open drawer before it opens a
 * drawer, starts an add-device screen or switches tabs, and currentTab records the tab and indexes
 * fragTags. broadcastNewContact announces a newly added contact to the rest of the app.
 */
package com.bw.jwkj.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.bw.jwkj.P2PListener;
import com.bw.jwkj.P2PSettingListener;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.fragment.ContactFrag;
import com.bw.jwkj.fragment.DeviceListFrag;
import com.bw.jwkj.fragment.KeyboardFrag;
import com.bw.jwkj.fragment.MenuLeftFragment;
import com.bw.jwkj.fragment.MenuRightFragment;
import com.bw.jwkj.fragment.SettingFrag;
import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.global.Config;

import java.util.List;

public class TestMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Guards onDestroy so it unregisters only a receiver that registerReceivers actually
	 * registered.
	 */
	boolean receiverRegistered = false;

	Context context;
	int currentTab = 0;
	/**
	 * Indexed by currentTab: contacts 0, messages 1, more/settings 3, images 4, records 5.
	 */
	String[] fragTags = {"contactFrag", "keyboardFrag", "nearlyTellFrag", "utilsFrag",
						 "settingFrag", "recordFrag"};

	ContactFrag contactFrag;
	private KeyboardFrag keyboardFrag;
	private SettingFrag settingFrag;
	private DeviceListFrag messageFrag;
	private DeviceListFrag imageFrag;
	private DeviceListFrag recordFrag;
	
	private MenuLeftFragment leftMenu;
	private MenuRightFragment rightMenu;
	
	DrawerLayout drawerLayout;
	/**
	 * Only read in this class, by closeDrawersIfOpen.
	 */
	boolean drawerOpened;
	
	AlertDialog dialog;

	Handler handler = new TestMainUpdateHandler(this);

	private BroadcastReceiver receiver = new TestMainActionReceiver(this);

	@Override
	public int getActivityInfo_2() {
		return 1;
	}
	
	private void openRightDrawer(){
		drawerLayout.openDrawer(Gravity.RIGHT);
	}
	
	private void openLeftDrawer(){
		drawerLayout.openDrawer(Gravity.LEFT);
	}
	
	private void closeDrawersIfOpen(){
		if(drawerOpened){
			drawerLayout.closeDrawers();
		}
	}
	
	private void setupDrawerListener(){
		drawerLayout.setDrawerListener(new TestMainDrawerListener(this));
	}
	
	private void startQrScan(){
		startActivity(new Intent(context, QRcodeActivity.class));
	}
	
	private void startRadarAdd(){
		startActivity(new Intent(this, RadarAddFirstActivity.class));
	}
	
	private void startManualAdd(){
		startActivity(new Intent(this, AddContactActivity.class));
	}
	
	private void startMainService(){
		Intent intent = new Intent("com.bw.service.MAINSERVICE");
		intent.setPackage(this.getPackageName());
		startService(intent);
	}

	/**
	 * Returns false when there is no active account. On success it also stores the account's
	 * userId in NetworkState.currentUserId, which the later steps of onCreate read.
	 */
	private boolean loadUserInfo() {
		boolean loaded = false;
		AccountInfo accountInfo = AccountManager.getInstance().getActiveAccountInfo(
				context);
		if (accountInfo != null) {
			NetworkState.currentUserId = accountInfo.userId;
			loaded = true;
		}
		return loaded;
	}
	
	public void initLayout(){
		setContentView(R.layout.activity_main_test);
		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// The scrim is drawn with the R.color.alpha colour when a drawer opens over the content.
		drawerLayout.setScrimColor(getResources().getColor(R.color.alpha));
	}

	/**
	 * Swaps the fragment in R.id.fragContainer. executePendingTransactions runs the commit at
	 * once, so the new fragment is attached when this returns. Failures, such as a commit after
	 * state is saved, are logged and ignored, and the old fragment stays in place.
	 */
	public void replaceFragment(int xmlId, Fragment fragment, String tag) {
		try {

			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragContainer, fragment, tag);
			ft.commit();
			fm.executePendingTransactions();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("my", "replaceFrag error--main");
		}
	}
	
	/**
	 * Stores a menu fragment by its tag. "LEFT" goes to leftMenu, and any other tag is cast to
	 * MenuRightFragment, so a fragment of the wrong type throws ClassCastException.
	 */
	public void bindMenuFragment(Fragment fragment, String tag){
		if(tag.equals("LEFT")){
			leftMenu = (MenuLeftFragment)fragment;
		}else{
			rightMenu = (MenuRightFragment)fragment;
		}
	}

	/**
	 * Sends four broadcasts that setPackage limits to this app. The contact refresh and the
	 * add-success event carry the contact, the device-flag update carries its contactId as
	 * "threeNum", and the last asks the nearly-tell list to refresh. A success toast follows.
	 */
	public void broadcastNewContact(Contact contact) {

		// Add new device to list.
		Intent intent = new Intent();
		intent.setAction("com.bw.refresh.contants");
		intent.setPackage(context.getPackageName());
		intent.putExtra("contact", contact);
		context.sendBroadcast(intent);

		Intent updateFlag = new Intent();
		updateFlag.setAction("com.bw.UPDATE_DEVICE_FALG");
		updateFlag.setPackage(context.getPackageName());
		updateFlag.putExtra("threeNum", contact.contactId);
		context.sendBroadcast(updateFlag);

		Intent addSuccess = new Intent();
		addSuccess.setAction("com.bw.ADD_CONTACT_SUCCESS");
		addSuccess.setPackage(context.getPackageName());
		addSuccess.putExtra("contact", contact);
		context.sendBroadcast(addSuccess);

		// Refresh the nearly tell list.
		Intent refreshNearlyTell = new Intent();
		refreshNearlyTell.setAction("com.bw.ACTION_REFRESH_NEARLY_TELL");
		refreshNearlyTell.setPackage(context.getPackageName());
		context.sendBroadcast(refreshNearlyTell);
		ToastUtils.show(context, R.string.add_success);
	}

	/**
	 * Register the activity's broadcast receiver here.
	 */
	public void registerReceivers() {
		// Covers connectivity changes, locale changes and app-specific actions, all delivered to
		// the single receiver field.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.bw.ACTION_SWITCH_USER");
		filter.addAction("com.bw.ACTION_EXIT");
		filter.addAction("com.bw.RECEIVE_MSG");
		filter.addAction("com.bw.RECEIVE_SYS_MSG");
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction("com.bw.ACTION_UPDATE");
		filter.addAction("com.bw.SESSION_ID_ERROR");
		filter.addAction("com.bw.SETTING_WIFI_SUCCESS");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}
	
	/**
	 * Exposes this activity's onClick handling as a listener other views can use.
	 */
	public View.OnClickListener getClickListener(){
		return this;
	}

	@Override
	public void onBackPressed() {
		// Go to the home screen.
		if (currentTab == 0) {
			// On the contacts tab, Back launches the home screen instead of finishing, so this
			// activity stays in its task.
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(home);
		} else {
			// On any other tab, Back returns to the contacts tab and reuses the existing
			// ContactFrag if one was created.
			currentTab = 0;
			if (contactFrag == null) {
				contactFrag = new ContactFrag();
			}
			if(leftMenu != null){
				leftMenu.setSelectedTab(currentTab);
			}
			replaceFragment(R.id.fragContainer, contactFrag, fragTags[0]);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Runs before the switch, so every click, including the drawer buttons, first closes an
		// open drawer.
		closeDrawersIfOpen();

		switch (v.getId()) {
		
		case R.id.left:
			openLeftDrawer();
			break;
		
		case R.id.right:
            openRightDrawer();
            break;

		case R.id.radar_add:
			startRadarAdd();
            break;
		case R.id.manually_add:
			startManualAdd();
			break;
		case R.id.saoma_add:
			startQrScan();
			break;
		case R.id.rl_contact:
			// The contacts tab unlocks both drawers, while the other tabs lock the right drawer
			// closed and leave the left one as it is.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                    Gravity.RIGHT);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);

			currentTab = 0;
			if (contactFrag == null) {
				contactFrag = new ContactFrag();
			}
			if(leftMenu != null){
				leftMenu.setSelectedTab(currentTab);
			}
			replaceFragment(R.id.fragContainer, contactFrag, fragTags[0]);
			break;
		case R.id.rl_message:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.RIGHT);
			
			// Static flag on ContactFrag, set on every move to a non-contact tab.
			ContactFrag.isAddMenuClosed = true;
			currentTab = 1;
			if (leftMenu != null) {
				leftMenu.setSelectedTab(currentTab);
			}
			
			// Tab fragments are created on first use and reused afterwards, so each keeps its
			// device type and title.
			if(messageFrag == null){
				messageFrag = new DeviceListFrag();
				messageFrag.setDeviceType(1001);
				messageFrag.setTitle(getResources().getString(R.string.tab_message));
			}
			replaceFragment(R.id.fragContainer, messageFrag,
						fragTags[1]);
			break;
		case R.id.rl_image:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.RIGHT);
			
			ContactFrag.isAddMenuClosed = true;
			currentTab = 4;
			if (leftMenu != null) {
				leftMenu.setSelectedTab(currentTab);
			}
			if(imageFrag == null){
				imageFrag = new DeviceListFrag();
				
				imageFrag.setDeviceType(1002);
				imageFrag.setTitle(getResources().getString(R.string.tab_image));
			}
			replaceFragment(R.id.fragContainer, imageFrag,
						fragTags[4]);
			break;
		case R.id.rl_record:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.RIGHT);
			
			ContactFrag.isAddMenuClosed = true;
			currentTab = 5;
			if (leftMenu != null) {
				leftMenu.setSelectedTab(currentTab);
			}
			if(recordFrag == null){
				recordFrag = new DeviceListFrag();
				recordFrag.setDeviceType(1003);
				recordFrag.setTitle(getResources().getString(R.string.tab_record));
			}
			replaceFragment(R.id.fragContainer, recordFrag,
						fragTags[5]);
			break;
		
		case R.id.rl_more:
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
					Gravity.RIGHT);
			
			ContactFrag.isAddMenuClosed = true;
			currentTab = 3;
			if (leftMenu != null) {
				leftMenu.setSelectedTab(currentTab);
			}
			if(settingFrag == null){
				settingFrag = new SettingFrag();
			}
			replaceFragment(R.id.fragContainer, settingFrag,
						fragTags[3]);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		this.context = this;
		DeviceDao.initUserDevices(this.context, "");
		NetworkState.updateNetworkState(this.context);
		// The receiver is registered before the login check, so it is registered even when the
		// activity finishes for login, and onDestroy then unregisters it through
		// receiverRegistered.
		registerReceivers();

		if (!loadUserInfo()) {
			// With no active account the user goes to LoginActivity and this activity finishes
			// without building its layout.
			startActivity(new Intent(context, LoginActivity.class));
			finish();
		} else {
			initLayout();
			// setupDrawerListener needs drawerLayout, which initLayout assigns.
			setupDrawerListener();
			
			new FriendManager();
			P2PHandler.getInstance().p2pInit(this, new P2PListener(),
					new P2PSettingListener());
			
			startMainService();
			new UpdateCheckTask(this).execute();

			// Shows the contacts tab first, as tab 0.
			if (contactFrag == null) {
				contactFrag = new ContactFrag();
			}
			currentTab = 0;
			replaceFragment(R.id.fragContainer, contactFrag, fragTags[0]);

			// AccountInfoTask is skipped only for the user id "517400".
			if (!NetworkState.currentUserId.equals("517400")) {
				new AccountInfoTask(this).execute();
			}

			// Debug builds add a fixed test device once per user. Nothing is added when a contact
			// with the same contactId already exists.
			if (Config.AppConfig.DEBUG) {
				Contact contact = new Contact();
				contact.contactId = "1760987";
				contact.contactType = 7;
				contact.contactName = "test";
				contact.contactPassword = "<DEVICE_PASSWORD>";
				contact.activeUser = NetworkState.currentUserId;
				contact.state = 0;

				boolean shouldAdd = true;
				List<Contact> contacts = DeviceDao.getContacts(context,
						NetworkState.currentUserId);
				// The loop visits every stored contact, and a single match is enough to stop the
				// add.
				for (Contact stored : contacts) {
					if (stored.contactId.equals(contact.contactId))
						shouldAdd = false;
				}

				if (shouldAdd) {
					// The contact is added through FriendManager, and removeFriendDevices runs
					// before the broadcasts announce it.
					FriendManager.getInstance().addFriend(contact);
					
					FriendManager.getInstance().removeFriendDevices();
					broadcastNewContact(contact);
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			// The flag is cleared first, so a repeated onDestroy cannot unregister twice.
			receiverRegistered = false;
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
