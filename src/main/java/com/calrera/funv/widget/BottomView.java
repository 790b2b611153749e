/*
 * A three-tab bottom bar. Each of three layouts forwards its tap position (0, 1 or 2) to an
 * optional item-click listener and then updates the tab icons through onSelect. initView finds the
 * views in mView and selects tab 0 at the end.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrera.funv.R;

public class BottomView extends BaseView {
	private AdapterView.OnItemClickListener mItemClickListener;
	private ImageView[] icon;
	private TextView count;
	private TextView[] text;
	private RelativeLayout[] mBottomLayout;
	
	public BottomView(Context context) {
		super(context);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		this.mItemClickListener = itemClickListener;
	}
	@Override
	protected void initView() {
		mBottomLayout = new RelativeLayout[3];
		mBottomLayout[0] = mView.findViewById(R.id.b1_layout);
		mBottomLayout[1] = mView.findViewById(R.id.b2_layout);
		mBottomLayout[2] = mView.findViewById(R.id.b3_layout);

		icon = new ImageView[3];
		icon[0] = mView.findViewById(R.id.icon1);
		icon[1] = mView.findViewById(R.id.icon2);
		icon[2] = mView.findViewById(R.id.icon3);

		for (int i = 0; i < 3; i++) {
			final int position = i;
			mBottomLayout[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mItemClickListener != null) {
						// Only the position carries data here: parent and view are null and the id
						// is 0, so listeners must not rely on them.
						mItemClickListener.onItemClick(null, null, position, 0);
					}
					onSelect(position);
				}
			});
		}
		onSelect(0);
	}

	/**
	 * Resets the first and third icons to their normal images, then marks the selected one. Only
	 * icon[0] and icon[2] are changed here, so position 1 or any value outside 0 to 2 leaves both
	 * in the normal state.
	 */
	public void onSelect(int position) {
		icon[0].setBackgroundResource(R.drawable.ic_normal_home);
		icon[2].setBackgroundResource(R.drawable.ic_normal_mine);
		switch (position) {
			case 0:
				icon[0].setBackgroundResource(R.drawable.ic_selected_home);
				break;
			case 1:
				icon[0].setBackgroundResource(R.drawable.ic_normal_home);
				icon[2].setBackgroundResource(R.drawable.ic_normal_mine);
				break;
			case 2:
				icon[2].setBackgroundResource(R.drawable.ic_selected_mine);
				break;
		}
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.view_bottom;
	}

}
