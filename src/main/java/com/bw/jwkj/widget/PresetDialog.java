/*
 * Dialog that shows up to five preset snapshots and marks which presets are linked. The
 * constructor stores the lists, sets the layout, fills the images and link icons, then sizes the
 * window to full width with wrapped height. All five preset images share one PresetDismissClick,
 * which closes the dialog and hands the tapped view to the caller's listener, so the caller tells
 * the presets apart by that view.
 */
package com.bw.jwkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.db.Preset;
import com.bw.jwkj.utils.BitmapUtils;
import com.bw.jwkj.utils.FileUtils;
import com.ipc.jsj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresetDialog extends Dialog {


    /**
     * Raw map; only its values are checked, against the preset numbers 0 to 4.
     */
    private final HashMap presetLinks;
    /**
     * Raw list, cast to List<Preset> when read; each entry supplies presetNum and snapPath.
     */
    private final List presets;
    Context context;
    /**
     * Caller's listener, run by PresetDismissClick after the dialog closes.
     */
    View.OnClickListener clickListener;
    /**
     * One shared instance for all five images, built in the field initializer before the
     * constructor body runs.
     */
    private View.OnClickListener internalClickListener = new PresetDismissClick(this);

    public PresetDialog(Context context, String title, HashMap presetLinks, List presets,
                        final View.OnClickListener listener) {
        super(context, R.style.dialog_white);

        this.context = context;
        clickListener = listener;
        this.presetLinks = presetLinks;
        this.presets = presets;

        // The layout must be in place before bindPresets looks up its views.
        this.setContentView(R.layout.dialog_preset);

        bindPresets(title);
        setupWindow();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Used by PresetDismissClick to close the dialog.
     */
    final void closeDialog() {
        this.dismiss();
    }


    private void bindPresets(String title) {


        ImageView iv_preset0 = (ImageView) findViewById(R.id.preset0);
        ImageView iv_preset1 = (ImageView) findViewById(R.id.preset1);
        ImageView iv_preset2 = (ImageView) findViewById(R.id.preset2);
        ImageView iv_preset3 = (ImageView) findViewById(R.id.preset3);
        ImageView iv_preset4 = (ImageView) findViewById(R.id.preset4);
        // Skips null entries and empty snapshot paths. presetNum picks the image view, and numbers
        // outside 0 to 4 are ignored. A missing file leaves the view as the layout set it. If two
        // entries share a number, the later one's image wins.
        for (Preset presetSql : (List<Preset>) presets) {
            if (presetSql == null) continue;
            if (presetSql.snapPath.isEmpty()) {
                continue;
            }
            if (presetSql.presetNum == 0) {

                if (FileUtils.exists(presetSql.snapPath)) {


                    // The bitmap is requested at the view's current width and height.
                    iv_preset0.setImageBitmap(BitmapUtils.loadBitmap(presetSql.snapPath, iv_preset0.getWidth(), iv_preset0.getHeight()));
                }

            } else if (presetSql.presetNum == 1) {

                if (FileUtils.exists(presetSql.snapPath)) {


                    iv_preset1.setImageBitmap(BitmapUtils.loadBitmap(presetSql.snapPath, iv_preset1.getWidth(), iv_preset1.getHeight()));
                }


            } else if (presetSql.presetNum == 2) {


                if (FileUtils.exists(presetSql.snapPath)) {

                    iv_preset2.setImageBitmap(BitmapUtils.loadBitmap(presetSql.snapPath, iv_preset2.getWidth(), iv_preset2.getHeight()));
                }


            } else if (presetSql.presetNum == 3) {

                if (FileUtils.exists(presetSql.snapPath)) {

                    iv_preset3.setImageBitmap(BitmapUtils.loadBitmap(presetSql.snapPath, iv_preset3.getWidth(), iv_preset3.getHeight()));
                }


            } else if (presetSql.presetNum == 4) {


                if (FileUtils.exists(presetSql.snapPath)) {
                    iv_preset4.setImageBitmap(BitmapUtils.loadBitmap(presetSql.snapPath, iv_preset4.getWidth(), iv_preset4.getHeight()));
                }
            }
        }

        ImageView iv_link_preset0 = (ImageView) findViewById(R.id.iv_link_preset0);
        ImageView iv_link_preset1 = (ImageView) findViewById(R.id.iv_link_preset1);
        ImageView iv_link_preset2 = (ImageView) findViewById(R.id.iv_link_preset2);
        ImageView iv_link_preset3 = (ImageView) findViewById(R.id.iv_link_preset3);
        ImageView iv_link_preset4 = (ImageView) findViewById(R.id.iv_link_preset4);
        ArrayList<ImageView> ivs = new ArrayList<>();
        ivs.add(iv_link_preset0);
        ivs.add(iv_link_preset1);
        ivs.add(iv_link_preset2);
        ivs.add(iv_link_preset3);
        ivs.add(iv_link_preset4);

        // Shows link icon i when any map value equals Integer i; icons without a match keep their
        // layout visibility. A value stored as a Long, such as 2L, does not equal Integer 2, so it
        // would not show icon 2.
        for (int i = 0; i < 5; i++) {

            if (presetLinks.containsValue(i)) {
                ivs.get(i).setVisibility(View.VISIBLE);
            }
        }

        // All five images share the one listener.
        iv_preset0.setOnClickListener(internalClickListener);
        iv_preset1.setOnClickListener(internalClickListener);
        iv_preset2.setOnClickListener(internalClickListener);
        iv_preset3.setOnClickListener(internalClickListener);
        iv_preset4.setOnClickListener(internalClickListener);
        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(title);

    }

    private void setupWindow() {


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // OR keeps the existing flags while adding dimming, which the 0.4 dim amount below relies
        // on.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.4f;
        // lp is the window's own attributes object, so setLayout carries these edits along when it
        // applies the full width and wrapped height.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
