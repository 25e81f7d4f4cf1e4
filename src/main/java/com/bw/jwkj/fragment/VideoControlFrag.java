/*
 * Edits a camera's video format, volume and image-reverse setting. onCreateView binds the
 * controls, registers a receiver for format, volume and image-reverse replies, puts all three rows
 * into their loading state and sends one NPC settings query. Format and volume changes run as
 * background tasks that hold this fragment, the seek bar reports through its own listener, and
 * image reverse is sent directly through P2PHandler. Destroying the fragment broadcasts a
 * control-back action.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.callback.BackgroundTask;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

@SuppressWarnings("unused")
public class VideoControlFrag extends BaseFragment implements View.OnClickListener {
    private boolean registered = false;

    /**
     * 修改图像格式的按钮。
     */
    RelativeLayout changeVideoFormat;

    RelativeLayout changeImageReverse;

    /**
     * 调节音量的视图。
     */
    RelativeLayout changeVolume;

    /**
     * Bound to the same id as changeImageReverse, so both fields refer to one view.
     */
    RelativeLayout imageReverseRow;

    /**
     * 设置音量的栏。
     */
    RelativeLayout videoVolumeSeek;

    /**
     * 视频格式的两个单选按钮。
     */
    LinearLayout videoFormatRadio;

    /**
     * 视频格式的标识。
     */
    RadioButton radioOne;

    /**
     * 视频格式的标识。
     */
    RadioButton radioTwo;

    /**
     * 视频格式设置的进度。
     */
    ProgressBar progressBarVideoFormat;

    ProgressBar progressBarImageReverse;

    /**
     * 音量设置的进度。
     */
    ProgressBar progressBarVolume;

    /**
     * 调节音量时的进度条。
     */
    SeekBar seekVolume;

    ImageView imageReverseImg;

    /**
     * 选中的图像格式。
     */
    int selectedFormat;

    int volumeValue;

    Context context;

    Contact contact;

    /**
     * Decides what the image-reverse click sends: true sends 1 and false sends 0, and onClick
     * never changes it.
     */
    boolean imageReverseOn = true;

    /**
     * 初始化Fragment。
     *
     * @param savedInstanceState 上次运行产生的状态数据。
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs a Serializable Contact under "contact" in the arguments. All three loading states are
     * set before the single getNpcSettings query, so each row starts with the radios hidden, the
     * seek bar disabled and the reverse icon hidden.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        contact = (Contact) this.getArguments().getSerializable("contact");
        View videoControlView = inflater.inflate(R.layout.fragment_video_control, container, false);

        this.bindViews(videoControlView);

        registerReceivers();

        showFormatProgress();
        showVolumeProgress();
        showImageReverseLoading();

        P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);

        return videoControlView;
    }

    /**
     * 销毁所有的视图。
     */
    public void onDestroyView() {
        super.onDestroyView();

        // The flag stops a second unregister, which would throw IllegalArgumentException.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * 销毁当前Fragment发送退出视像机设置的广播。
     */
    public void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent();
        intent.setAction("com.bw.CONTROL_BACK");
        context.sendBroadcast(intent);
    }

    public void bindViews(View view) {
        changeVideoFormat = (RelativeLayout) view.findViewById(R.id.change_video_format);
        videoFormatRadio = (LinearLayout) view.findViewById(R.id.video_format_radio);
        progressBarVideoFormat = (ProgressBar) view.findViewById(R.id.progressBar_video_format);
        changeVolume = (RelativeLayout) view.findViewById(R.id.change_volume);
        videoVolumeSeek = (RelativeLayout) view.findViewById(R.id.video_voleme_seek);
        progressBarVolume = (ProgressBar) view.findViewById(R.id.progressBar_volume);
        seekVolume = (SeekBar) view.findViewById(R.id.seek_volume);
        radioOne = (RadioButton) view.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) view.findViewById(R.id.radio_two);

        // Only the two radios and this row report to onClick; volume goes through the seek
        // listener instead.
        changeImageReverse = (RelativeLayout) view.findViewById(R.id.change_image_reverse);
        imageReverseImg = (ImageView) view.findViewById(R.id.image_reverse_img);
        progressBarImageReverse = (ProgressBar) view.findViewById(R.id.progressBar_image_reverse);
        imageReverseRow = (RelativeLayout) view.findViewById(R.id.change_image_reverse);

        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        changeImageReverse.setOnClickListener(this);
        seekVolume.setOnSeekBarChangeListener(new ProgressSeekListener(this));
    }

    /**
     * Pairs with hideImageReverseLoading: the two swap which of the progress bar and the icon is
     * shown.
     */
    public void showImageReverseLoading() {
        progressBarImageReverse.setVisibility(View.VISIBLE);
        imageReverseImg.setVisibility(View.GONE);
    }

    public void hideImageReverseLoading() {
        progressBarImageReverse.setVisibility(View.GONE);
        imageReverseImg.setVisibility(View.VISIBLE);
    }

    /**
     * 设置音量。
     *
     * @param volume 新的音量值。
     */
    public void setVolume(int volume) {
        // Hands the volume and this fragment to a VolumeSetTask started through BackgroundTask,
        // the same pattern setVideoFormat uses.
        BackgroundTask task = new BackgroundTask(0, new VolumeSetTask(this, volume));
        task.start();
    }

    /**
     * 显示格式的设置单选按钮。
     */
    public void showFormatRadio() {
        changeVideoFormat.setBackgroundResource(R.drawable.selector_setting_item);
        progressBarVideoFormat.setVisibility(View.GONE);
        videoFormatRadio.setVisibility(View.VISIBLE);
    }

    /**
     * 显示格式视图的进度条。
     */
    public void showFormatProgress() {
        // Shows the bar and hides the radios, the reverse of showFormatRadio; both reset the row
        // background.
        changeVideoFormat.setBackgroundResource(R.drawable.selector_setting_item);
        progressBarVideoFormat.setVisibility(View.VISIBLE);
        videoFormatRadio.setVisibility(View.GONE);
    }

    /**
     * 设置图像显示的格式。
     *
     * @param format 图像显示的格式。
     */
    public void setVideoFormat(int format) {
        BackgroundTask task = new BackgroundTask(0, new FormatSetTask(this, format));
        task.start();
    }

    /**
     * 音量设置的视图。
     */
    public void showVolumeSeek() {
        // Re-enables the seek bar that showVolumeProgress disabled and hides its progress bar.
        changeVolume.setBackgroundResource(R.drawable.selector_setting_item);
        videoVolumeSeek.setVisibility(View.VISIBLE);
        progressBarVolume.setVisibility(View.GONE);
        seekVolume.setEnabled(true);
    }

    /**
     * 显示音量进度条。
     */
    public void showVolumeProgress() {
        // Leaves videoVolumeSeek's visibility as it is and only disables dragging.
        progressBarVolume.setVisibility(View.VISIBLE);
        seekVolume.setEnabled(false);
    }

    public void registerReceivers() {
        // Nine actions share one receiver, covering NPC settings, video format, volume and image
        // reverse.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");
        filter.addAction("com.bw.ACK_RET_SET_VIDEO_FORMAT");
        filter.addAction("com.bw.RET_SET_VIDEO_FORMAT");
        filter.addAction("com.bw.RET_GET_VIDEO_FORMAT");

        filter.addAction("com.bw.ACK_RET_SET_VIDEO_VOLUME");
        filter.addAction("com.bw.RET_SET_VIDEO_VOLUME");
        filter.addAction("com.bw.RET_GET_VIDEO_VOLUME");

        filter.addAction("com.bw.RET_GET_IMAGE_REVERSE");
        filter.addAction("com.bw.ACK_VRET_SET_IMAGEREVERSE");

        context.registerReceiver(receiver, filter);
        registered = true;
    }

    private BroadcastReceiver receiver = new VideoReceiver(this);

    public void onClick(View view) {
        switch (view.getId()) {
            // radio_one maps to format 1 and radio_two to format 0. selectedFormat keeps the
            // requested value, and both radios stay disabled so no second request can start before
            // they are enabled again.
            case R.id.radio_one:
                progressBarVideoFormat.setVisibility(View.VISIBLE);
                radioOne.setEnabled(false);
                radioTwo.setEnabled(false);
                selectedFormat = 1;
                setVideoFormat(1);
                break;
            case R.id.radio_two:
                progressBarVideoFormat.setVisibility(View.VISIBLE);
                radioOne.setEnabled(false);
                radioTwo.setEnabled(false);
                selectedFormat = 0;
                setVideoFormat(0);
                break;
            case R.id.change_image_reverse:
                showImageReverseLoading();
                // Sends 1 while imageReverseOn is true and 0 otherwise; the loading state set just
                // above stays until hideImageReverseLoading is called.
                if (imageReverseOn) {
                    P2PHandler.getInstance().setImageReverse(contact.contactId, contact.contactPassword, 1);
                } else {
                    P2PHandler.getInstance().setImageReverse(contact.contactId, contact.contactPassword, 0);
                }

                break;
        }
    }
}
