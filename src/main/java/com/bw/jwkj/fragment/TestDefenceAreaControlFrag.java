/*
 * Shows nine fixed defence-area rows, each with a clickable header, a content container and a
 * progress bar, and asks the device through P2PHandler for its area alarm switches and area data
 * once the view is built. While the view exists, one broadcast receiver takes the set, get, clear
 * and sensor-switch replies, and a Handler processes messages; both helper objects are given this
 * fragment. Index lookups map positions 0–8 to rows 1–9. Clicking the first row's header appends
 * one inflated item to that row's content container, and destroying the fragment broadcasts a
 * control-back action.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * The nine numbered row fields are filled only by bindViews, so any method that touches them needs
 * onCreateView to have run first.
 */
@SuppressWarnings("unused")
public class TestDefenceAreaControlFrag extends BaseFragment implements View.OnClickListener {
    /**
     * 第一个可移行的布防区域。
     */
    RelativeLayout changeArea1;
    /**
     * 第一个移行的布防区域的内容视图。
     */
    LinearLayout areaContent1;
    /**
     * 第一个移行的布防区域的进度条。
     */
    ProgressBar progressBar1;
    /**
     * 第二个可移行的布防区域。
     */
    RelativeLayout changeArea2;
    /**
     * 第二个移行的布防区域的内容视图。
     */
    LinearLayout areaContent2;
    /**
     * 第二个移行的布防区域的进度条。
     */
    ProgressBar progressBar2;
    /**
     * 第三个可移行的布防区域。
     */
    RelativeLayout changeArea3;
    /**
     * 第三个移行的布防区域的内容视图。
     */
    LinearLayout areaContent3;
    /**
     * 第三个移行的布防区域的进度条。
     */
    ProgressBar progressBar3;
    /**
     * 第四个可移行的布防区域。
     */
    RelativeLayout changeArea4;
    /**
     * 第四个移行的布防区域的内容视图。
     */
    LinearLayout areaContent4;
    /**
     * 第四个移行的布防区域的进度条。
     */
    ProgressBar progressBar4;
    /**
     * 第五个可移行的布防区域。
     */
    RelativeLayout changeArea5;
    /**
     * 第五个移行的布防区域的内容视图。
     */
    LinearLayout areaContent5;
    /**
     * 第五个移行的布防区域的进度条。
     */
    ProgressBar progressBar5;
    /**
     * 第六个可移行的布防区域。
     */
    RelativeLayout changeArea6;
    /**
     * 第六个移行的布防区域的内容视图。
     */
    LinearLayout areaContent6;
    /**
     * 第六个移行的布防区域的进度条。
     */
    ProgressBar progressBar6;
    /**
     * 第七个可移行的布防区域。
     */
    RelativeLayout changeArea7;
    /**
     * 第七个移行的布防区域的内容视图。
     */
    LinearLayout areaContent7;
    /**
     * 第七个移行的布防区域的进度条。
     */
    ProgressBar progressBar7;
    /**
     * 第八个可移行的布防区域。
     */
    RelativeLayout changeArea8;
    /**
     * 第八个移行的布防区域的内容视图。
     */
    LinearLayout areaContent8;
    /**
     * 第八个移行的布防区域的进度条。
     */
    ProgressBar progressBar8;
    /**
     * 第九个可移行的布防区域。
     */
    RelativeLayout changeArea9;
    /**
     * 第九个移行的布防区域的内容视图。
     */
    LinearLayout areaContent9;
    /**
     * 第九个移行的布防区域的进度条。
     */
    ProgressBar progressBar9;

    /**
     * 是否注册了广播事件。
     */
    private boolean registered = false;

    /**
     * These are package-private, so the receiver and handler helpers in this same package can read
     * and write them directly.
     */
    int switchGroup;
    int switchItem;
    int switchState;
    int selectedItem;
    int operationType;


    /**
     * One flag per row, numbered 1–9 to match the row fields, and all start false.
     */
    boolean pendingArea1 = false;
    boolean pendingArea2 = false;
    boolean pendingArea3 = false;
    boolean pendingArea4 = false;
    boolean pendingArea5 = false;
    boolean pendingArea6 = false;
    boolean pendingArea7 = false;
    boolean pendingArea8 = false;
    boolean pendingArea9 = false;

    boolean deviceSupported = true;

    Context context;

    DialogHelper defenceDialog;

    /**
     * 当前联系人的实例，包含用户的设备信息。
     */
    Contact contact;

    /**
     * 当前界面的视图。
     */
    private View rootView;

    /**
     * 被修改的区域。
     */
    int selectedArea;

    ArrayList defenceAreas;

