/*
 * Runs the contact screen: it shows the user's devices in a pull-to-refresh list, a bar with the
 * count of local devices, and a popup add menu. onCreateView builds the views, registers the
 * contact receiver, then asks FriendManager to refresh friend states and connect P2P. The contact
 * receiver lives from onCreateView until onDestroy. The alarm receiver and the ConnectionMonitor
 * active flag follow onResume and onPause. Tapping a device calls showMenuForDevice, which chooses
 * one of five popup menus by contactType, each with its own listener that gets this fragment and
 * the tapped Contact.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.activity.AddContactActivity;
import com.bw.jwkj.activity.RadarAddFirstActivity;
import com.bw.jwkj.adapter.ContactAdapter;
import com.bw.jwkj.callback.ConnectionMonitor;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.SlidView.ListViewCompat;
import com.bw.lib.action.ActionItem;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ActionPopup;
import com.bw.lib.pullToRefresh.PullToRefreshListView;
import com.ipc.jsj.R;

import java.util.List;

/**
 * 联系人界面
 */

public class ContactFrag extends AbsFragment implements View.OnClickListener {

    //--------------------------------->成员变量
    /**
     * 网络状态栏
     */
    LinearLayout netStatusBar ;
    /**
     * 设备列表上方的代表本地设备的栏
     */
    RelativeLayout localDeviceBar ;
    /**
     * 无设备时显示的默认布局
     */
    RelativeLayout noDeviceLayout ;
    /**
     * 显示本地设备数量
     */
    TextView localDeviceCountText ;
    /**
     * 添加菜单
     */
    private LinearLayout addLayout ;
    /**
     * 联系人列表视图
     */
    private RelativeLayout contactLayout ;

    /**
     * 添加菜单之一，跳转至雷达添加界面
     */
    private RelativeLayout radarAddLayout;

    /**
     * 添加菜单之一，跳转至手动添加界面
     */
    private RelativeLayout manualAddLayout;
    /**
     * 联系人列表
     */
    private ListViewCompat deviceListView ;
    /**
     * Created in initViews with this fragment, so it exists only after onCreateView has run.
     */
    ContactAdapter contactAdapter ;
    Contact selectedDevice ;

    DialogHelper passwordCheckDialog ;

    /**
     * onResume时为true，onPause时为false
     */
    boolean isResumed ;

    /**
     * 添加按钮
     */
    private ImageView addButton ;

    /**
     * Static, so every instance shares it. The no-argument constructor binds it to the Looper of
     * the thread that first initializes this class.
     */
    static Handler uiHandler = new Handler() ;

    /**
     * Both animations are loaded at the end of initViews. showAddMenu and hideAddMenu therefore
     * need initViews to have run first, or they pass null to startAnimation.
     */
    Animation scaleAmplifyAnim ;
    Animation scaleNarrowAnim ;
    /**
     * Each show*Menu call replaces this with a new popup, so it holds only the most recently shown
     * menu.
     */
    private ActionMenu actionPopup;

    /**
     * Static and public, so the add-menu state is shared across instances and can be changed from
     * outside. Every path that closes the menu sets it back to true: hideAddMenu, the radar and
     * manual add items, and a new view.
     */
    public static boolean isAddMenuClosed = true ;

    // 设备列表所在视图容器
    PullToRefreshListView pullRefreshList ;

    boolean passwordCheckCancelled ;

    /**
     * Set true by registerAlarmReceiver; onPause checks it before unregistering alarmReceiver.
     */
    private boolean alarmRegistered = false ;


    boolean friendStatesReceived = false ;

    boolean isListFocusLocked = false ;

    int checkRequestCount = 0 ;

    int checkTimeoutCount = 0 ;

    //-------------------------------------->界面相关代码


