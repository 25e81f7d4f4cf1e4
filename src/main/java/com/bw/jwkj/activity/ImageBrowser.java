/*
 * Shows a grid of images for one contact, whose id feeds ImageBrowserAdapter, with a back button
 * that closes the screen.
 */
package com.bw.jwkj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.bw.jwkj.adapter.ImageBrowserAdapter;
import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;

public class ImageBrowser extends BaseActivity implements OnClickListener {
	GridView gridView;
	Contact contact;
	ImageView backButton;
	ImageBrowserAdapter adapter;
	public void initViews(){
		gridView = (GridView) findViewById(R.id.list_grid);
		backButton = (ImageView) findViewById(R.id.back_btn);
		// contact comes from the intent's serializable "contact" extra. onCreate reads it before
		// initViews, and it must be present because its contactId is read here.
		adapter = new ImageBrowserAdapter(this,contact.contactId);
		gridView.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		initViews();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public int getActivityInfo_2() {
		return 3;
	}

}