    /**
     * 初始化Fragment。
     * @param savedInstanceState  上次运行产生的状态数据。
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs arguments holding a Serializable Contact under "contact"; getArguments() returns null
     * when none were set, and the call on it then throws NullPointerException. Order matters here:
     * the views are bound before the receiver registers, and the receiver registers before the two
     * queries go out, so everything it works on exists first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        contact = (Contact) this.getArguments().getSerializable("contact");
        View defenceAreaView =  inflater.inflate(R.layout.fragment_defence_area_control, container, false);
        // Kept so addAreaView can invalidate the whole page after adding an item.
        rootView = defenceAreaView;
        this.bindViews(defenceAreaView);

        registerReceivers();

        // Both queries use only the contact's id and password, and the view is returned without
        // waiting on either call.
        P2PHandler.getInstance().getDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword);
        P2PHandler.getInstance().getDefenceArea(contact.contactId, contact.contactPassword);

        return defenceAreaView;
    }

    /**
     * 销毁所有的视图。
     */
    public void onDestroyView() {
        super.onDestroyView();

        // The flag stops a second unregister, which Context.unregisterReceiver rejects with
        // IllegalArgumentException, and its reset lets a later onCreateView register again.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * 销毁当前Fragment时发送退出布防设置页面。
     */
    public void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent();
        intent.setAction("com.bw.CONTROL_BACK");
        context.sendBroadcast(intent);
    }

    /**
     * 隐藏所有布防区域的进度条。
     */
    final void hideProgressBars() {
        // GONE also frees each bar's space in its row; calling this before bindViews throws,
        // because the fields are still null.
        progressBar1.setVisibility(View.GONE);
        progressBar2.setVisibility(View.GONE);
        progressBar3.setVisibility(View.GONE);
        progressBar4.setVisibility(View.GONE);
        progressBar5.setVisibility(View.GONE);
        progressBar6.setVisibility(View.GONE);
        progressBar7.setVisibility(View.GONE);
        progressBar8.setVisibility(View.GONE);
        progressBar9.setVisibility(View.GONE);
    }

    /**
     * 注册需要接收的广播。
     */
    public void registerReceivers() {
        // Eleven actions go through this one filter to the single receiver.
        IntentFilter filter = new IntentFilter();
        //设置布防区域的结果。
        filter.addAction("com.bw.ACK_RET_SET_DEFENCE_AREA");
        //获取布防区域的结果。
        filter.addAction("com.bw.ACK_RET_GET_DEFENCE_AREA");
        //清除布防区域的结果。
        filter.addAction("com.bw.ACK_RET_CLEAR_DEFENCE_AREA");

        //清除布防区域了。
        filter.addAction("com.bw.RET_CLEAR_DEFENCE_AREA");
        //设置布防区域了。
        filter.addAction("com.bw.RET_SET_DEFENCE_AREA");
        //获取布防区域了。
        filter.addAction("com.bw.RET_GET_DEFENCE_AREA");
        //通知：设备不支持此项设置。
        filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
        //获取布防区域的报警开关。
        filter.addAction("com.bw.ACK_RET_GET_SENSOR_SWITCH");
        //设置布防区域的报警开关。
        filter.addAction("com.bw.ACK_RET_SET_SENSOR_SWITCH");

        // Result actions that pair with the two sensor-switch ACK actions above.
        filter.addAction("com.bw.RET_GET_SENSOR_SWITCH");
        filter.addAction("com.bw.RET_SET_SENSOR_SWITCH");

        // onCreateView is the only caller, once per view, and onDestroyView undoes the
        // registration.
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * 接收注册的广播。
     */
    private BroadcastReceiver receiver = new DefenceAreaReceiver(this);

    /**
     * Like receiver above, this is created when the fragment is constructed, before onCreateView
     * runs. The Handler(Callback) constructor binds it to the Looper of the thread that constructs
     * the fragment.
     */
    public Handler handler = new Handler(new DefenceAreaMessageHandler(this));

    /**
     * 绑定布防区域的控件。
     * @param view  Fragment的包含的视图。
     */
    public void bindViews(View view) {
        // Every row is bound in the same order: header, click listener, content container,
        // progress bar. A missing id makes setOnClickListener throw on the null header.
        changeArea1 = (RelativeLayout) view.findViewById(R.id.change_defence_area1);
        changeArea1.setOnClickListener(this);
        areaContent1 = (LinearLayout) view.findViewById(R.id.defence_area_content1);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area1);

        changeArea2 = (RelativeLayout) view.findViewById(R.id.change_defence_area2);
        changeArea2.setOnClickListener(this);
        areaContent2 = (LinearLayout) view.findViewById(R.id.defence_area_content2);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area2);