    private void showMessageMenu(View targetView,Contact contact) {
        // Two items, in this order: message, then edit. The listener maps the tapped item back to
        // the action for this contact.
        actionPopup = new ActionPopup(this.getActivity());
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_message_pressed, R.string.message));
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
        actionPopup.setOnActionItemClickListener(new ModifyContactListener(this, contact));
        actionPopup.show(targetView);
    }

    /**
     * 显示设备对应的操作列表
     */
    private void showOnlineMenu(View targetView,Contact contact) {
        actionPopup = new ActionPopup(this.getActivity());
        // Users whose id equals this fixed value get a three-item menu without chat, handled by
        // ContactControlMenuListener and drawn with style 1.
        if(NetworkState.currentUserId.equals("517400")){
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_playback_pressed, R.string.playback));
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_control_pressed, R.string.control));
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
            actionPopup.setOnActionItemClickListener(new ContactControlMenuListener(this, contact));
            actionPopup.setStyle(1);
            actionPopup.show(targetView);
        }else{
            // All other users get four items, chat, playback, control and edit, handled by
            // ContactActionListener with the default style.
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_call_pressed, R.string.chat));
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_playback_pressed, R.string.playback));
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_control_pressed, R.string.control));
            actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
            actionPopup.setOnActionItemClickListener(new ContactActionListener(this, contact));
            actionPopup.show(targetView);
        }
    }

    /**
     * 显示设置对应的操作列表
     */
    private void showSetsMenu(View targetView,Contact contact) {
        // Settings and edit items; style 1 is the same style used by the fixed-user branch of
        // showOnlineMenu.
        actionPopup = new ActionPopup(this.getActivity());
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_control_pressed, R.string.sets_tab));
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
        actionPopup.setOnActionItemClickListener(new ContactMenuListener(this, contact));
        actionPopup.setStyle(1);
        actionPopup.show(targetView);
    }

    /**
     * 显示回放、设置和编辑对应的操作列表
     */
    private void showPlaybackMenu(View targetView,Contact contact) {
        // Three items in order: playback, settings, edit.
        actionPopup = new ActionPopup(this.getActivity());
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_playback_pressed, R.string.playback));
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_control_pressed, R.string.sets_tab));
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
        actionPopup.setOnActionItemClickListener(new ContactPlaybackMenuListener(this, contact));
        actionPopup.show(targetView);

    }

    /**
     * 显示编辑对应的操作列表
     */
    private void showEditMenu(View targetView,Contact contact) {
        // Single edit item, for device types that match no other branch.
        actionPopup = new ActionPopup(this.getActivity());
        actionPopup.addActionItem(new ActionItem(this.getActivity(), R.drawable.ic_action_modify_pressed, R.string.edit));
        actionPopup.setOnActionItemClickListener(new ContactModifyMenuListener(this,contact));
        actionPopup.show(targetView);
    }

    /**
     * 使用弹窗显示设备的操作菜单
     * @param targetView 用户点击的视图控件
     * @param contact 用户点击的设备Contact对象
     */
    public void showMenuForDevice(View targetView,Contact contact)
    {
        // A null or empty contactId shows no menu at all.
        if(contact.contactId != null && !contact.contactId.equals("")){
            contact.contactId.substring(0,1);
            // 按设备类型显示不同的操作菜单
            if(contact.contactType==3){
                showMessageMenu(targetView.findViewById(R.id.user_icon),contact);
            }else if(contact.contactType==2){
                showOnlineMenu(targetView.findViewById(R.id.user_icon),contact);
            }else if(contact.contactType==7){
                showSetsMenu(targetView.findViewById(R.id.user_icon),contact);
            }else if(contact.contactType==5){
                showPlaybackMenu(targetView.findViewById(R.id.user_icon),contact);
            }else{
                // Any other type parses contactId as a decimal int. For example, "12" gets the
                // settings menu and "300" gets the edit menu. A non-numeric id throws
                // NumberFormatException out of this method.
                if(Integer.parseInt(contact.contactId)<256){
                    showSetsMenu(targetView.findViewById(R.id.user_icon),contact);
                }else{
                    showEditMenu(targetView.findViewById(R.id.user_icon),contact);
                }
            }
        }
    }

    // 关闭添加设备菜单
    public void hideAddMenu()
    {
        // Pairs with showAddMenu. The local device bar is clickable only while the menu is closed,
        // and the static flag lets the add button's toggle and outside code see the new state.
        addLayout.startAnimation(scaleNarrowAnim);
        addLayout.setVisibility(View.GONE);
        localDeviceBar.setClickable(true);
        isAddMenuClosed = true ;
    }

    // 显示放大菜单
    public void showAddMenu()
    {
        // The layout is made visible before its animation starts, the reverse of the order in
        // hideAddMenu.
        addLayout.setVisibility(View.VISIBLE);
        addLayout.startAnimation(scaleAmplifyAnim);
        localDeviceBar.setClickable(false);
        isAddMenuClosed = false ;
    }

    /**
     * Binds every view, wires the listeners and the adapter, and sets the initial visibility from
     * two data sources read once here. Later updates must come from elsewhere, such as the
     * receivers.
     */
    public void initViews(View fragmentView)
    {
        View titleLayout = fragmentView.findViewById(R.id.il_title);
        View leftView = titleLayout.findViewById(R.id.left);
        View rightView = titleLayout.findViewById(R.id.right);
        // clickListener is inherited; both title buttons share it.
        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);
        addButton = (ImageView)fragmentView.findViewById(R.id.button_add) ;
        // 网络状态栏
        netStatusBar = (LinearLayout)fragmentView.findViewById(R.id.net_status_bar_top) ;

        localDeviceBar = (RelativeLayout)fragmentView.findViewById(R.id.local_device_bar_top) ;
        localDeviceCountText = (TextView)fragmentView.findViewById(R.id.text_local_device_count) ;
        pullRefreshList = (PullToRefreshListView)fragmentView.findViewById(R.id.pull_refresh_list) ;

        addLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_add) ;
        // A new view starts with the add menu hidden.
        isAddMenuClosed = true ;
        contactLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_contact) ;
        radarAddLayout = (RelativeLayout)fragmentView.findViewById(R.id.radar_add);
        manualAddLayout = (RelativeLayout)fragmentView.findViewById(R.id.manually_add);
        // 没有设备记录时的默认显示界面
        noDeviceLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_no_device) ;

        radarAddLayout.setOnClickListener(this) ;
        manualAddLayout.setOnClickListener(this) ;

        contactLayout.setOnTouchListener(new ContactTouchListener(this)) ;

        localDeviceBar.setOnClickListener(new LocalDeviceClickListener(this)) ;

        pullRefreshList.setOnRefreshListener(new ContactRefreshListener(this)) ;
        // 不显示上下滚动标识
        pullRefreshList.setShowIndicator(false);
        // The inner ListViewCompat hosted by the pull-to-refresh container gets the adapter and
        // the touch listener, not the container itself.
        deviceListView = (ListViewCompat) pullRefreshList.getRefreshableView() ;
        contactAdapter = new ContactAdapter(context,this) ;
        deviceListView.setAdapter(contactAdapter) ;
        // 添加按钮
        addButton.setOnClickListener(this) ;

        deviceListView.setOnTouchListener(new DeviceListTouchListener(this));

        // The local device bar appears only when FriendManager holds devices. For example, a list
        // of 3 shows the bar with the text "3".
        List deviceList = FriendManager.getInstance().getDeviceList() ;
        if(deviceList.size() > 0)
        {
            localDeviceBar.setVisibility(View.VISIBLE) ;
            localDeviceCountText.setText(""+deviceList.size()) ;
        }else{
            localDeviceBar.setVisibility(View.GONE) ;
        }

        // Contacts are loaded for NetworkState.currentUserId. An empty result swaps the list for
        // the no-device layout.
        List contacts = DeviceDao.getContacts(context, NetworkState.currentUserId) ;
        if(contacts.size() > 0)
        {
            noDeviceLayout.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.VISIBLE);
        }else{
            noDeviceLayout.setVisibility(View.VISIBLE);
            pullRefreshList.setVisibility(View.GONE);
        }

        scaleAmplifyAnim = AnimationUtils.loadAnimation(context, R.anim.scale_amplify);
        scaleNarrowAnim = AnimationUtils.loadAnimation(context, R.anim.scale_narrow);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // 添加按钮
            case R.id.button_add:
            {
                // Toggles on the shared static flag, so a flag changed from outside decides
                // whether this tap opens or closes the menu.
                if(isAddMenuClosed) {
                    showAddMenu() ;
                }else {
                    hideAddMenu() ;
                }
                // After either toggle, focus is taken away from both the container and the inner
                // list.
                pullRefreshList.setFocusable(false);
                deviceListView.setFocusable(false);
            }
            break ;
            case R.id.radar_add:
            {
                // Closes the menu directly, without the narrow animation, keeps the same flag and
                // clickability rules as hideAddMenu, then opens the radar add screen.
                addLayout.setVisibility(View.GONE) ;
                localDeviceBar.setClickable(true) ;
                isAddMenuClosed = true ;
                Intent intent = new Intent(context,RadarAddFirstActivity.class);
                context.startActivity(intent);
            }
            break;
            case R.id.manually_add:
            {
                // Same closing steps as the radar item, then opens the manual add screen.
                addLayout.setVisibility(View.GONE) ;
                localDeviceBar.setClickable(true) ;
                isAddMenuClosed = true ;
                Intent intent= new Intent(context, AddContactActivity.class);
                context.startActivity(intent);
            }
            break;
        }
    }

    //--------------------------------->Fragment接口方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only contactReceiver is released here; alarmReceiver is handled by onPause.
        Log.e("my","onDestroy");
        if(contactRegistered)
        {
            context.unregisterReceiver(contactReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews runs before the receiver is registered and before the friend-state refresh and
        // P2P connection are started, so the adapter and views already exist by then.
        View view = inflater.inflate(R.layout.fragment_contact, container, false) ;
        initViews(view) ;
        registerContactReceiver() ;
        FriendManager friendManager = FriendManager.getInstance() ;
        friendManager.refreshFriendStates() ;
        friendManager.connectP2P() ;
        return view ;
    }

    @Override
    public void onPause()
    {
        // The monitor is switched off before the superclass pause, and switched on after the
        // superclass resume in onResume.
        ConnectionMonitor.setActive(false);
        super.onPause();
        isResumed = false ;
        if(alarmRegistered)
        {
            context.unregisterReceiver(alarmReceiver);
        }
    }

    @Override
    public void onResume()
    {
        // Registers alarmReceiver again on every resume, matching the unregister in onPause.
        super.onResume();
        ConnectionMonitor.setActive(true);
        registerAlarmReceiver() ;
        isResumed = true ;
    }

    // ---------------- 广播接收相关 ---------------------------------------------
    // 报警广播接收器
    BroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver(this) ;
    /**
     * Not read or written in this class; alarmRegistered is the flag the pause and resume logic
     * uses.
     */
    boolean isAlarmReceiverRegistered = false ;

    // 注册报警广播接收器
    private void registerAlarmReceiver()
    {
        // Six actions. The four bind-alarm actions are also in the contact receiver's filter, so
        // while this fragment is resumed such a broadcast reaches both receivers.
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction("com.bw.RET_GET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.RET_SET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.ACK_RET_GET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.OPEN_ALARM_START") ;
        intentFilter.addAction("com.bw.OPEN_ALARM_END") ;
        context.registerReceiver(alarmReceiver,intentFilter) ;
        alarmRegistered = true ;
    }

    // 联系人界面广播接收器
    BroadcastReceiver contactReceiver = new ContactReceiver(this) ;
    // 联系人广播接收器注册标志
    private boolean contactRegistered = false ;
    /**
     * 注册广播接收器
     */
    public void registerContactReceiver() {
        // Fifteen actions: eleven app broadcasts plus the system CONNECTIVITY_ACTION, and the four
        // bind-alarm actions shared with the alarm filter. The action strings must match the
        // senders exactly as spelled.
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction("com.bw.refresh.contants") ;
        intentFilter.addAction("com.bw.GET_FRIENDS_STATE") ;
        intentFilter.addAction("com.bw.LOCAL_DEVICE_SEARCH_END");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION) ;
        intentFilter.addAction("com.bw.ACK_RET_CHECK_PASSWORD") ;
        intentFilter.addAction("com.bw.RET_GET_REMOTE_DEFENCE") ;
        intentFilter.addAction("com.bw.SETTING_WIFI_SUCCESS") ;
        intentFilter.addAction("com.bw.DIAPPEAR_ADD");
        intentFilter.addAction("com.bw.ADD_CONTACT_SUCCESS") ;
        intentFilter.addAction("com.bw.DELETE_DEVICE_ALL");
        intentFilter.addAction("com.bw.MODIFY_PWD_TO_CALL");
        intentFilter.addAction("com.bw.RET_GET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.RET_SET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.ACK_RET_SET_BIND_ALARM_ID") ;
        intentFilter.addAction("com.bw.ACK_RET_GET_BIND_ALARM_ID") ;
        context.registerReceiver(contactReceiver, intentFilter) ;
        contactRegistered = true ;
    }

    // 消息Handler
    Handler messageHandler = new Handler(new ContactMessageHandler(this)) ;

    /**
     * Built once with this fragment and kept as a field, so the same Runnable instance can be
     * posted and removed by reference.
     */
    Runnable checkTimeoutTask = new ContactTimeoutTask(this);

}
