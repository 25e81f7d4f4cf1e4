/*
 * Shows the search list's current index key in a small centred popup and scrolls the list to that
 * key's group. onResult looks up the key's position in the adapter's data tree and, if it is
 * found, selects that group. The first call creates an 80 by 80 popup over the window's decor
 * view, and later calls reuse it. onDismiss closes the popup and clears the field, so the next
 * result creates a new one.
 */
package com.bw.jwkj.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.jwkj.widget.StatusCallback;
import com.ipc.jsj.R;

class SearchListPromptView implements StatusCallback {

    final SearchListActivity activity;

    View view;
    PopupWindow popup;

    TextView promptText;

    SearchListPromptView(SearchListActivity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_search_list_prompt, null);
        promptText = (TextView) view.findViewById(R.id.content);
    }


    @Override
    public void onDismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        popup = null;
    }

    @Override
    public void onResult(String s) {
        // A result of -1 leaves the list where it is, and the prompt text is still updated.
        int index = activity.adapter.getDataTree().getTree().indexOfKey(s);
        if (index != -1) {
            activity.listView.setSelectedGroup(index);
        }
        if (this.popup != null) {
            promptText.setText(s);
        } else {
            popup = new PopupWindow(view, 80, 80, false);
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        promptText.setText(s);
    }

}