        changeArea3 = (RelativeLayout) view.findViewById(R.id.change_defence_area3);
        changeArea3.setOnClickListener(this);
        areaContent3 = (LinearLayout) view.findViewById(R.id.defence_area_content3);
        progressBar3 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area3);

        changeArea4 = (RelativeLayout) view.findViewById(R.id.change_defence_area4);
        changeArea4.setOnClickListener(this);
        areaContent4 = (LinearLayout) view.findViewById(R.id.defence_area_content4);
        progressBar4 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area4);

        changeArea5 = (RelativeLayout) view.findViewById(R.id.change_defence_area5);
        changeArea5.setOnClickListener(this);
        areaContent5 = (LinearLayout) view.findViewById(R.id.defence_area_content5);
        progressBar5 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area5);

        changeArea6 = (RelativeLayout) view.findViewById(R.id.change_defence_area6);
        changeArea6.setOnClickListener(this);
        areaContent6 = (LinearLayout) view.findViewById(R.id.defence_area_content6);
        progressBar6 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area6);

        changeArea7 = (RelativeLayout) view.findViewById(R.id.change_defence_area7);
        changeArea7.setOnClickListener(this);
        areaContent7 = (LinearLayout) view.findViewById(R.id.defence_area_content7);
        progressBar7 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area7);

        changeArea8 = (RelativeLayout) view.findViewById(R.id.change_defence_area8);
        changeArea8.setOnClickListener(this);
        areaContent8 = (LinearLayout) view.findViewById(R.id.defence_area_content8);
        progressBar8 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area8);

        changeArea9 = (RelativeLayout) view.findViewById(R.id.change_defence_area9);
        changeArea9.setOnClickListener(this);
        areaContent9 = (LinearLayout) view.findViewById(R.id.defence_area_content9);
        progressBar9 = (ProgressBar) view.findViewById(R.id.progressBar_defence_area9);
    }

    /**
     * index must be 0–8, because any other value makes getAreaContent return null and addView
     * throw NullPointerException. Inflating with a null parent ignores the item root's layout_*
     * attributes, so the container's defaults apply. Each call adds one more item, and no method
     * in this class removes them, so repeated clicks stack items.
     */
    private void addAreaView(int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_defence_area, null);
        LinearLayout areaLayout = getAreaContent(index);
        areaLayout.addView(view);
        // Redraws from the root view that onCreateView stored.
        rootView.invalidate();
    }

    /**
     * 获取指定序号的区域视图。
     * @param index     区域的序号。
     * @return  指定的区域布局。
     */
    public RelativeLayout getAreaLayout(int index) {
        // The index is zero-based: 0 gives changeArea1 and 8 gives changeArea9. Any other value,
        // negative ones included, falls to default and returns null, so callers must check the
        // result.
        RelativeLayout layout = null;
        switch (index) {
            case 0:
                layout = changeArea1;
                break;
            case 1:
                layout = changeArea2;
                break;
            case 2:
                layout = changeArea3;
                break;
            case 3:
                layout = changeArea4;
                break;
            case 4:
                layout = changeArea5;
                break;
            case 5:
                layout = changeArea6;
                break;
            case 6:
                layout = changeArea7;
                break;
            case 7:
                layout = changeArea8;
                break;
            case 8:
                layout = changeArea9;
                break;
            default:
                break;
        }

        return layout;
    }

    /**
     * 获取指定序号的区域内容视图。
     * @param index     区域的序号。
     * @return  指定的区域布局。
     */
    public LinearLayout getAreaContent(int index) {
    	// Uses the same 0–8 mapping as getAreaLayout; for example, index 4 returns areaContent5,
    	// and an index out of range returns null.
    	LinearLayout areaView = null;
        switch (index) {
            case 0:
            	areaView = areaContent1;
                break;
            case 1:
            	areaView = areaContent2;
                break;
            case 2:
            	areaView = areaContent3;
                break;
            case 3:
            	areaView = areaContent4;
                break;
            case 4:
            	areaView = areaContent5;
                break;
            case 5:
            	areaView = areaContent6;
                break;
            case 6:
            	areaView = areaContent7;
                break;
            case 7:
            	areaView = areaContent8;
                break;
            case 8:
            	areaView = areaContent9;
                break;
            default:
                break;
        }

        return areaView;
    }

    public void onAreaStatus(int index, int action) {

    }

    public void onAreaUpdate(int areaCnt, int actionSet, int defenceArea) {

    }

    public void onSettingChanged(int areaCnt, int actionSet) {

    }

    /**
     * Only the first header has a case, and it always adds to content index 0. Clicks on the other
     * eight headers, which bindViews also points here, match no case and do nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.change_defence_area1:
                addAreaView(0);
                break;
        }
    }
}
